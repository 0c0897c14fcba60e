/*
 * Shows the StatsStatusF table for one status picked in StatsDetailsA. It follows StatsDetailsA's
 * filter flow but works on DbAdapter.H_Filter and oldFilter. It saves the herd filter in onCreate
 * and writes it back to both fields in onDestroy. The title combines StatsDetailsA.mStatTitle and
 * mSowCount. SowDetailsA.stats is set true just before SowEventsA is opened and cleared on every
 * resume.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class StatsStatusA extends Activity implements StatsStatusF.Callbacks {
	public static boolean setSSFilter, updateLocations, checkedT, checkedF;
	public static String mStatTitle, mSowCount, mCount, recCount, mSParityText, mSParityFilter;
	public static int mStatKey, mDestLoc,mHSLoc,mHSBatch,mHSBreed;
	public static long locDate, fromDate, toDate;
	public static String fromLoc, toLoc;
	private static Activity myActivity;
	// The herd list's filter: this screen uses H_Filter for its own, and gives it back on closing.
	private static String herdFilter;
	
	private ActionBar actionBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	myActivity = this;
    	// This capture must happen before H_Filter is cleared below, or the herd filter would be
    	// lost.
    	herdFilter = DbAdapter.H_Filter;
    	setContentView(R.layout.stats_details_a);
    	
    	
    	mSParityText = "  All Parities";
		mSParityFilter = "";
		mHSLoc = -1;
		mHSBatch = -1;
		mHSBreed = 70;
		mDestLoc = -1;
		
		DbAdapter.H_Filter = "";
		DbAdapter.oldFilter = "";
	            	
    	setSSFilter = false;
    	checkedF = false;
        checkedT = false;
        updateLocations = false;
    	
    	actionBar = getActionBar();
        if (actionBar != null) 
        	actionBar.setDisplayHomeAsUpEnabled(true);
    	
        // Converts the GWA times from milliseconds to seconds.
        fromDate = GWA.fromTime.normalize(false) / 1000;	
        toDate = GWA.toTime.normalize(false) / 1000;
        locDate = GWA.locTime.normalize(false) / 1000;
        
        if (savedInstanceState == null) {
		    StatsStatusF fragment = new StatsStatusF();
		    getFragmentManager().beginTransaction().add(R.id.stats_details, fragment).commit();
        }
   }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actstatsmenu, menu);
        
        // Item 0 is always hidden here. Item 1's filter icon turns yellow while setSSFilter is
        // true.
        MenuItem menuItem = menu.getItem(0);
    	menuItem.setVisible(false);
    	MenuItem Filter = menu.getItem(1);
        if (setSSFilter)
        	Filter.setIcon(R.drawable.menu_filter_yellow);
        else
        	Filter.setIcon(R.drawable.menu_filter);
     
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
		
		if (item.getItemId() == R.id.filter) {
			// Filtering needs avgGest above 0. The item then still falls through to the
			// superclass.
			if (GWA.avgGest > 0){
				FilterDialogSSF alertDialogFragment = FilterDialogSSF.newInstance(R.string.filter_dialog_title);
				alertDialogFragment.show(getFragmentManager(), "dialog");
			}else
				makeCroutonStr(getString(R.string.e_sow_filtering), 1);
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void doSetFilter(String filter){
		DbAdapter.H_Filter = filter;
		
		// The filter is active if its text is non-empty or a destination location is set. The
		// location dialog appears only when the destination differs from mHSLoc.
		if (DbAdapter.H_Filter.length() > 0 || StatsStatusA.mDestLoc > -1){
			setSSFilter = true;				
			if (StatsStatusA.mDestLoc > -1 && mHSLoc != StatsStatusA.mDestLoc){
				ChangeLocDialogSF dialogFragment = ChangeLocDialogSF.newInstance(fromLoc, toLoc);
				dialogFragment.show(getFragmentManager(), "dialog");
			}
		}else{
			if (setSSFilter)
				setSSFilter = false;
		}
		
		// Refreshes only when the filter changed since the last refresh, then records it.
		if (!DbAdapter.H_Filter.equals(DbAdapter.oldFilter)){
			invalidateOptionsMenu();
			RefreshTables();
			DbAdapter.oldFilter = DbAdapter.H_Filter;
		}
				
		setProgressBarIndeterminateVisibility(false);
	}
	
	public void doCancelFilter(){
		DbAdapter.H_Filter = "";
		// A cancel with no active filter only hides the progress indicator.
		if (setSSFilter){
			setSSFilter = false;
			if (!DbAdapter.H_Filter.equals(DbAdapter.oldFilter)){
				invalidateOptionsMenu();
				RefreshTables();
				DbAdapter.oldFilter = DbAdapter.H_Filter;
			}
		}
		
		setProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	public void onResume(){
		super.onResume();

		// Integer.valueOf needs mSowCount to hold a number, and a zero count shows the not-found
		// title.
		if (Integer.valueOf(mSowCount) != 0) {
			setTitle(StatsDetailsA.mStatTitle + " [ " + mSowCount + " ]");
		}else{
			setTitle(getString(R.string.sows_not_found));
		}
		setProgressBarIndeterminateVisibility(false);
		
		// When New_Event is 1, the table is rebuilt once and the flag is cleared.
		if (SowNewA.New_Event == 1){
			StatsStatusF.tableAdapter = null;
			StatsStatusF.tableAdapter = new StatsStatusF.DetailsListAdapter(this);
        	StatsStatusF.tableFixHeaders.setAdapter(StatsStatusF.tableAdapter);    
			SowNewA.New_Event = 0;
		}
		// Cleared on every return here, after being set before SowEventsA was launched.
		SowDetailsA.stats = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting oldFilter equal to H_Filter means a comparison like the one in doSetFilter sees
		// no pending change.
		DbAdapter.H_Filter = herdFilter;
		DbAdapter.oldFilter = herdFilter;
	}
	
	public void RefreshTables(){
		StatsStatusF.tableAdapter = null;
		StatsStatusF.tableAdapter = new StatsStatusF.DetailsListAdapter(this);
    	StatsStatusF.tableFixHeaders.setAdapter(StatsStatusF.tableAdapter); 
  
    	if (Integer.valueOf(mSowCount) != 0) {
			setTitle(StatsDetailsA.mStatTitle + " [ " + mSowCount + " ]");
		}else{
			setTitle(getString(R.string.sows_not_found));

		}
    	setProgressBarIndeterminateVisibility(false);
	}
	
	@Override 	       
 	public void onSowSelected(String cSowID, String cSowKey, String mParity, String mStatusKey, String entryDate, int column, String count){ 	 
 		// Unlike StatsDetailsA, an empty key does nothing here, and "-1" clears the selected sow
 		// and refreshes. Column -1 opens SowEventsA with the SowListA fields set and stats marked
 		// true, while any other column opens SowCardA.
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
					SowDetailsA.stats = true;
				}
 				startActivity(intent);
 			}
 		}else{
 			SowListA.mSowKey = null;
    		RefreshTables();
 		}
 	}
	
	/**
	 * updateLocations becomes true only when mSowCount is above 0, and the table is refreshed
	 * either way.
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
	
    /**
     * Style 0 maps to ALERT, 1 to CONFIRM and 2 to INFO.
     */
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
    
    /**
     * Uses the static myActivity, so it relies on onCreate having run.
     */
    public static void makeCrouton(int cMessage){
		Style croutonStyle;
    	croutonStyle = Style.ALERT;
    	Crouton.makeText(myActivity, cMessage, croutonStyle).show();   	
    }
    
  
}
