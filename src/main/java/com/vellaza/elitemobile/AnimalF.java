/*
 * A form fragment for creating or editing one animal record, using sow paths when the sex argument
 * is 2 and boar paths otherwise. onCreate reads the record key and sex from the arguments.
 * onCreateView builds the form, filling it from a database row when the key is positive, or from
 * remembered defaults and last-used values when it is not. Arrival, entry and birth dates are kept
 * as epoch seconds in static fields, and both kinds of date picker route into SetDateA, SetDateE
 * and SetDateB, which clamp the dates against each other. Because saveState is static and reads
 * the static widget fields, onCreateView must have run before it is called; it validates the form,
 * then writes the record and a history row and reports the outcome in saved.
 */
package com.vellaza.elitemobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.vellaza.elitemobile.GWA.StringInt;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

import static com.vellaza.elitemobile.AnimalA.New_Event;
import static com.vellaza.elitemobile.AnimalA.date_field;
import static com.vellaza.elitemobile.AnimalA.makeCrouton;
import static com.vellaza.elitemobile.AnimalA.makeCroutonStr;
import static com.vellaza.elitemobile.BoarListA.boarRowCount;
import static com.vellaza.elitemobile.BoarListA.mBoarKey;
import static com.vellaza.elitemobile.BoarListA.mBreedKey;
import static com.vellaza.elitemobile.BoarListA.mTypeKey;
import static com.vellaza.elitemobile.DbAdapter.currentkey;
import static com.vellaza.elitemobile.DbAdapter.eventkey;
import static com.vellaza.elitemobile.GWA.EntryDate;
import static com.vellaza.elitemobile.GWA.SpinTextSize;
import static com.vellaza.elitemobile.GWA.animalIDcheck;
import static com.vellaza.elitemobile.GWA.cal;
import static com.vellaza.elitemobile.GWA.currentTime;
import static com.vellaza.elitemobile.GWA.dateFormatString;
import static com.vellaza.elitemobile.GWA.def_batch;
import static com.vellaza.elitemobile.GWA.def_boartype;
import static com.vellaza.elitemobile.GWA.def_breed;
import static com.vellaza.elitemobile.GWA.def_gline;
import static com.vellaza.elitemobile.GWA.def_gorigin;
import static com.vellaza.elitemobile.GWA.def_hal;
import static com.vellaza.elitemobile.GWA.def_locs;
import static com.vellaza.elitemobile.GWA.def_note;
import static com.vellaza.elitemobile.GWA.def_source;
import static com.vellaza.elitemobile.GWA.df;
import static com.vellaza.elitemobile.GWA.ehPro;
import static com.vellaza.elitemobile.GWA.l_batch;
import static com.vellaza.elitemobile.GWA.l_boartype;
import static com.vellaza.elitemobile.GWA.l_breed;
import static com.vellaza.elitemobile.GWA.l_gline;
import static com.vellaza.elitemobile.GWA.l_gorigin;
import static com.vellaza.elitemobile.GWA.l_hal;
import static com.vellaza.elitemobile.GWA.l_locs;
import static com.vellaza.elitemobile.GWA.l_note;
import static com.vellaza.elitemobile.GWA.l_source;
import static com.vellaza.elitemobile.GWA.mDPexportFlag;
import static com.vellaza.elitemobile.GWA.mDbHelper;
import static com.vellaza.elitemobile.GWA.mVibrate;
import static com.vellaza.elitemobile.GWA.maxBackfat;
import static com.vellaza.elitemobile.GWA.maxDate;
import static com.vellaza.elitemobile.GWA.maxHerdSize;
import static com.vellaza.elitemobile.GWA.maxParity;
import static com.vellaza.elitemobile.GWA.maxTime;
import static com.vellaza.elitemobile.GWA.maxWeight;
import static com.vellaza.elitemobile.GWA.new_batch;
import static com.vellaza.elitemobile.GWA.new_boartype;
import static com.vellaza.elitemobile.GWA.new_breed;
import static com.vellaza.elitemobile.GWA.new_gline;
import static com.vellaza.elitemobile.GWA.new_gorigin;
import static com.vellaza.elitemobile.GWA.new_hal;
import static com.vellaza.elitemobile.GWA.new_locs;
import static com.vellaza.elitemobile.GWA.new_source;
import static com.vellaza.elitemobile.GWA.oldEventDateB;
import static com.vellaza.elitemobile.GWA.useBuyPrice;
import static com.vellaza.elitemobile.GWA.weekDayStart;
import static com.vellaza.elitemobile.SowListA.SowStatusKey;
import static com.vellaza.elitemobile.SowListA.mParity;
import static com.vellaza.elitemobile.SowListA.mSowKey;
import static com.vellaza.elitemobile.SowListA.mStatusKey;
import static com.vellaza.elitemobile.SowListA.sowRowCount;

public class AnimalF extends Fragment {
	/**
	 * Both fields are static and are initialised when the class loads, so GWA.emPrefs must already
	 * be set by then or edit() fails. The editor is only used to clear the export flag at the end
	 * of saveState.
	 */
	private static SharedPreferences emPrefs = GWA.emPrefs;
	private static SharedPreferences.Editor editor = emPrefs.edit();
	/**
	 * The cursor is kept as a field because onCreateView reads the same row in two separate
	 * blocks: first the dates and comment, then the IDs, numbers and spinner keys.
	 */
	private Cursor c;
	/**
	 * Keys of the argument bundle that onCreate reads; a missing event key reads as 0, which is
	 * treated as a new record.
	 */
	public static final String ARG_EVENTKEY = "event_key";
	public static final String ARG_SEX = "sex";
	public static final String ARG_PARITY = "sow_parity";
	/**
	 * oldAnimalId holds the ID the form opened with, so saveState runs the duplicate-ID check only
	 * when the user has changed it.
	 */
	static private String animalId, altId, genId, elId, sireId, damId, oldAnimalId, txtGender;
	/**
	 * These hold parent record keys as strings, with "0" meaning unknown. They are public and
	 * static, so code outside this class can set them, and saveState turns them into numbers with
	 * Long.parseLong.
	 */
	public static String txtSireKey, txtDamKey;
	public static EditText txtAnimalID, txtSireID, txtDamID, txtAltID, txtElID, txtGenID, mComment;
	/**
	 * 2 selects the sow paths throughout. A few checks test for 1 explicitly, so any other value
	 * follows the boar paths without passing those checks.
	 */
	public static Integer mSex;
	static private EditText mNum1, mNum2, mNum3, mNum4, mNum5, mNum6, mNum7;
	private ImageButton upButton1, downButton1, upButton2, downButton2, upButton3, downButton3, upButton4, downButton4;
	private ImageButton upButton5, downButton5, upButton6, downButton6, upButton7, downButton7;
	private ImageButton sIdButton, dIdButton;
	static private Spinner mSpin1, mSpin2, mSpin3, mSpin4, mSpin5, mSpin6, mSpin7, mSpin8, mSpin9, mSpin10;
	public static CheckBox chkDateE, chkDateB;
	/**
	 * Dates are in seconds since the epoch, and 0 means unset for entry and birth. The
	 * oldEventDate values hold the last accepted date, so the SetDate methods can tell whether a
	 * pick changed anything.
	 */
	static private long oldEventDateA, oldEventDateE, arrivalDate, entryDate, birthDate;
	/**
	 * Set by saveState to 1 after a new record and its history row are written, and to 2 after an
	 * update and its history row. The blank-ID, self-parent, range and herd-size checks set it to
	 * 0.
	 */
	public static long saved;
	static private CharSequence cs;
	/**
	 * A loaded record starts at 0, so its status is left alone unless the entry check box is
	 * clicked. New records get their value in saveState from whether an entry date is set.
	 */
	static private int newStatusKey;
	/**
	 * Lower and upper limits and current values of the stepper fields. Fields 1 and 5 step whole
	 * numbers, and the rest step doubles.
	 */
	private int downrange1, uprange1, downrange5, uprange5;
	private double downrange2, uprange2, downrange3, uprange3, downrange4, uprange4;
	private double downrange6, uprange6, downrange7, uprange7;
	static private double lastBuyPrice, lastSellPrice;
	private int value1, value5;
	private double value2, value3, value4, value6, value7;
	ImageButton calendarButtonA, calendarButtonE, calendarButtonB, commentButton;
	private boolean mDown;
	private Integer mSpeed = 400;
	/**
	 * A single library picker is shared by the three calendar buttons. Each button calls its
	 * initialiseCalendar method first, to rebind the listener and starting date before show.
	 */
	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	/**
	 * Entry and birth Time objects run in UTC. The arrival date uses the shared currentTime
	 * instead.
	 */
	static public Time entryTime, birthTime;
	/**
	 * Cached day, month (zero-based, as in android.text.format.Time) and year of each date. The
	 * set*Date methods refresh them and the pickers open on them.
	 */
	static private int mDayA, mMonthA, mYearA,mDayE, mMonthE, mYearE, mDayB, mMonthB, mYearB;
	private Handler mHandler = new Handler();
	/**
	 * The date that SelectDateFragment opens on. Each text date button copies its field's cache
	 * here before showing the dialog.
	 */
	static private int mDay, mMonth, mYear;
	/**
	 * A positive mEventKey means an existing record with that key is edited. mComKey comes from
	 * the COMKEY column and is passed to the history update.
	 */
	static private Long mEventKey, mComKey;
	/**
	 * These static copies let the static date and save methods reach the views. They always refer
	 * to the most recently created instance.
	 */
	static private Resources res;
	static private Activity fActivity;
	static private Button mPickDateA, mPickDateE, mPickDateB;

