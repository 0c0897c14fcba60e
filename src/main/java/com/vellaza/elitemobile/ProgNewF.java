/*
 * Shows the test measurements of one progeny record that is due to test, and saves them. onCreate
 * takes the record key from the fragment arguments. onCreateView loads that record's row through
 * GWA.mDbHelperP.fetchDueToTest, shows its fixed details, and builds only the number fields and
 * spinners that the GWA switches turn on. Each number field has up/down buttons that step within a
 * range and wrap around. Views, ranges and step values sit in static fields so the static
 * saveState can read the form, check each value against its range, write through updateDueToTest
 * and report through ProgNewA or ProgListA; it therefore needs onCreateView to have run first. The
 * test date lives in the shared GWA.currentTime: both date pickers feed SetDate, which may clamp
 * or revert the choice, and saveState reads the date back from there.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellaza.elitemobile.DbAdapterP.StringInt;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

public class ProgNewF extends Fragment {
	/**
	 * Like the other static view fields, this holds the view from the most recent onCreateView so
	 * the static saveState can read it; it is only assigned when GWA.mTnote is on.
	 */
	private static EditText testNote;

	/**
	 * Paired step buttons for the seven number fields; pair n steps mNumn between downrangen and
	 * uprangen.
	 */
	private ImageButton downButton1;
	private ImageButton upButton1;
	private ImageButton downButton2;
	private ImageButton upButton2;
	private ImageButton downButton3;
	private ImageButton upButton3;
	private ImageButton downButton4;
	private ImageButton upButton4;
	private ImageButton downButton5;
	private ImageButton upButton5;
	private ImageButton downButton6;
	private ImageButton upButton6;
	private ImageButton downButton7;
	private ImageButton upButton7;

	/**
	 * Number fields 1 to 7 are test LWT, backfat C4, backfat K8 or the single backfat, lean meat,
	 * IMF, loin depth and teats, going by the titles set in onCreateView. Fields 2 and 4 to 7 are
	 * only looked up when their GWA switch allows them.
	 */
	private static EditText mNum1;
	private static EditText mNum2;
	private static EditText mNum3;
	private static EditText mNum4;
	private static EditText mNum5;
	private static EditText mNum6;
	private static EditText mNum7;

	/**
	 * A step button steps only while this is false; when it is true, a click just clears it.
	 */
	private boolean mDown;

	// cursor for the due to test record
	private Cursor c;

	/**
	 * Library date picker opened by the calendar button; initialiseCalendar sets its listener and
	 * start date before every show.
	 */
	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	ImageButton calendarButton;
	/**
	 * Test date in seconds, taken from GWA.currentTime milliseconds divided by 1000, and passed to
	 * updateDueToTest.
	 */
	private static long testDate;
	/**
	 * Used only to format the birth date, which is therefore shown as the UTC day of the stored
	 * seconds.
	 */
	private Time dobTime = new Time("UTC");
	private static long dobDate;

	/**
	 * Day, zero-based month and year of the picked date; they seed both date pickers and are
	 * refreshed by setPickDate.
	 */
	private static int mMonth; // current month
	private static int mDay; // current day
	private static int mYear; // current year

	/**
	 * Both are set from the fragment arguments in onCreate; mProgKey selects the due-to-test row
	 * and is parsed to a long when saving.
	 */
	public static String mProgID; 
	public static String mProgKey; 
	/**
	 * Shows the picked date in GWA.dateFormatString and opens SelectDateFragment when clicked.
	 */
	public static Button mPickDate;
	/**
	 * Turned cyan when the loaded row's ts is 2 and again after each successful save.
	 */
	private static TextView datelabel; 
	/**
	 * mSpin1 is gender, mSpin2 location, and mSpin3 and mSpin4 notes 1 and 2; saveState reads
	 * their selected positions.
	 */
	private static Spinner mSpin1;
	private static Spinner mSpin2;
	private static Spinner mSpin3;
	private static Spinner mSpin4;

	public static final String ARG_PROGKEY = "prog_key"; // Arguments are set
															// into Bundle
	public static final String ARG_PROGID = "prog_id";
	/**
	 * Seconds value of the first test date saved while this class is loaded, 0 until then; SetDate
	 * reverts any other picked day to it.
	 */
	public static long firstTestDate; // Check if new test date
	/**
	 * Collects the user-facing messages of one saveState run, one per line, for makeCroutonStr.
	 */
	private static CharSequence cs;
	/**
	 * 1 while saveState finds no problem, 0 after any range or parse failure, and after a write
	 * the value updateDueToTest returns.
	 */
	public static long saved;

	/**
	 * Values the step buttons start from. They are loaded from the row when positive and updated
	 * by each step; text typed into a field is not read back into them.
	 */
	private static double value1, value2, value3 , value4, value5, value6;
				
	private static int value7;
	
	/**
	 * Activity resources kept from onCreate so the static saveState can format its messages.
	 */
	private static Resources res;
	/**
	 * Inclusive bounds per number field, copied from GWA in onCreateView; they drive both the
	 * stepping and the checks in saveState.
	 */
	private static double downrange1, uprange1, downrange2, uprange2, downrange3, uprange3, downrange4, uprange4,
			downrange5, uprange5, downrange6, uprange6;
	private static int downrange7, uprange7;
	
	private Integer mSpeed = 400;
	private static Activity fActivity;
	private Handler mHandler = new Handler();

	/**
	 * Android recreates fragments through this public no-argument constructor, so all input
	 * arrives through the argument Bundle.
	 */
	public ProgNewF() {

	}

	/**
	 * Steps an integer field by one within downrange..uprange, wrapping at both ends, writes the
	 * result into num with the cursor at the end, and returns it for the caller to store. A value
	 * outside the range, such as the 0 of an empty field, first becomes downrange, so either
	 * button then shows downrange. With the teats range 1 to 20, up from 20 gives 21, which is
	 * above 20 and wraps to 1; down from 1 gives 0, which is below 1 and wraps to 20.
	 */
	private int setNumI(EditText num, int value, int downrange, int uprange, boolean up) {
		int temp;

		if (up) {
			if ((value >= downrange) && (value <= uprange)) {
				temp = value + 1;
			} else {
				temp = downrange;
			}
			// Testing temp rather than value lets an out-of-range start settle on downrange
			// instead of wrapping.
			if (temp <= uprange) {
				value = temp;
			} else {
				value = downrange;
			}
		} else {
			if ((value >= downrange) && (value <= uprange)) {
				temp = value - 1;
			} else {
				temp = downrange;
			} // Using a temporary value here to allow for overlap of uprange
				// and downrange
			if (temp < downrange) {
				value = uprange;
			} else {
				value = temp;
			}
		}
		num.setText(String.valueOf(value));
		num.setSelection(num.getText().length());
		return value;
	}

	/**
	 * Same stepping as setNumI for decimal fields, in steps of 1.0 with wrap-around, shown with
	 * one decimal. The returned value is not rounded to the range, so with bounds 0.5 and 3.0 the
	 * up steps run 0.5, 1.5, 2.5, then 3.5 exceeds 3.0 and wraps back to 0.5.
	 */
	private double setNum(EditText num, double value, double downrange, double uprange, boolean up) {
		double temp;

		if (up) {
			if ((value >= downrange) && (value <= uprange)) {
				temp = value + 1;
			} else {
				temp = downrange;
			}
			if (!(temp > uprange)) {
				value = temp;
			} else {
				value = downrange;
			}
		} else {
			if ((value >= downrange) && (value <= uprange)) {
				temp = value - 1;
			} else {
				temp = downrange;
			} // Using a temporary save here to allow for overlap uprange and
				// downrange
			if (temp < downrange) {
				value = uprange;
			} else {
				value = temp;
			}
		}
		// %.1f uses the default locale and may print a comma as the decimal mark; saveState turns
		// commas into dots before parsing.
		num.setText(String.format("%.1f", value));
		num.setSelection(num.getText().length());
		return value;
	}

	/**
	 * Installs a fresh adapter over spin, then selects the first entry whose code key equals
	 * threespinnerposition, which is a key from the database rather than a position. On a match it
	 * stores that key as the gender default for id 1 or the note default for ids 3 and 4, and sets
	 * the spinner id; with no match neither the defaults nor the id change. The listener added
	 * earlier by setSpinner stays on the spinner.
	 */
	private void getSpinnerPosition(Spinner spinner, ArrayList<StringInt> spin, int threespinnerposition, int id) {
		// This value is the key being searched for
		ArrayAdapter<StringInt> myAdap = new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, spin) {
			// Passes null instead of convertView so each dropdown row is inflated fresh before its
			// text is sized to GWA.SpinTextSize.
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, null, parent);
				// Resize text
				if (v instanceof TextView) {
					((TextView) v).setTextSize(GWA.SpinTextSize);
				}
				return (v);
			}
		};

		myAdap.setDropDownViewResource(R.layout.spinner_f);

		spinner.setAdapter(myAdap);

		// Indexes spin by the spinner count, which matches because spin is the list that backs the
		// adapter.
		for (int i = 0; i < spinner.getCount(); i++) {
			// get the spinner value from the spinner position
			Integer spinner_key = spin.get(i).getCodeKey();
			if (spinner_key.equals(threespinnerposition)) // comparing key from
															// database with
															// that in spinner
			{
				if (id == 1) {
					DbAdapterP.pdef_gender = spinner_key; // threespinnerposition
				}
				if (id == 3) {
					DbAdapterP.pdef_note = spinner_key; // threespinnerposition
				}
				if (id == 4) {
					DbAdapterP.pdef_note = spinner_key; // threespinnerposition
				}
				spinner.setSelection(i);
				spinner.setId(id);
				break;
			}
		}
	}

	/**
	 * Fills spinner from strings, selects position default_button and sets the view id to id so
	 * the shared listener can tell which default to update. The listener writes the selected
	 * position into DbAdapterP: id 1 updates gender, 2 location, and 3 and 4 both update the note
	 * default.
	 */
	private void setSpinner(Spinner spinner, ArrayList<StringInt> strings, int default_button, int id) {
		ArrayAdapter<StringInt> arrayAdapter = new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, strings) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, null, parent);
				// Resize text
				if (v instanceof TextView) {
					((TextView) v).setTextSize(GWA.SpinTextSize);
				}
				return (v);
			}
		};

		arrayAdapter.setDropDownViewResource(R.layout.spinner_f);

		spinner.setAdapter(arrayAdapter);
		spinner.setSelection(default_button);
		spinner.setId(id); // Must set this so we can get ID

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// parent.getId() is the id set above; ids other than 1 to 4 change nothing.
				switch (parent.getId()) {
				case (1):
					DbAdapterP.pdef_gender = parent.getSelectedItemPosition();
					break;
				case (2):
					DbAdapterP.pdef_locs = parent.getSelectedItemPosition();
					break;
				case (3):
					DbAdapterP.pdef_note = parent.getSelectedItemPosition();
					break;
				case (4):
					DbAdapterP.pdef_note = parent.getSelectedItemPosition();
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() has to be non-null here; the program id is read only when the key
		// argument is present.
		super.onCreate(savedInstanceState);

		if (getArguments().containsKey(ProgNewF.ARG_PROGKEY)) {
			mProgKey = getArguments().getString(ProgNewF.ARG_PROGKEY);
			mProgID = getArguments().getString(ProgNewF.ARG_PROGID);
		}

		// The activity and its resources go into static fields so static methods such as saveState
		// can use them without an instance.
		fActivity = getActivity();

		res = fActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Builds the form from the due-to-test row of mProgKey, first defaulting the test date to
		// now in seconds. The reads after the ts check expect the query to return at least one
		// row. Static view fields are reassigned on every call, replacing those of any earlier
		// view.
		View rootView = inflater.inflate(R.layout.prog_new_f, container, false);

			// get the current time
			testDate = GWA.currentTime.normalize(false) / 1000L;

			// pick date - This is a button that starts the calendar
			mPickDate = (Button) rootView.findViewById(R.id.eDate);

			mPickDate.setOnClickListener(new View.OnClickListener() {
				// Set onClickListener for the button, this should execute the
				// DialogFragment new instance
				public void onClick(View v) {
					// Opens the platform date picker on mYear, mMonth and mDay; the chosen day
					// goes through SetDate.
					SelectDateFragment newFragment = new SelectDateFragment();
					newFragment.show(getFragmentManager(), "DatePicker");
				}
			});

			// Take date from selected due to test mProgKey is the current
			// progkey
			c = GWA.mDbHelperP.fetchDueToTest(mProgKey);
			// When ts is 2, the row's saved test date becomes the shown date and the shared
			// GWA.currentTime; otherwise the button shows GWA.currentTime as it stands.
			if (c != null && c.getCount() > 0) {
				c.moveToNext();
				if (c.getInt(c.getColumnIndex("ts")) == 2) {
					testDate = c.getLong(c.getColumnIndex("testdate"));
					// Multiplied by 1000 because Time.set takes milliseconds while the row holds
					// seconds.
					GWA.currentTime.set(testDate * 1000L);

					mDay = GWA.currentTime.monthDay;
					mMonth = GWA.currentTime.month;
					mYear = GWA.currentTime.year;
					mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
				} else {
					setPickDate();
				}
			}

			// Calendar button
			calendarButton = (ImageButton) rootView.findViewById(R.id.eCalendar);
			// The library picker is set up again on each click so it opens on the current mYear,
			// mMonth and mDay.
			calendarButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					initialiseCalendar();
					// Limits the years the picker offers.
					datePickerCalendar.setYearRange(1980, 2030);
					datePickerCalendar.show(getFragmentManager(), "datepicker");
				}
			});

			// find the layouts
			LinearLayout num2 = (LinearLayout) rootView.findViewById(R.id.num2);
			// Row containers that are hidden with GONE when their field is switched off; test LWT,
			// field 3 and the gender spinner have no container here because they are always shown.
			LinearLayout num4 = (LinearLayout) rootView.findViewById(R.id.num4);
			LinearLayout num5 = (LinearLayout) rootView.findViewById(R.id.num5);
			LinearLayout num6 = (LinearLayout) rootView.findViewById(R.id.num6);
			LinearLayout num7 = (LinearLayout) rootView.findViewById(R.id.num7);
			LinearLayout spin2 = (LinearLayout) rootView.findViewById(R.id.spin2);
			LinearLayout spin3 = (LinearLayout) rootView.findViewById(R.id.spin3);
			LinearLayout spin4 = (LinearLayout) rootView.findViewById(R.id.spin4);
			LinearLayout tnote = (LinearLayout) rootView.findViewById(R.id.t_note);

			datelabel = (TextView) rootView.findViewById(R.id.datelabel);
			// Same ts check as above: the label turns cyan only for the case in which the stored
			// test date was loaded.
			if (c.getInt(c.getColumnIndex("ts")) == 2) {
				datelabel.setBackgroundColor(Color.CYAN);
			}

			// Settings that are run regardless !!!!!!!!!
			// Text Titles, Titles
			TextView num1_title = (TextView) rootView.findViewById(R.id.num1_title);
			TextView num2_title = (TextView) rootView.findViewById(R.id.num2_title);
			TextView num3_title = (TextView) rootView.findViewById(R.id.num3_title);
			TextView num4_title = (TextView) rootView.findViewById(R.id.num4_title);
			TextView num5_title = (TextView) rootView.findViewById(R.id.num5_title);
			TextView num6_title = (TextView) rootView.findViewById(R.id.num6_title);
			TextView num7_title = (TextView) rootView.findViewById(R.id.num7_title);
			TextView spin1_title = (TextView) rootView.findViewById(R.id.spin1_title); // Gender																
			TextView spin2_title = (TextView) rootView.findViewById(R.id.spin2_title);
			TextView spin3_title = (TextView) rootView.findViewById(R.id.spin3_title);
			TextView spin4_title = (TextView) rootView.findViewById(R.id.spin4_title);
			TextView tnote_title = (TextView) rootView.findViewById(R.id.tnote_title);
			
			TextView progBreed_title = (TextView) rootView.findViewById(R.id.breed_title);
			TextView progBreed_name = (TextView) rootView.findViewById(R.id.breed_name);
			progBreed_title.setText("Breed");
			// Breed, parents, birth date, age, litter and electronic id are shown read-only from
			// the row and are not part of the save.
			progBreed_name.setText(c.getString(c.getColumnIndex("breed")));

			TextView progSireID_title = (TextView) rootView.findViewById(R.id.sireid_title);
			TextView progSireID_name = (TextView) rootView.findViewById(R.id.sireid_name);

			progSireID_title.setText("Sire ID");
			progSireID_name.setText(c.getString(c.getColumnIndex("sireid")));

			TextView progDamID_title = (TextView) rootView.findViewById(R.id.damid_title);
			TextView progDamID_name = (TextView) rootView.findViewById(R.id.damid_name);

			progDamID_title.setText("Dam ID");
			progDamID_name.setText(c.getString(c.getColumnIndex("damid")));

			TextView progDOB_title = (TextView) rootView.findViewById(R.id.dob_title);
			TextView progDOB_name = (TextView) rootView.findViewById(R.id.dob_name);

			progDOB_title.setText("Birth Date");
			// dob is stored in seconds and is shown as day, full month name and year.
			dobDate = c.getLong(c.getColumnIndex("dob"));
			dobTime.set(dobDate * 1000);
			progDOB_name.setText(dobTime.format("%d %B %Y"));

			TextView progAGE_title = (TextView) rootView.findViewById(R.id.prog_age_title);

			TextView progAGE_name = (TextView) rootView.findViewById(R.id.prog_age_name);

			progAGE_title.setText("Age (days)");
			progAGE_name.setText(Integer.toString(c.getInt(c.getColumnIndex("age"))));

			TextView progLITTERID_title = (TextView) rootView.findViewById(R.id.litterid_title);
			TextView progLITTERID_name = (TextView) rootView.findViewById(R.id.litterid_name);

			progLITTERID_title.setText("Litter ID");
			progLITTERID_name.setText(c.getString(c.getColumnIndex("litterid")));

			TextView progLITTERMARK_title = (TextView) rootView.findViewById(R.id.littermark_title);
			TextView progLITTERMARK_name = (TextView) rootView.findViewById(R.id.littermark_name);

			progLITTERMARK_title.setText("Litter #");
			progLITTERMARK_name.setText(c.getString(c.getColumnIndex("littermark")));

			TextView progElectronicID_title = (TextView) rootView.findViewById(R.id.electronicid_title);
			TextView progElectronicID_name = (TextView) rootView.findViewById(R.id.electronicid_name);

			progElectronicID_title.setText("Electronic ID");
			progElectronicID_name.setText(c.getString(c.getColumnIndex("electronicid")));

			num1_title.setText("Test LWT");
			spin1_title.setText("Gender");

			
			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);

			mNum1 = (EditText) rootView.findViewById(R.id.number1);
			downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
			upButton1 = (ImageButton) rootView.findViewById(R.id.upButton1);
			// Test LWT is always shown and is always range-checked on save.
			downrange1 = GWA.minTestLWT;
			uprange1 = GWA.maxTestLWT;
					
			if (GWA.NumberBackfats == 0) { // Only display 2 Backfats ONLY IF
											// global 'backfat' is zero
				num2_title.setText("BF C4");
				num3_title.setText("BF K8");
				mNum2 = (EditText) rootView.findViewById(R.id.number2);
				downButton2 = (ImageButton) rootView.findViewById(R.id.downButton2);
				upButton2 = (ImageButton) rootView.findViewById(R.id.upButton2);
				downrange2 = GWA.minTestBF;
				uprange2 = GWA.maxTestBF;				
			} else {
				// When GWA.NumberBackfats is nonzero, mNum2, its buttons and its range are left
				// unset; every later use of them sits behind the same check.
				num2.setVisibility(View.GONE);
				num3_title.setText("Backfat");
			}

			// Field 3 uses the backfat range in both layouts.
			mNum3 = (EditText) rootView.findViewById(R.id.number3);
			downButton3 = (ImageButton) rootView.findViewById(R.id.downButton3);
			upButton3 = (ImageButton) rootView.findViewById(R.id.upButton3);
			downrange3 = GWA.minTestBF;
			uprange3 = GWA.maxTestBF;			

			if (GWA.mLeanMeat) {
				num4_title.setText("Lean Meat");
				mNum4 = (EditText) rootView.findViewById(R.id.number4);
				downButton4 = (ImageButton) rootView.findViewById(R.id.downButton4);
				upButton4 = (ImageButton) rootView.findViewById(R.id.upButton4);
				downrange4 = GWA.minLean; 
				uprange4 = GWA.maxLean; 
						
			} else {
				num4.setVisibility(View.GONE);
			}
			if (GWA.mIMF) {
				num5_title.setText("IMF");
				mNum5 = (EditText) rootView.findViewById(R.id.number5);
				downButton5 = (ImageButton) rootView.findViewById(R.id.downButton5);
				upButton5 = (ImageButton) rootView.findViewById(R.id.upButton5);
				downrange5 = GWA.minIMF; 
				uprange5 = GWA.maxIMF; 
				
			} else {
				num5.setVisibility(View.GONE);
			}

			if (GWA.mLoinDepth) {
				num6_title.setText("Loin Depth");
				mNum6 = (EditText) rootView.findViewById(R.id.number6);
				downButton6 = (ImageButton) rootView.findViewById(R.id.downButton6);
				upButton6 = (ImageButton) rootView.findViewById(R.id.upButton6);
				downrange6 = GWA.minLoin; 
				uprange6 = GWA.maxLoin; 
						
			} else {
				num6.setVisibility(View.GONE);
			}
			if (GWA.mTeats) { 
				num7_title.setText("Teats");
				mNum7 = (EditText) rootView.findViewById(R.id.number7);
				downButton7 = (ImageButton) rootView.findViewById(R.id.downButton7);
				upButton7 = (ImageButton) rootView.findViewById(R.id.upButton7);
				// Teats use a fixed range of 1 to 20 rather than GWA bounds.
				downrange7 = 1; 
				uprange7 = 20; 
				
			} else {
				num7.setVisibility(View.GONE);
			}
						
			// setSpinner selects the default position first; getSpinnerPosition then rebuilds the
			// adapter and selects the row's genderkey when that key is in the list.
			setSpinner(mSpin1, DbAdapterP.p_gender, DbAdapterP.pdef_gender, 1);
			getSpinnerPosition(mSpin1, DbAdapterP.p_gender, c.getInt(c.getColumnIndex("genderkey")), 1);

			if (GWA.mLocation) {
				spin2_title.setText("Location");
				mSpin2 = (Spinner) rootView.findViewById(R.id.spinner2);
				setSpinner(mSpin2, DbAdapterP.p_locs, DbAdapterP.pdef_locs, 2);
				// A lockey of 0 or less means no stored location, so the spinner stays on the
				// default location position.
				if (c.getInt(c.getColumnIndex("lockey")) > 0) {
					getSpinnerPosition(mSpin2, DbAdapterP.p_locs, c.getInt(c.getColumnIndex("lockey")), 2);
				} else {
					setSpinner(mSpin2, DbAdapterP.p_locs, DbAdapterP.pdef_locs, 2);
				}

			} else {
				spin2.setVisibility(View.GONE);
			}
			if (GWA.mNote1) {
				spin3_title.setText("Note 1");
				mSpin3 = (Spinner) rootView.findViewById(R.id.spinner3);
				// Notes 1 and 2 share the p_note list and the pdef_note default, so a change on
				// either spinner moves the default for both.
				setSpinner(mSpin3, DbAdapterP.p_note, DbAdapterP.pdef_note, 3);
				getSpinnerPosition(mSpin3, DbAdapterP.p_note, c.getInt(c.getColumnIndex("g1key")), 3);

			} else {
				spin3.setVisibility(View.GONE);
			}
			if (GWA.mNote2) {
				spin4_title.setText("Note 2");
				mSpin4 = (Spinner) rootView.findViewById(R.id.spinner4);

				setSpinner(mSpin4, DbAdapterP.p_note, DbAdapterP.pdef_note, 4);
				getSpinnerPosition(mSpin4, DbAdapterP.p_note, c.getInt(c.getColumnIndex("g2key")), 4);

			} else {
				spin4.setVisibility(View.GONE);
			}
			
			if (GWA.mTnote) {
				tnote_title.setText("Test Note");
				testNote = (EditText) rootView.findViewById(R.id.tnote);
				testNote.setText(c.getString(c.getColumnIndex("tnote")));
				testNote.setSelection(testNote.getText().length()); // this statement sets the cursor at the end of the text
			} else {
				tnote.setVisibility(View.GONE);
			}

			// Fill in the values already stored in the database
			String temp = c.getString(c.getColumnIndex("testlwt"));
			// Each stored measurement is copied into its field and its step value only when it is
			// a non-empty string above 0; otherwise the field stays as laid out and the step value
			// keeps its previous content.
			if (temp != null && temp.length() > 0) {
				value1 = Double.valueOf(temp);
				if (value1 > 0) {
					// String concatenation prints the double in Java's own format, such as 85.0,
					// not the one-decimal locale format setNum uses.
					mNum1.setText("" + value1);
				}
			}
			if (GWA.NumberBackfats == 0) {
				temp = c.getString(c.getColumnIndex("testbf1"));
				if (temp != null && temp.length() > 0) {
					value2 = Double.valueOf(temp);
					if (value2 > 0) {
						mNum2.setText("" + value2);
					}
				}
			}
			temp = c.getString(c.getColumnIndex("testbf2"));
			if (temp != null && temp.length() > 0) {
				value3 = Double.valueOf(temp);
				if (value3 > 0) {
					mNum3.setText("" + value3);
				}
			}
			if (GWA.mLeanMeat) {
				temp = c.getString(c.getColumnIndex("leanmeat"));
				if (temp != null && temp.length() > 0) {
					value4 = Double.valueOf(temp);
					if (value4 > 0) {
						mNum4.setText("" + value4);
					}
				}
			}
			if (GWA.mIMF) {
				temp = c.getString(c.getColumnIndex("imf"));
				if (temp != null && temp.length() > 0) {
					value5 = Double.valueOf(temp);
					if (value5 > 0) {
						mNum5.setText("" + value5);
					}
				}
			}
			if (GWA.mLoinDepth) {
				temp = c.getString(c.getColumnIndex("loindepth"));
				if (temp != null && temp.length() > 0) {
					value6 = Double.valueOf(temp);
					if (value6 > 0) {
						mNum6.setText("" + value6);
					}
				}
			}


			if (GWA.mTeats) {
				temp = c.getString(c.getColumnIndex("teats"));
				if (temp != null && temp.length() > 0) {
					value7 = Integer.parseInt(temp);
					if (value7 > 0) {
						mNum7.setText("" + value7);
					}
				}
			}

			mNum1.setSelection(mNum1.getText().length()); // this statement sets the cursor at the end of the text

			// Up and down buttons for the number edit texts
			upButton1.setOnClickListener(new View.OnClickListener() {
				// Focus moves to the field before the step. setNum shows the new value and returns
				// it into value1, the base for the next click.
				public void onClick(View v) {
					mNum1.requestFocus();
					if (!mDown) {
						value1 = setNum(mNum1, value1, downrange1, uprange1, true);
					} else {
						mDown = false;
					}
				}
			});

			downButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum1.requestFocus();
					if (!mDown) {
						value1 = setNum(mNum1, value1, downrange1, uprange1, false);
					} else {
						mDown = false;
					}
				}
			});

			// Field 2's listeners are only attached in the two-backfat layout, matching where
			// mNum2 was looked up.
			if (GWA.NumberBackfats == 0) {
				mNum2.setSelection(mNum2.getText().length()); // this statement sets the cursor at the end of the text
				upButton2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum2.requestFocus();
						if (!mDown) {
							value2 = setNum(mNum2, value2, downrange2, uprange2, true);
						} else {
							mDown = false;
						}
					}
				});

				downButton2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum2.requestFocus();
						if (!mDown) {
							value2 = setNum(mNum2, value2, downrange2, uprange2, false);
						} else {
							mDown = false;
						}
					}
				});
			}

			mNum3.setSelection(mNum3.getText().length()); // this statement sets the cursor at the end of the text

			// Buttons for fields 3 to 7 follow the same pattern, each on its own value and range.
			upButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown) {
						value3 = setNum(mNum3, value3, downrange3, uprange3, true);
					} else {
						mDown = false;
					}
				}
			});

			downButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown) {
						value3 = setNum(mNum3, value3, downrange3, uprange3, false);
					} else {
						mDown = false;
					}
				}
			});
			if (GWA.mLeanMeat) {
				mNum4.setSelection(mNum4.getText().length()); // this statement sets the cursor at the end of the text

				upButton4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum4.requestFocus();
						if (!mDown) {
							value4 = setNum(mNum4, value4, downrange4, uprange4, true);
						} else {
							mDown = false;
						}
					}
				});

				downButton4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum4.requestFocus();
						if (!mDown) {
							value4 = setNum(mNum4, value4, downrange4, uprange4, false);
						} else {
							mDown = false;
						}
					}
				});
			}
			if (GWA.mIMF) {
				mNum5.setSelection(mNum5.getText().length()); // this statement sets the cursor at the end of the text

				upButton5.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum5.requestFocus();
						if (!mDown) {
							value5 = setNum(mNum5, value5, downrange5, uprange5, true);
						} else {
							mDown = false;
						}
					}
				});

				downButton5.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum5.requestFocus();
						if (!mDown) {
							value5 = setNum(mNum5, value5, downrange5, uprange5, false);
						} else {
							mDown = false;
						}
					}
				});
			}

			if (GWA.mLoinDepth) {
				mNum6.setSelection(mNum6.getText().length()); // this statement sets the cursor at the end of the text

				upButton6.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum6.requestFocus();
						if (!mDown) {
							value6 = setNum(mNum6, value6, downrange6, uprange6, true);
						} else {
							mDown = false;
						}
					}
				});

				downButton6.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum6.requestFocus();
						if (!mDown) {
							value6 = setNum(mNum6, value6, downrange6, uprange6, false);
						} else {
							mDown = false;
						}
					}
				});
			}

			if (GWA.mTeats) {
				mNum7.setSelection(mNum7.getText().length()); // this statement sets the cursor at the end of the text

				upButton7.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum7.requestFocus();
						if (!mDown) {
							// Teats step through setNumI so they stay whole numbers.
							value7 = setNumI(mNum7, value7, downrange7, uprange7, true);
						} else {
							mDown = false;
						}
					}
				});

				downButton7.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mNum7.requestFocus();
						if (!mDown) {
							value7 = setNumI(mNum7, value7, downrange7, uprange7, false);
						} else {
							mDown = false;
						}
					}
				});
			}

		rootView.invalidate(); // redraws all views

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Reads the form, checks each number against its range and, only when every check passes,
	 * writes the row through updateDueToTest. It relies on onCreateView for the static views and
	 * ranges and on onCreate for res and mProgKey. Problems are collected in cs one per line and
	 * shown with the not-saved message; in the 3-pane layout a success message is shown as well.
	 */
	public static void saveState() {

		// The date saved is read from the shared GWA.currentTime, where SetDate leaves the picked
		// day.
		testDate = GWA.currentTime.normalize(false) / 1000L;
		// Clear cs for a fresh start

		cs = null;
		// saved starts at 1, any failed check sets it to 0, and it is tested once at the end so
		// all problems are reported together.
		saved = 1;
		int gender = 0;
		// ".none" is sent as the location text when the location spinner is off; the gender text
		// is always replaced by the selection.
		String gender_staff = ".none";
		int locs_key = 0;
		String locs_staff = ".none";
		int grade1_key = 0;
		int grade2_key = 0;
		
		/*
		 * Spinners - Gender, Location, Note 1, Note 2
		 */

		StringInt value = DbAdapterP.p_gender.get(mSpin1.getSelectedItemPosition());
		// The selected position indexes the same list that backs the adapter, giving that entry's
		// code key and text.
		gender = value.getCodeKey();

		gender_staff = value.getSpinnerText();

		if (GWA.mLocation) {
			value = DbAdapterP.p_locs.get(mSpin2.getSelectedItemPosition());
			locs_key = value.getCodeKey();
			locs_staff = value.getSpinnerText();
		}

		// use this method for selecting the position in the array
		if (GWA.mNote1) {
			value = DbAdapterP.p_note.get(mSpin3.getSelectedItemPosition());
			grade1_key = value.getCodeKey();
		}
		if (GWA.mNote2) {
			value = DbAdapterP.p_note.get(mSpin4.getSelectedItemPosition());
			grade2_key = value.getCodeKey();
		}
		
		// Stays empty when the test note is switched off.
		String testnote = "";
		if (GWA.mTnote) {
			testnote = testNote.getText().toString();
		}

		double testLWT = 0;
		// Replacing comma with dot (used in german keyboard)
		String numbervalueStr = mNum1.getText().toString();
		numbervalueStr = numbervalueStr.replace(',', '.');
		if (numbervalueStr != null && numbervalueStr.length() > 0) {
			// Text such as "." or "1.2.3" adds a range message and blocks the save. An empty
			// field stays 0.
			testLWT = parseNum(numbervalueStr, R.string.test_lwt, downrange1, uprange1);
		}
		// An empty field leaves testLWT at 0, which fails whenever downrange1 is above 0, so test
		// LWT is effectively required. A parse failure returns downrange1, which passes, so the
		// same message is not added twice.
		if ((testLWT < downrange1) || testLWT > uprange1) {
			cs = String.format(res.getString(R.string.test_lwt), Double.toString(downrange1), Double.toString(uprange1));
			saved = 0;
		}

		/*********************
		 * Backfat C4, K8
		 *********************/
		
		double testB1 = 0;
		double testB2 = 0;
		// Backfats are required in the same way as test LWT: an empty field gives 0 and fails any
		// range that starts above 0.
		if (GWA.NumberBackfats == 0) {
			// Replacing comma with dot (used in german keyboard)
			numbervalueStr = mNum2.getText().toString();
			numbervalueStr = numbervalueStr.replace(',', '.');
			if (numbervalueStr != null && numbervalueStr.length() > 0) {
				testB1 = parseNum(numbervalueStr, R.string.test_bf, downrange2, uprange2);
			}
			if ((testB1 < downrange2) || testB1 > uprange2) {
				// Each failing field adds its own line; cs is null only for the first one.
				if (cs == null) {
					cs = String.format(res.getString(R.string.test_bf), Double.toString(downrange2), Double.toString(uprange2));
				} else {
					cs = cs + "\n" + String.format(res.getString(R.string.test_bf), Double.toString(downrange2), Double.toString(uprange2));
				}
				saved = 0;
			}

		}
		// Replacing comma with dot (used in german keyboard)
		numbervalueStr = mNum3.getText().toString();
		numbervalueStr = numbervalueStr.replace(',', '.');
		if (numbervalueStr != null && numbervalueStr.length() > 0) {
			testB2 = parseNum(numbervalueStr, R.string.test_bf, downrange3, uprange3);
		}
		if ((testB2 < downrange3) || (testB2 > uprange3)) {
			if (cs == null) {
				cs = String.format(res.getString(R.string.test_bf), Double.toString(downrange3), Double.toString(uprange3));
			} else {
				cs = cs + "\n" + String.format(res.getString(R.string.test_bf), Double.toString(downrange3), Double.toString(uprange3));
			}
			saved = 0;
		}
		double testLEAN = 0;

		if (GWA.mLeanMeat) {
			// Replacing comma with dot (used in german keyboard)
			numbervalueStr = mNum4.getText().toString();
			numbervalueStr = numbervalueStr.replace(',', '.');
			if (numbervalueStr != null && numbervalueStr.length() > 0) {
				testLEAN = parseNum(numbervalueStr, R.string.test_lean, downrange4, uprange4);
			}
			// Lean meat, IMF, loin depth and teats are checked only when above 0, so leaving them
			// empty passes and saves 0.
			if (testLEAN > 0) {
				if ((testLEAN < downrange4) || testLEAN > uprange4) {
					if (cs == null) {
						cs = String.format(res.getString(R.string.test_lean), Double.toString(downrange4), Double.toString(uprange4));
					} else {
						cs = cs + "\n" + String.format(res.getString(R.string.test_lean), Double.toString(downrange4), Double.toString(uprange4));
					}
					saved = 0;
				}
			}
		}
		double testIMF = 0;

		if (GWA.mIMF) {
			numbervalueStr = mNum5.getText().toString();
			// Replacing comma with dot (used in german keyboard)
			numbervalueStr = numbervalueStr.replace(',', '.');
			if (numbervalueStr != null && numbervalueStr.length() > 0) {
				testIMF = parseNum(numbervalueStr, R.string.test_imf, downrange5, uprange5);
			}
			if (testIMF > 0) {
				if ((testIMF < downrange5) || testIMF > uprange5) {
					if (cs == null) {
						cs = String.format(res.getString(R.string.test_imf), Double.toString(downrange5), Double.toString(uprange5));
					} else {
						cs = cs + "\n" + String.format(res.getString(R.string.test_imf), Double.toString(downrange5), Double.toString(uprange5));
					}

					saved = 0;
				}
			}
		}
		double testLOIN = 0;

		if (GWA.mLoinDepth) {
			numbervalueStr = mNum6.getText().toString();
			// Replacing comma with dot (used in german keyboard)
			numbervalueStr = numbervalueStr.replace(',', '.');
			if (numbervalueStr != null && numbervalueStr.length() > 0) {
				testLOIN = parseNum(numbervalueStr, R.string.test_loin, downrange6, uprange6);
			}
			if (testLOIN > 0) {
				if ((testLOIN < downrange6) || testLOIN > uprange6) {
					if (cs == null) {
						cs = String.format(res.getString(R.string.test_loin), Double.toString(downrange6), Double.toString(uprange6));
					} else {
						cs = cs + "\n" + String.format(res.getString(R.string.test_loin), Double.toString(downrange6), Double.toString(uprange6));
					}

					saved = 0;
				}
			}
		}
		int testTEATS = 0;

		if (GWA.mTeats) {
			// Teats are whole numbers, so no comma replacement is done before parseNumI.
			numbervalueStr = mNum7.getText().toString();
			if (numbervalueStr != null && numbervalueStr.length() > 0) {
				testTEATS = parseNumI(numbervalueStr, R.string.prog_teats, downrange7, uprange7);
			}
			if (testTEATS > 0) {
				if ((testTEATS < downrange7) || testTEATS > uprange7) {
					if (cs == null) {
						cs = String.format(res.getString(R.string.prog_teats), Integer.toString(downrange7), Integer.toString(uprange7));
					} else {
						cs = cs + "\n" + String.format(res.getString(R.string.prog_teats), Integer.toString(downrange7), Integer.toString(uprange7));
					}
				
					saved = 0;
				}
			}
		}

		// Every path that sets saved to 0 also sets cs, so the failure text below always follows
		// the reasons.
		if (saved > 0) {
			// saved becomes the value updateDueToTest returns; Long.valueOf throws
			// NumberFormatException if mProgKey is null or not numeric.
			saved = GWA.mDbHelperP.updateDueToTest(Long.valueOf(mProgKey), testDate, gender, locs_key, grade1_key, grade2_key, testLWT, testB1, testB2,
					testLEAN, testIMF, testLOIN, testTEATS, locs_staff, gender_staff, testnote);
			datelabel.setBackgroundColor(Color.CYAN);
			// The first successful save fixes firstTestDate; after that, SetDate warns and reverts
			// whenever another day is picked.
			if (firstTestDate == 0) {
				firstTestDate = testDate;
			}

			/* Tablet ONLY!!! */
			
			if (GWA.m3Pane) {
				// Only the 3-pane layout shows a success message here; cs is replaced rather than
				// appended because it is still null on this path.
				cs = String.format(res.getString(R.string.e_progeny_saved));
				makeCroutonStr(1);
			}
		} else {
			// Flag 0 marks the message as reporting a failed save.
			cs = (cs + "\n" + String.format(res.getString(R.string.e_progeny_not_saved)));
			makeCroutonStr(0);
		}
	}

	/**
	 * Parses a decimal. On failure it adds the field's range message, clears saved and returns
	 * down, so the caller's range check passes and does not repeat the message.
	 */
	private static double parseNum(String str, int msgId, double down, double up) {
		try {
			return Double.valueOf(str);
		} catch (NumberFormatException e) {
			addMessage(String.format(res.getString(msgId), Double.toString(down), Double.toString(up)));
			return down;
		}
	}

	/**
	 * Integer counterpart of parseNum, with the same message and the same fallback to down.
	 */
	private static int parseNumI(String str, int msgId, int down, int up) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			addMessage(String.format(res.getString(msgId), Integer.toString(down), Integer.toString(up)));
			return down;
		}
	}

	/**
	 * Appends one line to cs, starting cs when it is null, and marks the save as failed.
	 */
	private static void addMessage(String line) {
		cs = (cs == null) ? line : cs + "\n" + line;
		saved = 0;
	}

	/**
	 * A simple Dialog that displays the platform date picker and passes the
	 * selected date on to SetDate.
	 */
	public static class SelectDateFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
		/**
		 * mMonth is zero-based, which matches the month argument of the platform dialog.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the last picked date as the default date in the picker
			return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based and goes straight into SetDate, whose Time.set call
			// expects that.
			SetDate(year, monthOfYear, dayOfMonth);
		}

	}
	
	/**
	 * Called on every calendar-button click before show, so the library picker starts on mYear,
	 * mMonth and mDay and reports through SetDate.
	 */
	public void initialiseCalendar() {
		DatePickerDialog.OnDateSetListener ondateSet = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog view, int year, int month, int day) {
				SetDate(year, month, day);
			}
		};
		// GWA.mVibrate is handed to the picker, and GWA.weekDayStart sets the first day of each
		// week row.
		datePickerCalendar.initialize(ondateSet, mYear, mMonth, mDay, GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}
		
	/**
	 * Turns a picked day into GWA.currentTime and the button text. A day at or after GWA.maxDate
	 * is replaced by the day before GWA.maxTime. Otherwise, once a first test date exists, any
	 * other day is refused with a message and currentTime goes back to firstTestDate. While
	 * firstTestDate is 0, any day before GWA.maxDate is kept.
	 */
	public static void SetDate(int year, int monthOfYear, int dayOfMonth) {
		// Setting only day, month and year zeroes the time of day, so temp is midnight of that day
		// in seconds.
		GWA.currentTime.set(dayOfMonth, monthOfYear, year);
		long temp = GWA.currentTime.normalize(false) / 1000L;

		// When temp equals firstTestDate, currentTime already holds that day but the button text
		// and the mDay, mMonth and mYear seeds are not refreshed.
		if (firstTestDate != temp) {
			if (temp >= GWA.maxDate) {
				ErrorDate(); // This handles the error
			} else
				if (firstTestDate > 0) {
				DifferentTestDate();
				// Fall back to the first test date
				GWA.currentTime.set(firstTestDate * 1000L);
			}
			setPickDate();
		}
	}
	
	/**
	 * Round-trips GWA.currentTime through its milliseconds so its fields are normalized, then
	 * copies day, month and year into the picker seeds and shows the date on mPickDate, which
	 * onCreateView must already have found.
	 */
	public static void setPickDate() {
		GWA.currentTime.set(GWA.currentTime.toMillis(false));
		mDay = GWA.currentTime.monthDay;
		mMonth = GWA.currentTime.month;
		mYear = GWA.currentTime.year;
		mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
	}
	
	private static void ErrorDate() {
		makeCrouton(R.string.incorrect_test_date);
		// Sets midnight of the day before GWA.maxTime's day; when that day is the 1st, the
		// monthDay of 0 is rolled back into the previous month by the normalization in
		// setPickDate.
		GWA.currentTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
	}

	private static void DifferentTestDate() {
		// Only shows the warning; SetDate itself restores firstTestDate.
		makeCrouton(R.string.different_test_date);
	}

	// Works on ProgNewA and ProgListA
	private static void makeCroutonStr(int x) {
		// Sends cs and the flag to ProgNewA in the single-pane layout and to ProgListA in the
		// 3-pane one; saveState passes 1 after a save and 0 after a failure.
		if (!GWA.m3Pane) {
			ProgNewA.makeCroutonStr(cs, x);
		} else {
			ProgListA.makeCroutonStr(cs, x);
		}
	}

	// Works on ProgNewA and ProgListA
	private static void makeCrouton(int y) {
		// Same routing for a message given as a string resource id, used by the date checks.
		if (!GWA.m3Pane) {
			ProgNewA.makeCrouton(y);
		} else {
			ProgListA.makeCrouton(y);
		}
	}

}
