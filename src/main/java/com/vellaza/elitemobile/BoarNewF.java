/*
 * Shows and saves one event for a single boar: a location move, disease, treatment, condition
 * score, removal, or event type 18, which records two results and a location. onCreate copies the
 * fragment arguments into static fields. onCreateView loads the stored row through GWA.mDbHelper
 * when the event key is positive, hides the rows the type does not use, and fills its spinners,
 * number steppers and date pickers. The static saveState checks the input and writes the event
 * row, then a history row, then the boar status. It reads the views, keys and cursor-free values
 * left behind by the most recent onCreateView, so it must only run after a view has been created.
 * Event and due dates travel through the shared GWA.currentTime and GWA.dueDateTime objects, which
 * the pickers, SetDate and saveState all read and write.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

/**
 * Most state is static so that the static saveState, SetDate and the nested date dialogs can reach
 * the views and keys set by the most recently created instance.
 */
public class BoarNewF extends Fragment{

	ImageButton commentButton;
	ImageButton bAltButton;
	ImageButton bIdButton;
	ImageButton calendarButton;
	ImageButton calendarButton1;


	/**
	 * Bundle keys the caller fills; onCreate reads the event key, event type, boar key, boar ID,
	 * ts and comment key from them.
	 */
	public static final String ARG_EVENTKEY = "event_key";
	public static final String ARG_EVENTTYPE = "event_type";
	public static final String ARG_BOARKEY = "boar_key";
	public static final String ARG_BOARID = "boar_id";
	public static final String ARG_TS = "ts";
	public static final String ARG_COMKEY = "com_key";
	public static final String ARG_EVENTNAME = "event_name";

	/**
	 * A positive event key means an existing event is being edited, and every branch then calls
	 * the update method. Zero or less means a new event and an insert.
	 */
	public static Long mEventKey;
	/**
	 * Picks both the rows shown in onCreateView and the branch of saveState: 2 location, 13
	 * disease, 14 treatment, 15 condition, 20 removal, and 18.
	 */
	private static Integer mEventType;
	public static String mBoarID;
	public static String mBoarKey;
	public static Integer mTS;
	/**
	 * Replaced by the COMKEY column when an existing event is loaded, then passed to
	 * updateBoarHistory.
	 */
	public static Long mComKey;

	public static Long mEventDate;
	public static EditText mComment;
	private static EditText mNum5;
	private static EditText mNum6;
	private static EditText mNum7;
	private static Spinner mSpin1;
	private static Spinner mSpin2;
	private static Spinner mSpin3;
	private static Spinner mSpin4;
	public static Button mPickDate;    
	public static Button mPickDate1;
	/**
	 * Only found in the treatment layout; when checked, saveState stores the due date, otherwise
	 * it stores 0.
	 */
	private static CheckBox chkDate;
	/**
	 * Result of the last save: 0 after any validation failure, otherwise the value returned by the
	 * last database call.
	 */
	public static long saved;
	private Integer mSpeed = 400;
	/**
	 * Day, month and year fields copied from GWA.currentTime by setPickDate; both event-date
	 * pickers open on them.
	 */
	private static int mDay;
	private static int mMonth;
	private static int mYear;
	/**
	 * Same fields for the due date, copied from GWA.dueDateTime by setPickDate1.
	 */
	private static int dDay;
	private static int dMonth;
	private static int dYear;    
	private static long boarKey;
	/**
	 * Event date in seconds since the epoch, because normalize returns milliseconds and the code
	 * divides by 1000.
	 */
	private static long eventDate;
	/**
	 * Milliseconds while the form is open (fed to GWA.dueDateTime), but seconds when saveState
	 * hands it to the database.
	 */
	private static long dueDate;
	/**
	 * Withholding period in days from GetWHP, kept so SetDate can move the due date without
	 * querying again unless it is 0.
	 */
	private static int whp;
	/**
	 * Code key of the treatment the due date was last worked out for; the treatment listener
	 * recomputes only when the selection differs from it.
	 */
	private static int last_treatment;


	private static Resources res;
	private static CharSequence cs;
	private static SharedPreferences emPrefs = GWA.emPrefs;
	/**
	 * Used only to clear the stored ExportFlag after a new event is saved.
	 */
	private static SharedPreferences.Editor editor = emPrefs.edit();

	//values buttons
	private ImageButton upButton5;
	private ImageButton downButton5;
	/**
	 * Current stepper value and its inclusive bounds for the score field; the bounds are set in
	 * the condition branch of onCreateView.
	 */
	private double value5;
	private double uprange5;
	private double downrange5;    
	private ImageButton upButton6;
	private ImageButton downButton6;
	private double value6;
	private double uprange6;
	private double downrange6;    
	private ImageButton upButton7;
	private ImageButton downButton7;
	private double value7;
	private double uprange7;
	private double downrange7;

	/**
	 * When true, the next stepper click just clears it instead of stepping.
	 */
	private boolean mDown;
	/**
	 * Row of the edited event, fetched only when the event key is positive; the type branches read
	 * their stored keys from it under the same check.
	 */
	private Cursor c;

	/**
	 * One calendar dialog shared by the event-date and due-date buttons, so each button
	 * re-initialises it with its own listener and start date before showing it.
	 */
	private final  DatePickerDialog datePickerCalendar = new DatePickerDialog();
	private Handler mHandler = new Handler();

