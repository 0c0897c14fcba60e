package com.vellaza.elitemobile;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.fourmob.datetimepicker.date.DatePickerDialog;

public class SowNewF extends Fragment {
    private final com.fourmob.datetimepicker.date.DatePickerDialog datePickerCalendar = new com.fourmob.datetimepicker.date.DatePickerDialog();
    public static String mSowKey, mParity;
    private static EditText mNum2, mNum5, mNum6, mNum7;
    private static CheckBox chkDate;

    private static int mDay;
    private static int mMonth;
    private static int mYear;

    private static int dDay;    // due
    private static int dMonth;
    private static int dYear;

    public static Spinner mSpin1;  // Treatments
    private static Spinner mSpin4;  // Batches
    private static int value2;
    private static int nurseAge;
    private static Integer mEventType;
    public static Button mPickDate;
    public static Button mPickDate1;   // due
    private static boolean WeanDateEdit;
    private static int whp;   // days
    private static long weanDate;         // date, secs
    private static long dueDate;          // date, ms
    private static long eventDate;
    private double value5, value6, value7;

    /**
     * Dates here are in seconds since the epoch, matching SowListA.FarrowDate. Returns the wean
     * age and moves the wean date when it falls outside the allowed nursing range.
     */
    private static int GetWeanAge(String key, long eventDate, String parity) {
        int age;
        // Sow key, Wean Date, Sow parity
        if (SowListA.FarrowDate <= eventDate) {
            int diffDays;
            // Normal
            diffDays = Math.round((eventDate - SowListA.FarrowDate) / 86400L);
            age = nurseAge + diffDays;
            // Ages above GWA.maxWeanAge are capped, and the wean date is pulled back to match the
            // capped age.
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
            eventDate = SowListA.FarrowDate;
            mNum2.setText("" + age);
            mNum2.setSelection(mNum2.getText().length());
            WeanDateEdit = true;
        }
        // Converts to milliseconds for the time object; the picker fields and the label must
        // follow the adjusted date, not the one passed in.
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
     * Inverse of GetWeanAge: weanDate = FarrowDate + (age - nurseAge) days. Example: nurseAge 2,
     * age 12 gives 10 days after farrowing.
     */
    private void SetWeanDate(String key, int age, String parity) {
        // Sow key, Wean Age, Sow parity
        int diffDays = (age - nurseAge);
        weanDate = SowListA.FarrowDate + (diffDays * 86400);

        // A future date or an age below nurseAge is invalid. The date falls back to today, and the
        // age is either reset or recomputed from today.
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
        GWA.weanTime.set((long) weanDate * 1000);
        mDay = GWA.weanTime.monthDay;
        mMonth = GWA.weanTime.month;
        mYear = GWA.weanTime.year;
        mPickDate.setText(GWA.weanTime.format(GWA.dateFormatString));
        GWA.oldEventDate = weanDate;
        WeanDateEdit = true;
    }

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
     * Month is zero-based, as the picker dialogs deliver it. Nothing is recalculated when the date
     * equals GWA.oldEventDate.
     */
    public static void SetDate(int year, int month, int monthDay) {
        long eventDate;
        GWA.currentTime.set(monthDay, month, year);
        eventDate = GWA.currentTime.normalize(false) / 1000;
        if (GWA.oldEventDate != eventDate) {
            // ErrorDate moves currentTime to the day before GWA.maxTime, so the date is read again
            // from it.
            if (eventDate >= GWA.maxDate) {   // No way
                ErrorDate();
                eventDate = GWA.currentTime.normalize(false) / 1000;
            }
            // Extra options
            switch (mEventType) {
                case 3:
                    if (GWA.bfValidate == -1) {
                        SowNewF.getSpinnerPosition(mSpin4, GWA.l_batch, SowNewF.GetBatchKey(eventDate), 4);
                    }
                    setPickDate();
                    break;
                case 10:
                case 11:
                    // GetWeanAge updates the picker label itself, so this case skips setPickDate.
                    value2 = GetWeanAge(mSowKey, eventDate, mParity);
                    mNum2.setText("" + value2);
                    break;
                case 14:
                    if (chkDate.isChecked()) {
                        // Calculate due date...
                        if (whp == 0) {
                            int codeKey = GWA.l_treatment.get(mSpin1.getSelectedItemPosition()).getCodeKey();
                            whp = GWA.mDbHelper.GetWHP(Integer.toString(codeKey));
                        }
                        // Seconds plus whp days, then converted to milliseconds. Example: whp 28
                        // puts the due date 28 days after the event.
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
        // Stored even when unchanged, so the field always holds the last picked date.
        SowNewF.eventDate = eventDate;
    }

    public static void setPickDate() {
        // Re-setting from milliseconds normalizes the fields, such as a day past month end, before
        // they are copied.
        GWA.currentTime.set(GWA.currentTime.toMillis(false));
        mDay = GWA.currentTime.monthDay;
        mMonth = GWA.currentTime.month;
        mYear = GWA.currentTime.year;
        mPickDate.setText(GWA.currentTime.format(GWA.dateFormatString));
    }

    private static void ErrorDate() {
        SowNewA.makeCrouton(R.string.incorrect_date);
        GWA.currentTime.set(0, 0, 0, GWA.maxTime.monthDay - 1, GWA.maxTime.month, GWA.maxTime.year);
    }

    public static class SelectDateFragment extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
        // This class picks the event date

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // initialize the date picker to the current event date

            return new android.app.DatePickerDialog(getActivity(),
                    this, mYear, mMonth, mDay);
        }

        @Override
        public void onDateSet(DatePicker view, int yearFinal,
                              int monthFinal, int dayFinal) {
            SetDate(yearFinal, monthFinal, dayFinal);
        }
    }

    public static class SelectDateFragment1 extends DialogFragment
            implements android.app.DatePickerDialog.OnDateSetListener {
        // This class picks the due date

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // initialize the date picker to the current due date

            return new android.app.DatePickerDialog(getActivity(),
                    this, dYear, dMonth, dDay);
        }

        @Override
        public void onDateSet(DatePicker view, int yearFinal,
                              int monthFinal, int dayFinal) {

            // The due date bypasses SetDate, so no maxDate check applies here.
            GWA.dueDateTime.set(dayFinal, monthFinal, yearFinal);
            setPickDate1();
        }
    }

    private void initialiseCalendar1() {
        datePickerCalendar.initialize(new com.fourmob.datetimepicker.date.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(com.fourmob.datetimepicker.date.DatePickerDialog dialog, int year, int month, int monthDay) {
                GWA.dueDateTime.set(monthDay, month, year);
                setPickDate1();
            }
        }, dYear, dMonth, dDay, GWA.mVibrate);
    }

