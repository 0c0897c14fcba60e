/*
 * Keeps the app's progeny database in a file on external storage and reads and writes it with
 * SQLite, copying a prepared copy out of the app's assets the first time it is missing. open()
 * must run before any other call, because every query goes through the static mDb it sets,
 * including the static helpers such as insertProgeny and getLastValue. Write methods update rows
 * in progdata and mark each changed row with a TS number. getNewProgenyEventCount counts the
 * marked rows, and updateProgenyTS clears the marks. fillEHCodes loads the code tables into static
 * StringInt lists and turns each configured default code key into a list position.
 */
package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class DbAdapterP {

    /**
     * Context used for the assets and by the open helper, so this instance must not outlive it.
     */
    private final Context mCtx;
    private DatabaseHelper mDbHelper;
    /**
     * Static, so every adapter instance and the static helpers share the one connection last
     * opened; it stays null if open() found storage unwritable.
     */
    public static SQLiteDatabase mDb;

    /**
     * The same name is used for the asset that is copied and for the target file inside
     * GWA.dbpath.
     */
    private static String filename = "EMP.db";
    private static final File dbpath = GWA.dbpath;
    private static final File dbfile = new File(dbpath, filename);
    /**
     * The full path string is handed to both the open helper and the existence check, so both
     * refer to the same file.
     */
    public static final String DATABASE_NAMEP = dbfile.toString();
    public static final int DATABASE_VERSIONP = 1;

    /**
     * Static, so the value outlives any single adapter instance.
     */
    public static String oldFilter = "";
    public static String oldFilterT = "";

    /**
     * Sort and filter state held statically; none of it is read by the methods below.
     */
    public static String T_Order;
    public static String T_Filter;
    public static String T_Order_Col;

    public static String P_Order;
    public static String P_Filter;
    public static String P_Order_Col;
    // the due-to-test list's own sort (ProgListF)
    public static String D_Order;
    public static String D_Order_Col;

    /**
     * Instance cursors reused by the lookup and list-building methods; each new query replaces the
     * reference.
     */
    private Cursor c;
    private Cursor cx;
    /**
     * Static cursor for the static lookups, which cannot reach the instance cursors.
     */
    private static Cursor cxs;

    ////////////////////////////////////
    // Temp Location Codes
    ////////////////////////////////////

    public static ArrayList<StringInt> p_locs = new ArrayList<>();
    /**
     * Filter variant of the location list, with an extra "All Locations" entry keyed -1 ahead of
     * ".none".
     */
    public static ArrayList<StringInt> p_locsF = new ArrayList<>();

    /**
     * Default and current positions in the location list; fillEHCodes sets both to 0.
     */
    public static Integer pdef_locs, pnew_locs;

    ////////////////////////////////////
    // Note Codes
    ////////////////////////////////////

    public static ArrayList<StringInt> p_note = new ArrayList<>();
    public static Integer pdef_note;

    ////////////////////////////////////
    // Gender Codes
    ////////////////////////////////////

    public static ArrayList<StringInt> p_gender = new ArrayList<>();
    public static ArrayList<StringInt> p_genderF = new ArrayList<>();

    public static Integer pdef_gender, pnew_gender;

    ////////////////////////////////////
    // Breed Codes
    ////////////////////////////////////

    public static ArrayList<StringInt> p_breed = new ArrayList<>();
    public static ArrayList<StringInt> p_breedF = new ArrayList<>();

    public static Integer pdef_breed, pnew_breed;

    ////////////////////////////////////
    // Status Codes
    ////////////////////////////////////

    public static ArrayList<StringInt> p_status = new ArrayList<>();

    public static Integer pdef_status, pnew_status;

    ////////////////////////////////////
    // Pig Death Codes
    ////////////////////////////////////

    public static ArrayList<StringInt> p_pigdeath = new ArrayList<>();
    public static Integer pdef_pigdeath, pnew_pigdeath;

    /**
     * Highest _id in PROGDATA as last read by getLastPid; insertProgeny adds one to it for each
     * new row.
     */
    public static long pid = 0;


    /**
     * onCreate and onUpgrade add no tables, so the schema comes only from the asset file copied by
     * CopyAssets.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAMEP, null, DATABASE_VERSIONP);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        /**
         * With write-ahead logging off, committed writes go straight into the single .db file
         * instead of a separate -wal file.
         */
        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                db.disableWriteAheadLogging();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public DbAdapterP(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Does nothing when external storage is not mounted and still returns this, so mDb may stay
     * null or hold an older connection.
     */
    public DbAdapterP open() throws SQLException {
        if (isExternalStorageWritable()) {

            boolean dbexists = checkDataBase();

            if (dbexists) {
                mDbHelper = new DatabaseHelper(mCtx);
                mDb = mDbHelper.getWritableDatabase();
            } else {
                // Copies the file before the helper opens it, otherwise the helper would create an
                // empty database at that path.
                CopyAssets();
                mDbHelper = new DatabaseHelper(mCtx);
                mDb = mDbHelper.getWritableDatabase();
            }
        }
        return this;

    }

    /**
     * Tests for the file by opening it read-only; a missing or unreadable file throws
     * SQLiteException, which leaves checkDB null.
     */
    private boolean checkDataBase() {

        SQLiteDatabase checkDB = null;

        try {
            checkDB = SQLiteDatabase.openDatabase(DATABASE_NAMEP, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {

            // database doesn't exist yet.

        }
        if (checkDB != null) {

            checkDB.close();

        }

        return checkDB == null ? false : true;
    }


    /**
     * Closes through the helper; this needs a prior successful open(), since mDbHelper is only set
     * there.
     */
    public void close() {
        mDbHelper.close();
    }

    /////////////////
    // External Storage Check
    /////////////////

    public boolean isExternalStorageWritable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            return true;
        }
        return false;
    }
    /////////////////
    // Assets
    ////////////////

    private void CopyAssets() {
        AssetManager assetManager = mCtx.getAssets();
        String[] files = null;
        try {
            // The listing only has to succeed for the copy to go ahead; its entries are not
            // searched for the file name.
            files = assetManager.list("");
        } catch (IOException e) {
            // asset list unavailable, nothing is copied
        }
        if (files != null) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                // Creates or overwrites the target file, so it runs only after checkDataBase has
                // reported the database missing.
                out = new FileOutputStream(dbfile);
                copyFile(in, out);
            } catch (IOException e) {
                // copy failed, the database stays missing
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks and writes only the bytes each read returned; a 2,348-byte asset
        // goes out as 1024, 1024 and then 300 bytes.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    ///////////////////////////
    // Update Functions
    ///////////////////////////

    public long updateProgID(String pID, String eID, long key, int gKey, int statusKey, int dKey, int lKey, int sKey, int dKey2, int teats, double birthwt, String loc, String prog_gender, long deathdate, String TS) {

        ContentValues args = new ContentValues();
        args.put("PROGENYID", pID);
        args.put("ELECTRONICID", eID);
        args.put("GENDERKEY", gKey);
        args.put("STATUSKEY", statusKey);

        // Keys and measures that are zero or negative are stored as NULL, so callers pass 0 to
        // mean "none".
        if (lKey > 0) {
            args.put("LOCKEY", lKey);
        } else {
            args.putNull("LOCKEY");
        }

        // Death reason and death date are written only for status key 280; for any other status
        // those columns keep their old values.
        if (statusKey == 280) {
            args.put("DREASONKEY", dKey);
            args.put("DEATHDATE", deathdate);
        }

        if (sKey > 0) {
            args.put("G1KEY", sKey);
        } else {
            args.putNull("G1KEY");
        }
        if (dKey2 > 0) {
            args.put("G2KEY", dKey2);
        } else {
            args.putNull("G2KEY");
        }
        if (birthwt > 0) {
            args.put("BIRTHWT", birthwt);
        } else {
            args.putNull("BIRTHWT");
        }
        if (teats > 0) {
            args.put("TEATS", teats);
        } else {
            args.putNull("TEATS");
        }
        args.put("LOCATION", loc);
        args.put("GENDER", prog_gender);

        // A row already marked 4 keeps that mark when edited, and any other edit marks it 1;
        // getNewProgenyEventCount counts both marks.
        if (!TS.equals("4")) {
            args.put("TS", 1);
        } else {
            args.put("TS", 4);
        }
        // The key goes into the WHERE clause as a number; the method returns how many rows were
        // updated, 0 if no row has that PROGKEY.
        return mDb.update("progdata", args, "PROGKEY=" + key, null);
    }

    /**
     * Writes one test record onto the progeny row, storing NULL for non-positive values and for an
     * empty note, and marks the row with TS 2.
     */
    public long updateDueToTest(long key, long tdate, int genderK, int lock, int g1, int g2, double l_weight, double backfat, double backfat1, double lm_index, double imf, double loindepth, int teats, String location, String gender, String note) {

        ContentValues args = new ContentValues();
        args.put("TESTDATE2", tdate);
        args.put("GENDERKEY", genderK);
        if (lock > 0) {
            args.put("LOCKEY", lock);
        } else {
            args.putNull("LOCKEY");
        }
        if (g1 > 0) {
            args.put("G1KEY", g1);
        } else {
            args.putNull("G1KEY");
        }
        if (g2 > 0) {
            args.put("G2KEY", g2);
        } else {
            args.putNull("G2KEY");
        }

        if (l_weight > 0.0) {
            args.put("TESTLWT2", l_weight);
        } else {
            args.putNull("TESTLWT2");
        }
        if (backfat > 0.0) {
            args.put("TESTBF1", backfat);
        } else {
            args.putNull("TESTBF1");
        }
        if (backfat1 > 0.0) {
            args.put("TESTBF2", backfat1);
        } else {
            args.putNull("TESTBF2");
        }
        if (lm_index > 0.0) {
            args.put("LEANMEAT", lm_index);
        } else {
            args.putNull("LEANMEAT");
        }
        if (imf > 0.0) {
            args.put("IMF", imf);
        } else {
            args.putNull("IMF");
        }
        if (loindepth > 0.0) {
            args.put("LOINDEPTH", loindepth);
        } else {
            args.putNull("LOINDEPTH");
        }
        if (teats > 0) {
            args.put("TEATS", teats);
        } else {
            args.putNull("TEATS");
        }
        if (!note.equals("")) {
            args.put("TNOTE", note);
        } else {
            args.putNull("TNOTE");
        }
        args.put("LOCATION", location);
        args.put("GENDER", gender);
        args.put("TS", 2);

        return mDb.update("progdata", args, "PROGKEY=" + key, null);
    }

    /**
     * Clears the test fields and the TS mark but keeps LOCKEY, TEATS, TNOTE, GENDERKEY and the row
     * itself.
     */
    public void deleteDueToTest(long key) {

        ContentValues args = new ContentValues();

        args.putNull("TESTDATE2");
        args.putNull("G1KEY");
        args.putNull("G2KEY");
        args.putNull("TESTLWT2");
        args.putNull("TESTBF1");
        args.putNull("TESTBF2");
        args.putNull("LEANMEAT");
        args.putNull("IMF");
        args.putNull("LOINDEPTH");
        args.putNull("TS");

        mDb.update("progdata", args, "PROGKEY=" + key, null);
    }

    /**
     * Removes the whole row, unlike deleteDueToTest, which only clears fields on it.
     */
    public void deleteProgenyID(long key) {

        mDb.delete("progdata", "PROGKEY =" + key, null);
    }

    /**
     * Changes only status and teats and marks the row with TS 3; non-positive teats are stored as
     * NULL.
     */
    public long updateProgenyStatus(long key, int status, int teats) {

        ContentValues args = new ContentValues();
        args.put("STATUSKEY", status);
        if (teats > 0) {
            args.put("TEATS", teats);
        } else {
            args.putNull("TEATS");
        }
        args.put("TS", 3);

        return mDb.update("progdata", args, "PROGKEY=" + key, null);
    }

    ///////////////////////////
    // Table lists
    ///////////////////////////

    public Cursor fetchProgeny0(String col, String order, String filter) {

        // The sort is plain concatenation, so col and order must carry their own space, as in
        // "progenyid" + " ASC".
        String getOrder = col + order;
        String getFilter;

        // The caller's filter is ANDed with the tag-age window; rows marked TS 4 pass whatever
        // their age, so newly inserted rows always show.
        if (filter.equals("")) {
            getFilter = "((age >= " + GWA.MinTagAge + " AND age <= " + GWA.MaxTagAge + ") OR (TS = 4))";
        } else {
            getFilter = filter + " AND ((age >= " + GWA.MinTagAge + " AND age <= " + GWA.MaxTagAge + ") OR (TS = 4))";
        }

        return mDb.query("proglist1", new String[]{"_id", "progenyid", "gender", "breed", "sireid", "damid", "location", "progkey", "deathdate", "dreasonkey", "ts"}, getFilter, null, null, null, getOrder);
    }

    public Cursor fetchProgeny1(String col, String order, String filter) {

        String getOrder = col + order;
        String getFilter;

        // The opposite set to fetchProgeny0: rows at least GWA.MinTestAge old that are not marked
        // TS 4, where an unmarked TS is NULL.
        if (filter.equals("")) {
            getFilter = "(age >= " + GWA.MinTestAge + ") AND (TS is Null OR TS != 4)";
        } else {
            getFilter = filter + " AND (age >= " + GWA.MinTestAge + ") AND (TS is Null OR TS != 4)";
        }

        return mDb.query("proglist1", new String[]{"_id", "progenyid", "gender", "breed", "sireid", "damid", "location", "progkey", "ts"}, getFilter, null, null, null, getOrder);
    }

    /**
     * The filter goes to the query unchanged; an empty string or null selects every row of
     * proglist2.
     */
    public Cursor fetchProgeny2(String col, String order, String filter) {
        String getOrder = col + order;
        return mDb.query("proglist2", new String[]{"_id", "progenyid", "gender", "gendercode", "breed", "breedcode", "sireid", "damid", "location", "progkey", "testlwt", "fat", "testage", "dob", "adg", "bvindex", "bvadg", "bvfat", "bvnba", "bv21dw", "litterid", "note1", "classx", "classkey", "genderkey", "geneticskey", "lockey", "statuskey", "teats", "ts"}, filter, null, null, null, getOrder);
    }

    /**
     * The key is a numeric string placed directly into the WHERE clause; the cursor returns no
     * rows when nothing matches.
     */
    public Cursor fetchDueToTest(String key) {
        return mDb.query("duetotest", new String[]{"_id", "progenyid", "gender", "breed", "sireid", "damid", "location", "genderkey", "geneticskey", "dob", "electronicid", "litterid", "littermark", "lockey", "testdate", "testlwt", "testbf1", "testbf2", "leanmeat", "imf", "loindepth", "g1key", "g2key", "teats", "age", "tnote", "ts"}, "progkey = " + key, null, null, null, null);

    }

    public Cursor fetchProgID(String key) {
        return mDb.query("newprogid", new String[]{"_id", "progenyid", "gender", "breed", "sireid", "damid", "location", "status", "genderkey", "geneticskey", "dob", "electronicid", "litterid", "littermark", "lockey", "statuskey", "dreasonkey", "deathdate", "birthwt", "g1key", "g2key", "teats", "age", "ts"}, "progkey = " + key, null, null, null, null);

    }

    ////////////////////////
    // Code Lists
    ////////////////////////

    public Cursor fetchLocations() {
        return mDb.query("l_locs", new String[]{"LOCKEY", "location"}, null, null, null, null, "location ASC");
    }

    public Cursor fetchNote() {
        return mDb.query("l_note", new String[]{"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }

    public Cursor fetchStatus() {
        return mDb.query("l_status", new String[]{"CODEKEY", "TITLE"}, null, null, null, null, "codekey ASC");

    }

    public Cursor fetchGender() {
        return mDb.query("l_gender", new String[]{"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");

    }

    public Cursor fetchBreeds() {
        // Code key 70 is left out of the breed list.
        return mDb.query("l_breed", new String[]{"CODEKEY", "TITLE"}, "CODEKEY != 70", null, null, null, "title ASC");
    }

    public Cursor fetchPigDeath() {
        return mDb.query("l_pigdeath", new String[]{"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");

    }

    ////////////////////////
    // Config List
    ///////////////////////

    public Cursor getConfigString(String name, String field) {

        // The field argument is used as the table name, and the config name is bound as a
        // parameter.
        return mDb.query(field, new String[]{"CONFIGSTRING"}, "CONFIGNAME =?", new String[]{name}, null, null, null);
    }

    public Cursor getConfigValue(String name, String field) {

        return mDb.query(field, new String[]{"CONFIGVALUE"}, "CONFIGNAME =?", new String[]{name}, null, null, null);
    }

    /**
     * Returns the first matching ECONFIG CONFIGSTRING, or null when the name has no row.
     */
    public String getStringValue(String name) {

        cx = mDb.query("ECONFIG", new String[]{"CONFIGSTRING"}, "CONFIGNAME =?", new String[]{name}, null, null, null);

        if (cx.moveToFirst()) {
            return cx.getString(cx.getColumnIndex("CONFIGSTRING"));
        } else {
            return null;
        }
    }

    public String getStringValueStr(String name) {

        cx = mDb.query("ECONFIG", new String[]{"CONFIGVALUE"}, "CONFIGNAME =?", new String[]{name}, null, null, null);

        if (cx.moveToFirst()) {
            return cx.getString(cx.getColumnIndex("CONFIGVALUE"));
        } else {
            return null;
        }
    }

    /**
     * Returns 0 for a missing name, so default settings read through it fall back to code key 0.
     */
    public int getIntValue(String name) {

        cx = mDb.query("ECONFIG", new String[]{"CONFIGVALUE"}, "CONFIGNAME =?", new String[]{name}, null, null, null);

        if (cx.moveToFirst()) {
            return cx.getInt(cx.getColumnIndex("CONFIGVALUE"));
        } else {
            return 0;
        }
    }

    public double getDoubleValue(String name) {

        cx = mDb.query("ECONFIG", new String[]{"CONFIGVALUE"}, "CONFIGNAME =?", new String[]{name}, null, null, null);

        if (cx.moveToFirst()) {
            return cx.getDouble(cx.getColumnIndex("CONFIGVALUE"));
        } else {
            return 0;
        }
    }

    /**
     * Rebuilds all static code lists from the code tables; the lists are cleared first, so
     * repeated calls do not duplicate entries.
     */
    public void fillEHCodes() {
        int codekey;
        c = fetchLocations();
        pdef_locs = 0;
        pnew_locs = 0;

        p_locs.clear();
        p_locsF.clear();

        // The ".none" entry keyed 0 sits at index 0, which moves every location one position after
        // its cursor row.
        p_locs.add(new StringInt(".none", 0));

        p_locsF.add(new StringInt("All Locations", -1));
        p_locsF.add(new StringInt(".none", 0));

        if (c != null) {
            while (c.moveToNext()) {
                p_locs.add(new StringInt(c.getString(c.getColumnIndex("location")), c.getInt(c.getColumnIndex("LOCKEY"))));
                p_locsF.add(new StringInt(c.getString(c.getColumnIndex("location")), c.getInt(c.getColumnIndex("LOCKEY"))));
            }
        }

        c = fetchNote();
        pdef_note = 0;

        p_note.clear();

        p_note.add(new StringInt(".none", 0));

        if (c != null) {
            while (c.moveToNext()) {
                p_note.add(new StringInt(c.getString(c.getColumnIndex("TITLE")), c.getInt(c.getColumnIndex("CODEKEY"))));
            }
        }

        c = fetchStatus();
        // Read as a code key, then replaced by the cursor position of the matching row: for status
        // rows 10, 20 and 30 and a configured 20, pdef_status becomes 1. With no match it keeps
        // the raw code key and pnew_status is not set.
        pdef_status = getIntValue("ProgenyDefaultStatus");

        p_status.clear();

        if (c != null) {
            while (c.moveToNext()) {
                codekey = c.getInt(c.getColumnIndex("CODEKEY"));

                // p_status has no leading entry, so a cursor position equals the list index.
                if (codekey == pdef_status) {
                    pdef_status = c.getPosition();
                    pnew_status = pdef_status;

                }

                p_status.add(new StringInt(c.getString(c.getColumnIndex("TITLE")), codekey));

            }
        }

        c = fetchGender();
        pdef_gender = getIntValue("ProgenyDefaultGender");

        p_gender.clear();
        p_genderF.clear();

        // The "All Genders" entry keyed 0 puts p_genderF one index ahead of p_gender, so the
        // default position found below matches p_gender only.
        p_genderF.add(new StringInt("All Genders", 0));

        if (c != null) {
            while (c.moveToNext()) {
                codekey = c.getInt(c.getColumnIndex("CODEKEY"));

                if (codekey == pdef_gender) {
                    pdef_gender = c.getPosition();
                    pnew_gender = pdef_gender;

                }

                p_gender.add(new StringInt(c.getString(c.getColumnIndex("TITLE")), codekey));
                p_genderF.add(new StringInt(c.getString(c.getColumnIndex("TITLE")), codekey));
            }
        }

        c = fetchBreeds();
        // Same key-to-position mapping as for status, counted among the rows left after code key
        // 70 is excluded; p_breedF again has one leading entry.
        pdef_breed = getIntValue("DefaultGenetics");

        p_breed.clear();
        p_breedF.clear();

        p_breedF.add(new StringInt("All Breeds", 0));

        if (c != null) {
            while (c.moveToNext()) {

                codekey = c.getInt(c.getColumnIndex("CODEKEY"));

                if (codekey == pdef_breed) {

                    pdef_breed = c.getPosition();

                }

                p_breed.add(new StringInt(c.getString(c.getColumnIndex("TITLE")), codekey));

                p_breedF.add(new StringInt(c.getString(c.getColumnIndex("TITLE")), codekey));

            }
        }

        c = fetchPigDeath();
        pdef_pigdeath = 0;
        // Mapped to a position in p_pigdeath, which has no leading entry.
        pdef_pigdeath = getIntValue("DefaultPigDeath");

        p_pigdeath.clear();

        if (c != null) {
            while (c.moveToNext()) {
                codekey = c.getInt(c.getColumnIndex("CODEKEY"));

                if (codekey == pdef_pigdeath) {
                    pdef_pigdeath = c.getPosition();

                }
                p_pigdeath.add(new StringInt(c.getString(c.getColumnIndex("TITLE")), codekey));

            }
        }
    }

    /**
     * Counts rows whose TS is above 0, which are the rows marked 1 to 4 by the insert and update
     * methods; NULL TS rows are not counted.
     */
    public int getNewProgenyEventCount(String tableName) {
        int count = 0;
        String[] sArg;

        sArg = new String[]{"0"};

        c = mDb.query(tableName, null, "ts > ?", sArg, null, null, null);
        count = c.getCount();
        return count;
    }

    ////////////////////////
    // Unique ID(s)
    ///////////////////////

    public static int getLastValue(String key) {
        // Returns 0 when no UNIQUES row has that key name.
        cxs = mDb.query("UNIQUES", new String[]{"LASTVALUE"}, "KEYNAME =?", new String[]{key}, null, null, null);

        if (cxs.moveToFirst()) {
            return cxs.getInt(cxs.getColumnIndex("LASTVALUE"));
        } else {
            return 0;
        }
    }

    /**
     * Updates only an existing row; an unknown key name changes nothing and no row is added.
     */
    public static void updateLastValue(String key, long lastValue) {
        ContentValues args = new ContentValues();
        args.put("LASTVALUE", lastValue);

        mDb.update("UNIQUES", args, "KEYNAME=?", new String[]{key});
    }

    /**
     * Returns "X" when no breed has that code key.
     */
    public static String getBreedCode(String key) {

        cxs = mDb.query("BREEDS", new String[]{"CODE"}, "CODEKEY =?", new String[]{key}, null, null, null);

        if (cxs.moveToFirst()) {
            return cxs.getString(cxs.getColumnIndex("CODE"));
        } else {
            return "X";
        }
    }

    /**
     * MAX is an aggregate, so the cursor holds one row and pid takes the highest _id in PROGDATA.
     */
    public static void getLastPid() {

        cxs = mDb.query("PROGDATA", new String[]{"MAX(_id)"}, null, null, null, null, null);

        if (cxs.moveToFirst()) {
            pid = cxs.getLong(0);
        }
    }

    /**
     * Builds the new row and inserts it; the return value is the row id from
     * SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public static long insertProgeny(String mProgID, int bKey, String gender, String mDamID, long sowKey, int locCode, String newLoc, int dkey, int statusKey, int breedKey, String breed, long mdob, int treatment) {

        ContentValues args = new ContentValues();
        // A new key must be read right before each insert; with 57 as the highest _id, the row
        // gets _id and PROGKEY 58.
        getLastPid();

        pid += 1;
        args.put("_id", pid);
        args.put("PROGKEY", pid);
        args.put("PROGENYID", mProgID);
        args.put("SOWKEY", sowKey);
        args.put("DAMID", mDamID);
        args.put("STATUSKEY", statusKey);
        args.put("GENETICSKEY", breedKey);
        args.put("BREED", breed);
        args.put("GENDERKEY", bKey);
        args.put("GENDER", gender);
        args.put("DOB", mdob);
        args.put("TREATKEY", treatment);
        // Location and G2 key are written only when positive; otherwise the columns are left to
        // the table's defaults.
        if (locCode > 0) {
            args.put("LOCKEY", locCode);
            args.put("LOCATION", newLoc);
        }
        if (dkey > 0) {
            args.put("G2KEY", dkey);
        }

        // age in whole days
        long age = (GWA.currentDate - mdob);
        // The long division truncates before Math.round, so a difference of 200000 over 86400
        // gives 2.
        args.put("AGE", Math.round(age / (60 * 60 * 24)));
        // The TS 4 mark makes the new row show in fetchProgeny0 regardless of age and keeps it out
        // of fetchProgeny1.
        args.put("TS", 4);

        // Publishes the new keys to ProgIDsA, set before the insert runs, so they are set even if
        // the insert fails.
        ProgIDsA.mProgKey = Long.toString(pid);
        ProgIDsA.mProgID = mProgID;
        ProgIDsA.m_id = Long.toString(pid);
        ProgIDsA.m_ts = "4";
        return mDb.insert("PROGDATA", null, args);
    }

    /**
     * Counts every PROGDATA row with that electronic ID, with no age limit, so values above 1 mean
     * the ID is shared.
     */
    public int getProgenyEIDCount(String eid) {
        int count = 0;
        String[] sArg;

        sArg = new String[]{eid};

        c = mDb.query("PROGDATA", null, "electronicid = ?", sArg, null, null, null);
        count = c.getCount();
        return count;
    }

    public long FindProgenyEID(String eid) {

        // Uses the same tag-age window as fetchProgeny0 but without the TS 4 exception, so a row
        // outside the window is not found even if marked 4.
        String sWhere = "ELECTRONICID = ? AND age >= " + GWA.MinTagAge + " AND age <= " + GWA.MaxTagAge;
        c = mDb.query("PROGDATA", new String[]{"_id", "PROGKEY", "PROGENYID", "TS"}, sWhere, new String[]{eid}, null, null, null);

        // Only the first matching row is used; its values go into ProgIDsA and its _id is
        // returned, and 0 means no match.
        if (c.moveToFirst()) {
            ProgIDsA.m_id = c.getString(0);
            ProgIDsA.mProgKey = c.getString(1);
            ProgIDsA.mProgID = c.getString(2);
            ProgIDsA.m_ts = c.getString(3);

            return c.getLong(0);
        } else {
            return 0;
        }
    }

    public long FindProgenyEIDDue(String eid) {

        // Matches the age rule of fetchProgeny1 and fills ProgListA instead.
        String sWhere = "ELECTRONICID = ? AND age >= " + GWA.MinTestAge;
        c = mDb.query("PROGDATA", new String[]{"_id", "PROGKEY", "PROGENYID", "TS"}, sWhere, new String[]{eid}, null, null, null);

        if (c.moveToFirst()) {
            ProgListA.m_id = c.getString(0);
            ProgListA.mProgKey = c.getString(1);
            ProgListA.mProgID = c.getString(2);
            ProgListA.m_ts = c.getString(3);

            return c.getLong(0);
        } else {
            return 0;
        }
    }

    ////////////////////////
    // TESTDUE Cursors
    ///////////////////////

    public long FindProgenyEIDTest(String eid) {

        // Looks only at rows with status key 240 or above and copies the first match into
        // TestListA; returns its _id or 0.
        String sWhere = "ELECTRONICID = ? AND statuskey >= 240";
        c = mDb.query("PROGDATA", new String[]{"_id", "PROGKEY", "PROGENYID", "CLASSKEY", "STATUSKEY", "TEATS", "GENDERKEY", "ADG", "FAT", "SIREID"}, sWhere, new String[]{eid}, null, null, null);

        if (c.moveToFirst()) {
            TestListA.m_id = c.getString(0);
            TestListA.mProgKey = c.getString(1);
            TestListA.mProgID = c.getString(2);
            TestListA.mClassKey = c.getString(3);
            TestListA.mStatusKey = c.getString(4);
            TestListA.mTeats = c.getString(5);
            TestListA.mGender = c.getString(6);
            TestListA.mAdg = c.getString(7);
            TestListA.mFat = c.getString(8);
            TestListA.mSireID = c.getString(9);

            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Clears every change mark, after which getNewProgenyEventCount on PROGDATA returns 0.
     */
    public void updateProgenyTS() {

        ContentValues args = new ContentValues();

        args.putNull("TS");

        mDb.update("PROGDATA", args, "TS > 0", null);
    }

    /**
     * Stores the current local wall-clock time in seconds as the SyncDate setting.
     */
    public void updateSyncDateP() {

        ContentValues args = new ContentValues();
        int offset;
        Date d = new Date();

        // Adds the daylight-saving amount when it is in force; for a zone one hour ahead in
        // summer, 3600000 plus 3600000 gives 7200000 ms.
        if (TimeZone.getDefault().inDaylightTime(d)) {
            offset = (TimeZone.getDefault().getRawOffset()) + (TimeZone.getDefault().getDSTSavings());
        } else {
            offset = (TimeZone.getDefault().getRawOffset());
        }

        // Epoch milliseconds plus the offset, divided by 1000, gives seconds; 1000000000000 ms
        // plus 7200000 becomes 1000007200.
        args.put("CONFIGVALUE", (System.currentTimeMillis() + offset) / 1000);

        mDb.update("ECONFIG", args, "CONFIGNAME=?", new String[]{"SyncDate"});
    }

    /**
     * Pairs a display text with a code key; instances are inner objects, so each needs an
     * enclosing adapter, as fillEHCodes gives them.
     */
    public class StringInt {
        String spinnerText;
        int CodeKey;

        public StringInt(String aSpinnerString, int aCodeKey) {
            spinnerText = aSpinnerString;
            CodeKey = aCodeKey;
        }

        public String getSpinnerText() {
            return spinnerText;
        }

        public int getCodeKey() {
            return CodeKey;
        }

        /**
         * Returns only the text, so an ArrayAdapter shows the title and the code key stays hidden.
         */
        public String toString() {
            return spinnerText;
        }
    }
}
