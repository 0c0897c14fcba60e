// Local replacement of DatePickerDialog from the date-time picker library
// (com.fourmob.datetimepicker), which is not served here as a build on android.app.DialogFragment.
// Written from the app's callers: it shows the framework date picker.
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker dialog that hands the picked date (month 0-11) to its listener.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int month, int day);
	}

	private OnDateSetListener listener;
	private int year, month, day;
	private int minYear = 1900, maxYear = 2100;
	private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
	private boolean vibrate;

	public DatePickerDialog() {
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH);
		day = now.get(Calendar.DAY_OF_MONTH);
	}

	/** With vibrate, picking a date gives a short haptic tick. */
	public void initialize(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
		this.listener = listener;
		this.vibrate = vibrate;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Both years are kept unchecked and go straight to setMinDate and setMaxDate, whereas the
	 * library throws IllegalArgumentException when the end year is not after the start.
	 */
	public void setYearRange(int minYear, int maxYear) {
		this.minYear = minYear;
		this.maxYear = maxYear;
	}

	/** day is a Calendar constant, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
	public void setFirstDayOfWeek(int day) {
		// An out-of-range day is ignored and the previous value kept; the library throws
		// IllegalArgumentException instead.
		if (day >= Calendar.SUNDAY && day <= Calendar.SATURDAY)
			firstDayOfWeek = day;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);
		DatePicker picker = dialog.getDatePicker();
		picker.setFirstDayOfWeek(firstDayOfWeek);
		Calendar limit = Calendar.getInstance();
		limit.clear();
		limit.set(minYear, Calendar.JANUARY, 1);
		picker.setMinDate(limit.getTimeInMillis());
		limit.set(maxYear, Calendar.DECEMBER, 31);
		picker.setMaxDate(limit.getTimeInMillis());
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		if (vibrate)
			view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
		if (listener != null)
			listener.onDateSet(this, year, month, day);
	}
}
