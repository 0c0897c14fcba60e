package com.vellaza.elitemobile;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

/**
 * Form for one sow event. mEventType decides which of the shared slots stay visible and what
 * titles they carry: num1 to num9, lwt, spin1 to spin7, the boar IDs, the litter ID and the due
 * date. When mEventKey is above 0, an existing row is loaded through cursor c; otherwise the
 * fields get defaults. mSowKey, mParity, mEventKey and mEventType must be set before onCreateView
 * runs.
 */
public class SowNewF extends Fragment {

	//place holders for calendar
    ImageButton calendarButton, calendarButton1;
        
    /**
     * These views and keys are static, so every instance shares one set. Each onCreateView rebinds
     * them to its own layout.
     */
    public static Button mPickDate, mPickDate1;
                
    //date picker used by the calendar buttons
    private final DatePickerDialog datePickerCalendar = new DatePickerDialog ();

    public static EditText txtBoarID, txtAltID;
    public static String txtBoarKey;
    
    private static CheckBox chkDate;
    
    public static Spinner mSpin1;
    private static Spinner mSpin2, mSpin3, mSpin4, mSpin5, mSpin6, mSpin7;
    
    ImageButton bIdButton, bAltButton;
        
    private static EditText mNum1, mNum2, mNum3, mNum4, mNum5, mNum6, mNum7, mNum8, mNum9, mLwt, litterid;
    
    private ImageButton upButton1, upButton2, upButton3, upButton4, upButton5, upButton6, upButton7, upButton8, upButton9, upButtonLwt;
    private ImageButton downButton1, downButton2, downButton3, downButton4, downButton5, downButton6, downButton7, downButton8, downButton9, downButtonLwt;
    private ImageButton multiButton;
    
    public static String mSowKey;
    public static String mParity;
    
    /**
     * These hold the current numbers behind the numeric fields. Each stepper passes its value in
     * and stores the returned one.
     */
    private int value1, value3, value4, value8, value9;
    private static int value2;
    private double value5, value6, value7, valueLwt;
    
    /**
     * Step bounds for each numeric field. They are set per event type in onCreateView, before the
     * listeners that read them are attached.
     */
    private int downrange1, uprange1, downrange2, uprange2, downrange3, uprange3, downrange4, uprange4, downrange8, uprange8, downrange9, uprange9;
    private double downrange5, uprange5, downrange6, uprange6, downrange7, uprange7, downrangeLwt, uprangeLwt;
    /**
     * The last values the type 14 focus listeners acted on; they start at 0.
     */
    private double old_value5 = 0, old_value6 = 0, old_value7 = 0;
    
    public static Long mEventKey;
    private static Integer mEventType;
    private static long sowKey;
    
    public static Integer nurseType;
    
    public static EditText mComment;
    /**
     * The date SelectDateFragment opens on. It is static so the static nested class can read it,
     * and the month is zero-based.
     */
    private static int mYear, mMonth, mDay;
    private Cursor c;
    ImageButton commentButton;
    
    public static Long mComKey;
    
    // for wean age
    private static long eventDate;
    
    private static int nurseAge;
    
    private boolean mDown;
    
    // for time
    private Time mateTime;
    
    // treatment due date
    private static long dueDate;
    private static int last_treatment = 0;
    
