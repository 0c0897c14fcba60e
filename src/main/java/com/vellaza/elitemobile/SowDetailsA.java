/*
 * Shows one sow event in a hosted SowDetailsF, passing the intent extras to it as arguments, and
 * offers edit and delete from the action bar. The menu reads the static event fields published by
 * SowDetailsF. Delete goes through DeleteDialogF, which calls back into doPositiveClick.
 * Delete_Status records what was deleted, and onPause rebuilds the static sow-list and event-list
 * adapters, since finish() leads to that pause.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SowDetailsA extends Activity implements SowDetailsF.Callbacks {
	private CharSequence cs;
	private int eventtype;
	private String ts;
	/**
	 * When true, deletes leave the sow list adapter untouched and only the events list is rebuilt.
	 */
	public static boolean stats = false;
	private ActionBar actionBar;
	/**
	 * 0 means nothing was deleted, 1 an ordinary event and 2 a herd entry whose sow list refresh
	 * was already done in doPositiveClick.
	 */
	private int Delete_Status = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.sow_details_a);
		actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(SowListA.mSowID);
		GWA.actForm = 0;
		// Skipped on recreation, since the fragment manager restores the fragment that was already
		// added.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString("event_key", getIntent().getStringExtra("event_key"));
			arguments.putString("event_type", getIntent().getStringExtra("event_type"));
			arguments.putString("event_date", getIntent().getStringExtra("event_date"));
			arguments.putString("event_name", getIntent().getStringExtra("event_name"));
			arguments.putString("sow_id", getIntent().getStringExtra("sow_id"));
			arguments.putString("sow_key", getIntent().getStringExtra("sow_key"));
			arguments.putString("sow_parity", getIntent().getStringExtra("sow_parity"));
			arguments.putString("ts", getIntent().getStringExtra("ts"));
			SowDetailsF fragment2 = new SowDetailsF();
			fragment2.setArguments(arguments);
			getFragmentManager().beginTransaction().add(R.id.sow_details, fragment2).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
    	// parseInt throws if the static type string is null or not numeric. These fields also set
    	// the state that onDetailsItemSelected relies on.
    	eventtype = Integer.parseInt(SowDetailsF.mEventType);
    	getMenuInflater().inflate(R.menu.detailsmenu, menu);
        ts = getIntent().getStringExtra("ts");
        // Edit is shown only when ts is "1"; delete also for herd entry events
		if ((!"1".equals(ts)) && (eventtype != 1)) {
	        menu.getItem(0).setVisible(false); //edit
	        menu.getItem(1).setVisible(false); //delete
        }
        else {
			if ("1".equals(ts)) {
		        menu.getItem(0).setVisible(true); //edit
			}
			else {
		        menu.getItem(0).setVisible(false); //edit
			}
	        menu.getItem(1).setVisible(true); //delete
        }
        return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Create new intent to go back to parent activity
            Intent intent = new Intent(this, GWA.class);
            // Flag that clears any activities on top of it
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        int id = item.getItemId();

        switch (id) {
        case R.id.edit:
        	OpenEditActivity();  
        	finish();
        	return true;
        case R.id.delete: {
        		DeleteDialogF.newInstance(1).show(getFragmentManager(), "dialog");
            	return true;
        }
        }
    	return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetailsItemSelected() {
    	// Same test that makes the edit or delete items visible, so tapping the details opens the
    	// editor only for editable events.
    	if (("1".equals(ts)) || (eventtype == 1)) {
    		OpenEditActivity();
    		finish();
    	}
    }

    
    private void OpenEditActivity() {
        setProgressBarIndeterminateVisibility(true);
		Intent intent;
    	// Types above 1 go to SowNewA with the full event context; type 1 goes to AnimalA or
    	// AnimalEA depending on ts.
    	if (eventtype > 1) {
        		intent = new Intent (this, SowNewA.class);
			intent.putExtra("event_key", Long.parseLong(SowDetailsF.mEventKey));
			intent.putExtra("event_type", eventtype);
    		intent.putExtra("event_name", SowDetailsF.mEventName);
    		intent.putExtra("sow_id",SowListA. mSowID);
			intent.putExtra("sow_key", SowListA.mSowKey);
			intent.putExtra("sow_parity", SowListA.mParity);
			intent.putExtra("ts", 1);
			intent.putExtra("com_key", SowDetailsF.mComKey.longValue());
    	}
    	else {
        	if ("1".equals(ts))
        		intent = new Intent(this, AnimalA.class);
        	else
        		intent = new Intent (this, AnimalEA.class);
			intent.putExtra("event_key", Long.parseLong(SowDetailsF.mEventKey));
			intent.putExtra("sex", 2);
		}
		startActivity(intent);
    }

    public void doPositiveClick() {
		long cKey;
    	// A null combined key is passed to deleteEvent as 0.
    	if (SowDetailsF.mComKey != null)
    		cKey = SowDetailsF.mComKey.longValue();
    	else
    		cKey = 0;
		if (SowDetailsF.mEventType.equals("1")) { // Herd Entry
			// A count of 1 means the herd entry is the sow's only event, so it can be removed.
			if (GWA.mDbHelper.getEventCount(SowListA.mSowKey) > 1) {
				cs = new String("Herd Entry event cannot be deleted while this sow has other events.");
				makeCroutonStr(cs, 0);
				return;
			} else {
				GWA.mDbHelper.deleteEvent(SowListA.mSowKey, Long.parseLong(SowDetailsF.mEventKey), 
						cKey, SowDetailsF.mEventType, Integer.parseInt(SowListA.mParity));
				// Deleting the herd entry removes the sow itself, so the sow list is rebuilt and
				// its selection cleared here.
				if (!stats) {
					SowListF.tableAdapter = null;
					SowListF.tableAdapter = new SowListF.SowListAdapter(SowDetailsA.this);
					SowListF.tableFixHeaders.setAdapter(SowListF.tableAdapter);
					SowListA.m_id = "-1";
					SowListA.UpdateSowList();
					SowListA.sowRowCount = null;
				}
				Delete_Status = 2;
			}

		} else {
			GWA.mDbHelper.deleteEvent(SowListA.mSowKey, Long.parseLong(SowDetailsF.mEventKey), 
					cKey, SowDetailsF.mEventType, Integer.parseInt(SowListA.mParity));
			Delete_Status = 1;
		}
	    finish();
		
	}
	
	public void doNegativeClick() {
		
	}

	@Override
    protected void onPause() { 
        super.onPause();
        // Runs after finish() from doPositiveClick; resetting the status to 0 stops a later pause
        // from repeating the refresh.
        if (Delete_Status > 0) {
    		if (Delete_Status == 1) {
    			if (!stats) {
    				SowListF.tableAdapter = null;
    				SowListF.tableAdapter = new SowListF.SowListAdapter(SowDetailsA.this);
    				SowListF.tableFixHeaders.setAdapter(SowListF.tableAdapter);
                    // The sow list is reloaded only when a filter is active.
                    if (SowListA.setFilter)
                    	SowListA.UpdateSowList();
    			}
    		}

    		if (!stats)
	    		SowListF.tableFixHeaders.scrollTo(0, SowListA.LastRowPosition);
            SowEventsF.tableAdapter = null;
            SowEventsF.tableAdapter = new SowEventsF.EventListAdapter(SowDetailsA.this);
            SowEventsF.tableFixHeaders.setAdapter(SowEventsF.tableAdapter);
		    // Scrolling by Integer.MAX_VALUE moves the rebuilt events list to its last row.
		    SowEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
    		Delete_Status = 0;
		}
    }

	public void makeCroutonStr(CharSequence cs2, int stat) {
		Style theStyle = null;
		
		// 0 shows an alert, 1 a confirmation and 2 an info message.
		switch(stat) {
		case 0: theStyle = Style.ALERT;
				break;
		case 1: theStyle = Style.CONFIRM;
				break;
		case 2: theStyle = Style.INFO;
		}
		Crouton.makeText(this, cs2, theStyle).show();
	}
	
}
