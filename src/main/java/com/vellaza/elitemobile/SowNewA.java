/*
 * Hosts the SowNewF entry form in a window narrowed on larger screens and connects an Agrident_LF
 * tag reader to it. On first creation the launching intent's extras are copied into the fragment's
 * arguments. Each non-empty tag read beeps and goes to SowListA.getSireEID on the UI thread.
 * Saving through the menu or doPositiveClick closes the screen only when SowNewF.saved becomes
 * positive; onPause then consumes that flag to refresh the sow events table or mark SowListA. The
 * static activity field, set in onCreate, is what the static crouton helpers and the tag listener
 * draw on.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SowNewA extends Activity {
	/**
	 * Static reference to the latest created instance; makeCrouton, makeCroutonStr and the tag
	 * callback use it.
	 */
	public static Activity activity;
	private Agrident_LF lfReader = null;
	public static int New_Event;
	private int rotation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;
		
		// On screens of 7 or more, the window width follows the screen width in dp. Example: 1080
		// px at density 2 is 540 dp, which falls in the second band, so W = round(420 × 2) = 840
		// px. At 360 dp or less the full width is kept, and above 640 dp it is capped at 500 dp.
		if (GWA.diagonal >= 7){
        	float wInDp = getResources().getDisplayMetrics().widthPixels / GWA.density;
        	int W;	
        	if (wInDp <= 360){
            	W = Math.round(wInDp * GWA.density);
            }else if (wInDp <= 640){
            	W = Math.round(420 * GWA.density);
            }else{
            	W = Math.round(500 * GWA.density);
        	}	
        	
            getWindow().setLayout(W, LayoutParams.WRAP_CONTENT);
        }
		
		setContentView(R.layout.sow_new_a);
		
		setTitle(SowListA.mSowID + "  "  + SowListA.mEventName);
		ActionBar actionBar = getActionBar();
        if (actionBar != null) 
        	actionBar.setDisplayHomeAsUpEnabled(true);
        
        // On API 29 and up the window draws its own system bar background, and the navigation bar
        // is made transparent only in landscape.
        if (Build.VERSION.SDK_INT >= 29){
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        		rotation = 1;
        	else
        		rotation = 0;
        	
        	if (rotation > 0)
        		getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, activity.getTheme()));
        }
	        
		// The fragment is added only on a fresh start, because after recreation the
		// FragmentManager restores it and adding it again would stack a second copy. Missing
		// numeric extras become 0, and missing string extras become null.
		if (savedInstanceState == null) {  			
 		    Bundle arguments = new Bundle();
 		    arguments.putLong("event_key", getIntent().getLongExtra("event_key", 0));
 		    arguments.putInt("event_type", getIntent().getIntExtra("event_type", 0));
 		    arguments.putInt("ts", getIntent().getIntExtra("ts", 0));
 		    arguments.putString("sow_key", getIntent().getStringExtra("sow_key"));
 		    arguments.putString("sow_id", getIntent().getStringExtra("sow_id"));
 		    arguments.putString("sow_parity", getIntent().getStringExtra("sow_parity"));
 		    arguments.putString("event_name", getIntent().getStringExtra("event_name"));
		    arguments.putLong("com_key", getIntent().getLongExtra("com_key", 0));
 		    
 		    SowNewF fragment = new SowNewF();
 		    fragment.setArguments(arguments);
 		    getFragmentManager().beginTransaction().add(R.id.sow_new, fragment).commit();
        }
		
		lfReader = new Agrident_LF(this);
	 	
	 	lfReader.setListener(new Agrident_LF.RFIDEventListener() {
	 		@Override
	        public void onTagRead(final StringBuffer buffer) {
	        	final String tagString = buffer.toString();
	        	// runOnUiThread runs at once when already on the main thread and otherwise posts
	        	// the work there. Empty reads are dropped without a beep.
	        	activity.runOnUiThread(new Runnable() {
	        		public void run() { 
	        			if (!tagString.equals("")) {
	        				Agrident_LF.beep();
	        				SowListA.getSireEID(tagString);    				
	        			}
	        		}
        		});
	        }
	 	});
	 	
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.newmenu, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The home/up button returns to GWA, clearing any activities stacked above it in the task.
		if (item.getItemId() == android.R.id.home) {
			// This ID represents the Home or Up button. 
			Intent i = new Intent(this, GWA.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);  
	    	return true;							        	    
	    }
		
		switch (item.getItemId()) {
			case R.id.save:
				// If saveState leaves saved at 0, the form stays open so the user can correct it.
				// The break then passes the item on to the superclass.
				SowNewF.saveState();
				if (SowNewF.saved > 0){	
					finish();
				}
				break;
			case R.id.today:
				// Sets currentTime to midnight with a day of month one less than maxTime's, then
				// hands its year, month and day fields to the form.
				GWA.currentTime.set(0, 0, 0,GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
				SowNewF.SetDate(GWA.currentTime.year, GWA.currentTime.month, GWA.currentTime.monthDay);
				return true;
		}
        return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
			// Acts only after a successful save, and resets saved so that later pauses do not
			// rebuild the table again. In single-pane mode the events table gets a fresh adapter
			// and scrolls by Integer.MAX_VALUE, which brings it to its end. In three-pane mode
			// NewSowEvent is set to 2 instead.
			if (SowNewF.saved > 0){
			    SowNewF.saved = 0;
			    if (!GWA.m3Pane){
			    	SowEventsF.tableAdapter = null;
			    	SowEventsF.tableAdapter = new SowEventsF.EventListAdapter(this);
			    	SowEventsF.tableFixHeaders.setAdapter(SowEventsF.tableAdapter);
			    	SowEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
			    }else{
			    	SowListA.NewSowEvent = 2;
			    }		    
		    }
	}
	
	@Override
    protected void onDestroy(){
		BoarListA.act_source = 0;
    	Crouton.clearCroutonsForActivity(this); 
		super.onDestroy();
		// finalize is declared to throw Throwable, hence the broad catch. The field is nulled
		// afterwards so the reader is not used again.
		try {
			if (lfReader != null)
				lfReader.finalize();
			lfReader = null;
		} catch (Throwable e) {
			e.printStackTrace();
		} 
	}
	
	public static void makeCrouton(int cMessage){
		Style croutonStyle;
    	croutonStyle = Style.ALERT;
    	Crouton.makeText(activity, cMessage, croutonStyle).show();   	
    }
    
    /**
     * Style 0 maps to ALERT, 1 to CONFIRM and 2 to INFO.
     */
    public static void makeCroutonStr(CharSequence croutonMessage, int style) {
    	Style croutonStyle = null;
    	switch (style) {
			case 0:
	    		croutonStyle = Style.ALERT;
				break;
			case 1:
	            croutonStyle = Style.CONFIRM;
	            break;
			case 2:
	            croutonStyle = Style.INFO;
				break;
    	}
    	Crouton.makeText(activity, croutonMessage, croutonStyle).show();
    }
    
    /**
     * Same save-then-close rule as the save menu item.
     */
    public void doPositiveClick(){
    	SowNewF.saveState();
    	if (SowNewF.saved > 0){
    		finish();
    	}
    }

    public void doNegativeClick() {
    	finish(); 
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// F2 opens the reader's serial port and consumes the event. lfReader is always
		// set in onCreate before keys arrive.
		if (keyCode == KeyEvent.KEYCODE_F2){
			lfReader.openSerialPort();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
  
}