	/**
	 * Kept so the static saveState can get resources for its formatted error messages.
	 */
	private static Activity fActivity;

	/**
	 * Steps a value by one and wraps at the bounds, working from the stored value rather than the
	 * typed text. With bounds 1 to 5, stepping up from 5 gives 6, which is above 5, so it becomes
	 * 1. Stepping down from 1 gives 0, which becomes 5. A value outside the bounds, such as 0 from
	 * an empty field, snaps to the lower bound in either direction. The value is written with one
	 * decimal and the cursor is moved to the end.
	 */
	private double setNum(EditText text, double value, double downrange, double uprange, boolean uprec){
		if (uprec) {
			if (value < downrange || value > uprange) {
				value = downrange;
			} else {
				value = value + 1;
			}
			if (value > uprange) {
				value = downrange;
			}
		} else {
			if (value < downrange || value > uprange) {
				value = downrange;
			} else {
				value = value - 1;
			}
			if (value < downrange) {
				value = uprange;
			}
		}
		// This uses the default locale, so the decimal separator may be a comma, which saveState
		// turns back into a dot before parsing.
		text.setText(String.format("%.1f",value));
		text.setSelection(text.getText().length());
		return value;
	}

	/**
	 * Used when editing: it installs the list and selects the row whose code key equals the stored
	 * key. The spinner id is set only when a row matches. It attaches no selection listener, so
	 * GWA.new_* values change only for spinners that also went through setSpinner.
	 */
	private void getSpinnerPosition( Spinner spin, ArrayList<GWA.StringInt> list, int key, int id ){
		// The drop-down override passes a null convertView, so each row is a fresh view that then
		// gets GWA.SpinTextSize applied.
		ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_closed, list){
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Get the view created by the base class.
				View view = super.getDropDownView(position, null, parent);

				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					tv.setTextSize(GWA.SpinTextSize);
				}   
				return view;
			}
		};

		adapter.setDropDownViewResource(R.layout.spinner_f);
		spin.setAdapter(adapter);

		Integer codekey;
		for (int i = 0; i < spin.getCount(); i++){
			codekey = list.get(i).getCodeKey();
			if (codekey.equals(key)){
				// Id 12 is the treatment spinner. Recording the stored treatment here lets the
				// listener see no change, so the stored due date is not recomputed on load.
				if (id == 12) {
					last_treatment = codekey;
				}    			
				spin.setSelection(i);
				spin.setId(id);
				break;
			}
		}
	}    

	/**
	 * Used for new events: it selects the default position and attaches a listener that copies
	 * each new selection into the matching GWA.new_* field. On insert, saveState copies those into
	 * the GWA.def_* fields, so the next new event opens on the last choice.
	 */
	private void setSpinner( Spinner spin, ArrayList<GWA.StringInt> list, int def, int id ){
		ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_closed, list){
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				// Get the view created by the base class.
				View view = super.getDropDownView(position, null, parent);

				if (view instanceof TextView) {
					TextView tv = (TextView) view;
					tv.setTextSize(GWA.SpinTextSize);
				}   
				return view;
			}
		};

		adapter.setDropDownViewResource(R.layout.spinner_f);
		spin.setAdapter(adapter);

		//startup def values
		spin.setSelection(def);
		spin.setId(id);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				switch(parent.getId()){
				case 1: //location
					GWA.new_locs = parent.getSelectedItemPosition();
					break;
				case 3: //staff
					GWA.new_staff = parent.getSelectedItemPosition();
					break;
				case 4: //batch
					GWA.new_batch = parent.getSelectedItemPosition();
					break;    
				case 11:
					GWA.new_disease = parent.getSelectedItemPosition();
					break;
				// Treatment change: look up the new treatment's withholding period and move the
				// due date to event date plus that many days. For example, 28 days after event
				// second 1,700,000,000 gives (1,700,000,000 + 2,419,200) × 1000 =
				// 1,702,419,200,000 ms.
				case 12:
					GWA.new_treatment = parent.getSelectedItemPosition();
					int new_treatment = -1;
					if (GWA.new_treatment >= 0){
						new_treatment =  GWA.l_treatment.get(mSpin1.getSelectedItemPosition()).getCodeKey();
						if (last_treatment != new_treatment){
							whp = GWA.mDbHelper.GetWHP(Integer.toString(new_treatment));
							// performClick goes through chkDate's click listener, so the due-date
							// button and calendar are enabled or disabled along with the tick.
							if (whp > 0){
								// due date = event date plus the withholding period in days
								dueDate = (eventDate + whp * 86400) * 1000L;
								GWA.dueDateTime.set(dueDate);
								setPickDate1();
								initialiseCalendar1();
								if (!mPickDate1.isEnabled()){
									chkDate.performClick();
								}
							} else {
								if (mPickDate1.isEnabled()){
									chkDate.performClick();
								}
							}
							last_treatment = new_treatment;
						}
					}
					break;
				case 13:
					GWA.new_remtype = parent.getSelectedItemPosition();
					break;
				case 14:
					GWA.new_remreason1B = parent.getSelectedItemPosition();
					break;
				case 15:
					GWA.new_remreason2 = parent.getSelectedItemPosition();
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});    
	}

	/**
	 * Copies every argument into the static fields before any view exists, and keeps the activity
	 * for the static methods.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEventKey = Long.valueOf(getArguments().getLong(ARG_EVENTKEY));
		mEventType = Integer.valueOf(getArguments().getInt(ARG_EVENTTYPE));
		mBoarKey = getArguments().getString(ARG_BOARKEY);
		mBoarID = getArguments().getString(ARG_BOARID);
		mTS = getArguments().getInt(ARG_TS);
		mComKey = Long.valueOf(getArguments().getLong(ARG_COMKEY));

		fActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView= inflater.inflate(R.layout.boar_new_f, container, false);

		// The boar key arrives as a string and is parsed here; saveState uses the number.
		boarKey = Integer.parseInt(mBoarKey);
		// A new event defaults to now, stored in seconds.
		eventDate =  GWA.currentTime.normalize(false) / 1000;  

		mPickDate = (Button) rootView.findViewById(R.id.eDate);
		// The date text opens the platform date dialog, while the calendar icon opens the library
		// picker; both end in SetDate.
		mPickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DialogFragment Fragment = new SelectDateFragment();
				Fragment.show(getFragmentManager(), "DatePicker");                
			}
		});

		mComment = (EditText) rootView.findViewById(R.id.comment);
		commentButton = (ImageButton) rootView.findViewById(R.id.commentButton);

		if (mEventKey > 0) {
			c = GWA.mDbHelper.fetchBDetails(Long.toString(mEventKey), Integer.toString(mEventType));

			if (c != null && c.getCount() > 0) {
				// A fresh cursor sits before the first row, so one move reads the first row.
				c.moveToNext();
				mComKey = c.getLong(c.getColumnIndex("COMKEY"));
				eventDate = c.getLong(c.getColumnIndex("edate"));
				// Recording the loaded date lets SetDate skip work when the same date is picked
				// again.
				GWA.oldEventDate = eventDate;
				GWA.currentTime.set(eventDate * 1000);
				mDay = GWA.currentTime.monthDay;
				mMonth = GWA.currentTime.month;
				mYear = GWA.currentTime.year; 
				mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
				mComment.setText(c.getString(c.getColumnIndex("comment")));  
				mComment.setSelection(mComment.getText().length());                

			}
		} else {
			// A new event shows the current GWA.currentTime and seeds the picker fields from it.
			setPickDate();    
		}

		calendarButton = (ImageButton) rootView.findViewById(R.id.eCalendar);
		calendarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initialiseCalendar();
				datePickerCalendar.setYearRange(1980, 2030);
				datePickerCalendar.show(getFragmentManager(), "datepicker");
			}
		});

		LinearLayout num5 = (LinearLayout) rootView.findViewById(R.id.num5);
		LinearLayout num6 = (LinearLayout) rootView.findViewById(R.id.num6);
		LinearLayout num7 = (LinearLayout) rootView.findViewById(R.id.num7);

		LinearLayout spin1 = (LinearLayout) rootView.findViewById(R.id.spin1);
		LinearLayout spin2 = (LinearLayout) rootView.findViewById(R.id.spin2);
		LinearLayout spin3 = (LinearLayout) rootView.findViewById(R.id.spin3);
		LinearLayout spin4 = (LinearLayout) rootView.findViewById(R.id.spin4);
		LinearLayout date1 = (LinearLayout) rootView.findViewById(R.id.date1);

		TextView num5_title = (TextView) rootView.findViewById(R.id.num5_title);
		TextView num6_title = (TextView) rootView.findViewById(R.id.num6_title);
		TextView num7_title = (TextView) rootView.findViewById(R.id.num7_title);
		TextView spin1_title = (TextView) rootView.findViewById(R.id.spin1_title);
		TextView spin2_title = (TextView) rootView.findViewById(R.id.spin2_title);
		TextView spin3_title = (TextView) rootView.findViewById(R.id.spin3_title);
		TextView spin4_title = (TextView) rootView.findViewById(R.id.spin4_title);
		TextView datelabel1 = (TextView) rootView.findViewById(R.id.datelabel1);

		// Each case hides the unused rows, sets row titles and wires only the views it uses; the
		// other view fields keep whatever an earlier instance left.
		switch(mEventType){
		case 2: //location   
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			spin2.setVisibility(View.GONE);
			spin3.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			spin1_title.setText("Location");

			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);
			if (mEventKey > 0) {
				getSpinnerPosition(mSpin1, GWA.l_locs,  c.getInt(c.getColumnIndex("LOCKEY")),1);
			} else {
				setSpinner(mSpin1, GWA.l_locs,GWA.def_locs, 1);
			}
			break;
		// For new events, the default position comes from GWA.def_disease, which saveState updates
		// after each insert.
		case 13: //disease
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			spin2.setVisibility(View.GONE);
			spin3.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			spin1_title.setText("Disease Type");

			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);

			if (mEventKey > 0) {   
				getSpinnerPosition(mSpin1, GWA.l_disease, c.getInt(c.getColumnIndex("DISCODEKEY")),11);
			} else {
				setSpinner(mSpin1, GWA.l_disease, GWA.def_disease, 11);
			}
			break;
		// Treatment is the only type with a second date, the due date, controlled by chkDate.
		case 14: //treatment
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			spin3.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			spin1_title.setText("Treatment Type");
			spin2_title.setText("Staff Name");
			datelabel1.setText("Due Date");

			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);
			mSpin2 = (Spinner) rootView.findViewById(R.id.spinner2);                

			mPickDate1 = (Button) rootView.findViewById(R.id.eDate1);

			mPickDate1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
			    	DialogFragment Fragment1 = new SelectDateFragment1();
			        Fragment1.show(getFragmentManager(), "DatePicker");                
			   }
			});

			calendarButton1 = (ImageButton) rootView.findViewById(R.id.eCalendar1);
			calendarButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					initialiseCalendar1();
					datePickerCalendar.setYearRange(1980, 2030);
					datePickerCalendar.show(getFragmentManager(), "datepicker");
				}
			});                

			chkDate = (CheckBox) rootView.findViewById(R.id.chkDate);
			// The tick alone decides whether the due date is editable and, in saveState, whether
			// it is stored.
			chkDate.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(((CheckBox) v).isChecked()){
						mPickDate1.setEnabled(true);
						calendarButton1.setEnabled(true);
					}else{
						mPickDate1.setEnabled(false);
						calendarButton1.setEnabled(false);
					}       			
				}
			});

			// setSpinner runs first to attach the listener. getSpinnerPosition then swaps in a
			// fresh adapter on the same spinner and selects the stored treatment.
			if (mEventKey > 0) {
				Integer staff =-99;
				setSpinner(mSpin1, GWA.l_treatment, GWA.def_treatment, 12);
				getSpinnerPosition(mSpin1, GWA.l_treatment, c.getInt(c.getColumnIndex("TREATCODEKEY")),12);
				staff = c.getInt(c.getColumnIndex("STAFFKEY"));
				getSpinnerPosition(mSpin2, GWA.l_staff,  staff,3);

				// The stored due date is in seconds and is turned into milliseconds; 0 means none
				// was saved.
				dueDate= c.getLong(c.getColumnIndex("DUEDATE")) * 1000;
				if (dueDate > 0) {
					chkDate.setChecked(true);
					GWA.dueDateTime.set(dueDate);
					mPickDate1.setEnabled(true);
					calendarButton1.setEnabled(true);
				} else {
					mPickDate1.setEnabled(false);
					calendarButton1.setEnabled(false);
					// With no stored due date, the due-date picker starts on the event date.
					GWA.dueDateTime.set(eventDate * 1000);
				}                	
			} else {
				// Resetting to 0 makes the first selection callback compute a due date for the
				// default treatment, unless its code key is 0.
				last_treatment = 0;
				setSpinner(mSpin1, GWA.l_treatment, GWA.def_treatment, 12);
				setSpinner(mSpin2, GWA.l_staff, GWA.def_staff, 3);
				mPickDate1.setEnabled(false);
				calendarButton1.setEnabled(false);
				GWA.dueDateTime.set(eventDate * 1000);
			}

			// Both paths finish by showing the due date and seeding the due-date calendar from
			// GWA.dueDateTime.
			setPickDate1();
			initialiseCalendar1();    
			break;
		// Condition uses the three number steppers. The score is bounded by GWA.minScore and
		// GWA.maxScore; weight and backfat step from 1 up to their GWA maxima.
		case 15: //condition
			spin1.setVisibility(View.GONE);
			spin2.setVisibility(View.GONE);
			spin3.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			num5_title.setText("Boar Score");
			num6_title.setText("Boar Weight");
			num7_title.setText("Boar Backfat");

			mNum5 = (EditText) rootView.findViewById(R.id.number5);
			downButton5 = (ImageButton) rootView.findViewById(R.id.downButton5);
			upButton5 = (ImageButton) rootView.findViewById(R.id.upButton5);
			downrange5 = GWA.minScore;
			uprange5 = GWA.maxScore;

			mNum6 = (EditText) rootView.findViewById(R.id.number6);
			downButton6 = (ImageButton) rootView.findViewById(R.id.downButton6);
			upButton6 = (ImageButton) rootView.findViewById(R.id.upButton6);
			downrange6 = 1;
			uprange6 = GWA.maxWeight;    

			mNum7 = (EditText) rootView.findViewById(R.id.number7);
			downButton7 = (ImageButton) rootView.findViewById(R.id.downButton7);
			upButton7 = (ImageButton) rootView.findViewById(R.id.upButton7);
			downrange7 = 1;
			uprange7 = GWA.maxBackfat;    

			// Stored values are shown through Double.toString, so a stored 85 appears as "85.0";
			// null or empty columns leave the field blank.
			if (mEventKey > 0) {
				String string_value;
				string_value = c.getString(c.getColumnIndex("SCORE"));
				if ( string_value != null && string_value.length() > 0 ) {
					value5 = Double.valueOf(string_value);
					mNum5.setText(value5+"");
				}

				string_value = c.getString(c.getColumnIndex("WEIGHT"));
				if ( string_value != null && string_value.length() > 0 ) {
					value6 = Double.valueOf(string_value);
					mNum6.setText(value6+"");
				}

				string_value = c.getString(c.getColumnIndex("BACKFAT"));
				if ( string_value != null && string_value.length() > 0 ) {
					value7 = Double.valueOf(string_value);
					mNum7.setText(value7+"");
				}    
			}        
			break;
		case 20: //removal
			mEventType = 20;          
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			spin1_title.setText("Removal Type");
			spin2_title.setText("1st Result");
			spin3_title.setText("2nd Result");
			spin4_title.setText("Location");

			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);
			mSpin2 = (Spinner) rootView.findViewById(R.id.spinner2);
			mSpin3 = (Spinner) rootView.findViewById(R.id.spinner3);
			mSpin4 = (Spinner) rootView.findViewById(R.id.spinner4);                                          

			if (mEventKey > 0) {    			
				getSpinnerPosition(mSpin1, GWA.l_remtype, c.getInt(c.getColumnIndex("REMTYPEKEY")),13);
				getSpinnerPosition(mSpin2, GWA.l_remreason1, c.getInt(c.getColumnIndex("REMREASON1KEY")),14);
				getSpinnerPosition(mSpin3, GWA.l_remreason2, c.getInt(c.getColumnIndex("REMREASON2KEY")),15);
				getSpinnerPosition(mSpin4, GWA.l_locs, c.getInt(c.getColumnIndex("LOCKEY")),1);                	
			} else {
				setSpinner(mSpin1, GWA.l_remtype, GWA.def_remtype, 13);
				setSpinner(mSpin2, GWA.l_remreason1, GWA.def_remreason1B, 14);
				setSpinner(mSpin3, GWA.l_remreason2, GWA.def_remreason2, 15);
				setSpinner(mSpin4, GWA.l_locs, GWA.def_locs, 1);
			}
			break;
		// Like removal but without the removal-type spinner, so the result lists move up one
		// spinner.
		case 18:
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			spin1_title.setText("1st Result");
			spin2_title.setText("2nd Result");
			spin3_title.setText("Location");

			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);
			mSpin2 = (Spinner) rootView.findViewById(R.id.spinner2);
			mSpin3 = (Spinner) rootView.findViewById(R.id.spinner3);

			if (mEventKey > 0) {
				getSpinnerPosition(mSpin1, GWA.l_remreason1, c.getInt(c.getColumnIndex("REMREASON1KEY")),14);
				getSpinnerPosition(mSpin2, GWA.l_remreason2, c.getInt(c.getColumnIndex("REMREASON2KEY")),15);
				getSpinnerPosition(mSpin3, GWA.l_locs, c.getInt(c.getColumnIndex("LOCKEY")),1);
			} else {
				setSpinner(mSpin1, GWA.l_remreason1, GWA.def_remreason1B, 14);
				setSpinner(mSpin2, GWA.l_remreason2, GWA.def_remreason2, 15);
				setSpinner(mSpin3, GWA.l_locs, GWA.def_locs, 1);
			}            
			break;                    
		}

		// The dialog gets the event type and the value 1.
		commentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mComment.requestFocus();
				// Instantiate a new fragment.
				final DialogFragment newFragment = CommentDialogF.newInstance(
						R.string.comment_dialog_title, mEventType, 1);

				// Show the fragment on screen.
				newFragment.show(getFragmentManager(), "dialog");
			}
		});

		// Only the condition branch looked up the number views, so the stepper wiring is limited
		// to type 15.
		if (mEventType == 15) { 
			mNum5.setSelection(mNum5.getText().length());
			mNum6.setSelection(mNum6.getText().length());
			mNum7.setSelection(mNum7.getText().length());
			upButton5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum5.requestFocus();
					if (!mDown) 
						value5 = setNum(mNum5, value5,downrange5, uprange5, true);
					else 
						mDown = false;
				}
			});

			downButton5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum5.requestFocus();
					if (!mDown) 
						value5 = setNum(mNum5, value5,downrange5, uprange5, false);
					else 
						mDown = false;
				}
			});

			upButton6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum6.requestFocus();
					if (!mDown) 
						value6 = setNum(mNum6, value6,downrange6, uprange6, true);
					else 
						mDown = false;
				}
			});

			downButton6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum6.requestFocus();
					if (!mDown) 
						value6 = setNum(mNum6, value6,downrange6, uprange6, false);
					else 
						mDown = false;
				}
			});

			upButton7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum7.requestFocus();
					if (!mDown) 
						value7 = setNum(mNum7, value7,downrange7, uprange7, true);
					else 
						mDown = false;
				}
			});

			downButton7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum7.requestFocus();
					if (!mDown) 
						value7 = setNum(mNum7, value7,downrange7, uprange7, false);
					else 
						mDown = false;
				}
			});
		}

		rootView.invalidate();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Static entry point that needs a prior onCreateView. Checks run first and set saved to 0 with
	 * a message. The event row is then written, and only when that succeeds are the history and
	 * status rows written.
	 */
	public static void saveState() { 

		res = fActivity.getResources();

		// The event date is read again from GWA.currentTime, which the pickers may have changed
		// since the view was built.
		eventDate = GWA.currentTime.normalize(false) / 1000;
		// A removal is refused while GWA.BEntryDate is 0, and any event dated before that entry
		// date is refused next.
		if ((GWA.BEntryDate == 0) && (mEventType == 20)) {
			BoarNewA.makeCrouton(R.string.e_arrived_boar);
			saved = 0;
			return;
		}
		if (eventDate < GWA.BEntryDate) {
			BoarNewA.makeCrouton(R.string.e_b_event_date);
			saved = 0;
			return;
		}        
		int locationKey = 0;
		int boarstatus = 0;
		String EventDetails = null;
		Integer key;
		String comment = mComment.getText().toString();

		// For a new event, DbAdapter.currentkey is set to one past DbAdapter.eventkey before the
		// insert. Edits set it to mEventKey. The status update at the end passes it along.
		if (mEventKey <= 0) {
			DbAdapter.currentkey = DbAdapter.eventkey + 1;
		}
		switch(mEventType){
		case 2: //location
			GWA.StringInt si = GWA.l_locs.get(mSpin1.getSelectedItemPosition());
			locationKey = si.getCodeKey();
			// A location code key of 0 counts as no location and is refused.
			if (locationKey > 0){
				EventDetails = "Loc: " + si.getSpinnerText();
				if (comment != null && comment.length() > 0) {
					EventDetails +=  " | Comment: " + comment;
				}
				if (mEventKey > 0) {
					saved = GWA.mDbHelper.updateLocation(mEventKey, locationKey);
					DbAdapter.currentkey =  mEventKey;
				} else {
					GWA.def_locs = GWA.new_locs;
					saved = GWA.mDbHelper.insertLocation(locationKey);
				}
				if (saved < 1) {
					BoarNewA.makeCrouton(R.string.not_saved);
				}
			} else {
				BoarNewA.makeCrouton(R.string.e_location_none);
				saved = 0;
				locationKey = 0;
			}
			break;
		case 13: //disease
			si = GWA.l_disease.get(mSpin1.getSelectedItemPosition());
			key = si.getCodeKey();
			int diseaseKey = key;
			// A disease code key of 803 is refused with the e_disease_none message.
			if (diseaseKey != 803) {
				EventDetails = si.getSpinnerText();
				if (comment != null && comment.length() > 0) {
					EventDetails +=  " | Comment: " + comment;
				}
				if (mEventKey > 0) {
					saved = GWA.mDbHelper.updateDisease(mEventKey, diseaseKey, 0, 0, 0);
					DbAdapter.currentkey =  mEventKey;
				} else {
					GWA.def_disease = GWA.new_disease; 
					saved = GWA.mDbHelper.insertDisease(diseaseKey, 0, 0, 0);
				}
				if (saved < 1) {
					BoarNewA.makeCrouton(R.string.not_saved);
				}
			} else {
				BoarNewA.makeCrouton(R.string.e_disease_none);
				saved = 0;    				
			}
			break;
		// The staff name is added to the details only for a staff key above 0, and the due date
		// only when the tick is set, using the button's shown text.
		case 14: //treatment
			si = GWA.l_treatment.get(mSpin1.getSelectedItemPosition());
			key = si.getCodeKey();
			int treatKey = key;

			GWA.StringInt si2 = GWA.l_staff.get(mSpin2.getSelectedItemPosition());
			key = si2.getCodeKey();
			int staffKey = key;
			EventDetails = si.getSpinnerText();
			if (staffKey > 0) {
				EventDetails +=  " | Staff: " + si2.getSpinnerText();  
			}
			if (chkDate.isChecked()) {
				// Stored in seconds; an unticked box stores 0.
				dueDate = GWA.dueDateTime.normalize(false) / 1000; 
				EventDetails +=  " | Earliest sale: " + mPickDate1.getText().toString();
			} else {
				dueDate = 0;
			}
			if (comment != null && comment.length() > 0) {
				EventDetails +=  " | Comment: " + comment;
			}
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateBTreatment(mEventKey, treatKey, staffKey, dueDate);
				DbAdapter.currentkey =  mEventKey;
			} else {
				GWA.def_treatment = GWA.new_treatment;
				GWA.def_staff = GWA.new_staff;
				saved = GWA.mDbHelper.insertBTreatment(treatKey, staffKey, dueDate);
			}
			if (saved < 1) {
				BoarNewA.makeCrouton(R.string.not_saved);
			}
			break;
		// Each field turns a comma into a dot and treats empty text as 0. The score must lie
		// within both bounds; weight and backfat are checked only against their maxima. The first
		// failing field stops the save before the later ones are read. Text that still is not a
		// number makes Double.valueOf throw NumberFormatException, which this method does not
		// catch.
		case 15: //condition
			String str_value = mNum5.getText().toString();
			str_value = str_value.replace(',', '.');
			Double value;
			EventDetails = "Score: ";
			if ( str_value != null && str_value.length() > 0 ) {
				value = Double.valueOf(str_value);
				EventDetails += str_value ;
			} else {
				value = (double) 0;
			}
			if (value < GWA.minScore || value > GWA.maxScore) {
				cs = String.format(res.getString(R.string.e_boar_score), Double.toString(GWA.minScore), Double.toString(GWA.maxScore));   
				BoarNewA.makeCroutonStr(cs, 0);
				saved = 0;    			
			} else { 
				double value2;
				str_value = mNum6.getText().toString();
				str_value = str_value.replace(',', '.');
				if ( str_value != null && str_value.length() > 0 ) {
					value2 = Double.valueOf(str_value);
					EventDetails +=  " | Weight: " + str_value;
				} else {
					value2 = (double) 0;
				}
				if (value2 > GWA.maxWeight) {
					cs = String.format(res.getString(R.string.e_boar_weight), Double.toString(GWA.maxWeight));   
					BoarNewA.makeCroutonStr(cs, 0);                               
					saved = 0;    			
				} else {
					double value3;    			
					str_value = mNum7.getText().toString();
					str_value = str_value.replace(',', '.');
					if ( str_value != null && str_value.length() > 0 ) {
						value3 = Double.valueOf(str_value);
						EventDetails +=  " | Backfat: " + str_value;
					} else {
						value3 = (double) 0;
					}
					if (value3 > GWA.maxBackfat) {
						cs = String.format(res.getString(R.string.e_boar_backfat), Double.toString(GWA.maxBackfat));   
						BoarNewA.makeCroutonStr(cs, 0);
						saved = 0;    			
					} else {
						if (comment != null && comment.length() > 0) {
							EventDetails +=  " | Comment: " + comment;
						}
						if (mEventKey > 0) {
							saved = GWA.mDbHelper.updateCondition(mEventKey, value, value2, value3);
							DbAdapter.currentkey =  mEventKey;
						} else {
							saved = GWA.mDbHelper.insertCondition(value, value2, value3);
						}
						if (saved < 1) {
							BoarNewA.makeCrouton(R.string.not_saved);
						}
					}
				}
			}
			break;
		case 20: //removal
			si = GWA.l_remtype.get(mSpin1.getSelectedItemPosition());
			int key1 = si.getCodeKey();
			
			GWA.StringInt si1 = GWA.l_remreason1.get(mSpin2.getSelectedItemPosition());
			int key2 = si1.getCodeKey();

			si2 = GWA.l_remreason2.get(mSpin3.getSelectedItemPosition());
			int key3 = si2.getCodeKey();
			
			GWA.StringInt si3 = GWA.l_locs.get(mSpin4.getSelectedItemPosition());
			key = si3.getCodeKey();
			int locKey = key;

			// Each part of the details string is added only when its key is above 0.
			if (key1 > 0) { 
				EventDetails = "Type: " + si.getSpinnerText();
			}
			if (key2 > 0) {
				EventDetails +=  " | Reason: " + si1.getSpinnerText();  
			}
			if (key3 > 0) {
				EventDetails +=  " | " + si2.getSpinnerText();
			}
			if (locKey > 0) {
				EventDetails +=  " | Loc: " + si3.getSpinnerText();  
			}
			if (comment != null && comment.length() > 0) {
				EventDetails +=  " | Comment: " + comment;
			}

			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateRemoval(mEventKey, key1, key2, key3, locKey);
				DbAdapter.currentkey =  mEventKey;
			} else {
				GWA.def_remtype = GWA.new_remtype; 
				GWA.def_remreason1B = GWA.new_remreason1B;    				
				GWA.def_remreason2 = GWA.new_remreason2;
				GWA.def_locs = GWA.new_locs;    				
				saved = GWA.mDbHelper.insertRemoval(key1, key2, key3, locKey);
			} 
			if (saved < 1) {
				BoarNewA.makeCrouton(R.string.not_saved);
			}
			locationKey = locKey;
			// Removal also sets boar status 22 and passes the chosen location to the status update
			// below.
			boarstatus = 22; //removal
			break;
		case 18:
			si = GWA.l_remreason1.get(mSpin1.getSelectedItemPosition());
			key1 = si.getCodeKey();
			si1 = GWA.l_remreason2.get(mSpin2.getSelectedItemPosition());
			key2 = si1.getCodeKey();
			si3 = GWA.l_locs.get(mSpin3.getSelectedItemPosition());
			// Type 18 keeps boar status at 0 but still passes its location to the status update.
			locKey = si3.getCodeKey();

			if (key1 > 0) { 
				EventDetails = "Reason: " + si.getSpinnerText();
			}
			if (key2 > 0) {
				EventDetails +=  " | " + si1.getSpinnerText();  
			}
			if (locKey > 0) {
				EventDetails +=  " | Loc: " + si3.getSpinnerText();  
			}
			if (comment != null && comment.length() > 0) {
				EventDetails +=  " | Comment: " + comment;
			}

			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateTBC(mEventKey,  key1, key2, locKey);
				DbAdapter.currentkey =  mEventKey;
			} else {
				GWA.def_remreason1B = GWA.new_remreason1B;    				
				GWA.def_remreason2 = GWA.new_remreason2;
				GWA.def_locs = GWA.new_locs;
				saved = GWA.mDbHelper.insertTBC(key1, key2, locKey);
			} 
			if (saved < 1) {
				BoarNewA.makeCrouton(R.string.not_saved);
			}
			locationKey = locKey;
			break;                    
		}

		// Edits rewrite the history row and touch the status only when there is a location or
		// status to set. New events insert a history row and then always update the status.
		if (saved > 0) { 
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateBoarHistory(boarKey, mEventKey, eventDate, mComKey, comment, EventDetails);
				if (locationKey > 0 || boarstatus > 0) {
					GWA.mDbHelper.updateBoarStatus(boarKey, boarstatus, 0, locationKey, 0, mEventKey, eventDate, 1);
				}
			} else {
				saved = GWA.mDbHelper.insertBoarHistory(boarKey, mEventType, eventDate, comment, EventDetails);  

				if (saved > 0) {
					long mTBCkey = 0;
					// For type 18 the status also receives DbAdapter.currentkey as its extra key.
					if (mEventType == 18){
						mTBCkey = DbAdapter.currentkey;   			
					}
					if (mEventType == 20){
						boarstatus = 22;   			
					}
					GWA.mDbHelper.updateBoarStatus(boarKey, boarstatus, mTBCkey, locationKey, 0, DbAdapter.currentkey, eventDate, 1);

					BoarNewA.New_Event = 1;
					// After a new event, the export flag is cleared both in preferences and in
					// memory.
					if (GWA.mDPexportFlag) {
						editor.putBoolean("ExportFlag", false);
						editor.commit();
						GWA.mDPexportFlag =  false;
					}
				} else {
					BoarNewA.makeCrouton(R.string.e_history_not_saved);
				}
			}        	
		}
	}			

	/**
	 * Opens on the fields copied by setPickDate and sends the picked date through SetDate.
	 */
	public void initialiseCalendar() {
		datePickerCalendar.initialize(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
				SetDate(year, month, day);
			}
		},  mYear, mMonth, mDay, GWA.mVibrate);

		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}   

	/**
	 * Sets GWA.currentTime from the picked day, month and year, and acts only if the date differs
	 * from GWA.oldEventDate. A date at or after GWA.maxDate is replaced by ErrorDate's fallback.
	 * For a treatment with the tick set, the due date is moved to the new date plus the
	 * withholding period. For example, 7 days after second 1,000,000 gives (604,800 + 1,000,000) ×
	 * 1000 = 1,604,800,000 ms. eventDate is updated whether or not the date changed.
	 */
	public static void SetDate(int year, int month, int day) {
		GWA.currentTime.set(day, month, year);
		long newTime = GWA.currentTime.normalize(false) / 1000;
		if (GWA.oldEventDate != newTime)
		{
			if(newTime >= GWA.maxDate)
			{
				ErrorDate();
				newTime = GWA.currentTime.normalize(false) / 1000;
			}	
			if (mEventType != 14) {
				setPickDate();
			} else {
				if (chkDate.isChecked()) {
					// The period is fetched here only if no treatment change has set it yet; if it
					// is still 0, the due date equals the event date.
					if (whp == 0) {
						int new_treatment =  GWA.l_treatment.get(mSpin1.getSelectedItemPosition()).getCodeKey();
						whp = GWA.mDbHelper.GetWHP(Integer.toString(new_treatment));
					}

					// due date = event date plus the withholding period in days
					dueDate = (whp * 86400 + newTime) * 1000L;
					GWA.dueDateTime.set(dueDate);
					setPickDate1();
				}
				setPickDate();
			}
			GWA.oldEventDate = newTime;
		}
		eventDate = newTime;

	}    

	/**
	 * Setting the time from its own toMillis normalises out-of-range fields first, so 32 January
	 * becomes 1 February, and only then are the day, month, year and button text copied.
	 */
	public static void setPickDate() {
		GWA.currentTime.set(GWA.currentTime.toMillis(false));
		mDay = GWA.currentTime.monthDay;
		mMonth = GWA.currentTime.month;
		mYear = GWA.currentTime.year; 
		mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
	}

	/**
	 * Platform dialog seeded from the event-date fields; its result goes through the same SetDate
	 * path as the calendar.
	 */
	public static class SelectDateFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Create a new instance of DatePickerDialog and return it
			return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			SetDate(year, month, day);
		}
	}

	/**
	 * Shows the error and falls back to midnight on the day before GWA.maxTime; a month day of 1
	 * gives 0, which normalising rolls back to the last day of the previous month.
	 */
	private static void ErrorDate()
	{
		BoarNewA.makeCrouton(R.string.incorrect_date);
		GWA.currentTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
	}

	/**
	 * The due date is set directly from the pick, without SetDate's checks or any link to the
	 * event date.
	 */
	private void initialiseCalendar1() {
		datePickerCalendar.initialize(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
				GWA.dueDateTime.set(day, month, year);
				setPickDate1(); 
			}
		},dYear, dMonth, dDay, GWA.mVibrate);
	}   

	/**
	 * Same normalise-then-copy step as setPickDate, applied to GWA.dueDateTime and the due-date
	 * button.
	 */
	private static void setPickDate1() {
		GWA.dueDateTime.set(GWA.dueDateTime.toMillis(false));
		dDay = GWA.dueDateTime.monthDay;
		dMonth = GWA.dueDateTime.month;
		dYear = GWA.dueDateTime.year; 
		mPickDate1.setText(GWA.dueDateTime.format(GWA.dateFormatString));
	}

	/**
	 * Platform dialog for the due date, opened on the fields kept by setPickDate1.
	 */
	public static class SelectDateFragment1 extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Create a new instance of DatePickerDialog and return it
			return new android.app.DatePickerDialog(getActivity(), this, dYear, dMonth, dDay);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			GWA.dueDateTime.set(day, month, year);
			setPickDate1();
		}
	}    

}
