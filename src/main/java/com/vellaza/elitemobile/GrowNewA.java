package com.vellaza.elitemobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * An activity that hosts a {@link GrowNewF} for entering a new grower
 * event or editing an existing one.
 */

public class GrowNewA extends Activity	 {
	// Reference to this activity
	private static Activity myActivity;

	// Used to recover device orientation
	private int rotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept static so the crouton helpers can reach the current instance.
		myActivity = this;
		// Dynamically resize this page's width if the device
		// is large enough (diagonal >= 7)
		if (GWA.diagonal >= 7.) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			float screenwidth = (metrics.widthPixels / GWA.density);
			Integer newWidth;
			if (screenwidth <= 360) {
				newWidth = Math.round(screenwidth * GWA.density);
			} else if (screenwidth <= 640) {
				newWidth = Math.round(420 * GWA.density);
			} else {
				newWidth = Math.round(500 * GWA.density);
			}
			// Adjust page width
			getWindow().setLayout(newWidth, LayoutParams.WRAP_CONTENT);
		}
		setContentView(R.layout.grow_new_a);
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Adjust the navigation bar on Android 10 and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			// Let the window draw the system bar backgrounds
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Adjust color for navigation bar if device is in landscape (2) mode
			if(getResources().getConfiguration().orientation == 2) {
				rotation = 1;
			} else {
				rotation = 0;	
			}
			// Make the navigation bar transparent in landscape
			if (rotation > 0) {
				// The two-argument getColor needs API 23, which the Android 10 check already
				// covers.
				getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, 
						myActivity.getTheme()));
			}	
		}
		// Savedinstancestate is non-null when there is fragment state
		// saved from previous configurations of this activity
		// (e.g. when rotating the screen from portrait to landscape).
		// In this case, the fragment will automatically be re-added
		// to its container so we don't need to manually add it.
		if (savedInstanceState == null) { 
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
			Bundle arguments = new Bundle();
			// New entries arrive without a key and get 0; the extras must be put as long and int,
			// or these reads fall back to 0.
			arguments.putLong("event_key",
					getIntent().getLongExtra("event_key", 0));
			arguments.putInt("event_type",
					getIntent().getIntExtra("event_type", 0));
			arguments.putString("event_name",
					getIntent().getStringExtra("event_name"));	
			GrowNewF fragment = new GrowNewF();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction()
			.add(R.id.grow_new, fragment)
			.commit();
		}
		// Set the title of this card based on the event name
		setTitle(GrowEventsA.mEventName);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.newmenu, menu);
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
		if (i == R.id.save) {
			// Check and save data when on the new screen
			GrowNewF.saveState();	
			// The screen closes only when saveState set the saved flag; GrowEventsA then rebuilds
			// its list and clears the flag.
			if (GrowNewF.saved > 0) {
				finish();
			}
		} else if (i == R.id.today) {
			// Create value for today's date
			GWA.currentTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, 
					GWA.maxTime.month, GWA.maxTime.year);
			GrowNewF.SetDate(GWA.currentTime.year, GWA.currentTime.month, GWA.currentTime.monthDay);
			return true;				
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		// When the activity is destroyed, clear its croutons
		Crouton.clearCroutonsForActivity(this);	
		super.onDestroy();
	}
	
	// Make popup crouton with contextual warnings
	public static void  makeCrouton(int messageID) {
		Crouton.makeText(myActivity, messageID, Style.ALERT).show(); 
	}
	
	// Allow passing an actual string to be displayed
	public static void makeCroutonStr(CharSequence message) {
		Crouton.makeText(myActivity, message, Style.ALERT).show(); 	
	}
}
