/*
 * Builds and saves the entry form for one sow event, new or existing, and the event type decides
 * which number fields, spinners and date rows are shown. onCreate reads the event and sow
 * identifiers from the argument bundle. onCreateView fills the widgets from a database cursor for
 * an existing event, or from GWA defaults for a new one, and wires the stepper buttons, date
 * pickers and dose arithmetic. The static saveState reads the widgets that onCreateView stored in
 * static fields, checks them per event type, writes the event row and then the sow history and
 * status. Most state is static and shared with the nested date dialogs, SowListA and GWA, so the
 * view must be created for the current event before saveState runs.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
 * Nearly every widget and value lives in a static field so that the static saveState, SetDate and
 * the nested dialog classes can reach them. A second instance of this fragment therefore
 * overwrites the first one's widgets and values.
 */
public class SowNewF extends Fragment {
    /**
     * Keys for the argument bundle read in onCreate. The value under ARG_SOWKEY must be a decimal
     * integer string, because onCreateView parses it with Integer.parseInt. The value under
     * ARG_PARITY is parsed the same way in saveState.
     */
    public static final String ARG_EVENTKEY = "event_key";
    public static final String ARG_EVENTTYPE = "event_type";
    public static final String ARG_SOWKEY = "sow_key";
    public static final String ARG_SOWID = "sow_id";
    public static final String ARG_PARITY = "sow_parity";
    public static final String ARG_TS = "ts";
    public static final String ARG_COMKEY = "com_key";
    /**
     * An event key above zero means an existing event is being edited: its row is fetched and the
     * update methods are used. A key of zero or below means a new event, and the insert methods
     * are used.
     */
    public static Long mEventKey;
    public static Long mComKey;
    /**
     * Event type code. One switch in onCreateView lays out the form for it, a matching switch in
     * saveState validates and stores it, and SetDate uses it to pick the extra work after a date
     * change.
     */
    private static Integer mEventType;
    /**
     * Sow key as text. It is passed to the database helpers as a string and parsed into the long
     * sowKey for history and status updates.
     */
    public static String mSowKey;
    public static String mSowID;
    /**
     * Parity as text. saveState parses it into BornNum, and the farrowing branch increments that
     * before writing history for a new farrowing.
     */
    public static String mParity;
    public static Integer mTS;
    /**
     * saveState sets this to -1 at the start of the mating branch, before it is compared with the
     * parsed parity in the repeat-mating check.
     */
    public static Integer mServParity;
    /**
     * Mating number passed to insertMating or updateMating. It is 1 for a first mating and 2 for a
     * repeat of the same parity inside GWA.servLength days. Only mating number 1 gets a due date,
     * a mate group and a mating key in the sow status.
     */
    public static Integer mMateNum;
    public static Long mEventDate;
    public static EditText txtAltID;
    public static EditText txtBoarID;
    /**
     * Key of the chosen boar as text. "0" means no boar is known. saveState parses it with
     * Long.parseLong, so any other value must be numeric.
     */
    public static String txtBoarKey;
    /**
     * Mate group written with a mating, formatted "%y-%V" (two-digit year, a dash, then the week
     * number). It is empty for repeat matings.
     */
    private static String mateGroup;
    public static String boarAltID;
    public static String boarID;
    /**
     * When set, the next farrowing save first inserts an estimated mating (service type 205) dated
     * gestLength days before the farrowing, and then clears this flag. While it is false, a
     * gestation outside the limits stops the save instead.
     */
    public static boolean estimatedMating;
    public static EditText mComment;
    public static Button mPickDate;
    /**
     * Due-date button for treatments, enabled only while chkDate is ticked. setPickDate1 writes
     * its label.
     */
    public static Button mPickDate1;   // due
    /**
     * Set in onCreate so that the static saveState can reach resources and a fragment manager
     * without a fragment instance.
     */
    private static Activity fActivity;
    private static Resources res;
    // for time
    private Time mateTime;
    /**
     * Outcome of the last saveState call. 0 means a check failed or nothing was written, and a
     * positive value means the event and then its history row were stored. Both the insert or
     * update result and the history result are written here in turn.
     */
    public static long saved;
	//place holders for calendar
    ImageButton calendarButton;
    ImageButton calendarButton1;
    ImageButton bIdButton, bAltButton;
    ImageButton commentButton;
    private ImageButton multiButton;
    /**
     * The meaning of each spinner depends on the event type; mSpin1 holds service type, location,
     * treatment, result and so on, as set up in onCreateView.
     */
    public static Spinner mSpin1;  // Treatments
    private static Spinner mSpin2;
    private static Spinner mSpin3;
    private static Spinner mSpin4;  // Batches
    private static Spinner mSpin5;
    private static Spinner mSpin6;
    private static Spinner mSpin7;
    /**
     * Number fields reused across event types. The title TextViews set in onCreateView say what
     * each one holds for the current type, and saveState reads them by the same per-type mapping.
     */
    private static EditText mNum1;
    private static EditText mNum2;
    private static EditText mNum3;
    private static EditText mNum4;
    private static EditText mNum5;
    private static EditText mNum6;
    private static EditText mNum7;
    private static EditText mNum8;
    private static EditText mNum9;
    private static EditText mLwt;
    private static EditText litterid;
    /**
     * Only bound for treatments (type 14). Its state decides whether saveState stores a due date,
     * and the treatment spinner listener ticks or clears it through performClick.
     */
    private static CheckBox chkDate;
    private static CharSequence cs;
    /**
     * Date parts of the event date, read by SelectDateFragment and initialiseCalendar. They come
     * from android.text.format.Time, so the month is zero-based (0 to 11).
     */
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    /**
     * Date parts of the treatment due date, kept in step with GWA.dueDateTime by setPickDate1 and
     * read by SelectDateFragment1 and initialiseCalendar1.
     */
    private static int dYear;
    private static int dMonth;
    private static int dDay;    // due
    // for wean age
    private static long eventDate;
    // treatment due date
    private static long dueDate;          // date, ms
    /**
     * Wean date in seconds, moved by GetWeanAge and SetWeanDate. saveState uses it to recompute
     * wean age, and to replace the event date when WeanDateEdit is set.
     */
    private static long weanDate;         // date, secs
    /**
     * Set whenever the wean date has been derived from the wean age instead of picked. The wean
     * branches of saveState then take weanDate as the event date and clear the flag.
     */
    private static boolean WeanDateEdit;
    private static long sowKey;
    private static Time xHour;
    private static String xDueDate;
    public static Double tDose;
    /**
     * Only used as the array for contains() in the farrowing check. That check replaces it with
     * {2, 4, 6} before searching.
     */
    private static int[] status = {0};
    /**
     * Both are set when the class is initialised, so GWA.emPrefs must already be non-null the
     * first time this class is used. The editor only clears ExportFlag after a new event is saved.
     */
    private static SharedPreferences emPrefs = GWA.emPrefs;
    private static SharedPreferences.Editor editor = emPrefs.edit();
    /**
     * Withdrawal period in days for the selected treatment, fetched with GetWHP. A value of zero
     * means no due date is set, and SetDate fetches it again when it is still zero.
     */
    private static int whp;   // days
    /**
     * Days added to the days since farrowing when a wean age is computed. It is loaded through
     * GetNurseAge for nursed sows (status 14, or nurseType 12 when editing) and is 0 otherwise.
     */
    private static int nurseAge;
    private Cursor c;
    public static Integer nurseType;
    /**
     * Gestation length in days. The farrowing checks in saveState overwrite it, and when an
     * estimate is made it ends up as GWA.avgGest, which then sets how far back the estimated
     * mating is dated.
     */
    private static int gestLength = 115;
    /**
     * Code key of the treatment whose withdrawal period and dose were last applied. The treatment
     * spinner listener only recomputes when the new selection's key differs, so setting this first
     * keeps stored values from being overwritten.
     */
    private static int last_treatment = 0;
    /**
     * Static, unlike the other values, because the static SetDate and GetWeanAge paths store the
     * wean age here.
     */
    private static int value2;
    /**
     * Current values of the stepper fields, which setNumI, setNum and setNum01 step from. They are
     * loaded from the cursor or defaults and are not read back from typed text, except in the
     * treatment focus listeners and the dose methods.
     */
    private int value1;
    private int value3;
    private int value4;
    private double value5;
    private double value6;
    private double value7;
    private int value8;
    private int value9;
    private double valueLwt;
    /**
     * Last values seen by the treatment focus listeners. Dosage or dose rate is only recomputed
     * when the parsed text differs from these, so focus moving in and out without an edit does
     * nothing.
     */
    private double old_value5 = 0, old_value6 = 0, old_value7 = 0;
    private ImageButton upButton1;
    private ImageButton upButton2;
    private ImageButton upButton3;
    private ImageButton upButton4;
    private ImageButton upButton5;
    private ImageButton upButton6;
    private ImageButton upButton7;
    private ImageButton upButton8;
    private ImageButton upButton9;
    private ImageButton upButtonLwt;
    private ImageButton downButton1;
    private ImageButton downButton2;
    private ImageButton downButton3;
    private ImageButton downButton4;
    private ImageButton downButton5;
    private ImageButton downButton6;
    private ImageButton downButton7;
    private ImageButton downButton8;
    private ImageButton downButton9;
    private ImageButton downButtonLwt;
    private int uprange1;
    private int uprange2;
    private int uprange3;
    private int uprange4;
    private double uprange5;
    private double uprange6;
    private double uprange7;
    private int uprange8;
    private int uprange9;
    private double uprangeLwt;
    private int downrange1;
    private int downrange2;
    private int downrange3;
    private int downrange4;
    private double downrange5;
    private double downrange6;
    private double downrange7;
    private int downrange8;
    private int downrange9;
    private double downrangeLwt;
    /**
     * When set, the next stepper or multiply click is swallowed and the flag is cleared instead of
     * changing a value.
     */
    private boolean mDown;
    private Integer mSpeed = 400;
    //date picker used by the calendar buttons
    private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
    private Handler mHandler = new Handler();

    /**
     * Steps an integer field by one inside [e, max], wrapping at both ends, and writes the result
     * with the cursor at the end. For example, with e=1 and max=24, up from 24 gives 1 and down
     * from 1 gives 24. A start value outside the range, such as 0 with e=1, resets to e in either
     * direction. The caller stores the returned value because the field text is not read back.
     */
    private int setNumI(EditText E, int s, int e, int max, boolean updown) {
        int i;
        // if the original value was within range...
        if (updown) {
            // The step only applies when the start value is inside the range. Otherwise the value
            // restarts at the lower bound.
            if ((s >= e) && (s <= max))
                i = s + 1;
            else
                i = e;
            // Going past the top wraps to the bottom rather than clamping at max.
            if (i > max)
                i = e;
        } else {
            if ((s >= e) && (s <= max))
                i = s - 1;
            else
                i = e;
            // Going below the bottom wraps to max. This is how the foster fields reach
            // +maxTotalBorn by stepping down from -maxTotalBorn.
            if (i < e)
                i = max;
        }
        E.setText(String.valueOf(i));
        E.setSelection(E.getText().length());
        return i;
    }

    /**
     * Same wrap-around stepping as setNumI, by whole units on a double. The text is written with
     * one decimal place.
     */
    private double setNum(EditText E, double s, double e, double max, boolean updown) {
        double i;
        // if the original value was within range...
        if (updown) {
            if ((s >= e) && (s <= max))
                i = s + 1;
            else
                i = e;
            if (i > max)
                i = e;
        } else {
            if ((s >= e) && (s <= max))
                i = s - 1;
            else
                i = e;
            if (i < e)
                i = max;
        }
        // String.format uses the default locale, so the decimal mark can be a comma. That is why
        // every parser of these fields replaces ',' with '.' before calling Double.valueOf.
        E.setText(String.format("%.1f", i));
        E.setSelection(E.getText().length());
        return i;
    }

    /**
     * Like setNum but steps by 0.1. With f false the value is shown with no decimals, and with f
     * true with two. For example, with e=0 and max=10, up from 9.95 gives 10.05, which is above
     * max and wraps to 0.
     */
    private double setNum01(EditText E, double s, double e, double max, boolean updown, boolean f) {
        double i;
        // if the original value was within range...
        if (updown) {
            if ((s >= e) && (s <= max))
                i = s + 0.1;
            else
                i = e;
            if (i > max)
                i = e;
        } else {
            if ((s >= e) && (s <= max))
                i = s - 0.1;
            else
                i = e;
            if (i < e)
                i = max;
        }
        // Only the displayed text is rounded. The returned double keeps the full value, so
        // repeated 0.1 steps can build up binary rounding drift.
        if (!f)
            E.setText(String.format("%.0f", i));
        else
            E.setText(String.format("%.2f", i));
        E.setSelection(E.getText().length());
        return i;
    }

    /**
     * Fills a spinner from a code list and selects the item whose code key equals x, so x is a key
     * and not a position. No selection listener is attached here. The view id is only set when a
     * match is found, so with no match the spinner keeps its default selection and its previous
     * id. The adapter context is SowNewA.activity because this method is static.
     */
    private static void getSpinnerPosition(Spinner S, ArrayList<GWA.StringInt> a, int x, int id) {
        ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(SowNewA.activity, R.layout.spinner_closed, a) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Passing null instead of convertView forces a new drop-down row each time, so the
                // text size below is applied to every row.
                View view = super.getDropDownView(position, null, parent);
                if (view instanceof TextView) {
                    TextView v = (TextView) view;
                    v.setTextSize(GWA.SpinTextSize);
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);
        S.setAdapter(adapter);
        // S.getCount() equals the list size once the adapter is set, so a.get(i) matches the
        // spinner position i.
        for (int i = 0; i < S.getCount(); i++) {
            Integer j = a.get(i).getCodeKey();
            if (j.equals(x)) {
                // For the treatment spinner (id 12), recording the stored key makes the listener
                // from setSpinner see no change, so the saved due date and dose are kept when an
                // existing treatment is edited.
                switch (id) {
                    case 12:
                        last_treatment = j;
                        break;
                }
                S.setSelection(i);
                S.setId(id);
                break;
            }
        }
    }