    /**
     * Class for selecting date.
     * Default date is the event date
     */
    public static class SelectDateFragment extends DialogFragment
        implements android.app.DatePickerDialog.OnDateSetListener {
        	
    	// Default date is the event date
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // mMonth is zero-based, as are Time.month and the month DatePickerDialog expects, so
            // it is passed through unchanged. March, for example, is 2.
            return new android.app.DatePickerDialog(getActivity(), this, mYear , mMonth, mDay);
        }
 
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
        	// SetDate can be called from this static nested class only because it is static in the
        	// outer class.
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
    		return new android.app.DatePickerDialog(getActivity(), this, dYear , dMonth, dDay);
    	}
    
    	@Override
    	public void onDateSet(DatePicker view, int year, int month, int day) {
    		// Time.set takes the month day first, then the month, then the year. The month stays
    		// zero-based as DatePickerDialog supplies it.
    		GWA.dueDateTime.set(day,month,year); 		
    		setPickDate1();
    	}
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
		
		View rootView = inflater.inflate(R.layout.sow_new_f, container, false);
		
		// mSowKey must be decimal integer text within int range; otherwise parseInt throws
		// NumberFormatException.
		sowKey = Integer.parseInt(mSowKey);
		
		// normalize returns milliseconds, and eventDate is kept in seconds like the stored edate.
		// For example, 1500 ms becomes 1 s, with the remainder dropped.
		eventDate = GWA.currentTime.normalize(false)/1000;
		
		// For giving a date to sows which have not had a farrow
    	if(SowListA.FarrowKey == 0 && ((SowListA.SowStatusKey == 12) || (SowListA.SowStatusKey == 14)))  
    		SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				
		mPickDate = (Button) rootView.findViewById(R.id.eDate);
		
		// The date button opens the platform picker seeded with mYear, mMonth and mDay. The
		// calendar button below opens the library picker instead.
		mPickDate.setOnClickListener(new View.OnClickListener() {
				
  			@Override
  			public void onClick(View v) {
  				DialogFragment newFragment = new SelectDateFragment();
  				newFragment.show(getFragmentManager(), "DatePicker");
  			}
  		}); 
		
	    mComment      = (EditText) rootView.findViewById(R.id.comment);
	    commentButton = (ImageButton)  rootView.findViewById(R.id.commentButton);

		// This unboxes mEventKey, so it must not be null. A value above 0 means an existing event
		// is edited; otherwise a new one is created.
		if(mEventKey > 0){ // update event

			// The switch below reads more columns from this same row, so c is kept in a field and
			// left on that row.
			c = GWA.mDbHelper.fetchDetails(Long.toString(mEventKey),Integer.toString(mEventType));
			
			if(c != null && c.getCount() > 0){
				// moveToNext from the cursor's starting position lands on the first row.
				c.moveToNext();
		
				//get edate,comment from Cursor c:
				mComKey = c.getLong(c.getColumnIndex("COMKEY")); 
				
				// edate is in seconds. The loaded value is also kept in GWA.oldEventDate.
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
				// This puts the cursor after the loaded comment, so typing appends to it.
				mComment.setSelection(mComment.getText().length());		
			}
			
		} else { // new currentTime
	    	
	    	setPickDate();		
	    }
	    
		//add date picker	    
		calendarButton  = (ImageButton) rootView.findViewById(R.id.eCalendar);
			
		calendarButton.setOnClickListener(new View.OnClickListener() {
		
	  		@Override
	  		public void onClick(View v) {
		
	  			// This is initialised on every press because the same datePickerCalendar also
	  			// serves the due date calendar in the type 14 form.
	  			initialiseCalendar();
	  			
	  			// Picker years are limited to 1980 through 2030.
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
	    
	    // num8, num9, spin6, spin7 and these lines start hidden. Only a new farrowing with deaths
	    // and fostering shows them all again, and type 13 shows num8 alone.
	    line1.setVisibility(View.GONE);
	    line2.setVisibility(View.GONE);
	    line3.setVisibility(View.GONE);
	    
	    // mEventType unboxes here, so it must be set. A type without a case keeps the layout's
	    // default slots and gets no bindings.
	    switch(mEventType) {
	    
	    // Only the location spinner stays visible.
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
	    	
	    	if (mEventKey > 0) { // old event
	    		// The trailing number pairs each list with a fixed id used the same way
	    		// throughout: 1 l_locs, 2 l_servtype, 3 l_staff, 4 l_batch, 5 l_pregcheck, 6
	    		// l_farrowtype, 7 l_assisted, 8 l_note, 9 l_pigdeath, 10 l_foster, 11 l_disease,
	    		// 12 l_treatment, 13 l_remtype, 14 l_remreason1, 15 l_remreason2.
	    		getSpinnerPosition(mSpin1,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
	    		// Leaving here skips the default below, so the stored location is not replaced.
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
			// With a null key listener the field cannot be typed into. The ID arrives from the
			// boar list opened by the listeners after the switch.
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
		    
	  	    downrange1 =  1;
	  	    uprange1   = 24;  // mate hour
	    
		    mNum2   = (EditText)   rootView.findViewById(R.id.number2);
		    
	  		downButton2 = (ImageButton) rootView.findViewById(R.id.downButton2);
	  		upButton2   = (ImageButton)    rootView.findViewById(R.id.upButton2);
		    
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
		    	
		    		txtBoarKey  = c.getString(c.getColumnIndex("BOARKEY"));
		    		
		    		// A boar key of "0" marks no boar. The ID then reads .unknown and the alt ID
		    		// stays empty.
		    		if(!txtBoarKey.equals("0")) {
		    			txtBoarID.setText(""+c.getString(c.getColumnIndex("boarid"))); 
			 			txtAltID.setText(""+c.getString(c.getColumnIndex("altid")));
			 		
		    		} else txtBoarID.setText(".unknown");
		    		
		    		String mTime = c.getString(c.getColumnIndex("matetime"));	    		
		    		if (mTime!= null && mTime.length() > 0) {
		    	       Time t2 = new Time();           
		    	       // matetime is stored as HH:MM text and wrapped into a UTC RFC 3339 string,
		    	       // so the hour reads back unshifted. For example, 07:30 gives
		    	       // 1970-01-01T07:30:00.000Z and hour 7. The minutes are dropped.
		    	       t2.parse3339("1970-01-01T" + mTime +":00.000Z");
		    	       
		    	       value1 = t2.hour;
		    	       
		    	       mNum1.setText(""+value1);		    	       
		    		}	
		    				    	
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
		 			
		 			getSpinnerPosition(mSpin1,GWA.l_servtype,c.getInt(c.getColumnIndex("MATETYPEKEY")),2);
		 			getSpinnerPosition(mSpin2,GWA.l_staff,c.getInt(c.getColumnIndex("STAFFIDKEY")),3);
		    		getSpinnerPosition(mSpin3,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);	
		  			
		    		getSpinnerPosition(mSpin4,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);	
		    		
		    		getSpinnerPosition(mSpin5,GWA.l_note,c.getInt(c.getColumnIndex("CAT1")),8);
		    		
		    } else {
		    			
		    	// SowListA.lastBoarID may have info from SowListA...
		    	
		    	if (!SowListA.lastBoarKey.equals("0") ) { // last boar used
		    		// A last boar key other than "0" prefills the boar ID, alt ID, key and its
		    		// service type. Otherwise the boar reads .unknown with key "0", and the
		    		// default service type is used.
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
 		 		mateTime.setToNow();
 		 					
		    	// A new mate time is the current local hour, from 0 to 23.
		    	value1 = mateTime.hour;		    	
		    	
		    	mNum1.setText(""+value1);
			    
				setSpinner(mSpin2,GWA.l_staff, GWA.def_staff,3);
				setSpinner(mSpin3,GWA.l_locs, GWA.def_locs,1);
				
				// With bfValidate at 0 the default batch is used; otherwise the batch key is
				// looked up from the event date.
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
	    	
	    // Every slot is hidden, so only the date and the comment remain.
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
	    		// Death and foster slots appear only for a new farrowing when GWA.usePDFostInFar
	    		// is -1. The type 6 listener block repeats this test.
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
	    		// New death and foster counts start at 0.
	    		value8 = 0;
	    		setSpinner(mSpin6,GWA.l_pigdeath, GWA.def_pigdeath,9);
	    		mNum8.setText(""+value8);
	    		
	    		num9_title.setText("No. Fostered");
	    		spin7_title.setText("Foster Reason");
	    		
	    		mNum9   = (EditText)   rootView.findViewById(R.id.number9);
	    		
	    		downButton9 = (ImageButton) rootView.findViewById(R.id.downButton9);
	    		upButton9   = (ImageButton)    rootView.findViewById(R.id.upButton9);
	    		
	    		// The fostered count is signed, running from minus maxTotalBorn to plus
	    		// maxTotalBorn. The input type below lets the keyboard accept a minus sign.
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
		    
	  	    // uprangeLwt is derived from uprange1, so uprange1 must be assigned first. For
	  	    // example, a maxTotalBorn of 30 and a maxBirthWeight of 2.5 cap the litter weight at
	  	    // 75.0.
	  	    downrangeLwt =  0.0;
	  	    uprangeLwt   =  uprange1 * GWA.maxBirthWeight;   // so can't exceed max birth weight per piglet
    
	  	    multiButton = (ImageButton)    rootView.findViewById(R.id.multiButtonLwt);
	  	   	    
	    	litterid = (EditText)   rootView.findViewById(R.id.litterid);
	    		  
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
			mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
			mSpin3  = (Spinner)  rootView.findViewById(R.id.spinner3); 
			mSpin4  = (Spinner)  rootView.findViewById(R.id.spinner4); 
			mSpin5  = (Spinner)  rootView.findViewById(R.id.spinner5); 
		    	
			
			if (mEventKey > 0) { // old event
				
				// BORNALIVE must hold an integer. Unlike the optional columns below, it is parsed
				// directly, and parseInt throws on null or empty text.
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
	    	
	   		downrange1 =  1;
	   		uprange1   =  GWA.maxTotalBorn;
		 		 
			mSpin1 = (Spinner) rootView.findViewById(R.id.spinner1);
	    	
	    	if (mEventKey > 0) {
	    		// PDNUMBER follows the same rule. The FOSTNUMBER, PIGNUMBER, WEANED, AVERAGEAGE
	    		// and FOLLOWUP reads below parse their columns directly too.
	    		value1 = Integer.parseInt(c.getString(c.getColumnIndex("PDNUMBER"))); 				
				
				getSpinnerPosition(mSpin1,GWA.l_pigdeath,c.getInt(c.getColumnIndex("REASONKEY")),9);
				// When an edit has no farrow key, SowListA.FarrowDate is filled from the last
				// farrowing for this sow and parity.
				if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				
	    	} else {
	    		// A new death record starts at 1, the lowest count the stepper allows.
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
				// Leaving inside the edit branch keeps the new-event default below from replacing
				// the loaded reason.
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
		    
	  	    downrangeLwt =  1.0;
	  	    // The cap scales with the uprange1 set just above. For example, 20 pigs at a
	  	    // maxWeanWeight of 12.0 give 240.0.
	  	    uprangeLwt   =  uprange1 * GWA.maxWeanWeight;
    
	  	    multiButton = (ImageButton)    rootView.findViewById(R.id.multiButtonLwt);
			
		    if (mEventKey > 0) { // old event
		    		
		    	value1 = Integer.parseInt(c.getString(c.getColumnIndex("PIGNUMBER"))); 	
		    	
		    	String tWeight = c.getString(c.getColumnIndex("TOTALWGT"));
		    	
		    	if (tWeight != null && tWeight.length() > 0) {
		    		valueLwt = Double.valueOf(tWeight);
		    		mLwt.setText(""+valueLwt);
		    	}
		    	
		    	if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
		    } else {
		    	// A new weighing starts at 1, the lowest allowed count.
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
				
				// For an edit, nurseAge is looked up only when nurseType is 12; otherwise it is 0.
				if(nurseType == 12 ) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
	
				//create new event		  
		  	} else {
		  		
		  		// For a new event, nurseAge is looked up only when the sow status key is 14;
		  		// otherwise it is 0.
		  		if(SowListA.SowStatusKey == 14) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
		  		
		 		value1 = 1;		 		
				mNum1.setText(""+value1);
				
				// A new wean age comes from the sow, the event date and the parity. Each later
				// step of this field passes the age to SetWeanDate.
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
	    		    	
	    	// When both flags are -1, the score slot num5 is reused for the number weighed, with
	    	// bounds 0 to maxTotalBorn. The same mNum5 stepper serves either meaning.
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
				
				if(SowListA.FarrowKey == 0) SowListA.FarrowDate = GWA.mDbHelper.GetLastFarrowDate(mSowKey,mParity);
				
				if(nurseType == 12 ) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
	
				//create new event		  
		  	} else {
		  		
		  		if(SowListA.SowStatusKey == 14) nurseAge = GWA.mDbHelper.GetNurseAge();
				else nurseAge = 0;
		  		
				value2 = GetWeanAge(mSowKey,eventDate,mParity);
	    		mNum2.setText(""+value2);
	    		
	    		// This kind of wean takes its starting count from GetNoWeaned instead of 1.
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
	   		// Average age steps from 0 to 99.
	   		uprange2   =  99;
	    		  
			mSpin1  = (Spinner)  rootView.findViewById(R.id.spinner1);
			mSpin2  = (Spinner)  rootView.findViewById(R.id.spinner2); 
			
			// Check for prior entry by eventKey/eventType
			
			if (mEventKey > 0) { // old event
				
				value1 = Integer.parseInt(c.getString(c.getColumnIndex("BORNALIVE"))); 				
				mNum1.setText(""+value1);		    
								
				String nAge = c.getString(c.getColumnIndex("AVERAGEAGE")); 
				
				if(nAge != null && nAge.length() > 0) {  
					value2 = Integer.parseInt(nAge); 
					mNum2.setText(""+value2);
				}
							 
				getSpinnerPosition(mSpin1,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
				getSpinnerPosition(mSpin2,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
				// Leaving inside the if keeps the new-event defaults below from replacing the
				// loaded values.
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
			// num8 starts hidden, so it is shown again here for the follow up days.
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
	   		// Dose rate runs from 0.0 to 10.0 and dosage from 0.0 to 1000.0, while the weight
	   		// above starts at 1.0.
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

					// datePickerCalendar is shared with the event date calendar button. It is
					// initialised for the due date on every press, before it is shown.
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
					
					// The checkbox gates both routes to the due date, the date button and the
					// calendar button.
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
	  				  		    		
	  			getSpinnerPosition(mSpin1,GWA.l_treatment,c.getInt(c.getColumnIndex("TREATCODEKEY")),12);
				
	    		getSpinnerPosition(mSpin2,GWA.l_staff,c.getInt(c.getColumnIndex("STAFFKEY")),3);
				
	    		getSpinnerPosition(mSpin3,GWA.l_disease,c.getInt(c.getColumnIndex("DISCODEKEY")),11);
	    		
	    		getSpinnerPosition(mSpin4,GWA.l_locs,c.getInt(c.getColumnIndex("LOCKEY")),1);
			
	    		getSpinnerPosition(mSpin5,GWA.l_batch,c.getInt(c.getColumnIndex("BATCHKEY")),4);
	    		
	    		dueDate = c.getLong(c.getColumnIndex("DUEDATE")); 
	    		
	    		// DUEDATE is stored in seconds, while Time.set(long) takes milliseconds, so a
	    		// stored 86400 becomes 86400000. The test below compares the converted value with
	    		// 0, so 0 still means no due date.
	    		dueDate  = dueDate * 1000; // set in milli seconds
	    		
	    		// With a due date present, the checkbox is ticked and both date controls are
	    		// enabled. With 0, they stay disabled and the due date falls back to the event
	    		// date.
	    		if (dueDate > 0) { // due date existed; set it to that
	    				    			
	    			chkDate.setChecked(true);	    			
	    			
	    			GWA.dueDateTime.set(dueDate);	    			
						
	    			mPickDate1.setEnabled(true);
	    			calendarButton1.setEnabled(true);	
					
	    		} else { // default to the event date
	    			mPickDate1.setEnabled(false);
					calendarButton1.setEnabled(false);
					
					// eventDate is held in seconds, so it is scaled the same way.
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
					
				// A new treatment starts with last_treatment at 0.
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
	    	
	    	// These run after both branches have set GWA.dueDateTime. That is the same order
	    	// SelectDateFragment1.onDateSet uses after a date is picked.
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
		
		// Types without a case land here and bind nothing. The listener blocks after the switch
		// must not list them.
		default: break;
		
		} // end of switch on events	    

	    commentButton.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View v) {
	    		mComment.requestFocus();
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
	    			// act_source is set to 1 before each launch of the boar list. All four boar
	    			// controls do the same, so a tap on either field or either button opens the
	    			// same list.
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
	    
	    // Types 3 and 6 to 12 are exactly the branches that bind mNum1 and its two step buttons.
	    // Listing a type here whose branch does not bind them throws NullPointerException at
	    // setSelection.
	    if (mEventType == 3 || (mEventType >= 6 && mEventType <= 12)) {
	    	mNum1.setSelection(mNum1.getText().length());
	    	upButton1.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mNum1.requestFocus();
	    			// A click while mDown is set only clears the flag and leaves value1 as it was.
	    			// The same guard sits on every stepper and on multiButton.
	    			if (!mDown) {
	    				// The returned number is stored back into value1, so the next step starts
	    				// from it rather than from the value loaded at creation.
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
	    
	    // mNum2 and its buttons are bound by types 3, 6, 10, 11 and 12. Types 10 and 11 are left
	    // out here because the block below gives them listeners that also call SetWeanDate.
	    // setOnClickListener keeps only the last listener, so listing them in both places would
	    // only leave whichever ran later.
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
	    				// SetWeanDate runs after the step, so it receives the stepped age.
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
	    			// Only the keyboard's Next action recalculates the wean date. parseInt throws
	    			// on empty or non-integer text in mNum2.
	    			if (actionId == EditorInfo.IME_ACTION_NEXT) {
	    				int weanAge = Integer.parseInt(mNum2.getText().toString());
	    				SetWeanDate(mSowKey, weanAge, mParity);
	    			}
	    			// Returning false lets the keyboard's own Next handling still move focus.
	    			return false;
	    		}
	    	});
	    }
	    
	    // mNum3, mNum4, litterid and their buttons are bound only in the type 6 branch.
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
	    	// This must repeat the condition the type 6 branch used when it bound mNum8, mNum9 and
	    	// their buttons. For an edited farrowing those views and buttons are never found in
	    	// this layout.
	    	if (GWA.usePDFostInFar == -1 && mEventKey <= 0) {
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
	    		mNum9.setSelection(mNum9.getText().length());
	    		upButton9.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				mNum9.requestFocus();
	    				if (!mDown) {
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
	    
	    // Type 13 binds mNum8 and its buttons without any further condition, so no second check is
	    // needed here.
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
	    
	    // Only types 3, 6, 11, 14 and 15 bind mNum5 to mNum7 with their buttons. Type 14 adds a
	    // dosage or dose recalculation to the same steppers.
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
	    				// For type 14, a weight step also calls setDosage.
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
	    	// Type 14 steps the dose rate with setNum01 and then calls setDosage. Other types step
	    	// num6 with setNum.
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
	    				// For type 14, a dosage step calls setDose rather than setDosage.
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
	    		// This fires on both gaining and losing focus. Comparing with old_value5 keeps a
	    		// focus change without an edit from calling setDosage again.
	    		mNum5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    			@Override
	    			public void onFocusChange(View v, boolean hasFocus) {
	    				// Commas become points before parsing, so 12,5 typed on a comma-decimal
	    				// keyboard reads as 12.5. Double.valueOf still throws
	    				// NumberFormatException on any other non-numeric text.
	    				String s = mNum5.getText().toString().replace(',', '.');
	    				if (s.length() > 0) {
	    					value5 = Double.valueOf(s);
	    					if (value5 != old_value5) {
	    						setDosage();
	    						old_value5 = value5;
	    					}
	    				} else {
	    					// An emptied field counts as zero and also resets the remembered
	    					// value. Typing the earlier number again is then seen as a change.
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
	    		// Edits to the dosage field call setDose. Weight and dose rate edits call
	    		// setDosage instead, so the recalculation runs in the opposite direction.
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
	    
	    // The mLwt buttons and multiButton are bound only by types 6, 9, 10 and 11. mLwt itself is
	    // also found before the switch for every type, but its buttons are not.
	    if (mEventType == 6 || (mEventType >= 9 && mEventType <= 11)) {
	    	mLwt.setSelection(mLwt.getText().length());
	    	upButtonLwt.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			mLwt.requestFocus();
	    			if (!mDown) {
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
	    				// The count comes from mNum1, whichever title it carries for this type:
	    				// Born Alive, No. Weighed or No. Weaned.
	    				int number;
	    				if (!TextUtils.isEmpty(mNum1.getText().toString())) {
	    					number = Integer.parseInt(mNum1.getText().toString());
	    				} else number = 0;
	    				
	    				double weight;
	    				if (!TextUtils.isEmpty(mLwt.getText().toString())) {
	    					// The comma is replaced because the %.1f text written below follows
	    					// the default locale and may itself contain a comma. A second press
	    					// then reads back the field it wrote.
	    					weight = Double.valueOf(mLwt.getText().toString().replace(',', '.'));
	    				} else weight = 0.0;
	    				
	    				// Nothing is written when no weight has been entered. An empty count is
	    				// taken as 0 and writes 0.0.
	    				if (number >= 0 && weight > 0.0) {
	    					// For example, 12 in mNum1 and 1.25 in this field give 15.0, shown as
	    					// 15,0 in a comma-decimal locale.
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
}
