/*
 * Drives the progeny entry screen, holding the litter's date, dam, counts, breed, location, note
 * and first or litter ID in static fields, and opens ProgIdsDialogF only once saveState finds them
 * complete. onCreateView builds the views, resets the counts and the dam key, and wires the
 * arrows, the spinners and the dam field, which starts DamIdPA. Both date pickers end in SetDateP,
 * which writes the shared GWA.currentTime and keeps progenyDate in seconds; setProgenyDate then
 * copies that Time into the button label and the picker fields. Because views and values are
 * static, saveState, SetDateP and setSowBreed need no instance, but onCreateView must have run
 * first.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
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

public class ProgenyF extends Fragment {
	/**
	 * Date that SelectDateFragment opens on; the date button copies it from the P fields just
	 * before showing the dialog.
	 */
	private static int mDay;
	private static int mMonth; 
	private static int mYear;
	/**
	 * Mirror of GWA.currentTime, written only by setProgenyDate; the month is zero-based, as in
	 * Time and in both pickers.
	 */
	private static int mDayP;
	private static int mMonthP; 
	private static int mYearP;
	/**
	 * Last progenyDate stored by SetDateP, in seconds; the max-date check runs only when a new
	 * pick differs from it.
	 */
	public static long oldEventDateP;

	/**
	 * Seconds since the epoch, taken from the millisecond result of Time.normalize divided by
	 * 1000, so 86,400,000 ms is stored as 86,400.
	 */
	public static long progenyDate;
	public static Time progenyTime;
	public static long damkey;
	public static int lockey;
	public static String location;
	public static int breedkey;
	public static String breed;
	public static String damid;

	/**
	 * Proposed ID: the last stored value for the breed plus one; maxfirstid equals it under masks
	 * 0 and 3 and is set to 1 under any other mask.
	 */
	public static int firstid;
	public static int maxfirstid;

	public static int notekey;

	public static int noprogeny;
	public static int nomales;

	public static long saved;
	/**
	 * Breed key used for the ID lookup under mask 3; it starts at 70 and takes the breed last
	 * picked under mask 0.
	 */
	public static int pbreedkey = 70;

	public static EditText txtFirstID;
	public static EditText txtDamID;

	private Cursor c;

	private static Activity fActivity;
	private static Resources res;
	private static CharSequence cs;  
	
	private Integer mSpeed=400;
    private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	
	private ImageButton upButton1;
	private ImageButton downButton1;
	private ImageButton upButton2;
	private ImageButton downButton2;
	private ImageButton dIdButton;
	
	
	private static EditText mNum1; 
	private static EditText mNum2;
	private static Spinner mSpin1;
	private static Spinner mSpin2;
	private static Spinner mSpin3;

	/**
	 * Bounds that setNumI holds each count to; uprange2 follows noprogeny after each arrow press
	 * on the first count.
	 */
	private int downrange1;
	private int uprange1;
	private int downrange2;
	private int uprange2;
	private boolean mDown;
	private Handler mHandler = new Handler();
	private static Button mPickDateP;

	ImageButton calendarButtonP;
	
	
	/**
	 * Steps a value by one inside min..max, wrapping at both ends, then shows it with the cursor
	 * at the end. With min 0 and max 10, up from 5 gives 6, and up from 10 gives 11, which wraps
	 * to 0. Down from 0 gives -1, which wraps to 10. A value already outside the range is reset to
	 * min in either direction.
	 */
	private int setNumI(EditText mNum1, int mNum1Value, int mNum1Min, int mNum1Max, boolean up) {

		if (up == true) {
			if (mNum1Value >= mNum1Min && mNum1Value <= mNum1Max)
				mNum1Value++;
			else
				mNum1Value = mNum1Min;

			if (mNum1Value > mNum1Max)
				mNum1Value = mNum1Min;
		}
		else {
			if (mNum1Value >= mNum1Min && mNum1Value <= mNum1Max)
				mNum1Value--;
			else
				mNum1Value = mNum1Min;

			if (mNum1Value < mNum1Min)
				mNum1Value = mNum1Max;
		}

		mNum1.setText(String.valueOf(mNum1Value));
		int p = mNum1.getText().length();
		mNum1.setSelection(p);
		return mNum1Value;
	}
	
	
    /**
     * Fills a spinner and selects the item whose code key matches, not whose position does; the id
     * is assigned only when a match is found. No listener is attached here.
     */
    private static void getSpinnerPosition(Spinner spinner, ArrayList<DbAdapterP.StringInt> p_spinner, int spinnerSelection, int id) {
		ArrayAdapter<DbAdapterP.StringInt> adapter = new ArrayAdapter<DbAdapterP.StringInt>(fActivity, R.layout.spinner_closed, 
				p_spinner) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, null, parent);

				// set item text size
				if (v instanceof TextView) {
					((TextView) v).setTextSize(GWA.SpinTextSize);
				}
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(adapter);
		// Stops at the first match; if no key matches, the spinner keeps its default selection.
		for (int i=0;i<spinner.getCount();i++){
			if (Integer.valueOf(p_spinner.get(i).getCodeKey()).equals(spinnerSelection)){
				spinner.setSelection(i);
				spinner.setId(id);
				break;
			}
		}
	}

    
	/**
	 * Unlike getSpinnerPosition, spinnerSelection here is a list position. The id tags the spinner
	 * so the shared listener can tell breed (1), location (2) and note (3) apart.
	 */
	private void setSpinner(final Spinner spinner, ArrayList<DbAdapterP.StringInt> p_spinner, int spinnerSelection, int id) {
        ArrayAdapter<DbAdapterP.StringInt> adapter = new ArrayAdapter<DbAdapterP.StringInt>(getActivity(), R.layout.spinner_closed, 
				p_spinner) {
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View v = super.getDropDownView(position, null, parent);

				// set item text size
				if (v instanceof TextView) {
					((TextView) v).setTextSize(GWA.SpinTextSize);
				}
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(adapter);
		spinner.setSelection(spinnerSelection);
		spinner.setId(id);
		  
		// Spinners report their initial selection once they are laid out, so this listener also
		// runs without any user touch.
		spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			/**
			 * On selecting a spinner add value 
			 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				switch (parent.getId()) {
				case 1:
					// A breed change acts only after a dam is set; damkey is reset to 0 in
					// onCreateView, so the first automatic call does nothing.
					if (damkey > 0) {
						DbAdapterP.StringInt o = DbAdapterP.p_breed.get(parent.getSelectedItemPosition());
						txtFirstID.setText("");

						breedkey = o.getCodeKey();
						breed = o.getSpinnerText();
						switch (GWA.pIDMaskType){
						case 0:
							// Mask 0 proposes the next ID for the chosen breed, padded to four
							// digits: a last value of 41 gives 42, shown as "0042".
							firstid = DbAdapterP.getLastValue(Integer.toString(breedkey)) + 1;
							maxfirstid = firstid;
							
							String dstr = String.format("%04d", firstid);
							txtFirstID.setText(dstr);
							pbreedkey = breedkey;
							break;
							
						case 3:
							// Mask 3 looks up pbreedkey instead of the chosen breed and pads to
							// five digits, so 42 shows as "00042".
							firstid = DbAdapterP.getLastValue(Integer.toString(pbreedkey)) + 1;
							maxfirstid = firstid;
							
							dstr = String.format("%05d", firstid);
							txtFirstID.setText(dstr);							
							break;
							
						default:
							maxfirstid = 1;
						}
						
						// progenyDate is held in seconds, so it is multiplied back to milliseconds
						// to put the shared Time on the progeny date before the label is
						// refreshed.
						GWA.currentTime.set(progenyDate * 1000);
						setProgenyDate();
					}
					break;
					
				case 2:
					DbAdapterP.StringInt l =  DbAdapterP.p_locs.get(parent.getSelectedItemPosition());
					lockey = l.getCodeKey();
					location = l.getSpinnerText();
					// Storing the position makes the next screen open on the same location,
					// because onCreateView passes pdef_locs as the initial position.
					DbAdapterP.pdef_locs = parent.getSelectedItemPosition();
					break;
					
				case 3:
					DbAdapterP.StringInt nt =  DbAdapterP.p_note.get(parent.getSelectedItemPosition());
					notekey = nt.getCodeKey();
					break;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in static fields so the static methods can reach strings, resources and the
		// fragment manager.
		fActivity = getActivity();
		
		res = fActivity.getResources();
		
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.progeny_f, container, false);

		// UTC TIME
		progenyTime = new Time(Time.TIMEZONE_UTC);
		
		mPickDateP = (Button) view.findViewById(R.id.eDateP);
		mPickDateP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	    		// SelectDateFragment is static and reads only mDay, mMonth and mYear, so they must
	    		// be copied from the current progeny date before it is shown.
	    		mDay = mDayP; 
	    		mMonth = mMonthP; 
	    		mYear = mYearP; 
		        // Create a new instance of DatePickerDialog and return it
		        DialogFragment dialogfragment = new SelectDateFragment();
		    	dialogfragment.show(getFragmentManager(), "DatePicker");
			}
		});

	  	calendarButtonP = (ImageButton) view.findViewById(R.id.eCalendarP);
	  	calendarButtonP.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				initialiseCalendarP();
				// The calendar picker allows years 1980 to 2030 only.
				datePickerCalendar.setYearRange(1980,2030);
		        datePickerCalendar.show(getFragmentManager(), "datepicker");				
			}  		
	  	});

	  	// normalize returns milliseconds and fixes the Time's fields; dividing by 1000 stores
	  	// seconds, and setting the Time from its own milliseconds keeps it consistent before
	  	// setProgenyDate reads its fields.
	  	progenyDate = GWA.currentTime.normalize(false);
	  	progenyDate = progenyDate/1000;
	  	GWA.currentTime.set(GWA.currentTime.toMillis(false));  // UTC
	  	setProgenyDate();
	  	
		TextView tv1 = (TextView) view.findViewById(R.id.num1_title);
		TextView tv2 = (TextView) view.findViewById(R.id.num2_title);
		TextView tv3 = (TextView) view.findViewById(R.id.fId_title);
		TextView tv4 = (TextView) view.findViewById(R.id.dId_title);
		TextView tv5 = (TextView) view.findViewById(R.id.spin1_title);
		TextView tv6 = (TextView) view.findViewById(R.id.spin2_title);
		TextView tv7 = (TextView) view.findViewById(R.id.spin3_title);

		// Masks 1 and 2 label the ID field as a litter ID, and every other mask labels it as a
		// first ID.
		switch (GWA.pIDMaskType){
		case 0:
		case 3:
		default:
			tv3.setText("First ID");
			break;
		case 1:
		case 2:
			tv3.setText("Litter ID");
			break;
		}
		
		tv4.setText("Dam ID");
		tv1.setText("No. Progeny");
		tv2.setText("No. Males");
		tv5.setText("Breed");
		tv6.setText("Location");
		tv7.setText("Note");
	  	
		// Clearing the dam key means both the breed listener and saveState wait until a dam has
		// been picked again.
		damkey = 0;
		txtFirstID = (EditText) view.findViewById(R.id.first_id);
		
	    // Returning an empty string drops the whole inserted text, so a paste with one bad
	    // character is rejected entirely; returning null keeps it. Letters, digits and _ * # ! ~ /
	    // | . are allowed.
	    InputFilter filter = new InputFilter() { 
	        @Override 
	        public CharSequence filter(CharSequence source, int start, int end, 
	                Spanned dest, int dstart, int dend) { 
	 
	            for (int i = start; i < end; i++) { 
	                if (!Character.isLetterOrDigit(source.charAt(i)) && !Character.toString(source.charAt(i)).equals("_") && 
	                		!Character.toString(source.charAt(i)).equals("*") && !Character.toString(source.charAt(i)).equals("#") && 
	                		!Character.toString(source.charAt(i)).equals("!")&& !Character.toString(source.charAt(i)).equals("~") && 
	                		!Character.toString(source.charAt(i)).equals("/")&& !Character.toString(source.charAt(i)).equals("|") &&
	                		!Character.toString(source.charAt(i)).equals(".")){
	                    return ""; 
	                } 
	                // Masks 0 and 3 count on from the first ID, so it takes digits only there.
	                if ((GWA.pIDMaskType == 0 || GWA.pIDMaskType == 3) && !Character.isDigit(source.charAt(i))) {
	                    return "";
	                }
	            } 
	            return null; 
	        } 
	    };
	    // The character filter runs first, and the length limit of 12 applies after it.
	    txtFirstID.setFilters(new InputFilter[] {filter, new InputFilter.LengthFilter(12)});
	    
		String unk = getString(R.string.unknown);

		dIdButton = (ImageButton) view.findViewById(R.id.dIdButton);
		txtDamID = (EditText) view.findViewById(R.id.dam_id);
		// With no key listener the field cannot be typed in; a touch only opens the dam screen.
		txtDamID.setKeyListener(null);
		
		mNum1 = (EditText) view.findViewById(R.id.number1);
		downButton1 = (ImageButton) view.findViewById(R.id.downButton1);
		upButton1 = (ImageButton) view.findViewById(R.id.upButton1);

		downrange1 = 0;
		// The progeny count may run from 0 up to GWA.maxTotalBorn with the arrows, but saveState
		// accepts only 1 and above.
		uprange1 = GWA.maxTotalBorn;

		mNum2 = (EditText) view.findViewById(R.id.number2);
		downButton2 = (ImageButton) view.findViewById(R.id.downButton2);
		upButton2 = (ImageButton) view.findViewById(R.id.upButton2);

		downrange2 = 0;
		uprange2 = noprogeny;

		mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
		mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
		mSpin3 = (Spinner) view.findViewById(R.id.spinner3);

		txtDamID.setText(unk);
		noprogeny = 0;
		mNum1.setText(noprogeny + "");
		int p = mNum1.getText().length();
		mNum1.setSelection(p);
		
		nomales = 0;
		mNum2.setText("" + nomales);
		p = mNum2.getText().length();
		mNum2.setSelection(p);

		// The ids 1, 2 and 3 match the cases in the listener; breed and location start at their
		// stored defaults, and the note list starts at its first item.
		setSpinner(mSpin1, DbAdapterP.p_breed, DbAdapterP.pdef_breed, 1);
		setSpinner(mSpin2, DbAdapterP.p_locs, DbAdapterP.pdef_locs, 2);
		setSpinner(mSpin3, DbAdapterP.p_note, 0, 3);

		/// On touching Dam ID field open the dam selection screen
		
		txtDamID.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				txtDamID.requestFocus(); 
				Intent intent = new Intent(getActivity(), DamIdPA.class);
	    		startActivity(intent);
			}			
		});

		dIdButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				txtDamID.requestFocus(); 
				Intent intent = new Intent(getActivity(), DamIdPA.class);
	    		startActivity(intent);
			}
		});
		
		// on UP button click add 1 to the number of piglets
		upButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mNum1.requestFocus(); 
				// A click changes the count only while mDown is false; otherwise the click just
				// clears the flag.
				if (mDown == false) {
					noprogeny = setNumI(mNum1, noprogeny, downrange1, uprange1, true);
					// Tightens the male limit to the new progeny count, so with 3 progeny the
					// males' up arrow wraps from 3 back to 0.
					uprange2 = noprogeny;
				} else
					mDown = false;
			}
		});

		
		// on DOWN button click subtract 1 from the number of piglets
		downButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mNum1.requestFocus(); 
				if (mDown == false) {
					noprogeny = setNumI(mNum1, noprogeny, downrange1, uprange1, false);
					uprange2 = noprogeny;
				} else
					mDown = false;
			}
		});

		p = mNum2.getText().length();
		mNum2.setSelection(p);

		// on UP button click add 1 to the number of males
		upButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mNum2.requestFocus(); 
				if (mDown == false) {
					nomales = setNumI(mNum2, nomales, downrange2, uprange2, true);						
				} else
					mDown = false;
			}
		});

		
		// on DOWN button click subtract 1 from the number of males
		downButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mNum2.requestFocus(); 
				if (mDown == false) {
					nomales = setNumI(mNum2, nomales, downrange2, uprange2, false);
				} else
					mDown = false;			
			}	
		});
		view.invalidate();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Needs the view to exist, since txtFirstID is read. It opens the ID dialog only when a dam, a
	 * first ID and counts within range are set. Otherwise it reports the first missing item in
	 * the order dam, ID, count.
	 */
	public static void saveState() {
		// A blank field counts as 0, which then fails the range check below.
		noprogeny = mNum1.length() > 0 ? Integer.parseInt(mNum1.getText().toString()) : 0;
		nomales = mNum2.length() > 0 ? Integer.parseInt(mNum2.getText().toString()) : 0;
		// Typed counts must keep within the arrows' ranges: 1..GWA.maxTotalBorn pigs, 0..pigs males.
		boolean counted = noprogeny > 0 && noprogeny <= GWA.maxTotalBorn && nomales <= noprogeny;
		if (damkey > 0 && counted && txtFirstID.length() > 0) {
			ProgIdsDialogF.newInstance().show(fActivity.getFragmentManager(), "dialog");
		}
		
		else {
			// Not set damid
			if (damkey == 0) {
				cs = fActivity.getString(R.string.missing_damid);
				ProgenyA.makeCroutonStr(cs, 0);
			}

			// Not set first id
			else if (txtFirstID.length() == 0){
				switch (GWA.pIDMaskType){
				case 0:
				case 3:
					cs = fActivity.getString(R.string.id_cannot_be_blank); 
					// The blank-ID message is built from a format string filled with the label
					// that matches the mask.
					cs = String.format((String) cs,"First ID");
					break;
				case 1:
				case 2:
				default:
					cs = fActivity.getString(R.string.id_cannot_be_blank); 
					cs = String.format((String) cs,"Litter ID");
					break;
				}
				ProgenyA.makeCroutonStr(cs, 0);
			}

			// Number progeny not set, or out of range
			else if (!counted) {
				cs = fActivity.getString(R.string.no_pigs);
		        // The message is filled with the accepted bounds, 1 and GWA.maxTotalBorn.
		        cs = String.format((String) cs,"1", Integer.toString(GWA.maxTotalBorn));
				ProgenyA.makeCroutonStr(cs, 0);
			}
		}
	}  
	
	// Function to initialise Date Picker Dialog
    public void initialiseCalendarP()
    {
        // Opens on the date held in the P fields, with the shared vibrate setting; a chosen date
        // goes through SetDateP like the platform picker does.
        datePickerCalendar.initialize(
                new DatePickerDialog.OnDateSetListener(){
                    /*
                     * onDateSet is called when the user selects the date from the DatePickerDialog
                     */
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
                    	SetDateP(year, month, day);
                    }                   
                }
                ,mYearP, mMonthP, mDayP, GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);                
    }
    
  	 // Date picker dialog opened on the chosen progeny date
    public static class SelectDateFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

        /**
         * Built from the static mYear, mMonth and mDay, so it opens on whatever date the date
         * button copied in just before showing it.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a date picker set to the current progeny date
    	    return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
        }

    	public void onDateSet(DatePicker view, int year, int month, int day) {
        	SetDateP(year, month, day);
      }
    }
    
  	/**
  	 * Writes the picked date into GWA.currentTime and stores it in seconds. A new date on or after
  	 * GWA.maxDate is replaced by the day before GWA.maxTime, and the label and the P fields then
  	 * follow the stored date.
  	 */
  	public static void SetDateP(int year, int month, int day){
        // Store the date in the Time object
    	GWA.currentTime.set(day, month, year);
    	progenyDate = (long) GWA.currentTime.normalize(false);
    	progenyDate = progenyDate/1000;
	  	if ( oldEventDateP != progenyDate){
	        // GWA.maxDate is compared in seconds, the same unit as progenyDate.
	        if (progenyDate >= GWA.maxDate){
		        ErrorDate();
		        progenyDate = GWA.currentTime.normalize(false);
		        progenyDate = progenyDate/1000;			  		        	
	        }
	  	}
	  	setProgenyDate();
	  	// Recording the stored date means picking the same date again skips the check.
	  	oldEventDateP = progenyDate;
  	}

  	public static void setProgenyDate() {
		// Copies the Time's fields, so the next picker opens on the stored date.
		mDayP = GWA.currentTime.monthDay;
		mMonthP = GWA.currentTime.month;
		mYearP = GWA.currentTime.year;

  		mPickDateP.setText(GWA.currentTime.format(GWA.dateFormatString));
  	}  
    
  	private static void ErrorDate() {
		ProgenyA.makeCrouton(R.string.incorrect_date);
		// Sets midnight one day before GWA.maxTime. When monthDay is 1 this gives day 0, which the
		// caller's normalize rolls back to the last day of the previous month.
		GWA.currentTime.set(00, 00, 00, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
	}
  	
  	/**
  	 * Selects the breed spinner item whose code key equals sowbreed, and restores id 1 on a match
  	 * so the listener still treats it as the breed spinner.
  	 */
  	public static void setSowBreed(int sowbreed) {
		getSpinnerPosition(mSpin1, DbAdapterP.p_breed, sowbreed, 1);
	}

}
