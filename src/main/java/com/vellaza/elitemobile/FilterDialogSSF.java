/*
 * Shows a statistics filter dialog whose controls edit shared static state in StatsStatusA and
 * GWA. Pressing Set turns that state into a condition string and passes it to the activity's
 * doSetFilter. Each of three dates (from, to, location) has a text button that opens the platform
 * date picker and an image button that opens a calendar picker. Both routes end in SetDateF,
 * SetDateT or SetDateL, which check the picked day and refresh the labels. The static date_field
 * names the date being edited, so it must be set before a picker opens.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterDialogSSF extends DialogFragment {

    /**
     * Static and public, so they outlive this fragment instance. Each onCreateDialog rebinds them
     * to the newly inflated views. SetDateF and SetDateT read the checkboxes to decide whether a
     * bad from/to order is rejected or the other date is adjusted.
     */
    public static Button mParityChoice;
    public static CheckBox chkDateF, chkDateT;
    ImageButton calendarButtonF, calendarButtonT,calendarButtonL;

    /**
     * Says which date the open picker edits: 1 from, 2 to, 3 location. Click handlers set it
     * before showing a picker, and both SelectDateFragment.onDateSet and ErrorDate switch on it.
     */
    private static int date_field;
    /**
     * mYear, mMonth and mDay are the starting date handed to SelectDateFragment. Each text button
     * copies its own date's cached parts into them first. setFromDate, setToDate and setLocDate
     * refresh the F, T and L parts.
     */
    private static int mYearF,mYearT,mYearL,mYear;
    private static int mMonth;
    private static int mDay;
    private static int mMonthF,mMonthT,mMonthL;
    private static int mDayF,mDayT,mDayL;

    /**
     * Static so the static date setters can write their labels. They are null until onCreateDialog
     * has run, so SetDate* and set*Date depend on a dialog having been built.
     */
    private static Button mPickDateF,mPickDateT, mPickDateL;

    /**
     * Last accepted value of each date, in seconds. SetDate* compare against it and skip checks
     * when the day is unchanged. SetDateF and SetDateT roll back to it after an ordering error.
     * Zero means not yet seeded, and because these are static they keep their value across dialog
     * instances.
     */
    private static long oldEventDateF,oldEventDateT,oldEventDateL;

    private Spinner mSpin2,mSpin3,mSpin4, mSpin5;
    /**
     * A single calendar picker serves all three calendar buttons. Each click calls the matching
     * initialiseCalendar* first, so the listener and starting date belong to the right date.
     */
    private final com.fourmob.datetimepicker.date.DatePickerDialog datePickerCalendar = new com.fourmob.datetimepicker.date.DatePickerDialog();

    /**
     * Stores the filter type under the title key. onCreateDialog reads it back and passes it to
     * setTitle as a string resource id.
     */
    public static FilterDialogSSF newInstance(int p_iFilterType) {
            FilterDialogSSF frag = new FilterDialogSSF();

            Bundle args = new Bundle();
            args.putInt("title", p_iFilterType);
            frag.setArguments(args);
            return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int mtitle = getArguments().getInt("title");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.filter_ssf, null);


        // Text-button route: copy this date's cached day, month and year into the shared
        // mDay/mMonth/mYear, then show the platform picker, which reads them in its
        // onCreateDialog.
        mPickDateF = (Button) view.findViewById(R.id.eDateF);
        mPickDateF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_field = 1;
                mDay = mDayF;
                mMonth = mMonthF;
                mYear = mYearF;
                SelectDateFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        mPickDateT = (Button) view.findViewById(R.id.eDateT);
        mPickDateT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_field = 2;
                mDay = mDayT;
                mMonth = mMonthT;
                mYear = mYearT;
                SelectDateFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        mPickDateL = (Button) view.findViewById(R.id.eDateL);
        mPickDateL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_field = 3;
                mDay = mDayL;
                mMonth = mMonthL;
                mYear = mYearL;
                SelectDateFragment newFragment = new SelectDateFragment();
                newFragment.show(getFragmentManager(), "DatePicker");
            }
        });

        // Checking the box takes fromDate from the current GWA.fromTime, divided by 1000 to get
        // seconds, and refreshes the label. Unchecking keeps the stored date but disables both
        // pickers for this date.
        chkDateF = (CheckBox) view.findViewById(R.id.chkDateF);
        chkDateF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    StatsStatusA.checkedF = true;
                    StatsStatusA.fromDate = GWA.fromTime.normalize(false)/1000;
                    setFromDate();

                } else
                    StatsStatusA.checkedF = false;
                mPickDateF.setEnabled(StatsStatusA.checkedF);
                calendarButtonF.setEnabled(StatsStatusA.checkedF);
            }
        });

        // Same as the from checkbox, for the upper bound.
        chkDateT = (CheckBox) view.findViewById(R.id.chkDateT);
        chkDateT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    StatsStatusA.checkedT = true;
                    StatsStatusA.toDate = GWA.toTime.normalize(false)/1000;
                    setToDate();
                } else
                    StatsStatusA.checkedT = false;

                mPickDateT.setEnabled(StatsStatusA.checkedT);
                calendarButtonT.setEnabled(StatsStatusA.checkedT);
            }
        });

        // Calendar route: set date_field, rebind the shared picker to this date's listener and
        // starting date, limit the years to 1980–2030, then show it.
        calendarButtonF = (ImageButton) view.findViewById(R.id.eCalendarF);
        calendarButtonF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_field = 1;
                initialiseCalendarF();
                datePickerCalendar.setYearRange(1980, 2030);
                datePickerCalendar.show(getFragmentManager(), "datepicker");
            }
        });

        calendarButtonT = (ImageButton) view.findViewById(R.id.eCalendarT);
        calendarButtonT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_field = 2;
                initialiseCalendarT();
                datePickerCalendar.setYearRange(1980, 2030);
                datePickerCalendar.show(getFragmentManager(), "datepicker");
            }
        });

        calendarButtonL = (ImageButton) view.findViewById(R.id.eCalendarL);
        calendarButtonL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date_field = 3;
                initialiseCalendarL();
                datePickerCalendar.setYearRange(1980, 2030);
                datePickerCalendar.show(getFragmentManager(), "datepicker");
            }
        });

        // Date From
        GWA.fromTime.set(StatsStatusA.fromDate * 1000);
        // fromTime has just been set from the stored seconds times 1000. oldEventDateF is seeded
        // only while it is still zero, so reopening keeps the last accepted from date. setFromDate
        // then fills the cached parts and the label.
        if (oldEventDateF==0)
            oldEventDateF = StatsStatusA.fromDate;
        setFromDate();
        chkDateF.setChecked(StatsStatusA.checkedF);
        mPickDateF.setEnabled(StatsStatusA.checkedF);
        calendarButtonF.setEnabled(StatsStatusA.checkedF);

        // Date To
        GWA.toTime.set(StatsStatusA.toDate * 1000);
        // Same seeding for the to date.
        if (oldEventDateT==0)
            oldEventDateT = StatsStatusA.toDate;
        setToDate();
        chkDateT.setChecked(StatsStatusA.checkedT);
        mPickDateT.setEnabled(StatsStatusA.checkedT);
        calendarButtonT.setEnabled(StatsStatusA.checkedT);

        //Loc date
        GWA.locTime.set(StatsStatusA.locDate*1000);
        // The location date has no checkbox, so its picker and calendar buttons are always
        // enabled.
        if (oldEventDateL==0)
            oldEventDateL = StatsStatusA.locDate;
        setLocDate();
        mPickDateL.setEnabled(true);
        calendarButtonL.setEnabled(true);

        // Parity
        TextView eitem = (TextView)view.findViewById(R.id.parity_title);
        eitem.setText("Parity     ");
        mParityChoice = (Button) view.findViewById(R.id.parityChoice);
        // Missing or empty parity text counts as no parity filter. The label shows All Parities
        // and the parity condition becomes the empty string, which the Set handler uses as the
        // starting point of the condition.
        if(StatsStatusA.mSParityText == null || StatsStatusA.mSParityText.isEmpty())
        {
            StatsStatusA.mSParityText="  All Parities";
            StatsStatusA.mSParityFilter="";
        }
        mParityChoice.setText(StatsStatusA.mSParityText);
        mParityChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParityDialogSSF.newInstance().show(getFragmentManager(), "dialog");
            }});

        // Location
        eitem = (TextView)view.findViewById(R.id.location_title);
        eitem.setText("Location");
        mSpin2 = (Spinner) view.findViewById(R.id.location_spin);
        // Binds the spinner to GWA.l_locsF and selects the entry whose code key equals the stored
        // location key.
        getSpinnerPosition(mSpin2,GWA.l_locsF,StatsStatusA.mHSLoc,2);

        // Batch
        eitem = (TextView)view.findViewById(R.id.batch_title);
        eitem.setText("Batch     ");
        mSpin3 = (Spinner) view.findViewById(R.id.batch_spin);
        getSpinnerPosition(mSpin3,GWA.l_batchF,StatsStatusA.mHSBatch,3);

        // Breed
        eitem = (TextView)view.findViewById(R.id.breed_title);
        eitem.setText("Breed     ");
        mSpin4 = (Spinner) view.findViewById(R.id.breed_spin);
        getSpinnerPosition(mSpin4, GWA.l_breedF, StatsStatusA.mHSBreed, 4);

        // Destination location
        mSpin5 = (Spinner) view.findViewById(R.id.locationDest_spin);
        // The destination uses the same location list and passes the same spinner id, 2, as the
        // location spinner.
        getSpinnerPosition(mSpin5,GWA.l_locsF,StatsStatusA.mDestLoc,2);


        builder.setIcon(R.drawable.pig)
                .setTitle(mtitle)
                .setView(view)
                        // Add action buttons
                .setPositiveButton(R.string.filter_dialog_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The condition starts from the parity fragment. Each enabled part is
                        // appended, with AND in front only when something comes before it.
                        // Example: no parity, from box checked with fromDate 86400, location key
                        // 5, batch -1 and breed 70 gives " edate >= 86400 AND LOCKEY = 5".
                        String sFilter = StatsStatusA.mSParityFilter;  //parity filter if any

                        // Date From
                        if(chkDateF.isChecked()) {
                            if(sFilter.length()>0)
                                sFilter=sFilter +" AND ";
                            sFilter = sFilter + " edate >= " + Long.toString(StatsStatusA.fromDate);
                        }

                        // Date To
                        if(chkDateT.isChecked()) {
                            if(sFilter.length()>0)
                                sFilter=sFilter +" AND ";
                            sFilter = sFilter + " edate <= " + Long.toString(StatsStatusA.toDate);
                        }

                        // Location = -1 any; 0 no loc; >0 loc id
                        GWA.StringInt si = GWA.l_locsF.get(mSpin2.getSelectedItemPosition());
                        int iLoc = si.getCodeKey();
                        if(iLoc > -1) {
                            if(sFilter.length()>0)
                                sFilter = sFilter + " AND ";
                            if (iLoc > 0)
                                sFilter = sFilter + "LOCKEY = " + String.valueOf(iLoc); //known
                            else
                                sFilter = sFilter + "(LOCKEY IS NULL OR LOCKEY = 0)";   //unknown
                        }
                        // The chosen key and text are saved into StatsStatusA, so reopening the
                        // dialog selects the same entry.
                        StatsStatusA.mHSLoc = iLoc;
                        StatsStatusA.fromLoc = si.getSpinnerText();

                        // Destination location = -1 any
                        si = GWA.l_locsF.get(mSpin5.getSelectedItemPosition());
                        // The destination key and text are stored but add no clause to the
                        // condition.
                        StatsStatusA.mDestLoc = si.getCodeKey();
                        StatsStatusA.toLoc = si.getSpinnerText();

                        // Batch = -1 any; 0 no batch; >0 batch id
                        int iBatch = GWA.l_batchF.get(mSpin3.getSelectedItemPosition()).getCodeKey();
                        // Batch follows the location rule: -1 adds nothing, 0 means no batch, and
                        // a positive key means that BATCHKEY.
                        if(iBatch > -1) {
                            if(sFilter.length()>0)
                                sFilter = sFilter + " AND ";
                            if(iBatch>0)
                                sFilter = sFilter + "BATCHKEY = " + String.valueOf(iBatch); //known
                            else
                                sFilter = sFilter + "(BATCHKEY IS NULL OR BATCHKEY = 0)"; //unknown
                        }
                        StatsStatusA.mHSBatch = iBatch;

                        // Breed
                        int iBreed = GWA.l_breedF.get(mSpin4.getSelectedItemPosition()).getCodeKey();
                        // Only breed keys above 70 add a GENETICSKEY clause. Clear restores 70, so
                        // the cleared state filters on no breed.
                        if(iBreed > 70) {
                            if(sFilter.length()>0)
                                sFilter = sFilter + " AND ";
                            sFilter = sFilter + "GENETICSKEY = " + String.valueOf(iBreed);
                        }
                        // The breed key is saved before the activity receives the finished
                        // condition.
                        StatsStatusA.mHSBreed = iBreed;

                        ((StatsStatusA) getActivity()).doSetFilter(sFilter);
                    }
                })
                .setNegativeButton(R.string.filter_dialog_clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        // Default date
                        StatsStatusA.checkedF = false;
                        StatsStatusA.checkedT = false;

                        // Date From
                        chkDateF.setChecked(false);
                        mPickDateF.setEnabled(false);
                        calendarButtonF.setEnabled(false);

                        // Date To
                        chkDateT.setChecked(false);
                        mPickDateT.setEnabled(false);
                        calendarButtonT.setEnabled(false);

                        // Standard Strings
                        StatsStatusA.mSParityText = "  All Parities";
                        StatsStatusA.mSParityFilter="";

                        // Default filters:
                        StatsStatusA.mHSLoc = -1;  // not selected
                        StatsStatusA.mHSBatch = -1; // not selected
                        // 70 is the breed default that the Set handler treats as no breed filter.
                        StatsStatusA.mHSBreed = 70;

                        // Destination Loc
                        StatsStatusA.mDestLoc = -1;  // not selected
                        StatsStatusA.updateLocations = false;

                        ((StatsStatusA) getActivity()).doCancelFilter();
                    }
                });

        return builder.create();

    }

    /**
     * Builds the same styled adapter as getSpinnerPosition but selects no entry. Drop-down rows
     * use spinner_f and GWA.SpinTextSize. convertView is passed as null, so the base adapter
     * inflates a new row each time before the size is applied.
     */
    private void setSpinner(Spinner spinner, ArrayList<GWA.StringInt> data, int iPos)
    {
        ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(
                this.getActivity(), R.layout.spinner_closed, data) {
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, null, parent);
                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);
        spinner.setAdapter(adapter);
    }

    //retrieve pos in array matching current code in GW passed to method
    // So when open drop down, extract pos and tick
    private void getSpinnerPosition(Spinner spinner, ArrayList<GWA.StringInt> data,int iCode, int iSpinNo)
    {
        ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(
                this.getActivity(), R.layout.spinner_closed, data) {
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, null, parent);
                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);
        spinner.setAdapter(adapter);

        // Searches for the first entry whose code key equals iCode. On a match it selects that row
        // and sets the spinner's view id to iSpinNo. If nothing matches, the spinner keeps its
        // default first row and its id is left unchanged.
        for (int position = 0; position < spinner.getCount(); position++) {
            int ikey = Integer.valueOf(data.get(position).getCodeKey());
            if (ikey == iCode) {
                spinner.setSelection(position);
                spinner.setId(iSpinNo);
                return;
            }
        }
    }

    /**
     * Turns the picked day into seconds at the normalized time and checks it only if it differs
     * from oldEventDateF. When the to box is checked, a from date later than the to date is
     * rejected with a message and rolled back. Otherwise the to date is moved up to match: with an
     * unchecked to date on day 10, picking from day 12 moves to day 12.
     */
    public static void SetDateF(int year, int month, int day){
        GWA.fromTime.set(day,month,year);
        StatsStatusA.fromDate =(long ) GWA.fromTime.normalize(false)/1000; //sets midnight
        if (oldEventDateF!= StatsStatusA.fromDate) {
            if (StatsStatusA.fromDate > StatsStatusA.toDate) {  //date from > date To
                if(chkDateT.isChecked()) {
                    ErrorDate(2);  //from date > to date
                    GWA.fromTime.set(oldEventDateF * 1000);
                    StatsStatusA.fromDate = (long) GWA.fromTime.normalize(false) / 1000;
                    oldEventDateF = StatsStatusA.fromDate;
                }
                else {
                    GWA.toTime.set(StatsStatusA.fromDate * 1000);
                    StatsStatusA.toDate = (long) GWA.toTime.normalize(false) / 1000;
                    oldEventDateT = StatsStatusA.toDate;
                    setToDate();
                }
            }
            // This maximum check runs separately from the ordering check. ErrorDate(1) moves
            // GWA.fromTime to the day before GWA.maxTime when date_field is 1, and fromDate is
            // read back from it. It relies on both picker routes having set date_field.
            if (StatsStatusA.fromDate >= GWA.maxDate) {  //date beyond maximum allowed
                ErrorDate(1);
                StatsStatusA.fromDate = (long) GWA.fromTime.normalize(false) / 1000;
                oldEventDateF = StatsStatusA.fromDate;
            }
        }
        // Whichever path was taken, fromTime, the label, the cached parts and oldEventDateF all
        // end up agreeing with fromDate.
        GWA.fromTime.set(StatsStatusA.fromDate*1000); //set fromTime groundwork
        setFromDate();
        oldEventDateF = StatsStatusA.fromDate;
    }

    /**
     * Mirror of SetDateF. When the from box is checked, a to date earlier than the from date is
     * rejected and rolled back; otherwise the from date moves down to match. The maximum check
     * follows.
     */
    public static void SetDateT(int year, int month, int day){
        GWA.toTime.set(day,month,year);
        StatsStatusA.toDate =(long ) GWA.toTime.normalize(false)/1000; //sets midnight
        if (oldEventDateT!= StatsStatusA.toDate) {
            if (StatsStatusA.toDate < StatsStatusA.fromDate) { // date to < date from
                if(chkDateF.isChecked()) {
                    ErrorDate(2);  //from date > to date
                    GWA.toTime.set(oldEventDateT * 1000);
                    StatsStatusA.toDate = (long) GWA.toTime.normalize(false) / 1000;
                    oldEventDateT = StatsStatusA.toDate;
                }
                else {
                    GWA.fromTime.set(StatsStatusA.toDate * 1000);
                    StatsStatusA.fromDate = (long) GWA.fromTime.normalize(false) / 1000;
                    oldEventDateF = StatsStatusA.fromDate;
                    setFromDate();
                }
            }
            if (StatsStatusA.toDate >= GWA.maxDate) { //date beyond maximum allowed
                ErrorDate(1);
                StatsStatusA.toDate = (long) GWA.toTime.normalize(false) / 1000;
                oldEventDateT = StatsStatusA.toDate;
            }
        }
        GWA.toTime.set(StatsStatusA.toDate * 1000); //set endtime groundwork
        setToDate();
        oldEventDateT = StatsStatusA.toDate;
    }

    /**
     * The location date has no ordering rule, only the maximum check. On that error locDate is
     * taken from GWA.currentTime, and locTime is then set from it below.
     */
    public static void SetDateL(int year, int month, int day){
        GWA.locTime.set(day,month,year);
        StatsStatusA.locDate= GWA.locTime.normalize(false)/1000; //sets midnight
        if(oldEventDateL!= StatsStatusA.locDate) {
            if (StatsStatusA.locDate >= GWA.maxDate) { //date beyond maximum allowed
                ErrorDate(1);
                StatsStatusA.locDate = GWA.currentTime.normalize(false) / 1000;
            }
        }
        GWA.locTime.set(StatsStatusA.locDate*1000); //set locTime groundwork
        setLocDate();
        oldEventDateL = StatsStatusA.locDate;
    }

    /**
     * Copies the from time's day, month and year into the cache used as the pickers' starting
     * date, and writes the label with GWA.dateFormatString. Needs mPickDateF to have been bound by
     * onCreateDialog.
     */
    public static void setFromDate(){
        mDayF = GWA.fromTime.monthDay;
        mMonthF = GWA.fromTime.month;
        mYearF = GWA.fromTime.year;
        mPickDateF.setText(GWA.fromTime.format(GWA.dateFormatString));
    }

    /**
     * Same as setFromDate, for the to date.
     */
    public static void setToDate(){
        mDayT = GWA.toTime.monthDay;
        mMonthT = GWA.toTime.month;
        mYearT = GWA.toTime.year;
        mPickDateT.setText(GWA.toTime.format(GWA.dateFormatString));
    }

    /**
     * Same as setFromDate, for the location date.
     */
    public static void setLocDate(){
        mDayL = GWA.locTime.monthDay;
        mMonthL = GWA.locTime.month;
        mYearL = GWA.locTime.year;
        mPickDateL.setText(GWA.locTime.format(GWA.dateFormatString));
    }

    /**
     * Error 1 shows the incorrect-date message and sets the date named by date_field to one day
     * before GWA.maxTime's day. Any other code only shows the from/to message and leaves the
     * rollback to the caller.
     */
    private static void ErrorDate(int Error){
        if(Error==1) {
            StatsStatusA.makeCrouton(R.string.incorrect_date);
            switch (date_field) {
                case 1: //from date
                    GWA.fromTime.set(0,0,0,GWA.maxTime.monthDay-1,GWA.maxTime.month,GWA.maxTime.year);
                    break;
                case 2: //to date
                    GWA.toTime.set(0,0,0,GWA.maxTime.monthDay-1,GWA.maxTime.month,GWA.maxTime.year);
                    break;
                case 3: //loc date
                    GWA.locTime.set(0,0,0,GWA.maxTime.monthDay-1,GWA.maxTime.month,GWA.maxTime.year);
                    break;
            }
        }
        else
            StatsStatusA.makeCrouton(R.string.incorrect_from_to_date);
    }

    //Date set listener
    public static class SelectDateFragment extends DialogFragment
            implements android.app.DatePickerDialog.OnDateSetListener {

        /**
         * Opens the platform picker at the mYear, mMonth and mDay that the clicked text button
         * copied in. This fragment is its own date-set listener.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a new instance of DatePickerDialog and return it
            return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
        }

        /**
         * Sends the picked date to the setter chosen by date_field. Any value other than 1, 2 or 3
         * does nothing.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            switch(date_field) {
                case 1: //from date
                    SetDateF(year, month,day);
                    break;
                case 2: //to date
                    SetDateT(year, month,day);
                    break;
                case 3: //loc date
                    SetDateL(year,month,day);
                    break;
            }
        }
    }


    //Calendar date select listener
    public void initialiseCalendarF() {
        // Rebinds the shared calendar to SetDateF, starting at the cached from parts and passing
        // GWA.mVibrate, then sets the first day of the week from GWA.weekDayStart.
        datePickerCalendar.initialize(
                new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog,
                                          int year, int month, int day) {
                        SetDateF(year, month,day);
                    }
                }, mYearF, mMonthF, mDayF, GWA.mVibrate);
        datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
    }

    public void initialiseCalendarT() {
        // Same as initialiseCalendarF, for the to date.
        datePickerCalendar.initialize(
                new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog,
                                          int year, int month, int day) {
                        SetDateT(year, month,day);
                    }
                }, mYearT, mMonthT, mDayT, GWA.mVibrate);
        datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
    }

    public void initialiseCalendarL() {
        // Same as initialiseCalendarF, for the location date.
        datePickerCalendar.initialize(
                new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog datePickerDialog,
                                          int year, int month, int day) {
                        SetDateL(year, month,day);
                    }
                }, mYearL, mMonthL, mDayL, GWA.mVibrate);
        datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
    }

}
