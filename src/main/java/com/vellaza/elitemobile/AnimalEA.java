/*
 * Hosts an AnimalEF form for entering an animal, following the same pattern as AnimalA. The window
 * is sized by screen width, and the fragment receives the event key and sex from the intent.
 * Scanned tags fill AnimalEF's ID field unless an animal of the same sex already has that tag. The
 * "today" action sets only the entry date. The first menu item is hidden when GWA.EntryDate is
 * positive. After a save, onPause refreshes the list and event tables unless SowDetailsA.stats is
 * set.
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

public class AnimalEA extends Activity {
	
	/**
	 * Set to 1 elsewhere when the sow or boar list needs rebuilding after a save; onPause resets
	 * it.
	 */
	public static int New_Event;
	public static int date_field;
	@SuppressLint("StaticFieldLeak")
	private static Activity activity;

	private static CharSequence message;
	private Agrident_LF lfReader = null;
	private int rotation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;

		// For example, at density 2 and 1500 px, dp is 750, which is above 640, so the width is
		// round(2 × 500) = 1000 px.
		if (GWA.diagonal >= 7.0) {
			// For at least 7 inch tablets resize activity
			float dp = getResources().getDisplayMetrics().widthPixels / GWA.density;
	        int dpset;
	        if (dp <= 360)
	        	dpset =	Math.round(GWA.density * dp);
	        else if (dp <= 640)
	        	dpset =	Math.round(GWA.density * 420);
	        else 
	        	dpset =	Math.round(GWA.density * 500);
			
			getWindow().setLayout( dpset,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		setContentView(R.layout.animal_e_a);
		setTitle(R.string.herd_entry);
		
		ActionBar actionBar = getActionBar();
		if(actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// On Q or later, landscape gets a transparent navigation bar.
			rotation = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? 1 : 0;
			if(rotation > 0)
				getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, activity.getTheme()));
		}

		// Skipped on recreation so that the restored fragment is not added a second time.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putLong("event_key", getIntent().getLongExtra("event_key", 0));
			arguments.putInt("sex", getIntent().getIntExtra("sex", 0));

			AnimalEF fragment = new AnimalEF();
			fragment.setArguments(arguments);

			getFragmentManager().beginTransaction()
			.add(R.id.animal_new, fragment).commit();
		}
		
		// Records this screen as form 3, where AnimalA uses 4.
		GWA.actForm = 3;

		lfReader = new Agrident_LF(this);
		lfReader.setListener(new Agrident_LF.RFIDEventListener() {
			@Override
			public void onTagRead(StringBuffer data) {
				final String tagString = data.toString();

				// Runs on the UI thread because it edits the ID field and shows croutons. Empty
				// tags are ignored.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (!tagString.equals("")) {
							Agrident_LF.beep();
							// Sex 2 uses the sow tag count, and every other value uses the boar
							// count.
							if (AnimalEF.mSex == 2) {
								// Tag already assigned to a sow, show a warning
								if (GWA.mDbHelper.getSowEIDCount(tagString) > 0) {
									makeCroutonStr(String.format(getString(R.string.animal_tag_in_use), "Sow", tagString), 0);
								} else {
									AnimalEF.txtElID.setText(tagString);

								}
							} else {
								// Tag already assigned to a boar, show a warning
								if (GWA.mDbHelper.getBoarEIDCount(tagString) > 0) {
									makeCroutonStr(String.format(getString(R.string.animal_tag_in_use), "Boar", tagString), 0);
								} else {
									AnimalEF.txtElID.setText(tagString);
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
	    // When GWA.EntryDate is positive, the first item of newmenu is hidden.
	    if(GWA.EntryDate > 0)
	    	menu.getItem(0).setVisible(false);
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
		switch (item.getItemId()) {
		case R.id.save:
			// finish runs only if saveState recorded a save by setting saved above 0.
			AnimalEF.saveState();
			if(AnimalEF.saved > 0)
				finish();
			break;
		case R.id.today:
			// Sets midnight of the day before GWA.maxTime, and only when the entry date box is
			// ticked. For example, maxTime day 10 gives day 9.
			if(AnimalEF.chkDateE.isChecked()) {
				AnimalEF.entryTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);			
				AnimalEF.SetDateE(AnimalEF.entryTime.year, AnimalEF.entryTime.month, AnimalEF.entryTime.monthDay);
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
		// After a save, and only when SowDetailsA.stats is false, the views are refreshed. saved
		// is reset either way, so the refresh is not repeated on later pauses.
		if(AnimalEF.saved > 0 ) {
			if(!SowDetailsA.stats) {
				if (!GWA.m3Pane) {
					if (New_Event == 1) {
						if (AnimalEF.mSex == 2) {
							SowListF.tableAdapter = null;
							SowListF.tableAdapter = new SowListF.SowListAdapter(this);
							SowListF.tableFixHeaders.setAdapter(SowListF.tableAdapter);
							New_Event = 0;
							SowListA.UpdateSowList();
						} else {
							BoarListF.tableAdapter = null;
							BoarListF.tableAdapter = new BoarListF.BoarListAdapter(this);
							BoarListF.tableFixHeaders.setAdapter(BoarListF.tableAdapter);
							New_Event = 0;
							BoarListA.UpdateBoarList();
						}
					}
					// Unlike AnimalA, the event table is always rebuilt here and then scrolled to
					// its end.
					if (AnimalEF.mSex == 2) {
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
					// Restores the list scroll position if a positive one was saved.
					if (AnimalEF.mSex == 2) {
						if (SowListA.LastRowPosition > 0)
							SowListF.tableFixHeaders.scrollTo(0, SowListA.LastRowPosition);
					} else {
						if (BoarListA.LastRowPosition > 0)
							BoarListF.tableFixHeaders.scrollTo(0, BoarListA.LastRowPosition);
					}
				} else {
					// In the three-pane layout, only a flag is set for the list screen.
					if (AnimalEF.mSex == 2)
						SowListA.NewSowEvent = 1;
					else
						BoarListA.NewBoarEvent = 1;
				}
			}
			AnimalEF.saved = 0;
		}
	}

	@Override
	protected void onDestroy() {
		// Croutons are cleared first. The reader is then released, and any exception is only
		// printed.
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
		// 0 shows an alert, 1 a confirmation and 2 an info style.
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
		// F2 opens the reader's serial port and is consumed; other keys take the default handling.
		if (keyCode == KeyEvent.KEYCODE_F2) { // F2 starts a tag read on the reader
			lfReader.openSerialPort();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public static void askToReplaceSowRFID(String eid) {
		// The dialog receives the tag, 2 (AnimalA passes 1) and the form's current sex.
		ReplaceSowEIDDialog replaceSowEID = ReplaceSowEIDDialog.newInstance(eid, 2, AnimalEF.mSex);
		replaceSowEID.show(activity.getFragmentManager(), "dialog");
	}
	
}
