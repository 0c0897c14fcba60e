/*
 * Hosts a BoarNewF form for entering a new event for a boar, titled with the boar ID and event
 * name from BoarListA. On first creation it copies the intent extras into the fragment's
 * arguments; the menu then saves through BoarNewF's static state or sets the date. After a
 * successful save, onPause rebuilds the static tables in BoarListF and BoarEventsF in single-pane
 * mode, or raises BoarListA.NewBoarEvent in multi-pane mode. A static activity reference lets
 * other code show Crouton messages here.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/* A {@link android.app.Activity} which includes a fragment containing a form.

 * This activity is mostly just a 'shell' activity containing nothing more than
 * a {@link BoarNewF} for entering a new boar event. */
public class BoarNewA extends Activity {
	/**
	 * When this is 1 at save time, onPause also rebuilds the boar list and then resets it to 0.
	 */
	@SuppressWarnings({ "unused" })
	public static int New_Event;
	/**
	 * Points at the most recently created instance; both makeCrouton helpers use it.
	 */
	private static Activity myActivity;
	private int rotation;  // for nbar hide
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myActivity = this;
		
		// adjust width on larger screens
		if (GWA.diagonal >= 7) {
		    DisplayMetrics dm = getResources().getDisplayMetrics();
		    // Converts the pixel width to dp. Above 640dp the window is 500dp wide, above 360dp it
		    // is 420dp, and otherwise it keeps the full width; e.g. 1600px at density 2 is 800dp,
		    // giving 1000px.
		    float tempdp = dm.widthPixels / GWA.density;
		    int width = (tempdp > 640) ?  Math.round(500 * GWA.density) 
		    		  : (tempdp > 360) ? Math.round(420 * GWA.density)
		    		  : Math.round(tempdp * GWA.density);
		    getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		
		// set the content view to use boar_new_a.xml layout
		setContentView(R.layout.boar_new_a);
		
		// set title
		setTitle(BoarListA.mBoarID + "  " + BoarListA.mEventName);
		// set action bar back arrow
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		// On API 29 and later, the navigation bar is made transparent in landscape.
		if (Build.VERSION.SDK_INT >= 29) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        		rotation = 1;
        	} else {
        		rotation = 0;
        	}		
			if (rotation > 0) {
				getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, myActivity.getTheme()));
			}	
		}
		
		// (Also) Create fragment passing arguments from intent
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("event_key",
					getIntent().getLongExtra("event_key", 0));
			arguments.putInt("event_type",
					getIntent().getIntExtra("event_type", 0));
			arguments.putInt("ts", getIntent().getIntExtra("ts", 0));
			arguments.putString("boar_key",
					getIntent().getStringExtra("boar_key"));
			arguments.putString("boar_id",
					getIntent().getStringExtra("boar_id"));
			arguments.putString("event_name",
					getIntent().getStringExtra("event_name"));
			arguments.putLong("com_key",
					getIntent().getLongExtra("com_key", 0));

			BoarNewF boarFragment = new BoarNewF();
			boarFragment.setArguments(arguments);
			getFragmentManager().beginTransaction().add(R.id.boar_new, boarFragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.newmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// respond to menu item selection
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			return true;
		}
		switch (item.getItemId()) {
		case R.id.save:
			// The activity closes only if saveState marked the event as saved.
			BoarNewF.saveState();
			if (BoarNewF.saved > 0) {
				finish();
			}
			return super.onOptionsItemSelected(item);
		case R.id.today:
			// Sets currentTime to midnight of the day before maxTime's day, then pushes that date
			// into the form.
			GWA.currentTime.set(0, 0, 0, 
					GWA.maxTime.monthDay - 1, 
					GWA.maxTime.month,
					GWA.maxTime.year);
			BoarNewF.SetDate(GWA.currentTime.year, 
					GWA.currentTime.month,
					GWA.currentTime.monthDay);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// saved is reset first so a later pause does not refresh again.
		if (BoarNewF.saved > 0) {
			BoarNewF.saved = 0;
			if (!GWA.m3Pane) { // single pane refresh
				if (New_Event == 1) {
					BoarListF.tableAdapter = null;
					BoarListF.tableAdapter = new BoarListF.BoarListAdapter(this);
					BoarListF.tableFixHeaders.setAdapter(BoarListF.tableAdapter);
					New_Event = 0;
					if (BoarListA.setFilter) {
						BoarListA.UpdateBoarList();
					}
				}
				BoarEventsF.tableAdapter = null;
				BoarEventsF.tableAdapter = new BoarEventsF.EventListAdapter(this);
				BoarEventsF.tableFixHeaders.setAdapter(BoarEventsF.tableAdapter);
				BoarEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
				// Restores the list's earlier scroll position when one was recorded.
				if (BoarListA.LastRowPosition > 0) {
					BoarListF.tableFixHeaders.scrollTo(0, BoarListA.LastRowPosition);
				}
			} else { // multi pane update
				BoarListA.NewBoarEvent = 1;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		Crouton.clearCroutonsForActivity(this);
		super.onDestroy();
	}
	
	public static void makeCrouton(int message) {
		Crouton.makeText(myActivity, message, Style.ALERT).show();
	}

	/**
	 * Style codes: 0 is alert, 1 is confirm, 2 is info; any other code passes a null style.
	 */
	public static void makeCroutonStr(CharSequence message, int styleVal) {
		Style style;
		switch (styleVal) {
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
		}
		Crouton.makeText(myActivity, message, style).show();
	}

}
