/*
 * Edits one piglet death record: number died, gender, death reason, batch, litter ID and event
 * date. onCreateView loads an existing row through GWA.mDbHelper when mEventKey is positive, or
 * fills defaults otherwise. The static saveState later reads the same static widgets, validates
 * the count, and inserts or updates both the death row and a sow history row. Date picks go
 * through SetDate and setPickDate, which keep GWA.currentTime, mDay/mMonth/mYear and the date
 * button text in step. mEventKey must be set before onCreateView runs, and onCreateView must run
 * before saveState.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

public class PigDeathNewF extends Fragment {

	/**
	 * Widgets are held in static fields so that the static saveState and SetDate can reach them
	 * without a fragment instance.
	 */
	private static EditText litterid;
 	private static Spinner mSpin1; 
	private static Spinner mSpin2; 
	private static Spinner mSpin3; 
	private static EditText mNum1;

	/**
	 * Event date in seconds since the epoch, because Time.normalize returns milliseconds and the
	 * code divides by 1000.
	 */
	private static long eventDate;
	/**
	 * Date both pickers open at, with the month zero-based as in android.text.format.Time.
	 */
	private static int mDay;
	private static int mMonth;
	private static int mYear;
	
	private static Resources res;
	private static CharSequence cs;
	private static Activity fActivity;
	
	public static Button mPickDate;
	ImageButton calendarButton;

	public static Long mEventDate;
	public static Long mEventKey;

	private Cursor c;

	/**
	 * Set to 1 at the start of saveState, 0 on a validation failure, and otherwise the result of
	 * the last database call, where a value above zero counts as success.
	 */
	public static long saved;

	/**
	 * Bounds for the died count, set in onCreateView to 1 and GWA.maxTotalBorn.
	 */
	private static int downrange1;
	private static int uprange1;
	private static int value1;
	private ImageButton downButton1;
	private ImageButton upButton1;

	/**
	 * When true, the next up or down click is swallowed and the flag is cleared instead of
	 * changing the count.
	 */
	private boolean mDown;

	private Integer mSpeed = 400;

	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();

	private Time dobTime = new Time(Time.TIMEZONE_UTC);

	private Handler mHandler = new Handler();
	
	/**
	 * Steps v by one and wraps at the ends, then writes the result into e. With min 1 and max 20:
	 * up from 20 gives 21, which wraps to 1, and down from 1 gives 0, which wraps to 20. A v
	 * outside the range leaves val at min.
	 */
	private int setNumI(EditText e, int v, int min, int max, boolean upp) {
		int val = min;
		if (upp) {
			if(v >= min && v <= max)
				val = v + 1;

			if(val > max) val = min;
		}
		else {
			if(v >= min && v <= max)
				val = v - 1;

			if(val < min) val = max;
		}
		e.setText(String.valueOf(val));
		// Keeps the cursor after the last digit.
		e.setSelection(e.getText().length());
		return val;
	} 

	/**
	 * Binds arr to the spinner and selects the entry whose code key equals r, so r here is a
	 * stored key, not a position. The id is assigned only when a match is found. Unlike
	 * setSpinner, it attaches no selection listener.
	 */
	private void getSpinnerPosition(Spinner t,
			ArrayList<GWA.StringInt> arr, int r, int id) {

		ArrayAdapter<GWA.StringInt> spinAdapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, arr)  {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Passing null instead of convertView makes each dropdown row a fresh view before
				// its text size is set.
				View view = super.getDropDownView(position, null, parent);
				if (view instanceof TextView)
					((TextView) view).setTextSize(GWA.SpinTextSize);
				return view;
			}
		};
		spinAdapter.setDropDownViewResource(R.layout.spinner_f);
		t.setAdapter(spinAdapter);

		for (int i = 0; i < t.getCount(); i++) {
			if (Integer.valueOf(arr.get(i).getCodeKey()).equals(r)) {
				t.setSelection(i);
				t.setId(id);
				break;
			}
		}

	}

	/**
	 * Binds array to the spinner and selects position r. The listener then copies each new
	 * position into a GWA field chosen by the id given here.
	 */
	private void setSpinner(Spinner t,
			ArrayList<GWA.StringInt> array, int r, int id) {

		ArrayAdapter<GWA.StringInt> spinAdapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, array) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view = super.getDropDownView(position, null, parent);
				if (view instanceof TextView)
					((TextView) view).setTextSize(GWA.SpinTextSize);

				return view;
			}
		};
		spinAdapter.setDropDownViewResource(R.layout.spinner_f);
		t.setAdapter(spinAdapter);

		t.setSelection(r);
		t.setId(id);
		t.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Ids 1, 2 and 3 are the ones onCreateView passes for the gender, reason and batch
				// spinners.
				switch (parent.getId()) {
				case 1:
					GWA.def_gender = parent.getSelectedItemPosition();
					break;
				case 2:
					GWA.new_pigdeath = parent.getSelectedItemPosition();
					break;
				case 3:
					GWA.new_batch = parent.getSelectedItemPosition();
					break;
				default:
					break;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached statically so saveState can build message strings.
		fActivity = getActivity();
		res = fActivity.getResources();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the view from a predefined XML layout
		View view = inflater.inflate(R.layout.pig_death_new_f, container,
				false);

		// Defaults to the shared clock; replaced below when a stored record is loaded.
		eventDate = GWA.currentTime.normalize(false) / 1000;
		
		mPickDate = (Button) view.findViewById(R.id.eDate);
		mPickDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DialogFragment newFragment = new SelectDateFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
			}
		});
		// A positive key means an existing record is being edited.
		if (mEventKey > 0) {
			// Populate fields with current data
			c = GWA.mDbHelper.getPigletDeath(Long.toString(mEventKey)) ;
			if (c != null && c.getCount() > 0) {
				// A new cursor sits before the first row, so one moveToNext lands on the first
				// row.
				c.moveToNext();
				eventDate = c.getLong(c.getColumnIndex("edate"));
				// Recorded so SetDate only reacts when a pick differs from this date.
				GWA.oldEventDate = eventDate;
				// Stored in seconds, while Time.set expects milliseconds.
				long milliSeconds= eventDate * 1000;
				GWA.currentTime.set(milliSeconds);
				mDay = GWA.currentTime.monthDay;
				mMonth = GWA.currentTime.month;
				mYear = GWA.currentTime.year;
				mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
			}
		}
		else {
			setPickDate();
		}


		calendarButton = (ImageButton) view.findViewById(R.id.eCalendar);
		calendarButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				initialiseCalendar();
				// Limits the calendar to the years 1980 through 2030.
				datePickerCalendar.setYearRange(1980, 2030);
				datePickerCalendar.show(getFragmentManager(), "datepicker");

			}
		});
		
		final TextView num1_label = (TextView) view.findViewById(R.id.num1_title);
		
		final TextView spin1_label = (TextView) view.findViewById(R.id.spin1_title);
 		final TextView spin2_label = (TextView) view.findViewById(R.id.spin2_title);
 		final TextView spin3_label = (TextView) view.findViewById(R.id.spin3_title);
 		
 		final TextView litid_label = (TextView) view.findViewById(R.id.litid_title);
		litterid = (EditText) view.findViewById(R.id.litterid);

 		
 		litid_label.setText("Litter ID");

		
	  	num1_label.setText("Number Died");
	    mNum1 = (EditText) view.findViewById(R.id.number1);
	    downButton1 = (ImageButton) view.findViewById(R.id.downButton1);
	    upButton1 = (ImageButton) view.findViewById(R.id.upButton1);
		downrange1 = 1;
		// The same upper bound saveState enforces.
		uprange1 = GWA.maxTotalBorn;

 		spin1_label.setText("Gender");
		mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
 		spin2_label.setText("Death Reason");
		mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
		spin3_label.setText("Batch");
		mSpin3 = (Spinner) view.findViewById(R.id.spinner3);
 
		if (mEventKey > 0) {
			
			// Reads from the cursor positioned above; PDNUMBER is parsed from its string form.
			value1 = Integer.parseInt(c.getString(c.getColumnIndex("PDNUMBER")));

			getSpinnerPosition(mSpin1, GWA.l_gender,
					c.getInt(c.getColumnIndex("GENDERKEY")),1);
			getSpinnerPosition(mSpin2, GWA.l_pigdeath,
					c.getInt(c.getColumnIndex("REASONKEY")),2);
			getSpinnerPosition(mSpin3, GWA.l_batch,
					c.getInt(c.getColumnIndex("BATCHKEY")),3);
			// Only a non-empty litter ID is copied; otherwise the field keeps its layout text.
			String lId = c.getString(c.getColumnIndex("LITTERID"));
			if (lId != null && lId.length() > 0)
			{
				litterid.setText(lId);
			}

		} else {
 
			
			value1 = 1;
			
			// New records preselect the default positions kept in GWA.
			setSpinner(mSpin1, GWA.l_gender, GWA.def_gender,1);
			setSpinner(mSpin2, GWA.l_pigdeath, GWA.def_pigdeath,2);
			setSpinner(mSpin3, GWA.l_batch, GWA.def_batch,3);
		}
		
		

		mNum1.setText("" + value1);
		mNum1.setSelection(mNum1.getText().length());

		upButton1.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum1.requestFocus();

				if (!mDown) {
					value1 = setNumI(mNum1, value1, downrange1, uprange1, true);
				} else
					mDown = false;
			}
		});

		downButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum1.requestFocus();

				if (!mDown) {
					value1 = setNumI(mNum1, value1, downrange1, uprange1, false);
				} else
					mDown = false;
			}
		});
 		
  		view.invalidate();
  
		return view;

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Validates the form and writes it, leaving the outcome in saved. A new record gets its key
	 * from DbAdapter.currentkey, which is afterwards copied into mEventKey, so a second call
	 * updates the row rather than inserting again.
	 */
	public static void saveState() {

		if (mEventKey <= 0) {
			// Reserves the next key, one past DbAdapter.eventkey, for the insert below.
			DbAdapter.currentkey = DbAdapter.eventkey + 1; // generate unique key
		}

		// Uses GWA.currentTime, which the date pickers update, not the date loaded in
		// onCreateView.
		eventDate = GWA.currentTime.normalize(false) / 1000;

		// Cleared so a failure message contains only this save's text.
		cs = null;
		saved = 1;
		
		// Spinner positions become code keys; this needs each spinner bound to the same GWA list
		// used here.
		int genderKey = GWA.l_gender.get(mSpin1.getSelectedItemPosition()).getCodeKey(); 
		int reasonKey = GWA.l_pigdeath.get(mSpin2.getSelectedItemPosition()).getCodeKey(); 
		int batchKey = GWA.l_batch.get(mSpin3.getSelectedItemPosition()).getCodeKey(); 
		
	 	String eLitterid = litterid.getText().toString();
	  
		String nL = mNum1.getText().toString();
		int num;
		// Example with maxTotalBorn 25: 0 or 26 shows e_no_died with "25" and sets saved to 0.
		// Empty text shows e_number_died, and the placeholder num of 1 is never written because
		// saved is 0.
		if (nL != null && nL.length() > 0) {
			num = Integer.parseInt(nL);
			if ( num < 1 || num > GWA.maxTotalBorn) {
				cs = String.format(res.getString(R.string.e_no_died),Integer.toString(GWA.maxTotalBorn));
				PigDeathNewA.makeCroutonStr(cs,0);
				saved = 0;
			}
		} else {
			PigDeathNewA.makeCrouton(R.string.e_number_died);
			saved = 0;
			num = 1;
		}



		if (saved > 0) { // Add or Update to Database
			// Editing: the history row is updated only if the death row update returned above
			// zero.
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updatePigDeathLitID(mEventKey,
						num,
						genderKey,
						reasonKey,
						batchKey,
						eLitterid,
						1);
				
				DbAdapter.currentkey = mEventKey;
				if (saved > 0)
					saved = GWA.mDbHelper.updateSowHistory(0, 7, 
						mEventKey, 
						eventDate, 
						0, 
						0, 
						"", 
						""); 
 			} else {

				// Keeps the reason and batch just chosen, recorded by the spinner listeners, as
				// defaults for the next new entry.
				GWA.def_pigdeath = GWA.new_pigdeath;
				GWA.def_batch = GWA.new_batch;

				saved = GWA.mDbHelper.insertPigDeathLitID(	num,
						genderKey,
						reasonKey,
						batchKey,
						eLitterid,
						1);
				if (saved > 0) {
					saved = GWA.mDbHelper.insertSowHistory(	0,
							7,
							0, 
							eventDate,
							"",
							"");
				}

				mEventKey = DbAdapter.currentkey;

			}

		} else {
			// Adds the not-saved notice on a new line after any validation message.
			cs = (cs == null ? "" : cs + "\n") + String.format(res.getString(R.string.not_saved));
			makeCroutonStr(0);
		}

	}


	/**
	 * Called on each calendar click so the dialog opens at the current mYear, mMonth and mDay.
	 */
	public void initialiseCalendar() {

		datePickerCalendar.initialize(
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePickerDialog view, int selectedYear, int selectedMonth,
							int selectedDay) {

						SetDate(selectedYear, selectedMonth, selectedDay);

					}
				},
				mYear,
				mMonth, 
				mDay,
				GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}

	/**
	 * Platform date dialog used by the date button; it feeds the same SetDate as the calendar
	 * button.
	 */
	public static class SelectDateFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Start the picker at the currently selected date
			return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {

			SetDate(year, month, day);

		}
	}

	/**
	 * Applies a picked date. When it differs from GWA.oldEventDate, a date at or past GWA.maxDate
	 * is replaced through ErrorDate, then the display is refreshed and the new date becomes
	 * oldEventDate.
	 */
	public static void SetDate(int selectedYear, int selectedMonth,
			int selectedDay) {
		// Time.set takes the day first, then the month, then the year.
		GWA.currentTime.set(selectedDay, selectedMonth, selectedYear);

		long newDate = GWA.currentTime.normalize(false) / 1000;


		if (GWA.oldEventDate != newDate) {

			if (newDate >= GWA.maxDate) {
				ErrorDate();
				newDate = GWA.currentTime.normalize(false) / 1000;
			}

			setPickDate();

			GWA.oldEventDate = newDate;
		}
	}

	public static void setPickDate() {
		// Converting to millis and back normalizes the fields: a monthDay of 0 from ErrorDate when
		// maxTime falls on the 1st becomes the last day of the previous month.
		GWA.currentTime.set(GWA.currentTime.toMillis(false));
		mDay = GWA.currentTime.monthDay;
		mMonth= GWA.currentTime.month;
		mYear = GWA.currentTime.year;
		mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
	}
	
	private static void ErrorDate() {
		makeCrouton(R.string.incorrect_date);
		// Midnight of the day before GWA.maxTime, given as second, minute, hour, day, month and
		// year.
		GWA.currentTime.set(0, 0, 0,
				GWA.maxTime.monthDay - 1,
				GWA.maxTime.month,
				GWA.maxTime.year);
	}	
	/**
	 * Passes the message built up in cs, with id, to PigDeathNewA for display.
	 */
	private static void makeCroutonStr(int id) {
		if ( !GWA.m3Pane ) {
			PigDeathNewA.makeCroutonStr(cs, id);
		}
		else {
			PigDeathNewA.makeCroutonStr(cs, id);
		}
	}
	private static void makeCrouton(int id) {
		if ( !GWA.m3Pane ) {
			PigDeathNewA.makeCrouton(id);
		}
		else {
			PigDeathNewA.makeCrouton(id);
		}
	}
}
