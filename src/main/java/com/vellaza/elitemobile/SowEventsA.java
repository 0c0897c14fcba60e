/*
 * Hosts the event table for the sow currently chosen in SowListA and lets the user start a new
 * event from an action-bar drop-down list. onCreate builds the drop-down from the sow_events
 * string array and, on a fresh start only, adds a SowEventsF. That fragment calls back through
 * onEventItemSelected when an event row is chosen, which opens SowDetailsA. Choosing a drop-down
 * entry or the repeat menu item turns a list position into an event type and checks it with
 * SowListA.ValidateSowStatus. It then either opens SowNewA or shows an alert crouton and resets
 * the drop-down. The sow's key, ID, parity and the last event type pass between screens through
 * static fields of SowListA and SowCardA as well as through intent extras.
 */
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
 * An activity showing the events of the selected sow, with a drop-down
 * list for entering a new event.
 */
public class SowEventsA extends Activity implements
        SowEventsF.Callbacks, ActionBar.OnNavigationListener {
    private ActionBar actionBar;
    /**
     * Holds the last status-refusal message while it is handed to makeCroutonStr.
     */
    private CharSequence cs;
    /**
     * Labels from R.array.sow_events. Entry 0 is the hidden prompt; the other positions map to
     * event types as in onNavigationItemSelected.
     */
    private String[] mEventTypes;

    // Create the drop-down listview.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView. This one lets the handlers and
    	// onResume turn the action-bar spinner on and off.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        actionBar = getActionBar();
        mEventTypes = getResources().getStringArray(R.array.sow_events);
        // The anonymous subclass only changes how the open list draws each entry; the closed
        // spinner still uses spinner_closed.
        ArrayAdapter<String> adapter =
	      new ArrayAdapter<String>(actionBar.getThemedContext(),
	        R.layout.spinner_closed,
	        mEventTypes) {
	    	// Prevent "Select Event" from dropping down!
	        @Override
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {
	          View view;
	          // Position 0 gets a zero-height, GONE view. The prompt still shows on the closed
	          // spinner, but it cannot be picked from the open list.
	          if (position == 0) {
	            TextView tv = new TextView(getContext());
	            tv.setHeight(0);
	            tv.setVisibility(View.GONE);
	            view = tv;
	          } else {
	            // Passing null as convertView always inflates a fresh row. This keeps the hidden
	            // zero-height view from position 0 from being recycled for a real entry.
	            view = super.getDropDownView(position, null, parent);
	            if (view instanceof TextView) {
	               ((TextView)view).setTextSize(GWA.SpinTextSize); 
	            }
	          }
	          // Disable the drop-down scrollbar.
	          parent.setVerticalScrollBarEnabled(false);
	          return view;
	        }
	      };        
        adapter.setDropDownViewResource(R.layout.spinner_f);
        // This activity is the listener, so each pick reaches onNavigationItemSelected.
        actionBar.setListNavigationCallbacks(adapter, this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        setContentView(R.layout.sow_events_a);
        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // The arguments are empty because the fragment reads the sow from SowListA's static
            // fields, not from its arguments.
            Bundle arguments = new Bundle();
            SowEventsF fragment = new SowEventsF();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .add(R.id.sow_events_p, fragment).commit();
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
        setTitle(SowListA.mSowID);
        // Selecting entry 0 on each return lets the same event be picked again. It fires
        // onNavigationItemSelected with position 0, which does nothing. This also clears the
        // spinner left on by the handler that opened the other screen.
        actionBar.setSelectedNavigationItem(0);
    	setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.eventmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	String sid;
    	
        // Up navigation returns to GWA, with FLAG_ACTIVITY_CLEAR_TOP removing the activities above
        // it in the task.
        if (item.getItemId() == android.R.id.home) {
        	Intent maintIntent = new Intent(this, GWA.class);
        	maintIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(maintIntent);
        	return true;
        }
        switch (item.getItemId()) {
            case R.id.card:
            	setProgressBarIndeterminateVisibility(true);
            	Intent intent = new Intent(this, SowCardA.class);
            	// SowCardA reads the sow from its static fields, so they are set before the
            	// activity starts.
            	SowCardA.cSowID = SowListA.mSowID;
            	SowCardA.cSowKey = SowListA.mSowKey;
            	startActivity(intent);
            	return true;
            case R.id.repeat:
            	if (SowListA.LastEventType == 0) return true; // no event chosen yet: nothing to repeat
            	setProgressBarIndeterminateVisibility(true);
            	Intent sowIntent = new Intent(this, SowNewA.class);
            	// This is the inverse of the mapping in onNavigationItemSelected. Type 18 is entry
            	// 15, type 20 is entry 16, and any other type t is entry t-1 (type 5 gives entry
            	// 4).
            	if (SowListA.LastEventType==18) {
            		sid = mEventTypes[15];
            	} else if (SowListA.LastEventType==20) {
            		sid = mEventTypes[16];
            	} else {
            		sid = mEventTypes[SowListA.LastEventType-1];
            	}
            	sowIntent.putExtra("event_name", sid);
            	SowListA.mEventName = sid;

            	// The same status check as a drop-down pick. On refusal, the message uses the
            	// label sid found above.
            	if (SowListA.ValidateSowStatus(SowListA.LastEventType)) {
                	sowIntent.putExtra("event_type", SowListA.LastEventType);
                	sowIntent.putExtra("sow_id", SowListA.mSowID);
                    sowIntent.putExtra("sow_key", SowListA.mSowKey);
                    sowIntent.putExtra("sow_parity", SowListA.mParity);
                	sowIntent.putExtra("ts", 0);
                	startActivity(sowIntent);
            	} else {
            		String status = SowListA.GetStatusName();
            		String msg = String.format(getString(R.string.e_sow_status1),
            				sid, status);
            		cs = msg;
            		makeCroutonStr(cs, 0);
            		// No new screen opens, so the drop-down goes back to the prompt and the
            		// spinner is turned off here.
            		actionBar.setSelectedNavigationItem(0);
            		setProgressBarIndeterminateVisibility(false);
            	}
            	return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callback method from {@link SowEventsF.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onEventItemSelected(String eventKey, String eventDate,
    		String eventType, String eventName, String ts) {
    	// The spinner stays on; onResume turns it off when the user comes back.
    	setProgressBarIndeterminateVisibility(true);
    	// Like the drop-down and repeat paths, this keeps the chosen name in SowListA.mEventName.
    	// It then passes the row's fields plus the current sow's key, ID and parity to
    	// SowDetailsA.
    	SowListA.mEventName = eventName;
        Intent detailIntent = new Intent(this, SowDetailsA.class);
        detailIntent.putExtra("event_key", eventKey);
        detailIntent.putExtra("event_type", eventType);
        detailIntent.putExtra("event_date",  eventDate);
        detailIntent.putExtra("event_name",  eventName);
        detailIntent.putExtra("ts", ts);
        detailIntent.putExtra("sow_id", SowListA.mSowID);
        detailIntent.putExtra("sow_key", SowListA.mSowKey);
        detailIntent.putExtra("sow_parity", SowListA.mParity);
        startActivity(detailIntent);
    }
    
    // Process a drop-down event type selection.
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 is the prompt. onResume and the refusal paths also select it, so it must do
		// nothing.
		if (itemPosition > 0) {
			setProgressBarIndeterminateVisibility(true);
	    	Intent intent = new Intent(this, SowNewA.class);
			// i is used only for the refusal message; 16 is its value for type 18.
			int i = 16;
			int evt;
			// Positions 1 to 14 give types 2 to 15 (position 3 gives type 4). Position 15 gives 18
			// and position 16 gives 20. Any higher position gives 0.
			if (itemPosition < 15) {
				evt = itemPosition + 1;
			} else if (itemPosition==15) {
				evt = 18;
			} else if (itemPosition==16) {
				evt = 20;
			} else {
				evt = 0;
			}
        	intent.putExtra("event_type", evt);
        	intent.putExtra("event_name", mEventTypes[itemPosition]);
        	SowListA.mEventName = mEventTypes[itemPosition];
        	if (SowListA.ValidateSowStatus(evt)) {
	        	intent.putExtra("sow_id", SowListA.mSowID);
	        	intent.putExtra("sow_key", SowListA.mSowKey);
	        	intent.putExtra("sow_parity", SowListA.mParity);
	        	intent.putExtra("ts", 0);
	        	startActivity(intent);
        	} else {
        		String status = SowListA.GetStatusName();
        		// Event types 18 and 20 map to list entries 16 and 17.
        		if (evt==20) {
        			i = 17;
        		} else if (evt!=18) {
        			i = evt;
        		}
        		// i is the 1-based list entry, so mEventTypes[i-1] is the picked label. For type
        		// 4, i is 4 and entry 3 is used, the same as itemPosition.
        		String msg = String.format(getString(R.string.e_sow_status1),
        				mEventTypes[i-1], status);
        		cs = msg;
        		makeCroutonStr(cs, 0);
        		actionBar.setSelectedNavigationItem(0);
        		setProgressBarIndeterminateVisibility(false);
        	}
        	// The repeat menu item reads this to start the same event again, also after a refusal.
        	SowListA.LastEventType = evt;
		}
		return true;
	}

	/**
	 * Level 0 maps to ALERT, 1 to CONFIRM and 2 to INFO. Any other level passes a null style to
	 * Crouton.makeText. Only level 0 is used in this class.
	 */
	public void makeCroutonStr(CharSequence crouton, int level) {
		Style style = null;
		if (level == 0) {
			style = Style.ALERT;
		}
		if (level == 1) {
			style = Style.CONFIRM;
		} 
		if (level == 2) {
			style = Style.INFO;
		} 
		Crouton.makeText(this, crouton, style).show();
	}

}
