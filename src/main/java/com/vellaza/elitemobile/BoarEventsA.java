/*
 * Hosts the boar event list and opens new-event, repeat and detail screens for the boar held in
 * BoarListA's static fields. An action-bar drop-down lists the new event types, with entry 0 as a
 * hidden placeholder. Picking another entry maps its position to an event type code and opens
 * BoarNewA, unless the boar's last status is 20, in which case an alert crouton appears instead.
 * The repeat menu item does the same for BoarListA.LastEventType, and onEventItemSelected opens
 * BoarDetailsA with the chosen event's fields as extras.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class BoarEventsA extends Activity implements BoarEventsF.Callbacks,
		ActionBar.OnNavigationListener {
	
	private String[] mEventTypes;
	private CharSequence message;
	private ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView; it lets the progress indicator be toggled
		// around each launch.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		actionBar = getActionBar();
		mEventTypes = getResources().getStringArray(R.array.boar_events);
		ArrayAdapter<String> e_adapter = new ArrayAdapter<String>(
                actionBar.getThemedContext(), 
                R.layout.spinner_closed, 
                mEventTypes) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View mView;
				if (position == 0) {	
					// Hide the placeholder first entry in the drop-down
					TextView mv = new TextView(getContext());
					mView = mv;
					mv.setHeight(0);
					mv.setVisibility(View.GONE);   
	           } else {
	        	   // Passing null rather than convertView stops the hidden zero-height placeholder
	        	   // view from being reused for a visible entry.
	        	   mView = super.getDropDownView(position, null, parent);
	        	   if (mView instanceof TextView) {
	        		   ((TextView) mView).setTextSize(GWA.SpinTextSize);
	        	   }
	           }
	           parent.setVerticalScrollBarEnabled(false);
	           return mView;
			}
		}; 
		e_adapter.setDropDownViewResource(R.layout.spinner_f);
		actionBar.setListNavigationCallbacks(e_adapter, this);
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		setContentView(R.layout.boar_events_a);
		setTitle(BoarListA.mBoarID);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// here would stack a second copy.
		if (savedInstanceState == null) {
			// Create the events fragment and add it to the activity using a
			// fragment transaction.
			Bundle arguments = new Bundle();
			BoarEventsF fragment = new BoarEventsF();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
					.add(R.id.boar_events_p, fragment).commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(BoarListA.mBoarID);
		// Returns the drop-down to the placeholder. onNavigationItemSelected ignores position 0,
		// so this starts nothing, and the same type can be picked again after returning.
		actionBar.setSelectedNavigationItem(0);
		setProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.eventmenu_b, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent mIntent;
    	if (item.getItemId() == android.R.id.home) {
    		mIntent = new Intent(this, GWA.class);
    		// CLEAR_TOP returns to an existing GWA instance and finishes the activities above it
    		// in the task.
    		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		startActivity(mIntent);
    		return true;
		} else if (item.getItemId() == R.id.repeat) {
			setProgressBarIndeterminateVisibility(true);
			mIntent = new Intent(this, BoarNewA.class);
			String mEventName = "";
			// Maps the type code back to its drop-down entry, the reverse of
			// onNavigationItemSelected; any other code leaves the name empty.
			switch (BoarListA.LastEventType) {
			case 2: // Change
				mEventName = mEventTypes[1];
				break;
			case 13: // Disease
				mEventName = mEventTypes[2];
				break;
			case 14: // Treatment
				mEventName = mEventTypes[3];
				break;
			case 15: // Condition
				mEventName = mEventTypes[4];
				break;
			case 18: // To Cull
				mEventName = mEventTypes[5];
				break;
			case 20: // Removal
				mEventName = mEventTypes[6];
				break;
			}
			BoarListA.mEventName = mEventName;
			long LastBoarEvent = GWA.mDbHelper.GetLastBoarStatus(BoarListA.mBoarKey);
			// Status 20 is the removal code, so no new event is started and the spinner and
			// progress indicator are reset.
			if (LastBoarEvent == 20) {
				message = String.format(getString(R.string.e_boar_status), mEventName);
				makeCroutonStr(message, 0);
				actionBar.setSelectedNavigationItem(0);
				setProgressBarIndeterminateVisibility(false);
			} else {
				mIntent.putExtra("event_name", mEventName);
				mIntent.putExtra("event_type", BoarListA.LastEventType);
				mIntent.putExtra("boar_id", BoarListA.mBoarID);
				mIntent.putExtra("boar_key", BoarListA.mBoarKey);
				mIntent.putExtra("ts", 0);
				startActivity(mIntent);		
			}
			return true;
    	} else {
			return super.onOptionsItemSelected(item);
    	}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onEventItemSelected(String id, String date, String type, String name, String ts) {
		// Open the details activity for the selected event.
		setProgressBarIndeterminateVisibility(true);
		BoarListA.mEventName = name;
		Intent detailsIntent = new Intent(this, BoarDetailsA.class);
		detailsIntent.putExtra("event_key", id);
		detailsIntent.putExtra("event_type", type);
		detailsIntent.putExtra("event_date", date);
		detailsIntent.putExtra("event_name", name);
		detailsIntent.putExtra("ts", ts);
		detailsIntent.putExtra("boar_id", BoarListA.mBoarID);
		detailsIntent.putExtra("boar_key", BoarListA.mBoarKey);
		startActivity(detailsIntent);
		
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		if (itemPosition > 0) {
			setProgressBarIndeterminateVisibility(true);
			Intent mIntent = new Intent(this, BoarNewA.class);
			mIntent.putExtra("event_name", mEventTypes[itemPosition]);
			int mEventType = 0;
			// Maps the position to a type code, for example position 3 to 14 and position 6 to 20.
			// It relies on the order of the boar_events array.
			switch (itemPosition) {
			case 1: // Change
				mEventType = 2;
				break;
			case 2: // Disease
				mEventType = 13;
				break;
			case 3: // Treatment
				mEventType = 14;
				break;
			case 4: // Condition
				mEventType = 15;
				break;
			case 5: // To Cull
				mEventType = 18;
				break;
			case 6: // Removal
				mEventType = 20;
				break;
			}
			String mEventName = mEventTypes[itemPosition];
			long LastBoarEvent = GWA.mDbHelper.GetLastBoarStatus(BoarListA.mBoarKey);
			if (LastBoarEvent == 20) {
				message = String.format(getString(R.string.e_boar_status), mEventName);
				makeCroutonStr(message, 0);
				actionBar.setSelectedNavigationItem(0);
				setProgressBarIndeterminateVisibility(false);
			} else {
				mIntent.putExtra("event_type", mEventType);
				mIntent.putExtra("boar_id", BoarListA.mBoarID);
				mIntent.putExtra("boar_key", BoarListA.mBoarKey);
				mIntent.putExtra("ts", 0);
				startActivity(mIntent);		
			}
			// Recorded even when the launch was refused, so the repeat menu item then targets this
			// type.
			BoarListA.mEventName = mEventTypes[itemPosition];
			BoarListA.LastEventType = mEventType;
		}
		return true;
	}
	
	/**
	 * Style 0, 1 and 2 select ALERT, CONFIRM and INFO; any other value passes a null style to
	 * Crouton.
	 */
	public void makeCroutonStr(CharSequence message, int style) {
		Style mStyle;
		switch (style) {
		case 0:
			mStyle = Style.ALERT;
			break;
		case 1:
			mStyle = Style.CONFIRM;
			break;
		case 2:
			mStyle = Style.INFO;
			break;
		default:
			mStyle = null;
			break;
		}
		Crouton.makeText(this, message, mStyle).show();
	}
}
