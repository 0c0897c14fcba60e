package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.Time;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Entry form for a single sow event. All fields are static so saveState can read the widgets and
 * the event state without a fragment instance.
 */
public class SowNewF extends Fragment {
    private static boolean WeanDateEdit;
    public static String boarAltID;
    public static String boarID;
    private static CheckBox chkDate;
    private static CharSequence cs;
    private static long dueDate;
    public static boolean estimatedMating;
    private static long eventDate;
    private static Activity fActivity;
    /**
     * Default gestation in days. It is static, so it keeps whatever the farrowing checks last set.
     * The estimated-mating branch (estimatedMating true) reads the value left by the previous save
     * attempt that opened the dialog, e.g. avgGest after an over-long gestation.
     */
    private static int gestLength = 115;
    private static EditText litterid;
    public static Long mComKey;
    public static EditText mComment;
    public static Long mEventKey;
    private static Integer mEventType;
    private static EditText mLwt;
    public static Integer mMateNum;
    private static EditText mNum1;
    private static EditText mNum2;
    private static EditText mNum3;
    private static EditText mNum4;
    private static EditText mNum5;
    private static EditText mNum6;
    private static EditText mNum7;
    private static EditText mNum8;
    private static EditText mNum9;
    public static String mParity;
    public static Button mPickDate1;
    public static Integer mServParity;
    public static String mSowKey;
    public static Spinner mSpin1;
    private static Spinner mSpin2;
    private static Spinner mSpin3;
    private static Spinner mSpin4;
    private static Spinner mSpin5;
    private static Spinner mSpin6;
    private static Spinner mSpin7;
    private static String mateGroup;
    private static int nurseAge;
    public static Integer nurseType;
    private static Resources res;
    public static long saved;
    private static long sowKey;
    public static EditText txtAltID;
    public static EditText txtBoarID;
    public static String txtBoarKey;
    private static long weanDate;
    private static String xDueDate;
    private static Time xHour;
    private static int[] status = {0};
    /**
     * Created once when the class is initialised. It is only used to clear the ExportFlag
     * preference after a new event is saved.
     */
    private static SharedPreferences.Editor editor = SowNewF.emPrefs.edit();

