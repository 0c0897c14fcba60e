/*
 * Builds the sow list filter dialog. It restores earlier choices from static SowListA fields into
 * a parity button, a status button, five code spinners and a list date. The set button joins the
 * chosen conditions with AND into one string for SowListA.doSetFilter, and the clear button resets
 * those fields and calls doCancelFilter. Two date pickers report to the static SetDateL: the
 * platform picker in SelectDateFragment and the calendar library picker. SetDateL stores seconds
 * in SowListA.locDate and refreshes the date button through setLocDate, so onCreateDialog must
 * have run first.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

public class FilterDialogF extends DialogFragment {

	/**
	 * Static because the static SetDateL and setLocDate write the chosen date into it; it holds
	 * the button from the most recently built dialog.
	 */
	private static Button mPickDateL;
	/**
	 * Year, month (0-based, as in android.text.format.Time) and day of the list date, refreshed by
	 * setLocDate and used as the start date of both pickers.
	 */
	private static int mYearL;
	private static int mMonthL;
	private static int mDayL;
	private Spinner typeSpin;
	/**
	 * Last accepted list date in seconds; 0 means none yet, so the first dialog seeds it from
	 * SowListA.locDate, and SetDateL compares against it so only a changed date is checked against
	 * GWA.maxDate.
	 */
	private static long oldEventDateL = 0;
	private Spinner locSpin, batchSpin, breedSpin, destSpin;
	/**
	 * Clause for the chosen list type, set by the switch in the set-button handler and appended to
	 * the filter.
	 */
	private String filterString;
	public static Button mStatusChoice, mParityChoice;
	
	/** Date handed to the system date picker dialog */
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    
	/** Keep track of the date picker dialog */
	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	/**
	 * Calendar icon that opens datePickerCalendar at the current list date.
	 */
	ImageButton calendarButtonL;

	/**
	 * @param title
	 *            resource of title of dialog
	 * @return new filter dialog
	 */
	public static FilterDialogF newInstance(int title) {
		// The title resource travels in the arguments bundle, which the framework keeps when it
		// re-creates the fragment; onCreateDialog reads it back under the same "title" key.
		FilterDialogF frag = new FilterDialogF();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.filter_f, null);

		// The date button opens the platform picker; mYear, mMonth and mDay are loaded first
		// because SelectDateFragment, a static class, reads only those static fields.
		mPickDateL = ((Button) view.findViewById(R.id.eDateL));
		mPickDateL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start the picker at the selected list date
				mDay = mDayL;
		    	mMonth = mMonthL;
		    	mYear = mYearL;
		    	DialogFragment dpDialog = new SelectDateFragment();
				dpDialog.show(getFragmentManager(), "DatePicker");	
			}
		});
		
		calendarButtonL = ((ImageButton) view.findViewById(R.id.eCalendarL));
		calendarButtonL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// initialiseCalendarL runs on every click so the calendar opens at the current
				// mYearL, mMonthL and mDayL rather than at the date from an earlier opening.
				initialiseCalendarL();				
				datePickerCalendar.setYearRange(1980, 2030);
				datePickerCalendar.show(getFragmentManager(), "datepicker");
			}
		});
		
		// SowListA.locDate is in seconds while Time.set takes milliseconds, hence the factor of
		// 1000; setLocDate then copies the parts into mYearL, mMonthL, mDayL and the button text.
		GWA.locTime.set(SowListA.locDate * 1000l);
		// oldEventDateL is static and survives between dialogs, so it is seeded only while still
		// 0.
		if (oldEventDateL == 0)
		{
			oldEventDateL = SowListA.locDate;
		}
		setLocDate();
		
		//allow editing of eventDate
		mPickDateL.setEnabled(true);		
		calendarButtonL.setEnabled(true);

		TextView parityText = (TextView) view.findViewById(R.id.parity_title);
		parityText.setText("Parity     ");
		mParityChoice = (Button) view.findViewById(R.id.parityChoice);
		// With no parity chosen yet, the label defaults to all parities and the filter to empty,
		// and an empty filter adds no clause when the set button joins conditions.
		if (SowListA.mParityText == null || SowListA.mParityText == "")
		{
			SowListA.mParityText = "  All Parities";
			SowListA.mParityFilter = "";
		}
		mParityChoice.setText(SowListA.mParityText);

		mParityChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ParityDialogF dialog = ParityDialogF.newInstance();
				dialog.show(getFragmentManager(), "dialog");
			}
		});

		TextView statusText = (TextView) view.findViewById(R.id.status_title);
		statusText.setText("Status    ");
		mStatusChoice = (Button) view.findViewById(R.id.statusChoice);
		// Same default for status; an empty status filter also leaves listFilter false in the set
		// handler, which decides which list types may be combined with it.
		if (SowListA.mStatusText == null || SowListA.mStatusText == "")
		{
			SowListA.mStatusText = "  All Sows";
			SowListA.mStatusFilter = "";
		}
		mStatusChoice.setText(SowListA.mStatusText);

		mStatusChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				StatusDialogF dialog = StatusDialogF.newInstance();
				dialog.show(getFragmentManager(), "dialog");
			}
		});

		TextView locText = (TextView) view.findViewById(R.id.location_title);
		locText.setText("Location");
		locSpin = (Spinner) view.findViewById(R.id.location_spin);
		// Each spinner shows its GWA list and preselects the entry whose code key matches the
		// stored choice; the last argument becomes the spinner's view id on a match.
		getSpinnerPosition(locSpin, GWA.l_locsF, SowListA.mLoc, 2);

		TextView batchText = (TextView) view.findViewById(R.id.batch_title);
		batchText.setText("Batch     ");
		batchSpin = (Spinner) view.findViewById(R.id.batch_spin);
		getSpinnerPosition(batchSpin, GWA.l_batchF, SowListA.mBatch, 3);

		TextView breedText = (TextView) view.findViewById(R.id.breed_title);
		breedText.setText("Breed     ");
		breedSpin = (Spinner) view.findViewById(R.id.breed_spin);
		getSpinnerPosition(breedSpin, GWA.l_breedF, SowListA.mBreed, 4);

		TextView typeText = (TextView) view.findViewById(R.id.lists_title);
		typeText.setText("List Type");
		typeSpin = (Spinner) view.findViewById(R.id.lists_spin);
		getSpinnerPosition(typeSpin, GWA.l_sowlists, SowListA.mSowLists, 5);

		destSpin = (Spinner) view.findViewById(R.id.locationDest_spin);
		// The destination spinner reuses the location list; its choice is only stored in
		// SowListA.mDestLoc and toLoc, never added to the filter.
		getSpinnerPosition(destSpin, GWA.l_locsF, SowListA.mDestLoc, 2);

		return builder
				.setIcon(R.drawable.pig)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.filter_dialog_set,
						new DialogInterface.OnClickListener() {
							// Builds the filter from parity, status, list type, location, batch
							// and breed in that order, each joined by " AND " only when a clause
							// precedes it, and writes the spinner choices back to SowListA so the
							// next dialog opens with them selected. Example: empty parity filter,
							// status filter S and location key 5 give "S AND LOCKEY = 5".
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// When button clicked, call up to owning
								// activity.
								DbAdapter.S_List_Type = 0;
								// listFilter records whether a status clause was added, which
								// limits the list types that may follow.
								boolean listFilter = false;
								String currentFilter = SowListA.mParityFilter;

								if (SowListA.mStatusFilter.length() > 0)
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									currentFilter += SowListA.mStatusFilter;
									listFilter = true;
								}
								// Code key of the chosen list type. Without a status filter any
								// key above 0 adds a list clause; with one, only keys above 34
								// (cases 35 and 36) do, so key 25 plus a status filter drops the
								// list clause and stores 0.
								int sowList = GWA.l_sowlists.get(typeSpin
										.getSelectedItemPosition())
										.getCodeKey();

								// check for selected sow list - with optional status filters
								if ((sowList > 0 && !listFilter)
										|| (sowList > 34 && listFilter))
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									// The " AND " is already appended before the switch, so each
									// case supplies only its own clause in filterString.
									switch (sowList)
									{
										case 24: // active list
											filterString = "STATUSKEY in (2,3,4,6,7,9,10,11,13)";
											break;
						
										case 25: // Due to Service
											filterString = "STATUSKEY in (3,7,9,10,11)";
											break;
				
										case 26: // due to Farrow
											filterString = "STATUSKEY in (5,8,10)";
									
											// Dates are in seconds, 86400 per day; with
											// daysDueToFarrow = 7 the bound is GWA.currentDate + 8
											// × 86400 = currentDate + 691200, so due dates less
											// than eight days after currentDate are included.
											filterString += " and DUEDATE < " 
													+ Long.toString(GWA.currentDate + ((GWA.daysDueToFarrow + 1) * 86400));
											// S_List_Type was reset to 0 at the start of this
											// handler, so only this case sets 1 and the
											// date-window cases set 2; other list types leave 0.
											DbAdapter.S_List_Type = 1;
											break;
				
										case 27: // Weaning
											filterString = "STATUSKEY in (12,14)";
											break;
				
										case 28: // heat check
											filterString = "STATUSKEY in (5,8,10)";
											
											// A window of past event dates: with heatCheck1 = 18
											// and heatCheck2 = 24, EVENTDATE must lie between 24
											// and 18 days before GWA.currentDate, so heatCheck2
											// gives the older bound.
											filterString += " and EVENTDATE >= " + Long.toString(GWA.currentDate 
															- (GWA.heatCheck2 * 86400))
													+ " and EVENTDATE <= " + Long.toString(GWA.currentDate
															- (GWA.heatCheck1 * 86400));
											DbAdapter.S_List_Type = 2;
											break;
				
										case 29: // Pregnancy Check
											filterString = "STATUSKEY in (5,8,10)";
																	
											// Same window shape as the heat check, from pregCheck2
											// days ago (older) to pregCheck1 days ago.
											filterString += " and EVENTDATE >= " + Long.toString(GWA.currentDate 
															- (GWA.pregCheck2 * 86400))
													+ " and EVENTDATE <= " + Long.toString(GWA.currentDate
															- (GWA.pregCheck1 * 86400));
											DbAdapter.S_List_Type = 2;
											break;
										
										case 30: // overdue no farrowing date
											filterString = "STATUSKEY in (5,8,10)";
											
											// lower bound: 1 Jan 1980 UTC
											Time startTime = new Time("UTC");
											startTime.set(0, 0, 0, 1, 0, 1980);
											// normalize(false) returns milliseconds, and dividing
											// by 1000 gives the seconds used by the other bound;
											// only the upper bound, dueCheck1 days before
											// currentDate, varies.
											long datein = startTime.normalize(false) / 1000; 
											filterString += " and EVENTDATE >= " + Long.toString(datein)
													+ " and EVENTDATE <= " + Long.toString(GWA.currentDate
															- (GWA.dueCheck1 * 86400));
											DbAdapter.S_List_Type = 2;
											break;
										
										case 34: // overdue long gestation
											filterString = "STATUSKEY in (5,8,10)";
												
											startTime = new Time("UTC");
											startTime.set(0, 0, 0, 1, 0, 1980);
											// As in case 30, but the upper bound uses dueCheck2
											// days.
											datein = startTime.normalize(false) / 1000; 
											filterString += " and EVENTDATE >= " + Long.toString(datein)
													+ " and EVENTDATE <= " + Long.toString(GWA.currentDate
															- (GWA.dueCheck2 * 86400));
											DbAdapter.S_List_Type = 2;
											break;
				
										case 35: // cull
											filterString = "CULLKEY > 0";
											break;
				
										case 36:
											filterString = "GROUPKEY = 1";
											break;
									}
									currentFilter += filterString;
								}	
								else
								{
									// A list type not allowed with the current status filter is
									// stored as 0, so the next dialog preselects the entry whose
									// key is 0, if any.
									sowList = 0;
								}
								SowListA.mSowLists = sowList;
								
								GWA.StringInt loc = GWA.l_locsF.get(locSpin
										.getSelectedItemPosition());
								// Location key -1 adds no condition, 0 matches sows with no
								// location (null or 0), and a positive key matches exactly, e.g. 5
								// gives "LOCKEY = 5".
								int filterVal = loc.getCodeKey();
								if (filterVal > -1)
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									if (filterVal > 0)
									{
										currentFilter += ("LOCKEY = " + String
												.valueOf(filterVal));
									}
									else
									{
										currentFilter += "(LOCKEY IS NULL OR LOCKEY = 0)";
									}
								}
								SowListA.mLoc = filterVal;
								// The displayed names of origin and destination locations are kept
								// in fromLoc and toLoc alongside their keys.
								SowListA.fromLoc = loc.getSpinnerText();
								
								loc = GWA.l_locsF.get(destSpin.getSelectedItemPosition());
								SowListA.mDestLoc = loc.getCodeKey();
								SowListA.toLoc = loc.getSpinnerText();
								
								// Batch follows the same -1 / 0 / positive rule as location.
								filterVal = GWA.l_batchF.get(
										batchSpin.getSelectedItemPosition())
										.getCodeKey();
								if (filterVal > -1)
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									if (filterVal > 0)
									{
										currentFilter += ("BATCHKEY = " + String
												.valueOf(filterVal));
									}
									else
									{
										currentFilter += "(BATCHKEY IS NULL OR BATCHKEY = 0)";
									}
								}
								SowListA.mBatch = filterVal;

								filterVal = GWA.l_breedF.get(
										breedSpin.getSelectedItemPosition())
										.getCodeKey();
								// Breed keys of 70 or below add no condition; the clear button
								// stores 70, so that value stands for all breeds.
								if (filterVal > 70)
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									currentFilter += ("GENETICSKEY = " + String
											.valueOf(filterVal));
								}
								SowListA.mBreed = filterVal;
									
								// Set filter and redraw list
								((SowListA) getActivity())
										.doSetFilter(currentFilter);
							}
						})
				.setNegativeButton(R.string.filter_dialog_clear,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// When button clicked, call up to owning
								// activity.
								DbAdapter.S_List_Type = 0;
								// Resets every stored choice to the value the dialog and the set
								// handler treat as no filter: empty parity and status filters, -1
								// for location, batch and destination, 70 for breed and 0 for list
								// type.
								SowListA.mParityText = "  All Parities";
								SowListA.mParityFilter = "";
								SowListA.mStatusText = "  All Sows";
								SowListA.mStatusFilter = "";
								SowListA.mLoc = -1;
								SowListA.mBatch = -1;
								SowListA.mBreed = 70;
								SowListA.mSowLists = 0;
								SowListA.mDestLoc = -1;
								SowListA.updateLocations = false;

								((SowListA) getActivity()).doCancelFilter();
							}
						}).create();
	}

	/**
	 * Gives a spinner the same enlarged drop-down adapter as getSpinnerPosition but selects no
	 * entry.
	 */
	private void setSpinner(Spinner spinner,
			ArrayList<GWA.StringInt> codeValue, int key) 
	{
		ArrayAdapter<GWA.StringInt> spinAdapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, codeValue) 
		{
	        @Override
	        public View getDropDownView(int position, View convertView,
	                ViewGroup parent) {
	            // Passing null instead of convertView makes the adapter inflate a fresh row each
	            // time rather than reuse one.
	            View view = super.getDropDownView(position, null, parent);
				if (view instanceof TextView) 
				{
					((TextView) view).setTextSize(GWA.SpinTextSize);
				}
	            return view;
	        }
		};

		spinAdapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(spinAdapter);
	}
	
	/**
	 * Fills the spinner with codeValue and selects the first entry whose code key equals key, then
	 * gives the spinner the id viewId; if nothing matches, the spinner keeps its default first
	 * entry and its layout id.
	 */
	private void getSpinnerPosition(Spinner spinner,
			ArrayList<GWA.StringInt> codeValue, int key, int viewId) 
	{
		ArrayAdapter<GWA.StringInt> spinAdapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, codeValue) 
		{
	        @Override
	        public View getDropDownView(int position, View convertView,
	                ViewGroup parent) {
	            View view = super.getDropDownView(position, null, parent);
				if (view instanceof TextView) 
				{
					((TextView) view).setTextSize(GWA.SpinTextSize);
				}
	            return view;
	        }
		};

		spinAdapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(spinAdapter);
		for (int index = 0; index < spinner.getCount(); index++) 
		{
			// key is boxed to Integer, so equals compares values; the loop covers codeValue.size()
			// entries since the adapter wraps that list.
			if (Integer.valueOf(codeValue.get(index).getCodeKey()).equals(key))
			{
				spinner.setSelection(index);
				spinner.setId(viewId);
				break;
			}
		}
	}


	/**
	 * As a static nested class it reaches only the outer class's static members, which is why its
	 * start date comes from mYear, mMonth and mDay and its result goes through the static
	 * SetDateL.
	 */
	public static class SelectDateFragment extends DialogFragment
	implements android.app.DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Create a new instance of DatePickerDialog and return it
			return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		@Override
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			SetDateL(yy, mm, dd);
		}
	}
	/** Set the date used by the list filter */
    public static void SetDateL(final int year, final int month, final int day) {
        //Save time in seconds since epoch
        GWA.locTime.set(day, month, year);
        // Time.set(day, month, year) sets midnight of that date; normalize(false) yields
        // milliseconds, stored here as seconds.
        SowListA.locDate = GWA.locTime.normalize(false) / 1000;
		// Only a date that differs from the last accepted one is checked, so an unchanged date
		// never raises the error; a date on or after GWA.maxDate is reported and replaced by
		// GWA.currentTime.
		if (oldEventDateL != SowListA.locDate && SowListA.locDate >= GWA.maxDate) {
				ErrorDate();
				SowListA.locDate = GWA.currentTime.normalize(false) / 1000;
		}
		// locTime is reloaded from the stored seconds so the button and the picker parts match
		// SowListA.locDate whichever branch ran.
		GWA.locTime.set((SowListA.locDate * 1000l));
        setLocDate();
        // Recording the accepted date makes the next call compare against it.
        oldEventDateL = SowListA.locDate; 
    }
    
    /**
     * Needs mPickDateL, so it may only run after onCreateDialog has found the button.
     */
    public static void setLocDate() {
		mDayL = GWA.locTime.monthDay;
		mMonthL = GWA.locTime.month;
		mYearL = GWA.locTime.year;

    	mPickDateL.setText(GWA.locTime.format(GWA.dateFormatString));
    }
    
    /**
     * Shows the incorrect-date message and sets locTime to midnight of the day before GWA.maxTime.
     */
    private static void ErrorDate(){
		SowListA.makeCrouton(R.string.incorrect_date);
		// set to max date in file
		GWA.locTime.set(0,0,0,GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
    }    

	/**
	 * Called when user clicks the calendar icon, initially setting the date of the calendar pop up to the date
	 * in the text field
	 */
	public void initialiseCalendarL() {
		// The library picker is re-initialised with the current list date parts and the vibrate
		// setting, and its chosen date goes through SetDateL like the platform picker's.
		datePickerCalendar.initialize(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog dialog, int yy, int mm, int dd) {
				SetDateL(yy, mm, dd);
			}
		}, mYearL, mMonthL, mDayL, GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}
    
}
