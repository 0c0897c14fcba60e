/*
 * Shows and edits one progeny record in a fragment. onCreateView loads the row for mProgKey
 * through GWA.mDbHelperP.fetchProgID and fills read-only labels, an ID field, six code spinners
 * and two stepper fields. The listener that setSpinner attaches copies each spinner choice into a
 * DbAdapterP pdef_* static, and picking status 280 turns on the death reason spinner. saveState is
 * static and reads the widgets through static fields, so onCreate and onCreateView must have run
 * first. It checks the entries, calls updateProgID and reports the result through makeCroutonStr.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ProgNewIDF extends Fragment {
	public static final String ARG_PROGKEY = "prog_key";
	public static final String ARG_PROGID = "prog_id";

	/**
	 * oldAnimalId keeps the ID shown when the view was built; saveState runs the sow or boar
	 * duplicate check only when the typed ID differs from it.
	 */
	private static String animalId, oldAnimalId, elId, oldElId;
	private static EditText mNum1, mNum2;
	/**
	 * The teats stepper range, set to 1 and 20 in onCreateView; value1 is the stepper's current
	 * value and is not re-read from typed text.
	 */
	private static int downrange1, uprange1, value1;
	/**
	 * The birth weight stepper range, 0 to GWA.maxBirthWT, with value2 as its current value.
	 */
	private static double downrange2, uprange2, value2;
	private Integer mSpeed = 400;
	/**
	 * Each stepper click checks this flag first; when it is set, the click only clears it and the
	 * value stays as it is.
	 */
	private boolean mDown;
	public static String mProgKey, mProgID;
	private static Spinner mSpin1, mSpin2, mSpin3, mSpin4, mSpin5, mSpin6;
	private ImageButton upButton1, downButton1, upButton2, downButton2;
	private Time dobTime = new Time("UTC");
	public static EditText txtElID;
	/**
	 * Both dates are in seconds: dobDate is multiplied by 1000 for Time.set, and deathDate comes
	 * from milliseconds divided by 1000.
	 */
	private static long dobDate, deathDate;
	/**
	 * Set to 1 at the start of saveState and to 0 by any failed check; on success it is replaced
	 * by updateProgID's return value.
	 */
	public static long saved;
	private static Resources res;
	private static Activity fActivity;
	/**
	 * Message text that saveState builds and makeCroutonStr shows.
	 */
	private static CharSequence cs;
	/**
	 * Cursor on the progeny row, read in onCreateView and later again by the status listener.
	 */
	private Cursor c;
	private static EditText txtAnimalID;
	private static TextView aIdTitle;
	private Handler mHandler = new Handler();

	/**
	 * Steps an int by one inside [downrange, uprange] and wraps at either end. A value outside the
	 * range is reset to downrange instead of being stepped. With range 1..20: 20 up becomes 21,
	 * which wraps to 1; 1 down becomes 0, which wraps to 20; 0 up becomes 1. Writes the result
	 * into tv, puts the cursor at the end and returns it so the caller can store it.
	 */
	private int setNumI(EditText tv, int value, int downrange, int uprange,
			boolean pos) {
		if (pos) {
			if (value >= downrange && value <= uprange) {
				value++;
			} else {
				value = downrange;
			}

			if (value > uprange) {
				value = downrange;
			}
		} else {
			if (value >= downrange && value <= uprange) {
				value--;
			} else {
				value = downrange;
			}

			if (value < downrange) {
				value = uprange;
			}
		}

		tv.setText(String.valueOf(value));
		tv.setSelection(tv.getText().length());
		return value;
	}

	/**
	 * Same stepping as setNumI, but on doubles with a step of 1.0 and shown with one decimal. With
	 * uprange 5.0, a value of 4.5 up becomes 5.5, which is over the range and wraps to 0.0.
	 */
	private double setNum(EditText tv, double value, double downrange,
			double uprange, boolean pos) {
		if (pos) {
			if (value >= downrange && value <= uprange) {
				value++;
			} else {
				value = downrange;
			}

			if (value > uprange) {
				value = downrange;
			}
		} else {
			if (value >= downrange && value <= uprange) {
				value--;
			} else {
				value = downrange;
			}

			if (value < downrange) {
				value = uprange;
			}
		}

		tv.setText(String.format("%.1f", value));
		tv.setSelection(tv.getText().length());
		return value;
	}

	/**
	 * Puts a new adapter over the list and scans for the item whose code key equals key. On a
	 * match it stores that key (a code key, not a position) in the pdef_* static picked by name,
	 * selects index i and sets the view id to name. With no match, the selection stays where the
	 * new adapter puts it.
	 */
	private void getSpinnerPosition(Spinner spin,
			ArrayList<DbAdapterP.StringInt> genders, int key, int name) {
		ArrayAdapter mArrayAdapter = new ArrayAdapter(getActivity(),
				R.layout.spinner_closed, genders) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Passing null instead of convertView makes each dropdown row a new view, which
				// then gets GWA.SpinTextSize.
				View view = super.getDropDownView(position, null, parent);

				if (view instanceof TextView) {
					((TextView) view).setTextSize(GWA.SpinTextSize);
				}
				return view;
			}
		};

		mArrayAdapter.setDropDownViewResource(R.layout.spinner_f); 
		
		spin.setAdapter(mArrayAdapter);

		// The count matches genders.size(), because the adapter is built over that list.
		int spinnerCount = spin.getCount();
		for (int i = 0; i < spinnerCount; i++) {
			Integer itemKey = genders.get(i).getCodeKey();
			if (itemKey.equals(key)) {
				switch (name) {
				case 1:
					DbAdapterP.pdef_gender = itemKey;
					break;
				case 2:
					DbAdapterP.pdef_status = itemKey;
					break;
				case 3:
					DbAdapterP.pdef_pigdeath = itemKey;
					break;
				case 4:
					DbAdapterP.pdef_locs = itemKey;
					break;
				case 5:
					DbAdapterP.pdef_note = itemKey;
					break;
				case 6:
					DbAdapterP.pdef_note = itemKey;
					break;
				}
				spin.setSelection(i);
				spin.setId(name);
				break;
			}
		}
	}

	/**
	 * Builds the adapter and selects key, which is used here as a list position. It sets the view
	 * id to name so the shared listener can tell the spinners apart by parent.getId(), then
	 * attaches that listener.
	 */
	private void setSpinner(Spinner spin,
			ArrayList<DbAdapterP.StringInt> genders, int key, int name) {
		ArrayAdapter mArrayAdapter = new ArrayAdapter(getActivity(),
				R.layout.spinner_closed, genders) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, null, parent);

				if (view instanceof TextView) {
					((TextView) view).setTextSize(GWA.SpinTextSize);
				}
				return view;
			}
		};
		mArrayAdapter.setDropDownViewResource(R.layout.spinner_f); 
		spin.setAdapter(mArrayAdapter);

		spin.setSelection(key);
		spin.setId(name);

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The ids 1 to 6 come from setSpinner or getSpinnerPosition. For every case except
				// 2, the selected position is copied into the matching pdef_* static.
				switch (parent.getId()) {
				case 1:
					DbAdapterP.pdef_gender = parent.getSelectedItemPosition();
					break;
				case 2:
					// Turns the status spinner's position into its code key through
					// DbAdapterP.p_status.
					int status = DbAdapterP.p_status.get(
							mSpin2.getSelectedItemPosition()).getCodeKey();
					// Status 280 turns on the death reason spinner and stamps deathDate with the
					// current time in seconds, or keeps the stored one. Any other status leaves
					// that spinner disabled.
					if (status == 280) {
						deathDate = c.isNull(c.getColumnIndex("deathdate")) ? (GWA.currentTime
								.normalize(false) / 1000) : c.getLong(c.getColumnIndex("deathdate"));
						mSpin3.setEnabled(true);
						// Each time status 280 is picked, the death reason spinner gets a new
						// adapter and listener.
						setSpinner(mSpin3, DbAdapterP.p_pigdeath,
								DbAdapterP.pdef_pigdeath, 3);
						// A stored dreasonkey above 0 is selected by key; otherwise the spinner is
						// reset to the pdef_pigdeath position.
						if (c.getInt(c.getColumnIndex("dreasonkey")) > 0) {
							getSpinnerPosition(
									mSpin3,
									DbAdapterP.p_pigdeath,
									c.getInt(c.getColumnIndex("dreasonkey")), 3);
						} else {
							setSpinner(mSpin3, DbAdapterP.p_pigdeath,
									DbAdapterP.pdef_pigdeath, 3);
						}
					} else {
						mSpin3.setEnabled(false);
					}
					break;
				case 3:
					DbAdapterP.pdef_pigdeath = parent
							.getSelectedItemPosition();
					break;
				case 4:
					DbAdapterP.pdef_locs = parent.getSelectedItemPosition();
					break;
				case 5:
					DbAdapterP.pdef_note = parent.getSelectedItemPosition();
					break;
				case 6:
					DbAdapterP.pdef_note = parent.getSelectedItemPosition();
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

		// getArguments() must not be null here. mProgKey and mProgID are static, so saveState can
		// still read them after this call.
		if (getArguments().containsKey(ARG_PROGKEY)) {
			mProgKey = getArguments().getString(ARG_PROGKEY);
			mProgID = getArguments().getString(ARG_PROGID);
		}

		// The activity and its resources are kept in statics for the static saveState.
		fActivity = getActivity();
		res = fActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View progIdFView = inflater.inflate(R.layout.prog_newid_f, container,
				false);
		String s;

		// The cursor is moved onto its first row only when it has rows; the column reads below
		// expect it to sit on a row.
		c = GWA.mDbHelperP.fetchProgID(mProgKey);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToNext();
			}
		}

		aIdTitle = (TextView) progIdFView.findViewById(R.id.aId_title);

		aIdTitle.setText("Progeny ID");
		// A ts value of 1 paints the title green and 4 paints it yellow; any other value leaves
		// the default. saveState repaints it from ProgIDsA.m_ts.
		if (c.getInt(c.getColumnIndex("ts")) == 1) {
			aIdTitle.setBackgroundColor(Color.GREEN);
		} else if (c.getInt(c.getColumnIndex("ts")) == 4) {
			aIdTitle.setBackgroundColor(Color.YELLOW);
		}

		TextView elIdTitle = (TextView) progIdFView
				.findViewById(R.id.elid_title);
		elIdTitle.setText("Electronic ID");

		txtAnimalID = (EditText) progIdFView.findViewById(R.id.animal_id);
		// Checks each inserted chunk: if any character is not a letter, a digit or one of _ * # !
		// ~ / | . the whole chunk is dropped by returning "". Returning null accepts the chunk as
		// typed. Pasting "AB-12" inserts nothing because of the '-'.
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				for (int i = start; i < end; i++) {
					if (!Character.isLetterOrDigit(source.charAt(i))
							&& !Character.toString(source.charAt(i))
									.equals("_")
							&& !Character.toString(source.charAt(i))
									.equals("*")
							&& !Character.toString(source.charAt(i))
									.equals("#")
							&& !Character.toString(source.charAt(i))
									.equals("!")
							&& !Character.toString(source.charAt(i))
									.equals("~")
							&& !Character.toString(source.charAt(i))
									.equals("/")
							&& !Character.toString(source.charAt(i))
									.equals("|")
							&& !Character.toString(source.charAt(i)).equals(".")) {
						return "";
					}
				}
				return null;
			}

		};

		// The 12-character length limit applies together with the character filter.
		txtAnimalID
				.setFilters(new InputFilter[] { filter,
						new InputFilter.LengthFilter(12) });

		txtElID = (EditText) progIdFView.findViewById(R.id.el_id);

		// The ID text comes from ProgIDsA.mProgID, not from the cursor. It is also saved as
		// oldAnimalId for the duplicate check in saveState.
		animalId = ProgIDsA.mProgID;
		s = animalId;
		oldAnimalId = animalId;
		txtAnimalID.setText("" + s);

		elId = c.getString(c.getColumnIndex("electronicid"));
		s = elId;

		// A null or empty electronic ID leaves the field blank and makes oldElId an empty string.
		if (elId != null && elId.length() > 0) {
			txtElID.setText(s);
			oldElId = elId;
		} else {
			oldElId = "";
		}

		LinearLayout LLnum1 = (LinearLayout) progIdFView
				.findViewById(R.id.num1);
		LinearLayout LLnum2 = (LinearLayout) progIdFView
				.findViewById(R.id.num2);
		LinearLayout LLspin1 = (LinearLayout) progIdFView
				.findViewById(R.id.spin1);
		LinearLayout LLspin2 = (LinearLayout) progIdFView
				.findViewById(R.id.spin2);
		LinearLayout LLspin3 = (LinearLayout) progIdFView
				.findViewById(R.id.spin3);
		LinearLayout LLspin4 = (LinearLayout) progIdFView
				.findViewById(R.id.spin4);
		LinearLayout LLspin5 = (LinearLayout) progIdFView
				.findViewById(R.id.spin5);
		LinearLayout LLspin6 = (LinearLayout) progIdFView
				.findViewById(R.id.spin6);

		TextView num1Title = (TextView) progIdFView
				.findViewById(R.id.num1_title);
		TextView num2Title = (TextView) progIdFView
				.findViewById(R.id.num2_title);
		TextView spin1Title = (TextView) progIdFView
				.findViewById(R.id.spin1_title);
		TextView spin2Title = (TextView) progIdFView
				.findViewById(R.id.spin2_title);
		TextView spin3Title = (TextView) progIdFView
				.findViewById(R.id.spin3_title);
		TextView spin4Title = (TextView) progIdFView
				.findViewById(R.id.spin4_title);
		TextView spin5Title = (TextView) progIdFView
				.findViewById(R.id.spin5_title);
		TextView spin6Title = (TextView) progIdFView
				.findViewById(R.id.spin6_title);

		TextView breedTitle = (TextView) progIdFView
				.findViewById(R.id.breed_title);
		TextView breedName = (TextView) progIdFView
				.findViewById(R.id.breed_name);
		breedTitle.setText("Breed");
		breedName.setText(c.getString(c.getColumnIndex("breed")));
		TextView sireIdTitle = (TextView) progIdFView
				.findViewById(R.id.sireid_title);
		TextView sireIdName = (TextView) progIdFView
				.findViewById(R.id.sireid_name);
		sireIdTitle.setText("Sire ID");
		sireIdName.setText(c.getString(c.getColumnIndex("sireid")));
		TextView damIdTitle = (TextView) progIdFView
				.findViewById(R.id.damid_title);
		TextView damIdName = (TextView) progIdFView.findViewById(R.id.damid_name);
        damIdTitle.setText("Dam ID");
		damIdName.setText(c.getString(c.getColumnIndex("damid")));
		TextView DOBTitle = (TextView) progIdFView
				.findViewById(R.id.dob_title);
		TextView DOBName = (TextView) progIdFView.findViewById(R.id.dob_name);
		DOBTitle.setText("Birth Date");
		// dob is stored in seconds and multiplied by 1000 because Time.set expects milliseconds.
		// It is shown as day, full month name and year.
		dobDate = c.getLong(c.getColumnIndex("dob"));
		long dobL = dobDate * 1000;
		dobTime.set(dobL);
		DOBName.setText(dobTime.format("%d %B %Y"));

		TextView progAgeTitle = (TextView) progIdFView
				.findViewById(R.id.prog_age_title);
		TextView progAgeName = (TextView) progIdFView
				.findViewById(R.id.prog_age_name);
		progAgeTitle.setText("Age (days)");
		String progAge = Integer.toString(c.getInt(c.getColumnIndex("age")));
		progAgeName.setText(progAge);
		TextView litterIdTitle = (TextView) progIdFView
				.findViewById(R.id.litterid_title);
		TextView litterIdName = (TextView) progIdFView
				.findViewById(R.id.litterid_name);
		litterIdTitle.setText("Litter ID");
		litterIdName.setText(c.getString(c.getColumnIndex("litterid")));
		TextView lmTitle = (TextView) progIdFView
				.findViewById(R.id.littermark_title);
		TextView lmName = (TextView) progIdFView
				.findViewById(R.id.littermark_name);
		lmTitle.setText("Litter #");
		lmName.setText(c.getString(c.getColumnIndex("littermark")));

		spin1Title.setText("Gender");

		// get the Spinner from the Layout
		mSpin1 = (Spinner) progIdFView.findViewById(R.id.spinner1);
		// setSpinner first selects the default position and attaches the listener.
		// getSpinnerPosition then swaps in a new adapter, which keeps that listener, and selects
		// the row's genderkey.
		setSpinner(mSpin1, DbAdapterP.p_gender, DbAdapterP.pdef_gender, 1);
		getSpinnerPosition(mSpin1, DbAdapterP.p_gender,
				c.getInt(c.getColumnIndex("genderkey")), 1);

		spin2Title.setText("Status");

		// get the Spinner from the Layout
		mSpin2 = (Spinner) progIdFView.findViewById(R.id.spinner2);
		setSpinner(mSpin2, DbAdapterP.p_status, DbAdapterP.pdef_status, 2);

		getSpinnerPosition(mSpin2, DbAdapterP.p_status,
				c.getInt(c.getColumnIndex("statuskey")), 2);

		// This spinner gets no adapter here. It is filled and enabled only by the status listener
		// when status 280 is selected.
		mSpin3 = (Spinner) progIdFView.findViewById(R.id.spinner3);
		spin3Title.setText("Death Reason");
		mSpin3.setEnabled(false);

		spin4Title.setText("Location");

		// get the Spinner from the Layout
		mSpin4 = (Spinner) progIdFView.findViewById(R.id.spinner4);
		setSpinner(mSpin4, DbAdapterP.p_locs, DbAdapterP.pdef_locs, 4);

		// A lockey above 0 is selected by key; otherwise the spinner is set again to the pdef_locs
		// position.
		if (c.getInt(c.getColumnIndex("lockey")) > 0) {
			getSpinnerPosition(mSpin4, DbAdapterP.p_locs,
					c.getInt(c.getColumnIndex("lockey")), 4);
		} else {
			setSpinner(mSpin4, DbAdapterP.p_locs, DbAdapterP.pdef_locs, 4);
		}

		spin5Title.setText("Note 1");

		// get the Spinner from the Layout
		mSpin5 = (Spinner) progIdFView.findViewById(R.id.spinner5);
		setSpinner(mSpin5, DbAdapterP.p_note, DbAdapterP.pdef_note, 5);

		getSpinnerPosition(mSpin5, DbAdapterP.p_note,
				c.getInt(c.getColumnIndex("g1key")), 5);

		spin6Title.setText("Note 2");

		// get the Spinner from the Layout
		mSpin6 = (Spinner) progIdFView.findViewById(R.id.spinner6);
		setSpinner(mSpin6, DbAdapterP.p_note, DbAdapterP.pdef_note, 6);

		getSpinnerPosition(mSpin6, DbAdapterP.p_note,
				c.getInt(c.getColumnIndex("g2key")), 6);

		num1Title.setText("Teats");
		mNum1 = (EditText) progIdFView.findViewById(R.id.number1);

		downButton1 = (ImageButton) progIdFView.findViewById(R.id.downButton1);
		upButton1 = (ImageButton) progIdFView.findViewById(R.id.upButton1);

		downrange1 = 1;
		uprange1 = 20;
		// value1 is replaced only when the column holds text. Integer.parseInt needs digits only,
		// and a value of 0 or less leaves the field blank.
		s = c.getString(c.getColumnIndex("teats"));
		if (s != null) {
			if (s.length() > 0) {
				value1 = Integer.parseInt(s);
				if (value1 > 0) {
					mNum1.setText("" + value1);
				}
			}
		}
		num2Title.setText("Birth WT");
		mNum2 = (EditText) progIdFView.findViewById(R.id.number2);
		downButton2 = (ImageButton) progIdFView.findViewById(R.id.downButton2);
		upButton2 = (ImageButton) progIdFView.findViewById(R.id.upButton2);

		downrange2 = 0;
		uprange2 = GWA.maxBirthWT;
		s = c.getString(c.getColumnIndex("birthwt"));
		if (s != null) {
			if (s.length() > 0) {
				// Shown with Double's own string form, for example 1.5 as "1.5", while the
				// steppers write one decimal place.
				value2 = Double.valueOf(s);
				if (value2 > 0) {
					mNum2.setText("" + value2);
				}
			}
		}

		mNum1.setSelection(mNum1.getText().length());

		// requestFocus makes the end-of-text cursor that setNumI sets visible. The new value is
		// kept in value1, so the next click steps from it and not from any typed text.
		upButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum1.requestFocus();
				if (mDown)
					mDown = false;
				else {
					value1 = setNumI(mNum1, value1, downrange1, uprange1, true);
				}
			}
		});

		downButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum1.requestFocus();
				if (mDown)
					mDown = false;
				else {
					value1 = setNumI(mNum1, value1, downrange1, uprange1, false);
				}
			}
		});

		mNum2.setSelection(mNum2.getText().length());

		// Birth weight steppers work like the teats ones, through setNum and value2.
		upButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mNum2.requestFocus();
				if (mDown)
					mDown = false;
				else {
					value2 = setNum(mNum2, value2, downrange2, uprange2, true);
				}
			}
		});

		downButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mNum2.requestFocus();
				if (mDown)
					mDown = false;
				else {
					value2 = setNum(mNum2, value2, downrange2, uprange2, false);
				}
			}
		});
		progIdFView.invalidate();

		return progIdFView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Checks run in order, and the first three stop at once: a blank ID, then a changed ID that
	 * already exists as a sow or boar, then status 250. Teats and birth weight errors only set
	 * saved to 0 and let later checks run. The save happens only if saved is still 1 at the end;
	 * otherwise the collected message is shown.
	 */
	public static void saveState() {
		cs = null;
		int progGenderKey;
		int progStatusKey, progDeathKey, progLocKey, progNote1Key, progNote2Key;
		String progGender, progLoc, progTeats, progBirthWt;
		saved = 1;

		DbAdapterP.StringInt mCur = (DbAdapterP.StringInt) DbAdapterP.p_gender.get(mSpin1
				.getSelectedItemPosition());
		progGenderKey = mCur.getCodeKey();
		progGender = mCur.getSpinnerText();

		res = fActivity.getResources();

		animalId = txtAnimalID.getText().toString();
		if (animalId.equals("")) {
			cs = String.format(res.getString(R.string.id_cannot_be_blank),
					"Progeny ID");
			ProgNewIDA.makeCroutonStr(cs, 0);
			saved = 0;
			return;
		}

		if (!oldAnimalId.equals(animalId) && !oldAnimalId.equals(animalId)) {
			// Gender key 2 is checked against sow IDs; any other gender is checked against boar
			// IDs.
			if (progGenderKey == 2) {
				if (GWA.mDbHelper.getSowIDCount(animalId) > 0) {
					final String sowTypeID = "Sow";
					cs = String.format(
							res.getString(R.string.animal_already_exists),
							"Progeny ID", animalId, sowTypeID);
					ProgNewIDA.makeCroutonStr(cs, 0);
					saved = 0;
					return;
				}
			} else {
				if (GWA.mDbHelper.getBoarIDCount(animalId) > 0) {
					final String boarTypeID = "Boar";
					cs = String.format(
							res.getString(R.string.animal_already_exists),
							"Progeny ID", animalId, boarTypeID);
					ProgNewIDA.makeCroutonStr(cs, 0);
					saved = 0;
					return;
				}
			}
		}

		// ProgIDsA.mProgID takes the typed ID here, before the status, teats and weight checks
		// run.
		ProgIDsA.mProgID = animalId;
		elId = txtElID.getText().toString();

		mCur = (DbAdapterP.StringInt) DbAdapterP.p_status.get(mSpin2
				.getSelectedItemPosition());
		progStatusKey = mCur.getCodeKey();

		// Status 250 is refused with the progeny_nucleus_status message.
		if (progStatusKey == 250) {
			cs = res.getString(R.string.progeny_nucleus_status);
			ProgNewIDA.makeCroutonStr(cs, 0);
			saved = 0;
			return;
		}

		// A death reason key is read only for status 280; every other status stores 0.
		if (progStatusKey == 280) {
			mCur = (DbAdapterP.StringInt) DbAdapterP.p_pigdeath.get(mSpin3
					.getSelectedItemPosition());
			progDeathKey = mCur.getCodeKey();
		} else {
			progDeathKey = 0;
		}

		mCur = (DbAdapterP.StringInt) DbAdapterP.p_locs.get(mSpin4
				.getSelectedItemPosition());
		progLocKey = mCur.getCodeKey();
		progLoc = mCur.getSpinnerText();

		mCur = (DbAdapterP.StringInt) DbAdapterP.p_note.get(mSpin5
				.getSelectedItemPosition());
		progNote1Key = mCur.getCodeKey();

		mCur = (DbAdapterP.StringInt) DbAdapterP.p_note.get(mSpin6
				.getSelectedItemPosition());
		progNote2Key = mCur.getCodeKey();

		progTeats = mNum1.getText().toString();
		int teats = 0;

		if (progTeats != null) {
			if (progTeats.length() > 0) {
				teats = Integer.parseInt(progTeats);
			}
		}

		// An empty field gives 0, which passes. With the range 1..20, an entry of 25 fails, and
		// the message names 1 and 20.
		if (teats > 0 && (teats < downrange1 || teats > uprange1)) {
			if (cs == null) {
				cs = String.format(res.getString(R.string.prog_teats),
						Integer.toString(downrange1),
						Integer.toString(uprange1));
			} else {
				cs = cs
						+ "\n"
								+ String.format(
										res.getString(R.string.prog_teats),
										Integer.toString(downrange1),
										Integer.toString(uprange1));
			}

			saved = 0;
		}

		// Commas become dots, so "1,5" parses as 1.5. An empty field keeps bWt at 0, which equals
		// downrange2 and passes.
		progBirthWt = mNum2.getText().toString().replace(',', '.');
		double bWt = 0;
		if (progBirthWt != null) {
			if (progBirthWt.length() > 0) {
				try {
					bWt = Double.valueOf(progBirthWt);
				} catch (NumberFormatException e) {
					// Text that is no number, such as ".", is put below the range.
					bWt = -1;
				}
			}
		}

		// The range check is inclusive, and the -1 set for text that is not a number always fails
		// it. This assignment replaces any teats message already in cs.
		if (bWt < downrange2 || bWt > uprange2) {
			cs = String.format(res.getString(R.string.birth_wt),
					Double.toString(downrange2), Double.toString(uprange2));
			saved = 0;
		}

		if (saved > 0) {
			// The database call's return value becomes the final saved flag. deathDate is the
			// value last set by the status listener or a load.
			saved = GWA.mDbHelperP.updateProgID(animalId, elId,
					Long.valueOf(mProgKey), progGenderKey, progStatusKey,
					progDeathKey, progLocKey, progNote1Key, progNote2Key,
					teats, bWt, progLoc, progGender, deathDate,
					ProgIDsA.m_ts);

			// The title turns yellow when m_ts is "4" and green otherwise. The success message
			// appears only in the 3-pane layout.
			if (!ProgIDsA.m_ts.equals("4")) {
				aIdTitle.setBackgroundColor(Color.GREEN);
			} else {
				aIdTitle.setBackgroundColor(Color.YELLOW);
			}

			if (GWA.m3Pane) {
				cs = String.format(res.getString(R.string.e_progenyID_saved));
				makeCroutonStr(1);
			}
		} else {
			// The "not saved" text is added below the messages collected so far and shown as type
			// 0.
			cs = cs
					+ "\n"
							+ String
									.format(res
											.getString(R.string.e_progenyID_not_saved));
			makeCroutonStr(0);
		}
	}

	/**
	 * Sends cs to ProgNewIDA in single-pane mode and to ProgIDsA when GWA.m3Pane is set.
	 */
	private static void makeCroutonStr(int type) {
		if (!GWA.m3Pane) {
			ProgNewIDA.makeCroutonStr(cs, type);
		} else {
			ProgIDsA.makeCroutonStr(cs, type);
		}
	}

	/**
	 * Same routing as makeCroutonStr, for a message without text.
	 */
	private static void makeCrouton(int type) {
		if (!GWA.m3Pane) {
			ProgNewIDA.makeCrouton(type);
		} else {
			ProgIDsA.makeCrouton(type);
		}
	}
}
