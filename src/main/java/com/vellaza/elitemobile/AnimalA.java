/*
 * Hosts an AnimalF form for entering a new sow or boar, passing it the event key and sex from the
 * launching intent, and narrows the window on large screens. A tag reader listener puts each
 * scanned tag into AnimalF's electronic ID field unless an animal of the same sex already has that
 * tag, in which case an alert is shown instead. Menu actions save through AnimalF or set one of
 * three dates to the day before GWA.maxTime. After a save, onPause refreshes the sow or boar list
 * and event tables, or sets flags for the three-pane layout. The static helpers rely on the
 * activity reference set in onCreate.
 */
package com.vellaza.elitemobile;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class AnimalA extends Activity {

	private Agrident_LF lfReader = null;

	/**
	 * Set to 1 by other screens when the sow or boar list must be rebuilt after a save; onPause
	 * clears it.
	 */
	public static int New_Event;
	/**
	 * Selects the date that the "today" action sets: 0 for AnimalF's SetDateA date, 1 for entry, 2
	 * for birth.
	 */
	public static int date_field;
	@SuppressLint("StaticFieldLeak")
	private static Activity activity;
	private int rotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		// Width in pixels depends on the screen width in dp. For example, at density 2 and 1200
		// px, dp is 600, which is within 640, so the width is round(2 × 420) = 840 px. Up to 360
		// dp, the full width is kept.
		if (GWA.diagonal >= 7.0) {
			// For at least 7 inch tablets resize activity
			float dp = getResources().getDisplayMetrics().widthPixels / GWA.density;
			int dpset;
			if (dp <= 360)
				dpset = Math.round(GWA.density * dp);
			else if (dp <= 640)
				dpset = Math.round(GWA.density * 420);
			else
				dpset = Math.round(GWA.density * 500);

			getWindow().setLayout( dpset,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		setContentView(R.layout.animal_a);
		setTitle(R.string.herd_entry);

		ActionBar actionBar = getActionBar();
		if(actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// In landscape on Android Q or later, the navigation bar is made transparent.
			rotation = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;
			if(rotation > 0)
				getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, activity.getTheme()));
		}

		// Adds the fragment only on a fresh start, because on recreation the fragment manager
		// restores the existing one and adding again would duplicate it. Missing extras default to
		// 0.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("event_key", getIntent().getLongExtra("event_key", 0));
			arguments.putInt("sex", getIntent().getIntExtra("sex", 0));

			AnimalF fragment = new AnimalF();
			fragment.setArguments(arguments);

			getFragmentManager().beginTransaction().add(R.id.animal_new, fragment).commit();
		}

		GWA.actForm = 4;

		lfReader = new Agrident_LF(this);
		lfReader.setListener(new Agrident_LF.RFIDEventListener() {
			@Override
			public void onTagRead(StringBuffer data) {
				final String tagString = data.toString();
				// The UI work is posted to the UI thread because it updates the ID field and shows
				// croutons. Empty reads are ignored.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (!tagString.equals("")) {
							Agrident_LF.beep();
							// Sex 2 is checked against sow tags; every other value is checked
							// against boar tags.
							if (AnimalF.mSex == 2) {
								// Tag already assigned to a sow, show a warning
								if (GWA.mDbHelper.getSowEIDCount(tagString) > 0) {
									makeCroutonStr(String.format(getString(R.string.animal_tag_in_use), "Sow", tagString), 0);
								} else {
									AnimalF.txtElID.setText(tagString);

								}
							} else {
								// Tag already assigned to a boar, show a warning
								if (GWA.mDbHelper.getBoarEIDCount(tagString) > 0) {
									makeCroutonStr(String.format(getString(R.string.animal_tag_in_use), "Boar", tagString), 0);
								} else {
									AnimalF.txtElID.setText(tagString);
								}

							}
						}
					}
				});
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.newmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation returns to GWA and clears the activities above it.
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		switch (item.getItemId()) {
		case R.id.save:
			// saveState sets AnimalF.saved above 0 on success; otherwise the form stays open.
			AnimalF.saveState();
			if(AnimalF.saved > 0)
				finish();
			break;
		case R.id.today:
			switch (date_field){
				case 0:
					// Sets midnight of the day before GWA.maxTime; for example, maxTime on day 15
					// gives day 14 of the same month and year.
					GWA.currentTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
					AnimalF.SetDateA(GWA.currentTime.year, GWA.currentTime.month, GWA.currentTime.monthDay);
					break;
				case 1:
					// The entry and birth dates change only when their checkbox is ticked; a
					// date_field outside 0 to 2 does nothing, but the item is still consumed.
					if(AnimalF.chkDateE.isChecked()) {
						AnimalF.entryTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
						AnimalF.SetDateE(AnimalF.entryTime.year, AnimalF.entryTime.month, AnimalF.entryTime.monthDay);
					}
					break;
				case 2:
					if(AnimalF.chkDateB.isChecked()) {
						AnimalF.birthTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
						AnimalF.SetDateB(AnimalF.birthTime.year, AnimalF.birthTime.month, AnimalF.birthTime.monthDay);
					}
					break;
			}
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs only after a successful save. saved is reset at the end so that a later pause does
		// not repeat the refresh.
		if(AnimalF.saved > 0 ) {
			if (!GWA.m3Pane) {
				// Rebuilds the list adapter from scratch and clears New_Event before asking the
				// list activity to update.
				if (New_Event == 1) {
					if (AnimalF.mSex==2) {
						SowListF.tableAdapter = null;
						SowListF.tableAdapter = new SowListF.SowListAdapter(this);
						SowListF.tableFixHeaders.setAdapter(SowListF.tableAdapter);
						New_Event=0;
						SowListA.UpdateSowList();
					} else {
						BoarListF.tableAdapter = null;
						BoarListF.tableAdapter = new BoarListF.BoarListAdapter(this);
						BoarListF.tableFixHeaders.setAdapter(BoarListF.tableAdapter);
						New_Event=0;
						BoarListA.UpdateBoarList();
					}
				}
				// saved == 2 also rebuilds the event table, and scrolling by Integer.MAX_VALUE
				// moves it to its last row.
				if (AnimalF.saved == 2) {
					if (AnimalF.mSex==2) {
						SowEventsF.tableAdapter = null;
						SowEventsF.tableAdapter = new SowEventsF.EventListAdapter(this);
						SowEventsF.tableFixHeaders.setAdapter(SowEventsF.tableAdapter);
						SowEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
					} else {
						BoarEventsF.tableAdapter = null;
						BoarEventsF.tableAdapter = new BoarEventsF.EventListAdapter(this);
						BoarEventsF.tableFixHeaders.setAdapter(BoarEventsF.tableAdapter);
						BoarEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
					}
				}

				if (AnimalF.mSex==2) {
					if (SowListA.LastRowPosition > 0)
						SowListF.tableFixHeaders.scrollTo(0, SowListA.LastRowPosition);
				} else {
					// Restores the list's previous scroll position if one was recorded.
					if (BoarListA.LastRowPosition > 0)
						BoarListF.tableFixHeaders.scrollTo(0, BoarListA.LastRowPosition);
				}
			} else {
				// In the three-pane layout, only a flag is raised for the list screen to act on.
				if (AnimalF.mSex==2)
					SowListA.NewSowEvent = 1;
				else
					BoarListA.NewBoarEvent = 1;
			}
			AnimalF.saved = 0;
		}
	}

	@Override
	protected void onDestroy() {
		// Croutons for this activity are cleared before it is torn down. The reader is then
		// released, and any failure is only logged.
		Crouton.clearCroutonsForActivity(this);
		super.onDestroy();
		try {
			if (lfReader != null)
				lfReader.finalize();
			lfReader = null;
		} catch (Throwable throwable) {

			throwable.printStackTrace();
		}
	}

	public static void makeCrouton(int message_id){
		Crouton.makeText(activity, message_id, Style.ALERT).show();
	}

	public static void makeCroutonStr(CharSequence message, int type){
		Style style = null;
		// type 0 shows an alert, 1 a confirmation and 2 an info style.
		switch(type) {
			case 0:
				style = Style.ALERT;
				break;
			case 1:
				style = Style.CONFIRM;
				break;
			case 2:
				style = Style.INFO;
				break;
		}
		Crouton.makeText(activity, message, style).show();
	}

	@SuppressLint("MissingSuperCall")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes F2 to open the reader's serial port; lfReader is set in onCreate before any key
		// can arrive.
		if (keyCode == KeyEvent.KEYCODE_F2) { // F2 starts a tag read on the reader
			lfReader.openSerialPort();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	public static void askToReplaceSowRFID(String eid) {
		// Passes 1 as the dialog's second argument, where AnimalEA passes 2, together with the
		// form's current sex.
		ReplaceSowEIDDialog replaceSowEID = ReplaceSowEIDDialog.newInstance(eid, 1, AnimalF.mSex);
		replaceSowEID.show(activity.getFragmentManager(), "dialog");
	}
}
