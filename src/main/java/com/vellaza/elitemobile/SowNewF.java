package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

public class SowNewF extends Fragment {
    public static final String ARG_EVENTKEY = "event_key";
    public static final String ARG_EVENTTYPE = "event_type";
    public static final String ARG_SOWKEY = "sow_key";
    public static final String ARG_SOWID = "sow_id";
    public static final String ARG_PARITY = "sow_parity";
    public static final String ARG_TS = "ts";
    public static final String ARG_COMKEY = "com_key";
    public static Long mEventKey;
    public static Long mComKey;
    private static Integer mEventType;
    public static String mSowKey;
    public static String mSowID;
    public static String mParity;
    public static Integer mTS;
    public static Integer mServParity;
    public static Integer mMateNum;
    public static Long mEventDate;
    public static EditText txtAltID;
    public static EditText txtBoarID;
    public static String txtBoarKey;
    private static String mateGroup;
    public static String boarAltID;
    public static String boarID;
    public static boolean estimatedMating;
    public static EditText mComment;
    public static Button mPickDate;
    public static Button mPickDate1;
    private static Activity fActivity;
    private static Resources res;
    private Time mateTime;
    public static long saved;
    ImageButton calendarButton;
    ImageButton calendarButton1;
    ImageButton bIdButton, bAltButton;
    ImageButton commentButton;
    private ImageButton multiButton;
    public static Spinner mSpin1;
    private static Spinner mSpin2;
    private static Spinner mSpin3;
    private static Spinner mSpin4;
    private static Spinner mSpin5;
    private static Spinner mSpin6;
    private static Spinner mSpin7;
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
    private static CheckBox chkDate;
    private static CharSequence cs;
    private static int mYear;
    private static int mMonth;
    private static int mDay;
    private static int dYear;
    private static int dMonth;
    private static int dDay;
    private static long eventDate;
    private static long dueDate;
    private static long weanDate;
    private static boolean WeanDateEdit;
    private static long sowKey;
    private static Time xHour;
    private static String xDueDate;
    public static Double tDose;
    private static int[] status = {0};
    /**
     * Runs at class load, so GWA.emPrefs must already be set before this class is first used, or
     * edit() throws.
     */
    private static SharedPreferences emPrefs = GWA.emPrefs;
    private static SharedPreferences.Editor editor = emPrefs.edit();
    private static int whp;
    private static int nurseAge;
    private Cursor c;
    public static Integer nurseType;
    private static int gestLength = 115;
    private static int last_treatment;
    private static int value2;
    private int value1;
    private int value3;
    private int value4;
    private double value5;
    private double value6;
    private double value7;
    private int value8;
    private int value9;
    private double valueLwt;
    private double old_value5;
    private double old_value6;
    private double old_value7;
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
    private boolean mDown;
    private Integer mSpeed = 400;
    private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
    private Handler mHandler = new Handler();

    /**
     * Steps an integer field by one with wraparound inside [e, max]. An s outside that range
     * restarts at e in either direction. With e 0 and max 20, 20 up gives 0 and 0 down gives 20.
     */
    private int setNumI(EditText E, int s, int e, int max, boolean updown) {
        int i;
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
        E.setText(String.valueOf(i));
        // Keeps the cursor at the end of the rewritten text.
        E.setSelection(E.getText().length());
        return i;
    }

    /**
     * Same wrap rules as setNumI, but the value is a double and is shown with one decimal.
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
        E.setText(String.format("%.1f", i));
        E.setSelection(E.getText().length());
        return i;
    }

    /**
     * Steps by 0.1 with the same wraparound. Repeated 0.1 steps build up binary rounding error in
     * the returned double, so it may differ slightly from the displayed text.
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
        if (!f)
            E.setText(String.format("%.0f", i));
        else
            E.setText(String.format("%.2f", i));
        E.setSelection(E.getText().length());
        return i;
    }

    private static void getSpinnerPosition(Spinner S, ArrayList<GWA.StringInt> a, int x, int id) {
        // Declared static, so it takes SowNewA.activity as the context instead of getActivity().
        ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(SowNewA.activity, R.layout.spinner_closed, a) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // A null convertView makes every drop-down row a fresh view rather than a recycled
                // one.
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
        for (int i = 0; i < S.getCount(); i++) {
            // x is a code key, not a list position. If no item carries that key, the spinner keeps
            // its default selection and its id is left unset.
            Integer j = a.get(i).getCodeKey();
            if (j.equals(x)) {
                switch (id) {
                    // Recording the matched key for id 12 means the treatment listener does not
                    // treat this preset value as a new choice.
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
        // Here x is a list position, unlike getSpinnerPosition where it is a code key.
        S.setSelection(x);
        // The listener tells spinners apart by this id, so each spinner using it needs a distinct
        // id from the cases below.
        S.setId(id);
        // then add listener
        S.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                        // Position 0 leaves the date, dose and last_treatment untouched.
                        if (GWA.new_treatment > 0) {
                            int k = GWA.l_treatment.get(mSpin1.getSelectedItemPosition()).getCodeKey();
                            // Acts only when the chosen treatment's code key differs from the last
                            // one handled. last_treatment is updated at the end of this block, so
                            // picking the same treatment again does not reset the date or the
                            // dose.
                            if (last_treatment != k) {
                                whp = GWA.mDbHelper.GetWHP(Integer.toString(k));
                                if (whp > 0) {
                                    // eventDate is in seconds and whp in days, so the sum is in
                                    // seconds before the ms scaling. For example eventDate 1000000
                                    // and whp 3 give (1000000 + 259200) * 1000 = 1259200000 ms.
                                    // whp * 86400 is int arithmetic and stays exact only while whp
                                    // is at most 24855.
                                    dueDate = (eventDate + (whp * 86400)) * 1000L;
                                    GWA.dueDateTime.set(dueDate);
                                    setPickDate1();
                                    initialiseCalendar1();
                                    // chkDate is toggled by a simulated click, and mPickDate1's
                                    // enabled state is read as the checkbox state. A positive whp
                                    // turns the date picker on, and a zero whp turns it off.
                                    if (!mPickDate1.isEnabled())
                                        chkDate.performClick();
                                } else {
                                    if (mPickDate1.isEnabled())
                                        chkDate.performClick();
                                }
                                // tDose is unboxed here, so it must be non-null when a treatment
                                // is picked. A null would throw a NullPointerException.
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
        // The fragment must be created with an arguments Bundle. A missing numeric key reads as 0,
        // and a missing string key reads as null.
        mEventKey = getArguments().getLong(ARG_EVENTKEY);
        mEventType = getArguments().getInt(ARG_EVENTTYPE);
        mSowKey = getArguments().getString(ARG_SOWKEY);
        mSowID = getArguments().getString(ARG_SOWID);
        mParity = getArguments().getString(ARG_PARITY);
        mTS = getArguments().getInt(ARG_TS);
        mComKey = getArguments().getLong(ARG_COMKEY);
        // These are static fields, so they are shared by all instances and the most recently
        // created fragment overwrites them.
        fActivity = getActivity();
    }

}
