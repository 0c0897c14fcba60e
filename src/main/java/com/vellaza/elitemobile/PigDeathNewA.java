/*
 * Hosts PigDeathNewF, the editor for one piglet death. On screens with a diagonal of 7 or more it
 * narrows the window. The menu sets today's date, deletes, or saves. Save calls the static
 * PigDeathNewF.saveState and closes only when PigDeathNewF.saved is positive. Delete opens
 * DeleteDialogPigDeath, whose positive answer reaches doPositiveClick; that removes the record
 * PigDeathNewF.mEventKey and rebuilds PigDeathF's table before finishing. The static myActivity
 * lets the static notification helpers show messages on this screen.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class PigDeathNewA extends Activity {

	/**
	 * Set in onCreate; the static notification methods use it, so they need an activity created
	 * first.
	 */
	private static Activity myActivity;
	private InputMethodManager inputManager;
	private int rotation;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myActivity = this;
        
        // Example: 1280 px at density 2 is 640 dp, which gets a 420 dp window, i.e. 840 px.
        float w = getResources().getDisplayMetrics().widthPixels;
        w = w / GWA.density;  // convert pixels to dp

        if  (GWA.diagonal >= 7) {        	
        	final int windowSize;
        	
			// Up to 360 dp the window keeps the full width; up to 640 dp it is 420 dp; wider
			// screens get 500 dp.
			if (w <= 360) {
				windowSize = Math.round(GWA.density * w);
			} else if (w <= 640) {
				windowSize = Math.round(GWA.density * 420);
			} else {
				windowSize = Math.round(GWA.density * 500);
			}
			getWindow().setLayout(windowSize, LayoutParams.WRAP_CONTENT);
        } 
        
        setContentView(R.layout.pig_death_new_a);
        
        inputManager = (InputMethodManager) PigDeathNewA.this.getSystemService(Context.INPUT_METHOD_SERVICE);

		ActionBar actionBar = getActionBar();
		if(null != actionBar){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
            // From API 29 on, the navigation bar turns transparent, but only in landscape.
            if (Build.VERSION.SDK_INT >= 29) {  
		getWindow().addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			rotation = 1;
		} else { // ORIENTATION_PORTRAIT
			rotation = 0;
		}
		if (rotation > 0) {
			getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, myActivity.getTheme()));
		}
		}
		
		// Only on first creation; a recreated activity gets its fragment back from the fragment
		// manager.
		if (savedInstanceState == null) {
			// During initial setup, plug in the details fragment.
        	PigDeathNewF pigDeathNewF = new PigDeathNewF();

			getFragmentManager().beginTransaction().add(R.id.pig_death_new, pigDeathNewF).commit();
		}
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		super.onCreateOptionsMenu(menu);
			setTitle(R.string.pig_deaths);
		
		getMenuInflater().inflate(R.menu.pigdeathnew, menu);
        return true;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
	            // app icon in action bar clicked; go home
	            Intent intent = new Intent(this, GWA.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            return true;
		case R.id.delete:
			DeleteDialogPigDeath.newInstance().show(getFragmentManager(), "dialog");
			
			return true;
		case R.id.today:
			// Takes the day before GWA.maxTime's day at midnight, e.g. a maxTime of 15 March gives
			// 14 March.
			GWA.currentTime.set(0 /*sec*/,0 /*min*/,0 /*hr*/,GWA.maxTime.monthDay-1,GWA.maxTime.month,GWA.maxTime.year);
			PigDeathNewF.SetDate(GWA.currentTime.year, GWA.currentTime.month, GWA.currentTime.monthDay);
			return true;
		case R.id.save:
			PigDeathNewF.saveState();
			// A result of zero or less keeps the editor open so the input can be corrected.
			if (PigDeathNewF.saved > 0) {
				View currentFocus = myActivity.getCurrentFocus();
				// With no focused view a fresh View is used, so the hide call still has a view to
				// ask for a token.
				if (currentFocus == null) {
					currentFocus = new View(myActivity);
				}
				inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				finish();
			} 
			
				return true;
			default:
			return super.onOptionsItemSelected(item);
		}

	}

	public void doNegativeClick() {
	}
	
	public void doPositiveClick() {
	
	    // The list behind this screen is rebuilt right after the delete so its count and title
	    // match the database before finishing.
	    GWA.mDbHelper.deletePDEvent(PigDeathNewF.mEventKey);
	    PigDeathF.tableAdapter = null;
	    PigDeathF.tableAdapter = new PigDeathF.EventListAdapter(this);
	    PigDeathF.tableFixHeaders.setAdapter(PigDeathF.tableAdapter);

		if (PigDeathF.rowCount > 0) {
			PigDeathA.pigRowCount = String.valueOf(PigDeathF.rowCount);
			setTitle("Piglet Deaths   [ " + PigDeathA.pigRowCount + " records ]");
		} else {
			setTitle("Piglet Deaths not found");
		}

		
		finish();
	}
	
    @Override
    protected void onDestroy() {
        // Removes any pending notifications so none is shown on this activity after it is
        // destroyed.
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();
    }
    
	// CROUTON - Notifications - START
	public static void makeCrouton(int id) {
		Crouton.makeText(myActivity, id, Style.ALERT).show(); 
	}

	public static void makeCroutonStr(CharSequence text, int alertLevel) {
		Style style;
		// Levels 0 to 2 select alert, confirm or info; other values pass a null style.
		switch(alertLevel) {
			case 0:
				style = Style.ALERT;
				break;
			case 1:
				style = Style.CONFIRM;
				break;
			case 2:
				style = Style.INFO;
				break;
				default:
					style = null;
					break;
		}
		Crouton.makeText(myActivity, text, style).show(); 
	}
	// CROUTON - Notifications - END
}
