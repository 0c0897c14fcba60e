/*
 * Builds one form for entering or editing a pig event of one of several types (feed, stock,
 * transfers, sale, death, treatment or cost, going by the labels each type shows) and saves it
 * through GWA.mDbHelper. onCreate reads the event key and type from the arguments. onCreateView
 * hides the rows a type does not use, labels and binds the rest, and fills them from the stored
 * row when the key is positive or from GWA defaults when it is not. It also wires the spinners and
 * the up/down step buttons. Form state lives in static fields and shared GWA fields, so the static
 * saveState reads whatever the latest onCreateView bound and must only run after it. Spinner
 * choices cross-fill fields from lookup tables, and saveState checks each field against that
 * type's ranges, inserts or updates the event, adjusts pig counts for movements and writes a
 * history line.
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
import android.view.View.OnFocusChangeListener;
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

public class GrowNewF extends Fragment {

	/**
	 * Cursor on the stored event, opened in onCreateView only when mEventKey is positive and moved
	 * to its first row there. The per-type branches later in the same call read columns from it,
	 * by name or by fixed index.
	 */
	private Cursor c;
	/**
	 * Lower bounds for the numeric fields; the digit matches mNum1 to mNum7. Each event type sets
	 * the ones it uses in onCreateView. The step buttons and saveState's checks both read them, so
	 * a bound changed here changes what can be saved.
	 */
	private static double downrange2, downrange3, downrange4, downrange5,
			downrange6, downrange7;
	private static int downrange1;
	/**
	 * Upper bounds for the same fields. For sales and deaths, setUprange2 and setUprange3
	 * recompute the weight bounds from the current pig count whenever their step buttons are used.
	 */
	private static double uprange2, uprange3, uprange4, uprange5, uprange6,
			uprange7;
	private static int uprange1;
	public static final String ARG_EVENTNAME = "event_name";
	/**
	 * Argument key for the stored event's key. A value of 0 or less makes the form a new entry
	 * rather than an edit.
	 */
	public static final String ARG_EVENTKEY = "event_key";
	/**
	 * Argument key for the event type number. It selects the rows, lists, ranges and database
	 * calls used throughout this class.
	 */
	public static final String ARG_EVENTTYPE = "event_type";
	/**
	 * Key of the event being edited, or 0 or less for a new one. It is static so saveState can
	 * choose between update and insert calls.
	 */
	public static Long mEventKey;
	public static Long mEventDate;

	/**
	 * Preferences taken from GWA when the class is first loaded, so GWA.emPrefs must be set before
	 * anything touches this class. The editor is created once and reused by saveState.
	 */
	private static SharedPreferences emPrefs = GWA.emPrefs;
	private static SharedPreferences.Editor editor = emPrefs.edit();

	/**
	 * Event type read in onCreate. The static helpers and saveState switch on it, so it must match
	 * the form that onCreateView built.
	 */
	private static Integer mEventType;
	/**
	 * Event date in seconds, from GWA.currentTime in milliseconds divided by 1000. SetDate and
	 * saveState refresh it, and the due-date arithmetic adds to it.
	 */
	private static long eventDate;
	/**
	 * Button showing the event date; setPickDate writes its text.
	 */
	public static Button mPickDate;
	/**
	 * Button showing the treatment due date. It is bound only for type 9 and enabled or disabled
	 * by chkDate.
	 */
	public static Button mPickDate1;
	private static Spinner mSpin1, mSpin2, mSpin3, mSpin4, mSpin5;
	/**
	 * Editable numeric fields, numbered by row. Each type binds only the rows it shows, and the
	 * focus listeners and step buttons work on these static references.
	 */
	private static EditText mNote, mNum1, mNum2, mNum3, mNum4, mNum5, mNum6,
			mNum7;
	/**
	 * Pig count kept as an int and changed only by the integer step buttons. setUprange2,
	 * setUprange3, setLwt and setDressing multiply or divide by it.
	 */
	private static int value1;
	/**
	 * Numeric values kept alongside fields 2 to 7. The old_ values hold the last value a focus
	 * listener acted on, so leaving a field without changing it skips the recalculation.
	 */
	private static double value2, value3, value4, value5, value6, value7,
			old_value2, old_value3, old_value4, old_value5;
	/**
	 * whp drives the treatment due date, estage is the transfer value passed to insertTrans or
	 * updateTrans, and last_treatment and last_cost hold the last code key loaded so reselecting
	 * the same item does not overwrite typed values.
	 */
	private static int whp, estage, last_treatment, last_cost;
	/**
	 * Due date. It holds milliseconds while set for display and seconds once saveState prepares it
	 * for the database, with 0 meaning no due date.
	 */
	private static long dueDate = 0;
	/**
	 * Result of the last database write by saveState. It is 0 after any failed field check, and a
	 * history write can replace it.
	 */
	public static long saved = 0;
	/**
	 * Event-date parts that the pickers open on, copied from GWA.currentTime by setPickDate.
	 */
	private static int mDay, mMonth, mYear;
	/**
	 * Due-date parts that the due pickers open on, copied from GWA.dueDateTime by setPickDate1.
	 */
	private static int dDay, dMonth, dYear;
	ImageButton calendarButton, calendarButton1;
	private static CharSequence message;
	/**
	 * Treatment and cost defaults. The treatment listener copies gDose and gUnitCost into the dose
	 * and unit cost fields, and the cost listener stores the cost loaded by GetCost in gCost.
	 */
	public static Double gCost, gDose, gUnitCost;
	private static Resources res;
	/**
	 * chkLink is the group link box for type 6 with locations and the paid box for sales. chkDate
	 * turns the treatment due date on or off.
	 */
	private static CheckBox chkLink, chkDate;
	/**
	 * Pig count of the stored event. saveState takes it back out of the old keys before applying
	 * the new count.
	 */
	private static int oldNopigs;
	// The stored stages and locations of an edited event that moves pigs; saving takes its pigs back from them.
	private static int oldStageKey, oldLocKey, oldToStageKey, oldToLocKey;
	private Integer mSpeed = 400;
	/**
	 * When true, the next step-button click is swallowed and the flag cleared instead of changing
	 * any value.
	 */
	private boolean mDown;
	/**
	 * Host activity and its resources, kept statically so static saveState and the listeners can
	 * read message strings.
	 */
	private static Activity fActivity;
	private ImageButton upButton1, downButton1, upButton2, downButton2,
			upButton3, downButton3, upButton4, downButton4, upButton5,
			downButton5;
	private ImageButton upButton6, downButton6, upButton7, downButton7;

	/**
	 * One picker shared by the event-date and due-date calendar buttons. Each button
	 * re-initializes it with its own date and listener just before showing it.
	 */
	private final DatePickerDialog datePickerCalendar = new DatePickerDialog();
	private Handler mHandler = new Handler();

	// Steps an integer field by one within [min, max], wrapping at the ends
	private int setNumI(EditText text, int value, int min, int max,
			boolean up) {
		int next;
		int result;
		// A value outside the range restarts at min in either direction. Example with min 1 and
		// max 9999: 9999 up gives 1, 1 down gives 9999, and 0 up or down gives 1.
		if (up) {
			if (value >= min && value <= max)
				next = value + 1;
			else
				next = min;
			result = next <= max ? next : min;
		} else {
			if (value >= min && value <= max)
				next = value - 1;
			else
				next = min;
			result = next < min ? max : next;
		}
		// Writes the stepped value back and puts the cursor at the end, so typing continues after
		// the number.
		text.setText(String.valueOf(result));
		text.setSelection(text.getText().length());
		return result;
	}

	// Steps a decimal field by one within [min, max], wrapping at the ends;
	// precision selects 0, 1 or 2 decimals for display
	private double setNum(EditText text, double value, double min, double max,
			boolean up, int precision) {
		double next;
		double result;
		// Same wrap rule as setNumI but on doubles. Example with min 0, max 250, precision 0: 250
		// up gives 0 and 0 down gives 250. With a precision other than 0, 1 or 2 the text is not
		// rewritten, although the returned value still moves.
		if (up) {
			if (value >= min && value <= max)
				next = value + 1.0;
			else
				next = min;
			result = next > max ? min : next;
		} else {
			if (value >= min && value <= max)
				next = value - 1.0;
			else
				next = min;
			result = next < min ? max : next;
		}
		// Formatting uses the default locale, so the shown decimal separator may be a comma. Every
		// reader of these fields replaces commas with dots before parsing.
		if (precision == 0)
			text.setText(String.format("%.0f", result));
		else if (precision == 1)
			text.setText(String.format("%.1f", result));
		else if (precision == 2)
			text.setText(String.format("%.2f", result));
		text.setSelection(text.getText().length());
		return result;
	}

	// Steps a decimal field by 0.1 within [min, max], wrapping at the ends
	private double setNum01(EditText text, double value, double min,
			double max, boolean up) {
		double next;
		double result;
		// Example with min 0 and max 5: 4.95 up gives 5.05, which is above 5 and wraps to 0, and 0
		// down gives 5. A value outside the range restarts at min.
		if (up) {
			if (value >= min && value <= max)
				next = value + 0.1;
			else
				next = min;
			result = next > max ? min : next;
		} else {
			if (value >= min && value <= max)
				next = value - 0.1;
			else
				next = min;
			result = next < min ? max : next;
		}
		text.setText(String.format("%.2f", result));
		text.setSelection(text.getText().length());
		return result;
	}

	// Selects the item whose code key matches and records its position
	private void getSpinnerPosition(Spinner spinner,
			ArrayList<GWA.StringInt> list, int key, int id) {
		// A new adapter is built on each call, which replaces the spinner's list. Dropdown rows
		// use GWA.SpinTextSize, and the closed view and dropdown use separate layouts.
		ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, list) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				// Passing null instead of convertView inflates each dropdown row anew, so the text
				// size is applied to every row shown.
				View v = super.getDropDownView(position, null, parent);
				if (v instanceof TextView)
					((TextView) v).setTextSize(GWA.SpinTextSize);
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(adapter);
		// Callers pair this with setSpinner in either order. When setSpinner runs first, its
		// listener stays attached and this selects by key. When this runs first, it updates the
		// GWA default position that setSpinner then selects. With no matching key, no default is
		// recorded and the spinner id is left as it was.
		for (int pos = 0; pos < spinner.getCount(); pos++) {
			int codeKey = list.get(pos).getCodeKey();
			if (codeKey != key)
				continue;
			// The id says which shared default to record: 1 for the first stage list, 9 for the
			// second stage list, 5 for sources, 6 for buyers and 11 for treatment. For 11 the code
			// key itself goes into def_treatment and last_treatment. Other ids only select and tag
			// the spinner.
			switch (id) {
			case 1:
				GWA.m_stagekey = codeKey;
				GWA.def_stages = pos;
				break;
			case 5:
				GWA.def_gsource = pos;
				break;
			case 6:
				GWA.def_buyer = pos;
				break;
			case 9:
				GWA.m_stagekey3 = codeKey;
				GWA.def_stages3 = pos;
				break;
			case 11:
				last_treatment = codeKey;
				GWA.def_treatment = codeKey;
				break;
			}
			// Setting the id lets the listener attached by setSpinner route later selections of
			// this spinner to the right case.
			spinner.setSelection(pos);
			spinner.setId(id);
			break;
		}
	}

	/**
	 * Installs an adapter over list, selects position and tags the spinner with id, then attaches
	 * the listener that handles every later selection according to that id.
	 */
	private void setSpinner(Spinner spinner, ArrayList<GWA.StringInt> list,
			int position, int id) {
		ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, list) {
			@Override
			public View getDropDownView(int pos, View convertView,
					ViewGroup parent) {
				View v = super.getDropDownView(pos, null, parent);
				if (v instanceof TextView)
					((TextView) v).setTextSize(GWA.SpinTextSize);
				return v;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(adapter);
		spinner.setSelection(position);
		spinner.setId(id);
		// Each call attaches a listener with the same body, and it dispatches on the spinner id,
		// not the view. Ids must therefore stay distinct between lists; an id with no case, such
		// as 13, only keeps the selection.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int pos, long rowId) {
				// Stage list: stores the chosen position and code key. With locations on
				// (useLocations -1), a chosen location whose stage differs from the new stage is
				// reset to position 0.
				switch (parent.getId()) {
				case 1:
					GWA.def_stages = parent.getSelectedItemPosition();
					GWA.m_stagekey = GWA.l_stages.get(GWA.def_stages)
							.getCodeKey();
					if (GWA.useLocations == -1 && GWA.def_glocs != 0
							&& GWA.loc_stage != GWA.m_stagekey)
						setSpinner(mSpin2, GWA.l_glocs, 0, 2);
					// For types 5, 6 and 11, a new_stages of -2 marks the first callback after
					// setup, which only records the position. Later choices adjust the rest of the
					// form.
					if (mEventType == 5 || mEventType == 6 || mEventType == 11) {
						if (GWA.new_stages == -2)
							GWA.new_stages = GWA.def_stages;
						else {
							// Type 5 keeps the from stage at code key 21. Types 6 and 11 move off
							// 21 to the first from stage given by getTrans. Each correction
							// selects by key and then rebuilds the spinner with setSpinner, which
							// attaches this listener again.
							if (mEventType == 5 && GWA.m_stagekey != 21) {
								getSpinnerPosition(mSpin1, GWA.l_stages, 21, 1);
								setSpinner(mSpin1, GWA.l_stages,
										GWA.def_stages, 1);
							}
							if ((mEventType == 6 || mEventType == 11)
									&& GWA.m_stagekey == 21) {
								Cursor tr = GWA.mDbHelper.getTrans(String
										.valueOf(mEventType));
								if (tr.moveToNext()) {
									getSpinnerPosition(mSpin1, GWA.l_stages,
											tr.getInt(0), 1);
									setSpinner(mSpin1, GWA.l_stages,
											GWA.def_stages, 1);
								}
							}
							// The getTransFrom row for this type and from stage supplies the to
							// stage (column 1), weight (2), estage (3) and value (4). With no row
							// the form keeps its current values.
							Cursor trFrom = GWA.mDbHelper.getTransFrom(
									String.valueOf(mEventType),
									String.valueOf(GWA.m_stagekey));
							if (trFrom != null && trFrom.getCount() > 0) {
								trFrom.moveToNext();
								getSpinnerPosition(mSpin3, GWA.l_stages,
										trFrom.getInt(1), 9);
								setSpinner(mSpin3, GWA.l_stages,
										GWA.def_stages3, 9);
								estage = trFrom.getInt(3);
								// Types 6 and 11 clear the age field and fill weight only when
								// useTransferWeights is not -1; type 5 always fills weight. The
								// value field is refilled with two decimals.
								if (mEventType != 6 && mEventType != 11) {
									value2 = trFrom.getDouble(2);
									mNum2.setText(String.valueOf(value2));
								} else {
									mNum3.setText("");
									if (GWA.useTransferWeights != -1) {
										value2 = trFrom.getDouble(2);
										mNum2.setText(String.valueOf(value2));
									}
								}
								value4 = trFrom.getDouble(4);
								mNum4.setText(String.format("%.2f", value4));
							}
							// With locations off, a type 6 transfer whose from and to stage
							// positions match shows a message. Nothing is changed or blocked.
							if (GWA.useLocations != -1 && mEventType == 6
									&& GWA.def_stages == GWA.def_stages3) {
								message = res.getString(R.string.source_stage);
								GrowNewA.makeCroutonStr(message);
							}
						}
					}
					// A stock entry (type 3) is moved off stage code key 21 to GWA.initStageStock.
					if (mEventType == 3 && GWA.m_stagekey == 21) {
						getSpinnerPosition(mSpin1, GWA.l_stages,
								GWA.initStageStock, 1);
						setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
					}
					break;
				case 2:
					// Location list: position 0 means no location. Any other position looks up
					// that location's stage with getLocStage and moves the stage spinner to it
					// when it differs.
					GWA.def_glocs = parent.getSelectedItemPosition();
					if (GWA.def_glocs > 0) {
						int locKey = GWA.l_glocs.get(GWA.def_glocs)
								.getCodeKey();
						Cursor locStage = GWA.mDbHelper.getLocStage(String
								.valueOf(locKey));
						locStage.moveToNext();
						GWA.loc_stage = locStage.getInt(0);
						if (GWA.loc_stage != GWA.m_stagekey)
							getSpinnerPosition(mSpin1, GWA.l_stages,
									GWA.loc_stage, 1);
						// A type 6 transfer with the same from and to location shows a message but
						// is left as chosen.
						if (mEventType == 6 && GWA.def_glocs4 == GWA.def_glocs) {
							message = res.getString(R.string.source_loc);
							GrowNewA.makeCroutonStr(message);
						}
					}
					break;
				case 3:
					// last_diets works as a state flag. At -2, while a stored feed event loads,
					// the first callback refills from the GWA values read from the row and sets
					// the flag to 0, so stored values are not replaced. At -1, a diet change also
					// moves the stage spinner to the diet's stage.
					GWA.def_diets = parent.getSelectedItemPosition();
					if (GWA.last_diets > -2 && GWA.last_diets != GWA.def_diets) {
						GWA.m_feedkey = GWA.l_diets.get(GWA.def_diets)
								.getCodeKey();
						Cursor diet = GWA.mDbHelper.getDiet(String
								.valueOf(GWA.m_feedkey));
						diet.moveToNext();
						// Diet row columns: 2 stage, 3 unit price, 4 meal equivalent, 5 m_mjde, 6
						// m_lys, 7 unit key. A zero price, m_mjde or m_lys leaves that field as it
						// was.
						if (GWA.last_diets == -1)
							getSpinnerPosition(mSpin1, GWA.l_stages,
									diet.getInt(2), 1);
						GWA.last_diets = GWA.def_diets;
						GWA.m_unitprice = diet.getDouble(3);
						if (GWA.m_unitprice > 0) {
							value3 = GWA.m_unitprice;
							mNum3.setText(String.format("%.2f", value3));
						}
						GWA.m_mjde = diet.getDouble(5);
						if (GWA.m_mjde > 0) {
							value4 = GWA.m_mjde;
							mNum4.setText(String.format("%.2f", value4));
						}
						GWA.m_lys = diet.getDouble(6);
						if (GWA.m_lys > 0) {
							value5 = GWA.m_lys;
							mNum5.setText(String.format("%.2f", value5));
						}
						GWA.m_mealequiv = diet.getDouble(4);
						GWA.m_unitkey = diet.getInt(7);
					} else {
						// Reselecting the current diet, or the first callback while loading,
						// refills the three fields from the cached GWA values instead of querying
						// again.
						if (GWA.m_unitprice > 0) {
							value3 = GWA.m_unitprice;
							mNum3.setText(String.format("%.2f", value3));
						}
						if (GWA.m_mjde > 0) {
							value4 = GWA.m_mjde;
							mNum4.setText(String.format("%.2f", value4));
						}
						if (GWA.m_lys > 0) {
							value5 = GWA.m_lys;
							mNum5.setText(String.format("%.2f", value5));
						}
						GWA.last_diets = 0;
					}
					break;
				case 4:
					GWA.def_ptypes = parent.getSelectedItemPosition();
					break;
				case 5: {
					GWA.def_gsource = parent.getSelectedItemPosition();
					// A new_gsource of -1 marks the first callback after setup, which only records
					// the source position.
					if (GWA.new_gsource == -1) {
						GWA.new_gsource = GWA.def_gsource;
						break;
					}
					// A later source choice takes transfer defaults for the source key, falling
					// back to the type's getTrans row when the source has none. It then refills to
					// stage, weight, estage and value and clears age; with locations on, the to
					// location is reset to 0.
					GWA.StringInt source = GWA.l_gsources.get(GWA.def_gsource);
					Cursor trFrom = GWA.mDbHelper.getTransFrom(
							String.valueOf(mEventType),
							String.valueOf(source.getCodeKey()));
					if (trFrom != null && trFrom.getCount() > 0)
						trFrom.moveToNext();
					else {
						trFrom = GWA.mDbHelper.getTrans(String
								.valueOf(mEventType));
						trFrom.moveToNext();
					}
					getSpinnerPosition(mSpin3, GWA.l_stages, trFrom.getInt(1),
							9);
					setSpinner(mSpin3, GWA.l_stages, GWA.def_stages3, 9);
					if (GWA.useLocations == -1)
						setSpinner(mSpin4, GWA.l_glocs, 0, 10);
					value2 = trFrom.getDouble(2);
					mNum2.setText(String.valueOf(value2));
					estage = trFrom.getInt(3);
					mNum3.setText("");
					value4 = trFrom.getDouble(4);
					mNum4.setText(String.format("%.2f", value4));
					break;
				}
				case 6:
					GWA.def_buyer = parent.getSelectedItemPosition();
					break;
				case 7:
					GWA.def_saletype = parent.getSelectedItemPosition();
					break;
				case 8:
					GWA.def_dreason = parent.getSelectedItemPosition();
					break;
				case 9:
					// Second stage list, the to stage for transfers. It mirrors the first list: a
					// chosen to location whose stage differs is reset to position 0.
					GWA.def_stages3 = parent.getSelectedItemPosition();
					GWA.m_stagekey3 = GWA.l_stages.get(GWA.def_stages3)
							.getCodeKey();
					if (GWA.useLocations == -1 && GWA.def_glocs4 != 0
							&& GWA.loc_stage3 != GWA.m_stagekey3)
						setSpinner(mSpin4, GWA.l_glocs, 0, 10);
					// Type 11 keeps the to stage at code key 21. Types 5 and 6 move off 21 to the
					// getTrans to stage in column 1.
					if (mEventType == 11 && GWA.m_stagekey3 != 21) {
						getSpinnerPosition(mSpin3, GWA.l_stages, 21, 9);
						setSpinner(mSpin3, GWA.l_stages, GWA.def_stages3, 9);
					}
					if ((mEventType == 5 || mEventType == 6)
							&& GWA.m_stagekey3 == 21) {
						Cursor tr = GWA.mDbHelper.getTrans(String
								.valueOf(mEventType));
						tr.moveToNext();
						getSpinnerPosition(mSpin3, GWA.l_stages, tr.getInt(1),
								9);
						setSpinner(mSpin3, GWA.l_stages, GWA.def_stages3, 9);
					}
					// Same message as the from-stage check, shown when the from and to stage
					// positions match on a type 6 transfer with locations off.
					if (GWA.useLocations != -1 && mEventType == 6
							&& GWA.def_stages == GWA.def_stages3) {
						message = res.getString(R.string.source_stage);
						GrowNewA.makeCroutonStr(message);
					}
					break;
				case 10:
					// To-location list: position 0 means no location. Otherwise the to stage is
					// moved to the location's own stage when they differ.
					GWA.def_glocs4 = parent.getSelectedItemPosition();
					if (GWA.def_glocs4 > 0) {
						int locKey = GWA.l_glocs.get(GWA.def_glocs4)
								.getCodeKey();
						Cursor locStage = GWA.mDbHelper.getLocStage(String
								.valueOf(locKey));
						locStage.moveToNext();
						GWA.loc_stage3 = locStage.getInt(0);
						if (GWA.loc_stage3 != GWA.m_stagekey3)
							getSpinnerPosition(mSpin3, GWA.l_stages,
									GWA.loc_stage3, 9);
						if (mEventType == 6 && GWA.def_glocs4 == GWA.def_glocs) {
							message = res.getString(R.string.source_loc);
							GrowNewA.makeCroutonStr(message);
						}
					}
					break;
				case 11:
					GWA.def_treatment = parent.getSelectedItemPosition();
					// A treatment different from last_treatment loads its whp days from GetWHPG,
					// sets the due date and refills dose, dosage, unit cost and total.
					if (GWA.def_treatment >= 0) {
						int treatKey = GWA.l_treatment.get(
								mSpin3.getSelectedItemPosition()).getCodeKey();
						if (last_treatment != treatKey) {
							whp = GWA.mDbHelper.GetWHPG(Integer
									.toString(treatKey));
							// Example: eventDate 1,000,000 s and whp 21 give (1,000,000 +
							// 1,814,400) × 1000 = 2,814,400,000 ms. performClick toggles chkDate,
							// so the due-date controls end up enabled when whp is positive and
							// disabled when it is not.
							if (whp > 0) {
								dueDate = (eventDate + whp * 86400) * 1000L;
								GWA.dueDateTime.set(dueDate);
								setPickDate1();
								initialiseCalendar1();
								if (!mPickDate1.isEnabled())
									chkDate.performClick();
							} else if (mPickDate1.isEnabled())
								chkDate.performClick();
							// Dose and unit cost are copied from gDose and gUnitCost. Dosage is
							// then recomputed before the total, because setTreatCost reads the
							// dosage text that setDosage has just written.
							value3 = gDose;
							mNum3.setText(String.valueOf(value3));
							setDosage();
							value5 = gUnitCost;
							mNum5.setText(String.valueOf(value5));
							setTreatCost();
							last_treatment = treatKey;
						}
					}
					break;
				case 12:
					GWA.def_cost = parent.getSelectedItemPosition();
					// A new cost type loads its unit cost and recalculates the total.
					if (GWA.def_cost >= 0) {
						int costKey = GWA.l_cost.get(
								mSpin3.getSelectedItemPosition()).getCodeKey();
						// last_cost stops a reselected cost type from reloading, so a typed unit
						// cost survives. onCreateView sets it to 0 for a new cost, so the first
						// choice always loads.
						if (last_cost != costKey) {
							gCost = GWA.mDbHelper.GetCost(Integer
									.toString(costKey));
							value3 = gCost;
							mNum3.setText(String.valueOf(value3));
							setTotCost();
							last_cost = costKey;
						}
					}
					break;
				default:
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
		super.onCreate(savedInstanceState);
		// A missing event key reads as 0 from getLong, which makes the form a new entry.
		mEventKey = getArguments().getLong(ARG_EVENTKEY);
		mEventType = getArguments().getInt(ARG_EVENTTYPE);
		// Kept in statics so saveState and the static date helpers can reach resources without an
		// instance.
		fActivity = getActivity();
		res = fActivity.getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View view = inflater.inflate(R.layout.grow_new_f, container,
				false);

		// Starts from GWA.currentTime in seconds; a stored event replaces it below.
		eventDate = GWA.currentTime.normalize(false) / 1000;

		// Tapping the date text opens the platform date dialog; the calendar button below opens
		// the shared picker instead.
		mPickDate = (Button) view.findViewById(R.id.eDate);
		mPickDate.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				DialogFragment df = new SelectDateFragment();
				df.show(getFragmentManager(), "DatePicker");
			}
		});
		mNote = (EditText) view.findViewById(R.id.note);
		// For an edit, fetchGrowDetails returns the stored row. Its date also goes into
		// GWA.oldEventDate, so SetDate only reacts when the user picks a different day.
		if (mEventKey > 0) {
			c = GWA.mDbHelper.fetchGrowDetails(Long.toString(mEventKey),
					Integer.toString(mEventType));
			if (c != null && c.getCount() > 0) {
				c.moveToNext();
				GWA.oldEventDate = eventDate = c
						.getLong(c.getColumnIndex("edate"));
				GWA.currentTime.set(eventDate * 1000);
				mDay = GWA.currentTime.monthDay;
				mMonth = GWA.currentTime.month;
				mYear = GWA.currentTime.year;
				mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
				mNote.setText(c.getString(c.getColumnIndex("note")));
				mNote.setSelection(mNote.getText().length());
			}
		} else
			setPickDate();

		calendarButton = (ImageButton) view.findViewById(R.id.eCalendar);
		calendarButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				initialiseCalendar();
				// The picker offers years 1980 to 2030 and starts from mYear, mMonth and mDay set
				// by setPickDate.
				datePickerCalendar.setYearRange(1980, 2030);
				datePickerCalendar.show(getFragmentManager(), "datepicker");
			}
		});

		// Rows and labels are looked up once; each type below hides the rows it does not use.
		LinearLayout num1r = (LinearLayout) view.findViewById(R.id.num1);
		LinearLayout num2r = (LinearLayout) view.findViewById(R.id.num2);
		LinearLayout num3r = (LinearLayout) view.findViewById(R.id.num3);
		LinearLayout num4r = (LinearLayout) view.findViewById(R.id.num4);
		LinearLayout num5r = (LinearLayout) view.findViewById(R.id.num5);
		LinearLayout num6r = (LinearLayout) view.findViewById(R.id.num6);
		LinearLayout num7r = (LinearLayout) view.findViewById(R.id.num7);
		LinearLayout spin2r = (LinearLayout) view.findViewById(R.id.spin2);
		LinearLayout spin3r = (LinearLayout) view.findViewById(R.id.spin3);
		LinearLayout spin4r = (LinearLayout) view.findViewById(R.id.spin4);
		LinearLayout spin5r = (LinearLayout) view.findViewById(R.id.spin5);
		LinearLayout linkr = (LinearLayout) view.findViewById(R.id.link);

		TextView num1l = (TextView) view.findViewById(R.id.num1_title);
		TextView num2l = (TextView) view.findViewById(R.id.num2_title);
		TextView num3l = (TextView) view.findViewById(R.id.num3_title);
		TextView num4l = (TextView) view.findViewById(R.id.num4_title);
		TextView num5l = (TextView) view.findViewById(R.id.num5_title);
		TextView num6l = (TextView) view.findViewById(R.id.num6_title);
		TextView num7l = (TextView) view.findViewById(R.id.num7_title);
		TextView spin1l = (TextView) view.findViewById(R.id.spin1_title);
		TextView spin2l = (TextView) view.findViewById(R.id.spin2_title);
		TextView spin3l = (TextView) view.findViewById(R.id.spin3_title);
		TextView spin4l = (TextView) view.findViewById(R.id.spin4_title);
		TextView spin5l = (TextView) view.findViewById(R.id.spin5_title);
		TextView linkl = (TextView) view.findViewById(R.id.link_title);

		LinearLayout date1 = (LinearLayout) view.findViewById(R.id.date1);
		TextView datel1 = (TextView) view.findViewById(R.id.datelabel1);

		// Each case hides unused rows, labels the rest, binds the widgets and ranges it needs, and
		// then fills values from the cursor for an edit or from GWA defaults for a new entry.
		switch (mEventType) {
		case 1:
		case 2:
			num1r.setVisibility(View.GONE);
			num6r.setVisibility(View.GONE);
			num7r.setVisibility(View.GONE);
			spin4r.setVisibility(View.GONE);
			spin5r.setVisibility(View.GONE);
			linkr.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);

			// Locations are on when useLocations is -1, which shows the location row and binds
			// mSpin2.
			if (GWA.useLocations != -1)
				spin2r.setVisibility(View.GONE);

			spin1l.setText("Prod. Stage");
			if (GWA.useLocations == -1)
				spin2l.setText("Location");
			spin3l.setText("Feed Name");
			num2l.setText("Amount (t)");
			num3l.setText("Unit Price");
			num4l.setText("DE MJ/kg");
			num5l.setText("A. Lys (%)");

			mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
			if (GWA.useLocations == -1)
				mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
			mSpin3 = (Spinner) view.findViewById(R.id.spinner3);
			mNum2 = (EditText) view.findViewById(R.id.number2);

			if (mEventType == 2)
				mNum2.setInputType(8194);
			else
				mNum2.setInputType(8194);
			downButton2 = (ImageButton) view.findViewById(R.id.downButton2);
			upButton2 = (ImageButton) view.findViewById(R.id.upButton2);
			// Type 2 allows amounts down to -maxTonnes; type 1 starts at 0. Both stop at
			// maxTonnes.
			downrange2 = mEventType == 2 ? -GWA.maxTonnes : 0;
			uprange2 = GWA.maxTonnes;

			mNum3 = (EditText) view.findViewById(R.id.number3);
			mNum3.setInputType(8194);
			downButton3 = (ImageButton) view.findViewById(R.id.downButton3);
			upButton3 = (ImageButton) view.findViewById(R.id.upButton3);
			downrange3 = 0;
			uprange3 = 99999999;

			mNum4 = (EditText) view.findViewById(R.id.number4);
			downButton4 = (ImageButton) view.findViewById(R.id.downButton4);
			upButton4 = (ImageButton) view.findViewById(R.id.upButton4);
			downrange4 = 0;
			uprange4 = 30;

			mNum5 = (EditText) view.findViewById(R.id.number5);
			downButton5 = (ImageButton) view.findViewById(R.id.downButton5);
			upButton5 = (ImageButton) view.findViewById(R.id.upButton5);
			downrange5 = 0;
			uprange5 = 5;

			// Feed columns read by index: 10 stage, 11 location, 12 diet, 4 amount, 5 price, 6
			// m_mjde, 7 m_lys, 13 meal equivalent and 14 unit key.
			if (mEventKey > 0) {

				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
				getSpinnerPosition(mSpin1, GWA.l_stages, c.getInt(10), 1);

				// def_glocs is reset first so the stored location key, not a position left from an
				// earlier form, decides the selection.
				GWA.def_glocs = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					getSpinnerPosition(mSpin2, GWA.l_glocs, c.getInt(11), 2);
				}

				// last_diets -2 keeps the diet listener's first callback from replacing the stored
				// price, m_mjde and m_lys with the diet's own values.
				GWA.last_diets = -2;
				setSpinner(mSpin3, GWA.l_diets, GWA.def_diets, 3);
				getSpinnerPosition(mSpin3, GWA.l_diets, c.getInt(12), 3);

				String tech = c.getString(4);
				if (tech != null && tech.length() > 0) {
					value2 = Double.valueOf(tech);
					mNum2.setText(String.valueOf(value2));
				}

				tech = c.getString(5);
				if (tech != null && tech.length() > 0) {
					value3 = Double.valueOf(tech);
					mNum3.setText(String.format("%.2f", value3));
					GWA.m_unitprice = value3;
				}

				tech = c.getString(6);
				if (tech != null && tech.length() > 0) {
					value4 = Double.valueOf(tech);
					mNum4.setText(String.valueOf(value4));
					GWA.m_mjde = value4;
				}

				tech = c.getString(7);
				if (tech != null && tech.length() > 0) {
					value5 = Double.valueOf(tech);
					mNum5.setText(String.valueOf(value5));
					GWA.m_lys = value5;
				}

				GWA.m_mealequiv = c.getDouble(13);
				GWA.m_unitkey = c.getInt(14);

			} else {
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);

				// A new entry clears the second stage and location defaults that other forms use.
				GWA.def_stages3 = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					GWA.def_glocs4 = 0;
				}

				setSpinner(mSpin3, GWA.l_diets, GWA.def_diets, 3);

				value2 = 0.0;
			}

			break;

		case 3:
			num2r.setVisibility(View.GONE);
			num3r.setVisibility(View.GONE);
			num4r.setVisibility(View.GONE);
			num5r.setVisibility(View.GONE);
			num6r.setVisibility(View.GONE);
			num7r.setVisibility(View.GONE);
			spin3r.setVisibility(View.GONE);
			spin4r.setVisibility(View.GONE);
			linkr.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);

			spin1l.setText("Prod. Stage");
			if (GWA.useLocations != -1)
				spin2r.setVisibility(View.GONE);
			else {
				spin2l.setText("Location");
				mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
			}
			spin5l.setText("Pig Type");
			num1l.setText("No Pigs");

			mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
			mSpin5 = (Spinner) view.findViewById(R.id.spinner5);
			mNum1 = (EditText) view.findViewById(R.id.number1);
			downButton1 = (ImageButton) view.findViewById(R.id.downButton1);
			upButton1 = (ImageButton) view.findViewById(R.id.upButton1);
			// Stock allows 0 to 9999 pigs, while the other pig counts start at 1.
			downrange1 = 0;
			uprange1 = 9999;

			if (mEventKey > 0) {
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
				getSpinnerPosition(mSpin1, GWA.l_stages,
						c.getInt(c.getColumnIndex("tokey")), 1);

				GWA.def_glocs = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					getSpinnerPosition(mSpin2, GWA.l_glocs,
							c.getInt(c.getColumnIndex("tolockey")), 2);
				}
				getSpinnerPosition(mSpin5, GWA.l_ptypes,
						c.getInt(c.getColumnIndex("pigtypekey")), 4);
				value1 = Integer.parseInt(c.getString(c
						.getColumnIndex("nopigs")));
				mNum1.setText(String.valueOf(value1));
			} else {
				// A new_stages of -1 sends the first new stock entry to GWA.initStageStock.
				// Setting it to 0 afterwards lets later forms keep the user's last stage.
				if (GWA.new_stages == -1) {
					getSpinnerPosition(mSpin1, GWA.l_stages,
							GWA.initStageStock, 1);
					GWA.new_stages = 0;
				}
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);

				GWA.def_stages3 = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					GWA.def_glocs4 = 0;
				}

				setSpinner(mSpin5, GWA.l_ptypes, GWA.def_ptypes, 4);

				value1 = 0;
			}
			break;

		case 4:
		case 5:
		case 6:
		case 11:
			num5r.setVisibility(View.GONE);
			num6r.setVisibility(View.GONE);
			num7r.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);

			if (GWA.useLocations != -1) {
				spin2r.setVisibility(View.GONE);
				spin4r.setVisibility(View.GONE);
			} else {
				// With locations on, types 4 and 5 hide the from location and type 11 hides the to
				// location; type 6 shows both.
				if (mEventType < 6)
					spin2r.setVisibility(View.GONE);
				if (mEventType == 11)
					spin4r.setVisibility(View.GONE);
			}

			if (mEventType != 4)
				spin1l.setText("From Stage");
			else
				spin1l.setText("Source");

			if (GWA.useLocations == -1) {
				spin2l.setText("From Location");
				spin4l.setText("To Location");
			}

			spin3l.setText("To Stage");
			spin5l.setText("Pig Type");
			num1l.setText("No Pigs");
			num2l.setText("Avg. Wgt");
			num3l.setText("Avg. Age");
			num4l.setText("Avg. Value");

			mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
			if (GWA.useLocations == -1) {
				mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
				mSpin4 = (Spinner) view.findViewById(R.id.spinner4);
			}
			mSpin3 = (Spinner) view.findViewById(R.id.spinner3);
			mSpin5 = (Spinner) view.findViewById(R.id.spinner5);

			mNum1 = (EditText) view.findViewById(R.id.number1);
			downButton1 = (ImageButton) view.findViewById(R.id.downButton1);
			upButton1 = (ImageButton) view.findViewById(R.id.upButton1);

			downrange1 = 1;
			uprange1 = 9999;

			mNum2 = (EditText) view.findViewById(R.id.number2);
			downButton2 = (ImageButton) view.findViewById(R.id.downButton2);
			upButton2 = (ImageButton) view.findViewById(R.id.upButton2);
			// Weight may be 0 for types 6 and 11 and must be at least 1 for types 4 and 5.
			downrange2 = mEventType == 6 || mEventType == 11 ? 0 : 1;
			uprange2 = GWA.maxGLWgt;

			mNum3 = (EditText) view.findViewById(R.id.number3);
			mNum3.setInputType(2);
			downButton3 = (ImageButton) view.findViewById(R.id.downButton3);
			upButton3 = (ImageButton) view.findViewById(R.id.upButton3);
			downrange3 = 0;
			uprange3 = 250;

			mNum4 = (EditText) view.findViewById(R.id.number4);
			mNum4.setInputType(8194);
			downButton4 = (ImageButton) view.findViewById(R.id.downButton4);
			upButton4 = (ImageButton) view.findViewById(R.id.upButton4);
			downrange4 = 0;
			uprange4 = 99999999;

			// The group link box appears only for type 6 with locations on; every other transfer
			// hides the link row.
			if (GWA.useLocations == -1 && mEventType == 6) {
				linkl.setText("Group Link");
				chkLink = (CheckBox) view.findViewById(R.id.chkLink);
			} else
				linkr.setVisibility(View.GONE);

			if (mEventKey > 0) {
				// Type 4 fills the first spinner from sources with id 5; the other types use
				// stages with id 1. new_stages -2 and new_gsource -1 make the first callback only
				// record the position, so the stored to stage and values stay.
				if (mEventType != 4) {
					GWA.new_stages = -2;
					setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
					getSpinnerPosition(mSpin1, GWA.l_stages,
							c.getInt(c.getColumnIndex("fromkey")), 1);
				} else {
					GWA.new_gsource = -1;
					setSpinner(mSpin1, GWA.l_gsources, GWA.def_gsource, 5);
					getSpinnerPosition(mSpin1, GWA.l_gsources,
							c.getInt(c.getColumnIndex("fromkey")), 5);
				}
				if (GWA.useLocations == -1) {
					GWA.def_glocs = 0;
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					getSpinnerPosition(mSpin2, GWA.l_glocs,
							c.getInt(c.getColumnIndex("fromlockey")), 2);

					GWA.def_glocs4 = 0;
					setSpinner(mSpin4, GWA.l_glocs, GWA.def_glocs4, 10);
					getSpinnerPosition(mSpin4, GWA.l_glocs,
							c.getInt(c.getColumnIndex("tolockey")), 10);

					// The stored link flag "1" ticks the box, but only when GWA.insertLink is -1.
					if (mEventType == 6 && GWA.insertLink == -1)
						if ("1".equals(c.getString(c.getColumnIndex("link"))))
							chkLink.setChecked(true);
				}

				setSpinner(mSpin3, GWA.l_stages, GWA.def_stages, 9);
				getSpinnerPosition(mSpin3, GWA.l_stages,
						c.getInt(c.getColumnIndex("tokey")), 9);

				getSpinnerPosition(mSpin5, GWA.l_ptypes,
						c.getInt(c.getColumnIndex("pigtypekey")), 4);

				// The stored count and the stored from and to keys are kept for saveState, which
				// takes the count back out of those keys before applying the edit.
				oldNopigs = value1 = Integer.parseInt(c.getString(c
						.getColumnIndex("nopigs")));
				oldStageKey = c.getInt(c.getColumnIndex("fromkey"));
				oldLocKey = c.getInt(c.getColumnIndex("fromlockey"));
				oldToStageKey = c.getInt(c.getColumnIndex("tokey"));
				oldToLocKey = c.getInt(c.getColumnIndex("tolockey"));
				mNum1.setText(String.valueOf(value1));

				// Weight and age are shown only when positive. Age is parsed as an integer, and
				// text that is not one throws NumberFormatException.
				String tech = c.getString(c.getColumnIndex("avgwgt"));
				if (tech != null && tech.length() > 0) {
					value2 = Double.valueOf(tech);
					if (value2 > 0)
						mNum2.setText(String.valueOf(value2));
				}

				tech = c.getString(c.getColumnIndex("weanage"));
				if (tech != null && tech.length() > 0) {
					value3 = Integer.parseInt(tech);
					if (value3 > 0)
						mNum3.setText(String.valueOf((int) value3));
				}

				tech = c.getString(c.getColumnIndex("avgval"));
				if (tech != null && tech.length() > 0) {
					value4 = Double.valueOf(tech);
					mNum4.setText(String.format("%.2f", value4));
				}
				estage = c.getInt(c.getColumnIndex("estage"));

			} else {
				// getTrans gives this type's defaults: column 0 from stage or source, 1 to stage,
				// 2 weight, 3 estage and 4 value. Every read below is guarded by getCount, so with
				// no row the defaults fall back to the GWA positions and zeros.
				Cursor tr = GWA.mDbHelper.getTrans(String.valueOf(mEventType));
				tr.moveToNext();
				if (mEventType != 4) {
					GWA.new_stages = -2;
					if (mEventType == 11)
						GWA.def_glocs4 = 0;
					if (tr.getCount() > 0)
						getSpinnerPosition(mSpin1, GWA.l_stages,
								tr.getInt(0), 1);
					else {
						if (mEventType == 5)
							GWA.def_stages = 0;
						getSpinnerPosition(mSpin1, GWA.l_stages,
								GWA.def_stages, 1);
					}
					setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
				} else {
					GWA.new_gsource = -1;
					GWA.def_glocs = 0;
					if (tr.getCount() > 0)
						getSpinnerPosition(mSpin1, GWA.l_gsources,
								tr.getInt(0), 5);
					else
						getSpinnerPosition(mSpin1, GWA.l_gsources,
								GWA.def_gsource, 5);
					setSpinner(mSpin1, GWA.l_gsources, GWA.def_gsource, 5);
				}

				if (tr.getCount() > 0)
					getSpinnerPosition(mSpin3, GWA.l_stages,
							tr.getInt(1), 9);
				else
					getSpinnerPosition(mSpin3, GWA.l_stages,
							GWA.def_stages3, 9);
				setSpinner(mSpin3, GWA.l_stages, GWA.def_stages3, 9);

				value1 = 1;
				mNum1.setText(String.valueOf(value1));

				// A default weight is filled for types 4 and 5, and for 6 and 11 only when
				// useTransferWeights is not -1.
				if (mEventType != 6 && mEventType != 11
						|| GWA.useTransferWeights != -1) {
					if (tr.getCount() > 0) {
						value2 = tr.getDouble(2);
					} else
						value2 = 0.0;
					mNum2.setText(String.valueOf(value2));
				}
				if (tr.getCount() > 0) {
					estage = tr.getInt(3);
					value4 = tr.getDouble(4);
				} else {
					estage = 0;
					value4 = 0.0;
				}
				mNum4.setText(String.format("%.2f", value4));

				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					setSpinner(mSpin4, GWA.l_glocs, GWA.def_glocs4, 10);

					// A new type 6 transfer starts linked when GWA.insertLink is -1.
					if (mEventType == 6 && GWA.insertLink == -1)
						chkLink.setChecked(true);
				}

				setSpinner(mSpin5, GWA.l_ptypes, GWA.def_ptypes, 4);
			}

			break;

		case 7:
			spin5r.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);

			spin1l.setText("Prod. Stage");
			if (GWA.useLocations != -1)
				spin2r.setVisibility(View.GONE);
			else {
				spin2l.setText("Location");
				mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
			}

			// Sale values start at zero so setLwt, setCwt and setDressing have defined inputs
			// before the row is read.
			value2 = value3 = value4 = 0.0;

			spin3l.setText("Buyer");
			spin4l.setText("Sale Type");
			num1l.setText("No Pigs");
			num2l.setText("Total Cwt");
			num3l.setText("Total Lwt");
			num4l.setText("Dressing %");
			num5l.setText("Tot. Value");
			num6l.setText("Avg. Fat");
			num7l.setText("Avg. Lean");

			mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
			mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
			mSpin3 = (Spinner) view.findViewById(R.id.spinner3);
			mSpin4 = (Spinner) view.findViewById(R.id.spinner4);

			mNum1 = (EditText) view.findViewById(R.id.number1);
			downButton1 = (ImageButton) view.findViewById(R.id.downButton1);
			upButton1 = (ImageButton) view.findViewById(R.id.upButton1);

			downrange1 = 1;
			uprange1 = 9999;

			mNum2 = (EditText) view.findViewById(R.id.number2);
			downButton2 = (ImageButton) view.findViewById(R.id.downButton2);
			upButton2 = (ImageButton) view.findViewById(R.id.upButton2);
			// The upper bounds for carcass and live weight are not fixed here. Their step buttons
			// call setUprange2 and setUprange3, and saveState checks against the GWA maxima times
			// the pig count.
			downrange2 = 0;

			mNum3 = (EditText) view.findViewById(R.id.number3);
			mNum3.setInputType(8194);
			downButton3 = (ImageButton) view.findViewById(R.id.downButton3);
			upButton3 = (ImageButton) view.findViewById(R.id.upButton3);
			downrange3 = 0;

			mNum4 = (EditText) view.findViewById(R.id.number4);
			downButton4 = (ImageButton) view.findViewById(R.id.downButton4);
			upButton4 = (ImageButton) view.findViewById(R.id.upButton4);
			// Dressing percentage is kept between 45 and 99. setLwt, setCwt and setDressing apply
			// the same bounds when they derive it.
			downrange4 = 45;
			uprange4 = 99;

			mNum5 = (EditText) view.findViewById(R.id.number5);
			mNum5.setInputType(8194);
			downButton5 = (ImageButton) view.findViewById(R.id.downButton5);
			upButton5 = (ImageButton) view.findViewById(R.id.upButton5);
			downrange5 = 0;
			uprange5 = 999999999;

			mNum6 = (EditText) view.findViewById(R.id.number6);
			downButton6 = (ImageButton) view.findViewById(R.id.downButton6);
			upButton6 = (ImageButton) view.findViewById(R.id.upButton6);

			// Fat and lean bounds come from GWA; saveState skips both checks when the value is 0.
			downrange6 = GWA.minGBackfat;
			uprange6 = GWA.maxGBackfat;

			mNum7 = (EditText) view.findViewById(R.id.number7);
			downButton7 = (ImageButton) view.findViewById(R.id.downButton7);
			upButton7 = (ImageButton) view.findViewById(R.id.upButton7);
			downrange7 = GWA.minGLean;
			uprange7 = GWA.maxGLean;

			// chkLink is reused as the paid box, and saveState saves it as 1 or 0.
			linkl.setText("Sale Paid");
			chkLink = (CheckBox) view.findViewById(R.id.chkLink);

			if (mEventKey > 0) {
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
				getSpinnerPosition(mSpin1, GWA.l_stages,
						c.getInt(c.getColumnIndex("stagekey")), 1);

				GWA.def_glocs = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					getSpinnerPosition(mSpin2, GWA.l_glocs,
							c.getInt(c.getColumnIndex("lockey")), 2);
				}
				getSpinnerPosition(mSpin3, GWA.l_buyer,
						c.getInt(c.getColumnIndex("buyerkey")), 6);
				getSpinnerPosition(mSpin4, GWA.l_saletype,
						c.getInt(c.getColumnIndex("saletypekey")), 7);

				// The stored count, stage and location are kept so saveState can reverse them
				// before applying the edit.
				oldNopigs = value1 = Integer.parseInt(c.getString(c
						.getColumnIndex("nopigs")));
				oldStageKey = c.getInt(c.getColumnIndex("stagekey"));
				oldLocKey = c.getInt(c.getColumnIndex("lockey"));
				mNum1.setText(String.valueOf(value1));

				String tech = c.getString(c.getColumnIndex("totcwt"));
				if (tech != null && tech.length() > 0) {
					value2 = Double.valueOf(tech);
					mNum2.setText(String.valueOf(value2));
				}

				tech = c.getString(c.getColumnIndex("totlwt"));
				if (tech != null && tech.length() > 0) {
					value3 = Double.valueOf(tech);
					mNum3.setText(String.valueOf(value3));
				}

				tech = c.getString(c.getColumnIndex("dressing"));
				if (tech != null && tech.length() > 0) {
					value4 = Double.valueOf(tech);
					mNum4.setText(String.valueOf(value4));
				}

				tech = c.getString(c.getColumnIndex("totval"));
				if (tech != null && tech.length() > 0) {
					value5 = Double.valueOf(tech);
					mNum5.setText(String.format("%.2f", value5));
				}

				tech = c.getString(c.getColumnIndex("avgfat"));
				if (tech != null && tech.length() > 0) {
					value6 = Double.valueOf(tech);
					mNum6.setText(String.valueOf(value6));
				}

				tech = c.getString(c.getColumnIndex("avglean"));
				if (tech != null && tech.length() > 0) {
					value7 = Double.valueOf(tech);
					mNum7.setText(String.valueOf(value7));
				}

				tech = c.getString(c.getColumnIndex("paid"));
				if (tech != null && tech.length() > 0) {
					if (tech.equals("1"))
						chkLink.setChecked(true);
				}

			} else {

				// The first new sale starts at GWA.initStageSale, and later ones keep the user's
				// last stage.
				if (GWA.new_stages == -1) {
					getSpinnerPosition(mSpin1, GWA.l_stages,
							GWA.initStageSale, 1);
					GWA.new_stages = 0;
				}
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);

				GWA.def_stages3 = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					GWA.def_glocs4 = 0;
				}

				// A new sale preselects the buyer with code key GWA.initAbattoir, which sets
				// def_buyer before setSpinner uses it.
				getSpinnerPosition(mSpin3, GWA.l_buyer, GWA.initAbattoir, 6);
				setSpinner(mSpin3, GWA.l_buyer, GWA.def_buyer, 6);
				setSpinner(mSpin4, GWA.l_saletype, GWA.def_saletype, 7);

				chkLink.setChecked(false);
				value1 = 1;

				mNum1.setText(String.valueOf(value1));

				chkLink.setChecked(false);
			}

			break;

		case 8:
			num4r.setVisibility(View.GONE);
			num5r.setVisibility(View.GONE);
			num6r.setVisibility(View.GONE);
			num7r.setVisibility(View.GONE);
			spin5r.setVisibility(View.GONE);
			linkr.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);

			spin1l.setText("Prod. Stage");
			// The location row shows when locations are on or death locations are on (-1), and
			// saveState reads mSpin2 under the same rule.
			if (GWA.useLocations != -1 && GWA.useDeathLocations != -1)
				spin2r.setVisibility(View.GONE);
			else {
				spin2l.setText("Location");
				mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
			}
			spin3l.setText("Death Reason");
			spin4l.setText("Destroyed");
			num1l.setText("No Pigs");
			num2l.setText("Total Weight");
			num3l.setText("Death Age");

			mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
			mSpin3 = (Spinner) view.findViewById(R.id.spinner3);
			mSpin4 = (Spinner) view.findViewById(R.id.spinner4);

			mNum1 = (EditText) view.findViewById(R.id.number1);
			downButton1 = (ImageButton) view.findViewById(R.id.downButton1);
			upButton1 = (ImageButton) view.findViewById(R.id.upButton1);

			// Deaths allow 1 to 999 pigs, a lower limit than the other pig counts.
			downrange1 = 1;
			uprange1 = 999;

			mNum2 = (EditText) view.findViewById(R.id.number2);
			downButton2 = (ImageButton) view.findViewById(R.id.downButton2);
			upButton2 = (ImageButton) view.findViewById(R.id.upButton2);
			downrange2 = 0;

			mNum3 = (EditText) view.findViewById(R.id.number3);
			mNum3.setInputType(2);
			downButton3 = (ImageButton) view.findViewById(R.id.downButton3);
			upButton3 = (ImageButton) view.findViewById(R.id.upButton3);

			downrange3 = 0;
			uprange3 = 250;

			if (mEventKey > 0) {
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
				getSpinnerPosition(mSpin1, GWA.l_stages,
						c.getInt(c.getColumnIndex("stagekey")), 1);

				GWA.def_glocs = 0;
				if (GWA.useLocations == -1 || GWA.useDeathLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					getSpinnerPosition(mSpin2, GWA.l_glocs,
							c.getInt(c.getColumnIndex("lockey")), 2);
				}

				getSpinnerPosition(mSpin3, GWA.l_dreason,
						c.getInt(c.getColumnIndex("reasonkey")), 8);
				// The destroyed list uses id 13, which the shared listener has no case for, so
				// choosing it only changes the selection.
				getSpinnerPosition(mSpin4, GWA.l_assisted,
						c.getInt(c.getColumnIndex("destroyed")), 13);

				oldNopigs = value1 = Integer.parseInt(c.getString(c
						.getColumnIndex("nopigs")));
				oldStageKey = c.getInt(c.getColumnIndex("stagekey"));
				oldLocKey = c.getInt(c.getColumnIndex("lockey"));
				mNum1.setText(String.valueOf(value1));

				String tech = c.getString(c.getColumnIndex("totlwt"));
				if (tech != null && tech.length() > 0) {
					value2 = Double.valueOf(tech);
					mNum2.setText(String.valueOf(value2));
				}

				tech = c.getString(c.getColumnIndex("deathage"));
				if (tech != null && tech.length() > 0) {
					value3 = Integer.parseInt(tech);
					mNum3.setText(String.valueOf((int) value3));
				}
			} else {
				if (GWA.new_stages == -1) {
					getSpinnerPosition(mSpin1, GWA.l_stages,
							GWA.initStageDeath, 1);
					GWA.new_stages = 0;
				}
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);

				GWA.def_stages3 = 0;
				if (GWA.useLocations == -1 || GWA.useDeathLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					GWA.def_glocs4 = 0;
				}

				setSpinner(mSpin3, GWA.l_dreason, GWA.def_dreason, 8);
				setSpinner(mSpin4, GWA.l_assisted, GWA.def_assisted, 13);

				value1 = 1;
				mNum1.setText(String.valueOf(value1));
			}
			break;

		case 9:
			num7r.setVisibility(View.GONE);
			spin5r.setVisibility(View.GONE);
			linkr.setVisibility(View.GONE);
			spin1l.setText("Prod. Stage");
			if (GWA.useLocations == -1) {
				spin2l.setText("Location");
				mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
			} else
				spin2r.setVisibility(View.GONE);
			spin3l.setText("Treatment Type");
			spin4l.setText("Treatment Reason");
			num1l.setText("No Pigs");
			num2l.setText("Total Weight");
			num3l.setText("Dose Rate");
			num4l.setText("Dosage");
			num5l.setText("Unit Cost");
			num6l.setText("Total Cost");
			datel1.setText("Due Date");
			mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
			mSpin3 = (Spinner) view.findViewById(R.id.spinner3);
			mSpin4 = (Spinner) view.findViewById(R.id.spinner4);
			mNum1 = (EditText) view.findViewById(R.id.number1);
			downButton1 = (ImageButton) view.findViewById(R.id.downButton1);
			upButton1 = (ImageButton) view.findViewById(R.id.upButton1);

			downrange1 = 1;
			uprange1 = 9999;

			mNum2 = (EditText) view.findViewById(R.id.number2);
			downButton2 = (ImageButton) view.findViewById(R.id.downButton2);
			upButton2 = (ImageButton) view.findViewById(R.id.upButton2);
			downrange2 = 0;
			uprange2 = 999999;

			mNum3 = (EditText) view.findViewById(R.id.number3);
			mNum3.setInputType(8194);
			downButton3 = (ImageButton) view.findViewById(R.id.downButton3);
			upButton3 = (ImageButton) view.findViewById(R.id.upButton3);
			downrange3 = 0;
			uprange3 = 10;

			mNum4 = (EditText) view.findViewById(R.id.number4);
			downButton4 = (ImageButton) view.findViewById(R.id.downButton4);
			upButton4 = (ImageButton) view.findViewById(R.id.upButton4);
			downrange4 = 0;
			uprange4 = 1000;

			mNum5 = (EditText) view.findViewById(R.id.number5);
			mNum5.setInputType(8194);
			downButton5 = (ImageButton) view.findViewById(R.id.downButton5);
			upButton5 = (ImageButton) view.findViewById(R.id.upButton5);
			downrange5 = 0;
			uprange5 = 99999999;

			mNum6 = (EditText) view.findViewById(R.id.number6);
			mNum6.setInputType(8194);
			downButton6 = (ImageButton) view.findViewById(R.id.downButton6);
			upButton6 = (ImageButton) view.findViewById(R.id.upButton6);
			downrange6 = 0;
			uprange6 = 999999999;

			// Tapping the due-date text opens the platform dialog on dYear, dMonth and dDay.
			mPickDate1 = (Button) view.findViewById(R.id.eDate1);
			mPickDate1.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					DialogFragment df = new SelectDateFragment1();
					df.show(getFragmentManager(), "DatePicker");
				}
			});

			calendarButton1 = (ImageButton) view.findViewById(R.id.eCalendar1);
			calendarButton1.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					initialiseCalendar1();
					datePickerCalendar.setYearRange(1980, 2030);
					datePickerCalendar.show(getFragmentManager(), "datepicker");
				}
			});

			// The checkbox only enables or disables the due-date controls. saveState reads it to
			// decide whether to store a due date or 0.
			chkDate = (CheckBox) view.findViewById(R.id.chkDate);
			chkDate.setOnClickListener(new CheckBox.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						mPickDate1.setEnabled(true);
						calendarButton1.setEnabled(true);
					} else {
						mPickDate1.setEnabled(false);
						calendarButton1.setEnabled(false);
					}
				}
			});

			if (mEventKey > 0) {
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
				getSpinnerPosition(mSpin1, GWA.l_stages,
						c.getInt(c.getColumnIndex("stagekey")), 1);

				// getSpinnerPosition with id 11 then sets last_treatment to the stored key. The
				// first callback therefore finds no change and keeps the stored dose, cost and due
				// date.
				setSpinner(mSpin3, GWA.l_treatment, GWA.def_treatment, 11);

				GWA.def_glocs = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					getSpinnerPosition(mSpin2, GWA.l_glocs,
							c.getInt(c.getColumnIndex("lockey")), 2);
				}

				getSpinnerPosition(mSpin3, GWA.l_treatment,
						c.getInt(c.getColumnIndex("treatkey")), 11);
				getSpinnerPosition(mSpin4, GWA.l_dreason,
						c.getInt(c.getColumnIndex("reasonkey")), 8);

				// DUEDATE is stored in seconds; multiplying by 1000 gives milliseconds for
				// dueDateTime. A stored 0 leaves the box unticked and seeds the due picker with
				// the event date.
				dueDate = c.getLong(c.getColumnIndex("DUEDATE")) * 1000;

				if (dueDate > 0) {
					chkDate.setChecked(true);
					GWA.dueDateTime.set(dueDate);
					mPickDate1.setEnabled(true);
					calendarButton1.setEnabled(true);
				} else {
					mPickDate1.setEnabled(false);
					calendarButton1.setEnabled(false);
					GWA.dueDateTime.set(eventDate * 1000);
				}
				value1 = Integer.parseInt(c.getString(c
						.getColumnIndex("nopigs")));
				mNum1.setText(String.valueOf(value1));

				String tech = c.getString(c.getColumnIndex("totlwt"));
				if (tech != null && tech.length() > 0) {
					value2 = Double.valueOf(tech);
					mNum2.setText(String.valueOf(value2));
				}

				tech = c.getString(c.getColumnIndex("dose"));
				if (tech != null && tech.length() > 0) {
					value3 = Double.valueOf(tech);
					mNum3.setText(String.format("%.2f", value3));
				}

				tech = c.getString(c.getColumnIndex("dosage"));
				if (tech != null && tech.length() > 0) {
					value4 = Double.valueOf(tech);
					mNum4.setText(String.format("%.2f", value4));
				}

				tech = c.getString(c.getColumnIndex("unitcost"));
				if (tech != null && tech.length() > 0) {
					value5 = Double.valueOf(tech);
					mNum5.setText(String.format("%.2f", value5));
				}

				tech = c.getString(c.getColumnIndex("totalcost"));
				if (tech != null && tech.length() > 0) {
					value6 = Double.valueOf(tech);
					mNum6.setText(String.format("%.2f", value6));
				}

			} else {
				// last_treatment 0 makes the first treatment choice load its whp, dose and unit
				// cost.
				last_treatment = 0;
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);

				GWA.def_stages3 = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					GWA.def_glocs4 = 0;
				}
				setSpinner(mSpin3, GWA.l_treatment, GWA.def_treatment, 11);

				setSpinner(mSpin4, GWA.l_dreason, GWA.def_dreason, 8);

				mPickDate1.setEnabled(false);
				calendarButton1.setEnabled(false);
				GWA.dueDateTime.set(eventDate * 1000);
				value1 = 1;
				mNum1.setText(String.valueOf(value1));
				value2 = 0.0;
				value3 = 0.0;
				value4 = 0.0;
				value5 = 0.0;
				value6 = 0.0;
			}
			// Both branches end by refreshing the due-date text and preparing the shared picker
			// with the due-date parts.
			setPickDate1();
			initialiseCalendar1();
			break;

		case 10:
			num1r.setVisibility(View.GONE);
			num5r.setVisibility(View.GONE);
			num6r.setVisibility(View.GONE);
			num7r.setVisibility(View.GONE);
			spin4r.setVisibility(View.GONE);
			spin5r.setVisibility(View.GONE);
			linkr.setVisibility(View.GONE);
			date1.setVisibility(View.GONE);
			spin1l.setText("Prod. Stage");
			if (GWA.useLocations == -1) {
				spin2l.setText("Location");
				mSpin2 = (Spinner) view.findViewById(R.id.spinner2);
			} else
				spin2r.setVisibility(View.GONE);
			spin3l.setText("Cost Type");
			num2l.setText("Amount");
			num3l.setText("Unit Cost");
			num4l.setText("Total Cost");
			mSpin1 = (Spinner) view.findViewById(R.id.spinner1);
			mSpin3 = (Spinner) view.findViewById(R.id.spinner3);
			mNum2 = (EditText) view.findViewById(R.id.number2);
			downButton2 = (ImageButton) view.findViewById(R.id.downButton2);
			upButton2 = (ImageButton) view.findViewById(R.id.upButton2);

			downrange2 = 0;
			uprange2 = 99999999;

			mNum3 = (EditText) view.findViewById(R.id.number3);
			mNum3.setInputType(8194);
			downButton3 = (ImageButton) view.findViewById(R.id.downButton3);
			upButton3 = (ImageButton) view.findViewById(R.id.upButton3);
			downrange3 = 0;
			uprange3 = 99999999;

			mNum4 = (EditText) view.findViewById(R.id.number4);
			mNum4.setInputType(8194);
			downButton4 = (ImageButton) view.findViewById(R.id.downButton4);
			upButton4 = (ImageButton) view.findViewById(R.id.upButton4);
			downrange4 = 0;
			uprange4 = 999999999;

			if (mEventKey > 0) {
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);
				getSpinnerPosition(mSpin1, GWA.l_stages,
						c.getInt(c.getColumnIndex("stagekey")), 1);

				setSpinner(mSpin3, GWA.l_cost, GWA.def_cost, 12);

				GWA.def_glocs = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					getSpinnerPosition(mSpin2, GWA.l_glocs,
							c.getInt(c.getColumnIndex("lockey")), 2);
				}
				// Selecting the stored cost key through id 12 does not change last_cost, so the
				// cost listener may still load the type's unit cost on its first callback.
				getSpinnerPosition(mSpin3, GWA.l_cost,
						c.getInt(c.getColumnIndex("costkey")), 12);

				String tech = c.getString(c.getColumnIndex("amount"));
				if (tech != null && tech.length() > 0) {
					value2 = Double.valueOf(tech);
					mNum2.setText(String.valueOf(value2));
				}

				tech = c.getString(c.getColumnIndex("unitcost"));
				if (tech != null && tech.length() > 0) {
					value3 = Double.valueOf(tech);
					mNum3.setText(String.format("%.2f", value3));
				}

				tech = c.getString(c.getColumnIndex("totalcost"));
				if (tech != null && tech.length() > 0) {
					value4 = Double.valueOf(tech);
					mNum4.setText(String.format("%.2f", value4));
				}

			} else {
				// last_cost 0 makes the first cost-type choice load its unit cost.
				last_cost = 0;
				setSpinner(mSpin1, GWA.l_stages, GWA.def_stages, 1);

				GWA.def_stages3 = 0;
				if (GWA.useLocations == -1) {
					setSpinner(mSpin2, GWA.l_glocs, GWA.def_glocs, 2);
					GWA.def_glocs4 = 0;
				}
				setSpinner(mSpin3, GWA.l_cost, GWA.def_cost, 12);
				value2 = 0.0;
				value3 = 0.0;
				value4 = 0.0;
			}
			break;
		}

		// Types 3 to 9 and 11 have the pig count row, and its buttons step value1 as an integer
		// within downrange1 and uprange1.
		if (mEventType > 2 && mEventType != 10) {
			mNum1.setSelection(mNum1.getText().length());
			upButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum1.requestFocus();
					// Focus moves to the field so its own focus listener, where one exists, runs
					// when the user leaves it.
					if (!mDown)
						value1 = setNumI(mNum1, value1, downrange1, uprange1,
								true);
					else
						mDown = false;
				}
			});
			downButton1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum1.requestFocus();
					if (!mDown)
						value1 = setNumI(mNum1, value1, downrange1, uprange1,
								false);
					else
						mDown = false;
				}
			});
		}

		// Types 1, 2, 4, 5, 6, 8 and 11 step field 2 by one and show one decimal. The upper bound
		// comes from setUprange2, which recomputes it from the pig count only for deaths.
		if (mEventType != 3 && mEventType != 7 && mEventType != 9
				&& mEventType != 10) {
			mNum2.setSelection(mNum2.getText().length());

			upButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum2.requestFocus();
					if (!mDown)
						value2 = setNum(mNum2, value2, downrange2,
								setUprange2(), true, 1);
					else
						mDown = false;
				}
			});

			downButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum2.requestFocus();
					if (!mDown)
						value2 = setNum(mNum2, value2, downrange2,
								setUprange2(), false, 1);
					else
						mDown = false;
				}
			});
		}
		// For sales, a focus change on carcass or live weight recalculates only when the parsed
		// value differs from the old one. An empty field sets the value to zero. The listener
		// ignores hasFocus, so it runs on both gaining and losing focus.
		if (mEventType == 7) {
			mNum2.setSelection(mNum2.getText().length());
			mNum3.setSelection(mNum3.getText().length());

			mNum2.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Commas become dots so locale-formatted text parses; other text that is not a
					// number throws NumberFormatException from Double.valueOf.
					String vstr = mNum2.getText().toString()
							.replace(',', '.');
					if (vstr.length() > 0) {
						value2 = Double.valueOf(vstr);
						if (value2 != old_value2) {
							setLwt();
							old_value2 = value2;
						}
					} else {
						old_value2 = 0.0;
						value2 = 0.0;
						setDressing();
					}
				}
			});

			mNum3.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String vstr = mNum3.getText().toString()
							.replace(',', '.');
					if (vstr.length() > 0) {
						value3 = Double.valueOf(vstr);
						if (value3 != old_value3) {
							setCwt();
							old_value3 = value3;
						}
					} else {
						old_value3 = 0.0;
						value3 = 0.0;
						setLwt();
					}
				}
			});

			// Stepping carcass weight recomputes dressing through setLwt, with the bound from
			// maxGCWgt times the pig count.
			upButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum2.requestFocus();
					if (!mDown) {
						value2 = setNum(mNum2, value2, downrange2,
								setUprange2(), true, 1);
						setLwt();
					} else
						mDown = false;
				}
			});

			downButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum2.requestFocus();
					if (!mDown) {
						value2 = setNum(mNum2, value2, downrange2,
								setUprange2(), false, 1);
						setLwt();
					} else
						mDown = false;
				}
			});

			upButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown) {
						value3 = setNum(mNum3, value3, downrange3,
								setUprange3(), true, 1);
						setCwt();
					} else
						mDown = false;
				}
			});

			downButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown) {
						value3 = setNum(mNum3, value3, downrange3,
								setUprange3(), false, 1);
						setCwt();
					} else
						mDown = false;
				}
			});
		}

		// Feed price steps by one and shows two decimals.
		if (mEventType < 3) {
			mNum3.setSelection(mNum3.getText().length());
			upButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown)
						value3 = setNum(mNum3, value3, downrange3, uprange3,
								true, 2);
					else
						mDown = false;
				}
			});
			downButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown)
						value3 = setNum(mNum3, value3, downrange3, uprange3,
								false, 2);
					else
						mDown = false;
				}
			});
		}

		// For treatments (9) and costs (10), weight or amount changes recompute the totals.
		// Treatments compute dosage first and then total cost; costs compute amount times unit
		// cost.
		if (mEventType == 9 || mEventType == 10) {
			mNum2.setSelection(mNum2.getText().length());

			// The old value is updated between setDosage and setTreatCost, so a repeated focus
			// event with the same text does not recalculate.
			mNum2.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String vstr = mNum2.getText().toString()
							.replace(',', '.');
					if (vstr.length() > 0) {
						value2 = Double.valueOf(vstr);
						if (value2 != old_value2) {
							if (mEventType == 9) {
								setDosage();
								old_value2 = value2;
								setTreatCost();
							} else {
								setTotCost();
								old_value2 = value2;
							}
						}
					} else {
						old_value2 = 0.0;
						value2 = 0.0;
					}
				}
			});

			upButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum2.requestFocus();
					if (!mDown) {
						value2 = setNum(mNum2, value2, downrange2, uprange2,
								true, 1);
						if (mEventType == 9) {
							setDosage();
							setTreatCost();
						} else
							setTotCost();
					} else
						mDown = false;
				}
			});

			downButton2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum2.requestFocus();
					if (!mDown) {
						value2 = setNum(mNum2, value2, downrange2, uprange2,
								false, 1);
						if (mEventType == 9) {
							setDosage();
							setTreatCost();
						} else
							setTotCost();
					} else
						mDown = false;
				}
			});

			mNum3.setSelection(mNum3.getText().length());

			mNum3.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String vstr = mNum3.getText().toString()
							.replace(',', '.');
					if (vstr.length() > 0) {
						value3 = Double.valueOf(vstr);
						if (value3 != old_value3) {
							if (mEventType == 9) {
								setDosage();
								old_value3 = value3;
								setTreatCost();
							} else {
								setTotCost();
								old_value3 = value3;
							}
						}
					} else {
						old_value3 = 0.0;
						value3 = 0.0;
					}
				}
			});

			// Dose rate and cost unit price step by 0.1 with two decimals, then the same
			// recalculation runs as when typing.
			upButton3
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum3.requestFocus();
							if (!mDown) {
								value3 = setNum01(mNum3, value3, downrange3,
										uprange3, true);
								if (mEventType == 9) {
									setDosage();
									setTreatCost();
								} else
									setTotCost();
							} else
								mDown = false;
						}
					});

			downButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown) {
						value3 = setNum01(mNum3, value3, downrange3, uprange3,
								false);
						if (mEventType == 9) {
							setDosage();
							setTreatCost();
						} else
							setTotCost();
					} else
						mDown = false;
				}
			});
		}

		// Transfers and deaths step age by whole numbers and show no decimals.
		if ((mEventType > 3 && mEventType < 7) || mEventType == 8
				|| mEventType == 11) {
			mNum3.setSelection(mNum3.getText().length());
			upButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown)
						value3 = setNum(mNum3, value3, downrange3, uprange3,
								true, 0);
					else
						mDown = false;
				}
			});
			downButton3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum3.requestFocus();
					if (!mDown)
						value3 = setNum(mNum3, value3, downrange3, uprange3,
								false, 0);
					else
						mDown = false;
				}
			});
		}

		// Types 4, 5, 6, 9, 10 and 11 step field 4 by one; the treatment block below replaces
		// these listeners for type 9.
		if (mEventType > 3 && mEventType != 7 && mEventType != 8) {
			mNum4.setSelection(mNum4.getText().length());
			upButton4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum4.requestFocus();
					if (!mDown)
						value4 = setNum(mNum4, value4, downrange4, uprange4,
								true, 1);
					else
						mDown = false;
				}
			});
			downButton4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum4.requestFocus();
					if (!mDown)
						value4 = setNum(mNum4, value4, downrange4, uprange4,
								false, 1);
					else
						mDown = false;
				}
			});
		}
		// Feed m_mjde and m_lys step by 0.1 within 0 to 30 and 0 to 5.
		if (mEventType < 3) {
			mNum4.setSelection(mNum4.getText().length());
			mNum5.setSelection(mNum5.getText().length());

			upButton4
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum4.requestFocus();
							if (!mDown)
								value4 = setNum01(mNum4, value4, downrange4,
										uprange4, true);
							else
								mDown = false;
						}
					});
			downButton4
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum4.requestFocus();
							if (!mDown)
								value4 = setNum01(mNum4, value4, downrange4,
										uprange4, false);
							else
								mDown = false;
						}
					});
			upButton5
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum5.requestFocus();
							if (!mDown)
								value5 = setNum01(mNum5, value5, downrange5,
										uprange5, true);
							else
								mDown = false;
						}
					});
			downButton5
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum5.requestFocus();
							if (!mDown)
								value5 = setNum01(mNum5, value5, downrange5,
										uprange5, false);
							else
								mDown = false;
						}
					});
		}
		if (mEventType == 7) {
			mNum4.setSelection(mNum4.getText().length());
			mNum5.setSelection(mNum5.getText().length());
			mNum6.setSelection(mNum6.getText().length());
			mNum7.setSelection(mNum7.getText().length());

			// A changed dressing rewrites live weight through setDressing. Clearing the field sets
			// dressing to 0 and runs setLwt, which recomputes it from the weights.
			mNum4.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String vstr = mNum4.getText().toString()
							.replace(',', '.');
					if (vstr.length() > 0) {
						value4 = Double.valueOf(vstr);
						if (value4 != old_value4) {
							setDressing();
							old_value4 = value4;
						}
					} else {
						value4 = 0.0;
						old_value4 = 0.0;
						setLwt();
					}
				}
			});

			// Stepping dressing within 45 to 99 also rewrites live weight to match.
			upButton4
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum4.requestFocus();
							if (!mDown) {
								value4 = setNum(mNum4, value4, downrange4,
										uprange4, true, 1);
								setDressing();
							} else
								mDown = false;
						}
					});

			downButton4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum4.requestFocus();
					if (!mDown) {
						value4 = setNum(mNum4, value4, downrange4, uprange4,
								false, 1);
						setDressing();
					} else
						mDown = false;
				}
			});

			upButton5
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum5.requestFocus();
							if (!mDown)
								value5 = setNum(mNum5, value5, downrange5,
										uprange5, true, 2);
							else
								mDown = false;
						}
					});

			downButton5
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum5.requestFocus();
							if (!mDown)
								value5 = setNum(mNum5, value5, downrange5,
										uprange5, false, 2);
							else
								mDown = false;
						}
					});

			upButton6
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum6.requestFocus();
							if (!mDown)
								value6 = setNum(mNum6, value6, downrange6,
										uprange6, true, 1);
							else
								mDown = false;
						}
					});

			downButton6
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum6.requestFocus();
							if (!mDown)
								value6 = setNum(mNum6, value6, downrange6,
										uprange6, false, 1);
							else
								mDown = false;
						}
					});

			upButton7
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum7.requestFocus();
							if (!mDown)
								value7 = setNum(mNum7, value7, downrange7,
										uprange7, true, 1);
							else
								mDown = false;
						}
					});

			downButton7
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum7.requestFocus();
							if (!mDown)
								value7 = setNum(mNum7, value7, downrange7,
										uprange7, false, 1);
							else
								mDown = false;
						}
					});
		}

		if (mEventType == 9) {
			mNum4.setSelection(mNum4.getText().length());
			mNum5.setSelection(mNum5.getText().length());
			mNum6.setSelection(mNum6.getText().length());

			// A changed dosage, typed or stepped, recomputes total cost as dosage times unit cost.
			mNum4.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String vstr = mNum4.getText().toString()
							.replace(',', '.');
					if (vstr.length() > 0) {
						value4 = Double.valueOf(vstr);
						if (value4 != old_value4) {
							old_value4 = value4;
							setTreatCost();
						}
					} else {
						value4 = 0.0;
						old_value4 = 0.0;
					}
				}
			});

			upButton4
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum4.requestFocus();
							if (!mDown) {
								value4 = setNum(mNum4, value4, downrange4,
										uprange4, true, 1);
								setTreatCost();
							} else
								mDown = false;
						}
					});

			downButton4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum4.requestFocus();
					if (!mDown) {
						value4 = setNum(mNum4, value4, downrange4, uprange4,
								false, 1);
						setTreatCost();
					} else
						mDown = false;
				}
			});

			// A changed unit cost, typed or stepped by 0.1, recomputes the total the same way.
			mNum5.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					String vstr = mNum5.getText().toString()
							.replace(',', '.');
					if (vstr.length() > 0) {
						value5 = Double.valueOf(vstr);
						if (value5 != old_value5) {
							old_value5 = value5;
							setTreatCost();
						}
					} else {
						value5 = 0.0;
						old_value5 = 0.0;
					}
				}
			});

			upButton5
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum5.requestFocus();
							if (!mDown) {
								value5 = setNum01(mNum5, value5, downrange5,
										uprange5, true);
								setTreatCost();
							} else
								mDown = false;
						}
					});
			downButton5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mNum5.requestFocus();
					if (!mDown) {
						value5 = setNum01(mNum5, value5, downrange5, uprange5,
								false);
						setTreatCost();
					} else
						mDown = false;
				}
			});
			upButton6
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum6.requestFocus();
							if (!mDown)
								value6 = setNum(mNum6, value6, downrange6,
										uprange6, true, 2);
							else
								mDown = false;
						}
					});
			downButton6
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mNum6.requestFocus();
							if (!mDown)
								value6 = setNum(mNum6, value6, downrange6,
										uprange6, false, 2);
							else
								mDown = false;
						}
					});
		}
		view.invalidate();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Saves the form that the last onCreateView built, reading its static widgets, values and
	 * ranges, and reports the result in saved. The first failed check shows a message and returns
	 * with saved 0 before any write.
	 */
	public static void saveState() {

		String history;
		int stageKey, feedKey, noPigs, pigTypeKey, buyerKey, saleTypeKey, toStageKey, locKey, toLocKey = 0, reasonKey;
		String amountS, priceS, mjdeS, lysS, pigsS, wgtS, ageS, valS, totCwtS, totLwtS, totValS, dressingS, fatS, leanS, doseS, dosageS, unitS, totalS;
		GWA.StringInt spinnerItem;
		double amount, price, mjde, lys, wgt, age, val, totCwt, totLwt, totVal, dressing, fat, lean, dose, dosage, unit, total;

		// The date comes from GWA.currentTime, which SetDate updates, so a date picked after the
		// form opened is used.
		eventDate = GWA.currentTime.normalize(false) / 1000;
		String tech = mNote.getText().toString();
		// A new event sets DbAdapter.currentkey to one past eventkey; an edit sets it to mEventKey
		// after the update.
		if (mEventKey <= 0)
			DbAdapter.currentkey = DbAdapter.eventkey + 1;

		// The first spinner indexes the source list for type 4 and the stage list otherwise,
		// matching the adapter onCreateView gave it. The history text starts with that choice.
		if (mEventType != 4) {
			spinnerItem = GWA.l_stages.get(mSpin1.getSelectedItemPosition());
			stageKey = spinnerItem.getCodeKey();
			history = "Stage: " + spinnerItem.getSpinnerText();
		} else {
			spinnerItem = GWA.l_gsources.get(mSpin1.getSelectedItemPosition());
			stageKey = spinnerItem.getCodeKey();
			history = "Source: " + spinnerItem.getSpinnerText();
		}
		// locKey is 0 when locations are off, except for deaths when death locations are on (-1).
		// Otherwise the location spinner's key is used and added to the history when positive.
		if (GWA.useLocations != -1
				&& (GWA.useDeathLocations != -1 || mEventType != 8))
			locKey = 0;
		else {
			spinnerItem = GWA.l_glocs.get(mSpin2.getSelectedItemPosition());
			locKey = spinnerItem.getCodeKey();
			if (locKey > 0)
				history += (" | Loc: " + spinnerItem.getSpinnerText());
		}

		// Each case parses its fields, adds them to the history, checks them against the ranges
		// set in onCreateView and then writes. The first failed check shows a message naming the
		// range, sets saved to 0 and breaks.
		switch (mEventType) {
		case 1:
		case 2:
			spinnerItem = GWA.l_diets.get(mSpin3.getSelectedItemPosition());
			feedKey = spinnerItem.getCodeKey();
			history += (" | Feed: " + spinnerItem.getSpinnerText());
			amountS = mNum2.getText().toString().replace(',', '.');
			if (amountS.length() > 0) {
				history += (" | Amount: " + amountS);
				// A leading character other than a digit or '.' is taken as a minus sign. Both '-'
				// and U+2212 are removed and the amount is negated, so "−1.5" gives -1.5.
				amount = Character.isDigit(amountS.charAt(0))
						|| amountS.charAt(0) == '.' ? Double
						.valueOf(amountS) : Double.valueOf(amountS.replace(
						"-", "").replace("\u2212", "")) * (-1);
			} else
				amount = 0;
			// Type 1 accepts 0 to maxTonnes; type 2 accepts -maxTonnes to maxTonnes but rejects
			// exactly 0.
			if (amount < downrange2 || amount > uprange2) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.feed_amount), Double.toString(downrange2), 
						Double.toString(uprange2)));
				saved = 0;
				break;
			} else if (mEventType == 2 && amount == 0) {
				GrowNewA.makeCroutonStr(message = res.getString(R.string.zero_feed_delivery));
				saved = 0;
				break;
			}
			priceS = mNum3.getText().toString().replace(',', '.');
			if (priceS.length() > 0) {
				price = Double.valueOf(priceS);
				history += (" | Unit: $" + priceS);
			} else
				price = 0.0;
			if (price < downrange3 || price > uprange3) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.feed_unit), Double.toString(downrange3), 
						Double.toString(uprange3)));
				saved = 0;
				break;
			}
			mjdeS = mNum4.getText().toString().replace(',', '.');
			if (mjdeS.length() > 0) {
				mjde = Double.valueOf(mjdeS);
				if (mjde > 0)
					history += (" | DE MJ/kg: " + mjdeS);
			} else
				mjde = 0.0;
			if (mjde < downrange4 || mjde > uprange4) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.feed_mjde), Double.toString(downrange4), 
						Double.toString(uprange4)));
				saved = 0;
				break;
			}
			lysS = mNum5.getText().toString().replace(',', '.');
			if (lysS.length() > 0) {
				lys = Double.valueOf(lysS);
				if (lys > 0)
					history += (" | A. Lys: " + lysS);
			} else
				lys = 0.0;
			if (lys < downrange5 || lys > uprange5) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.feed_lys), Double.toString(downrange5), 
						Double.toString(uprange5)));
				saved = 0;
				break;
			}
			if (tech.length() > 0)
				history += (" | Note: " + tech);
			// An edit updates the row. A new entry is inserted, and when price, m_mjde or m_lys
			// differ from the diet's cached values they are written back with updateDiet and
			// cached, so the next feed entry starts from them.
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateFeed(mEventKey, eventDate, stageKey, locKey, feedKey, amount, price, mjde, lys, tech, GWA.m_unitkey, GWA.m_mealequiv);
				DbAdapter.currentkey = mEventKey;
			} else {
				saved = GWA.mDbHelper.insertFeed(eventDate, mEventType, stageKey, locKey, feedKey, amount, price, mjde, lys, tech, GWA.m_unitkey, GWA.m_mealequiv);
				if (GWA.m_unitprice != price || GWA.m_mjde != mjde
						|| GWA.m_lys != lys) {
					GWA.mDbHelper.updateDiet(GWA.m_feedkey, price, mjde, lys);
					GWA.m_unitprice = price;
					GWA.m_mjde = mjde;
					GWA.m_lys = lys;
				}
			}
			break;

		case 3:
			pigsS = mNum1.getText().toString();
			if (pigsS.length() > 0) {
				noPigs = Integer.parseInt(pigsS);
				history += (" | No Pigs: " + pigsS);
			} else
				noPigs = 0;
			// Stock accepts 0 pigs because downrange1 is 0 for type 3.
			if (noPigs < downrange1 || noPigs > uprange1) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.no_pigs), Integer.toString(downrange1), 
						Integer.toString(uprange1)));
				saved = 0;
				break;
			}
			spinnerItem = GWA.l_ptypes.get(mSpin5.getSelectedItemPosition());
			pigTypeKey = spinnerItem.getCodeKey();
			history += (" | Pig Type: " + spinnerItem.getSpinnerText());

			if (tech.length() > 0)
				history += (" | Note: " + tech);
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateStock(mEventKey, eventDate, stageKey, locKey, pigTypeKey, noPigs, tech);
				DbAdapter.currentkey = mEventKey;
			} else {
				saved = GWA.mDbHelper.insertStock(eventDate, mEventType, stageKey, locKey, pigTypeKey, noPigs, tech);
			}
			break;

		case 4:
		case 5:
		case 6:
		case 11:
			spinnerItem = GWA.l_stages.get(mSpin3.getSelectedItemPosition());
			toStageKey = spinnerItem.getCodeKey();
			history += (" | To Stage: " + spinnerItem.getSpinnerText());
			// With locations on, the to location is read from mSpin4 and named in the history when
			// positive; otherwise it is 0.
			if (GWA.useLocations == -1) {
				spinnerItem = GWA.l_glocs
						.get(mSpin4.getSelectedItemPosition());
				toLocKey = spinnerItem.getCodeKey();
				if (toLocKey > 0)
					history += (" | To Loc: " + spinnerItem.getSpinnerText());
			} else
				toLocKey = 0;

			pigsS = mNum1.getText().toString();
			if (pigsS.length() > 0) {
				noPigs = Integer.parseInt(pigsS);
				history += (" | No Pigs: " + pigsS);
			} else
				noPigs = 0;
			if (noPigs < downrange1 || noPigs > uprange1) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.no_pigs), Integer.toString(downrange1), 
						Integer.toString(uprange1)));
				saved = 0;
				break;
			}
			wgtS = mNum2.getText().toString().replace(',', '.');
			if (wgtS.length() > 0) {
				wgt = Double.valueOf(wgtS);
				history += (" | Avg. Wgt: " + wgtS);
			} else
				wgt = 0.0;
			if (wgt < downrange2 || wgt > uprange2) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.avg_wgt), Double.toString(downrange2), 
						Double.toString(uprange2)));
				saved = 0;
				break;
			}
			// Age is parsed as an integer with no comma replacement, matching the integer input
			// type set for this field.
			ageS = mNum3.getText().toString();
			if (ageS.length() > 0) {
				age = Integer.parseInt(ageS);
				if (age > 0)
					history += (" | Avg. Age: " + ageS);
			} else
				age = 0.0;
			if (age < downrange3 || age > uprange3) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.avg_age), 
						Integer.toString((int) downrange3), Integer.toString((int) uprange3)));
				saved = 0;
				break;
			}
			valS = mNum4.getText().toString().replace(',', '.');
			if (valS.length() > 0) {
				val = Double.valueOf(valS);
				if (val > 0)
					history += (" | Avg. Value: " + valS);
			} else
				val = 0.0;
			if (val < downrange4 || val > uprange4) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.avg_value), Double.toString(downrange4), 
						Double.toString(uprange4)));
				saved = 0;
				break;
			}
			spinnerItem = GWA.l_ptypes.get(mSpin5.getSelectedItemPosition());
			pigTypeKey = spinnerItem.getCodeKey();
			history += (" | Pig Type: " + spinnerItem.getSpinnerText());

			// The link flag is 1 only for a checked type 6 transfer with locations on, and 0 for
			// every other transfer.
			int linkFlag = 0;
			if (GWA.useLocations == -1 && mEventType == 6) {
				if (chkLink.isChecked())
					linkFlag = 1;
			}
			if (tech.length() > 0)
				history += (" | Note: " + tech);
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateTrans(mEventKey, eventDate,
						stageKey, locKey, toStageKey, toLocKey,
						pigTypeKey, noPigs, wgt, age, val, linkFlag, tech,
						estage);
				// When editing, the stored pigs go back to the stored stages and locations, and then
				// the new number is applied. For example, 10 stored and 12 now at the same keys gives +2.
				if (saved > 0) {
					GWA.mDbHelper.updateGrowerPigs(mEventType, oldStageKey,
							oldLocKey, oldToStageKey, oldToLocKey, -oldNopigs);
					GWA.mDbHelper.updateGrowerPigs(mEventType, stageKey,
							locKey, toStageKey, toLocKey, noPigs);
				}
				DbAdapter.currentkey = mEventKey;
			} else {
				saved = GWA.mDbHelper.insertTrans(eventDate, mEventType,
						stageKey, locKey, toStageKey, toLocKey,
						pigTypeKey, noPigs, wgt, age, val, linkFlag, tech,
						estage);
				// A new transfer applies its count once, through the same call an edit uses for
				// its second step.
				if (saved > 0) {
					GWA.mDbHelper.updateGrowerPigs(mEventType, stageKey,
							locKey, toStageKey, toLocKey, noPigs);
				}

			}
			break;

		case 7:
			spinnerItem = GWA.l_buyer.get(mSpin3.getSelectedItemPosition());
			buyerKey = spinnerItem.getCodeKey();
			history += (" | Buyer: " + spinnerItem.getSpinnerText());
			spinnerItem = GWA.l_saletype.get(mSpin4.getSelectedItemPosition());
			// The sale type key also goes into toLocKey, which the history write stores.
			saleTypeKey = toLocKey = spinnerItem.getCodeKey();
			history += (" | Sale Type: " + spinnerItem.getSpinnerText());
			pigsS = mNum1.getText().toString();
			if (pigsS.length() > 0) {
				noPigs = Integer.parseInt(pigsS);
				history += (" | No Pigs: " + pigsS);
			} else
				noPigs = 0;
			if (noPigs < downrange1 || noPigs > uprange1) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.no_pigs), Integer.toString(downrange1), 
						Integer.toString(uprange1)));
				saved = 0;
				break;
			}

			totCwtS = mNum2.getText().toString().replace(',', '.');
			if (totCwtS.length() > 0)
				totCwt = Double.valueOf(totCwtS);
			else
				totCwt = 0.0;
			// Weight bounds scale with the pig count: if maxGCWgt were 100, 10 pigs would allow up
			// to 1000 carcass weight. Live weight uses maxGLWgt the same way.
			if (totCwt < downrange2 || totCwt > GWA.maxGCWgt * noPigs) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.total_cwgt), Double.toString(downrange2), 
						Double.toString(GWA.maxGCWgt * noPigs)));
				saved = 0;
				break;
			}
			if (totCwtS.length() > 0)
				history += (" | Total CWgt: " + totCwtS);

			totLwtS = mNum3.getText().toString().replace(',', '.');
			if (totLwtS.length() > 0)
				totLwt = Double.valueOf(totLwtS);
			else
				totLwt = 0.0;
			if (totLwt < downrange3 || totLwt > GWA.maxGLWgt * noPigs) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.total_lwgt), Double.toString(downrange3), 
						Double.toString(GWA.maxGLWgt * noPigs)));
				saved = 0;
				break;
			}
			if (totLwtS.length() > 0)
				history += (" | Total LWgt: " + totLwtS);

			dressingS = mNum4.getText().toString().replace(',', '.');
			if (dressingS.length() > 0) {
				dressing = Double.valueOf(dressingS);
				if (dressing > 0)
					history += (" | Dressing%: " + dressingS);
			} else
				dressing = 0.0;
			// A dressing of 0 skips the range check, so the field can be left blank; fat and lean
			// below work the same way.
			if (dressing != 0
					&& (dressing < downrange4 || dressing > uprange4)) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.dress_percent), Double.toString(downrange4), 
						Double.toString(uprange4)));
				saved = 0;
				break;
			}

			totValS = mNum5.getText().toString().replace(',', '.');
			if (totValS.length() > 0) {
				totVal = Double.valueOf(totValS);
				if (totVal > 0)
					history += " | Tot. Value: " + totValS;
			} else
				totVal = 0.0;
			if (totVal < downrange5 || totVal > uprange5) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.total_value), Double.toString(downrange5), 
						Double.toString(uprange5)));
				saved = 0;
				break;
			}

			fatS = mNum6.getText().toString().replace(',', '.');
			if (fatS.length() > 0) {
				fat = Double.valueOf(fatS);
				if (fat > 0)
					history += (" | Av. Fat: " + fatS);
			} else
				fat = 0.0;
			if (fat != 0 && (fat < downrange6 || fat > uprange6)) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.av_fat), Double.toString(downrange6), 
						Double.toString(uprange6)));
				saved = 0;
				break;
			}

			leanS = mNum7.getText().toString().replace(',', '.');
			if (leanS.length() > 0) {
				lean = Double.valueOf(leanS);
				if (lean > 0)
					history += (" | Av. Lean: " + leanS);
			} else
				lean = 0.0;
			if (lean != 0 && (lean < downrange7 || lean > uprange7)) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.av_lean), Double.toString(downrange7), 
						Double.toString(uprange7)));
				saved = 0;
				break;
			}
			int calcPaid = 0;
			if (chkLink.isChecked())
				calcPaid = 1;
			if (tech.length() > 0)
				history += (" | Note: " + tech);
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateSale(mEventKey, eventDate,
						stageKey, locKey, buyerKey, saleTypeKey, noPigs,
						totCwt, totLwt, dressing, totVal, fat, lean, calcPaid, tech);
				// The buyer and sale type fill the to-stage and to-location places of
				// updateGrowerPigs. The stored count comes out of the stored stage and location,
				// and the new count goes into the current ones.
				if (saved > 0) {
					GWA.mDbHelper.updateGrowerPigs(mEventType, oldStageKey, oldLocKey,
							buyerKey, saleTypeKey, -oldNopigs);
					GWA.mDbHelper.updateGrowerPigs(mEventType, stageKey, locKey,
							buyerKey, saleTypeKey, noPigs);
				}
				DbAdapter.currentkey = mEventKey;
			} else {
				saved = GWA.mDbHelper.insertSale(eventDate, stageKey, locKey,
						buyerKey, saleTypeKey, noPigs, totCwt, totLwt, dressing,
						totVal, fat, lean, calcPaid, tech);
				if (saved > 0)
					GWA.mDbHelper.updateGrowerPigs(mEventType, stageKey, locKey,
							buyerKey, saleTypeKey, noPigs);
			}
			break;

		case 8:
			spinnerItem = GWA.l_dreason.get(mSpin3.getSelectedItemPosition());
			reasonKey = spinnerItem.getCodeKey();
			history += (" | Death Reason: " + spinnerItem.getSpinnerText());
			// The destroyed key goes into toLocKey, which updateGrowerPigs and the history write
			// receive.
			spinnerItem = GWA.l_assisted.get(mSpin4.getSelectedItemPosition());
			toLocKey = spinnerItem.getCodeKey();
			history += (" | Destroyed: " + spinnerItem.getSpinnerText());
			pigsS = mNum1.getText().toString();
			if (pigsS.length() > 0) {
				noPigs = Integer.parseInt(pigsS);
				history += (" | No Pigs: " + pigsS);
			} else
				noPigs = 0;
			if (noPigs < downrange1 || noPigs > uprange1) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.no_pigs), Integer.toString(downrange1), 
						Integer.toString(uprange1)));
				saved = 0;
				break;
			}
			totLwtS = mNum2.getText().toString().replace(',', '.');
			if (totLwtS.length() > 0) {
				totLwt = Double.valueOf(totLwtS);
				if (totLwt > 0)
					history += (" | Total Wgt: " + totLwtS);
			} else
				totLwt = 0.0;
			if (totLwt < downrange2 || totLwt > GWA.maxGLWgt * noPigs) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.total_deathwgt), Double.toString(downrange2), 
						Double.toString(GWA.maxGLWgt * noPigs)));
				saved = 0;
				break;
			}

			ageS = mNum3.getText().toString();
			if (ageS.length() > 0) {
				age = Integer.parseInt(ageS);
				if (age > 0)
					history += (" | Death Age: " + ageS);
			} else
				age = 0.0;
			if (age < downrange3 || age > uprange3) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.death_age), 
						Integer.toString((int) downrange3), Integer.toString((int) uprange3)));
				saved = 0;
				break;
			}
			if (tech.length() > 0)
				history += (" | Note: " + tech);
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateDeath(mEventKey, eventDate,
						stageKey, locKey, reasonKey, toLocKey, noPigs, totLwt,
						(int) age, tech);
				// Like sales, the stored count is reversed and the new one applied, passing the
				// death reason and destroyed keys as the second pair.
				if (saved > 0) {
					GWA.mDbHelper.updateGrowerPigs(mEventType, oldStageKey,
							oldLocKey, reasonKey, toLocKey, -oldNopigs);
					GWA.mDbHelper.updateGrowerPigs(mEventType, stageKey,
							locKey, reasonKey, toLocKey, noPigs);
				}
				DbAdapter.currentkey = mEventKey;
			} else {
				saved = GWA.mDbHelper.insertDeath(eventDate, stageKey, locKey,
						reasonKey, toLocKey, noPigs, totLwt, (int) age, tech);
				if (saved > 0)
					GWA.mDbHelper.updateGrowerPigs(mEventType, stageKey,
							locKey, reasonKey, toLocKey, noPigs);
			}
			break;

		case 9:
			// An empty treatment or reason list gives key 0 instead of reading a position from the
			// spinner.
			if (GWA.l_treatment.size() > 0) {
				spinnerItem = GWA.l_treatment.get(mSpin3
						.getSelectedItemPosition());
				feedKey = spinnerItem.getCodeKey();
				history += (" | Treatment Type: " + spinnerItem.getSpinnerText());
			} else
				feedKey = 0;
			if (GWA.l_dreason.size() > 0) {
				spinnerItem = GWA.l_dreason.get(mSpin4
						.getSelectedItemPosition());
				toLocKey = spinnerItem.getCodeKey();
				history += (" | Treatment Reason: " + spinnerItem
						.getSpinnerText());
			} else
				toLocKey = 0;

			pigsS = mNum1.getText().toString();
			if (pigsS.length() > 0) {
				noPigs = Integer.parseInt(pigsS);
				history += (" | No Pigs: " + pigsS);
			} else
				noPigs = 0;
			if (noPigs < downrange1 || noPigs > uprange1) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.no_pigs), Integer.toString(downrange1), 
						Integer.toString(uprange1)));
				saved = 0;
				break;
			}
			wgtS = mNum2.getText().toString().replace(',', '.');
			if (wgtS.length() > 0) {
				wgt = Double.valueOf(wgtS);
				if (wgt > 0)
					history += (" | Total Wgt: " + wgtS);
			} else
				wgt = 0.0;
			if (wgt < downrange2 || wgt > uprange2) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.total_lwgt), Double.toString(downrange2), 
						Double.toString(uprange2)));
				saved = 0;
				break;
			}
			doseS = mNum3.getText().toString().replace(',', '.');
			if (doseS.length() > 0) {
				dose = Double.valueOf(doseS);
				if (dose > 0)
					history += (" | Dose: " + doseS);
			} else
				dose = 0.0;
			if (dose < downrange3 || dose > uprange3) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.dose), Double.toString(downrange3), 
						Double.toString(uprange3)));
				saved = 0;
				break;
			}
			dosageS = mNum4.getText().toString().replace(',', '.');
			if (dosageS.length() > 0) {
				dosage = Double.valueOf(dosageS);
				if (dosage > 0)
					history += (" | Dosage: " + dosageS);
			} else
				dosage = 0.0;
			if (dosage < downrange4 || dosage > uprange4) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.dosage), Double.toString(downrange4), 
						Double.toString(uprange4)));
				saved = 0;
				break;
			}
			unitS = mNum5.getText().toString().replace(',', '.');
			if (unitS.length() > 0) {
				unit = Double.valueOf(unitS);
				if (unit > 0)
					history += (" | Unit Cost: " + unitS);
			} else
				unit = 0.0;
			if (unit < downrange5 || unit > uprange5) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.unit_cost), Double.toString(downrange5), 
						Double.toString(uprange5)));
				saved = 0;
				break;
			}
			totalS = mNum6.getText().toString().replace(',', '.');
			if (totalS.length() > 0) {
				total = Double.valueOf(totalS);
				if (total > 0)
					history += (" | Total Cost: " + totalS);
			} else
				total = 0.0;
			if (total < downrange6 || total > uprange6) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.total_cost), Double.toString(downrange6), 
						Double.toString(uprange6)));
				saved = 0;
				break;
			}
			// With the box ticked, the due date is stored in seconds and its text added to the
			// history; unticked stores 0.
			if (chkDate.isChecked()) {
				dueDate = GWA.dueDateTime.normalize(false) / 1000;
				history += " | Due: " + mPickDate1.getText().toString();
			} else {
				dueDate = 0;
			}
			if (tech.length() > 0)
				history += (" | Note: " + tech);
			// Treatments and costs do not change pig counts, so only the event row is written.
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateGTreat(mEventKey, eventDate,
						stageKey, locKey, feedKey, toLocKey, noPigs, wgt, dose,
						dosage, unit, total, dueDate, tech);
				DbAdapter.currentkey = mEventKey;
			} else {
				saved = GWA.mDbHelper.insertGTreat(eventDate, stageKey,
						locKey, feedKey, toLocKey, noPigs, wgt, dose, dosage,
						unit, total, dueDate, tech);
			}
			break;

		case 10:
			// An empty cost-type list gives key 0.
			if (GWA.l_cost.size() > 0) {
				spinnerItem = GWA.l_cost.get(mSpin3.getSelectedItemPosition());
				feedKey = spinnerItem.getCodeKey();
				history += (" | Cost Type: " + spinnerItem.getSpinnerText());
			} else
				feedKey = 0;
			amountS = mNum2.getText().toString().replace(',', '.');
			if (amountS.length() > 0) {
				amount = Double.valueOf(amountS);
				if (amount > 0)
					history += (" | Amount: " + amountS);
			} else
				amount = 0.0;
			if (amount < downrange2 || amount > uprange2) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.amount), Double.toString(downrange2), 
						Double.toString(uprange2)));
				saved = 0;
				break;
			}
			unitS = mNum3.getText().toString().replace(',', '.');
			if (unitS.length() > 0) {
				unit = Double.valueOf(unitS);
				if (unit > 0)
					history += (" | Unit Cost: " + unitS);
			} else
				unit = 0.0;
			if (unit < downrange3 || unit > uprange3) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.unit_cost), Double.toString(downrange3), 
						Double.toString(uprange3)));
				saved = 0;
				break;
			}
			totalS = mNum4.getText().toString().replace(',', '.');
			if (totalS.length() > 0) {
				total = Double.valueOf(totalS);
				if (total > 0)
					history += (" | Total Cost: " + totalS);
			} else
				total = 0.0;
			if (total < downrange4 || total > uprange4) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.total_cost), Double.toString(downrange4), 
						Double.toString(uprange4)));
				saved = 0;
				break;
			}
			if (tech.length() > 0)
				history += (" | Note: " + tech);
			if (mEventKey > 0) {
				saved = GWA.mDbHelper.updateCost(mEventKey, eventDate,
						stageKey, locKey, feedKey, amount, unit, total,
						tech);
				DbAdapter.currentkey = mEventKey;
			} else {
				saved = GWA.mDbHelper.insertCost(eventDate, stageKey, locKey,
						feedKey, amount, unit, total, tech);
			}
			break;

		default:
			break;
		}
		// The history is written only after the event write succeeds. An edit updates the history
		// by event key; a new event inserts one.
		if (saved > 0) {
			if (mEventKey > 0)
				saved = GWA.mDbHelper.updateGHistory(mEventKey, eventDate,
						toLocKey, locKey, history);
			else {
				saved = GWA.mDbHelper.insertGHistory(mEventType, eventDate,
						toLocKey, locKey, history);
				// A new event clears the ExportFlag preference once and commits it at once, then
				// lowers the in-memory flag so later saves skip this.
				if (GWA.mDPexportFlag) {
					editor.putBoolean("ExportFlag", false);
					editor.commit();
					GWA.mDPexportFlag = false;
				}
			}
			// A failed history write leaves saved below 1 and shows an error message.
			if (saved < 1)
				GrowNewA.makeCrouton(R.string.e_history_not_saved);
		}
	}

	/**
	 * Prepares the shared picker for the event date: the choice goes through SetDate, it opens on
	 * mYear, mMonth and mDay, and the week starts on GWA.weekDayStart.
	 */
	public void initialiseCalendar() {
		datePickerCalendar.initialize(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog ddp, int y, int m, int d) {
				SetDate(y, m, d);
			}
		}, mYear, mMonth, mDay, GWA.mVibrate);
		datePickerCalendar.setFirstDayOfWeek(GWA.weekDayStart);
	}
	
	/**
	 * Applies a picked event date given as day, month and year. Nothing changes when the
	 * normalized date in seconds equals GWA.oldEventDate.
	 */
	public static void SetDate(int y, int m, int d) {
		GWA.currentTime.set(d, m, y);
		long newDate = GWA.currentTime.normalize(false) / 1000;

		if (GWA.oldEventDate != newDate) {
			// A date on or after GWA.maxDate is replaced by ErrorDate's date and then normalized
			// again.
			if (newDate >= GWA.maxDate) {
				ErrorDate();
				newDate = GWA.currentTime.normalize(false) / 1000;
			}
			// For treatments with the due date ticked, the due date moves with the event date, and
			// whp is loaded through GetWHP when it is still 0. Example: 2,000,000 s with whp 7
			// gives (2,000,000 + 604,800) × 1000 = 2,604,800,000 ms.
			if (mEventType != 9)
				setPickDate();
			else {
				if (chkDate.isChecked()) {
					if (whp == 0) {
						GWA.StringInt spinnerItem = GWA.l_treatment.get(mSpin3
								.getSelectedItemPosition());
						int treatKey = spinnerItem.getCodeKey();
						whp = GWA.mDbHelper.GetWHP(Integer.toString(treatKey));
					}
					dueDate = (newDate + whp * 86400) * 1000;
					GWA.dueDateTime.set(dueDate);
					setPickDate1();
				}
				setPickDate();
			}

			// Storing the new date in both places means picking the same day again is ignored.
			eventDate = newDate;
			GWA.oldEventDate = newDate;
		}
	}

	/**
	 * Setting currentTime from its own toMillis normalizes its fields. The day, month and year are
	 * then copied for the pickers, and the button shows the formatted date.
	 */
	public static void setPickDate() {
		GWA.currentTime.set(GWA.currentTime.toMillis(false));
		mDay = GWA.currentTime.monthDay;
		mMonth = GWA.currentTime.month;
		mYear = GWA.currentTime.year;
		mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
	}

	/**
	 * Shows an error and sets currentTime to midnight on the day number one less than
	 * GWA.maxTime's, in maxTime's month and year.
	 */
	private static void ErrorDate() {
		GrowNewA.makeCrouton(R.string.incorrect_date);
		GWA.currentTime.set(0, 0, 0, GWA.maxTime.monthDay - 1,
				GWA.maxTime.month, GWA.maxTime.year);
	}

	/**
	 * Only deaths and sales tie the field 2 bound to the pig count: deaths use maxGLWgt × value1
	 * and sales maxGCWgt × value1. Other types return the stored bound. Example: 5 pigs and a
	 * maxGLWgt of 120 give 600.
	 */
	private static double setUprange2() {
		switch (mEventType) {
		case 8:
			uprange2 = GWA.maxGLWgt * value1;
			break;
		case 7:
			uprange2 = GWA.maxGCWgt * value1;
			break;
		}
		return uprange2;
	}
	
	/**
	 * Live-weight bound for the sale step buttons, maxGLWgt × value1, also stored in uprange3.
	 */
	private static double setUprange3() {
		return uprange3 = GWA.maxGLWgt * value1;
	}

	// Derives dressing % from carcass and live weight; a missing live weight
	// is estimated from the carcass weight per pig
	private void setLwt() {
		if (value2 > 0) {
			if (!(value3 > 0)) {
				// Example: 10 pigs and carcass 800 give (80 × 1.164 + 9.663) × 10 = 1027.83 live,
				// shown as 1027.8, and dressing 800 / 1027.83 × 100 = 77.8.
				value3 = (value2 / value1 * 1.164 + 9.663) * value1;
				mNum3.setText(String.format("%.1f", value3));
				// The old value is read back from the rounded text, so the next focus change
				// compares against what is shown.
				old_value3 = Double.valueOf(mNum3.getText().toString()
						.replace(',', '.'));
			}
			value4 = (value2 / value3) * 100;

			// An out-of-range dressing shows a message, sets dressing to 75 and rewrites carcass
			// weight as 75% of live weight. Example: live 1000 and carcass 400 give 40%, below 45,
			// so carcass becomes 750.
			if (value4 < downrange4 || value4 > uprange4) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.dress_percent),
						Double.toString(downrange4), Double.toString(uprange4)));
				old_value4 = value4 = 75.0;
				mNum2.setText(String.format("%.1f", (value2 = value3 * value4 / 100)));
				old_value2 = Double.valueOf(mNum2.getText().toString()
						.replace(',', '.'));
			}
			
			mNum4.setText(String.format("%.1f", value4));
			old_value4 = Double.valueOf(mNum4.getText().toString()
					.replace(',', '.'));
		} else {
			// With no carcass weight, dressing is shown as 0.0.
			value4 = 0.0;
			mNum4.setText(String.format("%.1f", 0.0));
			old_value4 = value4;
		}
	}

	/**
	 * Called after live weight changes: dressing becomes carcass / live × 100, for example 780 /
	 * 1000 gives 78.0.
	 */
	private void setCwt() {
		if (value2 > 0 && value3 > 0) {
			value4 = (value2 / value3) * 100;
			
			// Out of range, dressing is set to 75 and live weight rewritten as carcass / 75 × 100.
			// Example: carcass 300 and live 1000 give 30%, so live becomes 400 and dressing 75.0.
			if (value4 < downrange4 || value4 > uprange4) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.dress_percent),
						Double.toString(downrange4), Double.toString(uprange4)));
				old_value4 = value4 = 75.0;
				mNum3.setText(String.format("%.1f", value3 = value2 / value4
						* 100));
				old_value3 = Double.valueOf(mNum3.getText().toString()
						.replace(',', '.'));
				value4 = (value2 / value3) * 100;
			}
			
			old_value4 = Double.valueOf(mNum4.getText().toString()
					.replace(',', '.'));
		} else {
			value4 = 0.0;
			old_value4 = 0.0;
		}
		mNum4.setText(String.format("%.1f", value4));
	}

	/**
	 * Called after dressing changes. In range, live weight becomes carcass / dressing × 100, for
	 * example 780 at 78 gives 1000.0.
	 */
	private void setDressing() {
		if (value2 > 0 && value4 > 0) {
			// Out of range, live weight is estimated from carcass weight per pig as in setLwt and
			// dressing recomputed from it. For example, 10 pigs and carcass 800 give 1027.8 live
			// and 77.8%.
			if (value4 < downrange4 || value4 > uprange4) {
				GrowNewA.makeCroutonStr(message = String.format(res.getString(R.string.dress_percent),
						Double.toString(downrange4), Double.toString(uprange4)));
				value3 = (value2 / value1 * 1.164 + 9.663) * value1;
				mNum4.setText(String.format("%.1f", (value4 = (value2 / value3) * 100)));
				old_value4 = Double.valueOf(mNum4.getText().toString()
						.replace(',', '.'));
			} else
				value3 = value2 / value4 * 100;
			mNum3.setText(String.format("%.1f", value3));
			old_value3 = Double.valueOf(mNum3.getText().toString()
					.replace(',', '.'));
		} else {
			value4 = 0.0;
			mNum4.setText(String.format("%.1f", 0.0));
			old_value4 = 0.0;
		}
	}

	/**
	 * Prepares the shared picker for the due date. The choice writes straight to GWA.dueDateTime
	 * without the event-date checks, and the picker opens on dYear, dMonth and dDay.
	 */
	private void initialiseCalendar1() {
		datePickerCalendar
				.initialize(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog ddpd, int y, int m,
							int d) {
						GWA.dueDateTime.set(d, m, y);
						setPickDate1();
					}
				}, dYear, dMonth, dDay, GWA.mVibrate);
	}

	/**
	 * Normalizes dueDateTime the same way setPickDate does the event date, copies its parts for
	 * the pickers and shows it on mPickDate1, which must already be bound.
	 */
	private static void setPickDate1() {
		GWA.dueDateTime.set(GWA.dueDateTime.toMillis(false));
		dDay = GWA.dueDateTime.monthDay;
		dMonth = GWA.dueDateTime.month;
		dYear = GWA.dueDateTime.year;
		mPickDate1.setText(GWA.dueDateTime.format(GWA.dateFormatString));
	}

	/**
	 * Platform date dialog for the event date. It opens on mYear, mMonth and mDay and sends the
	 * choice through SetDate, so the max-date check and the due-date follow-up apply.
	 */
	public static class SelectDateFragment extends
			DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new android.app.DatePickerDialog(getActivity(), this, mYear, mMonth,
					mDay);
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			SetDate(y, m, d);
		}
	}

	/**
	 * Platform date dialog for the due date. It opens on dYear, dMonth and dDay and writes the
	 * choice straight to GWA.dueDateTime.
	 */
	public static class SelectDateFragment1 extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return new android.app.DatePickerDialog(getActivity(), this, dYear, dMonth,
					dDay);
		}

		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			GWA.dueDateTime.set(d, m, y);
			setPickDate1();
		}
	}

	/**
	 * Re-reads weight from mNum2 rather than trusting value2, then sets dosage to weight × dose
	 * rate, for example 250 × 0.5 = 125.00.
	 */
	private void setDosage() {
		String tech = mNum2.getText().toString().replace(',', '.');
		if (tech.length() > 0)
			value2 = Double.valueOf(tech);
		else
			value2 = 0.0;

		// A zero or empty weight leaves the dosage field as it was.
		if (value2 > 0) {
			value4 = value2 * value3;
			mNum4.setText(String.format("%.2f", value4));
		}
	}

	/**
	 * Re-reads dosage from its text and sets total cost to dosage × unit cost, for example 125 ×
	 * 0.40 = 50.00. A dosage of zero or less leaves the total unchanged.
	 */
	private void setTreatCost() {
		String tech = mNum4.getText().toString().replace(',', '.');
		if (tech.length() > 0)
			value4 = Double.valueOf(tech);
		else
			value4 = 0.0;

		if (value4 > 0) {
			value6 = value4 * value5;
			mNum6.setText(String.format("%.2f", value6));
		}
	}

	/**
	 * Cost form total: re-reads the amount and writes amount × unit cost into mNum4, for example
	 * 12 × 3.50 = 42.00. A zero or empty amount leaves the total unchanged.
	 */
	private void setTotCost() {
		String tech = mNum2.getText().toString().replace(',', '.');
		if (tech.length() > 0)
			value2 = Double.valueOf(tech);
		else
			value2 = 0.0;

		if (value2 > 0) {
			value4 = value2 * value3;
			mNum4.setText(String.format("%.2f", value4));
		}
	}
}