    /**
     * Saves the event on the form for mEventType. Each case reads its own fields, validates them,
     * writes the event row and builds the history comment. Only if saved > 0 does the final stage
     * write the history row and update the sow status. On any validation failure a crouton is
     * shown and saved is set to 0. fActivity must be set before this is called.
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

        // Resources are fetched from fActivity on every call to format the error messages.
        res = fActivity.getResources();
        int mMateType = 1, mSowStatus = 0, mSowLoc = 0, mSowBatch = 0, mSowNote = 0;
        long sMatingDate = 0;

        // Check event date is not before the entry date, except for location, disease, treatment and condition events
        eventDate = GWA.currentTime.normalize(false) / 1000;  //Get selected time as UTC
        // Event times are whole seconds UTC, the same unit as GWA.EntryDate. A rejected date
        // returns before a key is predicted or any field is read.
        if (eventDate < GWA.EntryDate && mEventType != 2 && mEventType != 13 && mEventType != 14 && mEventType != 15) {
            SowNewA.makeCrouton(R.string.e_event_date);
            saved = 0;
        } else {
            // Get common values
            textStr1 = mComment.getText().toString();
            String mComment1 = null;
            // Parity written with the history row. mParity must hold a whole number or parseInt
            // throws. It is only incremented for a new farrowing.
            int BornNum = Integer.parseInt(mParity);
            // Read once before the switch. Farrowing and nursing reset SowListA.FarrowKey to 0,
            // but pig death, foster, litter weight and weaning in this call still link to the
            // value read here.
            long sowFarrowKey = SowListA.FarrowKey;

            // Increment key if new
            if (mEventKey <= 0) {
                // For a new event, the key the insert is expected to take is predicted as eventkey
                // + 1, e.g. eventkey 41 gives currentkey 42. The final stage uses it to link
                // mating, farrowing, weaning and TBC keys. Edits reuse mEventKey instead.
                DbAdapter.currentkey = DbAdapter.eventkey + 1;
            }

            switch ((int) mEventType) {
                case 2:  //  Change Location
                    // The spinner position indexes the list directly, so the spinner must be
                    // filled from GWA.l_locs in the same order.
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
                            // Only a new event copies new_locs into def_locs. Editing an existing
                            // event leaves def_locs unchanged. The same holds for the other def_
                            // fields below.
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
                                // Whole days since the last service. The long division truncates
                                // before Math.round, so 2.9 days counts as 2. More than
                                // GWA.servLength days makes this mating type 2; otherwise it is
                                // recorded as the second mating of the same service.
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
                        // avgGest days are added in seconds. Example: avgGest 115 adds 9,936,000 s
                        // to the service time.
                        dueDate = eventDate + GWA.avgGest * 86400;    //  Calc due date = serv date + av gestation
                        // Time.set takes milliseconds, so the seconds value is multiplied by 1000.
                        GWA.dueDateTime.set(dueDate * 1000);  // dueDate is UTC so convert for Time
                        xDueDate = GWA.dueDateTime.format("%d/%m/%Y");
                        GWA.dueDateTime.set(eventDate * 1000);
                        // Mating group is a two-digit year, a dash and the two-digit week of the
                        // year of the service date.
                        mateGroup = GWA.dueDateTime.format("%y-%V");
                    } else {
                        // A second mating has no due date or group, so the Due and Group part of
                        // the comment is left out.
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
                        // The service type chooses the prefix of the history comment. Codes
                        // outside 201 to 208 get the same prefix as 202.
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
                        // The boar and service type are remembered for the next mating only when a
                        // boar was given.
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
                        // Hours above 24 are replaced by the current local hour. That value is
                        // written back to the field so the comment text matches what is stored.
                        if (intValue1 > 24) {
                            xHour = new Time(Time.getCurrentTimezone());
                            xHour.setToNow();
                            intValue1 = xHour.hour;
                            mNum1.setText(intValue1 + "");
                            textStr = mNum1.getText().toString();
                        }
                        xHour = new Time("UTC");
                        // Time.set takes (second, minute, hour, monthDay, month, year) with month
                        // 0 for January. In UTC this gives the hour as seconds from the epoch,
                        // e.g. hour 14 gives 50400. An hour of 24 gives 86400.
                        xHour.set(0, 0, intValue1, 1, 0, 1970);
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
                    // An AI score of 0 or an empty field means not recorded. Only non-zero values
                    // outside minAIScore to maxAIScore are rejected. intValue1 is then the score
                    // that is saved.
                    if ((intValue1 < GWA.minAIScore) || intValue1 > GWA.maxAIScore) {
                        if (intValue1 > 0) {
                            cs = String.format(res.getString(R.string.e_AI_score), Double.toString(GWA.minAIScore), Double.toString(GWA.maxAIScore));
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                            // This break leaves the event-type switch, not just the if. saved is
                            // 0, so the history and status stage at the end is skipped. Every
                            // validation break in this method works the same way.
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
                    // Commas are turned into points so "2,5" parses as 2.5. Other non-numeric text
                    // makes Double.valueOf throw.
                    parseStr = parseStr.replace(',', '.');   //format decimal number to ensure it uses points
                    if (parseStr != null && parseStr.length() > 0) {
                        doubleValue1 = Double.valueOf(parseStr);
                    }
                    // 0.0 means not recorded, so only non-zero scores are range-checked. Weight
                    // and backfat below only have an upper bound.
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
                        GWA.def_staff = GWA.new_staff;
                        GWA.def_locs = GWA.new_locs;
                        GWA.def_batch = GWA.new_batch;
                        saved = GWA.mDbHelper.insertMating(boarKey, eventTime, intValue1, doubleValue1, doubleValue2, doubleValue3,
                                mServType, mEventStaff, mSowLoc, mSowBatch, mSowNote, dueDate, boarID, boarAltID, mateGroup, mMateType, mMateNum);
                        // Edits keep mSowStatus at 0, so editing a mating does not change the
                        // sow's status.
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
                    // The result is checked against the sow's current status. When it is rejected,
                    // the message shows the chosen result and the current status name.
                    if (SowListA.ValidatePregStatus(result)) {
                        // Results outside 211 to 217 pass with mSowStatus 0, so the status is left
                        // as it is.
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

                    // An edited abort leaves the status as it is; a new one sets status 11.
                    if (mEventKey > 0) {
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

                        // The abort must fall within maxDaysMateToAbort days of the last service.
                        // The message shows the last allowed date, the mating date plus that many
                        // days, e.g. 100 days adds 8,640,000 s.
                        int nDays = Math.round((eventDate - sMatingDate) / 86400L);

                        // Check sow was bred recently
                        if (nDays > GWA.maxDaysMateToAbort) {
                            GWA.dueDateTime.set((sMatingDate + (GWA.maxDaysMateToAbort * 86400)) * 1000);
                            String mDate = GWA.dueDateTime.format("%d %B %Y");
                            cs = String.format(res.getString(R.string.e_abort_date), Integer.toString(nDays), Integer.toString(GWA.maxDaysMateToAbort), mDate);
                            SowNewA.makeCroutonStr(cs, 0);
                            saved = 0;
                        } else {
                            // No event row is written for an abort. A positive value lets the
                            // final stage write the history and status.
                            saved = 1; // Positive integer default
                        }
                        break;
                    }
                    // No mating date found: continue with the farrowing checks below
                case 6:  // Farrowing
                    // An edited farrowing belongs to the parity before mParity. A new one uses
                    // mParity. This value is only used to find the last pregnancy check at 516.
                    String lastParity = mEventKey > 0 ? String.valueOf(BornNum - 1) : mParity;
                    if (!estimatedMating) {
                        long farServKey = GWA.mDbHelper.getServKey(mSowKey);
                        if (farServKey > 0) {
                            sMatingDate = GWA.mDbHelper.GetServDate(farServKey);
                            SowListA.MateKey = farServKey;
                        }
                        if (sMatingDate > 0) {
                            // Gestation in whole days. Below minDaysFarrow the save is rejected,
                            // and the message gives the allowed window from mating + minDaysFarrow
                            // to mating + maxDaysFarrow.
                            gestLength = Math.round((eventDate - sMatingDate) / 86400L);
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
                            // Gestation too long: the dialog offers a mating avgGest days before
                            // the farrowing, with mode 0. gestLength is left at avgGest so the
                            // estimated-mating save that follows uses it.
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
                            if (SowListA.SowStatusKey == 2) {
                                lastDate = GWA.EntryDate;
                            } else {
                                lastDate = GWA.mDbHelper.GetLastEventDate(mSowKey, lastParity, "4");
                            }
                            gestLength = Math.round((eventDate - lastDate) / 86400L);
                            if (gestLength < GWA.minDaysFarrow) {
                                int statusKey = SowListA.SowStatusKey;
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
                            // If the gap is within avgGest, the estimated mating is put on the
                            // reference date itself. Otherwise it is put avgGest days before
                            // farrowing and gestLength is capped. Example: avgGest 115 and 130
                            // days since the last check gives a mating 115 days before the
                            // farrowing. Mode 1 tells the dialog which case this is.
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
                        GWA.dueDateTime.set(eventDate * 1000L);
                        mateGroup = GWA.dueDateTime.format("%y-%V");
                        mComment1 = "E: | Unknown | Due:" + xDueDate + " | Group:" + mateGroup;
                        saved = GWA.mDbHelper.insertMating(0L, 0L, 0, 0.0, 0.0, 0.0, 205, 0, 0,
                                0, 0, eventDate, "", "", "", mMateType, mMateNum);
                        saved = GWA.mDbHelper.insertSowHistory(sowKey, 3, BornNum, dueDate, "", mComment1);
                        SowListA.MateKey = estServKey;
                        // Predicted again from eventkey after the mating inserts, in the same way
                        // as before the switch, so the farrowing steps below use the key set here
                        // rather than the mating's.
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
                    // Born alive is required. Dead and mummified default to 0 and the fields are
                    // set to "0" to show what was saved.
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
                    int totalBorn = intValue1 + intValue2 + intValue3;
                    // Total born must be 0 to maxTotalBorn, e.g. 12 + 1 + 1 = 14.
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
                        // Males cannot exceed the number born alive.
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
                    // Farrow type 41 adds no text to the comment; any other type appends its
                    // spinner text.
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
                    // The litter weight cap is born alive × maxBirthWeight, e.g. 12 × 2.5 = 30.0.
                    // With no pigs born alive the cap is 0 and any positive weight is rejected.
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
                            // Average per pig uses double division, e.g. 18.0 / 12 = 1.5.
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
                        // A new farrowing starts the next parity. The farrowing and any pig death
                        // or foster rows below are logged under it.
                        BornNum++;
                        // Pig deaths and fosters entered on the farrowing form are linked to the
                        // key predicted for the farrowing (K = currentkey). currentkey is moved to
                        // K+1, then K+2, before each extra insert, and is put back to K afterwards
                        // so the farrowing, its history and the status update still use K. These
                        // rows are written before insertFarrow runs and stay in place whatever it
                        // returns.
                        if (GWA.usePDFostInFar == -1) {
                            // Pig deaths and fosters entered with the farrowing are linked to the new farrowing key
                            long currentkey = DbAdapter.currentkey;
                            String pdStr = mNum8.getText().toString();
                            if (pdStr != null && pdStr.length() > 0) {
                                int pdNum = Integer.parseInt(pdStr);
                                // Pig death counts of 0 or above maxTotalBorn are skipped without
                                // a message, and the farrowing still saves.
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
                                // Foster counts may be negative, meaning pigs moved off. Zero and
                                // values beyond ±maxTotalBorn are skipped here without a message.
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
                        // A new farrowing clears the cached farrowing key and sets status 12.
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
                        // At least one pig and no more than maxTotalBorn.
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
                        // Fosters must be non-zero and within ±maxTotalBorn. The sign chooses the
                        // prefix, e.g. -3 gives "OFF: -3" and 3 gives "ON: +3".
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

                    // Litter weight is required and must be 0.1 up to count × maxWeanWeight, e.g.
                    // 10 × 8.0 = 80.0.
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
                        // Part weaning needs at least one pig; final weaning below also allows 0.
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
                        // Any wean age typed in (up to maxWeanAge) is replaced by the computed
                        // age: whole days from SowListA.FarrowDate to weanDate, plus nurseAge.
                        // Example: weaned 21 days after farrowing with nurseAge 0 gives 21. An
                        // empty field saves 0 and skips this calculation.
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
                    // Wean weight is optional. 0.0 means not recorded, and only positive values
                    // above count × maxWeanWeight are rejected.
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
                        // Final weaning accepts 0 pigs weaned, unlike part weaning.
                        if (intValue1 < 0 || intValue1 > GWA.maxTotalBorn) {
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
                        // As for part weaning, an entered age is replaced by the computed days
                        // from farrowing to weanDate plus nurseAge.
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
                        saved = GWA.mDbHelper.insertWean(intValue1, intValue2, doubleValue1, doubleValue2, doubleValue3, doubleValue4, mSowLoc, mSowBatch, mSowNote, sowFarrowKey, nurseType);
                        // Only a new final weaning sets status 13.
                        mSowStatus = 13;
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;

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
                        // Unlike weaning, the nursing age is stored as entered, up to maxWeanAge,
                        // and is not recomputed.
                        intValue2 = Integer.parseInt(textStr);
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
                        // A new nursing event clears the cached farrowing key and sets status 14.
                        SowListA.FarrowKey = 0;
                        mSowStatus = 14;
                    }
                    // Check successful
                    if (saved < 1) {
                        SowNewA.makeCrouton(R.string.not_saved);
                    }
                    break;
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
                    // Follow-up days are optional and have no range check; an empty field gives 0.
                    textStr = mNum8.getText().toString();
                    if (textStr != null && textStr.length() > 0) {
                        intValue1 = Integer.parseInt(textStr);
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
                    // An empty score is checked as 0.0, so it is rejected whenever minScore is
                    // above 0.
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
                    // Status 16 is set for both new and edited removals. It is only written if the
                    // save above succeeded.
                    mSowStatus = 16;
                    break;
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
                if (mEventKey > 0) { // Existing event so only need to update log
                    saved = GWA.mDbHelper.updateSowHistory(sowKey, mEventType, mEventKey, eventDate, BornNum, mComKey, textStr1, mComment1);
                    if (mSowLoc > 0 || mSowBatch > 0 || mSowStatus > 0) {
                        // Edits pass zero keys and parity -1 to updateSowStatus. The status row is
                        // only touched when the event carries a location, a batch or a status.
                        GWA.mDbHelper.updateSowStatus(sowKey, mSowStatus, 0L, 0L, 0L, 0L, -1, mSowLoc, mSowBatch, mEventKey, eventDate, 1);
                        if (mSowStatus > 0) {
                            SowListA.mStatusKey = Integer.toString(mSowStatus);
                            SowListA.SowStatusKey = mSowStatus;
                            SowNewA.New_Event = 1;
                        }
                    }
                } else {  // New event so need to update log and sow status
                    // For a new event the status row is only updated if the history row was
                    // inserted.
                    saved = GWA.mDbHelper.insertSowHistory(sowKey, mEventType, BornNum, eventDate, textStr1, mComment1);
                    if (saved > 0) {
                        long mateKey = 0;
                        long farrowKey = 0;
                        long weanKey = 0;
                        long tbcKey = 0;
                        switch ((int) mEventType) {
                            case 3: // Mating
                                // Only the first mating passes its key; a second mating passes 0
                                // as mateKey.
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
                                // The TBC event key is passed on to the status row.
                                tbcKey = DbAdapter.currentkey;
                                break;
                        }
                        GWA.mDbHelper.updateSowStatus(sowKey, mSowStatus, mateKey, farrowKey, weanKey, tbcKey, BornNum, mSowLoc,
                                mSowBatch, DbAdapter.currentkey, eventDate, 1);

                        // Cached list values are updated so SowListA shows the new parity and
                        // status. BornNum is one higher only after a new farrowing.
                        if (mSowStatus > 0) {
                            SowListA.mParity = Integer.toString(BornNum);
                            SowListA.mStatusKey = Integer.toString(mSowStatus);
                            SowListA.SowStatusKey = mSowStatus;
                        }
                        SowNewA.New_Event = 1;

                        // The export flag is cleared in the preferences and in memory the first
                        // time a new event is saved after it was set.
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
}