	/**
	 * getArguments() must return a bundle here. oldAnimalId is reset to empty, so on a new record
	 * any non-blank ID counts as changed and is checked for duplicates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventKey = getArguments().getLong(ARG_EVENTKEY);
		mSex = getArguments().getInt(ARG_SEX);
		oldAnimalId ="";
		fActivity = getActivity();
		res = fActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching it to the container; the fragment manager
		// attaches the returned view.
		final View result = inflater.inflate(R.layout.animal_f, container, false);
		
		// The label chosen here is also the text that saveState puts into its blank-ID and
		// duplicate-ID messages.
		if (mSex == 2) {
			txtGender = getString(R.string.sow_id);			
		} else {
			txtGender = getString(R.string.boar_id);
		}
		
		// Entry and birth dates move between Time and seconds through set(seconds * 1000) and
		// normalize(false) / 1000, both in UTC.
		entryTime = new Time("UTC");
		birthTime = new Time("UTC");

		// date_field tells SelectDateFragment and ErrorDate which date is being edited: 0 for
		// arrival, 1 for entry and 2 for birth. The cache copy must come before show, because
		// onCreateDialog reads mYear, mMonth and mDay.
		mPickDateA = (Button) result.findViewById(R.id.eDateA);
		mPickDateA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_field = 0;
				mDay = mDayA;
				mMonth = mMonthA;
				mYear = mYearA;				
				SelectDateFragment fragment = new SelectDateFragment();
				fragment.show(getFragmentManager(), "DatePicker");
			}						
		});		
		mPickDateE = (Button) result.findViewById(R.id.eDateE);
		mPickDateE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_field = 1;
				mDay = mDayE;
				mMonth = mMonthE;
				mYear = mYearE;				
				SelectDateFragment fragment = new SelectDateFragment();
				fragment.show(getFragmentManager(), "DatePicker");
			}						
		});		
		mPickDateB = (Button) result.findViewById(R.id.eDateB);
		mPickDateB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_field = 2;
				mDay = mDayB;
				mMonth = mMonthB;
				mYear = mYearB;				
				SelectDateFragment fragment = new SelectDateFragment();
				fragment.show(getFragmentManager(), "DatePicker");
			}						
		});		
		// Ticking the box enables the entry pickers and resets the entry date to the arrival date.
		// Unticking it clears the entry date, except on a sow whose SowStatusKey is 3 or more,
		// where the box is re-ticked and a message is shown instead.
		chkDateE = (CheckBox)result.findViewById(R.id.chkDateE);
		chkDateE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now checked
				if (((CheckBox) v).isChecked()) {
					// The status becomes 2 unless sex is 1, where it becomes 21. saveState passes
					// it on to the database call.
					newStatusKey = 2;
					if (mSex == 1) {
						newStatusKey = 21;
					};
					mPickDateE.setEnabled(true);
					calendarButtonE.setEnabled(true);
					// The entry date snaps to the arrival date in seconds, and entryTime gets the
					// same instant in milliseconds, so the button text and the cache agree.
					entryDate = arrivalDate;	
					entryTime.set(entryDate * 1000);
					setEntryDate();
				} else {
					if (mSex == 2) {
						if (SowStatusKey >= 3) {
							cs = String.format(res.getString(R.string.status_change_not_allowed), "sow");
							makeCroutonStr(cs, 0);
							chkDateE.setChecked(true);
							return;
						}						
						// A sow below status 3 goes back to 1, and any non-sow goes to 20. The
						// entry date then becomes 0, which saveState treats as not entered.
						newStatusKey = 1;
					} else {
						newStatusKey = 20;
					};					
					mPickDateE.setEnabled(false);
					calendarButtonE.setEnabled(false);
					entryDate = 0;			
				}				
			}
		});
		chkDateB = (CheckBox)result.findViewById(R.id.chkDateB);
		// Ticking the box restores the last saved birth date. If there is none, it derives one
		// from the arrival date minus the BirthDateOffset setting in days; for example, an offset
		// of 180 moves it back 180 × 86400 = 15,552,000 seconds. Unticking sets it to 0.
		chkDateB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now checked
				if (((CheckBox) v).isChecked()) {
					mPickDateB.setEnabled(true);
					calendarButtonB.setEnabled(true);
					if (oldEventDateB == 0) {
						birthDate = arrivalDate - mDbHelper.getIntValue("BirthDateOffset") * 86400;;
					} else {
						birthDate = oldEventDateB;
					}
					birthTime.set(birthDate * 1000);
					setBirthDate();
				} else {
					mPickDateB.setEnabled(false);
					calendarButtonB.setEnabled(false);
					birthDate = 0;			
				}				
			}
		});
		if (ehPro == -1) {
			chkDateB.setVisibility(View.GONE);
		}
		mComment = (EditText) result.findViewById(R.id.comment);
		commentButton = (ImageButton) result.findViewById(R.id.commentButton);
		// The calendar image buttons open the shared library picker limited to 1980–2030. They set
		// date_field too, because ErrorDate reads it if the picked date is too late.
		calendarButtonA = (ImageButton) result.findViewById(R.id.eCalendarA);
		calendarButtonA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_field = 0;
				initialiseCalendarA();
				datePickerCalendar.setYearRange(1980, 2030);
				datePickerCalendar.show(getFragmentManager(), "datepicker");
			}
		});
		calendarButtonE = (ImageButton) result.findViewById(R.id.eCalendarE);
		calendarButtonE.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_field = 1;
				initialiseCalendarE();
				datePickerCalendar.setYearRange(1980, 2030);
				datePickerCalendar.show(getFragmentManager(), "datepicker");
			}
		});
		calendarButtonB = (ImageButton) result.findViewById(R.id.eCalendarB);
		calendarButtonB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				date_field = 2;
				initialiseCalendarB();				
				datePickerCalendar.setYearRange(1980, 2030);
				datePickerCalendar.show(getFragmentManager(), "datepicker");
			}
		});
		// For an existing record the detail row is fetched from the sow or boar query. The form is
		// filled only when the cursor is non-null and holds at least one row, and the first row is
		// used.
		if (mEventKey > 0) {
			if (mSex == 2) {
				c = mDbHelper.fetchDetails(Long.toString(mEventKey), "1");				
			} else {
				c = mDbHelper.fetchBDetails(Long.toString(mEventKey), "1");				
			}
			if (c != null  && c.getCount() > 0 ) {
				c.moveToNext();
				mComKey = c.getLong(c.getColumnIndex("COMKEY"));
				// Status 0 marks it unchanged. The history step in saveState only publishes a
				// status greater than 0.
				newStatusKey = 0;
				arrivalDate = c.getLong(c.getColumnIndex("adate"));
				entryDate = c.getLong(c.getColumnIndex("edate"));
				birthDate = c.getLong(c.getColumnIndex("bdate"));
				// The loaded dates become the baseline, so picking the same date again skips the
				// clamping in the SetDate methods.
				oldEventDateA = arrivalDate;
				oldEventDateE = entryDate;
				oldEventDateB = birthDate;
				currentTime.set(arrivalDate * 1000);
				mDayA = currentTime.monthDay;
				mMonthA = currentTime.month;
				mYearA = currentTime.year;
				if (entryDate > 0) {
					chkDateE.setChecked(true);
					entryTime.set(entryDate * 1000);
					mPickDateE.setEnabled(true);
					calendarButtonE.setEnabled(true);
					mDayE = entryTime.monthDay;
					mMonthE = entryTime.month;
					mYearE = entryTime.year;
				} else {					
					mPickDateE.setEnabled(false);
					calendarButtonE.setEnabled(false);
					entryTime.setToNow();
				}
				if (birthDate > 0) {
					chkDateB.setChecked(true);
					birthTime.set(birthDate * 1000);
					mPickDateB.setEnabled(true);
					calendarButtonB.setEnabled(true);
					mDayB = birthTime.monthDay;
					mMonthB = birthTime.month;
					mYearB = birthTime.year;
				} else {					
					mPickDateB.setEnabled(false);
					calendarButtonB.setEnabled(false);
					birthTime.setToNow();
				}
				mPickDateA.setText(currentTime.format(dateFormatString));
				mPickDateE.setText(entryTime.format(dateFormatString));
				mPickDateB.setText(birthTime.format(dateFormatString));
				mComment.setText(c.getString(c.getColumnIndex("comment")));
				mComment.setSelection(mComment.getText().length());
			}
		} else {			
			// New record: SowStatusKey is set to 2 in the list class, and arrival and entry both
			// start at the normalized current time in seconds. Birth comes from the offset rule,
			// or from the birth date of the last record saved through this form.
			SowStatusKey = 2;		
			entryDate = arrivalDate = currentTime.normalize(false) / 1000L;
			if (oldEventDateB == 0) {
				birthDate = arrivalDate - mDbHelper.getIntValue("BirthDateOffset") * 86400;
			} else {
				birthDate = oldEventDateB;
			}
			currentTime.set(currentTime.toMillis(false));
			setArrivalDate();
			entryTime.set(entryDate * 1000);
			setEntryDate();
			birthTime.set(birthDate * 1000);
			setBirthDate();
			// Both boxes start ticked on a new record, so the entry and birth dates just computed
			// are kept.
			chkDateE.setChecked(true);
			chkDateB.setChecked(true);			
		}
		
		final LinearLayout num1 = (LinearLayout) result.findViewById(R.id.num1);
		final LinearLayout spin2 = (LinearLayout) result.findViewById(R.id.spin2);
		final LinearLayout num6 = (LinearLayout) result.findViewById(R.id.num6);
		final LinearLayout num7 = (LinearLayout) result.findViewById(R.id.num7);
		TextView num1_title, num2_title, num3_title, num4_title, num5_title;
		final TextView aId_title, sId_title, dId_title, altId_title, genId_title, elId_title, spin1_title, num6_title, num7_title;
		final TextView spin2_title, spin3_title, spin4_title, spin5_title,  spin6_title,  spin7_title, spin8_title, spin9_title, spin10_title;
		num1_title = (TextView) result.findViewById(R.id.num1_title);
		num2_title = (TextView) result.findViewById(R.id.num2_title);
		num3_title = (TextView) result.findViewById(R.id.num3_title);
		num4_title = (TextView) result.findViewById(R.id.num4_title);
		num5_title = (TextView) result.findViewById(R.id.num5_title);
		aId_title = (TextView) result.findViewById(R.id.aId_title);
		altId_title = (TextView) result.findViewById(R.id.altId_title);
		sId_title = (TextView) result.findViewById(R.id.sId_title);
		dId_title = (TextView) result.findViewById(R.id.dId_title);
		genId_title = (TextView) result.findViewById(R.id.genid_title);
		elId_title = (TextView) result.findViewById(R.id.elid_title);
		spin1_title = (TextView) result.findViewById(R.id.spin1_title);
		// When useBuyPrice is -1, the price steppers are bound with a range of 0 to 9,999,999.
		// Otherwise their layouts are hidden and mNum6/mNum7 are not set in this view, so every
		// later use of them sits behind the same test.
		if (useBuyPrice == -1) {
			num6_title = (TextView) result.findViewById(R.id.num6_title);
			num7_title = (TextView) result.findViewById(R.id.num7_title);
			num6_title.setText("Buy Price");
			num7_title.setText("Sell Price");
			mNum6 = (EditText) result.findViewById(R.id.number6);
			downButton6 = (ImageButton) result.findViewById(R.id.downButton6);
			upButton6 = (ImageButton) result.findViewById(R.id.upButton6);
			downrange6 = 0.00;
			uprange6 = 9999999;
			
			mNum7 = (EditText) result.findViewById(R.id.number7);
			downButton7 = (ImageButton) result.findViewById(R.id.downButton7);
			upButton7 = (ImageButton) result.findViewById(R.id.upButton7);
			downrange7 = 0.00;
			uprange7 = 9999999;
		} else {
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
		}
		// Sows hide the boar-type spinner. Boars hide the initial-parity row and bind the
		// boar-type spinner instead.
		if (mSex == 2) {
			spin2.setVisibility(View.GONE);			
		} else {
			spin2_title = (TextView) result.findViewById(R.id.spin2_title);
			spin2_title.setText("Boar Type");
			num1.setVisibility(View.GONE);
			mSpin2 = (Spinner) result.findViewById(R.id.spinner2);
		}
		spin3_title = (TextView) result.findViewById(R.id.spin3_title);
		spin4_title = (TextView) result.findViewById(R.id.spin4_title);
		spin5_title = (TextView) result.findViewById(R.id.spin5_title);
		spin6_title = (TextView) result.findViewById(R.id.spin6_title);
		spin7_title = (TextView) result.findViewById(R.id.spin7_title);
		spin8_title = (TextView) result.findViewById(R.id.spin8_title);
		spin9_title = (TextView) result.findViewById(R.id.spin9_title);
		spin10_title = (TextView) result.findViewById(R.id.spin10_title);

		aId_title.setText(txtGender);
		sId_title.setText("Sire ID");
		dId_title.setText("Dam ID");
		altId_title.setText("Alt. ID");
		genId_title.setText("Genetic ID");
		elId_title.setText("Electronic ID");
		num1_title.setText("Init. Parity");
		num2_title.setText("ADG");
		num3_title.setText("LWT");
		num4_title.setText("BF");
		num5_title.setText("Teats");
		spin1_title.setText("Breed");
		spin3_title.setText("Gen. Origin");
		spin4_title.setText("Gen. Line");
		spin5_title.setText("Source");
		spin6_title.setText("Location");
		spin7_title.setText("Batch");
		spin8_title.setText("Note 1");
		spin9_title.setText("Note 2");
		spin10_title.setText("HAL Gene");

		final String notKnown = getString(R.string.unknown);
		
		txtAnimalID = (EditText) result.findViewById(R.id.animal_id);		
		// The filter rejects an insertion only when it contains a character outside letters,
		// digits and _ * # ! ~ / | . In that case the whole inserted chunk is dropped by returning
		// "". For example, pasting "A-12" inserts nothing, while "A.12" is accepted as typed
		// because the filter returns null.
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {				
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))
					&&  !Character.toString(source.charAt(i)).equals("_") 
					&&  !Character.toString(source.charAt(i)).equals("*")
					&&  !Character.toString(source.charAt(i)).equals("#") 
					&&  !Character.toString(source.charAt(i)).equals("!") 
					&& !Character.toString(source.charAt(i)).equals("~") 
					&&  !Character.toString(source.charAt(i)).equals("/") 
					&&  !Character.toString(source.charAt(i)).equals("|")
					&&  !Character.toString(source.charAt(i)).equals(".")) {
						return "";
					}
				}
				return null;
			}
		};
		// The character filter runs together with a limit of 12 characters on the ID.
		txtAnimalID.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(12) });
		
		sIdButton = (ImageButton) result.findViewById(R.id.sIdButton);
		dIdButton = (ImageButton) result.findViewById(R.id.dIdButton);
		txtSireID = (EditText) result.findViewById(R.id.sire_id);
		// With no key listener the sire and dam fields cannot be typed into. They are filled
		// through the activities their click handlers start.
		txtSireID.setKeyListener(null);
		txtDamID = (EditText) result.findViewById(R.id.dam_id);
		txtDamID.setKeyListener(null);
		txtAltID = (EditText) result.findViewById(R.id.alt_id);
		txtGenID = (EditText) result.findViewById(R.id.gen_id);
		txtElID = (EditText) result.findViewById(R.id.el_id);
		
		mNum1 = (EditText) result.findViewById(R.id.number1);
		downButton1 = (ImageButton) result.findViewById(R.id.downButton1);
		upButton1 = (ImageButton) result.findViewById(R.id.upButton1);
		// These limits match the upper bounds that saveState enforces: parity up to maxParity, ADG
		// up to 1200, weight up to maxWeight, backfat up to maxBackfat and teats up to 20.
		downrange1 = 0;
		uprange1 = maxParity;
		
		mNum2 = (EditText) result.findViewById(R.id.number2);
		downButton2 = (ImageButton) result.findViewById(R.id.downButton2);
		upButton2 = (ImageButton) result.findViewById(R.id.upButton2);
		downrange2 = 0.00;
		uprange2 = 1200.00;
		
		mNum3 = (EditText) result.findViewById(R.id.number3);
		downButton3 = (ImageButton) result.findViewById(R.id.downButton3);
		upButton3 = (ImageButton) result.findViewById(R.id.upButton3);
		downrange3 = 0.00;
		uprange3 = maxWeight;
		
		mNum4 = (EditText) result.findViewById(R.id.number4);
		downButton4 = (ImageButton) result.findViewById(R.id.downButton4);
		upButton4 = (ImageButton) result.findViewById(R.id.upButton4);
		downrange4 = 0.00;
		uprange4 = maxBackfat;
		
		mNum5 = (EditText) result.findViewById(R.id.number5);
		downButton5 = (ImageButton) result.findViewById(R.id.downButton5);
		upButton5 = (ImageButton) result.findViewById(R.id.upButton5);
		downrange5 = 0;
		uprange5 = 20;
		
		mSpin1 = (Spinner) result.findViewById(R.id.spinner1);
		mSpin3 = (Spinner) result.findViewById(R.id.spinner3);
		mSpin4 = (Spinner) result.findViewById(R.id.spinner4);
		mSpin5 = (Spinner) result.findViewById(R.id.spinner5);
		mSpin6 = (Spinner) result.findViewById(R.id.spinner6);
		mSpin7 = (Spinner) result.findViewById(R.id.spinner7);
		mSpin8 = (Spinner) result.findViewById(R.id.spinner8);
		mSpin9 = (Spinner) result.findViewById(R.id.spinner9);
		mSpin10 = (Spinner) result.findViewById(R.id.spinner10);

		// The second edit-mode block reads the same cursor row that was positioned above. The
		// animal ID itself comes from the list screen's selected ID, not from the row.
		if (mEventKey > 0) {
			if (mSex == 2) {
				animalId = SowListA.mSowID;				
			} else {
				animalId = BoarListA.mBoarID;
			}
			oldAnimalId = animalId;
			txtAnimalID.setText("" + animalId);
			altId = c.getString(c.getColumnIndex("altid"));
			if (altId != null) {
				if (altId.length() > 0) {
					txtAltID.setText("" + altId);					
				}
			}
			genId = c.getString(c.getColumnIndex("geneticid"));
			if (genId != null) {
				if (genId.length() > 0) {
					txtGenID.setText("" + genId);					
				}
			}
			elId = c.getString(c.getColumnIndex("electronicid"));
			if (elId != null) {
				if (elId.length() > 0) {
					txtElID.setText("" + elId);
				}
			}	
			// A parent key of "0" shows the unknown text instead of the stored parent ID.
			txtSireKey = c.getString(c.getColumnIndex("sirekey"));
			if (!txtSireKey.equals("0")) {
				txtSireID.setText(""+c.getString(c.getColumnIndex("sire")));
			} else {
				txtSireID.setText(notKnown);
			}
			txtDamKey = c.getString(c.getColumnIndex("damkey"));
			if (!txtDamKey.equals("0")) {
				txtDamID.setText(""+c.getString(c.getColumnIndex("dam")));
			} else {
				txtDamID.setText(notKnown);
			}
			
			if (mSex == 2) {
				// Sows show the initial parity. Boars instead select the boar type by its stored
				// code key and tag that spinner with id 2.
				value1 =  Integer.parseInt(c.getString(c.getColumnIndex("iparity")));
				mNum1.setText("" + value1);
			} else {
				getSpinnerPosition(mSpin2, l_boartype, c.getInt(c.getColumnIndex("boartypekey")), 2);
			}
			String adg = c.getString(c.getColumnIndex("adg"));
			if (adg != null) {
				if (adg.length() > 0) {
					value2 = Double.valueOf(adg);
					mNum2.setText("" + value2);					
				}
			}
			String testwt = c.getString(c.getColumnIndex("testwt"));
			if (testwt != null) {
				if (testwt.length() > 0) {
					value3 = Double.valueOf(testwt);
					mNum3.setText("" + value3);					
				}
			}
			String fat = c.getString(c.getColumnIndex("fat"));
			if (fat != null) {
				if (fat.length() > 0) {
					value4 = Double.valueOf(fat);
					mNum4.setText("" + value4);					
				}
			}
			String teats = c.getString(c.getColumnIndex("teats"));
			if (teats != null) {
				if (teats.length() > 0) {
					value5 = Integer.parseInt(teats);
					mNum5.setText("" + value5);					
				}
			}
			// Stored prices are parsed as floats and shown with two decimals in the default
			// locale. saveState later turns a comma back into a point before parsing.
			if (useBuyPrice == -1) {
				String Value = c.getString(c.getColumnIndex("buyprice"));
				if (Value != null) {
					if (Value.length() > 0) {
						value6 = Float.parseFloat(Value);
						mNum6.setText(String.format("%.2f",value6));
					}
				}
				Value = c.getString(c.getColumnIndex("remprice"));
				if (Value != null) {
					if (Value.length() > 0) {
						value7 = Float.parseFloat(Value);
						mNum7.setText(String.format("%.2f",value7));
					}
				}
			}
			
			// Each spinner is positioned by matching the stored code key, not by index. Both note
			// spinners share id 8.
			getSpinnerPosition(mSpin1, l_breed, c.getInt(c.getColumnIndex("breedkey")), 1);
			getSpinnerPosition(mSpin3, l_gorigin, c.getInt(c.getColumnIndex("originkey")), 3);
			getSpinnerPosition(mSpin4, l_gline, c.getInt(c.getColumnIndex("genlinekey")), 4);
			getSpinnerPosition(mSpin5, l_source, c.getInt(c.getColumnIndex("sourcekey")), 5);
			getSpinnerPosition(mSpin6, l_locs, c.getInt(c.getColumnIndex("lockey")), 6);
			getSpinnerPosition(mSpin7, l_batch, c.getInt(c.getColumnIndex("batchkey")), 7);
			getSpinnerPosition(mSpin8, l_note, c.getInt(c.getColumnIndex("g1key")), 8);
			getSpinnerPosition(mSpin9, l_note, c.getInt(c.getColumnIndex("g2key")), 8);
			getSpinnerPosition(mSpin10, l_hal, c.getInt(c.getColumnIndex("halkey")), 10);			
		} else {
			// New record: the ID field takes focus, and 200 ms later a task on the view's queue
			// shows the soft keyboard and moves the cursor to the end of the text.
			txtAnimalID.requestFocus();
			txtAnimalID.postDelayed(new Runnable() {
				@Override
				public void run() {
				InputMethodManager mgr = (InputMethodManager) 
				getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(txtAnimalID, 0);
				txtAnimalID.setSelection(txtAnimalID.getText().length());
				}
				},200);
				
			txtSireID.setText(notKnown);
			txtDamID.setText(notKnown);
			txtSireKey = "0";
			txtDamKey = "0";
			if (mSex == 2) {
				value1 = 0;
				mNum1.setText("" + value1);
			} else {
				// setSpinner selects the remembered default by list position, and it also installs
				// the listener that records new positions in the new_ fields.
				setSpinner(mSpin2, l_boartype, def_boartype, 2);	
			}
			setSpinner(mSpin1, l_breed, def_breed, 1);
			setSpinner(mSpin3, l_gorigin, def_gorigin, 3);
			setSpinner(mSpin4, l_gline, def_gline, 4);
			setSpinner(mSpin5, l_source, def_source, 5);
			setSpinner(mSpin6, l_locs, def_locs, 6);
			setSpinner(mSpin7, l_batch, def_batch, 7);
			setSpinner(mSpin8, l_note, def_note, 8);
			setSpinner(mSpin9, l_note, def_note, 8);
			setSpinner(mSpin10, l_hal, def_hal, 10);
			// The prices are pre-filled from the last new record saved in this process, and only
			// when they are above zero.
			if (useBuyPrice == -1) {
				value6 = lastBuyPrice;
				if (value6 > 0) {
					mNum6.setText("" + value6);
				}
				value7 = lastSellPrice;
				if (value7 > 0) {
					mNum7.setText("" + value7);
				}
			}
		};	

		commentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mComment.requestFocus();
				CommentDialogF newFragment = CommentDialogF.newInstance(R.string.comment_dialog_title, 1, 2);
				newFragment.show(getFragmentManager(), "dialog");								
			}
		});		
		
		// Tapping either the sire/dam field or its button opens the matching picker activity. The
		// key and name it produces are expected in txtSireKey/txtDamKey and the text fields.
		txtSireID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtSireID.requestFocus();
				startActivity(new Intent(getActivity(), SireIdA.class));
			}
		});

		txtDamID.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtDamID.requestFocus();
				startActivity(new Intent(getActivity(), DamIdA.class));
			}
		});

		sIdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtSireID.requestFocus();
				startActivity(new Intent(getActivity(), SireIdA.class));
			}
		});

		dIdButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				txtDamID.requestFocus();
				startActivity(new Intent(getActivity(), DamIdA.class));
			}
		});
		if (mSex == 2) {
			mNum1.setSelection(mNum1.getText().length());			
		}
		// Each stepper click updates the stored value field, not the text. If the user has typed a
		// number, the next step starts from the last loaded or stepped value.
		upButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNum1.requestFocus();
				if (!mDown) {
					value1 = setNumI(mNum1, value1, downrange1, uprange1, true);
				} else {
					mDown = false;
				}
			}
		});		
		downButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNum1.requestFocus();
				if (!mDown) {
					value1 = setNumI(mNum1, value1, downrange1, uprange1, false);
				} else {
					mDown = false;
				}				
			}
		});		
		mNum2.setSelection(mNum2.getText().length());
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
		mNum3.setSelection(mNum3.getText().length());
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
		mNum4.setSelection(mNum4.getText().length());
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
		mNum5.setSelection(mNum5.getText().length());
		upButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNum5.requestFocus();
				if (!mDown) {
					value5 = setNumI(mNum5, value5, downrange5, uprange5, true);
				} else {
					mDown = false;
				}
			}
		});		
		downButton5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mNum5.requestFocus();
				if (!mDown) {
					value5 = setNumI(mNum5, value5, downrange5, uprange5, false);
				} else {
					mDown = false;
				}				
			}
		});		
		if (useBuyPrice == -1) {
			mNum6.setSelection(mNum6.getText().length());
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
			mNum7.setSelection(mNum7.getText().length());
			upButton7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum7.requestFocus();
					if (!mDown) {
						value7 = setNum(mNum7, value7, downrange7, uprange7, true);
					} else {
						mDown = false;
					}
				}
			});		
			downButton7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum7.requestFocus();
					if (!mDown) {
						value7 = setNum(mNum7, value7, downrange7, uprange7, false);
					} else {
						mDown = false;
					}
				}
			});			
		}
		
		
		result.invalidate();
		return result;
	}

	

	/**
	 * Integer stepper that wraps around. Going up, an in-range value adds 1 and wraps to the
	 * minimum past the maximum; for example, with 0..20, 20 becomes 0. Going down, it subtracts 1
	 * and wraps to the maximum below the minimum, so 0 becomes 20. An out-of-range start value
	 * always resets to the minimum, in either direction. The result is written to the field with
	 * the cursor at the end, and returned for the caller to store.
	 */
	private int setNumI(EditText editText, int mValue, int mDown, int mUp, boolean mIncrase) {			
		int minValue = mDown;
		int maxValue = mUp;
		int mStep = 1;
		int nValue;
		
		if (mIncrase) {
			if (mValue >= minValue && mValue <= maxValue) {
				nValue = mValue + mStep;
			} else {
				nValue = minValue;
			}
			if (nValue > maxValue) {
				nValue = minValue;
			}
		} else {
			if (mValue >= minValue && mValue <= maxValue) {
				nValue = mValue - mStep;
			} else {
				nValue = minValue;
			}
			if (nValue < minValue) {
				nValue = maxValue;
			}
		}
		editText.setText(String.valueOf(nValue));
		editText.setSelection(editText.getText().length());
		return nValue;
	}
	
