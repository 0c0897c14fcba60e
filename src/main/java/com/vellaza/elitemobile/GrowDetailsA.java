/*
 * Hosts GrowDetailsF, which shows one grow event, and handles the action bar: up to the main
 * screen, edit and delete. The event's identity comes in as intent extras on first creation, but
 * editing and deleting read its key, type, stages, locations and pig count from GrowDetailsF's
 * static fields. A confirmed delete removes the event, reverses its effect on grower pig counts,
 * and sets a flag so onPause rebuilds GrowEventsF's table.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class GrowDetailsA extends Activity implements GrowDetailsF.Callbacks {
	
	/**
	 * Set to 1 only by doPositiveClick; onPause checks it to rebuild the event table and then
	 * resets it to 0.
	 */
	private int Delete_Status = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be requested before setContentView; it lets OpenEditActivity show the indeterminate
		// progress indicator.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.grow_details_a);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			
			Bundle bundle = new Bundle();
			bundle.putString("event_key", getIntent().getStringExtra("event_key"));
			bundle.putString("event_type", getIntent().getStringExtra("event_type"));
			bundle.putString("event_date", getIntent().getStringExtra("event_date"));
			bundle.putString("event_name", getIntent().getStringExtra("event_name"));

			GrowDetailsF fragment = new GrowDetailsF();
			fragment.setArguments(bundle);
			
			getFragmentManager().beginTransaction()
			.add(R.id.grow_details_p, fragment)
			.commit();	
		}
		
		// The title comes from GrowEventsA's static field, not from the event_name extra.
		setTitle(GrowEventsA.mEventName);
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.detailsmenu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	if (item.getItemId() == android.R.id.home) {

            // CLEAR_TOP returns to an existing GWA instance by closing the activities above it,
            // instead of stacking another copy.
            Intent home = new Intent(this, GWA.class);
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);                        
            return true;
    	}
    	switch (item.getItemId()) {
        case R.id.edit:
            // The editor is opened and this screen finished, so going back from the editor does
            // not return here.
            OpenEditActivity(); 
            finish();
            return true;
            
        case R.id.delete:
        	
        	DeleteDialogG ddial = DeleteDialogG.newInstance(1);
        	ddial.show(getFragmentManager(), "dialog");
        	
            return true;
            
        default:
            return super.onOptionsItemSelected(item);
    	}
    }
    
	/**
	 * Callback from GrowDetailsF; it behaves the same as the Edit menu item.
	 */
	public void onDetailsItemSelected() {

		OpenEditActivity();
		finish();
	}
	
	private void OpenEditActivity() {
		
		setProgressBarIndeterminateVisibility(true);
		
		Intent mGEInfo = new Intent(GrowDetailsA.this, GrowNewA.class);
		// Key and type are held as strings and parsed here; a non-numeric value makes parseLong or
		// parseInt throw NumberFormatException.
		mGEInfo.putExtra("event_key", Long.parseLong(GrowDetailsF.mEventKey));
		mGEInfo.putExtra("event_type", Integer.parseInt(GrowDetailsF.mEventType));
		mGEInfo.putExtra("event_name", GrowDetailsF.mEventName);
		
		startActivity(mGEInfo);	
	}
	
	public void doPositiveClick() {
		
		GWA.mDbHelper.deleteGEvent(Long.parseLong(GrowDetailsF.mEventKey), GrowDetailsF.mEventType);
		
		Integer mEvtype = Integer.parseInt(GrowDetailsF.mEventType);
		// Passing the negated pig count reverses the event's movement: an event that moved 12 pigs
		// is undone with -12.
		GWA.mDbHelper.updateGrowerPigs(mEvtype, GrowDetailsF.mFromstage, GrowDetailsF.mFromloc, GrowDetailsF.mTostage, GrowDetailsF.mToloc, -GrowDetailsF.mNopigs);
		
		Delete_Status = 1;
		finish();
	}
	
	public void doNegativeClick() {
		
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
 
  	    if(Delete_Status == 1) {
	    	
  	    	GrowEventsF.tableAdapter = null;
  	    	// A new adapter replaces the old one, so the table is rebuilt after the delete.
  	    	GrowEventsF.tableAdapter = new GrowEventsF.EventListAdapter(this);
  	    	GrowEventsF.tableFixHeaders.setAdapter(GrowEventsF.tableAdapter);

  	    	// Scrolling by Integer.MAX_VALUE moves the table down to its last row.
  	    	GrowEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);

	    	Delete_Status = 0;
  	    }
	}
	
	public void makeCroutonStr(CharSequence mString, int style) {

        Crouton cr;
        Style cStyle = null;

        // Maps 0, 1 and 2 to Crouton's ALERT, CONFIRM and INFO styles.
        switch (style) {

            case 0:
                cStyle = Style.ALERT;
                break;
            case 1:
                cStyle = Style.CONFIRM;
                break;
            case 2:
                cStyle = Style.INFO;
                break;
        }

        cr = Crouton.makeText(this, mString, cStyle);
        cr.show();
    }
	
}
