/*
 * Hosts the progeny list (ProgListF) and, when the layout includes the prog_edit pane, a ProgNewF
 * editor beside it; otherwise choosing a row starts ProgNewA. The current selection (mProgKey,
 * mProgID, m_id) and scroll offset live in static fields that onProgenyItemSelected,
 * UpdateProgList and RefreshTables keep in step. Filter and delete dialogs call back into
 * doSetFilter, doCancelFilter and doPositiveClick, and search results arrive as ACTION_VIEW
 * intents. RFID tags from a Bluetooth reader or the built-in Agrident reader lead to
 * getProgenyEIDDue, which jumps to the matching row.
 */
package com.vellaza.elitemobile;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class ProgListA extends Activity implements ProgListF.Callbacks{
	/**
	 * Set in onCreate; the static crouton helpers and the reader callback use it to reach this
	 * activity.
	 */
	private static Activity myActivity;

	public static String mProgID;
	public static String mProgKey;
	public static int mLoc;
	public static int mGender;
	public static int mBreed;

	private ProgNewF fragment;
	public static String progRowCount;

	public static String m_id;
	public static String m_ts;

	/**
	 * When true, the next RefreshTables skips rebuilding the adapter once and then resets the
	 * flag.
	 */
	public static boolean initrefresh;
	/**
	 * onResume reloads the multi-pane list only while this is false; onProgenyItemSelected sets it
	 * in multi-pane mode.
	 */
	private boolean refreshed = false;
	/**
	 * Set when a search result opens the editor in single-pane mode, so that the following
	 * onResume skips one reload.
	 */
	private boolean editSelected = false;
	private static CharSequence cs;

	public static boolean setFilter;
	/**
	 * Value 2 is set when the multi-pane layout is created or the selection is cleared. onResume,
	 * RefreshTables and onProgenyItemSelected check it and put it back to 0 once the editor pane
	 * has been reloaded.
	 */
	private static int lastLayout;
	/**
	 * Scroll offset in pixels, equal to row index times GWA.RowHeight; for example, row 4 with a
	 * height of 60 gives 240.
	 */
	public static int LastRowPosition;
	private InputMethodManager inputManager;

	// bluetooth API
	private DeviceConnector mDeviceConnector = new NullDeviceConnector();
	private Agrident_LF lfReader = null;
	private MenuItem searchMenuItem;
	private SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		myActivity = this;

		if (GWA.progDB==0){
			GWA.initiateProgenyDB();
		} 
		setContentView(R.layout.prog_list_a);

		// Resets the shared filter state so a fresh list starts unfiltered. With P_Filter and
		// oldFilter both empty, an empty filter triggers no reload.
		mGender = 0;
		mLoc = -1;
		mBreed = 70;
		progRowCount = null;
		setFilter = false;
		DbAdapterP.P_Filter = "";
		DbAdapterP.oldFilter = "";
		hideSearchBox();

		ActionBar ab = getActionBar();
		if (ab!=null){ab.setDisplayHomeAsUpEnabled(true);}

		// The prog_edit container exists only in the multi-pane layout, so its presence decides
		// the mode.
		if (findViewById(R.id.prog_edit) != null) {
			GWA.m3Pane = true;
			lastLayout = 2;
			inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		} else {
			GWA.m3Pane = false;
		}

		// init bluetooth device connector
		if (GWA.mBTEnabled) {
			// The handler and onResume use actForm 6 to know that this screen is the one receiving
			// reader messages; onDestroy sets it back to 0.
			GWA.actForm = 6;
			MessageHandlerImpl messageHandler = new MessageHandlerImpl(mHandler);
			mDeviceConnector = new BluetoothDeviceConnector(messageHandler, GWA.defBTdevice);
			mDeviceConnector.connect();
		}
		handleIntent(getIntent());

		lfReader = new Agrident_LF(this);
		// The tag callback can arrive off the UI thread, so its work is posted to the UI thread,
		// and empty reads are ignored.
		lfReader.setListener(new Agrident_LF.RFIDEventListener() {     
			@Override     
			public void onTagRead(StringBuffer buffer) {         
				final String tagString = buffer.toString(); 
				myActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (!tagString.equals("")) {
							Agrident_LF.beep();
							getProgenyEIDDue(tagString);        
						}
					}
				});
			}
		});
	}

	@Override    
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	/**
	 * Handles search results. The row's columns 0, 3 and 1 supply the row id, key and ID, and the
	 * row is selected only if it is in the currently loaded list. A null cursor ends the activity.
	 */
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri data = intent.getData();
			Cursor row = this.getContentResolver().query(data, null, null, null, null);
			if (row == null) {
				finish();
			} else {
				row.moveToFirst();
				m_id = row.getString(row.getColumnIndex(row.getColumnName(0)));
				mProgKey = row.getString(row.getColumnIndex(row.getColumnName(3)));
				mProgID = row.getString(row.getColumnIndex(row.getColumnName(1)));

				if (ProgListF.row_ids.indexOf(m_id)>-1){
					if (!GWA.m3Pane) editSelected = true;
					onProgenyItemSelected(mProgKey, mProgID, m_id, m_ts);
				}
				row.close();
			}
			hideSearchBox();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		if (GWA.m3Pane == false){
			inflater.inflate(R.menu.listmenu_p, menu);
		} else { 
			if (GWA.wdp >= 850){
				inflater.inflate(R.menu.listmenu_p_e, menu);
			} else{ 
				inflater.inflate(R.menu.listmenu_p_i, menu);
			}
		}
		// The filter icon is set on the item at index 1 of whichever menu was inflated, and it is
		// yellow while a filter is active.
		MenuItem item = menu.getItem(1);
		if (setFilter) {
			item.setIcon(R.drawable.menu_filter_yellow);
		}else{
			item.setIcon(R.drawable.menu_filter);
		}

		// SearchView
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchMenuItem = menu.findItem(R.id.search);
		searchView = (SearchView) searchMenuItem.getActionView();

		// Losing focus collapses and clears the search box. Capital-letter input is used unless
		// GWA.Numerickeyboard is set.
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!GWA.Numerickeyboard) {
					searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
				}
				if (!hasFocus) {
					hideSearchBox();
				}
			}
		});

		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setIconifiedByDefault(true);
		return true;
	}

	/**
	 * Does nothing until onCreateOptionsMenu has run, as when onCreate calls it.
	 */
	private void hideSearchBox() {
		if (searchMenuItem != null) {
			searchMenuItem.collapseActionView();
			searchView.setQuery("", false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		switch (item.getItemId()) {
		case R.id.delete:
			DialogFragment newFragment = DeleteDialogTest.newInstance(0);
			newFragment.show(getFragmentManager(), "dialog");
			return true;
		case R.id.filter:
			FilterDialogPF dialogPF = FilterDialogPF.newInstance(R.string.filter_dialog_ptitle);
			dialogPF.show(getFragmentManager(), "dialog");
			return true;
		case R.id.search:
			return true;
		case R.id.save:
			// After a successful save, reloads the pane and hides the keyboard. A temporary View
			// stands in when nothing has focus, because a window token is needed.
			ProgNewF.saveState();
			if (ProgNewF.saved > 0) {
				onProgenyItemSelected(mProgKey, mProgID, m_id, m_ts);

				View view = myActivity.getCurrentFocus();
				if (view == null) {view = new View(myActivity); }
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			return true;
		case R.id.today:
			// Sets currentTime to midnight, one day before GWA.maxTime's day of month, and pushes
			// that date into the editor.
			GWA.currentTime.set(0, 0, 0, (GWA.maxTime.monthDay - 1), GWA.maxTime.month, GWA.maxTime.year);
			ProgNewF.SetDate(GWA.currentTime.year, GWA.currentTime.month, GWA.currentTime.monthDay);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Confirmation callback from the delete dialog: deletes for the current key, then rebuilds the
	 * menu, list and selection.
	 */
	public void doPositiveClick() {
		GWA.mDbHelperP.deleteDueToTest(Long.valueOf(mProgKey));
		invalidateOptionsMenu();
		RefreshTables();
		onProgenyItemSelected(mProgKey, mProgID, m_id, m_ts);
	}

	public void doNegativeClick() {
	}

	/**
	 * Reloads only when the filter differs from the last one applied. For example, an empty filter
	 * while oldFilter is "X" clears setFilter, reloads, and stores "" as oldFilter.
	 */
	public void doSetFilter(String filter) {
		DbAdapterP.P_Filter = filter;
		hideSearchBox();
		if (filter.length() >0 ){
			setFilter = true;
		} else if (setFilter==true){
			setFilter = false;
		}
		if (!DbAdapterP.P_Filter.equals(DbAdapterP.oldFilter)){
			invalidateOptionsMenu();

			RefreshTables();
			if (ProgListF.rowCount>0){
				// With m_id set to "-1", UpdateProgList falls back to the first row unless row_ids
				// holds "-1".
				m_id = "-1";
				UpdateProgList();
				progRowCount = String.valueOf(ProgListF.rowCount); 
				setTitle(mProgID + "   [ " + progRowCount + " ]");

				if (GWA.m3Pane) {
					onProgenyItemSelected( mProgKey, mProgID, m_id, m_ts);
				}
			} else {
				setTitle("Progeny not found");
			}

			DbAdapterP.oldFilter = DbAdapterP.P_Filter;
		}
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Acts only if a filter was active, then reloads the same way as doSetFilter with an empty
	 * filter.
	 */
	public void doCancelFilter() {
		DbAdapterP.P_Filter = "";
		hideSearchBox();
		if (setFilter==true){
			setFilter = false;
			if (!DbAdapterP.P_Filter.equals(DbAdapterP.oldFilter)){
				invalidateOptionsMenu();

				RefreshTables();
				if (ProgListF.rowCount>0){
					m_id = "-1";
					UpdateProgList();
					progRowCount = String.valueOf(ProgListF.rowCount); 
					setTitle(mProgID + "   [ " + progRowCount + " ]");

					if (GWA.m3Pane) {						
						onProgenyItemSelected( mProgKey, mProgID, m_id, m_ts);
					}
				} else {
					setTitle("Progeny not found");
				}

				DbAdapterP.oldFilter = DbAdapterP.P_Filter;
			}
		}
		setProgressBarIndeterminateVisibility(false);
	}

	@Override 
	protected void onDestroy() {
		super.onDestroy(); 

		// Releases the Bluetooth reader and the built-in reader so that later screens can take
		// them.
		if (GWA.mBTEnabled) { 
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

	@Override
	public void onResume() {
		super.onResume();
		GWA.actForm = 6;

		// Multi-pane mode reloads unless refreshed is set. Single-pane mode skips one reload after
		// a search opened the editor, and otherwise reloads and restores the scroll position.
		if (GWA.m3Pane) {
			if (!refreshed) {
				RefreshTables();
				UpdateProgList();
				ProgListF.tableFixHeaders.scrollTo(0, LastRowPosition);
				if (lastLayout ==2){
					lastLayout = 0;
					onProgenyItemSelected( mProgKey, mProgID, m_id, m_ts);
				}

				refreshed = false;
			}
		} else {
			if (editSelected) {
				editSelected = false;
			} else {
				if (setFilter==true){
					hideSearchBox();
				}
				RefreshTables();
				if (ProgListF.rowCount > 0) {					
					UpdateProgList();
					ProgListF.tableFixHeaders.scrollTo(0, LastRowPosition);
				}
			}
		}
	}

	/**
	 * Replacing the adapter reloads the table rows; the one pass with initrefresh set skips this.
	 * The title shows the ID and row count, such as "A1   [ 25 ]", or a not-found message when the
	 * list is empty.
	 */
	public void RefreshTables(){
		if (initrefresh==false){
			ProgListF.tableAdapter = null;
			ProgListF.tableAdapter = new ProgListF.ProgListAdapter(this);
			ProgListF.tableFixHeaders.setAdapter(ProgListF.tableAdapter);	
		} else {
			initrefresh = false;
			if (GWA.m3Pane) {
				onProgenyItemSelected( mProgKey, mProgID, m_id, m_ts);
			}
		}

		if (GWA.m3Pane == true && lastLayout==2){
			onProgenyItemSelected(mProgKey, mProgID, m_id, m_ts);
		}
		if (ProgListF.rowCount>0){
			progRowCount = String.valueOf(ProgListF.rowCount); 
			setTitle(mProgID + "   [ " + progRowCount + " ]");
		}else {
			setTitle("Progeny not found");
		}
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * If m_id is in the list, only the scroll offset is updated; for example, index 3 with a
	 * height of 50 gives 150. Otherwise the selection becomes row 0's cells at columns 5, -1 and
	 * 7, and the list scrolls to the top.
	 */
	public static void UpdateProgList(){
		int i = ProgListF.row_ids.indexOf(m_id);
		if (i>-1){
			LastRowPosition = i * GWA.RowHeight;
		} 
		else {
			mProgKey = ProgListF.tableAdapter.getCellString(0,5);
			mProgID = ProgListF.tableAdapter.getCellString(0,-1);
			m_id =  ProgListF.tableAdapter.getCellString(0,7);
			LastRowPosition = 0;
		}
	}

	/**
	 * A key of "-1" clears the selection. In single-pane mode a real key opens ProgNewA; in
	 * multi-pane mode it replaces the editor fragment, or hides it when the list is empty.
	 */
	public void onProgenyItemSelected(String pk, String pid, String id, String ts) {
		if (!GWA.m3Pane) {
			if (!"-1".equals(pk)){                
				setProgressBarIndeterminateVisibility(true);
				Intent intent = new Intent(this, ProgNewA.class);
				intent.putExtra("prog_key", pk);
				intent.putExtra("prog_id", pid);

				mProgID = pid;
				mProgKey = pk;
				m_id =  id;
				startActivity(intent);
			} else {
				mProgKey = null;
				RefreshTables();
			}
		} else {
			if (!"-1".equals(pk)){
				if (ProgListF.rowCount>0){
					invalidateOptionsMenu();
					Bundle arguments = new Bundle();
					arguments.putString("prog_key", pk);
					arguments.putString("prog_id", pid);

					fragment = new ProgNewF();
					fragment.setArguments(arguments);                            
					getFragmentManager().beginTransaction()
					.replace(R.id.prog_edit, fragment)
					.commit();

					mProgID = pid;
					mProgKey = pk;
					m_id =  id;
					// After a regular selection the list is reloaded and scrolled to the chosen
					// row. In the lastLayout 2 case the caller is already refreshing, so only the
					// flag is reset.
					if (lastLayout != 2) {
						RefreshTables();
						UpdateProgList();
						ProgListF.tableFixHeaders.scrollTo(0, LastRowPosition);
					} else {
						lastLayout = 0;
					}
				} else {
					// Creates a fragment if none exists, so that hide has a target.
					if (fragment == null){
						fragment = new ProgNewF();
					}
					getFragmentManager().beginTransaction().hide(fragment).commit();
				}
				refreshed = true;
			} else{
				mProgKey=null;
				lastLayout = 2;
				RefreshTables();
			} 
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			String devicename = msg.obj.toString();
			switch (msg.what) {
			case MessageHandler.MSG_LINE_READ: // tag read as text
				String readBuf = (String) msg.obj;
				String mRFIDID;
				int rfidLen = GWA.RFIDlength;
				// Keeps the last 8 or 16 characters when RFIDlength is 8 or 16; for example, a
				// 20-character read with length 16 keeps its final 16. Shorter reads and other
				// lengths are used whole.
				switch(rfidLen){
				case 8:	
					if (readBuf.length() >= 8) {
						mRFIDID = readBuf.substring(readBuf.length() - 8);
					} else {
						mRFIDID = readBuf;
					}
					break;

				case 16: 
					if (readBuf.length() >= 16) {
						mRFIDID = readBuf.substring(readBuf.length() - 16);
					} else {
						mRFIDID = readBuf;
					}
					break;
				default: 
					mRFIDID = readBuf;
					break;
				}
				// Tags are matched only while this screen has set actForm to 6.
				if (GWA.actForm==6) {
					getProgenyEIDDue(mRFIDID);
				}
				break;
			case MessageHandler.MSG_BYTES_WRITTEN: // tag read as bytes
				byte[] readByteBuf = (byte[]) msg.obj;
				String _myTag= new String(readByteBuf); 
				break;
			case MessageHandler.MSG_CONNECTION_LOST: // connection lost
				cs = String.format(getString(R.string.connection_lost), devicename);
				if (GWA.actForm==6) {
					makeCroutonStr(cs, 0); 
				}
				break;
			case MessageHandler.MSG_CONNECTED: // connected
				cs = String.format(getString(R.string.reader_connected), devicename);
				if (GWA.actForm==6) {
					makeCroutonStr(cs, 1);
				}
				break;
			}
		}
	};

	/**
	 * A positive result from FindProgenyEIDDue selects and scrolls to the row of the current m_id,
	 * if it is listed. In single-pane mode, actForm is then set to 0, so tags are ignored until
	 * onResume sets it again. No match shows an alert.
	 */
	public void getProgenyEIDDue(String mTAG) {
		long mEID = GWA.mDbHelperP.FindProgenyEIDDue(mTAG);
		if (mEID>0) {
			int i = ProgListF.row_ids.indexOf(m_id);
			if (i>-1){
				int SelectedRowPosition = i * GWA.RowHeight;
				onProgenyItemSelected(mProgKey, mProgID, m_id, m_ts);                   
				LastRowPosition = SelectedRowPosition;
				ProgListF.tableFixHeaders.scrollTo(0, SelectedRowPosition);
				if (!GWA.m3Pane) GWA.actForm = 0;
			}
		} else {
			cs = String.format(getString(R.string.progeny_eid_notfound), mTAG);
			makeCroutonStr(cs, 0); 
		}
	}

	public static void makeCrouton(int resid){
		Crouton crouton;
		crouton = Crouton.makeText(myActivity, resid, Style.ALERT);
		crouton.show();
	}

	/**
	 * mtype 0 gives the alert style, 1 the confirm style and 2 the info style.
	 */
	public static void makeCroutonStr(CharSequence  cs, int mtype){
		Crouton crouton;
		Style mstyle = null;

		switch(mtype){
		case 0: mstyle = Style.ALERT; break;
		case 1: mstyle = Style.CONFIRM; break;
		case 2: mstyle = Style.INFO; break;
		}		
		crouton = Crouton.makeText(myActivity, cs, mstyle);
		crouton.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// F2 opens the built-in reader's serial port; all other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_F2) {
			lfReader.openSerialPort();
			return true;
		} else return super.onKeyDown(keyCode, event);
	}
}