	/**
	 * Same wrap rule with a step of 1.0, shown with one decimal in the default locale. For
	 * example, with 0..1200, 1199.5 up gives 1200.5, which wraps to 0.0, and 0.4 down gives -0.6,
	 * which wraps to 1200.0.
	 */
	private double setNum(EditText editText, double mValue, double mDown, double mUp, boolean mIncrase) {			
		double minValue = mDown;
		double maxValue = mUp;
		double mStep = 1.00;
		double nValue;
		
		if (mIncrase) {
			if (mValue >= minValue && mValue <= maxValue) {
				nValue = (double) mValue + mStep;
			} else {
				nValue = minValue;
			}
			if (nValue > maxValue) {
				nValue = minValue;
			}
		} else {
			if (mValue >= minValue && mValue <= maxValue) {
				nValue = (double) mValue - mStep;
			} else {
				nValue = minValue;
			}
			if (nValue < minValue) {
				nValue = maxValue;
			}
		}
		editText.setText(String.format("%.1f",nValue));
		editText.setSelection(editText.getText().length());
		return nValue;
	}
	
	/**
	 * Binds an adapter over the list, whose drop-down rows use SpinTextSize; passing null as
	 * convertView makes every drop-down row a fresh view. It then scans for the item whose code
	 * key equals codeKey. The selection and view id are set only on a match, and no selection
	 * listener is installed, so edit mode does not update the new_ fields.
	 */
	private void getSpinnerPosition(final Spinner spin, ArrayList<StringInt> list, int codeKey, int id) {
		ArrayAdapter<StringInt> adapter = new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, list) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, null, parent);
				if ( v instanceof TextView )
					((TextView) v).setTextSize(SpinTextSize);
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spin.setAdapter(adapter);
		for (int i = 0; i < spin.getCount(); i++) {
			if (Integer.valueOf( list.get(i).getCodeKey()).equals(codeKey)) {				
				spin.setSelection(i);
				spin.setId(id);
				break;
			}
		}					
	}
	/**
	 * Selects def_code as a list position, not a code key, then tags the spinner with id. The
	 * listener uses that id to decide which new_ field receives the chosen position. Ids 8 and 9
	 * have no case, so note choices are not recorded there.
	 */
	private void setSpinner(final Spinner spin, ArrayList<StringInt> list, int def_code, int id) {						
		ArrayAdapter<StringInt> adapter = new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, list) {
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, null, parent);
				if ( v instanceof TextView )
					((TextView) v).setTextSize(SpinTextSize);
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spin.setAdapter(adapter);
		spin.setSelection(def_code);
		spin.setId(id);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long rowId) {
				int ind = parent.getId();
				switch (ind) {
					case 1:
						new_breed= parent.getSelectedItemPosition();
						break;
					case 2:
						new_boartype= parent.getSelectedItemPosition();				
						break;
					case 3:
						new_gorigin= parent.getSelectedItemPosition();				
						break;
					case 4:
						new_gline= parent.getSelectedItemPosition();				
						break;					
					case 5:
						new_source= parent.getSelectedItemPosition();				
						break;
					case 6:
						new_locs= parent.getSelectedItemPosition();				
						break;
					case 7:
						new_batch= parent.getSelectedItemPosition();				
						break;
					case 10:
						new_hal= parent.getSelectedItemPosition();				
						break;						
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}			
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs in a fixed order: build the history description, check the ID, check parents, read
	 * spinners and numbers against their limits, write the record, then write the history row. Any
	 * failed check shows a message and returns before the database write. An example description
	 * is "Born: d1 | Arrived : d2 | Entered: d3 | Alt.ID: x | Comment: y".
	 */
	public static void saveState() {
		String formatDate;
		cal.setTimeInMillis(arrivalDate * 1000);
		formatDate = df.format(cal.getTime());
		String desc;			
		if (birthDate > 0) {
			cal.setTimeInMillis(birthDate * 1000);
			desc = "Born: " +df.format(cal.getTime()) + " | Arrived : " + formatDate;				
		} else {
			desc = "Arrived: " + formatDate;
		}				
		// A set entry date is also published to GWA.EntryDate.
		if (entryDate > 0) {
			EntryDate = entryDate;
			cal.setTimeInMillis(entryDate * 1000);
			formatDate = df.format(cal.getTime());
			desc = desc + " | Entered: " + formatDate;
		}		
		animalId = txtAnimalID.getText().toString();
		if (animalId.equals("")) {
			cs = String.format(res.getString(R.string.id_cannot_be_blank), txtGender);			
			makeCroutonStr(cs, 0);
			saved = 0;
			return;
		}
		// The duplicate lookup runs only when animalIDcheck is on and the ID differs from the one
		// loaded. The count comes from the sow or boar table, according to sex.
		if (animalIDcheck) {
			if (! oldAnimalId.equals(animalId)) {
				if (mSex == 2) {
					if (mDbHelper.getSowIDCount(animalId) > 0) {
						cs = String.format(res.getString(R.string.animal_already_exists), txtGender, animalId, "Sow");
						makeCroutonStr(cs, 0);
						return;
					}	
				} else {
					if (mDbHelper.getBoarIDCount(animalId) > 0) {
						cs = String.format(res.getString(R.string.animal_already_exists), txtGender, animalId, "Boar");
						makeCroutonStr(cs, 0);
						return;
					}
				}				
			}	
		}
		// The new ID is pushed to the list screen's selected ID before the remaining checks run.
		if (mSex == 2) {
			SowListA.mSowID = animalId;			
		} else {
			BoarListA.mBoarID = animalId;
		}		
		altId = txtAltID.getText().toString();
		if (altId.length() > 0) {
			desc = desc + " | Alt.ID: " + altId;
		}
		genId = txtGenID.getText().toString();
		elId = txtElID.getText().toString();	
		sireId = txtSireID.getText().toString();
		damId = txtDamID.getText().toString();
		// The key strings must be numeric. A boar being edited may not be its own sire, and a sow
		// being edited may not be its own dam.
		long SireKey = Long.parseLong(txtSireKey);
		if ((SireKey > 0) && (mSex == 1 )&& (mEventKey > 0)) {
			if (mEventKey == SireKey) {
				cs = String.format(res.getString(R.string.same_id_not_allowed), "Sire", "Boar");
				makeCroutonStr(cs, 0);
				saved = 0;
				return;
			}
		}
		long DamKey = Long.parseLong(txtDamKey);
		if ((DamKey > 0) && (mSex == 2 )) {
			if  ((mEventKey > 0) && (mEventKey == DamKey)) {
				cs = String.format(res.getString(R.string.same_id_not_allowed), "Dam", "Sow");
				makeCroutonStr(cs, 0);
				saved = 0;
				return;
			}
		}
		String comment = mComment.getText().toString();		
		// For a new record, eventkey + 1 becomes currentkey. That value keys the history insert
		// and is published as the selected sow or boar key.
		if (mEventKey <= 0) {
			currentkey = eventkey + 1L; 		
		}
		// Spinner positions are mapped back to code keys through the same lists that fed the
		// adapters.
		int breed = l_breed.get(mSpin1.getSelectedItemPosition()).getCodeKey();
		int iparity = 0;
		// boartype keeps 33 unless the boar branch reads the boar-type spinner. It is only passed
		// on in boar calls.
		int boartype = 33;
		if (mSex == 2) {
			String Value = mNum1.getText().toString();			
			if (Value != null) {
				if (Value.length() > 0) {
					iparity = Integer.parseInt(Value);
				}
			}
			// An initial parity outside 0..maxParity is rejected. An empty field counts as 0.
			if ((iparity < 0) || (iparity > maxParity)) {
				cs = String.format(res.getString(R.string.initial_parity), Integer.toString(maxParity));
				makeCroutonStr(cs, 0);
				saved = 0;
				return;
			}			
		} else {
			boartype = l_boartype.get(mSpin2.getSelectedItemPosition()).getCodeKey();				
		}
		int gorigin = l_gorigin.get(mSpin3.getSelectedItemPosition()).getCodeKey();
		int gline = l_gline.get(mSpin4.getSelectedItemPosition()).getCodeKey();
		int source = l_source.get(mSpin5.getSelectedItemPosition()).getCodeKey();
		int locs = l_locs.get(mSpin6.getSelectedItemPosition()).getCodeKey();
		int batch = l_batch.get(mSpin7.getSelectedItemPosition()).getCodeKey();
		int g1 = l_note.get(mSpin8.getSelectedItemPosition()).getCodeKey();
		int g2 = l_note.get(mSpin9.getSelectedItemPosition()).getCodeKey();
		int hal = l_hal.get(mSpin10.getSelectedItemPosition()).getCodeKey();
		String Value = mNum5.getText().toString();
		int teats = 0;
		if (Value != null) {
			if (Value.length() > 0) {
				teats = Integer.parseInt(Value);
			}
		}
		if (teats > 20) {
			cs = res.getString(R.string.max_teats);
			makeCroutonStr(cs, 0);
			saved = 0;
			return;
		}		
		// The comma is turned into a point so that text written by setNum's "%.1f" in a comma
		// locale can be parsed; for example, "12,5" becomes 12.5.
		Value = mNum2.getText().toString().replace(',', '.');
		Double adg = 0.00;
		if (Value != null) {
			if (Value.length() > 0) {
				adg = Double.valueOf(Value);
			}
		}
		if (adg > 1200.00) {
			cs = res.getString(R.string.max_adg);
			makeCroutonStr(cs, 0);
			saved = 0;
			return;
		}
		Value = mNum3.getText().toString().replace(',', '.');
		Double testwt = 0.00;
		if (Value != null) {
			if (Value.length() > 0) {
				testwt = Double.valueOf(Value);
			}
		}
		if (testwt > maxWeight) {
			cs = String.format(res.getString(R.string.max_weight), Double.toString(maxWeight));
			makeCroutonStr(cs, 0);
			saved = 0;
			return;
		}
		Value = mNum4.getText().toString().replace(',', '.');
		Double fat = 0.00;
		if (Value != null) {
			if (Value.length() > 0) {
				fat = Double.valueOf(Value);
			}
		}
		if (fat > maxBackfat) {
			cs = String.format(res.getString(R.string.max_backfat), Double.toString(maxBackfat));
			makeCroutonStr(cs, 0);
			saved = 0;
			return;
		}				
		Double buyprice = 0.00;
		Double remprice = 0.00;
		if (useBuyPrice == -1) {
			Value = mNum6.getText().toString().replace(',', '.');
			if (Value != null) {
				if (Value.length() > 0) {
					buyprice = Double.valueOf(Value);
				}
			}
			// The price checks apply only when the price fields are shown; otherwise both prices
			// stay 0.00.
			if (buyprice > 9999999) {
				cs = String.format(res.getString(R.string.max_buyprice), "9999999");
				makeCroutonStr(cs, 0);
				saved = 0;
				return;
			}
			Value = mNum7.getText().toString().replace(',', '.');
			if (Value != null) {
				if (Value.length() > 0) {
					remprice = Double.valueOf(Value);
				}
			}
			if (remprice > 9999999) {
				cs = String.format(res.getString(R.string.max_sellprice), "9999999");
				makeCroutonStr(cs, 0);
				saved = 0;
				return;
			}
		}
		if ((comment != null) && (comment.length() > 0)) {
			desc = desc + " | Comment: " + comment;
		}		
		// Update path: the record is rewritten under mEventKey, and currentkey is pointed at it.
		if (mEventKey > 0) {
			if (mSex == 2) {
				saved = mDbHelper.updateSow(mEventKey, animalId, altId, genId, elId, sireId, damId, SireKey, 
					DamKey, iparity, adg, testwt, fat,teats, buyprice, remprice, breed, gorigin, gline, source, locs, batch, g1, g2, hal, arrivalDate,
					entryDate, birthDate, newStatusKey);
			} else {
				saved = mDbHelper.updateBoar(mEventKey, animalId, altId, genId, elId, sireId, damId, SireKey, 
						DamKey, adg, testwt, fat, teats, buyprice, remprice, breed, boartype, gorigin, gline, source, locs, batch, g1, g2, hal, arrivalDate,
						entryDate, birthDate, newStatusKey);
			}
			DbAdapter.currentkey = mEventKey;
		} else {		
			// On insert, the spinner positions chosen on this form become the defaults for the
			// next new record, and so do the prices when they are shown.
			def_breed = new_breed;
			if (mSex == 1) {
				def_boartype = new_boartype;
			}			
			def_gorigin = new_gorigin;
			def_gline = new_gline;
			def_source = new_source;
			def_locs = new_locs;
			def_batch = new_batch;
			def_hal = new_hal;
			if (useBuyPrice == -1) {
				lastBuyPrice =  buyprice;
				lastSellPrice =  remprice;
			}	
			// The status comes from whether an entry date is set: 2 or 1 for sows, and 21 or 20
			// for boars.
			if (mSex == 2) {
				if (entryDate > 0) {
					newStatusKey = 2;
				} else {
					newStatusKey = 1;
				}
				// A new sow is refused once the sow count reaches maxHerdSize.
				if (mDbHelper.getSowsCount() >= maxHerdSize) {
					saved = 0;				
					cs = res.getString(R.string.max_herd_size);
					makeCroutonStr(cs, 0);
					return;
				}
				saved = mDbHelper.insertSow(animalId, altId, genId, elId, sireId, damId, SireKey, 
						DamKey, iparity, adg, testwt, fat, teats, buyprice, remprice, breed, gorigin, gline, source, locs, batch, g1, g2, hal, arrivalDate,
						entryDate, birthDate, newStatusKey);
			} else {
				if (entryDate > 0) {
					newStatusKey = 21;
				} else {
					newStatusKey = 20;
				}				
				saved = mDbHelper.insertBoar(animalId, altId, genId, elId, sireId, damId, SireKey, 
						DamKey, adg, testwt, fat, teats, buyprice, remprice, breed, boartype, gorigin, gline, source, locs, batch, g1, g2, hal, arrivalDate,
						entryDate, birthDate, newStatusKey);
			}
			// This birth date is remembered, so the next new record starts from it instead of the
			// offset rule.
			oldEventDateB = birthDate;
		}		
		if (saved < 1) {
			makeCrouton(R.string.not_saved);
		}			
		// The history row is written only after a successful record write. An update writes
		// through mComKey and sets saved to 2, and a sow's status is published only when the
		// previous status is below 3 and the new one is positive.
		if (saved > 0) {		
			if (mEventKey > 0) {
				if (mSex == 2) {
					saved = mDbHelper.updateSowHistory(mEventKey, 1, mEventKey, arrivalDate, iparity, mComKey, comment, desc);
					if (saved > 0) {
						saved = 2;
						if ((SowStatusKey < 3) && (newStatusKey > 0)) {
							mStatusKey = Integer.toString(newStatusKey);
							SowStatusKey = newStatusKey;
						}
						New_Event = 1;
					}
				} else {
					saved = mDbHelper.updateBoarHistory(mEventKey, mEventKey, arrivalDate, mComKey, comment, desc);
					if (saved > 0) {
						saved = 2;
						mBreedKey = Integer.toString(breed);
						mTypeKey = Integer.toString(boartype);
						New_Event = 1;
					}
				}				
			} else {
				// A new record's history row uses currentkey. On success saved becomes 1, the new
				// key, parity and status are published to the list class, its row count is set to
				// null, and a set export flag is cleared both in preferences and in memory.
				if (saved > 0) {
					if (mSex == 2) {
						saved = mDbHelper.insertSowHistory(currentkey, 1, iparity, arrivalDate, comment, desc);
						if (saved > 0) {
							saved = 1;
							mParity = Integer.toString(iparity);
							mStatusKey = Integer.toString(newStatusKey);
							SowStatusKey = newStatusKey;
							mSowKey = Long.toString(currentkey);
							New_Event = 1;
							sowRowCount = null;
						}
					} else {
						saved = mDbHelper.insertBoarHistory(currentkey, 1, arrivalDate, comment, desc);
						if (saved > 0) {
							saved = 1;
							mBreedKey = Integer.toString(breed);
							mTypeKey = Integer.toString(boartype);
							mBoarKey = Long.toString(currentkey);
							New_Event = 1;
							boarRowCount = null;
						}						
					}
					if (mDPexportFlag) {
						editor.putBoolean("ExportFlag", false);
						editor.commit();
						mDPexportFlag = false;
					}
				} else {
					makeCrouton(R.string.e_history_not_saved);
				}
			}			
		}
	}

	/**
	 * Must run before each show of the shared picker, so the dialog opens on the cached arrival
	 * date and reports back through SetDateA. The entry and birth versions below work the same
	 * way.
	 */
	public void initialiseCalendarA() {
		datePickerCalendar.initialize(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
				SetDateA(year, month, day);
			}
		}, mYearA, mMonthA, mDayA, mVibrate);
		datePickerCalendar.setFirstDayOfWeek(weekDayStart);
	}
	
	public void initialiseCalendarE() {
		datePickerCalendar.initialize(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
				SetDateE(year, month, day);
			}
		}, mYearE, mMonthE, mDayE, mVibrate);
		datePickerCalendar.setFirstDayOfWeek(weekDayStart);
	}
	
	public void initialiseCalendarB() {
		datePickerCalendar.initialize(new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
				SetDateB(year, month, day);
			}
		}, mYearB, mMonthB, mDayB, mVibrate);
		datePickerCalendar.setFirstDayOfWeek(weekDayStart);
	}
	
	/**
	 * Turns the picked day into seconds through normalize, and does the rest only when the date
	 * changed. Dates on or after maxDate are replaced by ErrorDate. The entry and birth dates are
	 * then re-derived when (the key is -1 and an entry date exists) or the arrival is later than
	 * the entry; && binds first. For example, moving the arrival from 1 to 5 March past an entry
	 * on 1 March moves the entry to 5 March and recomputes the birth date from the offset. An
	 * entry of 0 always triggers this block, and unticked boxes zero their dates again at the end.
	 */
	public static void SetDateA(int year, int month, int day) {
		currentTime.set(day, month, year);
		arrivalDate = currentTime.normalize(false) / 1000L;
		if (oldEventDateA != arrivalDate) {			
			if (arrivalDate >= maxDate) {
				ErrorDate();
				arrivalDate = currentTime.normalize(false) / 1000L;				
			}	
			if ( (mEventKey == -1) && (entryDate > 0) || (arrivalDate > entryDate)) {
				entryTime.set(arrivalDate * 1000);
				entryDate = entryTime.normalize(false) / 1000L;
				setEntryDate();
				oldEventDateE = entryDate;
				birthDate = arrivalDate - mDbHelper.getIntValue("BirthDateOffset") * 86400;
				birthTime.set(birthDate * 1000);	
				birthDate = birthTime.normalize(false) / 1000L;
				setBirthDate();
				oldEventDateB = birthDate;
			}
			// A birth date later than the arrival is pulled back to the arrival date, and a
			// message is shown.
			if (arrivalDate < birthDate) {
				makeCrouton(R.string.incorrect_birth_date);
				birthTime.set(arrivalDate * 1000);	
				birthDate = birthTime.normalize(false) / 1000L;
				setBirthDate();
			}
			if (oldEventDateB == 0) {
				birthDate = arrivalDate - mDbHelper.getIntValue("BirthDateOffset") * 86400;
				birthTime.set(birthDate * 1000);	
				birthDate = birthTime.normalize(false) / 1000L;
				setBirthDate();
			}
			// Unticked entry and birth dates stay unset.
			if (!chkDateE.isChecked())
				entryDate = 0;
			if (!chkDateB.isChecked())
				birthDate = 0;
		}
		setArrivalDate();
		oldEventDateA = arrivalDate;
	}
	
	/**
	 * Entry dates on or after maxDate go through ErrorDate. An entry earlier than the arrival is
	 * moved to the arrival date with a message, and the result becomes the new baseline.
	 */
	public static void SetDateE(int year, int month, int day) {
		entryTime.set(day, month, year);
		entryDate = entryTime.normalize(false) / 1000L;
		if (oldEventDateE != entryDate) {
			if (entryDate >= maxDate) {
				ErrorDate();
				entryDate = entryTime.normalize(false) / 1000L;
			}
			if (arrivalDate > entryDate) {
				makeCrouton(R.string.incorrect_arrival_date);
				entryTime.set(arrivalDate * 1000);	
				entryDate = entryTime.normalize(false) / 1000L;			
			}
		}
		setEntryDate();
		oldEventDateE = entryDate;
	}
	
	/**
	 * Clamps the birth date to before maxDate and to no later than the arrival date, then
	 * refreshes the cache and the button text.
	 */
	public static void SetDateB(int year, int month, int day) {
		birthTime.set(day, month, year);
		birthDate = birthTime.normalize(false) / 1000L;			
		if (oldEventDateB != birthDate) {
			if (birthDate >= maxDate) {
				ErrorDate();
				birthDate = birthTime.normalize(false) / 1000L;
			}
			if (arrivalDate < birthDate) {
				makeCrouton(R.string.incorrect_birth_date);
				birthTime.set(arrivalDate * 1000);
				birthDate = birthTime.normalize(false) / 1000L;
			}
		}
		setBirthDate();
	}
	
	/**
	 * Must follow every change to currentTime, so the cache the pickers open on matches the date
	 * shown on the button. The entry and birth versions below do the same for their Time objects.
	 */
	public static void setArrivalDate() {
		mDayA = currentTime.monthDay;
		mMonthA = currentTime.month;
		mYearA = currentTime.year;
		mPickDateA.setText(currentTime.format(dateFormatString));
	}
	
	public static void setEntryDate() {
		mDayE = entryTime.monthDay;
		mMonthE = entryTime.month;
		mYearE = entryTime.year;
		mPickDateE.setText(entryTime.format(dateFormatString));
	}
	
	public static void setBirthDate() {
		mDayB = birthTime.monthDay;
		mMonthB = birthTime.month;
		mYearB = birthTime.year;
		mPickDateB.setText(birthTime.format(dateFormatString));
	}
	
	/**
	 * Moves the Time selected by date_field to midnight on the day before maxTime. If maxTime
	 * falls on day 1 this gives day 0, which the caller's normalize rolls back to the last day of
	 * the previous month; for example, 1 Jan 2031 becomes 31 Dec 2030.
	 */
	private static void ErrorDate() {
		makeCrouton(R.string.incorrect_date);
		switch (date_field) {
		    case 0:
		      currentTime.set(0, 0, 0, (maxTime.monthDay - 1), maxTime.month, maxTime.year);
		      break;
		    case 1:
		      entryTime.set(0, 0, 0, (maxTime.monthDay - 1), maxTime.month, maxTime.year);
		      break;
		    case 2:
		      birthTime.set(0, 0, 0, (maxTime.monthDay - 1), maxTime.month, maxTime.year);
		      break;
		}	
	}
		
	/**
	 * Platform date dialog opened by the text date buttons. It starts on the static mYear, mMonth
	 * and mDay and sends the picked date to the SetDate method that date_field selects.
	 */
	@SuppressLint("ValidFragment")
	public static class SelectDateFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}
		public void onDateSet(DatePicker view, int year, int month, int day) {
			switch (date_field) {
			    case 0:
			    	SetDateA(year, month, day);
			      break;
			    case 1:
			    	SetDateE(year, month, day);
			      break;
			    case 2:
			    	SetDateB(year, month, day);
			      break;
			}
		}
	}
	
}
