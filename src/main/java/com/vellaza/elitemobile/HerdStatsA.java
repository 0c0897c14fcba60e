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

/**
 * An activity representing a table of Herd Stats. Touching a row leads
 * to a {@link StatsDetailsA} representing the row details.
 * <p>
 * The progress bar displayed on this activity indicates database processing and
 * transitions between screens.
 */

public class HerdStatsA extends Activity implements HerdStatsF.Callbacks {
	// SetHFilter is used to determine if a stats filter is on / off
	public static boolean setHFilter;
	/**
	 * These filter fields are static and reset in every onCreate.
	 */
	public static String mParityFilter;
	public static String mParityText;
	public static int mHBreed;
	public static int mHBatch;
	public static int mHLoc;
	public static int mRowID;
	public static String mCount;
	public static String mTitle;
	private static Activity myActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enable the indeterminate progress indicator
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		myActivity = this;
		setContentView(R.layout.herd_stats_a);
		// Show the Up button
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// Add the stats fragment on first creation
		if (savedInstanceState == null) {
			HerdStatsF fragment = new HerdStatsF();
			getFragmentManager().beginTransaction()
			.add(R.id.herd_stats, fragment)
			.commit();
		}
		// Every creation, including after rotation, starts unfiltered and clears both DbAdapter
		// filters.
		setHFilter = false;
		mParityText = "  All Parities";
		mParityFilter = "";
		mHLoc = -1;
		mHBatch = -1;
		mHBreed = 70;
		DbAdapter.H_Filter = "";
		DbAdapter.oldFilter = "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.listmenu_stats, menu);
		// Hide the first menu item
		MenuItem item = menu.getItem(0);
		item.setVisible(false);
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
		if (item.getItemId() == R.id.filter) {		
			// Start the filter dialog if there are sows to filter
			if (GWA.avgGest > 0) {
				FilterDialogHF.newInstance(R.string.filter_dialog_title).show(getFragmentManager(), "dialog");
			} else {
				// Provide popup hint
				makeCroutonStr(getString(R.string.e_sow_filtering), 1);
			}		
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the filter chosen in the filter dialog in DbAdapter and
	 * refreshes the tables if the filter changed.
	 */
	public void doSetFilter(String string) {
		DbAdapter.H_Filter = string;
		// Set the Filter flag indicator
		if (string.length() > 0) {
			setHFilter = true;
		} else {
			if (setHFilter) {
				setHFilter = false;
			}
		}
		// Refresh list if a filter criterion changed
		if (!DbAdapter.H_Filter.equals(DbAdapter.oldFilter)) {
			// Toggle filter flag icon
			// Show the filter choices that were made
			invalidateOptionsMenu();
			RefreshTables();
			// Set oldfilter to current selection
			DbAdapter.oldFilter = DbAdapter.H_Filter;
		}
		// Turn off the progress bar
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * This function is called when the dialog from the FilterDialog class, 
	 * oncancel is clicked.  Could be refactored and combined with doSetFilter
	 */
	public void doCancelFilter() {
		// Cancelling clears the filter, and tables are refreshed only if a filter was on.
		DbAdapter.H_Filter = "";
		if (setHFilter) {
			setHFilter = false;
			// Refresh list if a filter criterion changed
			if (!DbAdapter.H_Filter.equals(DbAdapter.oldFilter)) {
				// Toggle filter flag icon
				// Show the filter choices that were made
				invalidateOptionsMenu();	
				RefreshTables();
				// Set oldfilter to current selection
				DbAdapter.oldFilter = DbAdapter.H_Filter;
			}	
		}
		// Turn off the progress bar
		setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Turn off the progress bar
		setProgressBarIndeterminateVisibility(false);	
	}

	public void RefreshTables() {
		// The stats are read only when an adapter is built, so a refresh means a new adapter.
		HerdStatsF.tableAdapter = null;
		HerdStatsF.tableAdapter = new HerdStatsF.StatsListAdapter(this);
		HerdStatsF.tableFixHeaders.setAdapter(HerdStatsF.tableAdapter);
		// Turn off the progress bar
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * Callback method from {@link HerdStatsF.Callbacks}
	 * Indicates that the item with the given key was selected.
	 */
	@Override
	public void onStatsItemSelected(String rowID, String strTitle, 
			String count) {
		setProgressBarIndeterminateVisibility(true);
		// Start the detail activity for the selected item key.
		Intent detailIntent = new Intent(this, StatsDetailsA.class);
		// Throws NumberFormatException if rowID is not a whole number.
		mRowID = Integer.valueOf(rowID);
		mTitle = strTitle;
		mCount = count;
		startActivity(detailIntent);
	}

	/**
	 * This function creates and shows the crouton
	 */
	public void  makeCroutonStr(CharSequence message, int type) {
		// type selects the style: 0 alert, 1 confirm, 2 info.
		Style mStyle = null;  
		switch (type) {
			case 0: mStyle = Style.ALERT; break;
			case 1: mStyle = Style.CONFIRM; break;
			case 2: mStyle = Style.INFO; break;
		}
		Crouton.makeText(this, message, mStyle).show(); 
	}

	public static void makeCrouton(int msgId) {
		// Shows the alert on whichever instance was created last.
		Crouton.makeText(myActivity, msgId, Style.ALERT).show(); 
	}
}