    /**
     * Fills a spinner from a code list, selects position x (a position, not a key), sets its id
     * and attaches a listener keyed on that id. The listener stores the chosen position in a
     * GWA.new_* field, and saveState copies it to the matching GWA.def_* default only after a new
     * event of that kind is saved.
     */
    private void setSpinner(Spinner S, ArrayList<GWA.StringInt> a, int x, int id) {
        ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_closed, a) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, null, parent);
                if (view instanceof TextView) {
                    TextView v = (TextView) view;
                    v.setTextSize(GWA.SpinTextSize);
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);
        S.setAdapter(adapter);
        S.setSelection(x);
        S.setId(id);
        // then add listener
        S.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner ids are the ones passed to setSpinner. Ids 5 to 8 (pregnancy result,
                // farrow type, assisted, note) have no case here, so those spinners are only read
                // when saving.
                switch (parent.getId()) {
                    case 1:
                        GWA.new_locs = parent.getSelectedItemPosition();
                        break;
                    case 2:
                        GWA.def_servtype_p = parent.getSelectedItemPosition();
                        break;
                    case 3:
                        GWA.new_staff = parent.getSelectedItemPosition();
                        break;
                    case 4:
                        GWA.new_batch = parent.getSelectedItemPosition();
                        break;
                    case 9:
                        GWA.new_pigdeath = parent.getSelectedItemPosition();
                        break;
                    case 10:
                        GWA.new_foster = parent.getSelectedItemPosition();
                        break;
                    case 11:
                        GWA.new_disease = parent.getSelectedItemPosition();
                        break;
                    case 12:
                        GWA.new_treatment = parent.getSelectedItemPosition();
                        // The code key comes from mSpin1 and GWA.l_treatment, so this case assumes
                        // the treatment spinner is mSpin1, as the treatment layout arranges.
                        if (GWA.new_treatment >= 0) {
                            int k = GWA.l_treatment.get(mSpin1.getSelectedItemPosition()).getCodeKey();
                            // Only a real change of treatment recomputes the withdrawal date and
                            // dose. This stops the stored values of an edited treatment from being
                            // replaced when the spinner reports its first selection.
                            if (last_treatment != k) {
                                whp = GWA.mDbHelper.GetWHP(Integer.toString(k));
                                if (whp > 0) {
                                    // eventDate is in seconds and the result is in milliseconds.
                                    // For example, eventDate 1,000,000 and whp 7 give (1,000,000 +
                                    // 604,800) × 1000 = 1,604,800,000.
                                    dueDate = (eventDate + (whp * 86400)) * 1000L;
                                    GWA.dueDateTime.set(dueDate);
                                    setPickDate1();
                                    initialiseCalendar1();
                                    // performClick toggles the checkbox and runs its click
                                    // listener, so the due-date button and calendar are enabled
                                    // along with the tick. This keeps the three in step, which
                                    // setting the checked state alone would not.
                                    if (!mPickDate1.isEnabled())
                                        chkDate.performClick();
                                } else {
                                    // With no withdrawal period, an enabled due date is switched
                                    // off the same way.
                                    if (mPickDate1.isEnabled())
                                        chkDate.performClick();
                                }
                                // tDose is read here but not assigned in this file. Its value
                                // becomes the dose rate shown in field 6, and setDosage then
                                // recomputes the dosage from it and the sow weight.
                                value6 = tDose;
                                mNum6.setText(value6 + "");
                                setDosage();
                                last_treatment = k;
                            }
                        }
                        break;
                    case 13:
                        GWA.new_remtype = parent.getSelectedItemPosition();
                        break;
                    case 14:
                        GWA.new_remreason1 = parent.getSelectedItemPosition();
                        break;
                    case 15:
                        GWA.new_remreason2 = parent.getSelectedItemPosition();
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
        // Bundle getters return 0 or null for missing keys, so a missing event key opens the form
        // as a new event.
        mEventKey = getArguments().getLong(ARG_EVENTKEY);
        mEventType = getArguments().getInt(ARG_EVENTTYPE);
        mSowKey = getArguments().getString(ARG_SOWKEY);
        mSowID = getArguments().getString(ARG_SOWID);
        mParity = getArguments().getString(ARG_PARITY);
        mTS = getArguments().getInt(ARG_TS);
        mComKey = getArguments().getLong(ARG_COMKEY);
        // Kept statically for saveState, which needs resources and a fragment manager for its
        // messages and dialogs.
        fActivity = getActivity();
    }

    
    /**
     * Class for selecting date.
     * Default date is the event date
     */
    public static class SelectDateFragment extends DialogFragment
        implements android.app.DatePickerDialog.OnDateSetListener {
        	
    	// Default date is the event date
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The platform dialog opens on the event date held in mYear, mMonth and mDay. The
            // chosen date goes through SetDate, the same path as the library calendar.
            return new android.app.DatePickerDialog(getActivity(), this, mYear , mMonth, mDay);
        }
 
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
        	SetDate(year,month,day);
        }
    }
    
    /**
     * Class for selecting date. 
     * Used for Treatments - default date is the due date
     */
    public static class SelectDateFragment1 extends DialogFragment
    implements android.app.DatePickerDialog.OnDateSetListener {
    	 
    	// Default date is the due date
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		// Opens on the due date parts that setPickDate1 last copied from GWA.dueDateTime.
    		return new android.app.DatePickerDialog(getActivity(), this, dYear , dMonth, dDay);
    	}
    
    	@Override
    	public void onDateSet(DatePicker view, int year, int month, int day) {
    		// Time.set(monthDay, month, year) sets the due date to midnight of the chosen day.
    		// setPickDate1 then normalises it and refreshes the button and the date parts.
    		GWA.dueDateTime.set(day,month,year); 		
    		setPickDate1();
    	}
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		
		View rootView = inflater.inflate(R.layout.sow_new_f, container, false);
		
		// Throws NumberFormatException if the argument is not an integer string. The long sowKey
		// is what the history and status updates use.
		sowKey = Integer.parseInt(mSowKey);
		
		// normalize returns milliseconds, so eventDate is in seconds, the unit used for the
		// database and all the date arithmetic in this file.
		eventDate = GWA.currentTime.normalize(false)/1000;
		
		// For giving a date to sows which have not had a farrow
    	if(SowListA.FarrowKey == 0 && ((SowListA.SowStatusKey == 12) || (SowListA.SowStatusKey == 14)))  
    		SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				
		mPickDate = (Button) rootView.findViewById(R.id.eDate);
		
		mPickDate.setOnClickListener(new View.OnClickListener() {
				
  			@Override
  			public void onClick(View v) {
  				DialogFragment newFragment = new SelectDateFragment();
  				newFragment.show(getFragmentManager(), "DatePicker");
  			}
  		}); 
		
	    mComment      = (EditText) rootView.findViewById(R.id.comment);
	    commentButton = (ImageButton)  rootView.findViewById(R.id.commentButton);

		// The cursor is kept in the field c, and every case of the switch below reads its columns
		// from the same row. So it must be positioned here, and moveToNext puts it on the first
		// row.
		if(mEventKey > 0){ // update event

			c = GWA.mDbHelper.fetchDetails(Long.toString(mEventKey),Integer.toString(mEventType));
			
			if(c != null && c.getCount() > 0){
				c.moveToNext();
		
				//get edate,comment from Cursor c:
				mComKey = c.getLong(c.getColumnIndex("COMKEY")); 
				
				// edate is stored in seconds. oldEventDate is set to it so that SetDate can tell
				// when the picked date really changes.
				GWA.oldEventDate = eventDate = c.getLong(c.getColumnIndex("edate"));
		
				//convert seconds eventDate to daytime:
				
				GWA.currentTime.set(eventDate * 1000);
				
				// now set the eventDate
		    	mDay   = GWA.currentTime.monthDay;
		    	mMonth = GWA.currentTime.month;
		    	mYear  = GWA.currentTime.year;
		    	
		    	//format the date
		    	mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
					
		    	//comment
				mComment.setText(c.getString(c.getColumnIndex("comment")));     
				mComment.setSelection(mComment.getText().length());		
			}
			
		} else { // new currentTime
	    	
	    	// For a new event the date button shows whatever GWA.currentTime already holds, and
	    	// mYear, mMonth and mDay are filled for the pickers.
	    	setPickDate();		
	    }
	    
		//add date picker	    
		calendarButton  = (ImageButton) rootView.findViewById(R.id.eCalendar);
			
		calendarButton.setOnClickListener(new View.OnClickListener() {
		
	  		@Override
	  		public void onClick(View v) {
		
	  			// The picker is shared with the due-date calendar, so its listener and start date
	  			// are reset to the event date before each show.
	  			initialiseCalendar();
	  			
	  			// The picker's selectable years are fixed to 1980 through 2030.
	  			datePickerCalendar.setYearRange(1980, 2030);
	  			
	  			datePickerCalendar.show(getFragmentManager(), "datepicker");
	  		}
	    }); 
    
	    //init some views 
	    LinearLayout num1    = (LinearLayout) rootView.findViewById(R.id.num1);
	    LinearLayout num2    = (LinearLayout) rootView.findViewById(R.id.num2);
	    LinearLayout num3    = (LinearLayout) rootView.findViewById(R.id.num3);
	    LinearLayout num4    = (LinearLayout) rootView.findViewById(R.id.num4);
	    LinearLayout num5    = (LinearLayout) rootView.findViewById(R.id.num5);
	    LinearLayout num6    = (LinearLayout) rootView.findViewById(R.id.num6);
	    LinearLayout num7    = (LinearLayout) rootView.findViewById(R.id.num7);
	    LinearLayout num8    = (LinearLayout) rootView.findViewById(R.id.num8);
	    LinearLayout num9    = (LinearLayout) rootView.findViewById(R.id.num9);
	    LinearLayout lwt     = (LinearLayout) rootView.findViewById(R.id.lwt);  
	    
	    LinearLayout litid   = (LinearLayout) rootView.findViewById(R.id.litid);
	    LinearLayout boarid  = (LinearLayout) rootView.findViewById(R.id.boarid);
	    LinearLayout boaralt = (LinearLayout) rootView.findViewById(R.id.boaralt);
	
	    LinearLayout spin1   = (LinearLayout) rootView.findViewById(R.id.spin1);
	    LinearLayout spin2   = (LinearLayout) rootView.findViewById(R.id.spin2);
	    LinearLayout spin3   = (LinearLayout) rootView.findViewById(R.id.spin3);
	    LinearLayout spin4   = (LinearLayout) rootView.findViewById(R.id.spin4);
	    LinearLayout spin5   = (LinearLayout) rootView.findViewById(R.id.spin5);
	    LinearLayout spin6   = (LinearLayout) rootView.findViewById(R.id.spin6);
	    LinearLayout spin7   = (LinearLayout) rootView.findViewById(R.id.spin7);
	 
	    LinearLayout date1   = (LinearLayout) rootView.findViewById(R.id.date1);
	    
	    TextView num1_title  = (TextView) rootView.findViewById(R.id.num1_title);
	    TextView num2_title  = (TextView) rootView.findViewById(R.id.num2_title);
	    TextView num3_title  = (TextView) rootView.findViewById(R.id.num3_title);
	    TextView num4_title  = (TextView) rootView.findViewById(R.id.num4_title);
	    TextView num5_title  = (TextView) rootView.findViewById(R.id.num5_title);
	    TextView num6_title  = (TextView) rootView.findViewById(R.id.num6_title);
	    TextView num7_title  = (TextView) rootView.findViewById(R.id.num7_title);
	    TextView num8_title  = (TextView) rootView.findViewById(R.id.num8_title);
	    TextView num9_title  = (TextView) rootView.findViewById(R.id.num9_title);
	    TextView lwt_title   = (TextView) rootView.findViewById(R.id.lwt_title);
	    TextView boarid_title= (TextView) rootView.findViewById(R.id.bId_title);
	    TextView boaraltid   = (TextView) rootView.findViewById(R.id.bAlt_title);
	    TextView litid_title = (TextView) rootView.findViewById(R.id.litid_title);
	    TextView spin1_title = (TextView) rootView.findViewById(R.id.spin1_title);
	    TextView spin2_title = (TextView) rootView.findViewById(R.id.spin2_title);
	    TextView spin3_title = (TextView) rootView.findViewById(R.id.spin3_title);
	    TextView spin4_title = (TextView) rootView.findViewById(R.id.spin4_title);
	    TextView spin5_title = (TextView) rootView.findViewById(R.id.spin5_title);
	    TextView spin6_title = (TextView) rootView.findViewById(R.id.spin6_title);
	    TextView spin7_title = (TextView) rootView.findViewById(R.id.spin7_title);
	    
	    TextView date1_label = (TextView) rootView.findViewById(R.id.datelabel1);
	    
	    mLwt = (EditText) rootView.findViewById(R.id.lwt_kg);
	    
	    View line1 = rootView.findViewById(R.id.line1);
	    View line2 = rootView.findViewById(R.id.line2);
	    View line3 = rootView.findViewById(R.id.line3);
	    
	    //set invisible the ones not used
	    		    
	    num8.setVisibility(View.GONE);
	    num9.setVisibility(View.GONE);
	    spin6.setVisibility(View.GONE);
	    spin7.setVisibility(View.GONE);
	    
	    line1.setVisibility(View.GONE);
	    line2.setVisibility(View.GONE);
	    line3.setVisibility(View.GONE);
	    
	    // Each case hides the rows it does not use, titles the shared rows, binds only the widgets
	    // it needs into the static fields, and fills them from the cursor or from defaults. Types
	    // without a case fall to default with nothing bound, and the listener blocks after the
	    // switch test the same type codes, so the two must change together.
	    switch(mEventType) {
	    
	    case 2: {
	    	
	    	num1.setVisibility(View.GONE);
	    	num2.setVisibility(View.GONE);
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	num5.setVisibility(View.GONE);
	    	num6.setVisibility(View.GONE);
	    	num7.setVisibility(View.GONE);
	    	lwt.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	spin2.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);
	    	spin4.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	
	    	spin1_title.setText("Location");
	    	
	    	mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
	    	
	    	// Existing events select by stored key through getSpinnerPosition, which attaches no
	    	// listener. That does no harm, because saveState reads the selected position directly
	    	// and only new events copy GWA.new_* into the defaults.
	    	if (mEventKey > 0) { // old event
	    		getSpinnerPosition(mSpin1,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
	    		break;
	    	}
	    	setSpinner(mSpin1,GWA.l_locs,GWA.def_locs,1);
	    	break;
	    }
	    
	    case 3: {
		
	    	num3.setVisibility(View.GONE);
		    num4.setVisibility(View.GONE);
		    
		    lwt.setVisibility(View.GONE);
		    litid.setVisibility(View.GONE);
		    
		    date1.setVisibility(View.GONE);
		    		    
		    boarid_title.setText("Boar ID");
		    boaraltid.setText("Boar Alt. ID");
		    num1_title.setText("Mate Time");
		    num2_title.setText("AI Score");
		    spin1_title.setText("Service Type");
		    spin2_title.setText("Staff Name");
		    spin3_title.setText("Location");		
		    spin4_title.setText("Batch");		    
		    num5_title.setText("Sow Score");
		    num6_title.setText("Sow Weight");
		    num7_title.setText("Sow Backfat");
		    spin5_title.setText("Sow Note");
		
			GWA.actForm = 5;
			
		    //boar id, chosen from the boar list
			txtBoarID = (EditText) rootView.findViewById(R.id.boar_id);
			// With no key listener the field cannot be typed into. The boar ID and Alt ID only
			// come from the stored event, the last boar used, or the boar list opened by the
			// buttons below.
			txtBoarID.setKeyListener(null);
			
			bIdButton = (ImageButton) rootView.findViewById(R.id.bIdButton);
		    
		    //boar Alt ID, chosen from the boar list
			txtAltID = (EditText) rootView.findViewById(R.id.boar_alt);
			txtAltID.setKeyListener(null);
			
			bAltButton= (ImageButton)  rootView.findViewById(R.id.bAltButton);
			
		    //as int input numbers
		    mNum1   = (EditText)   rootView.findViewById(R.id.number1);
		    
	  		downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	  		upButton1   = (ImageButton) rootView.findViewById(R.id.upButton1);
		    
	  	    // The mate hour steps from 1 to 24, while Time.hour gives 0 to 23. A current hour of 0
	  	    // is outside the range, so the first step from it gives 1.
	  	    downrange1 =  1;
	  	    uprange1   = 24;  // mate hour
	    
		    mNum2   = (EditText)   rootView.findViewById(R.id.number2);
		    
	  		downButton2 = (ImageButton) rootView.findViewById(R.id.downButton2);
	  		upButton2   = (ImageButton)    rootView.findViewById(R.id.upButton2);
		    
	  	    // The AI score bounds come from GWA so that the stepper and the check in saveState use
	  	    // the same limits.
	  	    downrange2 =  GWA.minAIScore;
	  	    uprange2   =  GWA.maxAIScore; 
		   
		    //as real input numbers
	  	    
	  	    mNum5   = (EditText)   rootView.findViewById(R.id.number5);
		    
	  		downButton5 = (ImageButton) rootView.findViewById(R.id.downButton5);
	  		upButton5   = (ImageButton)    rootView.findViewById(R.id.upButton5);
		    
	  	    downrange5 =  GWA.minScore;
	  	    uprange5   =  GWA.maxScore; 
	  	    
	  	    mNum6   = (EditText)   rootView.findViewById(R.id.number6);
		    
	  		downButton6 = (ImageButton) rootView.findViewById(R.id.downButton6);
	  		upButton6   = (ImageButton)    rootView.findViewById(R.id.upButton6);
		    
	  	    downrange6 =  1.0;
	  	    uprange6   =  GWA.maxWeight; 
	  	    
	  	    mNum7   = (EditText)   rootView.findViewById(R.id.number7);
		    
	  		downButton7 = (ImageButton) rootView.findViewById(R.id.downButton7);
	  		upButton7   = (ImageButton)    rootView.findViewById(R.id.upButton7);
		    
	  	    downrange7 =  1.0;
	  	    uprange7   =  GWA.maxBackfat; 
	  	    
		    mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
		    mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
		    mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3);
		    mSpin4  = (Spinner)  rootView.findViewById(R.id.spinner4); 
		    mSpin5  = (Spinner)  rootView.findViewById(R.id.spinner5);
			
		    // Check for prior entry
		    if (mEventKey > 0) { // old event
		    	
		    		// "0" is the stored key for an unknown boar. In that case only the placeholder
		    		// text is shown, and txtBoarKey stays "0" so that saveState writes "Unknown"
		    		// into the history comment.
		    		txtBoarKey  = c.getString(c.getColumnIndex("BOARKEY"));
		    		
		    		if(!txtBoarKey.equals("0")) {
		    			txtBoarID.setText(""+c.getString(c.getColumnIndex("boarid"))); 
			 			txtAltID.setText(""+c.getString(c.getColumnIndex("altid")));
			 		
		    		} else txtBoarID.setText(".unknown");
		    		
		    		String mTime = c.getString(c.getColumnIndex("matetime"));	    		
		    		if (mTime!= null && mTime.length() > 0) {
		    	       Time t2 = new Time();           
		    	       // the mate view gives matetime as HH:MM text, wrapped into a UTC RFC 3339 string,
		    	       // so the hour reads back unshifted. For example, 07:30 gives
		    	       // 1970-01-01T07:30:00.000Z and hour 7. The minutes are dropped.
		    	       t2.parse3339("1970-01-01T" + mTime +":00.000Z");
		    	       
		    	       value1 = t2.hour;
		    	       
		    	       mNum1.setText(""+value1);		    	       
		    		}	
		    				    	
		    		// Stored numbers come back as text. Empty or null columns leave the field and
		    		// its value as they were instead of showing "null".
		    		String aiScore = c.getString(c.getColumnIndex("AISCORE")); 
		    		
		    		if (aiScore!= null && aiScore.length() > 0)  {
		    			value2 = Integer.parseInt(aiScore);	
		    			mNum2.setText(""+value2);		    		
		    		}
		    		
		    		String sScore = c.getString(c.getColumnIndex("SCORE")); 
		    		
		    		if (sScore!= null && sScore.length() > 0)  {
		    			value5 = Double.valueOf(sScore);	    			
		    			mNum5.setText(""+value5);		    		
		    		}
		    		
		    		String sWeight = c.getString(c.getColumnIndex("WEIGHT")); 
		    		
		    		if (sWeight!= null && sWeight.length() > 0)  {
		    			value6 = Double.valueOf(sWeight);
		    			mNum6.setText(""+value6);		    		
		    		}
		    		
		    		String sFat = c.getString(c.getColumnIndex("BACKFAT")); 
		    		
		    		if (sFat!= null && sFat.length() > 0)  {
		    			value7 = Double.valueOf(sFat);
		    			mNum7.setText(""+value7);		    		
		    		}
		 			
		 			// The ids match the listener cases: 2 service type, 3 staff, 1 location, 4
		 			// batch, and 8 note, which the listener ignores.
		 			getSpinnerPosition(mSpin1,GWA.l_servtype,c.getInt(c.getColumnIndex("MATETYPEKEY")),2);
		 			getSpinnerPosition(mSpin2,GWA.l_staff,c.getInt(c.getColumnIndex("STAFFIDKEY")),3);
		    		getSpinnerPosition(mSpin3,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);	
		  			
		    		getSpinnerPosition(mSpin4,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);	
		    		
		    		getSpinnerPosition(mSpin5,GWA.l_note,c.getInt(c.getColumnIndex("CAT1")),8);
		    		
		    } else {
		    			
		    	// SowListA.lastBoarID may have info from SowListA...
		    	
		    	if (!SowListA.lastBoarKey.equals("0") ) { // last boar used
		    		// SowListA keeps the last boar and service type used. saveState updates them
		    		// after each mating with a known boar, so back-to-back matings start with the
		    		// same boar.
		    		txtBoarID.setText(SowListA.lastBoarID);
		    		txtAltID.setText(SowListA.lastAltID);
		    		txtBoarKey= SowListA.lastBoarKey;		    		
		    		setSpinner(mSpin1, GWA.l_servtype, SowListA.lastServiceType, 2);
		    	} else { // nothing here from SowListA
		    		txtBoarID.setText(".unknown");
		    		txtBoarKey  = "0";
		    		setSpinner(mSpin1, GWA.l_servtype, GWA.def_servtype_p, 2);
			    }
		    		    	
		    	// mate time is the current hour
		    	
		    	mateTime  = new Time(Time.getCurrentTimezone());
 		 		// A new mating starts at the current local hour. saveState later turns the hour
 		 		// into seconds past midnight UTC for storage.
 		 		mateTime.setToNow();
 		 					
		    	value1 = mateTime.hour;		    	
		    	
		    	mNum1.setText(""+value1);
			    
				setSpinner(mSpin2,GWA.l_staff, GWA.def_staff,3);
				setSpinner(mSpin3,GWA.l_locs, GWA.def_locs,1);
				
				// With bfValidate 0 the default batch position is used. Otherwise the batch is
				// looked up from the event date and selected by key, and SetDate repeats this
				// lookup when the date changes.
				if(GWA.bfValidate == 0) setSpinner(mSpin4,GWA.l_batch, GWA.def_batch,4);
				else 
					getSpinnerPosition(mSpin4,GWA.l_batch, GetBatchKey(eventDate),4);
			 
				setSpinner(mSpin5,GWA.l_note, GWA.def_note, 8);
									
		    }	
	    	
	    	break;
	    }
	    
	    case 4: 
	    	 
	    	num1.setVisibility(View.GONE);
	    	num2.setVisibility(View.GONE);
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	num5.setVisibility(View.GONE);
	    	num6.setVisibility(View.GONE);
	    	num7.setVisibility(View.GONE);
	    	lwt.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	
	    	date1.setVisibility(View.GONE);
	    	
	    	spin1_title.setText("Result");
	    	spin2_title.setText("Staff Name");
	    	spin3_title.setText("Location");
	    	spin4_title.setText("Batch");
	    	
	    	mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
		    mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
		    mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3); 		
		    mSpin4  = (Spinner)  rootView.findViewById(R.id.spinner4); 	
		       	    
		    // Check for prior entry
		    if (mEventKey > 0) { // old event
		    	
	    		// The pregnancy result spinner gets id 5, which the listener ignores, so a new
	    		// result's choice does not become a remembered default.
	    		getSpinnerPosition(mSpin1,GWA.l_pregcheck,c.getInt(c.getColumnIndex("RESULTKEY")),5);     	          
	             		    			    		  
	    		getSpinnerPosition(mSpin2,GWA.l_staff,c.getInt(c.getColumnIndex("STAFFIDKEY")),3);
				
	    		getSpinnerPosition(mSpin3,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);		  		
	    		
	  			getSpinnerPosition(mSpin4,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
	  						
	  			} else {
	  						  			
	    		setSpinner(mSpin1, GWA.l_pregcheck, GWA.def_pregcheck, 5);
	    		
	  			setSpinner(mSpin2,GWA.l_staff,GWA.def_staff,3);
	  			
	    		setSpinner(mSpin3,GWA.l_locs,GWA.def_locs,1);
	    		
	    		setSpinner(mSpin4,GWA.l_batch, GWA.def_batch,4);
	  					
	  		}
	    	break;
	    	
	    // Abort uses only the date and comment, so every optional row is hidden and no widget is
	    // bound.
	    case 5:
	    	
	    	num1.setVisibility(View.GONE);
	    	num2.setVisibility(View.GONE);
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	num5.setVisibility(View.GONE);
	    	num6.setVisibility(View.GONE);
	    	num7.setVisibility(View.GONE);
	    	lwt.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	spin1.setVisibility(View.GONE);
	    	spin2.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);
	    	spin4.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	break;
	     
	    case 6: {
	    	
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	
	    	num1_title.setText("Born Alive");
	    	num2_title.setText("Born Dead");
	    	num3_title.setText("Mummified");
	    	num4_title.setText("Males Born");

	    	lwt_title.setText("Litter Wgt");
	    	litid_title.setText("Litter ID");
	    	spin1_title.setText("Location");
	    	
	    	spin2_title.setText("Batch");
	    	
	    	spin3_title.setText("Farrow Type");
	    	spin4_title.setText("Assisted");
	    	
	    	num5_title.setText("Sow Score");
	    	num6_title.setText("Sow Weight");
	    	num7_title.setText("Sow Backfat");
	    	spin5_title.setText("Sow Note");
	    	
	    	// piglet deaths and fostering recorded with a new farrowing
	    	if (GWA.usePDFostInFar == -1 && mEventKey <= 0) {
	    		num8.setVisibility(View.VISIBLE);
	    		num9.setVisibility(View.VISIBLE);
	    		spin6.setVisibility(View.VISIBLE);
	    		spin7.setVisibility(View.VISIBLE);
	    		line1.setVisibility(View.VISIBLE);
	    		line2.setVisibility(View.VISIBLE);
	    		line3.setVisibility(View.VISIBLE);
	    		
	    		num8_title.setText("Number Died");
	    		spin6_title.setText("Death Reason");
	    		
	    		mNum8   = (EditText)   rootView.findViewById(R.id.number8);
	    		
	    		downButton8 = (ImageButton) rootView.findViewById(R.id.downButton8);
	    		upButton8   = (ImageButton)    rootView.findViewById(R.id.upButton8);
	    		
	    		downrange8 =  0;
	    		uprange8   =  GWA.maxTotalBorn;
	    		
	    		mSpin6 = (Spinner) rootView.findViewById(R.id.spinner6);
	    		value8 = 0;
	    		setSpinner(mSpin6,GWA.l_pigdeath, GWA.def_pigdeath,9);
	    		mNum8.setText(""+value8);
	    		
	    		num9_title.setText("No. Fostered");
	    		spin7_title.setText("Foster Reason");
	    		
	    		mNum9   = (EditText)   rootView.findViewById(R.id.number9);
	    		
	    		downButton9 = (ImageButton) rootView.findViewById(R.id.downButton9);
	    		upButton9   = (ImageButton)    rootView.findViewById(R.id.upButton9);
	    		
	    		// Fostered numbers are signed, so the range is symmetric, and the signed input
	    		// type lets negative values be typed.
	    		downrange9 =  -GWA.maxTotalBorn;
	    		uprange9   =  GWA.maxTotalBorn;
	    		
	    		mNum9.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	    		
	    		mSpin7 = (Spinner) rootView.findViewById(R.id.spinner7);
	    		value9 = 0;
	    		setSpinner(mSpin7,GWA.l_foster, GWA.def_foster,10);
	    		mNum9.setText(""+value9);
	    	}
	    	
	    	mNum1   = (EditText)   rootView.findViewById(R.id.number1);
	    	
	   		downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	   		upButton1   = (ImageButton)    rootView.findViewById(R.id.upButton1);
	    	
	   		// Born alive, born dead, mummified and males all step from 0 up to the maximum total
	   		// born. saveState checks the sum of the first three against that same maximum.
	   		downrange1 =  0;
	   		uprange1   =  GWA.maxTotalBorn;
	    	
	    	mNum2   = (EditText)   rootView.findViewById(R.id.number2);
	    	
	   		downButton2 = (ImageButton) rootView.findViewById(R.id.downButton2);
	   		upButton2   = (ImageButton)    rootView.findViewById(R.id.upButton2);
	    	
	   		downrange2 =  0;
	   		uprange2   =  GWA.maxTotalBorn;
	    	
	    	mNum3   = (EditText)   rootView.findViewById(R.id.number3);
	    	
	   		downButton3 = (ImageButton) rootView.findViewById(R.id.downButton3);
	   		upButton3   = (ImageButton)    rootView.findViewById(R.id.upButton3);
	    	
	   		downrange3 =  0;
	   		uprange3   =  GWA.maxTotalBorn; 
	   		
	    	mNum4   = (EditText)   rootView.findViewById(R.id.number4);
	    	
	   		downButton4 = (ImageButton) rootView.findViewById(R.id.downButton4);
	   		upButton4   = (ImageButton)    rootView.findViewById(R.id.upButton4);
	    	
	   		downrange4 =  0;
	   		uprange4   =  GWA.maxTotalBorn;
	   		
	   		mNum5   = (EditText)   rootView.findViewById(R.id.number5);
		    
	  		downButton5 = (ImageButton) rootView.findViewById(R.id.downButton5);
	  		upButton5   = (ImageButton)    rootView.findViewById(R.id.upButton5);
		    
	  	    downrange5 =  GWA.minScore;
	  	    uprange5   =  GWA.maxScore; 
	  	    
	  	    mNum6   = (EditText)   rootView.findViewById(R.id.number6);
		    
	  		downButton6 = (ImageButton) rootView.findViewById(R.id.downButton6);
	  		upButton6   = (ImageButton)    rootView.findViewById(R.id.upButton6);
		    
	  	    downrange6 =  1.0;
	  	    uprange6   =  GWA.maxWeight; 
	  	    
	  	    mNum7   = (EditText)   rootView.findViewById(R.id.number7);
		    
	  		downButton7 = (ImageButton) rootView.findViewById(R.id.downButton7);
	  		upButton7   = (ImageButton)    rootView.findViewById(R.id.upButton7);
		    
	  	    downrange7 =  1.0;
	  	    uprange7   =  GWA.maxBackfat; 
	    	    		    	
	  	    //as real input numbers
	  	    mLwt   = (EditText)   rootView.findViewById(R.id.lwt_kg);
		    
	  		downButtonLwt = (ImageButton) rootView.findViewById(R.id.downButtonLwt);
	  		upButtonLwt   = (ImageButton)    rootView.findViewById(R.id.upButtonLwt);
		    
	  	    downrangeLwt =  0.0;
	  	    // The stepper's upper bound is fixed when the form opens, from the born-alive upper
	  	    // bound and not the entered count. saveState checks against the entered born-alive
	  	    // count times maxBirthWeight instead.
	  	    uprangeLwt   =  uprange1 * GWA.maxBirthWeight;   // so can't exceed max birth weight per piglet
    
	  	    multiButton = (ImageButton)    rootView.findViewById(R.id.multiButtonLwt);
	  	   	    
	    	litterid = (EditText)   rootView.findViewById(R.id.litterid);
	    		  
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
			mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
			mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3); 
			mSpin4  = (Spinner)  rootView.findViewById(R.id.spinner4); 
			mSpin5  = (Spinner)  rootView.findViewById(R.id.spinner5); 
		    	
			
			if (mEventKey > 0) { // old event
				
				value1 = Integer.parseInt(c.getString(c.getColumnIndex("BORNALIVE")));
				mNum1.setText(""+value1);
				
				String bDead = c.getString(c.getColumnIndex("STILLBORN"));
				
				if (bDead != null && bDead.length() > 0) {
					value2 = Integer.parseInt(bDead);
					mNum2.setText(""+value2);
				}
				
				String bMum = c.getString(c.getColumnIndex("MUMMIFIED"));
				
				if (bMum != null && bMum.length() > 0) {
					value3 = Integer.parseInt(bMum);
					mNum3.setText(""+value3);
				}
				
				String bMales = c.getString(c.getColumnIndex("MALES"));
				
				if (bMales != null && bMales.length() > 0) {
					value4 = Integer.parseInt(bMales);
					mNum4.setText(""+value4);
				}
				
				String sScore = c.getString(c.getColumnIndex("SCORE")); 
	    		
				if (sScore!= null && sScore.length() > 0)  {
	    			value5 = Double.valueOf(sScore);	    			
	    			mNum5.setText(""+value5);		    		
	    		}
	    		
	    		String sWeight = c.getString(c.getColumnIndex("WEIGHT")); 
	    		
	    		if (sWeight!= null && sWeight.length() > 0)  {
	    			value6 = Double.valueOf(sWeight);	    			
	    			mNum6.setText(""+value6);		    		
	    		}
	    		
	    		String sFat = c.getString(c.getColumnIndex("BACKFAT")); 
	    		
	    		if (sFat!= null && sFat.length() > 0)  {
	    			value7 = Double.valueOf(sFat);	    			
	    			mNum7.setText(""+value7);		    		
	    		}
	    		
				String lWeight = c.getString(c.getColumnIndex("LITTERWEIGHT"));
		    		
				if (lWeight!= null && lWeight.length() > 0)  {
					valueLwt = Double.valueOf(lWeight); 
					mLwt.setText(""+valueLwt);		    		
				}
				
				String lId = c.getString(c.getColumnIndex("LITTERID"));
		    		
				if (lId != null && lId.length() > 0)  {				
					litterid.setText(lId);		    		
				}
				
				getSpinnerPosition(mSpin1,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
				getSpinnerPosition(mSpin2,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
				// Id 6 (farrow type) and id 7 (assisted) have no listener case, so their choices
				// are not remembered as defaults.
				getSpinnerPosition(mSpin3,GWA.l_farrowtype,c.getInt(c.getColumnIndex("FARROWTYPEKEY")),6);
				getSpinnerPosition(mSpin4,GWA.l_assisted,c.getInt(c.getColumnIndex("ASSISTED")),7);
				getSpinnerPosition(mSpin5,GWA.l_note,c.getInt(c.getColumnIndex("CAT1")),8);
				
			//add new farrow event
	    	} else {
	    		setSpinner(mSpin1,GWA.l_locs, GWA.def_locs,1);	    		
	    		setSpinner(mSpin2,GWA.l_batch, GWA.def_batch,4);
	    		setSpinner(mSpin3,GWA.l_farrowtype, GWA.def_farrowtype,6);
	    		setSpinner(mSpin4,GWA.l_assisted, GWA.def_assisted,7);
				setSpinner(mSpin5,GWA.l_note, GWA.def_note,8);
					
			}	    				
			break;
	    }
	    
		case 7: {
			
			num2.setVisibility(View.GONE);
			num3.setVisibility(View.GONE);
			num4.setVisibility(View.GONE);
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			lwt.setVisibility(View.GONE);
			litid.setVisibility(View.GONE);
			boarid.setVisibility(View.GONE);
			boaralt.setVisibility(View.GONE);
			spin2.setVisibility(View.GONE);
			spin3.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			spin5.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			
	    	num1_title.setText("Number Died");
	    	spin1_title.setText("Death Reason");
					
			mNum1   = (EditText)   rootView.findViewById(R.id.number1);
	    	
	   		downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	   		upButton1   = (ImageButton)    rootView.findViewById(R.id.upButton1);
	    	
	   		// A pig death records at least one piglet, which matches the 1 to maxTotalBorn check
	   		// in saveState.
	   		downrange1 =  1;
	   		uprange1   =  GWA.maxTotalBorn;
		 		 
			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);
	    	
	    	if (mEventKey > 0) {
	    		value1 = Integer.parseInt(c.getString(c.getColumnIndex("PDNUMBER"))); 				
				
				getSpinnerPosition(mSpin1,GWA.l_pigdeath,c.getInt(c.getColumnIndex("REASONKEY")),9);
				// When editing, the farrow date is fetched here if no farrowing key is known.
				// saveState rejects pig death, foster and litter weight dates earlier than it.
				if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				
	    	} else {
	    		value1 = 1; // for new
	    		setSpinner(mSpin1,GWA.l_pigdeath, GWA.def_pigdeath,9);
	    	}
	    	
			mNum1.setText(""+value1);
			
	    	break;
	    }
	    case 8: {	    	
	    	
	    	num2.setVisibility(View.GONE);
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	num5.setVisibility(View.GONE);
	    	num6.setVisibility(View.GONE);
	    	num7.setVisibility(View.GONE);
	    	lwt.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	spin2.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);
	    	spin4.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	
	    	num1_title.setText("No. Fostered");
	    	spin1_title.setText("Foster Reason");
	    
	    	mNum1   = (EditText)   rootView.findViewById(R.id.number1);
	    	
	   		downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	   		upButton1   = (ImageButton)    rootView.findViewById(R.id.upButton1);
	    	
	   		// negative numbers are fostered off
	   		downrange1 =  -GWA.maxTotalBorn;
	   		uprange1   =  GWA.maxTotalBorn;

	   		mNum1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	   		
	   		mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);
	   		
		 	if (mEventKey > 0) {
		 		
		 		value1 = Integer.parseInt(c.getString(c.getColumnIndex("FOSTNUMBER"))); 				
				mNum1.setText(""+value1);
				
				getSpinnerPosition(mSpin1,GWA.l_foster,c.getInt(c.getColumnIndex("REASONKEY")),10);
				
				if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				// An existing foster leaves here, so the default spinner setup after this block
				// only runs for new fosters.
				break;
		 	}
		 	
		 	setSpinner(mSpin1, GWA.l_foster, GWA.def_foster, 10);
		 	break;
	    } 	
	    
	    case 9: {
		    	
	    	num2.setVisibility(View.GONE);
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	num5.setVisibility(View.GONE);
	    	num6.setVisibility(View.GONE);
	    	num7.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	
	    	spin1.setVisibility(View.GONE);
	    	spin2.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);
	    	spin4.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	
	    	num1_title.setText("No. Weighed");
	    	lwt_title.setText("Litter Wgt");
	    	
		    mNum1  = (EditText)   rootView.findViewById(R.id.number1);
	    	
	    	downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	   		upButton1   = (ImageButton)    rootView.findViewById(R.id.upButton1);
	    	
	   		downrange1  =  1;
	   		uprange1    =  GWA.maxTotalBorn;
	   		
	   		mLwt   = (EditText)   rootView.findViewById(R.id.lwt_kg);
		    
	  		downButtonLwt = (ImageButton) rootView.findViewById(R.id.downButtonLwt);
	  		upButtonLwt   = (ImageButton)    rootView.findViewById(R.id.upButtonLwt);
		    
	  	    // Litter weight steps from 1.0 up to number weighed times maxWeanWeight, using the
	  	    // upper bound of the count, not the count entered.
	  	    downrangeLwt =  1.0;
	  	    uprangeLwt   =  uprange1 * GWA.maxWeanWeight;
    
	  	    multiButton = (ImageButton)    rootView.findViewById(R.id.multiButtonLwt);
			
		    if (mEventKey > 0) { // old event
		    		
		    	// Unlike the optional columns, PIGNUMBER is parsed without a null or empty check.
		    	value1 = Integer.parseInt(c.getString(c.getColumnIndex("PIGNUMBER"))); 	
		    	
		    	String tWeight = c.getString(c.getColumnIndex("TOTALWGT"));
		    	
		    	if (tWeight != null && tWeight.length() > 0) {
		    		valueLwt = Double.valueOf(tWeight);
		    		mLwt.setText(""+valueLwt);
		    	}
		    	
		    	if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
		    } else {
		    	value1 = 1;
		    }
		    
		    mNum1.setText(""+value1);
		    
		  	break;
		} 	
	    
	    case 10:    {
	    	
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	num5.setVisibility(View.GONE);
	    	num6.setVisibility(View.GONE);
	    	num7.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	
	    	spin2.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);
	    	spin4.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	
	    	date1.setVisibility(View.GONE);
	    	
	    	num1_title.setText("No. Weaned");
	    	// The wean age is tied to the wean date. The stepper and IME listeners set up after
	    	// the switch move the date when the age changes, and SetDate recomputes the age when
	    	// the date changes.
	    	num2_title.setText("Wean Age");
	    	lwt_title.setText("Total Wgt");
	    	spin1_title.setText("Location");
	    	
	    	mNum1   = (EditText)   rootView.findViewById(R.id.number1);
	    	
	   		downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	   		upButton1   = (ImageButton)    rootView.findViewById(R.id.upButton1);
	    	
	   		downrange1 =  1;
	   		uprange1   =  GWA.maxTotalBorn;
	    	
	    	mNum2   = (EditText)   rootView.findViewById(R.id.number2);
	    	
	   		downButton2 = (ImageButton) rootView.findViewById(R.id.downButton2);
	   		upButton2   = (ImageButton)    rootView.findViewById(R.id.upButton2);
	    	
	   		downrange2 =  0;
	   		uprange2   =  GWA.maxWeanAge;
	    		    	
	  	    //as real input numbers
	  	    mLwt   = (EditText)   rootView.findViewById(R.id.lwt_kg);
		    
	  		downButtonLwt = (ImageButton) rootView.findViewById(R.id.downButtonLwt);
	  		upButtonLwt   = (ImageButton)    rootView.findViewById(R.id.upButtonLwt);
		    
	  	    downrangeLwt =  1.0;
	  	    uprangeLwt   =  uprange1 * GWA.maxWeanWeight;  // so can't exceed maxWeight per wean event
    
	  	    multiButton = (ImageButton)    rootView.findViewById(R.id.multiButtonLwt);
	    		  
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
			
			// Check for prior entry by eventKey/eventType
			
			if (mEventKey > 0) { // old event
				
				value1 = Integer.parseInt(c.getString(c.getColumnIndex("WEANED"))); 				
				mNum1.setText(""+value1);		    
				
				value2 = Integer.parseInt(c.getString(c.getColumnIndex("AVERAGEAGE"))); 
				mNum2.setText(""+value2);		    
								
				String wWeight = c.getString(c.getColumnIndex("WEANWEIGHT"));
		    		
				if (wWeight!= null && wWeight.length() > 0)  {
					valueLwt = Double.valueOf(wWeight); 
					mLwt.setText(""+valueLwt);		    		
				}
				getSpinnerPosition(mSpin1,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
				
				if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				
				// The stored event date becomes the wean date, so saveState recomputes the age
				// from the date the event was saved with unless the age or date is changed.
				weanDate = eventDate;
				
				// nurseType is a static Integer that this file reads but never assigns, so it must
				// be set before an existing wean is opened, or the comparison unboxes null.
				if(nurseType == 12 ) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
	
				//create new event		  
		  	} else {
		  		
		  		// Sows in status 14 have a nurse age from GetNurseAge added to their wean age.
		  		if(SowListA.SowStatusKey == 14) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
		  		
		 		value1 = 1;		 		
				mNum1.setText(""+value1);
				
				// GetWeanAge also writes the date button and weanDate. If the age would pass
				// GWA.maxWeanAge, it moves the wean date back and sets WeanDateEdit.
				value2 = GetWeanAge(mSowKey,eventDate,mParity);
	    		mNum2.setText(""+value2);
				
				setSpinner(mSpin1,GWA.l_locs, GWA.def_locs,1);	
							
		  	}
					
		} // end of wean		
		break;
		 
	    case 11: {
	    	
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);	    	
	    	spin4.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	
	    	num1_title.setText("No. Weaned");
	    	num2_title.setText("Wean Age");
	    	lwt_title.setText("Total Wgt");
	    	spin1_title.setText("Location");
	    	spin2_title.setText("Batch");
	    		    	
	    	// With both options at -1, field 5 is titled and ranged as a count of pigs weighed
	    	// instead of a sow score.
	    	if (GWA.ehPro == -1 && GWA.useNoWeighed == -1) { // show number weighed instead of score	
	    		num5_title.setText("No. Weighed");	    	
	    		downrange5 =  0.0;
	    		uprange5   =  GWA.maxTotalBorn;
	    	} else {
	    		num5_title.setText("Sow Score");	    	
	    		downrange5 =  GWA.minScore;
	    		uprange5   =  GWA.maxScore;
	    	}	    	
	    	num6_title.setText("Sow Weight");	   
	    	num7_title.setText("Sow Backfat");	    
	    	spin5_title.setText("Sow Note");
	      	    	
	    	mNum1   = (EditText)   rootView.findViewById(R.id.number1);
	    	
	   		downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	   		upButton1   = (ImageButton)    rootView.findViewById(R.id.upButton1);
	    	
	   		downrange1 =  0;
	   		uprange1   =  GWA.maxTotalBorn;
	    	
	    	mNum2   = (EditText)   rootView.findViewById(R.id.number2);
	    	
	   		downButton2 = (ImageButton) rootView.findViewById(R.id.downButton2);
	   		upButton2   = (ImageButton)    rootView.findViewById(R.id.upButton2);
	    	
	   		downrange2 =  0;
	   		uprange2   =  GWA.maxWeanAge;
	    		    	
	  	    //as real input numbers
	   		
	   		mNum5   = (EditText)   rootView.findViewById(R.id.number5);
		    
	  		downButton5 = (ImageButton) rootView.findViewById(R.id.downButton5);
	  		upButton5   = (ImageButton)    rootView.findViewById(R.id.upButton5);
	  	    
	  	    mNum6   = (EditText)   rootView.findViewById(R.id.number6);
		    
	  		downButton6 = (ImageButton) rootView.findViewById(R.id.downButton6);
	  		upButton6   = (ImageButton)    rootView.findViewById(R.id.upButton6);
		    
	  	    downrange6 =  1.0;
	  	    uprange6   =  GWA.maxWeight; 
	  	    
	  	    mNum7   = (EditText)   rootView.findViewById(R.id.number7);
		    
	  		downButton7 = (ImageButton) rootView.findViewById(R.id.downButton7);
	  		upButton7   = (ImageButton)    rootView.findViewById(R.id.upButton7);
		    
	  	    downrange7 =  1.0;
	  	    uprange7   =  GWA.maxBackfat; 
	    	    		    	
	  	    mLwt   = (EditText)   rootView.findViewById(R.id.lwt_kg);
		    
	  		downButtonLwt = (ImageButton) rootView.findViewById(R.id.downButtonLwt);
	  		upButtonLwt   = (ImageButton)    rootView.findViewById(R.id.upButtonLwt);
		    
	  	    downrangeLwt =  1.0;
	  	    uprangeLwt   =  uprange1 * GWA.maxWeanWeight;
    
	  	    multiButton = (ImageButton)    rootView.findViewById(R.id.multiButtonLwt);
	    		  
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
			mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
			mSpin5  = (Spinner)  rootView.findViewById(R.id.spinner5); 
			
			// Check for prior entry by eventKey/eventType
			
			if (mEventKey > 0) { // old event
				
				value1 = Integer.parseInt(c.getString(c.getColumnIndex("WEANED"))); 				
				mNum1.setText(""+value1);		    
				
				value2 = Integer.parseInt(c.getString(c.getColumnIndex("AVERAGEAGE"))); 
				mNum2.setText(""+value2);		    
								
				String sScore = c.getString(c.getColumnIndex("SCORE")); 
	    		
				if (sScore!= null && sScore.length() > 0)  {
	    			value5 = Double.valueOf(sScore);	    			
	    			mNum5.setText(""+value5);		    		
	    		}
	    		
	    		String sWeight = c.getString(c.getColumnIndex("WEIGHT")); 
	    		
	    		if (sWeight!= null && sWeight.length() > 0)  {
	    			value6 = Double.valueOf(sWeight);	    			
	    			mNum6.setText(""+value6);		    		
	    		}
	    		
	    		String sFat = c.getString(c.getColumnIndex("BACKFAT")); 
	    		
	    		if (sFat!= null && sFat.length() > 0)  {
	    			value7 = Double.valueOf(sFat);	    			
	    			mNum7.setText(""+value7);		    		
	    		}
	    		
				String wWeight = c.getString(c.getColumnIndex("WEANWEIGHT"));
		    		
				if (wWeight!= null && wWeight.length() > 0)  {
					valueLwt = Double.valueOf(wWeight); 
					mLwt.setText(""+valueLwt);		    		
				}
			
				getSpinnerPosition(mSpin1,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
				getSpinnerPosition(mSpin2,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
				getSpinnerPosition(mSpin5,GWA.l_note,c.getInt(c.getColumnIndex("CAT1")),8);
				
				weanDate = eventDate;
				
				if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				
				if(nurseType == 12 ) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
	
				//create new event		  
		  	} else {
		  		
		  		if(SowListA.SowStatusKey == 14) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
		  		
				value2 = GetWeanAge(mSowKey,eventDate,mParity);
	    		mNum2.setText(""+value2);
	    		
	    		// The number weaned for a new final wean starts from the value GetNoWeaned returns
	    		// rather than from 1.
	    		value1 = GWA.mDbHelper.GetNoWeaned();		    		
				mNum1.setText(""+value1);
				
				setSpinner(mSpin1,GWA.l_locs, GWA.def_locs,1);
				setSpinner(mSpin2,GWA.l_batch, GWA.def_batch,4);
				setSpinner(mSpin5,GWA.l_note, GWA.def_note,8);
							
		  	}
					
		} // end of old wean		
		break;
		
	    case 12: {
		    	
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);	 
	    	num5.setVisibility(View.GONE);	 
	    	num6.setVisibility(View.GONE);
	    	num7.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);
	    	spin4.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	lwt.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	
	    	num1_title.setText("No. Nursed");
	    	num2_title.setText("Avg. Age");
	    	spin1_title.setText("Location");
	    	spin2_title.setText("Batch");
	    	
	    	mNum1   = (EditText)   rootView.findViewById(R.id.number1);
	    	
	   		downButton1 = (ImageButton) rootView.findViewById(R.id.downButton1);
	   		upButton1   = (ImageButton)    rootView.findViewById(R.id.upButton1);
	    	
	   		downrange1 =  1;
	   		uprange1   =  GWA.maxTotalBorn;
	    	
	    	mNum2   = (EditText)   rootView.findViewById(R.id.number2);
	    	
	   		downButton2 = (ImageButton) rootView.findViewById(R.id.downButton2);
	   		upButton2   = (ImageButton)    rootView.findViewById(R.id.upButton2);
	    	
	   		downrange2 =  0;
	   		// Average age for a nursing steps from 0 to 99. saveState checks it against
	   		// GWA.maxWeanAge instead.
	   		uprange2   =  99;
	    		  
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
			mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
			
			// Check for prior entry by eventKey/eventType
			
			if (mEventKey > 0) { // old event
				
				// A nursing stores its count in the BORNALIVE column, which is why that column is
				// read for "No. Nursed".
				value1 = Integer.parseInt(c.getString(c.getColumnIndex("BORNALIVE"))); 				
				mNum1.setText(""+value1);		    
								
				String nAge = c.getString(c.getColumnIndex("AVERAGEAGE")); 
				
				if(nAge != null && nAge.length() > 0) {  
					value2 = Integer.parseInt(nAge); 
					mNum2.setText(""+value2);
				}
							 
				getSpinnerPosition(mSpin1,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
				getSpinnerPosition(mSpin2,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
				// An existing nursing leaves the case here, so the new-event defaults below only
				// run for new nursings.
				break;
			}
			
			//create new event		  
	 		value1 = 1;		 		
			mNum1.setText(""+value1);
			
			value2 = 0;
    		mNum2.setText(""+value2);
			
			setSpinner(mSpin1,GWA.l_locs, GWA.def_locs,1);	
			setSpinner(mSpin2,GWA.l_batch, GWA.def_batch,4);	
				
		} // end of nursing		
		break;
		
		case 13: {
			
			num1.setVisibility(View.GONE);
			num2.setVisibility(View.GONE);
			num3.setVisibility(View.GONE);
			num4.setVisibility(View.GONE);
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			num8.setVisibility(View.VISIBLE);
			lwt.setVisibility(View.GONE);
			litid.setVisibility(View.GONE);
			boarid.setVisibility(View.GONE);
			boaralt.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			spin5.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
	    	
	    	spin1_title.setText("Disease Type");
	    	spin2_title.setText("Location");
	    	spin3_title.setText("Batch");
	    	num8_title.setText("Follow up days");
	    	
	    	mNum8   = (EditText)   rootView.findViewById(R.id.number8);
	    	
	   		downButton8 = (ImageButton) rootView.findViewById(R.id.downButton8);
	   		upButton8   = (ImageButton)    rootView.findViewById(R.id.upButton8);
	    	
	   		// The follow-up days step from 1 to 99. A new disease starts at 0, below the range, so
	   		// the first up or down step gives 1.
	   		downrange8 =  1;
	   		uprange8   =  99;	    		    	
	   		
	    	mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
	    	mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
	    	mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3); 
		    	
	    	if (mEventKey > 0) {
	    		
	    		getSpinnerPosition(mSpin1,GWA.l_disease,c.getInt(c.getColumnIndex("DISCODEKEY")),11);
				
	    		getSpinnerPosition(mSpin2,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);		  		
	    		
	  			getSpinnerPosition(mSpin3,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
	  			
	  			value8 = Integer.parseInt(c.getString(c.getColumnIndex("FOLLOWUP"))); 				
				mNum8.setText(""+value8);
	  		
	  		} else {
	    
	  			setSpinner(mSpin1, GWA.l_disease, GWA.def_disease,11);
	    		setSpinner(mSpin2,GWA.l_locs,GWA.def_locs,1);
	    		setSpinner(mSpin3,GWA.l_batch, GWA.def_batch,4);
	    		
	  			value8 = 0;	  		
	  			mNum8.setText(""+value8);
	  			
	  		}

			break;
	    }
	    case 14: {	    		
	    	
	    	num1.setVisibility(View.GONE);
	    	num2.setVisibility(View.GONE);
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	lwt.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	
	    	spin1_title.setText("Treatment Type");
	    	spin2_title.setText("Staff Name");
	    	spin3_title.setText("Treatment Reason");
	    	
	    	spin4_title.setText("Location");
	    	spin5_title.setText("Batch");
	    	
	    	date1_label.setText("Due Date");
	    	
	    	num5_title.setText("Sow Weight");
	    	// Weight, dose rate and dosage are linked: dosage = weight × dose rate, and changing
	    	// the dosage back-computes the rate. The listeners after the switch keep the three
	    	// fields in step.
	    	num6_title.setText("Dose Rate");
	    	num7_title.setText("Dosage");
	    	
	    	mNum5   = (EditText)   rootView.findViewById(R.id.number5);
	    	
	    	downButton5 = (ImageButton) rootView.findViewById(R.id.downButton5);
	   		upButton5   = (ImageButton)    rootView.findViewById(R.id.upButton5);
	    	
	   		downrange5 =  1.0;
	   		uprange5   =  GWA.maxWeight;	    	
		    
	   		mNum6   = (EditText)   rootView.findViewById(R.id.number6);
	    	
	    	downButton6 = (ImageButton) rootView.findViewById(R.id.downButton6);
	   		upButton6   = (ImageButton)    rootView.findViewById(R.id.upButton6);
	    	
	   		downrange6 =  0.0;
	   		// Dose rate ranges from 0 to 10 and dosage from 0 to 1000. The rate steps by 0.1
	   		// through setNum01, and the other two by whole units.
	   		uprange6   =  10.0;	  
		    	
	   		mNum7   = (EditText)   rootView.findViewById(R.id.number7);
	    	
	    	downButton7 = (ImageButton) rootView.findViewById(R.id.downButton7);
	   		upButton7   = (ImageButton)    rootView.findViewById(R.id.upButton7);
	    	
	   		downrange7 =  0.0;
	   		uprange7   =  1000.0;	 
	    	
	    	mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
	    	mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
	    	mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3); 
	    	mSpin4  = (Spinner)  rootView.findViewById(R.id.spinner4); 
	    	mSpin5  = (Spinner)  rootView.findViewById(R.id.spinner5); 
	    	
	    	mPickDate1 = (Button)
			rootView.findViewById(R.id.eDate1);

			mPickDate1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// SelectDateFragment1 opens on the due date, not the event date, and writes
					// back into GWA.dueDateTime.
					DialogFragment newFragment = new SelectDateFragment1();
					newFragment.show(getFragmentManager(), "DatePicker");
				}
			});
			
	    	//add date picker	    
			calendarButton1  = (ImageButton)
			rootView.findViewById(R.id.eCalendar1);

			calendarButton1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The shared picker is rebound to the due-date listener and date before each
					// show, because the event calendar button rebinds it to the event date.
					initialiseCalendar1();

					datePickerCalendar.setYearRange(1980, 2030);

					datePickerCalendar.show(getFragmentManager(), "datepicker");
				}
			});
			
	    	chkDate =  (CheckBox)rootView.findViewById(R.id.chkDate);
	    	   
	    	// due date can only be picked when checked
	    	chkDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					
					// The button and the calendar follow the tick. saveState reads the same tick
					// to decide whether a due date is stored.
					if(cb.isChecked()) {
						mPickDate1.setEnabled(true);
						calendarButton1.setEnabled(true);	
					}
					else {
						mPickDate1.setEnabled(false);
						calendarButton1.setEnabled(false);
					}				
			}
		});
	    	
	    	if (mEventKey > 0) {
	    		
	    		//first setSpinner, then getSpinner
	  			setSpinner(mSpin1, GWA.l_treatment, GWA.def_treatment,12);
	  				  		    		
	  			// getSpinnerPosition replaces the adapter and selects the stored treatment by key.
	  			// Because it records that key in last_treatment, the listener attached by
	  			// setSpinner sees no change and the stored due date and dose below are kept.
	  			getSpinnerPosition(mSpin1,GWA.l_treatment,c.getInt(c.getColumnIndex("TREATCODEKEY")),12);
				
	    		getSpinnerPosition(mSpin2,GWA.l_staff,c.getInt(c.getColumnIndex("STAFFKEY")),3);
				
	    		getSpinnerPosition(mSpin3,GWA.l_disease,c.getInt(c.getColumnIndex("DISCODEKEY")),11);
	    		
	    		getSpinnerPosition(mSpin4,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
			
	    		getSpinnerPosition(mSpin5,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
	    		
	    		dueDate = c.getLong(c.getColumnIndex("DUEDATE")); 
	    		
	    		// The column holds seconds. GWA.dueDateTime and the treatment listener work in
	    		// milliseconds.
	    		dueDate  = dueDate * 1000; // set in milli seconds
	    		
	    		// A stored due date of 0 means none was saved, so the checkbox stays clear and the
	    		// picker stays disabled.
	    		if (dueDate > 0) { // due date existed; set it to that
	    				    			
	    			chkDate.setChecked(true);	    			
	    			
	    			GWA.dueDateTime.set(dueDate);	    			
						
	    			mPickDate1.setEnabled(true);
	    			calendarButton1.setEnabled(true);	
					
	    		} else { // default to the event date
	    			mPickDate1.setEnabled(false);
					calendarButton1.setEnabled(false);
					
					GWA.dueDateTime.set(eventDate*1000);
	    		}
	    		
	    		String sWeight = c.getString(c.getColumnIndex("WEIGHT")); 
	    		
	    		if (sWeight!= null && sWeight.length() > 0)  {
	    			value5 = Double.valueOf(sWeight);	    			
	    			mNum5.setText(""+value5);		    		
	    		}
	    			    			    		
	    		String dRate = c.getString(c.getColumnIndex("DOSE")); 
	    		
	    		if (dRate!= null && dRate.length() > 0)  {
	    			value6 = Double.valueOf(dRate);	    			
	    			mNum6.setText(""+value6);		    		
	    		}	    		
	    		
	    		String dCharge = c.getString(c.getColumnIndex("DOSAGE")); 
	    		
	    		if (dCharge!= null && dCharge.length() > 0)  {
	    			value7 = Double.valueOf(dCharge);	    			
	    			mNum7.setText(""+value7);		    		
	    		}	    		
	    	  		
	    	} else {
					
				// Clearing the last treatment makes the first reported selection count as a
				// change. Its withdrawal period then sets the due date and checkbox, and tDose
				// sets the dose.
				last_treatment = 0;	    				
				
				setSpinner(mSpin1, GWA.l_treatment, GWA.def_treatment,12);
				
				setSpinner(mSpin2,GWA.l_staff,GWA.def_staff,3);
		    	setSpinner(mSpin3, GWA.l_disease, GWA.def_disease,11);
		    			    			    			
	    		setSpinner(mSpin4,GWA.l_locs,GWA.def_locs,1);
	    		setSpinner(mSpin5,GWA.l_batch, GWA.def_batch,4);		
	    		
	    		mPickDate1.setEnabled(false);
	    		calendarButton1.setEnabled(false);	  		
	    		
	    		GWA.dueDateTime.set(eventDate*1000);
	    	}
	    	
	    	// setPickDate1 must run after GWA.dueDateTime is set, and initialiseCalendar1 after
	    	// that, because it reads the dYear, dMonth and dDay that setPickDate1 fills in.
	    	setPickDate1();
	    	initialiseCalendar1();	    	
	    	break;
	    }
	    
	    case 15: {
	    	
	    	num1.setVisibility(View.GONE);
	    	num2.setVisibility(View.GONE);
	    	num3.setVisibility(View.GONE);
	    	num4.setVisibility(View.GONE);
	    	spin1.setVisibility(View.GONE);
	    	spin2.setVisibility(View.GONE);
	    	spin3.setVisibility(View.GONE);
	    	spin4.setVisibility(View.GONE);
	    	spin5.setVisibility(View.GONE);
	    	boarid.setVisibility(View.GONE);
	    	boaralt.setVisibility(View.GONE);
	    	lwt.setVisibility(View.GONE);
	    	litid.setVisibility(View.GONE);
	    	date1.setVisibility(View.GONE);
	    	
	    	num5_title.setText("Sow Score");
	    	num6_title.setText("Sow Weight");
	    	num7_title.setText("Sow Backfat");
	    	
	    	mNum5   = (EditText)   rootView.findViewById(R.id.number5);
		    
	  		downButton5 = (ImageButton) rootView.findViewById(R.id.downButton5);
	  		upButton5   = (ImageButton)    rootView.findViewById(R.id.upButton5);
		    
	  	    downrange5 =  GWA.minScore;
	  	    uprange5   =  GWA.maxScore; 
	  	    
	  	    mNum6   = (EditText)   rootView.findViewById(R.id.number6);
		    
	  		downButton6 = (ImageButton) rootView.findViewById(R.id.downButton6);
	  		upButton6   = (ImageButton)    rootView.findViewById(R.id.upButton6);
		    
	  	    downrange6 =  1.0;
	  	    uprange6   =  GWA.maxWeight; 
	  	    
	  	    mNum7   = (EditText)   rootView.findViewById(R.id.number7);
		    
	  		downButton7 = (ImageButton) rootView.findViewById(R.id.downButton7);
	  		upButton7   = (ImageButton)    rootView.findViewById(R.id.upButton7);
		    
	  	    downrange7 =  1.0;
	  	    uprange7   =  GWA.maxBackfat; 
	  	    
	  	    // A new condition event leaves the three fields empty. saveState requires a score
	  	    // within range, but weight and backfat may stay empty.
	  	    if (mEventKey > 0) { // old event
	  	    	
	  	    	String sScore = c.getString(c.getColumnIndex("SCORE")); 
	    		
				if (sScore!= null && sScore.length() > 0)  {
	    			value5 = Double.valueOf(sScore);	    			
	    			mNum5.setText(""+value5);		    		
	    		}
	    		
	    		String sWeight = c.getString(c.getColumnIndex("WEIGHT")); 
	    		
	    		if (sWeight!= null && sWeight.length() > 0)  {
	    			value6 = Double.valueOf(sWeight);	    			
	    			mNum6.setText(""+value6);		    		
	    		}
	    		
	    		String sFat = c.getString(c.getColumnIndex("BACKFAT")); 
	    		
	    		if (sFat!= null && sFat.length() > 0)  {
	    			value7 = Double.valueOf(sFat);	    			
	    			mNum7.setText(""+value7);		    		
	    		}
	  	    }
	  	    break;
	    }
	    
		case 18: {
			
			num1.setVisibility(View.GONE);
			num2.setVisibility(View.GONE);
			num3.setVisibility(View.GONE);
			num4.setVisibility(View.GONE);
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			lwt.setVisibility(View.GONE);
			litid.setVisibility(View.GONE);
			boarid.setVisibility(View.GONE);
			boaralt.setVisibility(View.GONE);
			spin4.setVisibility(View.GONE);
			spin5.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			
			spin1_title.setText("1st Result");
			spin2_title.setText("2nd Result");
			spin3_title.setText("Location");
			
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
	    	mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
	    	mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3); 
	    	
	    	if (mEventKey > 0) { // old event	    	
	    		
	    		// Ids 14 and 15 store the two result spinners in GWA.new_remreason1 and
	    		// GWA.new_remreason2, which become defaults after a new TBC or removal is saved.
	    		getSpinnerPosition(mSpin1,GWA.l_remreason1,c.getInt(c.getColumnIndex("REMREASON1KEY")),14);
	    		getSpinnerPosition(mSpin2,GWA.l_remreason2,c.getInt(c.getColumnIndex("REMREASON2KEY")),15);
	    		
	    		getSpinnerPosition(mSpin3,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
	    		
	    	} else {	    	
	    		
	    		setSpinner(mSpin1,GWA.l_remreason1,GWA.def_remreason1,14);
	    		setSpinner(mSpin2,GWA.l_remreason2,GWA.def_remreason2,15);
	    		setSpinner(mSpin3,GWA.l_locs,GWA.def_locs,1);
	    	}
			
			break;
		}
	    	
		case 20: {	
			
			num1.setVisibility(View.GONE);
			num2.setVisibility(View.GONE);
			num3.setVisibility(View.GONE);
			num4.setVisibility(View.GONE);
			num5.setVisibility(View.GONE);
			num6.setVisibility(View.GONE);
			num7.setVisibility(View.GONE);
			lwt.setVisibility(View.GONE);
			litid.setVisibility(View.GONE);
			spin5.setVisibility(View.GONE);
			boarid.setVisibility(View.GONE);
			boaralt.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
						
			spin1_title.setText("Removal Type");
			
			spin2_title.setText("1st Result");
			spin3_title.setText("2nd Result");
			spin4_title.setText("Location");
			
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
	    	mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
	    	mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3); 
	    	mSpin4  = (Spinner)  rootView.findViewById(R.id.spinner4);
	    	
	    	if (mEventKey > 0) { // old event	    	
	    		
	    		// Id 13 stores the removal type choice. Removal and TBC share the two result code
	    		// lists and their defaults.
	    		getSpinnerPosition(mSpin1,GWA.l_remtype,c.getInt(c.getColumnIndex("REMTYPEKEY")),13);
	    		getSpinnerPosition(mSpin2,GWA.l_remreason1,c.getInt(c.getColumnIndex("REMREASON1KEY")),14);
	    		getSpinnerPosition(mSpin3,GWA.l_remreason2,c.getInt(c.getColumnIndex("REMREASON2KEY")),15);
	    		
	    		getSpinnerPosition(mSpin4,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
	    		
	    	} else {	    	
	    		
	    		setSpinner(mSpin1, GWA.l_remtype, GWA.def_remtype,13);
	    		setSpinner(mSpin2,GWA.l_remreason1,GWA.def_remreason1,14);
	    		setSpinner(mSpin3,GWA.l_remreason2,GWA.def_remreason2,15);
	    		setSpinner(mSpin4,GWA.l_locs,GWA.def_locs,1);
	    	}
			
			break;
		}
		
		default: break;
		
		} // end of switch on events	    

	    commentButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		mComment.requestFocus();
	    		// The dialog is created with the title resource, the event type and 0. mComment
	    		// gets focus first.
	    		CommentDialogF.newInstance(R.string.comment_dialog_title, mEventType, 0)
	    			.show(getFragmentManager(), "dialog");
	    	}
	    });
	    
	    //listen for boarID - open the boar list to choose one
	    if (mEventType == 3) {
	    	bIdButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			txtBoarID.requestFocus();
	    			BoarListA.act_source = 1;
	    			startActivity(new Intent(getActivity(), BoarListA.class));
	    		}
	    	});
	    	bAltButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			txtAltID.requestFocus();
	    			BoarListA.act_source = 1;
	    			startActivity(new Intent(getActivity(), BoarListA.class));
	    		}
	    	});
	    	txtBoarID.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			txtBoarID.requestFocus();
	    			BoarListA.act_source = 1;
	    			startActivity(new Intent(getActivity(), BoarListA.class));
	    		}
	    	});
	    	txtAltID.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			txtAltID.requestFocus();
	    			BoarListA.act_source = 1;
	    			startActivity(new Intent(getActivity(), BoarListA.class));
	    		}
	    	});
	    }
	    
	    // Field 1 is bound for mating and for types 6 to 12, exactly the set tested here. Adding a
	    // type that uses field 1 needs this test and the layout case updated together, or these
	    // calls reach null fields.
	    if (mEventType == 3 || (mEventType >= 6 && mEventType <= 12)) {
	    	mNum1.setSelection(mNum1.getText().length());
	    	upButton1.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum1.requestFocus();
	    			if (!mDown) {
	    				// The returned value is stored because the next step starts from value1,
	    				// not from the typed text. Text typed by hand is only read when saving.
	    				value1 = setNumI(mNum1, value1, downrange1, uprange1, true);
	    			} else mDown = false;
	    		}
	    	});
	    	downButton1.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum1.requestFocus();
	    			if (!mDown) {
	    				value1 = setNumI(mNum1, value1, downrange1, uprange1, false);
	    			} else mDown = false;
	    		}
	    	});
	    }
	    
	    // Wean types 10 and 11 also use field 2, but they get their own listeners below that move
	    // the wean date as well.
	    if (mEventType == 3 || mEventType == 6 || mEventType == 12) {
	    	mNum2.setSelection(mNum2.getText().length());
	    	upButton2.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum2.requestFocus();
	    			if (!mDown) {
	    				value2 = setNumI(mNum2, value2, downrange2, uprange2, true);
	    			} else mDown = false;
	    		}
	    	});
	    	downButton2.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum2.requestFocus();
	    			if (!mDown) {
	    				value2 = setNumI(mNum2, value2, downrange2, uprange2, false);
	    			} else mDown = false;
	    		}
	    	});
	    }
	    
	    // wean age changes move the wean date
	    if (mEventType == 10 || mEventType == 11) {
	    	mNum2.setSelection(mNum2.getText().length());
	    	upButton2.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum2.requestFocus();
	    			if (!mDown) {
	    				value2 = setNumI(mNum2, value2, downrange2, uprange2, true);
	    				// Stepping the wean age moves the wean date. SetWeanDate may then clamp
	    				// both the age and the date and write the age back into the field.
	    				SetWeanDate(mSowKey, value2, mParity);
	    			} else mDown = false;
	    		}
	    	});
	    	downButton2.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum2.requestFocus();
	    			if (!mDown) {
	    				value2 = setNumI(mNum2, value2, downrange2, uprange2, false);
	    				SetWeanDate(mSowKey, value2, mParity);
	    			} else mDown = false;
	    		}
	    	});
	    	mNum2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	    		@Override
	    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    			// Only the keyboard's Next action recalculates the wean date. Empty text is
	    			// skipped; parseInt throws on other non-integer text in mNum2.
	    			if (actionId == EditorInfo.IME_ACTION_NEXT) {
	    				String ageStr = mNum2.getText().toString();
	    				if (!TextUtils.isEmpty(ageStr)) {
	    					int weanAge = Integer.parseInt(ageStr);
	    					SetWeanDate(mSowKey, weanAge, mParity);
	    				}
	    			}
	    			// Returning false leaves the Next action to the default handling, so focus
	    			// still moves on after the recalculation.
	    			return false;
	    		}
	    	});
	    }
	    
	    // Fields 3 and 4, the litter ID and the optional death and foster fields are only bound
	    // for farrowing. The inner test repeats the condition used when mNum8 and mNum9 were
	    // bound.
	    if (mEventType == 6) {
	    	mNum3.setSelection(mNum3.getText().length());
	    	mNum4.setSelection(mNum4.getText().length());
	    	litterid.setSelection(litterid.getText().length());
	    	upButton3.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum3.requestFocus();
	    			if (!mDown) {
	    				value3 = setNumI(mNum3, value3, downrange3, uprange3, true);
	    			} else mDown = false;
	    		}
	    	});
	    	downButton3.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum3.requestFocus();
	    			if (!mDown) {
	    				value3 = setNumI(mNum3, value3, downrange3, uprange3, false);
	    			} else mDown = false;
	    		}
	    	});
	    	upButton4.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum4.requestFocus();
	    			if (!mDown) {
	    				value4 = setNumI(mNum4, value4, downrange4, uprange4, true);
	    			} else mDown = false;
	    		}
	    	});
	    	downButton4.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum4.requestFocus();
	    			if (!mDown) {
	    				value4 = setNumI(mNum4, value4, downrange4, uprange4, false);
	    			} else mDown = false;
	    		}
	    	});
	    	if (GWA.usePDFostInFar == -1 && mEventKey <= 0) {
	    		mNum8.setSelection(mNum8.getText().length());
	    		upButton8.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum8.requestFocus();
	    				if (!mDown) {
	    					// Piglet deaths step from 0 to maxTotalBorn. saveState only inserts a
	    					// death row when the count is above 0.
	    					value8 = setNumI(mNum8, value8, downrange8, uprange8, true);
	    				} else mDown = false;
	    			}
	    		});
	    		downButton8.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum8.requestFocus();
	    				if (!mDown) {
	    					value8 = setNumI(mNum8, value8, downrange8, uprange8, false);
	    				} else mDown = false;
	    			}
	    		});
	    		mNum9.setSelection(mNum9.getText().length());
	    		upButton9.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum9.requestFocus();
	    				if (!mDown) {
	    					// Foster steps wrap between -maxTotalBorn and +maxTotalBorn. A count
	    					// of 0 makes saveState skip the foster row.
	    					value9 = setNumI(mNum9, value9, downrange9, uprange9, true);
	    				} else mDown = false;
	    			}
	    		});
	    		downButton9.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum9.requestFocus();
	    				if (!mDown) {
	    					value9 = setNumI(mNum9, value9, downrange9, uprange9, false);
	    				} else mDown = false;
	    			}
	    		});
	    	}
	    }
	    
	    // Disease uses field 8 for follow-up days, stepping from 1 to 99.
	    if (mEventType == 13) {
	    	mNum8.setSelection(mNum8.getText().length());
	    	upButton8.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum8.requestFocus();
	    			if (!mDown) {
	    				value8 = setNumI(mNum8, value8, downrange8, uprange8, true);
	    			} else mDown = false;
	    		}
	    	});
	    	downButton8.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum8.requestFocus();
	    			if (!mDown) {
	    				value8 = setNumI(mNum8, value8, downrange8, uprange8, false);
	    			} else mDown = false;
	    		}
	    	});
	    }
	    
	    // Fields 5, 6 and 7 are bound for mating, farrowing, final wean, treatment and condition
	    // score. For treatment they hold weight, dose rate and dosage, and the steppers below
	    // recompute the linked value.
	    if (mEventType == 3 || mEventType == 6 || mEventType == 11
	    		|| mEventType == 14 || mEventType == 15) {
	    	mNum5.setSelection(mNum5.getText().length());
	    	mNum6.setSelection(mNum6.getText().length());
	    	mNum7.setSelection(mNum7.getText().length());
	    	upButton5.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum5.requestFocus();
	    			if (!mDown) {
	    				value5 = setNum(mNum5, value5, downrange5, uprange5, true);
	    				// For treatments, a weight change recomputes the dosage from the new
	    				// weight and the current dose rate.
	    				if (mEventType == 14) setDosage();
	    			} else mDown = false;
	    		}
	    	});
	    	downButton5.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum5.requestFocus();
	    			if (!mDown) {
	    				value5 = setNum(mNum5, value5, downrange5, uprange5, false);
	    				if (mEventType == 14) setDosage();
	    			} else mDown = false;
	    		}
	    	});
	    	if (mEventType != 14) {
	    		upButton6.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum6.requestFocus();
	    				if (!mDown) {
	    					value6 = setNum(mNum6, value6, downrange6, uprange6, true);
	    				} else mDown = false;
	    			}
	    		});
	    		downButton6.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum6.requestFocus();
	    				if (!mDown) {
	    					value6 = setNum(mNum6, value6, downrange6, uprange6, false);
	    				} else mDown = false;
	    			}
	    		});
	    	} else {
	    		// dose rate steps in tenths
	    		upButton6.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum6.requestFocus();
	    				if (!mDown) {
	    					value6 = setNum01(mNum6, value6, downrange6, uprange6, true, true);
	    					setDosage();
	    				} else mDown = false;
	    			}
	    		});
	    		downButton6.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum6.requestFocus();
	    				if (!mDown) {
	    					value6 = setNum01(mNum6, value6, downrange6, uprange6, false, true);
	    					setDosage();
	    				} else mDown = false;
	    			}
	    		});
	    	}
	    	upButton7.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum7.requestFocus();
	    			if (!mDown) {
	    				value7 = setNum(mNum7, value7, downrange7, uprange7, true);
	    				// For treatments, changing the dosage recomputes the dose rate as dosage ÷
	    				// weight when both are above zero.
	    				if (mEventType == 14) setDose();
	    			} else mDown = false;
	    		}
	    	});
	    	downButton7.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum7.requestFocus();
	    			if (!mDown) {
	    				value7 = setNum(mNum7, value7, downrange7, uprange7, false);
	    				if (mEventType == 14) setDose();
	    			} else mDown = false;
	    		}
	    	});
	    	// recalculate dosage or dose rate when a typed value changes
	    	if (mEventType == 14) {
	    		mNum5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				String s = mNum5.getText().toString().replace(',', '.');
	    				if (s.length() > 0) {
	    					value5 = Double.valueOf(s);
	    					if (value5 != old_value5) {
	    						setDosage();
	    						old_value5 = value5;
	    					}
	    				} else {
	    					// An emptied field counts as 0 without recomputing, so the other two
	    					// fields keep their previous values.
	    					value5 = 0.0;
	    					old_value5 = 0.0;
	    				}
	    			}
	    		});
	    		mNum6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				String s = mNum6.getText().toString().replace(',', '.');
	    				if (s.length() > 0) {
	    					value6 = Double.valueOf(s);
	    					if (value6 != old_value6) {
	    						setDosage();
	    						old_value6 = value6;
	    					}
	    				} else {
	    					value6 = 0.0;
	    					old_value6 = 0.0;
	    				}
	    			}
	    		});
	    		mNum7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				String s = mNum7.getText().toString().replace(',', '.');
	    				if (s.length() > 0) {
	    					value7 = Double.valueOf(s);
	    					if (value7 != old_value7) {
	    						setDose();
	    						old_value7 = value7;
	    					}
	    				} else {
	    					value7 = 0.0;
	    					old_value7 = 0.0;
	    				}
	    			}
	    		});
	    	}
	    }
	    
	    // The litter or wean weight field is bound for farrowing, litter weights, partial wean and
	    // final wean, which is the set tested here.
	    if (mEventType == 6 || (mEventType >= 9 && mEventType <= 11)) {
	    	mLwt.setSelection(mLwt.getText().length());
	    	upButtonLwt.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mLwt.requestFocus();
	    			if (!mDown) {
	    				// The step bounds come from the layout case, and uprangeLwt was fixed
	    				// there from the count field's upper bound. Typed weights are checked
	    				// against the entered count only in saveState.
	    				valueLwt = setNum(mLwt, valueLwt, downrangeLwt, uprangeLwt, true);
	    			} else mDown = false;
	    		}
	    	});
	    	downButtonLwt.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mLwt.requestFocus();
	    			if (!mDown) {
	    				valueLwt = setNum(mLwt, valueLwt, downrangeLwt, uprangeLwt, false);
	    			} else mDown = false;
	    		}
	    	});
	    	// multiply the entered weight by the number of pigs
	    	multiButton.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mLwt.requestFocus();
	    			if (!mDown) {
	    				int number;
	    				if (!TextUtils.isEmpty(mNum1.getText().toString())) {
	    					number = Integer.parseInt(mNum1.getText().toString());
	    				} else number = 0;
	    				
	    				double weight;
	    				if (!TextUtils.isEmpty(mLwt.getText().toString())) {
	    					weight = Double.valueOf(mLwt.getText().toString().replace(',', '.'));
	    				} else weight = 0.0;
	    				
	    				if (number >= 0 && weight > 0.0) {
	    					mLwt.setText(String.format("%.1f", (double) number * weight));
	    					mLwt.setSelection(mLwt.getText().length());
	    				}
	    			} else mDown = false;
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
     * Checks the form for the current event type and stores it. There is no return value: the
     * outcome is left in saved, and problems are reported through SowNewA crouton messages. Each
     * case either sets saved to 0 and breaks, or writes the event row. Only when saved ends above
     * 0 are the sow history and status written, so a rejected form changes nothing in the
     * database. It relies on the static widgets bound by the last onCreateView.
     */
    public static void saveState() {
        int intValue1 = 0;
        int intValue2 = 0;
        int intValue3 = 0;

        String parseStr;
        String textStr;
        String textStr1 = null;

        double doubleValue1 = 0;
        double doubleValue2;
        double doubleValue3;
        double doubleValue4;
        double maxWeight;

        GWA.StringInt sowEvent;
        GWA.StringInt staffEvent;
        GWA.StringInt locEvent;
        GWA.StringInt batchEvent;
        GWA.StringInt reasonEvent1;
        GWA.StringInt reasonEvent2;

        // Resources come from the activity stored in onCreate, because this method is static.
        res = fActivity.getResources();
        // mSowStatus stays 0 unless the event type sets a new status. The status update after the
        // switch uses 0 to mean no status change.
        int mMateType = 1, mSowStatus = 0, mSowLoc = 0, mSowBatch = 0, mSowNote = 0;
        long sMatingDate = 0;

        // Check event date is not before the entry date, except for location, disease, treatment and condition events
        eventDate = GWA.currentTime.normalize(false) / 1000;  //Get selected time as UTC
        // The four exempt types are location, disease, treatment and condition score. All other
        // types are rejected before any field is read when dated before GWA.EntryDate.
        if (eventDate < GWA.EntryDate && mEventType != 2 && mEventType != 13 && mEventType != 14 && mEventType != 15) {
            SowNewA.makeCrouton(R.string.e_event_date);
            saved = 0;
        } else {
            // Get common values
            textStr1 = mComment.getText().toString();
            String mComment1 = null;
            // Throws NumberFormatException if the parity text is not an integer. The value is the
            // parity written with history and status, and a new farrowing increments it.
            int BornNum = Integer.parseInt(mParity);
            // Captured before the switch because the farrowing and nursing branches reset
            // SowListA.FarrowKey to 0. Pig deaths, fosters, litter weights and weans are linked to
            // this key.
            long sowFarrowKey = SowListA.FarrowKey;

            // Increment key if new
            if (mEventKey <= 0) {
                // For a new event, currentkey is set one above DbAdapter.eventkey before any
                // insert. After the switch, its value goes to updateSowStatus as the event key,
                // and for matings, farrowings, final weans and TBCs as the key kept in the sow
                // status.
                DbAdapter.currentkey = DbAdapter.eventkey + 1;
            }

            switch ((int) mEventType) {
                case 2:  //  Change Location
                    sowEvent = GWA.l_locs.get(mSpin1.getSelectedItemPosition());
                    mSowLoc = sowEvent.getCodeKey();
                    // Validate input
                    if (mSowLoc > 0) {
                        mComment1 = "Loc: " + sowEvent.getSpinnerText();
                        if (textStr1 != null && textStr1.length() > 0) {
                            mComment1 += " | Comment: " + textStr1;
                        }
                        // Save to database
                        if (mEventKey > 0) {
                            saved = GWA.mDbHelper.updateLocation(mEventKey, mSowLoc);
                            DbAdapter.currentkey = mEventKey;
                        } else {
                            // Only a new event turns the spinner choice into the default for the
                            // next new location change.
                            GWA.def_locs = GWA.new_locs;
                            saved = GWA.mDbHelper.insertLocation(mSowLoc);
                        }
                        // Check successful
                        if (saved < 1) {
                            SowNewA.makeCrouton(R.string.not_saved);
                        }
                    } else {
                        SowNewA.makeCrouton(R.string.e_location_none);
                        saved = 0;
                    }
                    break;
                case 3:  // Mating
                    // Default numbers etc
                    mMateNum = 1;
                    mServParity = -1;
                    mMateType = 1;

                    // Get stored serving submitted parity
                    if (mEventKey == 0) {
                        long sowServKey = GWA.mDbHelper.getServKey(mSowKey);
                        if (sowServKey > 0) {
                            sMatingDate = GWA.mDbHelper.GetServDate(sowServKey);
                            if (mServParity == Integer.parseInt(mParity) && sMatingDate > 0) {   // Same parity
                                // The day count is the seconds difference divided by 86400,
                                // truncated. For example, with servLength 21, a previous mating 25
                                // days earlier gives mMateType 2, and one 10 days earlier gives
                                // mMateNum 2.
                                if (Math.round(((eventDate - sMatingDate) / 86400L)) > GWA.servLength) {  // Same Parity and > minimum cycle length
                                    mMateType = 2;
                                } else {
                                    mMateNum = 2;
                                }
                            }
                        }
                    }
                    // Calculate Due Date
                    // If this is a second mating then set due date etc to zero
                    if (mMateNum == 1) {
                        // Event date and due date are in seconds here. For example, with avgGest
                        // 115 the due date is eventDate + 9,936,000.
                        dueDate = eventDate + GWA.avgGest * 86400;    //  Calc due date = serv date + av gestation
                        GWA.dueDateTime.set(dueDate * 1000);  // dueDate is UTC so convert for Time
                        xDueDate = GWA.dueDateTime.format("%d/%m/%Y");
                        // dueDateTime is reused to format the mate group from the event date. The
                        // due date itself is only kept in seconds in dueDate and as text in
                        // xDueDate.
                        GWA.dueDateTime.set(eventDate * 1000);
                        mateGroup = GWA.dueDateTime.format("%y-%V");
                    } else {
                        dueDate = 0;
                        mateGroup = "";
                        xDueDate = "";
                    }

                    // Spinner 1: Get string and int for selected item
                    sowEvent = GWA.l_servtype.get(mSpin1.getSelectedItemPosition());
                    int mServType = sowEvent.getCodeKey();

                    // Spinner 2 - Staff
                    staffEvent = GWA.l_staff.get(mSpin2.getSelectedItemPosition());
                    int mEventStaff = staffEvent.getCodeKey();

                    // Spinner 3 - Event Location
                    locEvent = GWA.l_locs.get(mSpin3.getSelectedItemPosition());
                    mSowLoc = locEvent.getCodeKey();

                    // Spinner 4 - Event Group
                    batchEvent = GWA.l_batch.get(mSpin4.getSelectedItemPosition());
                    mSowBatch = batchEvent.getCodeKey();

                    // Spinner 5
                    mSowNote = GWA.l_note.get(mSpin5.getSelectedItemPosition()).getCodeKey();

                    // Heat type for history
                    switch (mServType) {
                        case 201:
                            textStr = "N: | ";
                            break;
                        case 202:
                            textStr = "AI: | ";
                            break;
                        case 203:
                            textStr = "BI: | ";
                            break;
                        case 204:
                            textStr = "BO: | ";
                            break;
                        case 205:
                            textStr = "E: | ";
                            break;
                        case 206:
                            textStr = "V: | ";
                            break;
                        case 207:
                            textStr = "D: | ";
                            break;
                        case 208:
                            textStr = "PCAI: | ";
                            break;
                        default:
                            textStr = "AI: | ";
                            break;
                    }
                    // Boar
                    if (!txtBoarKey.equals("0")) {
                        boarID = txtBoarID.getText().toString();
                        boarAltID = txtAltID.getText().toString();
                        mComment1 = textStr + boarID;
                        if (boarAltID != null && boarAltID.length() > 0) {
                            mComment1 += " | " + boarAltID;
                        }
                        // Remembering the boar and the service type position lets onCreateView
                        // prefill the next new mating with them.
                        SowListA.lastBoarKey = txtBoarKey;
                        SowListA.lastBoarID = boarID;
                        SowListA.lastAltID = boarAltID;
                        SowListA.lastServiceType = mSpin1.getSelectedItemPosition();
                    } else {
                        mComment1 = textStr + "Unknown";
                        boarID = "";
                        boarAltID = "";
                    }
                    // Staff
                    if (mEventStaff > 0) {
                        mComment1 += " | Staff: " + staffEvent.getSpinnerText();
                    }
                    // Due Date
                    if (!xDueDate.equals("")) {
                        mComment1 += " | Due:" + xDueDate + " | Group:" + mateGroup;
                    }

                    // Time of service
                    // Edit Text 1 - Hour of mating
                    long eventTime = 0;
                    textStr = mNum1.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        // An hour above 24 is replaced by the current local hour, both in the
                        // field and in the comment text.
                        if (intValue1 > 24) {
                            xHour = new Time(Time.getCurrentTimezone());
                            xHour.setToNow();
                            intValue1 = xHour.hour;
                            mNum1.setText(intValue1 + "");
                            textStr = mNum1.getText().toString();
                        }
                        xHour = new Time("UTC");
                        xHour.set(0, 0, intValue1, 1, 0, 1970);
                        // The hour becomes seconds after midnight on day one of the UTC epoch. For
                        // example, hour 7 gives 25,200, and 24 gives 86,400.
                        eventTime = xHour.toMillis(true) / 1000;
                        mComment1 += " | Time:" + textStr + ":00";
                    }

                    // Location
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    // Batch
                    if (mSowBatch > 0) {
                        mComment1 += " | Batch: " + batchEvent.getSpinnerText();
                    }
                    // AI Score
                    // Edit Text 2 number
                    intValue1 = 0;
                    textStr = mNum2.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                    }
                    if ((intValue1 < GWA.minAIScore) || intValue1 > GWA.maxAIScore) {
                        if (intValue1 > 0) {
                            cs = String.format(res.getString(R.string.e_AI_score), Double.toString(GWA.minAIScore), Double.toString(GWA.maxAIScore));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    } else {  // Value OK
                        if (intValue1 > 0) {
                            mComment1 += " | AI Score: " + textStr;
                        }
                    }
                    // End AI Score

                    // Start PCAI fields
                    // Edit Text 5 - PCAI 1
                    doubleValue1 = 0.0;
                    parseStr = mNum5.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue1 = Double.valueOf(parseStr);
                    }
                    // A sow score of 0 means not entered. Other scores must lie between
                    // GWA.minScore and GWA.maxScore.
                    if ((doubleValue1 != 0.0) && ((doubleValue1 < GWA.minScore) || (doubleValue1 > GWA.maxScore))) {
                        cs = String.format(res.getString(R.string.e_sow_score), Double.toString(GWA.minScore), Double.toString(GWA.maxScore));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // Edit Text 6  Weight of animal at mating
                    doubleValue2 = 0.0;
                    parseStr = mNum6.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue2 = Double.valueOf(parseStr);
                    }
                    // Weight and backfat are only checked against their maximums, so 0 and empty
                    // are accepted.
                    if (doubleValue2 > GWA.maxWeight) {
                        cs = String.format(res.getString(R.string.e_sow_weight), Double.toString(GWA.maxWeight));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }

                    // Edit Text7 Backfat
                    doubleValue3 = 0.0;
                    parseStr = mNum7.getText().toString();
                    parseStr = parseStr.replace(',', '.');
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue3 = Double.valueOf(parseStr);
                    }
                    if (doubleValue3 > GWA.maxBackfat) {
                        cs = String.format(res.getString(R.string.e_sow_backfat), Double.toString(GWA.maxBackfat));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // End PCAI

                    // Complete comment
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    long boarKey = Long.parseLong(txtBoarKey);
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateMating(mEventKey, boarKey, eventTime, intValue1, doubleValue1, doubleValue2, doubleValue3,
                                mServType, mEventStaff, mSowLoc, mSowBatch, mSowNote, dueDate, boarID, boarAltID, mateGroup, mMateType, mMateNum);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        // The staff, location and batch defaults only change after a new mating,
                        // and before the insert, so they change even if the insert fails.
                        GWA.def_staff = GWA.new_staff;
                        GWA.def_locs = GWA.new_locs;
                        GWA.def_batch = GWA.new_batch;
                        saved = GWA.mDbHelper.insertMating(boarKey, eventTime, intValue1, doubleValue1, doubleValue2, doubleValue3,
                                mServType, mEventStaff, mSowLoc, mSowBatch, mSowNote, dueDate, boarID, boarAltID, mateGroup, mMateType, mMateNum);
                        if(mServType >= 204 && mServType != 205)  // Status only updated for service types below 204 and for 205
                            mSowStatus = 0;
                        else
                            mSowStatus = 5;
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 4:  // Pregnancy Check
                    // Spinner 1: Get string and int for selected item
                    sowEvent = GWA.l_pregcheck.get(mSpin1.getSelectedItemPosition());
                    int result = sowEvent.getCodeKey();
                    // The result must suit the sow's current status, which ValidatePregStatus
                    // decides. Each listed result key maps to a new status key, and a valid result
                    // not listed leaves mSowStatus at 0, so the status is not changed.
                    if (SowListA.ValidatePregStatus(result)) {
                        switch (result) {
                            case 211:
                                mSowStatus = 3;
                                break;
                            case 212:
                                mSowStatus = 7;
                                break;
                            case 213:
                                mSowStatus = 10;
                                break;
                            case 214:
                                mSowStatus = 9;
                                break;
                            case 215:
                                mSowStatus = 8;
                                break;
                            case 216:
                                mSowStatus = 4;
                                break;
                            case 217:
                                mSowStatus = 6;
                                break;
                        }
                    } else {
                        // Invalid result for sow status
                        String statusName = SowListA.GetStatusName();
                        cs = String.format(res.getString(R.string.e_sow_status), sowEvent.getSpinnerText(), statusName);
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        // This break is outside the inner switch, so it ends the pregnancy-check
                        // case and nothing is written.
                        break;
                    }
                    // Spinner 2
                    staffEvent = GWA.l_staff.get(mSpin2.getSelectedItemPosition());
                    mEventStaff = staffEvent.getCodeKey();
                    // Spinner 3
                    locEvent = GWA.l_locs.get(mSpin3.getSelectedItemPosition());
                    mSowLoc = locEvent.getCodeKey();
                    // Spinner 4
                    batchEvent = GWA.l_batch.get(mSpin4.getSelectedItemPosition());
                    mSowBatch = batchEvent.getCodeKey();
                    // Complete comment
                    mComment1 = "Result: " + sowEvent.getSpinnerText();
                    if (mEventStaff > 0) {
                        mComment1 += " | Staff: " + staffEvent.getSpinnerText();
                    }
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    if (mSowBatch > 0) {
                        mComment1 += " | Batch: " + batchEvent.getSpinnerText();
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Editing a pregnancy check still carries the mapped status, so after a
                    // successful update updateSowStatus is called with it as well.
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updatePregCheck(mEventKey, result, mEventStaff, mSowLoc, mSowBatch);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_staff = GWA.new_staff;
                        GWA.def_locs = GWA.new_locs;
                        GWA.def_batch = GWA.new_batch;
                        saved = GWA.mDbHelper.insertPregCheck(result, mEventStaff, mSowLoc, mSowBatch);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 5: // Abort

                    // Complete comment
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 = "Comment: " + textStr1;
                    } else {
                        mComment1 = "";
                    }

                    if (mEventKey > 0) {
                        // An edited abort leaves the status unchanged. A new abort sets status 11.
                        mSowStatus = 0;
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        mSowStatus = 11;
                    }
                    long mServKey = GWA.mDbHelper.getServKey(mSowKey);
                    if (mServKey > 0) {
                        sMatingDate = GWA.mDbHelper.GetServDate(mServKey);
                    }
                    if (sMatingDate > 0) {

                        // For example, a mating 70 days before the abort with maxDaysMateToAbort
                        // 60 is rejected, and the message gives the last allowed date, mating date
                        // plus 60 days.
                        int nDays = Math.round((eventDate - sMatingDate) / 86400L);

                        // Check sow was bred recently
                        if (nDays > GWA.maxDaysMateToAbort) {
                            GWA.dueDateTime.set((sMatingDate + (GWA.maxDaysMateToAbort * 86400)) * 1000);
                            String mDate = GWA.dueDateTime.format("%d %B %Y");
                            cs = String.format(res.getString(R.string.e_abort_date), Integer.toString(nDays), Integer.toString(GWA.maxDaysMateToAbort), mDate);
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                        } else {
                            // The abort has no row of its own in this switch. saved = 1 lets the
                            // history and status code after the switch record it.
                            saved = 1; // Positive integer default
                        }
                        break;
                    }
                    // No mating date found: continue with the farrowing checks below
                case 6:  // Farrowing
                    // Editing a farrowing looks at the previous parity, because the parity was
                    // already incremented when the farrowing was first saved.
                    String lastParity = mEventKey > 0 ? String.valueOf(BornNum - 1) : mParity;
                    if (!estimatedMating) {
                        long farServKey = GWA.mDbHelper.getServKey(mSowKey);
                        if (farServKey > 0) {
                            sMatingDate = GWA.mDbHelper.GetServDate(farServKey);
                            SowListA.MateKey = farServKey;
                        }
                        if (sMatingDate > 0) {
                            gestLength = Math.round((eventDate - sMatingDate) / 86400L);
                            // A gestation shorter than GWA.minDaysFarrow days is rejected. The
                            // message gives the earliest and latest farrowing dates, at
                            // minDaysFarrow and maxDaysFarrow days after the mating.
                            if (gestLength < GWA.minDaysFarrow) {
                                GWA.dueDateTime.set((GWA.minDaysFarrow * 86400 + sMatingDate) * 1000L);
                                String minDate = GWA.dueDateTime.format("%d %B %Y");
                                GWA.dueDateTime.set((sMatingDate + GWA.maxDaysFarrow * 86400) * 1000L);
                                String maxDate = GWA.dueDateTime.format("%d %B %Y");
                                cs = String.format(res.getString(R.string.e_farrow_date), Integer.toString(gestLength),
                                        Integer.toString(GWA.minDaysFarrow), minDate, maxDate);
                                SowNewA.makeCroutonStr(cs, 0);
                                saved = 0;
                                break;
                            }
                            // A gestation longer than GWA.maxDaysFarrow opens a dialog offering a
                            // mating estimated GWA.avgGest days before the farrowing, and saving
                            // stops. A later call with estimatedMating set takes the
                            // estimated-mating branch below.
                            if (gestLength > GWA.maxDaysFarrow) {
                                // Gestation too long, offer an estimated mating date instead
                                Time time = new Time("UTC");
                                time.set((eventDate - GWA.avgGest * 86400) * 1000L);
                                String estDate = time.format("%d %B %Y");
                                int oldGest = gestLength;
                                gestLength = GWA.avgGest;
                                if (!estimatedMating) {
                                    EstMatingDialogF.newInstance(oldGest, estDate, 0)
                                            .show(fActivity.getFragmentManager(), "dialog");
                                    saved = 0;
                                    break;
                                }
                            }
                        } else if (!contains(status = new int[]{2, 4, 6}, SowListA.SowStatusKey)) {
                            SowNewA.makeCrouton(R.string.e_mating_event);
                            saved = 0;
                            break;
                        } else {
                            long lastDate;
                            // Status 2 counts the gestation from the herd entry date. Statuses 4
                            // and 6 count it from the last event of type 4 in the parity.
                            if (SowListA.SowStatusKey == 2) {
                                lastDate = GWA.EntryDate;
                            } else {
                                lastDate = GWA.mDbHelper.GetLastEventDate(mSowKey, lastParity, "4");
                            }
                            gestLength = Math.round((eventDate - lastDate) / 86400L);
                            if (gestLength < GWA.minDaysFarrow) {
                                int statusKey = SowListA.SowStatusKey;
                                // The status name shown in the message comes from this nested
                                // conditional: 2 gives "Herd Entry", 4 "Skip Heat", 6 "Not On
                                // Heat".
                                String statusStr = statusKey != 2
                                        ? statusKey != 4 ? statusKey != 6 ? "" : "Not On Heat"
                                        : "Skip Heat" : "Herd Entry";
                                cs = String.format(res.getString(R.string.e_farrow_event), Integer.valueOf(gestLength),
                                        statusStr, Integer.toString(GWA.minDaysFarrow));
                                SowNewA.makeCroutonStr(cs, 0);
                                saved = 0;
                                break;
                            }
                            Time time = new Time("UTC");
                            // If the interval fits within an average gestation, the estimated
                            // mating is put on the last event date. Otherwise it is put
                            // GWA.avgGest days before the farrowing, and gestLength is cut to
                            // match.
                            if (gestLength <= GWA.avgGest) {
                                time.set(lastDate * 1000L);
                            } else {
                                gestLength = GWA.avgGest;
                                time.set((eventDate - GWA.avgGest * 86400) * 1000L);
                            }
                            String estDate = time.format("%d %B %Y");
                            if (!estimatedMating) {
                                EstMatingDialogF.newInstance(gestLength, estDate, 1)
                                        .show(fActivity.getFragmentManager(), "dialog");
                                saved = 0;
                                break;
                            }
                        }
                    } else {
                        // Record an estimated mating before the farrowing
                        mMateNum = 1;
                        long estServKey = GWA.mDbHelper.getServKey(mSowKey);
                        mMateType = 1;
                        if (estServKey > 0) {
                            long servDate = GWA.mDbHelper.GetServDate(estServKey);
                            if (mServParity == Integer.parseInt(mParity) && servDate > 0) {
                                mMateType = 2;
                            }
                        }
                        dueDate = eventDate - gestLength * 86400;
                        GWA.dueDateTime.set(eventDate * 1000L);
                        xDueDate = GWA.dueDateTime.format("%d/%m/%Y");
                        GWA.dueDateTime.set(dueDate * 1000L);
                        mateGroup = GWA.dueDateTime.format("%y-%V");
                        mComment1 = "E: | Unknown | Due:" + xDueDate + " | Group:" + mateGroup;
                        // The due date argument is the farrowing date. The dueDate variable holds
                        // the estimated mating date, which the history row below uses as its date.
                        saved = GWA.mDbHelper.insertMating(0L, 0L, 0, 0.0, 0.0, 0.0, 205, 0, 0,
                                0, 0, eventDate, "", "", "", mMateType, mMateNum);
                        saved = GWA.mDbHelper.insertSowHistory(sowKey, 3, BornNum, dueDate, "", mComment1);
                        // The mating key is taken from currentkey after the mating insert.
                        // currentkey is then reset one above eventkey so that the farrowing
                        // written next gets its own key.
                        SowListA.MateKey = DbAdapter.currentkey;
                        DbAdapter.currentkey = DbAdapter.eventkey + 1;
                        estimatedMating = false;
                    }

                    // Spinner 1 - Location
                    locEvent = GWA.l_locs.get(mSpin1.getSelectedItemPosition());
                    mSowLoc = locEvent.getCodeKey();
                    // Spinner 2 - Batch
                    batchEvent = GWA.l_batch.get(mSpin2.getSelectedItemPosition());
                    mSowBatch = batchEvent.getCodeKey();
                    // Spinner 3 - Farrow type
                    sowEvent = GWA.l_farrowtype.get(mSpin3.getSelectedItemPosition());
                    int farrowType = sowEvent.getCodeKey();
                    // Spinner 4 - Assisted
                    int assisted = GWA.l_assisted.get(mSpin4.getSelectedItemPosition()).getCodeKey();
                    // Spinner 5 - Note
                    mSowNote = GWA.l_note.get(mSpin5.getSelectedItemPosition()).getCodeKey();

                    // Edit Text 1 - born alive
                    textStr = mNum1.getText().toString();
                    // Born alive is required. Empty born dead, mummified and males are written
                    // back as 0 and stored as 0.
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                    } else {
                        SowNewA.makeCrouton(R.string.e_born_alive);
                        saved = 0;
                        break;
                    }
                    // Edit Text 2 - born dead
                    String deadStr = mNum2.getText().toString();
                    if (deadStr != null && deadStr.length() > 0) {
                        intValue2 = Integer.parseInt(deadStr);
                    } else {
                        mNum2.setText("0");
                        intValue2 = 0;
                    }
                    // Edit Text 3 - mummified
                    String mumStr = mNum3.getText().toString();
                    if (mumStr != null && mumStr.length() > 0) {
                        intValue3 = Integer.parseInt(mumStr);
                    } else {
                        mNum3.setText("0");
                        intValue3 = 0;
                    }
                    // The sum is checked for negatives too, because typed text can parse to a
                    // negative number.
                    int totalBorn = intValue1 + intValue2 + intValue3;
                    if (totalBorn < 0 || totalBorn > GWA.maxTotalBorn) {
                        cs = String.format(res.getString(R.string.e_tot_no_born), Integer.toString(GWA.maxTotalBorn));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // Complete comment
                    mComment1 = "Live: " + textStr;
                    if (intValue2 > 0) {
                        mComment1 += " | Dead: " + deadStr;
                    }
                    if (intValue3 > 0) {
                        mComment1 += " | Mum: " + mumStr;
                    }
                    // Edit Text 4 - males
                    String maleStr = mNum4.getText().toString();
                    int intValue4;
                    if (maleStr != null && maleStr.length() > 0) {
                        intValue4 = Integer.parseInt(maleStr);
                    } else {
                        mNum4.setText("0");
                        intValue4 = 0;
                    }
                    if (intValue4 > 0) {
                        if (intValue4 > GWA.maxTotalBorn) {
                            cs = String.format(res.getString(R.string.e_tot_no_males), Integer.toString(GWA.maxTotalBorn));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                        // Males are a subset of the born-alive count, so a count above it is
                        // rejected.
                        if (intValue4 > intValue1) {
                            SowNewA.makeCrouton(R.string.e_number_males);
                            saved = 0;
                            break;
                        }
                        mComment1 += " | Males: " + maleStr;
                    }
                    if (assisted == 1) {
                        mComment1 += " | Assisted";
                    }
                    if (farrowType != 41) {
                        mComment1 += " | " + sowEvent.getSpinnerText();
                    }

                    // Edit Text 5 - score
                    doubleValue1 = 0.0;
                    parseStr = mNum5.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue1 = Double.valueOf(parseStr);
                    }
                    if ((doubleValue1 != 0.0) && ((doubleValue1 < GWA.minScore) || (doubleValue1 > GWA.maxScore))) {
                        cs = String.format(res.getString(R.string.e_sow_score), Double.toString(GWA.minScore), Double.toString(GWA.maxScore));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // Edit Text 6 - weight
                    doubleValue2 = 0.0;
                    parseStr = mNum6.getText().toString();
                    parseStr = parseStr.replace(',', '.');
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue2 = Double.valueOf(parseStr);
                    }
                    if (doubleValue2 > GWA.maxWeight) {
                        cs = String.format(res.getString(R.string.e_sow_weight), Double.toString(GWA.maxWeight));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // Edit Text 7 - backfat
                    doubleValue3 = 0.0;
                    parseStr = mNum7.getText().toString();
                    parseStr = parseStr.replace(',', '.');
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue3 = Double.valueOf(parseStr);
                    }
                    if (doubleValue3 > GWA.maxBackfat) {
                        cs = String.format(res.getString(R.string.e_sow_backfat), Double.toString(GWA.maxBackfat));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // Litter weight
                    doubleValue4 = 0.0;
                    textStr = mLwt.getText().toString();
                    textStr = textStr.replace(',', '.');
                    if (textStr != null && textStr.length() > 0) {
                        doubleValue4 = Double.valueOf(textStr);
                    } else {  // Set default to 0
                        doubleValue4 = 0.0;
                        mLwt.setText("" + doubleValue4);
                    }
                    // The allowed litter weight follows the born-alive count. For example, 12 born
                    // alive with maxBirthWeight 2.0 allows up to 24.0, so 25 is rejected, and with
                    // 0 born alive any positive weight is rejected.
                    maxWeight = intValue1 * GWA.maxBirthWeight;
                    if (doubleValue4 > 0.0) {
                        if (!(doubleValue4 <= maxWeight)) {
                            cs = String.format(res.getString(R.string.e_litter_weight), Double.toString(maxWeight));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                        mComment1 += " | Wt: " + doubleValue4;
                        if (intValue1 > 0) {
                            // The average is appended as an unrounded double, such as
                            // 1.4166666666666667 for 17.0 over 12.
                            mComment1 += " | Av: " + doubleValue4 / intValue1;
                        }
                    }
                    String litterStr = litterid.getText().toString();
                    if (litterStr != null && litterStr.length() > 0) {
                        mComment1 += " | ID: " + litterStr;
                    }
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    if (mSowBatch > 0) {
                        mComment1 += " | Batch: " + batchEvent.getSpinnerText();
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateFarrow(mEventKey, intValue1, intValue2, intValue3, intValue4,
                                doubleValue1, doubleValue2, doubleValue3, doubleValue4, mSowLoc, mSowBatch, farrowType,
                                assisted, mSowNote, litterStr);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        // A new farrowing starts the next parity. The raised BornNum goes into the
                        // piglet death and foster history below, and into the farrowing's history
                        // and status.
                        BornNum++;
                        if (GWA.usePDFostInFar == -1) {
                            // Pig deaths and fosters entered with the farrowing are linked to the new farrowing key
                            long currentkey = DbAdapter.currentkey;
                            String pdStr = mNum8.getText().toString();
                            if (pdStr != null && pdStr.length() > 0) {
                                int pdNum = Integer.parseInt(pdStr);
                                // A death count outside 1 to maxTotalBorn is skipped without a
                                // message, while the farrowing is still saved.
                                if (pdNum > 0 && pdNum <= GWA.maxTotalBorn) {
                                    DbAdapter.currentkey += 1;
                                    sowEvent = GWA.l_pigdeath.get(mSpin6.getSelectedItemPosition());
                                    int pdReason = sowEvent.getCodeKey();
                                    String pdComment = "No: " + pdStr + " | Reason: " + sowEvent.getSpinnerText();
                                    GWA.def_pigdeath = GWA.new_pigdeath;
                                    GWA.mDbHelper.insertPigDeath(pdNum, pdReason, currentkey);
                                    GWA.mDbHelper.insertSowHistory(sowKey, 7, BornNum, eventDate, "", pdComment);
                                }
                            }
                            String fostStr = mNum9.getText().toString();
                            if (fostStr != null && fostStr.length() > 0) {
                                int fostNum = Integer.parseInt(fostStr);
                                // A foster count of 0, or one outside ±maxTotalBorn, is skipped
                                // the same way.
                                if (fostNum != 0 && fostNum >= -GWA.maxTotalBorn && fostNum <= GWA.maxTotalBorn) {
                                    DbAdapter.currentkey += 1;
                                    sowEvent = GWA.l_foster.get(mSpin7.getSelectedItemPosition());
                                    int fostReason = sowEvent.getCodeKey();
                                    String fostComment = "No: " + fostStr + " | Reason: " + sowEvent.getSpinnerText();
                                    GWA.def_foster = GWA.new_foster;
                                    GWA.mDbHelper.insertFoster(fostNum, fostReason, currentkey);
                                    GWA.mDbHelper.insertSowHistory(sowKey, 8, BornNum, eventDate, "", fostComment);
                                }
                            }
                            DbAdapter.currentkey = currentkey;
                        }
                        GWA.def_locs = GWA.new_locs;
                        GWA.def_batch = GWA.new_batch;
                        saved = GWA.mDbHelper.insertFarrow(intValue1, intValue2, intValue3, intValue4, doubleValue1,
                                doubleValue2, doubleValue3, doubleValue4, mSowLoc, mSowBatch, farrowType, assisted,
                                mSowNote, litterStr);
                        // Clearing the farrowing key here means later checks in this file fetch
                        // the farrow date instead, until the key is set again.
                        SowListA.FarrowKey = 0;
                        mSowStatus = 12;
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 7: // Pig Death
                    // Validate event date is after pre-farrows
                    if (eventDate < SowListA.FarrowDate) {
                        SowNewA.makeCrouton(R.string.e_prefarrow_date);
                        saved = 0;
                        break;
                    }
                    // Spinner 1:
                    sowEvent = GWA.l_pigdeath.get(mSpin1.getSelectedItemPosition());
                    int mAbtReason = sowEvent.getCodeKey();
                    // Edit Text 1
                    textStr = mNum1.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        if (intValue1 < 1 || intValue1 > GWA.maxTotalBorn) {
                            cs = String.format(res.getString(R.string.e_no_died), Integer.toString(GWA.maxTotalBorn));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    } else {
                        SowNewA.makeCrouton(R.string.e_number_died);
                        saved = 0;
                        break;
                    }
                    // Complete comment
                    mComment1 = "Died: " + textStr + " | Reason: " + sowEvent.getSpinnerText();
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updatePigDeath(mEventKey, intValue1, mAbtReason);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_pigdeath = GWA.new_pigdeath;
                        // New pig deaths are linked to the farrowing key taken before the switch.
                        saved = GWA.mDbHelper.insertPigDeath(intValue1, mAbtReason, sowFarrowKey);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 8: // Foster
                    // Validate event date is after pre-farrows
                    if (eventDate < SowListA.FarrowDate) {
                        SowNewA.makeCrouton(R.string.e_prefarrow_date);
                        saved = 0;
                        break;
                    }
                    // Spinner 1:
                    sowEvent = GWA.l_foster.get(mSpin1.getSelectedItemPosition());
                    int mFostReason = sowEvent.getCodeKey();
                    // Edit Text 1
                    textStr = mNum1.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        // Zero is rejected separately because it is neither fostering on nor off.
                        // The sign chooses the ON or OFF label in the history comment.
                        if (intValue1 != 0) {
                            if (intValue1 < -GWA.maxTotalBorn || intValue1 > GWA.maxTotalBorn) {
                                cs = String.format(res.getString(R.string.e_no_fostered), Integer.toString(-GWA.maxTotalBorn), Integer.toString(GWA.maxTotalBorn));
                                SowNewA.makeCroutonStr(cs, 0);
                                saved = 0;
                                break;
                            }
                        } else {
                            SowNewA.makeCrouton(R.string.e_number_foster_0);
                            saved = 0;
                            break;
                        }
                    } else {
                        SowNewA.makeCrouton(R.string.e_number_foster);
                        saved = 0;
                        break;
                    }
                    // Complete comment
                    if (intValue1 > 0) {
                        // The count keeps its sign: 3 is written as "ON: +3" and -2 as "OFF: -2".
                        mComment1 = "ON: +" + textStr;
                    } else {
                        mComment1 = "OFF: " + textStr;
                    }
                    mComment1 += " | Reason: " + sowEvent.getSpinnerText();
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateFoster(mEventKey, intValue1, mFostReason);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_foster = GWA.new_foster;
                        saved = GWA.mDbHelper.insertFoster(intValue1, mFostReason, sowFarrowKey);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 9: // Litter Weights
                    // Validate event date is after pre-farrows
                    if (eventDate < SowListA.FarrowDate) {
                        SowNewA.makeCrouton(R.string.e_prefarrow_date);
                        saved = 0;
                        break;
                    }
                    // Spinner 1 Not required
                    // Edit Text 1
                    textStr = mNum1.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        if (intValue1 < 1 || intValue1 > GWA.maxTotalBorn) {
                            cs = String.format(res.getString(R.string.e_no_weighed), Integer.toString(GWA.maxTotalBorn));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    } else {
                        SowNewA.makeCrouton(R.string.e_number_weighed);
                        saved = 0;
                        break;
                    }
                    // Complete comment
                    mComment1 = "Weighed: " + textStr;

                    // Check that weight is within limits
                    doubleValue1 = 0;
                    textStr = mLwt.getText().toString();
                    textStr = textStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (textStr != null && textStr.length() > 0) {
                        doubleValue1 = Double.valueOf(textStr);
                    } else {
                        doubleValue1 = 0.0;
                        SowNewA.makeCrouton(R.string.e_missing_lit_weight);
                        saved = 0;
                        break;
                    }
                    // Calculate 'ok' limits
                    maxWeight = intValue1 * GWA.maxWeanWeight;

                    // The litter weight must be at least 0.1 and at most the number weighed times
                    // maxWeanWeight. For example, 10 weighed with maxWeanWeight 8.0 allows up to
                    // 80.0.
                    if (doubleValue1 < 0.1 || doubleValue1 > maxWeight) {
                        cs = String.format(res.getString(R.string.e_litter_weight2), Double.toString(maxWeight));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // Weight OK so add to comment
                    mComment1 += " | Total Weight: " + doubleValue1;
                    if (intValue1 > 0) {
                        mComment1 += " | Av: " + doubleValue1 / intValue1;
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateLitWgt(mEventKey, intValue1, doubleValue1);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_foster = GWA.new_foster;
                        saved = GWA.mDbHelper.insertLitWgt(intValue1, doubleValue1, sowFarrowKey);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 10:  // Weaning
                    // Use the edited wean date as event date
                    if (WeanDateEdit) {
                        eventDate = weanDate;
                        GWA.currentTime.set(eventDate * 1000L);
                        WeanDateEdit = false;
                    }

                    // Spinner 1
                    sowEvent = GWA.l_locs.get(mSpin1.getSelectedItemPosition());
                    mSowLoc = sowEvent.getCodeKey();
                    // Edit Text 1
                    textStr = mNum1.getText().toString();
                    intValue1 = 0;
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        if (intValue1 < 1 || intValue1 > GWA.maxTotalBorn) {
                            cs = String.format(res.getString(R.string.e_no_weaned), 1, Integer.toString(GWA.maxTotalBorn));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    } else {
                        SowNewA.makeCrouton(R.string.e_missing_weaned);
                        saved = 0;
                        break;
                    }
                    // Complete comment
                    mComment1 = "Weaned: " + textStr;

                    // Edit text 2, wean age
                    intValue2 = 0;
                    textStr = mNum2.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue2 = Integer.parseInt(textStr);
                        if (intValue2 > GWA.maxWeanAge) {
                            cs = String.format(res.getString(R.string.e_wean_age), Integer.toString(GWA.maxWeanAge));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                        // The stored age is always recomputed from weanDate, the farrow date and
                        // nurseAge, and a different typed age is replaced. For example, 21 days
                        // since farrowing with nurseAge 0 stores 21 even if 25 was typed.
                        int mWeanAge = Math.round((weanDate - SowListA.FarrowDate) / 86400L) + nurseAge;
                        if (intValue2 != mWeanAge) {
                            textStr = String.valueOf(mWeanAge);
                            intValue2 = mWeanAge;
                        }
                        mComment1 += " | Age: " + textStr;
                    } else { // record wean age of 0 when missing
                        intValue2 = 0;
                        mNum2.setText("0");
                    }

                    // Edit Text 3, calculate wean weight
                    doubleValue1 = 0.0;
                    textStr = mLwt.getText().toString();
                    textStr = textStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (textStr != null && textStr.length() > 0) {
                        doubleValue1 = Double.valueOf(textStr);
                    } else {  // Set default to 0
                        doubleValue1 = 0.0;
                        mLwt.setText("" + doubleValue1);
                    }
                    maxWeight = intValue1 * GWA.maxWeanWeight;
                    // A wean weight of 0 means not weighed and is accepted. A positive weight
                    // above the number weaned times maxWeanWeight is rejected.
                    if (doubleValue1 > 0.0 && doubleValue1 <= maxWeight) {
                        mComment1 += " | Total Wt: " + doubleValue1;
                        if (intValue1 > 0) {
                            mComment1 += " | Av: " + doubleValue1 / intValue1;
                        }
                    } else {
                        if (doubleValue1 > 0.0) {
                            cs = String.format(res.getString(R.string.e_tot_wean_weight), Double.toString(maxWeight));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    }

                    // Location
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + sowEvent.getSpinnerText();
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updatePartWean(mEventKey, intValue1, intValue2, doubleValue1, mSowLoc);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_locs = GWA.new_locs;
                        saved = GWA.mDbHelper.insertPartWean(intValue1, intValue2, doubleValue1, mSowLoc, sowFarrowKey);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;

                // The final wean runs the same date and age steps as the partial wean, but accepts
                // 0 weaned and also stores sow score, weight, backfat, batch and note.
                case 11:  // Final weaning
                    // Use the edited wean date as event date
                    if (WeanDateEdit) {
                        eventDate = weanDate;
                        GWA.currentTime.set(eventDate * 1000L);
                        WeanDateEdit = false;
                    }
                    // Spinner 1
                    locEvent = GWA.l_locs.get(mSpin1.getSelectedItemPosition());
                    mSowLoc = locEvent.getCodeKey();
                    // Spinner2
                    batchEvent = GWA.l_batch.get(mSpin2.getSelectedItemPosition());
                    mSowBatch = batchEvent.getCodeKey();
                    // Spinner5
                    mSowNote = GWA.l_note.get(mSpin5.getSelectedItemPosition()).getCodeKey();
                    // Edit Text 1
                    textStr = mNum1.getText().toString();
                    intValue1 = 0;
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        if (intValue1 < 0 || intValue1 > GWA.maxTotalBorn) {
                            // Unlike the partial wean, the lower bound shown in this message is 0,
                            // matching the check above.
                            cs = String.format(res.getString(R.string.e_no_weaned), 0, Integer.toString(GWA.maxTotalBorn));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    } else {
                        SowNewA.makeCrouton(R.string.e_missing_weaned);
                        saved = 0;
                        break;
                    }
                    // Complete comment
                    mComment1 = "Weaned: " + textStr;

                    // Edit text 2, wean age
                    intValue2 = 0;
                    textStr = mNum2.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue2 = Integer.parseInt(textStr);
                        if (intValue2 > GWA.maxWeanAge) {
                            cs = String.format(res.getString(R.string.e_wean_age), Integer.toString(GWA.maxWeanAge));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                        int mWeanAge = Math.round((weanDate - SowListA.FarrowDate) / 86400L) + nurseAge;
                        if (intValue2 != mWeanAge) {
                            textStr = String.valueOf(mWeanAge);
                            intValue2 = mWeanAge;
                        }
                        mComment1 += " | Age: " + textStr;
                    } else { // record wean age of 0 when missing
                        intValue2 = 0;
                        mNum2.setText("0");
                    }

                    // Edit Text 5 - PCAI 1
                    doubleValue1 = 0.0;
                    parseStr = mNum5.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue1 = Double.valueOf(parseStr);
                    }
                    if ((doubleValue1 != 0.0) && ((doubleValue1 < GWA.minScore) || (doubleValue1 > GWA.maxScore))) {
                        cs = String.format(res.getString(R.string.e_sow_score), Double.toString(GWA.minScore), Double.toString(GWA.maxScore));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }
                    // Edit Text 6  Weight of animal at weaning
                    doubleValue2 = 0.0;
                    parseStr = mNum6.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue2 = Double.valueOf(parseStr);
                    }
                    if (doubleValue2 > GWA.maxWeight) {
                        cs = String.format(res.getString(R.string.e_sow_weight), Double.toString(GWA.maxWeight));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }

                    // Edit Text7 Backfat
                    doubleValue3 = 0.0;
                    parseStr = mNum7.getText().toString();
                    parseStr = parseStr.replace(',', '.');
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue3 = Double.valueOf(parseStr);
                    }
                    if (doubleValue3 > GWA.maxBackfat) {
                        cs = String.format(res.getString(R.string.e_sow_backfat), Double.toString(GWA.maxBackfat));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }

                    // Edit Text 3, calculate wean weight
                    doubleValue4 = 0.0;
                    textStr = mLwt.getText().toString();
                    textStr = textStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (textStr != null && textStr.length() > 0) {
                        doubleValue4 = Double.valueOf(textStr);
                    } else {  // Set default to 0
                        doubleValue4 = 0.0;
                        mLwt.setText("" + doubleValue4);
                    }
                    maxWeight = intValue1 * GWA.maxWeanWeight;
                    if (doubleValue4 > 0.0 && doubleValue4 <= maxWeight) {
                        mComment1 += " | Total Wt: " + doubleValue4;
                        if (intValue1 > 0) {
                            mComment1 += " | Av: " + doubleValue4 / intValue1;
                        }
                    } else {
                        if (doubleValue4 > 0.0) {
                            cs = String.format(res.getString(R.string.e_tot_wean_weight), Double.toString(maxWeight));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    }

                    // Location
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    // Batch
                    if (mSowBatch > 0) {
                        mComment1 += " | Batch: " + batchEvent.getSpinnerText();
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateWean(mEventKey, intValue1, intValue2, doubleValue1, doubleValue2,
                                doubleValue3, doubleValue4, mSowLoc, mSowBatch, mSowNote);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_locs = GWA.new_locs;
                        GWA.def_batch = GWA.new_batch;
                        // nurseType is passed with the final wean, and a new final wean sets
                        // status 13.
                        saved = GWA.mDbHelper.insertWean(intValue1, intValue2, doubleValue1, doubleValue2, doubleValue3, doubleValue4, mSowLoc, mSowBatch, mSowNote, sowFarrowKey, nurseType);
                        mSowStatus = 13;
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;

                // A new nursing sets status 14 and clears the farrowing key, like a new farrowing
                // does.
                case 12:  // Nursing
                    // Spinner 1
                    locEvent = GWA.l_locs.get(mSpin1.getSelectedItemPosition());
                    mSowLoc = locEvent.getCodeKey();
                    // Spinner2
                    batchEvent = GWA.l_batch.get(mSpin2.getSelectedItemPosition());
                    mSowBatch = batchEvent.getCodeKey();
                    // Edit Text 1 number
                    textStr = mNum1.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        if (intValue1 < 1 || intValue1 > GWA.maxTotalBorn) {
                            cs = String.format(res.getString(R.string.e_no_nursed), 1, Integer.toString(GWA.maxTotalBorn));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                    } else {
                        SowNewA.makeCrouton(R.string.e_missing_nursed);
                        saved = 0;
                        break;
                    }
                    // Complete comment
                    mComment1 = "Nursed: " + textStr;

                    // Edit text 2, wean age
                    intValue2 = 0;
                    textStr = mNum2.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue2 = Integer.parseInt(textStr);
                        // The average age entered for a nursing is checked against the same limit
                        // as the wean age, but is stored as typed and not recomputed from dates.
                        if (intValue2 > GWA.maxWeanAge) {
                            cs = String.format(res.getString(R.string.e_avg_wean_age), Integer.toString(GWA.maxWeanAge));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            break;
                        }
                        mComment1 += " | Age: " + textStr;
                    } else { // record wean age of 0 when missing
                        intValue2 = 0;
                        mNum2.setText("0");
                    }

                    // Location
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    // Batch
                    if (mSowBatch > 0) {
                        mComment1 += " | Batch: " + batchEvent.getSpinnerText();
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateNurse(mEventKey, intValue1, intValue2, mSowLoc, mSowBatch);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_locs = GWA.new_locs;
                        GWA.def_batch = GWA.new_batch;
                        saved = GWA.mDbHelper.insertNurse(intValue1, intValue2, mSowLoc, mSowBatch);
                        SowListA.FarrowKey = 0;
                        mSowStatus = 14;
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                // Disease events write their row and history but set no status. The location and
                // batch passed to the status update after the switch stay 0.
                case 13:  // Disease
                    // Spinner 1: Get string and int for selected item
                    sowEvent = GWA.l_disease.get(mSpin1.getSelectedItemPosition());
                    int mDisease = sowEvent.getCodeKey();
                    // Spinner 2: Get string and int for selected item
                    locEvent = GWA.l_locs.get(mSpin2.getSelectedItemPosition());
                    int mEventLoc = locEvent.getCodeKey();
                    // Spinner3
                    batchEvent = GWA.l_batch.get(mSpin3.getSelectedItemPosition());
                    int mEventBatch = batchEvent.getCodeKey();
                    // Complete comment
                    mComment1 = sowEvent.getSpinnerText();
                    if (mEventLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    if (mEventBatch > 0) {
                        mComment1 += " | Batch: " + batchEvent.getSpinnerText();
                    }
                    // Edit text 8, follow up days
                    intValue1 = 0;
                    textStr = mNum8.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
                        // The follow-up days are stored as typed, with no range check here. An
                        // empty field stores 0 and adds nothing to the comment.
                        mComment1 += " | Follow up: " + textStr;
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateDisease(mEventKey, mDisease, mEventLoc, mEventBatch, intValue1);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_disease = GWA.new_disease;
                        saved = GWA.mDbHelper.insertDisease(mDisease, mEventLoc, mEventBatch, intValue1);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 14:  // Treatment
                    // Spinner 1: Get string and int for selected item
                    sowEvent = GWA.l_treatment.get(mSpin1.getSelectedItemPosition());
                    int mTreatment = sowEvent.getCodeKey();
                    // Spinner2
                    staffEvent = GWA.l_staff.get(mSpin2.getSelectedItemPosition());
                    mEventStaff = staffEvent.getCodeKey();
                    // Spinner3
                    mDisease = GWA.l_disease.get(mSpin3.getSelectedItemPosition()).getCodeKey();
                    // Spinner4
                    locEvent = GWA.l_locs.get(mSpin4.getSelectedItemPosition());
                    mEventLoc = locEvent.getCodeKey();
                    // Spinner5
                    batchEvent = GWA.l_batch.get(mSpin5.getSelectedItemPosition());
                    mEventBatch = batchEvent.getCodeKey();
                    // Complete comment
                    mComment1 = sowEvent.getSpinnerText();
                    if (mEventStaff > 0) {
                        mComment1 += " | Staff: " + staffEvent.getSpinnerText();
                    }
                    if (mEventLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    if (mEventBatch > 0) {
                        mComment1 += " | Batch: " + batchEvent.getSpinnerText();
                    }
                    // Edit Text 5, Weight of animal at event, optional
                    doubleValue1 = 0.0;
                    parseStr = mNum5.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue1 = Double.valueOf(parseStr);
                    }
                    if (doubleValue1 > GWA.maxWeight) {
                        cs = String.format(res.getString(R.string.e_sow_weight), Double.toString(GWA.maxWeight));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }

                    // Edit Text 6
                    doubleValue2 = 0.0;
                    parseStr = mNum6.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue2 = Double.valueOf(parseStr);
                    }
                    // Edit Text 7
                    doubleValue3 = 0.0;
                    parseStr = mNum7.getText().toString();
                    parseStr = parseStr.replace(',', '.');
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue3 = Double.valueOf(parseStr);
                    }
                    // Checkbox for withdrawal date
                    if (chkDate.isChecked()) {
                        dueDate = GWA.dueDateTime.normalize(false) / 1000;  // Convert millisecs to secs UTC
                        mComment1 += " | Earliest sale: " + mPickDate1.getText().toString();
                    } else {
                        dueDate = 0;
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateTreatment(mEventKey, mTreatment, mEventStaff, mDisease, mEventLoc,
                                mEventBatch, doubleValue1, doubleValue2, doubleValue3, dueDate);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_treatment = GWA.new_treatment;
                        GWA.def_staff = GWA.new_staff;
                        GWA.def_disease = GWA.new_disease;
                        GWA.def_locs = GWA.new_locs;
                        GWA.def_batch = GWA.new_batch;
                        saved = GWA.mDbHelper.insertTreatment(mTreatment, mEventStaff, mDisease, mEventLoc, mEventBatch, doubleValue1, doubleValue2, doubleValue3, dueDate);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                case 15:  // Condition Score
                    // Edit Text 5, condition score
                    doubleValue1 = 0.0;
                    parseStr = mNum5.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue1 = Double.valueOf(parseStr);
                        mComment1 = "Score: " + parseStr;
                    } else {
                        mComment1 = "Score: ";
                    }
                    // The score is required: an empty field counts as 0 and is rejected unless
                    // GWA.minScore is 0 or lower.
                    if ((doubleValue1 < GWA.minScore) || (doubleValue1 > GWA.maxScore)) {
                        cs = String.format(res.getString(R.string.e_sow_score), Double.toString(GWA.minScore), Double.toString(GWA.maxScore));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }

                    // Edit Text 6, Bodyweight
                    doubleValue2 = 0.0;
                    parseStr = mNum6.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue2 = Double.valueOf(parseStr);
                        mComment1 += " | Weight: " + parseStr;
                    }
                    if (doubleValue2 > GWA.maxWeight) {
                        cs = String.format(res.getString(R.string.e_sow_weight), Double.toString(GWA.maxWeight));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }

                    // Edit Text 7, back fat
                    doubleValue3 = 0.0;
                    parseStr = mNum7.getText().toString();
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue3 = Double.valueOf(parseStr);
                        mComment1 += " | Backfat: " + parseStr;
                    }
                    if (doubleValue3 > GWA.maxBackfat) {
                        cs = String.format(res.getString(R.string.e_sow_backfat), Double.toString(GWA.maxBackfat));
                        SowNewA.makeCroutonStr(cs, 0);
                        saved = 0;
                        break;
                    }

                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateCondition(mEventKey, doubleValue1, doubleValue2, doubleValue3);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        saved = GWA.mDbHelper.insertCondition(doubleValue1, doubleValue2, doubleValue3);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
                // Removal sets status 16 for both new and edited removals. The status only reaches
                // the database when the save and history steps succeed.
                case 20:  // Remove from breeding
                    // Spinner 1
                    sowEvent = GWA.l_remtype.get(mSpin1.getSelectedItemPosition());
                    int remType = sowEvent.getCodeKey();
                    // Spinner 2
                    reasonEvent1 = GWA.l_remreason1.get(mSpin2.getSelectedItemPosition());
                    int remReason1 = reasonEvent1.getCodeKey();
                    // Spinner 3
                    reasonEvent2 = GWA.l_remreason2.get(mSpin3.getSelectedItemPosition());
                    int remReason2 = reasonEvent2.getCodeKey();
                    // Spinner 4 - Event Location
                    locEvent = GWA.l_locs.get(mSpin4.getSelectedItemPosition());
                    mSowLoc = locEvent.getCodeKey();
                    // Complete comment
                    if (remType > 0) {
                        mComment1 = "Type: " + sowEvent.getSpinnerText();
                    }
                    if (remReason1 > 0) {
                        mComment1 += " | Reason: " + reasonEvent1.getSpinnerText();
                    }
                    if (remReason2 > 0) {
                        mComment1 += " | " + reasonEvent2.getSpinnerText();
                    }
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }

                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateRemoval(mEventKey, remType, remReason1, remReason2, mSowLoc);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_remtype = GWA.new_remtype;
                        GWA.def_remreason1 = GWA.new_remreason1;
                        GWA.def_remreason2 = GWA.new_remreason2;
                        GWA.def_locs = GWA.new_locs;
                        saved = GWA.mDbHelper.insertRemoval(remType, remReason1, remReason2, mSowLoc);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    mSowStatus = 16;
                    break;
                // TBC stores two result codes and a location. For a new TBC, the key from
                // currentkey is kept in the sow status as tbcKey.
                case 18:  // TBC
                    // Spinner Bottom 1
                    reasonEvent1 = GWA.l_remreason1.get(mSpin1.getSelectedItemPosition());
                    int remBR = reasonEvent1.getCodeKey();
                    // Spinner Bottom 2
                    reasonEvent2 = GWA.l_remreason2.get(mSpin2.getSelectedItemPosition());
                    int remRQ = reasonEvent2.getCodeKey();
                    // Spinner 3 - Event Location
                    locEvent = GWA.l_locs.get(mSpin3.getSelectedItemPosition());
                    mSowLoc = locEvent.getCodeKey();
                    // Complete comment
                    if (remBR > 0) {
                        mComment1 = "Reason: " + reasonEvent1.getSpinnerText();
                    }
                    if (remRQ > 0) {
                        mComment1 += " | " + reasonEvent2.getSpinnerText();
                    }
                    // Location
                    if (mSowLoc > 0) {
                        mComment1 += " | Loc: " + locEvent.getSpinnerText();
                    }
                    if (textStr1 != null && textStr1.length() > 0) {
                        mComment1 += " | Comment: " + textStr1;
                    }
                    // Now save details
                    if (mEventKey > 0) {
                        saved = GWA.mDbHelper.updateTBC(mEventKey, remBR, remRQ, mSowLoc);
                        DbAdapter.currentkey = mEventKey;
                    } else {
                        GWA.def_remreason1 = GWA.new_remreason1;
                        GWA.def_remreason2 = GWA.new_remreason2;
                        GWA.def_locs = GWA.new_locs;
                        saved = GWA.mDbHelper.insertTBC(remBR, remRQ, mSowLoc);
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
            }

            // Use the event key to indicate if this is a new or updated event.

            if (saved > 0) {  // Saved without errors
                // For an edited event, history is updated in place. The status is only touched
                // when a location, batch or new status exists, with zero keys and -1 where new
                // events pass the parity.
                if (mEventKey > 0) { // Existing event so only need to update log
                    saved = GWA.mDbHelper.updateSowHistory(sowKey, mEventType, mEventKey, eventDate, BornNum, mComKey, textStr1, mComment1);
                    if (mSowLoc > 0 || mSowBatch > 0 || mSowStatus > 0) {
                        GWA.mDbHelper.updateSowStatus(sowKey, mSowStatus, 0L, 0L, 0L, 0L, -1, mSowLoc, mSowBatch, mEventKey, eventDate, 1);
                        // SowListA mirrors the new status so the sow list shows it without
                        // reloading, and New_Event is set to 1.
                        if (mSowStatus > 0) {
                            SowListA.mStatusKey = Integer.toString(mSowStatus);
                            SowListA.SowStatusKey = mSowStatus;
                            SowNewA.New_Event = 1;
                        }
                    }
                } else {  // New event so need to update log and sow status
                    // For a new event, the history row is inserted first, and the status update
                    // only runs if that insert succeeds. saved then holds the history result.
                    saved = GWA.mDbHelper.insertSowHistory(sowKey, mEventType, BornNum, eventDate, textStr1, mComment1);
                    if (saved > 0) {
                        long mateKey = 0;
                        long farrowKey = 0;
                        long weanKey = 0;
                        long tbcKey = 0;
                        switch ((int) mEventType) {
                            case 3: // Mating
                                // Only a first mating stores its key in the status. A repeat
                                // mating passes 0 for the mating key.
                                if (mMateNum == 1) {
                                    mateKey = DbAdapter.currentkey; // Retain key for mating 1
                                }
                                break;
                            case 6: // Farrowing
                                farrowKey = DbAdapter.currentkey;
                                break;
                            case 11:  // Final Weaning
                                weanKey = DbAdapter.currentkey;
                                break;
                            case 18: // TBC
                                tbcKey = DbAdapter.currentkey;
                                break;
                        }
                        GWA.mDbHelper.updateSowStatus(sowKey, mSowStatus, mateKey, farrowKey, weanKey, tbcKey, BornNum, mSowLoc,
                                mSowBatch, DbAdapter.currentkey, eventDate, 1);

                        if (mSowStatus > 0) {
                            SowListA.mParity = Integer.toString(BornNum);
                            SowListA.mStatusKey = Integer.toString(mSowStatus);
                            SowListA.SowStatusKey = mSowStatus;
                        }
                        SowNewA.New_Event = 1;

                        // A successful new event clears the ExportFlag preference and
                        // GWA.mDPexportFlag. commit writes the preference at once.
                        if (GWA.mDPexportFlag == true) {
                            editor.putBoolean("ExportFlag", false);
                            editor.commit();
                            GWA.mDPexportFlag = false;
                        }

                    } else {
                        SowNewA.makeCrouton(R.string.e_history_not_saved);
                    }
                }
            }
        }
    }

    /**
     * Computes the wean age for a wean date in seconds as nurseAge plus whole days since
     * SowListA.FarrowDate. The age is capped at GWA.maxWeanAge, with the date moved back to match.
     * A date before the farrowing gives nurseAge and the farrow date. The resulting date goes to
     * the date button, the mDay, mMonth and mYear fields, oldEventDate and weanDate. The key and
     * parity parameters are not read.
     */
    private static int GetWeanAge(String key, long eventDate, String parity) {
        int age;
        // Sow key, Wean Date, Sow parity
        if (SowListA.FarrowDate <= eventDate) {
            int diffDays;
            // Normal
            diffDays = Math.round((eventDate - SowListA.FarrowDate) / 86400L);
            age = nurseAge + diffDays;
            // For example, with maxWeanAge 35 and 40 days since farrowing, the age becomes 35 and
            // the wean date farrow date + 35 days. WeanDateEdit then makes saveState use that
            // date.
            if (age > GWA.maxWeanAge) {
                age = GWA.maxWeanAge;
                // Change original date passed to us!
                mNum2.setText("" + age);
                mNum2.setSelection(mNum2.getText().length());
                eventDate = SowListA.FarrowDate + (GWA.maxWeanAge * 86400);
                WeanDateEdit = true;
            }
        } else {
            // Very short nursing
            age = nurseAge;
            // A wean date before the farrowing is moved to the farrow date, with the age at
            // nurseAge.
            eventDate = SowListA.FarrowDate;
            mNum2.setText("" + age);
            mNum2.setSelection(mNum2.getText().length());
            WeanDateEdit = true;
        }
        GWA.weanTime.set(eventDate * 1000);
        mDay = GWA.weanTime.monthDay;
        mMonth = GWA.weanTime.month;
        mYear = GWA.weanTime.year;
        mPickDate.setText(GWA.weanTime.format(GWA.dateFormatString));
        GWA.oldEventDate = eventDate;
        weanDate = eventDate;
        return age;
    }

    /**
     * The reverse of GetWeanAge: puts the wean date age - nurseAge days after the farrowing. A
     * date later than GWA.currentDate, or an age below nurseAge, is corrected and the corrected
     * age is written back to the field. For example, a sow that farrowed 10 days ago given age 21
     * gets today as the wean date and age 10 with nurseAge 0. WeanDateEdit is set every time.
     */
    private void SetWeanDate(String key, int age, String parity) {
        // Sow key, Wean Age, Sow parity
        int diffDays = (age - nurseAge);
        weanDate = SowListA.FarrowDate + (diffDays * 86400);

        if ((weanDate > GWA.currentDate) || (age < nurseAge)) {  // Wrong data
            weanDate = GWA.currentDate;
            // re-calc
            if (age >= GWA.maxWeanAge || age < nurseAge) {
                age = nurseAge;   // can't be younger as 'nurse-parturation' interval
                weanDate = SowListA.FarrowDate;
            } else {
                diffDays = Math.round((weanDate - SowListA.FarrowDate) / 86400L);   // Seconds in day 60*60*24
                int dbg_days = diffDays + nurseAge;
                age = dbg_days;
            }
            value2 = age;
            mNum2.setText("" + age);
            mNum2.setSelection(mNum2.getText().length());
        }
        // GWA.weanTime is in milliseconds, and the day, month and year copied from it are what the
        // date pickers open on next.
        GWA.weanTime.set((long) weanDate * 1000);
        mDay = GWA.weanTime.monthDay;
        mMonth = GWA.weanTime.month;
        mYear = GWA.weanTime.year;
        mPickDate.setText(GWA.weanTime.format(GWA.dateFormatString));
        GWA.oldEventDate = weanDate;
        WeanDateEdit = true;
    }

    /**
     * Binds the shared picker to the event date and SetDate. Both calendar buttons share one
     * picker, so this must run before each show from the event calendar.
     */
    public void initialiseCalendar() {
        datePickerCalendar.initialize(new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog dialog, int year, int month, int monthDay) {
                SetDate(year, month, monthDay);
            }
        }, mYear, mMonth, mDay, GWA.mVibrate);

        datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
    }

    /**
     * Handles a date picked for the event. GWA.currentTime is set to midnight of that day and
     * converted to seconds. Only a change from oldEventDate triggers the range check and the
     * per-type updates, but the static eventDate is written every time. The local eventDate hides
     * the field, so the field is written through SowNewF.eventDate.
     */
    public static void SetDate(int year, int month, int monthDay) {
        long eventDate;
        GWA.currentTime.set(monthDay, month, year);
        eventDate = GWA.currentTime.normalize(false) / 1000;
        if (GWA.oldEventDate != eventDate) {
            // Dates at or past GWA.maxDate are refused. ErrorDate moves GWA.currentTime to the day
            // before GWA.maxTime, and the seconds are taken again from there.
            if (eventDate >= GWA.maxDate) {   // No way
                ErrorDate();
                eventDate = GWA.currentTime.normalize(false) / 1000;
            }
            // Extra options
            switch (mEventType) {
                case 3:
                    if (GWA.bfValidate == -1) {
                        // When batches are looked up from the date, a mating's batch spinner
                        // follows the new date.
                        SowNewF.getSpinnerPosition(mSpin4, GWA.l_batch, SowNewF.GetBatchKey(eventDate), 4);
                    }
                    setPickDate();
                    break;
                // Wean events recompute the age from the new date. GetWeanAge writes the date
                // button itself, so setPickDate is not called for them.
                case 10:
                case 11:
                    value2 = GetWeanAge(mSowKey, eventDate, mParity);
                    mNum2.setText("" + value2);
                    break;
                case 14:
                    // With the due date ticked, a treatment's due date moves with the event date
                    // by the withdrawal days. The days are fetched only while whp is still 0.
                    if (chkDate.isChecked()) {
                        // Calculate due date...
                        if (whp == 0) {
                            int codeKey = GWA.l_treatment.get(mSpin1.getSelectedItemPosition()).getCodeKey();
                            whp = GWA.mDbHelper.GetWHP(Integer.toString(codeKey));
                        }
                        // Seconds are converted to milliseconds after the days are added. For
                        // example, whp 28 adds 2,419,200 seconds before the ×1000.
                        dueDate = (eventDate + (whp * 86400)) * 1000;
                        GWA.dueDateTime.set(dueDate);
                        setPickDate1();
                    }
                    setPickDate();
                    break;
                default:
                    setPickDate();
            }
            GWA.oldEventDate = eventDate;
        }
        SowNewF.eventDate = eventDate;
    }

    /**
     * Setting the Time from its own millisecond value normalises it, for example after
     * set(monthDay, month, year). Then the date parts used by the pickers and the button label are
     * copied from it.
     */
    public static void setPickDate() {
        GWA.currentTime.set(GWA.currentTime.toMillis(false));
        mDay = GWA.currentTime.monthDay;
        mMonth = GWA.currentTime.month;
        mYear = GWA.currentTime.year;
        mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
    }

    private static void ErrorDate() {
        SowNewA.makeCrouton(R.string.incorrect_date);
        // The date is set to midnight of the day before GWA.maxTime. If maxTime falls on the 1st,
        // monthDay becomes 0, and the normalize call in SetDate rolls it to the last day of the
        // month before.
        GWA.currentTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
    }

    /**
     * Binds the shared picker to the due date. The chosen day goes into GWA.dueDateTime and the
     * due-date button, and the event date is untouched.
     */
    private void initialiseCalendar1() {
        datePickerCalendar.initialize(new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog dialog, int year, int month, int monthDay) {
                GWA.dueDateTime.set(monthDay, month, year);
                setPickDate1();
            }
        }, dYear, dMonth, dDay, GWA.mVibrate);
    }

    /**
     * Normalises GWA.dueDateTime, copies its date parts for the due-date pickers, and writes the
     * button label that saveState copies into the treatment comment.
     */
    private static void setPickDate1() {
        GWA.dueDateTime.set(GWA.dueDateTime.toMillis(false));
        dDay = GWA.dueDateTime.monthDay;
        dMonth = GWA.dueDateTime.month;
        dYear = GWA.dueDateTime.year;
        mPickDate1.setText(GWA.dueDateTime.format(GWA.dateFormatString));
    }

    /**
     * Dosage = weight × dose rate. The weight is read from the field text, with a comma changed to
     * a point, and the rate from value6. For example, 80 × 0.5 shows 40.00. With no weight, or a
     * weight of 0, the dosage field is left as it was.
     */
    private void setDosage() {
        String Dosage = mNum5.getText().toString().replace(',', '.');
        if (Dosage.length() > 0) {
            value5 = Double.valueOf(Dosage);
        } else {
            value5 = (double) 0;
        }
        if (value5 > 0) {
            value7 = value5 * value6;
            mNum7.setText(String.format("%.2f", value7));
        }
    }

    /**
     * Dose rate = dosage ÷ weight. The dosage is read from the field text and the weight from
     * value5. For example, 40 ÷ 80 shows 0.50. The division is skipped unless both are above zero,
     * which keeps a zero weight from giving infinity.
     */
    private void setDose() {
        String Dose = mNum7.getText().toString().replace(',', '.');
        if (Dose.length() > 0) {
            value7 = Double.valueOf(Dose);
        } else {
            value7 = (double) 0;
        }
        if (value5 > 0 && value7 > 0) {
            value6 = value7 / value5;
            mNum6.setText(String.format("%.2f", value6));
        }
    }

    /**
     * Linear search of a small array. It is used for the set of statuses that may farrow without a
     * mating.
     */
    private static boolean contains(final int[] array, final int key) {
        for (final int i : array) {
            if (i == key) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the batch key for a date in seconds. It is used for new matings and date changes
     * when GWA.bfValidate is not 0.
     */
    private static int GetBatchKey(long eventDate) {
        return GWA.mDbHelper.getBatchKey(eventDate);
    }

}
