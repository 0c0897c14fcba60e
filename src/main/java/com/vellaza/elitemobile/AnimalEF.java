/*
 * Fragment that edits an animal's main, alternate, genetic and electronic IDs and an optional
 * entry date for the event key and sex passed in its arguments, and writes them as a retag record.
 * onCreate reads the arguments, onCreateView loads the stored details into the widgets and
 * remembers the loaded values, and the static saveState, called from outside, compares the current
 * text with those values and inserts a record only when something differs or an entry date is set.
 * Nearly all state is static, so saveState works only after onCreateView has run, and it acts on
 * the most recently created view. Both date pickers end in SetDateE, which clamps the date before
 * showing it.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

public class AnimalEF extends Fragment {
	
	/**
	 * One calendar dialog serves every tap on the calendar button; initialiseCalendarE re-arms it
	 * with the current entry date before each show.
	 */
	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	public static final String ARG_EVENTKEY = "event_key";
	public static final String ARG_SEX = "sex";
	private static Long mEventKey;
	public static Integer mSex;
	/**
	 * Set to 2 when the entry date checkbox is ticked and to 0 when it is cleared; saveState
	 * copies 2 into the sow list's status fields.
	 */
	private static int newStatusKey;
	/**
	 * Entry date in seconds, with 0 meaning no date; saveState passes it to insertRetag and treats
	 * any positive value as a change.
	 */
	private static long entryDate;
	public static Time entryTime;
	/**
	 * The E fields hold the date shown on the button; the plain fields are copied from them just
	 * before the platform picker opens and give that dialog its start date.
	 */
	private static int mDay, mMonth, mYear, mDayE, mMonthE, mYearE;
	public static CheckBox chkDateE;
	private static Button mPickDateE;
	private ImageButton calendarButtonE;
	private static Resources res;
	public static long saved;
	private static EditText txtAnimalID, txtAltID, txtGenID;
	static EditText txtElID;
	/**
	 * The old values are what was loaded, with null or empty stored IDs kept as empty strings, so
	 * an untouched empty field compares equal in saveState.
	 */
	private static String txtGender, animalId, altId, genId, elId, oldAnimalId,
							oldAltId, oldGenId, oldElId;
	private static CharSequence cs;
	/**
	 * Both are in seconds: arrivalDate is the lower bound in SetDateE, and oldEventDateE lets
	 * SetDateE skip a date that has not changed.
	 */
	private static long arrivalDate, oldEventDateE;
	private Cursor c;
	private static Activity fActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEventKey = getArguments().getLong(ARG_EVENTKEY);
		mSex = getArguments().getInt(ARG_SEX);
		fActivity = getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.animal_e_f, container, false);
		if (mSex == 2) {
			txtGender = "Sow ID";
		} else {
			txtGender = "Boar ID";
		}
		entryTime = new Time(Time.TIMEZONE_UTC);
		// Get the date entered
		mPickDateE = (Button) v.findViewById(R.id.eDateE);
		mPickDateE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared field to 2 and hands the current entry date to the platform
				// picker dialog.
				AnimalEA.date_field = 2;
				mDay = mDayE;
				mMonth = mMonthE;
				mYear = mYearE;
				DialogFragment newFragment = new SelectDateFragment();
				newFragment.show(getFragmentManager(), "DatePicker");
			}
		});
		chkDateE = (CheckBox) v.findViewById(R.id.chkDateE);
		chkDateE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking enables both date controls and takes the date already in entryTime;
				// clearing disables them and sets entryDate to 0, so saveState ignores the date.
				if (((CheckBox) v).isChecked()) {
					newStatusKey = 2;
					mPickDateE.setEnabled(true);
					calendarButtonE.setEnabled(true);
					// normalize returns milliseconds, so dividing by 1000 stores seconds, the same
					// unit as the stored dates.
					entryDate = entryTime.normalize(false) / 1000;
					setEntryDate();
				} else {
					newStatusKey = 0;
					mPickDateE.setEnabled(false);
					calendarButtonE.setEnabled(false);
					entryDate = 0;
				}
			}
		});
		calendarButtonE = (ImageButton) v.findViewById(R.id.eCalendarE);
		calendarButtonE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnimalEA.date_field = 2;
				initialiseCalendarE();
				// The calendar only offers the years 1980 to 2030.
				datePickerCalendar.setYearRange(1980, 2030);

				datePickerCalendar.show(getFragmentManager(), "datepicker");
			}
		});
		// Get details for selected event
		if (mSex == 2) {
			// Sows (sex 2) and boars use different queries, and both take the event key as a
			// string.
			c = GWA.mDbHelper.fetchDetails(Long.toString(mEventKey), "1");
		} else { // Boar
			c = GWA.mDbHelper.fetchBDetails(Long.toString(mEventKey), "1");
		}
		if (c != null && c.getCount() > 0) {
			// Only the first row of the result is read.
			c.moveToNext();
			arrivalDate = c.getLong(c.getColumnIndex("adate"));
			oldEventDateE = entryDate = c.getLong(c
					.getColumnIndex("edate"));
			GWA.currentTime.set(GWA.currentTime.toMillis(false));
			LinearLayout ll_date_e = (LinearLayout) v
					.findViewById(R.id.date_e);
			
			// A stored entry date hides the whole date row and clears entryDate, so this screen
			// cannot change an existing entry date; without one, the row starts unticked and
			// disabled and shows the current date.
			if (entryDate > 0) {
				ll_date_e.setVisibility(View.GONE);
				entryDate = 0;
			} else {
				chkDateE.setChecked(false);
				// currentDate is treated as seconds and scaled to milliseconds for Time.set.
				entryTime.set(GWA.currentDate * 1000);
				entryDate = 0;
				setEntryDate();
				mPickDateE.setEnabled(false);
				calendarButtonE.setEnabled(false);
			}
		}
		TextView a_id_title = (TextView) v.findViewById(R.id.aId_title);
		TextView altid_title = (TextView) v.findViewById(R.id.altId_title);
		TextView genid_title = (TextView) v.findViewById(R.id.genid_title);
		TextView elid_title = (TextView) v.findViewById(R.id.elid_title);
		// Set Titles with proper padding
		a_id_title.setText(txtGender + "      ");
		altid_title.setText("Alt. ID        ");
		genid_title.setText("Genetic ID");
		elid_title.setText("Electronic ID");
		txtAnimalID = (EditText) v.findViewById(R.id.animal_id);
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start,
					int end, Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					// Any character in the inserted text that is not a letter, digit or one of _ *
					// # ! ~ / | . rejects the whole insertion, because returning an empty string
					// drops it; returning null keeps the input as typed. For example, pasting AB-1
					// inserts nothing because of the hyphen.
					if (!Character.isLetterOrDigit(source.charAt(i))
							&& !Character.toString(source.charAt(i)).equals("_")
							&& !Character.toString(source.charAt(i)).equals("*")
							&& !Character.toString(source.charAt(i)).equals("#")
							&& !Character.toString(source.charAt(i)).equals("!")
							&& !Character.toString(source.charAt(i)).equals("~")
							&& !Character.toString(source.charAt(i)).equals("/")
							&& !Character.toString(source.charAt(i)).equals("|")
							&& !Character.toString(source.charAt(i)).equals(".")) {
						return "";
					}
				}
				return null;
			}
		};
		// The character filter runs first, then the 12-character limit.
		txtAnimalID
				.setFilters(new InputFilter[] { filter, new InputFilter.LengthFilter(12) });
		txtAltID = (EditText) v.findViewById(R.id.alt_id);
		txtGenID = (EditText) v.findViewById(R.id.gen_id);
		txtElID = (EditText) v.findViewById(R.id.el_id);

		if (mSex == 2) {
			// The main ID comes from the list screen's selected ID, not from the cursor.
			animalId = SowListA.mSowID;
		} else {
			animalId = BoarListA.mBoarID;
		}
		oldAnimalId = animalId;
		txtAnimalID.setText("" + animalId);
		// Each optional ID is read only when the query returned a row; otherwise it is null and
		// its loaded value becomes empty.
		altId = (c != null && c.getCount() > 0) ? c.getString(c.getColumnIndex("altid")) : null;
		if (altId != null && altId.length() > 0) {
			txtAltID.setText("" + altId);
			oldAltId = altId;
		} else {
			oldAltId = "";
		}
		genId = (c != null && c.getCount() > 0) ? c.getString(c.getColumnIndex("geneticid")) : null;
		if (genId != null && genId.length() > 0) {
			txtGenID.setText("" + genId);
			oldGenId = genId;
		} else {
			oldGenId = "";
		}
		elId = (c != null && c.getCount() > 0) ? c.getString(c.getColumnIndex("electronicid")) : null;
		if (elId != null && elId.length() > 0) {
			txtElID.setText("" + elId);
			oldElId = elId;
		} else {
			oldElId = "";
		}
		v.invalidate();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public static void saveState() {

		// Resources come from the activity saved in onCreate, because this static method has no
		// fragment instance.
		res = fActivity.getResources();
		
		animalId = txtAnimalID.getText().toString();
		// A blank ID stops the save with a message and sets saved to 0.
		if (animalId.equals("")) {
			cs = String.format(res.getString(R.string.id_cannot_be_blank),
					txtGender);
			AnimalEA.makeCroutonStr(cs, 0);
			AnimalEF.saved = 0;
			return;
		} else {
			// The duplicate check runs only when the ID changed, so keeping the same ID never
			// clashes with itself; a clash shows a message and returns before anything is written.
			if (!oldAnimalId.equals(animalId)) {
				if (mSex == 2) {
					if (GWA.mDbHelper.getSowIDCount(animalId) > 0) {
						cs = String.format(res
								.getString(R.string.animal_already_exists),
								txtGender, animalId, "Sow");
						AnimalEA.makeCroutonStr(cs, 0);
						return;
					}
				} else {
					if (GWA.mDbHelper.getBoarIDCount(animalId) > 0) {
						cs = String.format(res
								.getString(R.string.animal_already_exists),
								txtGender, animalId, "Boar");
						AnimalEA.makeCroutonStr(cs, 0);
						return;
					}
				}
			}
			// The list screen's selected ID is updated before the insert.
			if (mSex == 2) {
				SowListA.mSowID = animalId;
			} else {
				BoarListA.mBoarID = animalId;
			}
		}
		altId = txtAltID.getText().toString();
		genId = txtGenID.getText().toString();
		elId = txtElID.getText().toString();
		// Nothing is inserted unless at least one ID differs from what was loaded or an entry date
		// is set.
		if (!oldAnimalId.equals(animalId) || !oldAltId.equals(altId)
				|| !oldGenId.equals(genId) || !oldElId.equals(elId)
				|| entryDate > 0) {
			AnimalEF.saved = GWA.mDbHelper.insertRetag(mEventKey, mSex, animalId,
					altId, genId, elId, entryDate);
		}
		// A positive result from insertRetag counts as saved.
		if (saved > 0) {
			if (mSex == 2) {
				// Only sows with a ticked entry date update the sow list's status, both as a
				// string and as an int.
				if(newStatusKey == 2) {
					SowListA.mStatusKey = Integer.toString(newStatusKey);
					SowListA.SowStatusKey = AnimalEF.newStatusKey;
				}
			}
			AnimalEA.New_Event = 1;
			DbAdapter.currentkey = mEventKey;
		} else {
			AnimalEA.makeCrouton(R.string.event_not_changed);
		}
	}

	public void initialiseCalendarE() {
		DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog mdatePickerCalendar,
					int year, int monthOfYear, int dayOfMonth) {
				SetDateE(year, monthOfYear, dayOfMonth);
			}
		};
		// The calendar opens on the current entry date, and GWA.mVibrate and GWA.weekDayStart are
		// passed straight to the library.
		datePickerCalendar.initialize(callBack, mYearE, mMonthE, mDayE,
				GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}

	public static void SetDateE(int year, int monthOfYear, int dayOfMonth) {
		// Time.set(day, month, year) sets midnight of that day, with a zero-based month. Picking
		// 15 March 2020 passes month 2, and normalize gives 1584230400000 ms, stored as 1584230400
		// seconds.
		entryTime.set(dayOfMonth, monthOfYear, year);
		entryDate = entryTime.normalize(false) / 1000;
		// Picking the same date again does nothing.
		if (oldEventDateE != entryDate) {
			// A date at or past maxDate is pulled back to the day before maxTime. A date before
			// arrival is then raised to the arrival date, so the arrival bound is applied last.
			if (entryDate >= GWA.maxDate) {
				ErrorDate();
				entryDate = entryTime.normalize(false) / 1000;
			}
			if (arrivalDate > entryDate) {
				AnimalEA.makeCrouton(R.string.incorrect_arrival_date);
				entryTime.set(arrivalDate * 1000);
				entryDate = entryTime.normalize(false) / 1000;
			}

			setEntryDate();
			oldEventDateE = entryDate;
		}
	}

	private static void setEntryDate() {
		// Keeps the E fields in step with entryTime, so the next picker opens on this date, and
		// shows the date on the button using GWA.dateFormatString.
		mDayE = entryTime.monthDay;
		mMonthE = entryTime.month;
		mYearE = entryTime.year;
		mPickDateE.setText(entryTime.format(GWA.dateFormatString));
	}

	/**
	 * Platform date picker opened from the date button; its result goes through the same SetDateE
	 * path as the calendar dialog.
	 */
	public static class SelectDateFragment extends DialogFragment
			implements android.app.DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Start the picker at the current entry date
			return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
		}

		public void onDateSet(DatePicker view, int year, int month, int day) {
			SetDateE(year, month, day);
		}
	}
	/**
	 * Entry date was past the maximum allowed date.
	 * Make entry date the day before the maximum date.
	 */
	private static void ErrorDate() {
		AnimalEA.makeCrouton(R.string.incorrect_date);
		// If maxTime falls on the 1st, monthDay - 1 is 0, and the normalize call in SetDateE rolls
		// that back to the last day of the previous month.
		entryTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month,
				GWA.maxTime.year);
	}
}
