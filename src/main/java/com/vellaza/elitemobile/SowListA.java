/*
 * Runs the sow list screen: a SowListF table of sows and, when the layout has a sow_events pane,
 * an events pane and a details pane, plus an action-bar spinner for starting a new sow event. A
 * tapped row, a search result delivered as an ACTION_VIEW intent, and an RFID tag from either the
 * Bluetooth reader (through mHandler) or the Agrident LF reader all end in onItemSelected. That
 * method copies the row into public static fields and then either loads SowEventsF or opens
 * SowEventsA. Those statics, together with DbAdapter's filter fields and GWA flags such as m3Pane
 * and actForm, are the state that the static helpers here read and write. Before SowNewA is
 * started, the requested event type is checked against the sow's status key by ValidateSowStatus.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

public class SowListA extends Activity implements SowListF.Callbacks, SowEventsF.Callbacks,
SowDetailsF.Callbacks, ActionBar.OnNavigationListener {

	/**
	 * Starts as a NullDeviceConnector, so onDestroy can call disconnect on it even if no Bluetooth
	 * connector was built.
	 */
	private DeviceConnector mDeviceConnector = new NullDeviceConnector();
	/**
	 * Kept static so that the static helpers getSireEID and makeCrouton can reach resources and
	 * show croutons without an instance. It is set in onCreate, so those helpers rely on onCreate
	 * having run.
	 */
	private static Activity activity;
	private CharSequence cs;
	private static Resources res;

	/**
	 * The selected row is held in statics so that static methods such as UpdateSowList and
	 * ValidateSowStatus can read and replace it. m_id is the row id that is looked up in
	 * SowListF.row_ids, and "-1" means no row.
	 */
	public static String m_id;
	public static String mSowID;
	public static String mBoarID;
	public static String mBoarKey;
	public static String lastBoarID;
	public static String lastBoarKey;
	public static String lastAltID;
	public static String mEntryDate;
	public static String mSowKey;
	public static String mStatusKey;
	public static String mParity;
	public static String mParityFilter;
	public static String mParityText;
	public static String mEventName;
	public static int mSowLists;
	public static String mSowCount;
	public static String sowRowCount;
	public static int mLoc;
	public static int mBatch;
	public static int mBreed;
	public static int mDestLoc;
	public static String mStatusFilter;
	public static String mStatusText;
	/**
	 * Vertical scroll offset of the selected row, in pixels (row index times GWA.RowHeight). It is
	 * restored after the table is rebuilt.
	 */
	public static int LastRowPosition;
	/**
	 * Event type of the last spinner choice, which the repeat menu item starts again. Values below
	 * 1 disable repeat.
	 */
	public static int LastEventType;
	public static long FarrowKey;
	public static long FarrowDate;
	public static boolean updateLocations; 
	public static long MateKey;
	public static String mAltID;
	public static Integer lastServiceType;
	public static String mTypeKey;
	/**
	 * Numeric status of the current sow. ValidateSowStatus, ValidatePregStatus and GetStatusName
	 * all test it.
	 */
	public static int SowStatusKey;

	public static String fromLoc; 
	public static String toLoc;
	public static long locDate;
	private Agrident_LF lfReader = null;

	/**
	 * ts flag of the selected event, taken from onEventItemSelected. A value of 1 makes the edit
	 * item visible and picks AnimalA rather than AnimalEA when editing an entry.
	 */
	private int mTS;
	private boolean editMenu = true; 
	/**
	 * Set only on a single-pane layout when a filter changes, so that the onItemSelected call that
	 * follows keeps the list shown instead of opening SowEventsA. onItemSelected clears it again.
	 */
	private boolean filterClicked = false;
	private String[] mEventTypes;
	/**
	 * Previous sow key seen by onItemSelected. A change of sow resets FarrowKey and records the
	 * new scroll position.
	 */
	private String oldsowkey = "0";
	private int eventtype;
	private ActionBar actionBar;

	private SearchView searchView;
	private MenuItem searchMenuItem;

	public static boolean setFilter;
	public static int NewSowEvent;
	/**
	 * DbAdapter.S_List_Type as it was at the last search tap. A mismatch makes the search item
	 * rebuild the sow search data first.
	 */
	private int S_List_Type_old = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  

		// Window features must be requested before setContentView, otherwise the progress spinner
		// used throughout cannot be shown.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		activity = this;

		setContentView(R.layout.sow_list_a);

		// A value of -1 means no location, batch or destination location is chosen. Any mDestLoc
		// above -1 counts as an active filter in doSetFilter.
		mLoc = -1;
		mBatch = -1;
		mBreed = 70;
		mSowLists = 0;
		mDestLoc = -1;
		// Emptying oldFilter makes the first doSetFilter call with any non-empty text look like a
		// change, so the table is refreshed.
		DbAdapter.oldFilter = "";
		updateLocations = false;
		locDate = GWA.locTime.normalize(false) / 1000;

		hideSearchBox();

		actionBar = getActionBar();

		if (actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The sow_events view is present only in the multi-pane layout. Its presence sets
		// GWA.m3Pane, which decides whether selections load fragments here or open SowEventsA.
		if (findViewById(R.id.sow_events) != null) {
			GWA.m3Pane = true;
			mEventTypes = getResources().getStringArray(R.array.sow_events);

			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					actionBar.getThemedContext(),
					R.layout.spinner_closed, mEventTypes){
				@Override 
				public View getDropDownView(int position, View convertView, ViewGroup parent){

					// Position 0 is the title the closed spinner shows. Returning a zero-height,
					// GONE view keeps it out of the drop-down, so every real choice is at position
					// 1 or above.
					if (position == 0) {
						// hide the first item in the drop down list
						TextView tv = new TextView(getContext());
						tv.setHeight(0);
						tv.setVisibility(View.GONE);
						parent.setVerticalScrollBarEnabled(false);
						return tv;
					}
					// null is passed instead of convertView because the recycled view could be the
					// hidden zero-height TextView from position 0.
					View v = super.getDropDownView(position, null, parent);

					if(v instanceof TextView) {
						((TextView) v).setTextSize(GWA.SpinTextSize);
					}
					parent.setVerticalScrollBarEnabled(false);
					return v;

				}
			};

			spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_f);


			// Spinner choices arrive in onNavigationItemSelected. After each choice, the code sets
			// the spinner back to item 0.
			actionBar.setListNavigationCallbacks(spinnerArrayAdapter, this);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		} else {
			// no master-detail layout
			GWA.m3Pane = false;
		}

		// connect to the bluetooth rfid reader
		if (GWA.mBTEnabled){
			// actForm tells mHandler which form is in front, so that reader messages go to that
			// form. Value 1 is the sow list.
			GWA.actForm = 1;
			MessageHandlerImpl handler = new MessageHandlerImpl(mHandler);
			mDeviceConnector = new BluetoothDeviceConnector(handler,GWA.defBTdevice);
			mDeviceConnector.connect();
		}

		if (GWA.countSowRecords){
			// Shown only once per flag setting: countSowRecords is cleared afterwards, so
			// recreating the activity does not repeat the notice.
			int newRecords = GWA.mDbHelper.getNewEventCount("shistory");

			if (newRecords > 0){
				cs = String.format(getString(R.string.count_sow_records), Integer.toString(newRecords));
				makeCroutonStr(cs,0);
			}

			GWA.countSowRecords = false;
		}

		// Handles a search result that launched this activity. Later results arrive through
		// onNewIntent instead.
		handleIntent(getIntent());

		lfReader = new Agrident_LF(this);
		lfReader.setListener(new Agrident_LF.RFIDEventListener() {
			@Override
			public void onTagRead(final StringBuffer id) {
				final String tagString = id.toString();

				// The lookup updates views and shows a crouton, so it is posted to the UI thread.
				// Empty tag strings are ignored.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (!tagString.equals("")) {
							Agrident_LF.beep();

							getSowEID(tagString);
						}
					}
				});
			}
		});

	} //end onCreate()

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// Only ACTION_VIEW intents, which carry the URI of a picked search suggestion, are acted
		// on. Any other action leaves the current selection as it is.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			Uri uri = intent.getData();

			Cursor cursor = getContentResolver().query(uri, null, null, null, null);

			if (cursor == null) {
				// empty 
				finish();
			} else {
				// Columns are read by position: 0 id, 1 sow ID, 2 sow key, 3 status key, 4 parity,
				// 5 entry date. The query's column order must match this.
				cursor.moveToFirst();
				m_id = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));
				mSowKey = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(2)));
				mSowID = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
				mParity = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));
				mStatusKey = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
				mEntryDate = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));

				// A row missing from the current, possibly filtered, table is not selected. The
				// cursor is still closed and the search box still collapsed.
				int position = SowListF.row_ids.indexOf(m_id);

				if (position > -1) {
					// found row so scroll to it
					int ypos = position * GWA.RowHeight;
					onItemSelected(mSowKey, mSowID, mParity, mStatusKey, mEntryDate, m_id);
					LastRowPosition = ypos;
					SowListF.tableFixHeaders.scrollTo(0, ypos);
				} 

				cursor.close();
			}
			//clear focus on searchbox
			hideSearchBox();
		}    
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();

		// Items are hidden by index, so changing the order of items in the menu resource changes
		// which items get hidden here.
		if (!GWA.m3Pane){
			inflater.inflate(R.menu.listmenu_s, menu);
			menu.getItem(0).setVisible(false);  // disable details
			menu.getItem(5).setVisible(false);  // disable edit
			menu.getItem(6).setVisible(false);
		} else {

			// Layouts at least 850 dp wide use the full menu. Narrower ones use the listmenu_s_i
			// variant.
			if (GWA.wdp >= 850.0f)
				inflater.inflate(R.menu.listmenu_s, menu);
			else 
				inflater.inflate(R.menu.listmenu_s_i, menu);

			MenuItem mMenuItem = menu.getItem(5);

			// The edit item shows only when the selected event allows editing (editMenu) and its
			// ts is 1. onEventItemSelected calls invalidateOptionsMenu to re-run this check.
			if (editMenu){
				if (mTS == 1) mMenuItem.setVisible(true);
				else mMenuItem.setVisible(false);
			} else {
				mMenuItem.setVisible(false);
			}
		}

		if (GWA.useGroupDeaths == 0) 
			menu.getItem(3).setVisible(false);

		MenuItem mMenuItem7 = menu.getItem(2);
		// The filter icon turns yellow while a filter is active, and doSetFilter and
		// doCancelFilter invalidate the menu to update it.
		if (setFilter )
			mMenuItem7.setIcon(R.drawable.menu_filter_yellow);
		else
			mMenuItem7.setIcon(R.drawable.menu_filter);

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager =
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchMenuItem = menu.findItem(R.id.search);
		searchView = (SearchView) searchMenuItem.getActionView();

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus){

				// Unless a numeric keyboard is configured, typed search text is capitalised.
				if (!GWA.Numerickeyboard)
					searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

				if (!hasFocus) {
					hideSearchBox();
				}
			}
		}); 


		searchView.setSearchableInfo(
				searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);

		return true;
	}

	/**
	 * Does nothing before the menu has been created, because searchMenuItem is still null then.
	 */
	private void hideSearchBox() {
		if (searchMenuItem != null) {
			searchMenuItem.collapseActionView();
			searchView.setQuery("", false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; goto parent activity.
			intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			return true;
		case R.id.addsow: //new sow
			// A positive average gestation is required before sows can be added or filtered.
			// Otherwise an error crouton is shown.
			if (GWA.avgGest > 0) {
				setProgressBarIndeterminateVisibility(true);
				intent = new Intent(this, AnimalA.class);
				intent.putExtra("event_key", -1L);
				intent.putExtra("sex", 2);
				startActivity(intent);
			} else {
				cs = getString(R.string.e_new_sow_entry);
				makeCroutonStr(cs,1);
			}
			return true;
		case R.id.addpigs: //new pigs
			setProgressBarIndeterminateVisibility(true);
			intent = new Intent(this, PigDeathA.class);
			startActivity(intent);
			return true;
		case R.id.card: //sow card
			setProgressBarIndeterminateVisibility(true);
			intent = new Intent(this, SowCardA.class);
			// The sow card reads the selected sow through static fields on SowCardA, which are set
			// before the start.
			SowCardA.cSowID = mSowID;
			SowCardA.cSowKey = mSowKey;
			startActivity(intent);
			return true;
		case R.id.repeat: //repeat last event
			if (LastEventType < 1) {
				return true;
			}
			setProgressBarIndeterminateVisibility(true);

			intent = new Intent(this, SowNewA.class);
			String tempName = "none";

			// Event types map back to spinner labels the opposite way from
			// onNavigationItemSelected. Types 18 and 20 use labels 15 and 16, and any other type t
			// uses label t−1, so type 5 gives mEventTypes[4].
			switch (LastEventType) {
			case 18:
				tempName = mEventTypes[15];
				break;
			case 20:
				tempName = mEventTypes[16];
				break;
			default:
				tempName = mEventTypes[LastEventType -1];
			}

			intent.putExtra("event_name", tempName);
			mEventName = tempName;
			// The status is checked again because the selected sow may differ from the one the
			// last event was started for.
			if (ValidateSowStatus(LastEventType)) {
				intent.putExtra("event_type", LastEventType);
				intent.putExtra("sow_id", mSowID);
				intent.putExtra("sow_key", mSowKey);
				intent.putExtra("sow_parity", mParity);
				intent.putExtra("ts", 0);
				startActivity(intent);
			} else {
				String status = GetStatusName();
				cs = String.format(getString(R.string.e_sow_status1), tempName, status);
				makeCroutonStr(cs,0);
				actionBar.setSelectedNavigationItem(0);
				setProgressBarIndeterminateVisibility(false);
			}

			return true;
		case R.id.filter: //filter list
			if (GWA.avgGest > 0) {
				FilterDialogF.newInstance(R.string.filter_dialog_title).show(getFragmentManager(), "dialog");
			} else {
				cs = getString(R.string.e_sow_filtering);
				makeCroutonStr(cs,1);
			}
			return true;
		case R.id.delete: //delete list
			DeleteDialogF.newInstance(0).show(getFragmentManager(), "dialog");
			return true;
		case R.id.edit: //edit event, as a tap on the details pane
			onDetailsItemSelected();
			return true;
		case R.id.search: //search box
			// if List type has changed then refresh
			if (S_List_Type_old != DbAdapter.S_List_Type){
				GWA.mDbHelper.updateSowSearch();
				S_List_Type_old = DbAdapter.S_List_Type;
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	/**
	 * FindSowEID is expected to set m_id and the other selection statics for the tagged sow. The
	 * row is selected only if it is in the current table; a sow that is filtered out is not
	 * selected.
	 */
	public void getSowEID(String eidString){

		if (GWA.mDbHelper.FindSowEID(eidString) > 0){
			// found row so scroll to it
			int position = SowListF.row_ids.indexOf(m_id);
			if (position > -1) {
				int ypos = position * GWA.RowHeight;
				onItemSelected(mSowKey, mSowID, mParity, mStatusKey, mEntryDate, m_id);
				LastRowPosition = ypos;
				SowListF.tableFixHeaders.scrollTo(0, ypos);
			}
		} else {
			cs = String.format(getString(R.string.sow_eid_notfound), eidString);
			makeCroutonStr(cs,0);
		}
	}

	/**
	 * Static, so that the reader handler can call it while SowNewA is in front. After a successful
	 * FindSireEID, it copies mBoarID, mAltID and mBoarKey into SowNewF's fields. A null alt ID is
	 * shown as an empty string.
	 */
	public static void getSireEID(String eidString){
		res = activity.getResources();
		if (GWA.mDbHelper.FindSireEID(eidString) > 0) {
			SowNewF.txtBoarID.setText(mBoarID); 
			if (mAltID == null) mAltID = "";
			SowNewF.txtAltID.setText(mAltID);
			SowNewF.txtBoarKey = mBoarKey;
			int serviceType = 0;

			// type key 33 uses the second default service type
			if (mTypeKey.equals("33")){
				serviceType = getSpinnerPosition(GWA.l_servtype, GWA.def_servtype2);
			} else {
				serviceType = getSpinnerPosition(GWA.l_servtype, GWA.def_servtype);
			}


			SowNewF.mSpin1.setSelection(serviceType);			
		} else {
			SowNewA.makeCroutonStr(String.format(res.getString(R.string.boar_eid_notfound), eidString), 0);
		}
	}

	/**
	 * Linear search for the entry whose code key equals reference. If none matches, it returns
	 * lookup.size(), one past the last index.
	 */
	private static int getSpinnerPosition(ArrayList<GWA.StringInt> lookup, int reference) {
		int i;
		for (i = 0; i < lookup.size(); i++) {
			String valString = String.valueOf(lookup.get(i).getCodeKey());
			int val = Integer.valueOf(valString);
			if (val == reference) {
				break;
			}
		}
		return i;
	}

	public void doNegativeClick() {
	}

	/**
	 * Confirmation of the delete dialog. It deletes the event shown in SowDetailsF, using a com
	 * key of 0 when SowDetailsF has none.
	 */
	public void doPositiveClick() {
		Long comKey = 0L;
		if (SowDetailsF.mComKey != null){
			comKey = SowDetailsF.mComKey;
		}

		if (this.eventtype == 1) {
			// Sow entry can only be deleted when it is the only event
			int count = GWA.mDbHelper.getEventCount(mSowKey);
			if (count > 1){
				// can't delete mSowEntry
				cs = getString(R.string.e_sow_entry_delete);
				makeCroutonStr(cs,0);
				return;
			} else {
				GWA.mDbHelper.deleteEvent(mSowKey, Long.parseLong(SowDetailsF.mEventKey), comKey, SowDetailsF.mEventType, Integer.parseInt(mParity));
				RefreshTables();
				// Setting m_id to "-1" makes UpdateSowList fall back to the first row, since the
				// deleted entry's sow no longer appears.
				m_id = "-1";
				UpdateSowList();
			} 

		} else {
			GWA.mDbHelper.deleteEvent(mSowKey, Long.parseLong(SowDetailsF.mEventKey), comKey, SowDetailsF.mEventType, Integer.parseInt(mParity));
			RefreshTables();
			// With a filter active, the deleted event may have removed the sow from the filtered
			// rows, so the selection is re-resolved.
			if (setFilter) {
				UpdateSowList();
			}
		}

		SowListF.tableFixHeaders.scrollTo(0,LastRowPosition);
		onItemSelected(mSowKey, mSowID, mParity, mStatusKey, mEntryDate, m_id);
	}

	/**
	 * Called with the filter dialog's text. A filter counts as active when the text is non-empty
	 * or a destination location is chosen.
	 */
	public void doSetFilter(String filterText){
		DbAdapter.S_Filter = filterText;
		hideSearchBox();
		if (DbAdapter.S_Filter.length() > 0 || mDestLoc > -1){
			setFilter = true;
			// A destination location that differs from the current location asks, in a dialog,
			// whether to move the sows. The answer arrives in doPositiveClickF or
			// doNegativeClickF.
			if (mDestLoc > -1 && SowListA.mLoc != SowListA.mDestLoc){
				ChangeLocDialogSL.newInstance(fromLoc, toLoc).show(getFragmentManager(), "dialog");
			}
		} else {
			if (setFilter) setFilter = false;
		}
		// The table is rebuilt only when the filter text differs from the last applied filter.
		// oldFilter is updated afterwards so that repeat calls are skipped.
		if (!DbAdapter.S_Filter.equals(DbAdapter.oldFilter)){
			// stay on the list instead of opening the event list
			if (!GWA.m3Pane) 
				filterClicked = true;
			invalidateOptionsMenu();

			RefreshTables();

			if (SowListF.rowCount > 0) {
				// Forces UpdateSowList to pick the first row of the new result. onItemSelected
				// then shows that row.
				m_id = "-1";
				UpdateSowList();
				onItemSelected(mSowKey, mSowID, mParity, mStatusKey, mEntryDate, m_id);
			}
			DbAdapter.oldFilter = DbAdapter.S_Filter;
		}
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * S_Filter is emptied first, so the refresh below runs only when the previously applied filter
	 * was non-empty.
	 */
	public void doCancelFilter(){
		DbAdapter.S_Filter = "";
		hideSearchBox();
		if (setFilter) {
			setFilter = false;
			if (!DbAdapter.S_Filter.equals(DbAdapter.oldFilter)){
				// stay on the list instead of opening the event list
				if (!GWA.m3Pane) 
					filterClicked = true;
				invalidateOptionsMenu();

				RefreshTables();

				if (SowListF.rowCount > 0) {
					m_id = "-1";
					UpdateSowList();
					onItemSelected(mSowKey, mSowID, mParity, mStatusKey, mEntryDate, m_id);
				}

				DbAdapter.oldFilter = DbAdapter.S_Filter;
			}


		}
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onItemSelected(String d1, String d2, String d3, String d4, String d5, String d6) {
		// A key of "-1" means nothing is selected: the key is cleared and only the table is
		// rebuilt.
		if (!"-1".equals(d1)) {
			setProgressBarIndeterminateVisibility(true);
			mSowKey = d1;
			mSowID = d2;
			mParity = d3;
			mStatusKey = d4;
			m_id = d6;

			// Key "0" skips parsing d4, so SowStatusKey keeps its previous value for that row.
			if (!d1.equals("0"))
				SowStatusKey = Integer.valueOf(d4);
			
			// An empty or null entry date is stored as 0 in GWA.EntryDate.
			if (d5 != null && d5.length() > 0) {
				GWA.EntryDate = Long.valueOf(d5);
			} else {
				GWA.EntryDate = 0L;
			}

			if (d1 != oldsowkey) {
				FarrowKey = 0L;
				LastRowPosition = SowListF.tableFixHeaders.getActualScrollY();
				oldsowkey = d1;
			}


			if (GWA.m3Pane) {

				// A NewSowEvent value above 1 means the table must be rebuilt before the events
				// pane is reloaded. The counter is reset so this happens once.
				if (NewSowEvent > 1) { // new event exists so refresh the list
					RefreshTables();

					if (SowListF.rowCount > 0 && setFilter)
						UpdateSowList();

					SowListF.tableFixHeaders.scrollTo(0, LastRowPosition);
					NewSowEvent = 0;
				} 

				if (SowListF.rowCount > 0)
					setTitle(mSowID + "   [ " + sowRowCount + " ]");
				else
					setTitle(R.string.sows_not_found);

				// A fresh SowEventsF replaces the old one each time. It gets empty arguments and
				// reads the selected sow from the statics.
				Bundle arguments = new Bundle();

				SowEventsF fragment = new SowEventsF();
				fragment.setArguments(arguments);
				getFragmentManager().beginTransaction().replace(R.id.sow_events, fragment).commit();

			} else { // small screen so goto eventsA
				GWA.actForm = 0; //Sow List Form
				if (!filterClicked) //if button clicked then don't go to event list
					startActivity(new Intent(this, SowEventsA.class));
				else { // don't goto event list
					filterClicked = false;
					if (SowListF.rowCount > 0)
						setTitle(mSowID + "   [ " + sowRowCount + " ]");
					else
						setTitle(R.string.sows_not_found);
				}
			}
		} else {
			mSowKey = null;
			RefreshTables();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Claims reader messages for the sow list again after another form had them.
		GWA.actForm = 1; //Sow List Form

		if (GWA.m3Pane) {

			// reset the event spinner
			actionBar.setSelectedNavigationItem(0);

			// Above 1, only the events pane is reloaded. At exactly 1, the table is rebuilt, the
			// selection is resolved again and the row is re-selected.
			if (NewSowEvent > 1) {
				// refresh event list
				Bundle arguments = new Bundle();

				SowEventsF fragment = new SowEventsF();
				fragment.setArguments(arguments);
				getFragmentManager().beginTransaction().replace(R.id.sow_events, fragment).commit();

			} else if (NewSowEvent == 1) {
				RefreshTables();
				if (SowListF.rowCount > 0 && (setFilter || NewSowEvent == 1)) {
					UpdateSowList();
				}

				SowListF.tableFixHeaders.scrollTo(0, LastRowPosition);

				onItemSelected(SowListA.mSowKey, SowListA.mSowID, SowListA.mParity, SowListA.mStatusKey, SowListA.mEntryDate, SowListA.m_id);

				NewSowEvent = 0;
			}

		} else {

			// New_Event set by SowNewA means the single-pane table must be rebuilt with a new
			// adapter.
			if (SowNewA.New_Event == 1) {
				SowListF.tableAdapter = null;
				SowListF.tableAdapter = new SowListF.SowListAdapter(this);
				SowListF.tableFixHeaders.setAdapter(SowListF.tableAdapter);
				SowNewA.New_Event = 0;
				if (setFilter) {
					UpdateSowList();
				}
			}

			if (setFilter) hideSearchBox();

			// return to position in list after form is closed
			if (LastRowPosition > 0) {
				SowListF.tableFixHeaders.scrollTo(0, LastRowPosition);
			}

			if (SowListF.rowCount > 0 && NewSowEvent == 1) {
				UpdateSowList();
				SowListF.tableFixHeaders.scrollTo(0, LastRowPosition);
				NewSowEvent = 0;
			}
		}

		// sowRowCount is filled lazily here if no refresh has set it yet.
		if (SowListF.rowCount > 0) {
			if (sowRowCount == null) GetSowCount();
			setTitle(mSowID + "   [ " + sowRowCount + " ]");
			setProgressBarIndeterminateVisibility(false);
		} else{
			setTitle(R.string.sows_not_found);
		}
	}

	/**
	 * A new adapter is built each time rather than reused. The title then shows the selected sow
	 * ID and the row count, or the not-found text when there are no rows.
	 */
	public void RefreshTables(){
		SowListF.tableAdapter = null;
		SowListF.tableAdapter = new SowListF.SowListAdapter(this);
		SowListF.tableFixHeaders.setAdapter(SowListF.tableAdapter);

		if (SowListF.rowCount > 0) {
			GetSowCount();
			setTitle(mSowID + "   [ " + sowRowCount + " ]");
		} else {
			setTitle(R.string.sows_not_found);
		}  
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (GWA.mBTEnabled){
			// Setting actForm to 0 matches no form in mHandler's switches.
			GWA.actForm = 0;
			mDeviceConnector.disconnect();
		}

		try {
			if (lfReader != null) {
				lfReader.finalize();
			}
			lfReader = null;

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives messages from the Bluetooth reader. The form in front, given by GWA.actForm,
	 * decides which screen's crouton or field gets them; forms without a case, such as 0, are
	 * ignored.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String text = msg.obj.toString();

			switch (msg.what) {

			case MessageHandler.MSG_CONNECTED: // reader connected
				cs = String.format(getString(R.string.reader_connected), text);
				switch (GWA.actForm){
				case 1: // Sow List Form
					makeCroutonStr(cs,1);
					break;
				case 2: // Animal List Form
					makeCroutonStr(cs,1);
					break;
				case 3: // Animal Edit Form
					AnimalEA.makeCroutonStr(cs,1);
					break;
				case 4: // Animal Entry Form
					AnimalA.makeCroutonStr(cs,1);
					break;
				case 5: // Sow New Event Form
					SowNewA.makeCroutonStr(cs,1);
					break;
				}
				break;

			case MessageHandler.MSG_CONNECTION_LOST: // connection lost
				cs = String.format(getString(R.string.connection_lost), text);
				switch (GWA.actForm){
				case 1: // Sow List Form
					makeCroutonStr(cs,0);
					break;
				case 2: // Animal List Form
					makeCroutonStr(cs,0);
					break;
				case 3: // Animal Edit Form
					AnimalEA.makeCroutonStr(cs,0);
					break;
				case 4: // Animal Entry Form
					AnimalA.makeCroutonStr(cs,0);
					break;
				case 5: // Sow New Event Form
					SowNewA.makeCroutonStr(cs,0);
					break;
				}
				break;

			case MessageHandler.MSG_LINE_READ: //get message from lf RFID
				String newValue = (String) msg.obj;

				// Trims a reading to its last 8 or 16 characters, depending on GWA.RFIDlength. For
				// example, a 20-character reading with RFIDlength 8 keeps characters 12 to 19.
				// Shorter readings and other lengths pass through unchanged.
				switch (GWA.RFIDlength){
				case 8: //keep only last 8 characters
					if (newValue.length() >= 8) 
						newValue = newValue.substring(newValue.length() - 8);
					break;

				case 16: //keep only last 16 characters
					if (newValue.length() >= 16) 
						newValue = newValue.substring(newValue.length() - 16);
					break;
				}

				switch (GWA.actForm){
				case 1: //Sow List Form
					getSowEID(newValue);
					break;
				case 3: //Animal Edit Form
					// A tag already assigned to a sow is reported instead of being used. A free
					// tag fills an empty EID field; if the field already has a value, the user is
					// asked whether to replace it.
					if (GWA.mDbHelper.getSowEIDCount(newValue) > 0){
						// check if new rfid is been used so notify user of clash or replace
						cs = String.format(getString(R.string.animal_tag_in_use), "Sow", newValue);
						AnimalEA.makeCroutonStr(cs,0);
					} else {
						if (AnimalEF.txtElID.getText().toString().equals(""))
							AnimalEF.txtElID.setText(newValue);
						else
							//replace animal rfid
							AnimalEA.askToReplaceSowRFID(newValue);
					}

					break;
				case 4: //Animal Entry Form
					if (GWA.mDbHelper.getSowEIDCount(newValue) > 0){
						// check if new rfid is been used so notify user of clash or replace
						cs = String.format(getString(R.string.animal_tag_in_use), "Sow", newValue);
						AnimalA.makeCroutonStr(cs,0);
					} else {
						if (AnimalF.txtElID.getText().toString().equals(""))
							AnimalF.txtElID.setText(newValue);
						else
							//replace animal rfid
							AnimalA.askToReplaceSowRFID(newValue);
					}
					break;
				case 5: //Sow New Event Form
					//boar lookup
					getSireEID(newValue);
					break;
				}
				break;

			case MessageHandler.MSG_BYTES_WRITTEN:
				new String((byte[]) msg.obj);
				break;
			}
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// F2 opens the serial port of the reader created in onCreate.
		if (keyCode == KeyEvent.KEYCODE_F2){
			lfReader.openSerialPort();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Linear scan. An empty array gives false.
	 */
	private static boolean contains(final int[] array, final int v) {
		boolean result = false;

		for(int i : array){
			if(i == v){
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Allowed statuses per event type. For example, type 5 is allowed only when SowStatusKey is 5,
	 * 8 or 10. Types with no case, such as 1, 16 and 17, keep {0}, so they pass only when
	 * SowStatusKey is 0.
	 */
	public static boolean ValidateSowStatus(int etype){
		// returns true if the event is allowed based on current sow status
		int[] sResult = {0};

		switch(etype){
		case 1: //Sow Entry
			break;

		case 2: //Sow Exit
			int[] parray = {1,2,3,4,5,6,7,8,9,10,11,12,13,14};
			sResult = parray;
			break;

		case 3: //Heat No Service
		case 4: //Skip Heat
			int[] parray9 = {2,3,4,5,6,7,8,9,10,11,13};
			sResult = parray9;
			break;

		case 5: //Serviced
			int[] parray2 = {5,8,10};
			sResult = parray2;
			break;

		case 6: //Not on Heat
			int[] parray3 = {2,4,5,6,8,10};
			sResult = parray3;
			break;

		case 7: //Not in Pig
			int[] parray8 = {12,14};
			sResult = parray8;
			break;

		case 8: //Preg Test Positive
		case 9: //Preg Test Negative
		case 10: //Preg Test Unknown
			int[] parray4 = {12,14};
			sResult = parray4;
			break;

		case 11: //Abort
			int[] parray5 = {12,14};
			sResult = parray5;
			break;

		case 12:
			int[] parray6 = {11,13};
			sResult = parray6;
			break;

		case 13: //Weaning
		case 14: //Sow Cycled
		case 15: //Sow Breeding
			int[] parray7 = {1,2,3,4,5,6,7,8,9,10,11,12,13,14};
			sResult = parray7;
			break;

		case 16: //Reserved
			break;
		case 17: //Record TEnv
			break;
		case 18: //Breeding
			int[] parray10 = {1,2,3,4,5,6,7,8,9,10,11,12,13,14};
			sResult = parray10;
			break;
		case 20: //Sow Cycle
			int[] parray11 = {2,3,4,5,6,7,8,9,10,11,13};
			sResult = parray11;
			break;
		}

		if (contains(sResult, SowStatusKey)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same check for the extended pregnancy-test and abort types 211 to 217. Any other type passes
	 * only when SowStatusKey is 0.
	 */
	public static boolean ValidatePregStatus(int etype){
		// returns true if the event is allowed based on current sow status
		int[] sResult = {0};

		switch(etype){
		case 211: //Preg Test Positive Multiples
		case 212: //Preg Test Negative Less than 6+
		case 213: //Preg Test Negative Greater than 6
		case 214: //Preg Test Positive Low
		case 215: //Preg Test Positive Questionable
			int[] parray4 = {3,5,7,8,9,10};
			sResult = parray4;
			break;

		case 216: //Abort Unknown
		case 217: //Abort Full Litter
			int[] parray5 = {2,4,6,11,13};
			sResult = parray5;
			break;

		}

		if (contains(sResult, SowStatusKey)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Label used in the refusal crouton. Keys with no case, such as 15, give "Status".
	 */
	public static String GetStatusName(){
		String sname = "Status";

		switch (SowStatusKey){
		case 1:
			sname = "Arrived";
			break;
		case 2:
			sname = "Entered";
			break;
		case 3:
			sname = "Heat No Service";
			break;

		case 4:
			sname = "Skip Heat";
			break;

		case 5:
			sname = "Served";
			break;

		case 6:
			sname = "Not On Heat";
			break;

		case 7:
			sname = "Not In Pig";
			break;

		case 8:
			sname = "Positive Preg. Test";
			break;

		case 9:
			sname = "Negativev Preg. Test";
			break;

		case 10:
			sname = "Inconclusive Preg. Test";
			break;

		case 11:
			sname = "Aborted";
			break;

		case 12:
			sname = "Lactating";
			break;

		case 13:
			sname = "Weaned";
			break;

		case 14:
			sname = "Nursing";
			break;

		case 16:
			sname = "Removed";
			break;

		}



		return sname;
	}

	@Override
	public final void onEventItemSelected(String d1, String d2, String d3, String d4, String d5) {
		// A null ts counts as 0, which allows editing only for entry events.
		if (d5 != null) {
			mTS = Integer.valueOf(d5);
		} else {
			mTS = 0;
		}

		//check if editmenu should be displayed
		if (d3.length() > 0) {
			eventtype = Integer.valueOf(d3);
			mEventName = d4;
			if (mTS == 1 || eventtype == 1) {
				editMenu = true;
			} else {
				editMenu = false;
			}
		}

		//make it visible if can edit
		invalidateOptionsMenu();

		// All values are passed as strings, including ts, which may be null here.
		Bundle arguments = new Bundle();
		arguments.putString("sow_id", mSowID);
		arguments.putString("sow_key", mSowKey);
		arguments.putString("sow_parity", mParity);
		arguments.putString("event_key", d1);
		arguments.putString("event_type", d3);
		arguments.putString("event_date", d2);
		arguments.putString("event_name", d4);
		arguments.putString("ts", d5);

		SowDetailsF fragment = new SowDetailsF();
		fragment.setArguments(arguments);
		getFragmentManager().beginTransaction().replace(R.id.sow_details, fragment).commit();

		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onDetailsItemSelected() {
		// Leaving for an edit form releases reader messages from the sow list. The target form is
		// expected to set actForm for itself.
		GWA.actForm = 0;

		if (editMenu) {
			OpenEditActivity();
		}
	}

	private void OpenEditActivity(){
		setProgressBarIndeterminateVisibility(true);
		Intent inSearch;

		// Types above 1 open SowNewA in edit mode with ts 1. The label lookup uses the same 18→15,
		// 20→16, t→t−1 mapping as repeat.
		if (eventtype > 1) {
			inSearch = new Intent(this, SowNewA.class);
			long indexKey = Long.parseLong(SowDetailsF.mEventKey);
			inSearch.putExtra("event_key", indexKey);
			inSearch.putExtra("event_type", eventtype);

			switch (eventtype){
			case 18:
				mEventName = mEventTypes[15];
				break;
			case 20:
				mEventName = mEventTypes[16];
				break;
			default:
				mEventName = mEventTypes[eventtype - 1];
			}


			inSearch.putExtra("event_name", mEventName);
			inSearch.putExtra("sow_id", mSowID);
			inSearch.putExtra("sow_key", mSowKey);
			inSearch.putExtra("sow_parity", mParity);
			inSearch.putExtra("ts", 1);
			inSearch.putExtra("com_key", SowDetailsF.mComKey.longValue());
		} else {
			// edit entry 
			inSearch = (mTS == 1) ? new Intent(this, AnimalA.class) : new Intent(this, AnimalEA.class);
			long indexKey = Long.parseLong(SowDetailsF.mEventKey);
			inSearch.putExtra("event_key", indexKey);
			inSearch.putExtra("sex", 2);
		} 
		startActivity(inSearch);
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		int etype = 0;

		if (itemPosition > 0){

			setProgressBarIndeterminateVisibility(true);
			Intent inSearch;

			inSearch = new Intent(this, SowNewA.class);	 	
			// Spinner positions 1 to 14 map to event types 2 to 15; position 15 maps to 18 and
			// position 16 to 20. For example, position 4 starts type 5 with the label
			// mEventTypes[4].
			if (itemPosition < 15)
				etype = itemPosition + 1;
			else if (itemPosition == 15) { //breeding
				etype = 18;
				inSearch.putExtra("event_type", etype);
			} else if (itemPosition == 16) { //sow cycled
				etype = 20;
				inSearch.putExtra("event_type", etype);
			}

			inSearch.putExtra("event_type", etype);
			inSearch.putExtra("event_name", mEventTypes[itemPosition]);
			mEventName = mEventTypes[itemPosition];

			if (ValidateSowStatus(etype)) {
				inSearch.putExtra("sow_id", mSowID);
				inSearch.putExtra("sow_key", mSowKey);
				inSearch.putExtra("sow_parity", mParity); 
				inSearch.putExtra("ts", 0); 
				startActivity(inSearch);
			} else {
				String status = GetStatusName();
				// Maps types 20 and 18 back to labels 17 and 16 before the −1 below, so the
				// message names the chosen spinner entry.
				int ed1 = (etype == 20) ? 17 : etype;
				ed1 = (etype == 18) ? 16 : ed1;
				cs = String.format(getString(R.string.e_sow_status1), mEventTypes[ed1 - 1], status);
				makeCroutonStr(cs,0);
				actionBar.setSelectedNavigationItem(0);
				setProgressBarIndeterminateVisibility(false);
			}

			// Also after a refusal, so that repeat starts the same event type.
			LastEventType = etype;


		}
		return true;
	}

	/**
	 * Confirming the change-location dialog turns on updateLocations only when the sow count is
	 * above 0. The table is then rebuilt either way.
	 */
	public void doPositiveClickF(){
		if (Integer.valueOf(mSowCount) > 0){
			updateLocations = true;
		} else {
			updateLocations = false;
		}
		RefreshTables();

	}

	public void doNegativeClickF() {
		updateLocations = false;
	}

	/**
	 * Resolves the selection after the table changes. If m_id is still among the rows, only the
	 * scroll offset is recomputed. Otherwise row 0's cells are copied into the statics (column -1
	 * holds the sow ID and column 10 the row id) and the offset is reset to 0. An empty table
	 * leaves everything as it is.
	 */
	public static void UpdateSowList() {
		int position = SowListF.row_ids.indexOf(m_id);

		if (position > -1) {//found row 
			LastRowPosition = position * GWA.RowHeight;
		} else { //current row not found so select the first row instead
			if (SowListF.rowCount > 0) {
				mSowKey = SowListF.tableAdapter.getCellString(0, 5);
				mSowID = SowListF.tableAdapter.getCellString(0, -1);
				mParity = SowListF.tableAdapter.getCellString(0, 1);
				mStatusKey = SowListF.tableAdapter.getCellString(0, 8);
				mEntryDate = SowListF.tableAdapter.getCellString(0, 9);
				m_id = SowListF.tableAdapter.getCellString(0, 10);
				LastRowPosition = 0;
			}
		}
	}

	private void GetSowCount(){
		sowRowCount = String.valueOf(SowListF.rowCount);
	}

	public void makeCroutonStr(CharSequence str, int type) {
		// Type 0 gives an alert, 1 a confirmation and 2 an info style. Any other type passes a
		// null style.
		Crouton crouton = Crouton.makeText(this, str, (type == 0) ? Style.ALERT : ((type == 1) ? Style.CONFIRM : ((type == 2) ? Style.INFO : null)));
		crouton.show();
	}

	/**
	 * Static, using the activity saved in onCreate. It takes a string resource id rather than
	 * text.
	 */
	public static void makeCrouton(int str) {
		// ALERT (orange) with ResId
		Crouton crouton = Crouton.makeText(activity, str, Style.ALERT);
		crouton.show();
	}


} //end class SowListA