    private static void setPickDate1() {
        GWA.dueDateTime.set(GWA.dueDateTime.toMillis(false));
        dDay = GWA.dueDateTime.monthDay;
        dMonth = GWA.dueDateTime.month;
        dYear = GWA.dueDateTime.year;
        mPickDate1.setText(GWA.dueDateTime.format(GWA.dateFormatString));
    }

    private void setDosage() {
        // Accepts a decimal comma. Empty input counts as 0; other non-numeric text makes
        // Double.valueOf throw.
        String Dosage = mNum5.getText().toString().replace(',', '.');
        if (Dosage.length() > 0) {
            value5 = Double.valueOf(Dosage);
        } else {
            value5 = (double) 0;
        }
        if (value5 > 0) {
            // Example: 2.5 × 4 gives a dose of 10.00. The result is formatted in the default
            // locale, which may write a comma.
            value7 = value5 * value6;
            mNum7.setText(String.format("%.2f", value7));
        }
    }

    private void setDose() {
        String Dose = mNum7.getText().toString().replace(',', '.');
        if (Dose.length() > 0) {
            value7 = Double.valueOf(Dose);
        } else {
            value7 = (double) 0;
        }
        // The value5 check prevents division by zero. Example: 10 / 2.5 gives 4.00.
        if (value5 > 0 && value7 > 0) {
            value6 = value7 / value5;
            mNum6.setText(String.format("%.2f", value6));
        }
    }

    /**
     * Linear scan; an empty array returns false.
     */
    private static boolean contains(final int[] array, final int key) {
        for (final int i : array) {
            if (i == key) {
                return true;
            }
        }
        return false;
    }

    private static int GetBatchKey(long eventDate) {
        return GWA.mDbHelper.getBatchKey(eventDate);
    }
}
