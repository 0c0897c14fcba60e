/*
 * Shows the StatsDetailsF table for the statistic chosen in HerdStatsA. onCreate resets the shared
 * static filter state (parity and status text, location, batch, breed, and DbAdapter.HS_Filter and
 * oldSFilter) and converts GWA's time range to seconds. Filter dialogs report back through
 * doSetFilter and doCancelFilter. These rebuild the table and menu only when HS_Filter differs
 * from oldSFilter, then record the new value. Row taps arrive through onSowSelected and open a sow
 * card, a sow's event list or a StatsStatusA breakdown.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class StatsDetailsA extends Activity implements StatsDetailsF.Callbacks {
	public static boolean setHSFilter, updateLocations, checkedT, checkedF, checkedfollowUp;
	public static String mStatTitle, mSowCount, mCount, recCount, mSParityText, mStatusText, mSParityFilter, mStatusFilter;
	public static int mStatKey, mHSLoc, mHSBatch, mDestLoc, mHSBreed;
	public static long locDate, fromDate, toDate;
	public static String fromLoc, toLoc;
	private static Activity myActivity;
	
	private ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView.
    	requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	
    	myActivity = this;
    	setContentView(R.layout.stats_details_a);
    	
    	GWA.m3Pane = false;
    	   	
    	mSParityText = "  All Parities";
		mSParityFilter = "";
		mStatusText = "  All Sows";
		mStatusFilter = "";
		mHSLoc = -1;
		mHSBatch = -1;
		mHSBreed = 70;
		mDestLoc = -1;
		
		DbAdapter.HS_Filter = "";
		DbAdapter.oldSFilter = "";
	            	
    	setHSFilter = false;
    	checkedF = false;
        checkedT = false;
        updateLocations = false;
        checkedfollowUp = false;
    	
    	actionBar = getActionBar();
        if (actionBar != null) 
        	actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(HerdStatsA.mTitle);
        
        // normalize(false) returns milliseconds, so dividing by 1000 stores seconds. For example,
        // 1,700,000,000,000 ms becomes 1,700,000,000.
        fromDate = GWA.fromTime.normalize(false) / 1000;	
        toDate = GWA.toTime.normalize(false) / 1000;
        locDate = GWA.locTime.normalize(false) / 1000;
        
        if (savedInstanceState == null) {
		    StatsDetailsF fragment = new StatsDetailsF();
		    getFragmentManager().beginTransaction().add(R.id.stats_details, fragment).commit();
        }
   }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actstatsmenu, menu);
        
        // Menu items are addressed by position in actstatsmenu. With mRowID 5, item 0 is hidden
        // and item 1 shows the filter icon, which turns yellow while a filter is active. Above 12,
        // item 1 is hidden as well. At 0 or below, only item 1 is hidden.
        if (HerdStatsA.mRowID > 0){
        	MenuItem menuItem = menu.getItem(0);
        	menuItem.setVisible(false);
        	if (HerdStatsA.mRowID > 12){
    			MenuItem chart = menu.getItem(1);
            	chart.setVisible(false);
    		}else{
    			MenuItem Filter = menu.getItem(1);
                if (setHSFilter)
                	Filter.setIcon(R.drawable.menu_filter_yellow);
                else
                	Filter.setIcon(R.drawable.menu_filter);
    		}
        }else{
        	MenuItem Filter = menu.getItem(1);
            Filter.setVisible(false);
        }
     
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		if (item.getItemId() == android.R.id.home) {
			Intent i = new Intent(this, GWA.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);  
	    	return true;
	    }
		
		switch (item.getItemId()) {
			case R.id.chart:
				// The chart opens only when pie data exists, but the item is reported as handled
				// either way.
				if (StatsDetailsF.pie_chart.size() > 0){
					PieChart pieChart = new PieChart();
					startActivity(pieChart.getIntent(this));
				}
				return true;
			case R.id.filter:
				// Filtering needs avgGest above 0. Rows below 11 use FilterDialogSF and rows 11
				// and up use FilterDialogSFT. Otherwise a CONFIRM-style message is shown.
				if (GWA.avgGest > 0){
					if (HerdStatsA.mRowID < 11){
						FilterDialogSF alertDialogFragment = FilterDialogSF.newInstance(R.string.filter_dialog_title);
						alertDialogFragment.show(getFragmentManager(), "dialog"); 
					}else{
						FilterDialogSFT alertDialogFragment = FilterDialogSFT.newInstance(R.string.filter_dialog_title);
						alertDialogFragment.show(getFragmentManager(), "dialog");
					}
				}else{
					makeCroutonStr(getString(R.string.e_sow_filtering), 1);
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void doSetFilter(String filter){
		DbAdapter.HS_Filter = filter;
		
		// A filter counts as active if its text is non-empty or a destination location is chosen.
		// The change-location dialog appears only when that destination differs from mHSLoc.
		if (DbAdapter.HS_Filter.length() > 0 || StatsDetailsA.mDestLoc > -1){
			setHSFilter = true;				
			if (StatsDetailsA.mDestLoc > -1 && mHSLoc != StatsDetailsA.mDestLoc){
				ChangeLocDialogF dialogFragment = ChangeLocDialogF.newInstance(fromLoc, toLoc);
				dialogFragment.show(getFragmentManager(), "dialog");
			}
		}else{
			if (setHSFilter)
				setHSFilter = false;
		}
		
		// Applying the same filter twice refreshes only once. invalidateOptionsMenu makes
		// onCreateOptionsMenu redraw the filter icon colour.
		if (!DbAdapter.HS_Filter.equals(DbAdapter.oldSFilter)){
			invalidateOptionsMenu();
			RefreshTables();
			DbAdapter.oldSFilter = DbAdapter.HS_Filter;
		}
				
		setProgressBarIndeterminateVisibility(false);
	}
	
	public void doCancelFilter(){
		DbAdapter.HS_Filter = "";
		// Nothing is rebuilt unless a filter was active when cancelled.
		if (setHSFilter){
			setHSFilter = false;
			if (!DbAdapter.HS_Filter.equals(DbAdapter.oldSFilter)){
				invalidateOptionsMenu();
				RefreshTables();
				DbAdapter.oldSFilter = DbAdapter.HS_Filter;
			}
		}
		
		setProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Integer.valueOf needs recCount to hold a number. A zero count shows a not-found title,
		// except on row 5, which keeps the title with [ 0 ].
		if (Integer.valueOf(recCount) != 0) {
			setTitle(HerdStatsA.mTitle + "   [ " + recCount + " ]");
		}else{
			if (HerdStatsA.mRowID != 5)
				setTitle(getString(R.string.sows_not_found));
			else
				setTitle(HerdStatsA.mTitle + "   [ " + recCount + " ]");
		}
		setProgressBarIndeterminateVisibility(false);
		
		// When New_Event is 1, the table is rebuilt and the flag is cleared, so the rebuild
		// happens once per flag.
		if (SowNewA.New_Event == 1){
			StatsDetailsF.tableAdapter = null;
			StatsDetailsF.tableAdapter = new StatsDetailsF.DetailsListAdapter(this);
        	StatsDetailsF.tableFixHeaders.setAdapter(StatsDetailsF.tableAdapter);    
			SowNewA.New_Event = 0;
		}
	}
	
	/**
	 * Installing a new DetailsListAdapter redraws the table, then the title is refreshed using the
	 * same rules as onResume.
	 */
	public void RefreshTables(){
		StatsDetailsF.tableAdapter = null;
		StatsDetailsF.tableAdapter = new StatsDetailsF.DetailsListAdapter(this);
    	StatsDetailsF.tableFixHeaders.setAdapter(StatsDetailsF.tableAdapter); 
    	
    	if (Integer.valueOf(recCount) != 0) {
			setTitle(HerdStatsA.mTitle + "   [ " + recCount + " ]");
		}else{
			if (HerdStatsA.mRowID != 5)
				setTitle(getString(R.string.sows_not_found));
			else
				setTitle(HerdStatsA.mTitle + "   [ " + recCount + " ]");
		}
    	setProgressBarIndeterminateVisibility(false);
	}
	
	@Override 	    
	public void onSowSelected(String cSowID, String cSowKey, String mParity, String mStatusKey, String entryDate, int column, String mCount){ 	 
 		// A key of "-1" clears the selected sow and refreshes. A non-empty key opens SowCardA for
 		// a data column, or SowEventsA for column -1 after loading SowListA's statics. An empty
 		// key with a status key opens StatsStatusA. Integer.valueOf and Long.valueOf throw
 		// NumberFormatException on non-numeric status keys or entry dates.
 		if (!"-1".equals(cSowKey)){
 			if (!cSowKey.equals("")){
 				setProgressBarIndeterminateVisibility(true);
 				Intent intent;
 				if (column != -1){
					intent = new Intent(this, SowCardA.class);
					SowCardA.cSowID = cSowID;
					SowCardA.cSowKey = cSowKey;
				}else{
					intent = new Intent(this, SowEventsA.class);
					
					SowListA.mSowID = cSowID;
					SowListA.mSowKey = cSowKey;
					SowListA.mParity = mParity;
					SowListA.mStatusKey = mStatusKey;
					SowListA.SowStatusKey = Integer.valueOf(mStatusKey);
					SowListA.FarrowKey = 0;
					GWA.EntryDate = Long.valueOf(entryDate);
				}
 				startActivity(intent);
 			}else{
 				if (!mStatusKey.equals("")){
	 				setProgressBarIndeterminateVisibility(true);
	 	            Intent intent = new Intent(this, StatsStatusA.class);
	 	            mStatKey = Integer.valueOf(mStatusKey);
	 	            mStatTitle = cSowID;
	 	            StatsDetailsA.mCount = mCount;
	 	     
	 	            startActivity(intent);
 			    }
 			}
 		}else{
 			SowListA.mSowKey = null;
    		RefreshTables();
 		}
 	}
	
	/**
	 * Location updates are enabled only when mSowCount is above 0, and the table is refreshed in
	 * both cases.
	 */
	public void doPositiveClick(){
		if (Integer.valueOf(mSowCount) > 0)
			updateLocations = true;
		else
			updateLocations = false;
		RefreshTables();
	}
    public void doNegativeClick(){
		updateLocations = false;
	}
	
    public void makeCroutonStr(CharSequence croutonMessage, int style) {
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
    	Crouton.makeText(this, croutonMessage, croutonStyle).show();
    }
    
    public static void makeCrouton(int cMessage){
		Style croutonStyle;
    	croutonStyle = Style.ALERT;
    	Crouton.makeText(myActivity, cMessage, croutonStyle).show();   	
    }
}
