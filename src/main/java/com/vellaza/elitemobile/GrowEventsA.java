package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * An activity representing a list of Events. This activity has different 
 * presentations for handset and tablet-size devices. On handsets, the 
 * activity presents a list of items, which when touched, lead to a 
 * {@link GrowDetailsA} representing item details. On tablets, the activity 
 * presents the list of items and item details side-by-side using two 
 * vertical panes.
 */

public class GrowEventsA extends Activity implements 
GrowEventsF.Callbacks, GrowDetailsF.Callbacks, 
ActionBar.OnNavigationListener {
	/**
	 * Holds the most recently created instance so the static makeCrouton can show alerts without a
	 * reference from the caller.
	 */
	private static Activity myActivity;	
	private String[] mEventTypes;
	private ActionBar actionBar;
	private CharSequence message;
	public static int LastEventType;
	public static String mEventName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enable the indeterminate progress indicator
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		myActivity = this;
		setContentView(R.layout.grow_events_a);
		// Three-pane mode is decided by whether the inflated layout contains the grow_details
		// container, so this must follow setContentView.
		GWA.m3Pane = (findViewById(R.id.grow_details) != null);
		actionBar = getActionBar();
		mEventTypes = getResources().getStringArray(
				R.array.grow_events);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				actionBar.getThemedContext(),
				R.layout.spinner_closed, mEventTypes) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view;
				// Position 0 is the spinner's placeholder; it gets a zero-height, gone view so it
				// never appears as a choice in the open list.
				if (position == 0) {
					TextView hiddenView = new TextView(getContext());
					view = hiddenView;
					hiddenView.setHeight(0);
					hiddenView.setVisibility(View.GONE);
				} else {
					// A null convertView forces a fresh row, so the hidden placeholder view is
					// never recycled into a real entry.
					view = super.getDropDownView(position, null, parent);
					if (view instanceof TextView) {
						((TextView)view).setTextSize(GWA.SpinTextSize);
					}
				}
				parent.setVerticalScrollBarEnabled(false);
				return view;
			}
		};
	    adapter.setDropDownViewResource(R.layout.spinner_f);
	    actionBar.setListNavigationCallbacks(adapter,this);
		// Show the Up button in the action bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		setTitle("");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the spinner back on its placeholder so the same event type can be chosen again; the
		// position 0 callback does nothing.
		actionBar.setSelectedNavigationItem(0);
		// Refresh grow list if new event was saved
		if(GrowNewF.saved > 0) {
			// The flag is cleared first so the list is rebuilt only once per save.
			GrowNewF.saved = 0;
			GrowEventsF.tableAdapter = null;
			GrowEventsF.tableAdapter = new GrowEventsF.EventListAdapter(this);
			GrowEventsF.tableFixHeaders.setAdapter(GrowEventsF.tableAdapter);
			// Scrolling by the largest int moves the table to the end of the list.
			GrowEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
		}
		// Turn off the progress bar
		setProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.eventmenu_g, menu);

		// Hide delete menu item if details frame is not present
		if (!GWA.m3Pane) {
			// Relies on the delete entry being the second item in eventmenu_g.
			MenuItem item = menu.getItem(1);
			item.setVisible(false);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		int i = item.getItemId();
		if (i == R.id.delete) {
			// Delete event entry if details frame displayed
			Integer mkey = Integer.valueOf(GrowDetailsF.mEventKey);
			// A key of 0 or less means no event is shown in the details pane, so no delete dialog
			// is offered.
			if (mkey.intValue() > 0) {
				DeleteDialogG.newInstance(0).show(getFragmentManager(), "dialog");
				return true;
			}
		} else {
			if (i == R.id.repeat) {
				// Toggle progress bar on
				setProgressBarIndeterminateVisibility(true);		
				Intent intent = new Intent(this, GrowNewA.class);	
				// Turns the stored event type back into a spinner position, the inverse of
				// onNavigationItemSelected; for example type 8 becomes position 9 and type 11
				// becomes position 8.
				int i2 = LastEventType; 
				// Map event types 8-11 back to their spinner positions
				if (i2 >= 8) {
					switch (i2) {
						case 8:
							i2 = 9;
							break;
						case 9:
							i2 = 10;	
							break;
						case 10:
							i2 = 11;
							break;
						case 11:
							i2 = 8;
							break;
					}
				} 
				mEventName = mEventTypes[i2];
				intent.putExtra("event_name",mEventName);
				intent.putExtra("event_type",LastEventType);	
				// Process events other than purchases
				if (LastEventType != 4) {
					startActivity(intent);
					} else { // Check for purchases only
						if (!GWA.l_gsources.isEmpty()) {
							startActivity(intent);
						} else { // No purchases exist on file
							message = getString(R.string.e_new_purchase_entry);
							makeCrouton(message);
							setProgressBarIndeterminateVisibility(false);
						}
					}
				return true;
			}
		}
		return super.onOptionsItemSelected(item);	
	}

	/**
	 * Callback method from {@link GrowEventsF}
	 * Indicates that the item with the given ID was selected.
	 */
	@Override
	public void onEventItemSelected(String eventKey, String eventDate, 
			String eventType, String eventName, String ts) {
		mEventName = eventName;
		if (GWA.m3Pane) {
			// In three-pane mode, show the detail view in this activity by
			// adding or replacing the detail fragment using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			arguments.putString("event_key", eventKey);
			arguments.putString("event_type", eventType);
			arguments.putString("event_date", eventDate);
			arguments.putString("event_name", eventName);
			GrowDetailsF fragment = new GrowDetailsF();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
			.replace(R.id.grow_details, fragment)
			.commit();
		} else {
			// In single-pane mode, simply start the detail activity
			// for the selected item ID.
			// Start the progress bar
			setProgressBarIndeterminateVisibility(true);		
			Intent detailIntent = new Intent(this, GrowDetailsA.class);
			detailIntent.putExtra("event_key", eventKey);
			detailIntent.putExtra("event_type", eventType);
			detailIntent.putExtra("event_date", eventDate);
			detailIntent.putExtra("event_name", eventName);
			startActivity(detailIntent);
		}
	}

	/**
	 * Callback method from {@link GrowDetailsF}
	 * Launches {@link GrowNewA} activity / fragment to edit event
	 */
	@Override
	public void onDetailsItemSelected() {
		// Start the progress bar
		setProgressBarIndeterminateVisibility(true);
		// Open the event entry activity	
		Intent intent = new Intent(this, GrowNewA.class);
		// Both keys are parsed from strings and put as long and int, matching the getLongExtra and
		// getIntExtra reads in GrowNewA.
		intent.putExtra("event_key", Long.parseLong(GrowDetailsF.mEventKey));
		intent.putExtra("event_type", Integer.parseInt(GrowDetailsF.mEventType));
		intent.putExtra("event_name", mEventName);
		startActivity(intent);
	}

	/**
	 * Callback method from {@link ActionBar.OnNavigationListener}
	 * Captures spinner item click to open a new event card
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		// Toggle progress bar on and remember the chosen event type
		if(position > 0){
			setProgressBarIndeterminateVisibility(true);		
			Intent intent = new Intent(this, GrowNewA.class);	
			// Positions below 8 equal their event type; positions 8 to 11 map to types 11, 8, 9
			// and 10, so position 9 sends type 8.
			int i = position; 
			// Map spinner positions 8-11 to their event types
			if (i >= 8) {
				switch (i) {
					case 8:
						i = 11;
						break;
					case 9:
						i = 8;	
						break;
					case 10:
						i = 9;
						break;
					case 11:
						i = 10;
						break;
				}
			} 
			// The name is read by spinner position, not by the mapped type.
			mEventName = mEventTypes[position];
			intent.putExtra("event_name",mEventName);
			intent.putExtra("event_type",i);
			// Process events other than purchases
			if (i != 4) {
				startActivity(intent);
				} else { // Check for purchases only
					if (!GWA.l_gsources.isEmpty()) {
						startActivity(intent);
					} else { // No purchases exist on file
						message = getString(R.string.e_new_purchase_entry);
						makeCrouton(message);
						setProgressBarIndeterminateVisibility(false);
					}
				}
			// Recorded even when a purchase entry was refused, so Repeat uses the last type
			// chosen.
			LastEventType = i;
		}
		return true;
	}

	/**
	 * Deletes the selected event, reverses its pig counts and refreshes the list
	 */
	public void doPositiveClick() {
		// The event row is deleted first, then its pig movement is applied again with a negated
		// count to undo it.
		GWA.mDbHelper.deleteGEvent(Long.parseLong(GrowDetailsF.mEventKey), GrowDetailsF.mEventType);
		int i = Integer.parseInt(GrowDetailsF.mEventType);
		GWA.mDbHelper.updateGrowerPigs(i, GrowDetailsF.mFromstage, GrowDetailsF.mFromloc,
				GrowDetailsF.mTostage, GrowDetailsF.mToloc, -GrowDetailsF.mNopigs);		
		// The adapter is rebuilt because its rows are loaded only in its constructor.
		GrowEventsF.tableAdapter = null;
		GrowEventsF.tableAdapter = new GrowEventsF.EventListAdapter(this);
		GrowEventsF.tableFixHeaders.setAdapter(GrowEventsF.tableAdapter);
		GrowEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);		
	}
	
	/**
	 * Does nothing when the delete dialog is cancelled
	 */	
	public void doNegativeClick() {
		
	}
	
	/**
	 * Shows the alert on whichever instance was created last.
	 */
	public static void  makeCrouton(CharSequence message) {
		Crouton.makeText(myActivity, message, Style.ALERT).show(); 
	}
}
