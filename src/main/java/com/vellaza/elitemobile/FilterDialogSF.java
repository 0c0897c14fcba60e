/*
 * Builds the statistics filter dialog for StatsDetailsA. It lets the user set optional from and to
 * date bounds, a location date, parity, location, destination location, batch and breed, then
 * turns those choices into a query fragment passed to doSetFilter. The chosen values live in
 * static fields here and on StatsDetailsA and GWA, so the date callbacks can update the buttons
 * without holding a fragment reference. Each date field has two pickers: a text button that opens
 * SelectDateFragment and an image button that opens the shared DatePickerDialog. Both set
 * date_field first and end in SetDateF, SetDateT or SetDateL, which check the date and refresh the
 * labels.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

public class FilterDialogSF  extends DialogFragment { 

	
	private Spinner mSpin2;
	private Spinner mSpin3;
	private Spinner mSpin4;
	private Spinner mSpin5;
	/**
	 * Public and static so the parity dialog and the static date methods can reach these views;
	 * they refer to whichever dialog instance was built last.
	 */
	public static Button mParityChoice;
	public static CheckBox chkDateF;
	public static CheckBox chkDateT;
	private static Button mPickDateF;
	private static Button mPickDateT;
	private static Button mPickDateL;
	ImageButton calendarButtonF, calendarButtonL, calendarButtonT;
	/**
	 * One picker instance serves all three calendar buttons, so each initialiseCalendar method
	 * must rebind its listener and start date before it is shown.
	 */
	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	
    private static int mYearF;
    private static int mMonthF;
    private static int mDayF;
    private static int mYearT;
    private static int mMonthT;
    private static int mDayT;
    private static int mYearL;
    private static int mMonthL;
    private static int mDayL;
    /**
     * Staging date read by SelectDateFragment when it opens; each date button copies its own
     * field's day, month and year here first.
     */
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    /**
     * Last accepted value for each date, in the same units as StatsDetailsA dates. Zero means not
     * yet seeded. The value is used to skip checks when the pick is unchanged and to roll back a
     * rejected from or to date.
     */
    private static long oldEventDateF;
    private static long oldEventDateT;
    private static long oldEventDateL;
 	/**
 	 * Target of the current pick: 1 is the from date, 2 the to date, 3 the location date. It is
 	 * read both by SelectDateFragment.onDateSet and by ErrorDate.
 	 */
 	private static int date_field;


	
    /**
     * The title resource id travels in the arguments bundle, and onCreateDialog reads it back.
     */
    public static FilterDialogSF newInstance(int title) {
        FilterDialogSF frag = new FilterDialogSF();
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	int title = getArguments().getInt("title");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view =  getActivity().getLayoutInflater().inflate(R.layout.filter_sf, null);
        

        // Date
        mPickDateF = (Button) view.findViewById(R.id.eDateF);
        // Records which field is being edited and loads its current date into the staging fields
        // before the shared picker fragment opens.
        mPickDateF.setOnClickListener( new Button.OnClickListener(){
            public void onClick(View v){
            	date_field = 1;
            	mDay = mDayF;
            	mMonth = mMonthF;
            	mYear = mYearF;
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");    
            }});
        mPickDateT = (Button) view.findViewById(R.id.eDateT);
        mPickDateT.setOnClickListener( new Button.OnClickListener(){
            public void onClick(View v){
            	date_field = 2;
            	mDay = mDayT;
            	mMonth = mMonthT;
            	mYear = mYearT;
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker"); }});
        mPickDateL = (Button) view.findViewById(R.id.eDateL);
        mPickDateL.setOnClickListener( new Button.OnClickListener(){
            public void onClick(View v){
            	date_field = 3;
            	mDay = mDayL;
            	mMonth = mMonthL;
            	mYear = mYearL;
                DialogFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker"); }});
        
        chkDateF = (CheckBox) view.findViewById(R.id.chkDateF);
        // Checking the box reloads fromDate from GWA.fromTime and refreshes the label. Unchecking
        // keeps the stored date but disables both pickers; the date only enters the query while
        // the box is checked.
        chkDateF.setOnClickListener( new CheckBox.OnClickListener(){
            public void onClick(View v){
                CheckBox chk = (CheckBox) v;
                if( chk.isChecked() ){
                	StatsDetailsA.checkedF = true; 
                	StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000;
                	setFromDate();
                }
                else
                	StatsDetailsA.checkedF = false; 
                mPickDateF.setEnabled( StatsDetailsA.checkedF );
                calendarButtonF.setEnabled( StatsDetailsA.checkedF );
                	}});
        chkDateT = (CheckBox) view.findViewById(R.id.chkDateT);
        chkDateT.setOnClickListener( new CheckBox.OnClickListener(){
            public void onClick(View v){
                CheckBox chk = (CheckBox) v;
                if( chk.isChecked() ){
                	StatsDetailsA.checkedT = true; 
                	StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000;
                	setToDate();
                }
                else
                	StatsDetailsA.checkedT = false; 
                mPickDateT.setEnabled( StatsDetailsA.checkedT );
                calendarButtonT.setEnabled( StatsDetailsA.checkedT );
                }});
        
        calendarButtonF = (ImageButton) view.findViewById(R.id.eCalendarF);
        // The year range is reapplied on every open because the same picker instance is shared by
        // all three buttons.
        calendarButtonF.setOnClickListener( new Button.OnClickListener(){
            public void onClick(View v){
           	date_field = 1;
                initialiseCalendarF();
        		datePickerCalendar.setYearRange(1980, 2030);
                datePickerCalendar.show(getFragmentManager(), "datepicker");
            }});
        calendarButtonT = (ImageButton) view.findViewById(R.id.eCalendarT);
        calendarButtonT.setOnClickListener( new Button.OnClickListener(){
            public void onClick(View v){
           	date_field = 2;
                initialiseCalendarT();
        		datePickerCalendar.setYearRange(1980, 2030);
                datePickerCalendar.show(getFragmentManager(), "datepicker");
            }});
        calendarButtonL = (ImageButton) view.findViewById(R.id.eCalendarL);
        calendarButtonL.setOnClickListener( new Button.OnClickListener(){
            public void onClick(View v){
           	date_field = 3;
                initialiseCalendarL();
        		datePickerCalendar.setYearRange(1980, 2030);
                datePickerCalendar.show(getFragmentManager(), "datepicker");
                
            }});        
        
        // StatsDetailsA dates are kept at one thousandth of the value the GWA time objects take,
        // hence the multiply here and the divide after normalize. Because the old values are
        // static, they are seeded only on the first opening and carry over to later dialogs.
        GWA.fromTime.set(StatsDetailsA.fromDate * 1000);
        if(  oldEventDateF == 0 )
        	oldEventDateF = StatsDetailsA.fromDate;
        setFromDate();
        chkDateF.setChecked( StatsDetailsA.checkedF );
        mPickDateF.setEnabled( StatsDetailsA.checkedF );
        calendarButtonF.setEnabled( StatsDetailsA.checkedF );
        GWA.toTime.set(StatsDetailsA.toDate * 1000);
        if(  oldEventDateT == 0 )
        	oldEventDateT = StatsDetailsA.toDate;
        setToDate();
        chkDateT.setChecked( StatsDetailsA.checkedT );
        mPickDateT.setEnabled( StatsDetailsA.checkedT );
        calendarButtonT.setEnabled( StatsDetailsA.checkedT );
        GWA.locTime.set(StatsDetailsA.locDate * 1000);
        if(  oldEventDateL == 0 )
        	oldEventDateL = StatsDetailsA.locDate;
        setLocDate();
        // The location date has no checkbox, so its pickers stay enabled.
        mPickDateL.setEnabled( true );
        calendarButtonL.setEnabled( true );

        final TextView parityTitle = (TextView) view.findViewById(R.id.parity_title);
        parityTitle.setText("Parity     ");
        mParityChoice  = (Button) view.findViewById(R.id.parityChoice);
        // With no parity chosen, the label falls back to all parities and the parity part of the
        // query is empty.
        if( StatsDetailsA.mSParityText == null || StatsDetailsA.mSParityText.isEmpty() )
        	{
        	StatsDetailsA.mSParityText = "  All Parities";
        	StatsDetailsA.mSParityFilter = "";
        	}
        mParityChoice.setText(StatsDetailsA.mSParityText);
        mParityChoice.setOnClickListener( 
        	new Button.OnClickListener(){
        		public void onClick(View v){
        	    DialogFragment newFragment = ParityDialogSF.newInstance();
				newFragment.show(getFragmentManager(), "dialog");
        	}});
        
        
        final TextView locationTitle = (TextView) view.findViewById(R.id.location_title);
        locationTitle.setText("Location");
        mSpin2 = (Spinner) view.findViewById(R.id.location_spin);
        // Fills each spinner and preselects the entry whose code key matches the stored filter
        // key; the last argument becomes the spinner's view id when a match is found.
        getSpinnerPosition(mSpin2, GWA.l_locsF, StatsDetailsA.mHSLoc, 2);

        final TextView batchTitle = (TextView) view.findViewById(R.id.batch_title);
        batchTitle.setText("Batch     ");
        mSpin3 = (Spinner) view.findViewById(R.id.batch_spin);
		getSpinnerPosition(mSpin3, GWA.l_batchF, StatsDetailsA.mHSBatch, 3);

        final TextView breedTitle = (TextView) view.findViewById(R.id.breed_title);
        breedTitle.setText("Breed     ");
        mSpin4 = (Spinner) view.findViewById(R.id.breed_spin);
		getSpinnerPosition(mSpin4, GWA.l_breedF, StatsDetailsA.mHSBreed, 4);
		
        mSpin5 = (Spinner) view.findViewById(R.id.locationDest_spin);
		getSpinnerPosition(mSpin5, GWA.l_locsF, StatsDetailsA.mDestLoc, 2);

		
        builder
            .setIcon(R.drawable.pig)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(R.string.filter_dialog_set, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Starts from the parity filter and appends each clause with " AND " only when
                	// something is already present. For example, an empty parity filter, a checked
                	// from date of 1000 and location key 5 give " edate >= 1000 AND LOCKEY = 5".
                	String qry = StatsDetailsA.mSParityFilter;
            	
            		if( chkDateF.isChecked() ){
            			if( qry.length() > 0 )
            				qry += " AND ";
            			qry +=  " edate >= " + Long.toString(StatsDetailsA.fromDate);
            		}

            		if( chkDateT.isChecked() ){
            			if( qry.length() > 0 )
            				qry += " AND ";
            			qry +=  " edate <= " + Long.toString(StatsDetailsA.toDate);
            		}

            		GWA.StringInt hsl = GWA.l_locsF.get( mSpin2.getSelectedItemPosition() );
            		Integer sl  = hsl.getCodeKey();
            		// A key of -1 adds no location clause. A key of 0 matches rows whose LOCKEY is
            		// null or zero, and any positive key matches that key exactly.
            		if( sl > -1) {
       		        	if( qry.length() > 0 )
       		        		qry += " AND ";
            			if( sl > 0)	
            				qry +=  "LOCKEY = " + String.valueOf(sl); 
            			else
            				qry +=  "(LOCKEY IS NULL OR LOCKEY = 0)";
            		}
            		StatsDetailsA.mHSLoc = sl;
            		StatsDetailsA.fromLoc = hsl.getSpinnerText();
            		 
            		// The destination location is saved for StatsDetailsA but adds no clause to
            		// the query.
            		GWA.StringInt hslDest = GWA.l_locsF.get( mSpin5.getSelectedItemPosition() );
            		sl  = hslDest.getCodeKey();
            		StatsDetailsA.mDestLoc = sl;
            		StatsDetailsA.toLoc = hslDest.getSpinnerText();
            		
            		GWA.StringInt hsb = GWA.l_batchF.get( mSpin3.getSelectedItemPosition() );
            		Integer bk  = hsb.getCodeKey();
            		// Batch follows the same rules as location: -1 means no clause, 0 means a
            		// missing key, and a positive value means an exact match.
            		if( bk > -1 ) {
       		        	if( qry.length() > 0 )
       		        		qry += " AND ";
            			if( bk > 0)	
            				qry +=  "BATCHKEY = " + String.valueOf(bk); 
                		else
                			qry +=  "(BATCHKEY IS NULL OR BATCHKEY = 0)";
            		}
            		StatsDetailsA.mHSBatch = bk;
            		
            		GWA.StringInt hsbr = GWA.l_breedF.get( mSpin4.getSelectedItemPosition() );
            		Integer brk  = hsbr.getCodeKey();
            		// Only breed keys above 70 add a clause. The clear button resets the breed to
            		// 70, so 70 and below stand for no breed filter.
            		if( brk > 70  ) {
            			if( qry.length() > 0 )
       		        		qry += " AND ";
            			qry +=  "GENETICSKEY = " + String.valueOf(brk); 
            		}
            		StatsDetailsA.mHSBreed = brk;
            		
            		((StatsDetailsA)getActivity()).doSetFilter(qry);
                }
            }
          )
          .setNegativeButton(R.string.filter_dialog_clear,
  		      new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                     	// Clear restores the no-filter sentinels (-1 for location, batch and
                     	// destination, 70 for breed, empty parity) and turns off both date bounds.
                     	// The stored dates themselves are left unchanged.
                     	StatsDetailsA.checkedF = false;
                      	StatsDetailsA.checkedT = false;
                     	chkDateF.setChecked( StatsDetailsA.checkedF );
                        mPickDateF.setEnabled( StatsDetailsA.checkedF );
                        calendarButtonF.setEnabled( StatsDetailsA.checkedF );
                     	chkDateT.setChecked( StatsDetailsA.checkedT );
                        mPickDateT.setEnabled( StatsDetailsA.checkedT );
                        calendarButtonT.setEnabled( StatsDetailsA.checkedT );
                    	StatsDetailsA.mSParityText = "  All Parities";
                    	StatsDetailsA.mSParityFilter = "";
                    	StatsDetailsA.mHSLoc = -1;
                		StatsDetailsA.mHSBatch = -1;
                		StatsDetailsA.mHSBreed = 70;
                		StatsDetailsA.mDestLoc = -1;
                       	StatsDetailsA.updateLocations = false;
                     ((StatsDetailsA)getActivity()).doCancelFilter();
                     	
                      }
              }
            );
        
        return builder.create();
    }
    
    /**
     * Builds an adapter whose drop-down rows use GWA.SpinTextSize. Passing null as convertView
     * makes the base adapter create a fresh row, so the size is set on every row it returns.
     */
    private void setSpinner( Spinner spinner, ArrayList<GWA.StringInt> src, final int pos)  {
    	ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_closed, src){

         @Override
         public View getDropDownView(int position, View convertView, ViewGroup parent) {

         View v = super.getDropDownView(position, null, parent);
             if (v instanceof TextView)
 	            {
 	            TextView tv = (TextView) v;
 	            tv.setTextSize(GWA.SpinTextSize);
 	            } 
             return v;
         }
      };
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(adapter);
    }

    // Fills the spinner and selects the entry whose code key equals fVal
	private void getSpinnerPosition( Spinner spinner, ArrayList<GWA.StringInt> src, final int fVal, final int id)  {
    	ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_closed, src){

         @Override
         public View getDropDownView(int position, View convertView, ViewGroup parent) {

         View v = super.getDropDownView(position, null, parent);
             if (v instanceof TextView)
 	            {
 	            TextView tv = (TextView) v;
 	            tv.setTextSize(GWA.SpinTextSize);
 	            } 
             return v;
         }
      };
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(adapter);
		 
		// If no entry's code key equals fVal, the spinner keeps its default selection and its id
		// is not changed.
		int pos = -1;
		for (int i = 0; i <  spinner.getCount(); i++) {
			if(( Integer.valueOf(src.get(i).getCodeKey()).equals(fVal))){
				pos = i;
				spinner.setSelection(pos);
				spinner.setId(id);
		        break;
			}
		}
	}
	
	// Applies a picked from-date, keeping it consistent with the to-date and the maximum date
	public static void SetDateF(int year, int month, int day){
		// Arguments reach GWA.fromTime in day, month, year order, and the month is zero-based as
		// delivered by both pickers.
		GWA.fromTime.set(day, month, year);
		StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000;
		// Checks run only when the pick differs from the last accepted from date.
		if (oldEventDateF != StatsDetailsA.fromDate) {
			// A from date later than the to date is rejected while the to bound is active;
			// otherwise the to date is moved up to match. For example, with the to box unchecked,
			// to = 10 March and a pick of 15 March moves the to date to 15 March as well.
			if (StatsDetailsA.fromDate > StatsDetailsA.toDate) {
				if( chkDateT.isChecked() ){
					ErrorDate(2);
					GWA.fromTime.set(oldEventDateF * 1000);
					StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000;
					oldEventDateF = StatsDetailsA.fromDate;
				}
				else
				{
					GWA.toTime.set(StatsDetailsA.fromDate * 1000);
					StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000;
					oldEventDateT = StatsDetailsA.toDate;
					setToDate();
				}
			}
			// A date at or past GWA.maxDate makes ErrorDate move fromTime to the day before
			// GWA.maxTime, and the value is re-read from there. This depends on date_field still
			// being 1.
			if (StatsDetailsA.fromDate >= GWA.maxDate) {
				ErrorDate(1);
				StatsDetailsA.fromDate  = GWA.fromTime.normalize(false) / 1000;
				oldEventDateF  = StatsDetailsA.fromDate;
			}
		}
		// Resyncs the time object with the accepted value, so the button label and the cached
		// parts show what is actually stored.
		GWA.fromTime.set(StatsDetailsA.fromDate * 1000);
		setFromDate();
		oldEventDateF  = StatsDetailsA.fromDate;
   }
	
	/**
	 * Mirrors SetDateF for the upper bound. An earlier to date is rejected while the from bound is
	 * active; otherwise the from date is moved down to match.
	 */
	public static void SetDateT(int year, int month, int day){
		GWA.toTime.set(day, month, year);
		StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000;
		// Checks run only when the pick differs from the last accepted to date.
		if (oldEventDateT != StatsDetailsA.toDate) {
			if (StatsDetailsA.toDate < StatsDetailsA.fromDate) {
				if( chkDateF.isChecked() ){
					ErrorDate(2);
					GWA.toTime.set(oldEventDateT * 1000);
					StatsDetailsA.toDate = GWA.toTime.normalize(false) / 1000;
					oldEventDateT = StatsDetailsA.toDate;
				}
				else
				{
					GWA.fromTime.set(StatsDetailsA.toDate * 1000);
					StatsDetailsA.fromDate = GWA.fromTime.normalize(false) / 1000;
					oldEventDateF = StatsDetailsA.fromDate;
					setFromDate();
				}
			}
			// A date at or past GWA.maxDate makes ErrorDate set toTime to the day before
			// GWA.maxTime, and toDate is re-read from it. This relies on date_field being 2.
			if (StatsDetailsA.toDate >= GWA.maxDate) {
				ErrorDate(1);
				StatsDetailsA.toDate  = GWA.toTime.normalize(false) / 1000;
				oldEventDateT  = StatsDetailsA.toDate;
			}
			
		}
		GWA.toTime.set(StatsDetailsA.toDate * 1000);
		setToDate();
		oldEventDateT  = StatsDetailsA.toDate;
   }
	
	/**
	 * The location date is checked only against the maximum date, not against the from or to
	 * bounds.
	 */
	public static void SetDateL(int year, int month, int day){
		GWA.locTime.set(day, month, year);
		StatsDetailsA.locDate = GWA.locTime.normalize(false) / 1000;
			if (oldEventDateL != StatsDetailsA.locDate){
			if (StatsDetailsA.locDate >= GWA.maxDate) {
				ErrorDate(1);
				StatsDetailsA.locDate  = GWA.currentTime.normalize(false) / 1000;
			}
			}
		GWA.locTime.set(StatsDetailsA.locDate * 1000);
		setLocDate();
		oldEventDateL  = StatsDetailsA.locDate;
   }
	
	/**
	 * Caches the from date's parts so both pickers reopen on the shown date. mPickDateF must
	 * already be assigned, so onCreateDialog has to run before any SetDate call.
	 */
	public static void setFromDate() {
        mDayF = GWA.fromTime.monthDay;
        mMonthF = GWA.fromTime.month;
        mYearF = GWA.fromTime.year;

        mPickDateF.setText(GWA.fromTime.format(GWA.dateFormatString));
}

	
	/**
	 * Same caching and labelling for the to date.
	 */
	public static void setToDate() {
        mDayT = GWA.toTime.monthDay;
        mMonthT = GWA.toTime.month;
        mYearT = GWA.toTime.year;
        
    	mPickDateT.setText(GWA.toTime.format(GWA.dateFormatString));
        
}
	
	/**
	 * Same caching and labelling for the location date.
	 */
	public static void setLocDate() {
       mDayL = GWA.locTime.monthDay;
       mMonthL = GWA.locTime.month;
       mYearL = GWA.locTime.year;
    	   mPickDateL.setText(GWA.locTime.format(GWA.dateFormatString));    
}
	/**
	 * Code 1 means the date is at or past the maximum: it shows that message and moves the field
	 * named by date_field to midnight on the day before GWA.maxTime. Any other code only reports
	 * that the from and to dates are out of order.
	 */
	private static void ErrorDate( int error){
		if( error == 1 ) {
			StatsDetailsA.makeCrouton(R.string.incorrect_date);
			switch(date_field) {
		     case 1:
		    	 GWA.fromTime.set(0, 0, 0, GWA.maxTime.monthDay-1, GWA.maxTime.month, GWA.maxTime.year);
		         break;
		     case 2:
		    	 GWA.toTime.set(0, 0, 0, GWA.maxTime.monthDay-1, GWA.maxTime.month, GWA.maxTime.year);
			     break;
		     case 3:
		    	 GWA.locTime.set(0, 0, 0, GWA.maxTime.monthDay-1, GWA.maxTime.month, GWA.maxTime.year);
		    	            break;		     
		}
		
	} else
			StatsDetailsA.makeCrouton(R.string.incorrect_from_to_date);
	}
	
	/**
	 * Points the shared calendar's callback at SetDateF and opens it on the cached from date,
	 * using the app's vibrate and first-weekday settings.
	 */
	public void initialiseCalendarF() {

		datePickerCalendar.initialize(
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePickerDialog dialog, int year,
							int monthOfYear, int dayOfMonth) {
						SetDateF( year, monthOfYear, dayOfMonth);
					}
				}, mYearF, mMonthF, mDayF, GWA.mVibrate);

		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}
	
	
	/**
	 * Points the shared calendar at SetDateT, starting from the cached to date.
	 */
	public void initialiseCalendarT() {

		datePickerCalendar.initialize(
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePickerDialog dialog, int year,
							int monthOfYear, int dayOfMonth) {
						SetDateT(year, monthOfYear, dayOfMonth);
					}
				}, mYearT, mMonthT, mDayT, GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
		
	}

	/**
	 * Points the shared calendar at SetDateL, starting from the cached location date.
	 */
	public void initialiseCalendarL() {

		datePickerCalendar.initialize(
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePickerDialog dialog, int year,
							int monthOfYear, int dayOfMonth) {
						SetDateL(year, monthOfYear, dayOfMonth);
					}
				}, mYearL, mMonthL, mDayL, GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}
	
/**
 * A static nested fragment that reads the picked field and its starting date only from the outer
 * class's static fields.
 */
public static class SelectDateFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Start the picker on the date of the field being edited
            return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
        }



		/**
		 * Routes the pick by date_field; values other than 1, 2 and 3 are ignored.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
 			switch (date_field) {
 			case 1: 
 				SetDateF(year, month, day);
 				break;
 			case 2: 
 				SetDateT(year, month, day);
 				break;
 			case 3: 
 				SetDateL(year, month, day);
 				break;
 			}
 				
		}
    }

 }
