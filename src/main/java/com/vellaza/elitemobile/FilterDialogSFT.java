/*
 * Builds and runs a filter dialog for the stats screen: an optional from/to date range, parity and
 * status choices opened as further dialogs, location, batch and breed spinners, and a follow-up
 * checkbox. State lives mainly in static fields of StatsDetailsA and GWA, so choices made here
 * outlast the dialog and seed the next one. Dates from either picker go through SetDateF or
 * SetDateT, which check the from/to order and the upper limit before relabelling the buttons. The
 * positive button joins every active condition with " AND " into one filter string for
 * StatsDetailsA.doSetFilter; the negative button resets the shared defaults and calls
 * doCancelFilter. The static date methods touch the buttons and checkboxes, so onCreateDialog must
 * have run first.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellaza.elitemobile.GWA.StringInt;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

public class FilterDialogSFT extends DialogFragment {
	
	/**
	 * Chooses which end of the range a picker result belongs to: 1 for from, 2 for to. Click
	 * handlers set it before showing a picker, and SelectDateFragment.onDateSet and ErrorDate read
	 * it.
	 */
	private static int date_field=0;	
	
	/**
	 * Day, month and year caches of GWA.fromTime and GWA.toTime, refreshed by setFromDate and
	 * setToDate and used as each picker's starting date.
	 */
	private static int mDayF, mMonthF, mYearF;
	private static int mDayT, mMonthT, mYearT;
	/**
	 * Starting date for SelectDateFragment, copied from the from or to cache just before the
	 * picker is shown.
	 */
	private static int mDay, mMonth, mYear;
	
	private static Button mPickDateF, mPickDateT; 
	public static CheckBox chkfollowUp, chkDateF, chkDateT;
	/**
	 * One library picker serves both calendar buttons; initialiseCalendarF or initialiseCalendarT
	 * gives it its listener and start date before each show.
	 */
	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	/**
	 * Last accepted from/to value in seconds. Zero means unset, so onCreateDialog seeds it once.
	 * SetDateF and SetDateT use it to spot an unchanged pick and to restore the value after an
	 * order error.
	 */
	private static long oldEventDateF=0, oldEventDateT=0;	
	private Spinner mSpin2;
	private Spinner mSpin3;
	private Spinner mSpin4;
	
	ImageButton calendarButtonF, calendarButtonT;

	/**
	 * Stores the title resource id in the arguments bundle; onCreateDialog reads it back.
	 */
	public static FilterDialogSFT newInstance(int title) {
		FilterDialogSFT frag = new FilterDialogSFT();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}
	
	public static Button mParityChoice;
	public static Button mStatusChoice;

	/**
	 * Inflates the filter layout and wires every control before the current shared state is loaded
	 * into them, so the listeners exist when the checkboxes are set.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

	    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    View view = inflater.inflate(R.layout.filter_sft, null);
	    
	    mPickDateF = (Button) view.findViewById(R.id.eDateF);
	    mPickDateF.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Setting date_field to 1 routes the picker result to SetDateF, and copying the
				// from cache opens the picker on the current from date.
				date_field = 1;
				mDay = mDayF;
				mMonth = mMonthF;
				mYear = mYearF;
				DialogFragment newFragment = new SelectDateFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
				
			}
		});
	    
	    mPickDateT = (Button) view.findViewById(R.id.eDateT);
	    mPickDateT.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				date_field = 2;
				mDay = mDayT;
				mMonth = mMonthT;
				mYear = mYearT;
				DialogFragment newFragment = new SelectDateFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
				
			}
		});
	    
	    chkDateF = (CheckBox) view.findViewById(R.id.chkDateF);
		chkDateF.setOnClickListener(new OnClickListener() { 
	    	public void onClick(View v) {		     
	            // Ticking the box takes GWA.fromTime in milliseconds and divides by 1000, storing
	            // fromDate in seconds, the unit used everywhere else here. Both date controls are
	            // enabled only while the box is ticked.
	            if (((CheckBox) v).isChecked()) {
	            	StatsDetailsA.checkedF = true;
	            	StatsDetailsA.fromDate = (GWA.fromTime.normalize(false) / 1000L);
	            	setFromDate();
	            } else {
	            	StatsDetailsA.checkedF = false;
	            }
	            mPickDateF.setEnabled(StatsDetailsA.checkedF);
	            calendarButtonF.setEnabled(StatsDetailsA.checkedF);
	    	}
		});	
		
		chkDateT = (CheckBox) view.findViewById(R.id.chkDateT);
		chkDateT.setOnClickListener(new OnClickListener() { 
	    	public void onClick(View v) {		     
	            // Same as the from checkbox: ticking stores GWA.toTime in seconds as toDate and
	            // relabels the button.
	            if (((CheckBox) v).isChecked()) {
	            	StatsDetailsA.checkedT = true;
	            	StatsDetailsA.toDate = (GWA.toTime.normalize(false) / 1000L);
	            	setToDate();
	            } else {
	            	StatsDetailsA.checkedT = false;
	            }
	            mPickDateT.setEnabled(StatsDetailsA.checkedT);
	            calendarButtonT.setEnabled(StatsDetailsA.checkedT);
	    	}
		});	
		
		calendarButtonF = (ImageButton)view.findViewById(R.id.eCalendarF);
	    calendarButtonF.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	date_field = 1;
	            initialiseCalendarF();
	            // The library picker is limited to years 1980 through 2030 on every show.
	            datePickerCalendar.setYearRange(1980, 2030);
	            datePickerCalendar.show(getFragmentManager(), "datepicker");
	        }
	    });
	    
	    calendarButtonT = (ImageButton)view.findViewById(R.id.eCalendarT);
	    calendarButtonT.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	date_field = 2;
	            initialiseCalendarT();
	            datePickerCalendar.setYearRange(1980, 2030);
	            datePickerCalendar.show(getFragmentManager(), "datepicker");
	        }
	    });
	    
	    chkfollowUp = (CheckBox) view.findViewById(R.id.chkfollowUp);
		chkfollowUp.setChecked(StatsDetailsA.checkedfollowUp);
	    chkfollowUp.setOnClickListener(new OnClickListener() { 
	    	public void onClick(View v) {		     
	            if (((CheckBox) v).isChecked()) {
	            	StatsDetailsA.checkedfollowUp = true;
	            } else {
	            	StatsDetailsA.checkedfollowUp = false;
	            }
	    	}
		});
	    
	    // fromDate is held in seconds, so it is scaled back to milliseconds to restore fromTime.
	    // oldEventDateF is seeded only while still zero, because the static field keeps its value
	    // across dialog instances.
	    GWA.fromTime.set(StatsDetailsA.fromDate*1000L);
	    if (oldEventDateF==0){
	    	oldEventDateF = StatsDetailsA.fromDate;	
	    }
	    setFromDate();
	    chkDateF.setChecked(StatsDetailsA.checkedF);
	    mPickDateF.setEnabled(StatsDetailsA.checkedF);
	    calendarButtonF.setEnabled(StatsDetailsA.checkedF);
	    
	    GWA.toTime.set(StatsDetailsA.toDate*1000L);
	    if (oldEventDateT==0){
	    	oldEventDateT = StatsDetailsA.toDate;	
	    }
	    setToDate();
	    chkDateT.setChecked(StatsDetailsA.checkedT);
	    mPickDateT.setEnabled(StatsDetailsA.checkedT);
	    calendarButtonT.setEnabled(StatsDetailsA.checkedT);
	    
        TextView mParityTitle = (TextView) view.findViewById(R.id.parity_title);
        mParityTitle.setText("Parity     ");
        mParityChoice = (Button) view.findViewById(R.id.parityChoice);

        // With no parity chosen, the label defaults to all parities and the filter fragment to
        // empty, so the positive button's length checks always see a non-null string.
        if ((StatsDetailsA.mSParityText==null) || (StatsDetailsA.mSParityText=="")){
        	StatsDetailsA.mSParityText = "  All Parities";
        	StatsDetailsA.mSParityFilter = "";
        }
        mParityChoice.setText(StatsDetailsA.mSParityText);
        mParityChoice.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				DialogFragment newFragment = ParityDialogSF.newInstance();
				newFragment.show(getFragmentManager(), "dialog");				
			}
		});
        
        TextView mStatusTitle = (TextView) view.findViewById(R.id.status_title);
        mStatusTitle.setText("Status    "); 
        mStatusChoice = (Button) view.findViewById(R.id.statusChoice);
        
        // Same defaulting for status: with no choice the text is all sows and the filter fragment
        // is empty.
        if ((StatsDetailsA.mStatusText==null) || (StatsDetailsA.mStatusText=="")){
        	StatsDetailsA.mStatusText = "  All Sows";
        	StatsDetailsA.mStatusFilter = "";
        }
        mStatusChoice.setText(StatsDetailsA.mStatusText);
        mStatusChoice.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				DialogFragment newFragment = StatusDialogSFT.newInstance();
				newFragment.show(getFragmentManager(), "dialog");				
			}
		});
        
        TextView mLocationTitle = (TextView) view.findViewById(R.id.location_title);
        mLocationTitle.setText("Location");
        mSpin2 = (Spinner) view.findViewById(R.id.location_spin);
        // Binds each list and preselects the item whose key matches the stored selection; the last
        // argument becomes the spinner's view id when a match is found.
        getSpinnerPosition(mSpin2, GWA.l_locsF, StatsDetailsA.mHSLoc, 2);
        
        TextView mBatchTitle = (TextView) view.findViewById(R.id.batch_title);
        mBatchTitle.setText("Batch     ");
        mSpin3 = (Spinner) view.findViewById(R.id.batch_spin);
        getSpinnerPosition(mSpin3, GWA.l_batchF, StatsDetailsA.mHSBatch, 3);
        
        TextView mBreedTitle = (TextView) view.findViewById(R.id.breed_title);
        mBreedTitle.setText("Breed     ");        
        mSpin4 = (Spinner) view.findViewById(R.id.breed_spin);
        getSpinnerPosition(mSpin4, GWA.l_breedF, StatsDetailsA.mHSBreed, 4);
	    
	    builder.setIcon(R.drawable.pig)
		   .setTitle(title)
		   .setView(view)
		   .setPositiveButton(R.string.filter_dialog_set, 
				   		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				   	// Each later condition gets " AND " only when something precedes it. Example:
				   	// parity "P", status "S", and a ticked from date with fromDate 1000 give "P
				   	// AND S AND  edate >= 1000".
				   	String mFilter = StatsDetailsA.mSParityFilter;
				   	if (StatsDetailsA.mStatusFilter.length()>0){
				   		if (mFilter.length()>0){
				   			mFilter += " AND ";
				   		}
				   		mFilter += StatsDetailsA.mStatusFilter;
				   	}
				   	if (chkDateF.isChecked()){
				   		if (mFilter.length()>0){
				   			mFilter += " AND ";
				   		}
				   		mFilter += " edate >= " + Long.toString(StatsDetailsA.fromDate);
				   	}
				   	if (chkDateT.isChecked()){
				   		if (mFilter.length()>0){
				   			mFilter += " AND ";
				   		}
				   		mFilter += " edate <= " + Long.toString(StatsDetailsA.toDate);
				   	}				   	
				   	// Location key -1 adds no condition, 0 matches rows whose LOCKEY is null or 0,
				   	// and a positive key matches exactly. The key and its text are stored back for
				   	// the next dialog.
				   	StringInt si = GWA.l_locsF.get(mSpin2.getSelectedItemPosition());
				   	int mSLocKey = si.getCodeKey();
				   	if (mSLocKey>-1){
				   		if (mFilter.length()>0){
				   			mFilter += " AND ";
				   		}
				   		if (mSLocKey >0){
					   		mFilter += "LOCKEY = " + String.valueOf(mSLocKey);
				   		} else {
				   			mFilter += "(LOCKEY IS NULL OR LOCKEY = 0)";
				   		}
				   	}
				   	StatsDetailsA.mHSLoc = mSLocKey;
				   	StatsDetailsA.fromLoc = si.getSpinnerText();
				   	
				   	// Batch follows the location rules: -1 skips, 0 means null or zero, and a
				   	// positive key matches exactly.
				   	int mSBatchKey = GWA.l_batchF.get(mSpin3.getSelectedItemPosition()).getCodeKey();
				   	if (mSBatchKey>-1){
				   		if (mFilter.length()>0){
				   			mFilter += " AND ";
				   		}
				   		if (mSBatchKey > 0){
					   		mFilter += "BATCHKEY = " + String.valueOf(mSBatchKey);
				   		} else {
				   			mFilter += "(BATCHKEY IS NULL OR BATCHKEY = 0)";
				   		}
				   	}
				   	StatsDetailsA.mHSBatch = mSBatchKey;
				   	
				   	int mSBreedKey = GWA.l_breedF.get(mSpin4.getSelectedItemPosition()).getCodeKey();
				   	// Only breed keys above 70 add a condition; 70 is the value the clear button
				   	// restores, so it means no breed filter.
				   	if (mSBreedKey>70){
				   		if (mFilter.length()>0){
				   			mFilter += " AND ";
				   		}
				   		mFilter += "GENETICSKEY = " + String.valueOf(mSBreedKey);
				   	}
				   	StatsDetailsA.mHSBreed = mSBreedKey;		   	
					
					if (chkfollowUp.isChecked()){
				   		if (mFilter.length()>0){
				   			mFilter += " AND ";
				   		}
				   		// When HerdStatsA.mRowID is 11, follow-up filters on DUEDATE instead of
				   		// followdate; either is compared with GWA.currentDate.
				   		if (HerdStatsA.mRowID == 11){
				   			mFilter += " DUEDATE >= " + String.valueOf(GWA.currentDate);
				   		} else {
				   			mFilter += " followdate >= " + String.valueOf(GWA.currentDate);
				   		}
				   	}			
				   				   	
				    ((StatsDetailsA)getActivity()).doSetFilter(mFilter);
			   }
		   })
		   .setNegativeButton(R.string.filter_dialog_clear,
				   		new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
	        	// Clearing restores the same defaults that onCreateDialog and the positive button
	        	// treat as no filter: empty fragments, -1 for location and batch, 70 for breed.
	        	// Date checkboxes and date values are left unchanged.
	        	StatsDetailsA.mSParityText = "  All Parities";
	        	StatsDetailsA.mSParityFilter = "";
	        	StatsDetailsA.mStatusText = "  All Sows";
	        	StatsDetailsA.mStatusFilter = "";
	        	StatsDetailsA.mHSLoc = -1;
	        	StatsDetailsA.mHSBatch = -1;
	        	StatsDetailsA.mHSBreed = 70;
	        	
	        	chkfollowUp.setChecked(false);
	        	StatsDetailsA.checkedfollowUp = false;
	        	StatsDetailsA.updateLocations = false;
	        	
	        	((StatsDetailsA)getActivity()).doCancelFilter();
				
			}
		});
	    return builder.create();
	}

	/**
	 * Binds the list to a spinner with the closed and drop-down layouts, without choosing a
	 * selection.
	 */
	private void setSpinner(Spinner mSpin, ArrayList<StringInt> al_sI, int v){
	    // Creating adapter for spinner
		
		@SuppressWarnings("unchecked")
		ArrayAdapter<StringInt> spinnerAdapter =  new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, al_sI){
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Passing null instead of convertView makes each drop-down row freshly inflated
				// before its text size is set to GWA.SpinTextSize.
				View v = super.getDropDownView(position, null, parent);
				if (v instanceof TextView)
					((TextView) v).setTextSize(GWA.SpinTextSize);
					return v;
				}
			};
		// Drop down layout style
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_f);
		
		mSpin.setAdapter(spinnerAdapter);
	}
	
	/**
	 * After binding the adapter, scans in order for the first item whose code key equals si_key,
	 * selects it and assigns id as the spinner's view id. With no match, the spinner keeps its
	 * default first item and its id.
	 */
	private void getSpinnerPosition(Spinner mSpin, ArrayList<StringInt> al_sI, int si_key, int id){
	    // Creating adapter for spinner
		@SuppressWarnings("unchecked")
		ArrayAdapter<StringInt> spinnerAdapter =  new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, al_sI){
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, null, parent);
				if (v instanceof TextView)
					((TextView) v).setTextSize(GWA.SpinTextSize);
					return v;
				}
			};
		// Drop down layout style
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_f);
		
		mSpin.setAdapter(spinnerAdapter);
		for (int i = 0; i < mSpin.getCount(); i++) {			
			if (Integer.valueOf(al_sI.get(i).getCodeKey()).equals(si_key)) {
				mSpin.setSelection(i);
				mSpin.setId(id);
				break;
			}
		}
	}
	
	/**
	 * Converts the picked date to seconds in fromDate. An unchanged value skips all checks. A date
	 * later than toDate is refused with an error and reverted when the to box is ticked; otherwise
	 * the to date is moved to the same day. A value at or past GWA.maxDate is clamped by
	 * ErrorDate. The result is always written back to fromTime and the label.
	 */
	public static void SetDateF(int year, int month, int day){
		
		GWA.fromTime.set(day, month, year);		
		StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000L;
		
		if (oldEventDateF == StatsDetailsA.fromDate){
		} else {
		
			if (StatsDetailsA.fromDate > StatsDetailsA.toDate){
				if (chkDateT.isChecked()){
					ErrorDate(2);
					GWA.fromTime.set(oldEventDateF*1000L);
					StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000L;
					oldEventDateF = StatsDetailsA.fromDate;
					
				} else {
					GWA.toTime.set(StatsDetailsA.fromDate*1000L);
					StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000L;
					oldEventDateT = StatsDetailsA.toDate;
					setToDate();
				}
			}
			if (StatsDetailsA.fromDate >= GWA.maxDate){
				ErrorDate(1);
				// ErrorDate(1) has already moved fromTime, because every path that shows a picker
				// for the from date sets date_field to 1, so fromDate is recomputed from it.
				StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000L;
				oldEventDateF = StatsDetailsA.fromDate;
			
			}
		}
		
		GWA.fromTime.set(StatsDetailsA.fromDate*1000L);		
		setFromDate();
		oldEventDateF = StatsDetailsA.fromDate;
	}
	
	/**
	 * Mirror of SetDateF for the to date. A to date earlier than fromDate is refused when the from
	 * box is ticked; otherwise the from date is moved to match it.
	 */
	public static void SetDateT(int year, int month, int day){
		
		GWA.toTime.set(day, month, year);		
		StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000L;
		
		if (oldEventDateT == StatsDetailsA.toDate){
		} else {
		
			if (StatsDetailsA.toDate < StatsDetailsA.fromDate){
				if (chkDateF.isChecked()){
					ErrorDate(2);
					GWA.toTime.set(oldEventDateT*1000L);
					StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000L;
					oldEventDateT = StatsDetailsA.toDate;
				} else {
					GWA.fromTime.set(StatsDetailsA.toDate*1000L);
					StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000L;
					oldEventDateF = StatsDetailsA.fromDate;
					setFromDate();
				}
			}
			if (StatsDetailsA.toDate >= GWA.maxDate){
				ErrorDate(1);
				StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000L;
				oldEventDateT = StatsDetailsA.toDate;
			}
		}
		
		GWA.toTime.set(StatsDetailsA.toDate*1000L);		
		setToDate();
		oldEventDateT = StatsDetailsA.toDate;
	}
	
	/**
	 * Code 1 is a past-the-limit error: it shows a message and resets the Time for the field in
	 * date_field to midnight, one day before GWA.maxTime. Any other code only shows the from/to
	 * order message, leaving the caller to restore the value.
	 */
	private static void ErrorDate(int g){
		
		if (g==1){
    		StatsDetailsA.makeCrouton(R.string.incorrect_date);
	    	switch(date_field){
				   case 1:
					   GWA.fromTime.set(0,0,0,GWA.maxTime.monthDay - 1,GWA.maxTime.month,GWA.maxTime.year);
					   break;
				   case 2:
					   GWA.toTime.set(0,0,0,GWA.maxTime.monthDay - 1,GWA.maxTime.month,GWA.maxTime.year);
					   break;
	    	}
		} else {
			StatsDetailsA.makeCrouton(R.string.incorrect_from_to_date);
		}
	}
	/**
	 * Refreshes the from caches that seed both pickers and shows the date in GWA.dateFormatString.
	 * It dereferences mPickDateF, so it needs the dialog's views.
	 */
	public static void setFromDate(){
		mDayF = GWA.fromTime.monthDay;
		mMonthF = GWA.fromTime.month;
		mYearF = GWA.fromTime.year;
		mPickDateF.setText(GWA.fromTime.format(GWA.dateFormatString));
	}
	
	/**
	 * To-date counterpart of setFromDate, feeding mDayT, mMonthT and mYearT and the to button's
	 * label.
	 */
	public static void setToDate(){
		mDayT = GWA.toTime.monthDay;
		mMonthT = GWA.toTime.month;
		mYearT = GWA.toTime.year;
		mPickDateT.setText(GWA.toTime.format(GWA.dateFormatString));
	}
	
	/**
	 * Platform date picker opened on mYear/mMonth/mDay. As a static nested fragment it reads the
	 * outer static state and passes its result on through date_field.
	 */
	public static class SelectDateFragment extends DialogFragment
		implements android.app.DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new android.app.DatePickerDialog(getActivity(),this,mYear,mMonth,mDay);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			switch(date_field){
				   case 1:
					   SetDateF(year,month,day);
					   break;
				   case 2:
					   SetDateT(year,month,day);
					   break;
			}			
		}
	
	}

	
	/**
	 * Points the shared library picker at SetDateF and starts it on the cached from date, with the
	 * vibrate flag and first weekday from GWA.
	 */
	public void initialiseCalendarF(){
	    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

	        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
	        	SetDateF(year, monthOfYear, dayOfMonth);
	        }
	    };
	    
	    datePickerCalendar.initialize(mDateSetListener, mYearF, mMonthF,mDayF, GWA.mVibrate);
	    datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}
	
	/**
	 * Same set-up for the to date, with the listener calling SetDateT and starting from the to
	 * caches.
	 */
	public void initialiseCalendarT(){
	    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

	        public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
	        	SetDateT(year, monthOfYear, dayOfMonth);
	        }
	    };
	    
	    datePickerCalendar.initialize(mDateSetListener, mYearT, mMonthT,mDayT, GWA.mVibrate);
	    datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}
	    
}
