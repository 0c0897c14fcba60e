package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * All methods share the static mDb, which has to be open before any call, and the single cursor
 * field c, which every query overwrites. Methods that return a Cursor hand it to the caller, while
 * count and lookup methods leave theirs in c until the next query replaces it.
 */
public class DbAdapter {
    /**
     * delBatchKey and delLocKey are written only by GetLocBatch and GetLoc, and keep their
     * previous values when no row matches.
     */
    public static long delBatchKey = 0;
    public static long currentkey = 0;
    /**
     * eventkey is the running key counter shared by insertSowHistory and updateSowHistory. Each
     * new key is passed to updateLastValue("EVENTKEY", ...).
     */
    public static long eventkey = 0;
    public static long delLocKey = 0;

    public static SQLiteDatabase mDb;
    private Cursor c;

    /**
     * wh is a raw WHERE clause and may be null to select every row. The sort is st and dir joined
     * with no separator, so dir needs its own leading space, e.g. "edate" + " DESC". On
     * SQLiteException this returns null rather than throwing, and the same holds for the other
     * Cursor fetchers below.
     */
    public Cursor fetchEnteredStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("entered", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "status", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * wh must not be null, because length() is called on it, and empty wh leaves only the status
     * filter. With key 3 and wh "batch = 2" the clause is "STATUSKEY = 3 AND batch = 2". AND binds
     * tighter than OR, so a wh containing OR needs parentheses to stay inside the status filter.
     */
    public Cursor fetchPregStats(int key, String wh, String st, String dir)
    {
        String sort = st + dir;
        String swh =  "STATUSKEY = " + String.valueOf(key);
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c =  mDb.query("pregchecked", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "status", "breed", "location", "batch"},
                    swh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchAbortStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("aborted", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "status", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchLactStats(int key, String wh, String st, String dir)
    {
        String sort = st + dir;
        String swh =  "STATUSKEY = " + String.valueOf(key);
        // Key 15 is not a stored status: it replaces the single-status test with status 12 or 14.
        if (key == 15) {
            swh = "STATUSKEY in (12,14)";
        }
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c =  mDb.query("bornalive", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "bornalive", "stillborn",
                            "mumms", "litwt", "litid", "breed", "location", "batch"},
                    swh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchFosterStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("fostered", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "fostnumber", "reason", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchDiedStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("died", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "died", "reason", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchPartWeanStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("partweaned", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey","groupkey", "edate",
                            "weaned", "averageage", "weanweight", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchWeanStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("weaned", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "weaned", "weantype", "weantypekey",
                            "averageage", "weanweight", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchServStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("served", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "boarid", "servnum", "duedate",
                            "staff", "matetype", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchRemoveStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("removed", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "remtype", "reason1", "reason2",
                            "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchTreatStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("treats1", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "treatment", "status",
                            "DUEDATE", "comment", "reason",
                            "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchDiseaseStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("disease1", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "distype", "status",
                            "FOLLOWUP", "followdate", "comment",
                            "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor fetchGrowerStats(int key)
    {
        String wh = "stagekey = " + key;
        try {
            c = mDb.query("ginv", new String[]{
                            "stage", "loc", "nopigs", "avgwgt", "avgval", "estage"},
                    wh, null, null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * An aggregate query always returns exactly one row. When nothing matches, each SUM is NULL
     * rather than the row being missing. The same applies to every SUM and MAX query below.
     */
    public Cursor getBorn(String wh)
    {
        String swh = "statuskey = 12";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c = mDb.query("bornalive", new String[] {
                            "SUM(bornalive)", "SUM(stillborn)", "SUM(mumms)" },
                    swh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor getNursing(String wh)
    {
        String swh = "statuskey = 14";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c = mDb.query("bornalive", new String[] {
                            "SUM(bornalive)" },
                    swh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor getPigsFostered(String wh)
    {
        try {
            c =  mDb.query("fostered",new String[] {
                            "SUM(fostnumber)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor getPigsDied(String wh)
    {
        try {
            c =  mDb.query("died",new String[] {
                            "SUM(died)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public Cursor getPigsPartWeaned(String wh)
    {
        try {
            c =  mDb.query("partweaned",new String[] {
                            "SUM(weaned)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * This has no try block, so an SQLiteException reaches the caller, unlike getTreatCount and
     * getDiseaseCount. Those two return 0 on error, which looks the same as an empty result.
     */
    public int getWeanSowCount(String wh)
    {
        String swh = "STATUSKEY = 13";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        c = mDb.query("SOWS", null,
                swh, null, null, null ,null);
        return c.getCount();
    }

    public Cursor getPigsWeaned(String wh)
    {
        try {
            c =  mDb.query("weaned",new String[] {
                            "SUM(weaned)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    public int getFullWeanedSows(String wh)
    {
        // Rows whose weantypekey is NULL are excluded as well, because NULL != 361 is not true in
        // SQL.
        String swh = "weantypekey != 361";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        c = mDb.query("weaned", null,
                swh, null, null, null ,null);
        return c.getCount();
    }

    public int getTreatCount(String wh)
    {
        try {
            c = mDb.query("treats1", null,
                wh, null, null, null ,null);
            return c.getCount();
        } catch (SQLiteException e) {
            return 0;
        }
    }

    public int getDiseaseCount(String wh)
    {
        try {
            c = mDb.query("disease1", null,
                    wh, null, null, null ,null);
            return c.getCount();
        } catch (SQLiteException e) {
            return 0;
        }
    }

    public Cursor getGrowerPigs(int key)
    {
        try {
            String wh = "stagekey = " + key;
            c =  mDb.query("ginv",new String[] {
                            "SUM(nopigs)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Types 6, 7, 8 and 11 take pigs off the uKey stage, and types 4, 5 and 6 add them to the mKey
     * stage, so type 6 moves pigs between the two. Any other type changes nothing. The two steps
     * run without a transaction, and any SQLiteException is swallowed. If the add step fails, a
     * removal already made stays applied.
     */
    public void updateGrowerPigs(int type, int uKey, int uLoc, int mKey, int mLoc, int pigs) {
        String wh;
        // vals is shared by both steps. For type 6 the second put replaces NOPIGS, so the removal
        // count never leaks into the add.
        ContentValues vals = new ContentValues();
        try {
            String mStage = String.valueOf(mKey);
            String mLocK = String.valueOf(mLoc);
            if (type == 6 || type == 7 || type == 8 || type == 11) {
                // take the pigs off the uKey stage
                String uStage = String.valueOf(uKey);
                String uLocK = String.valueOf(uLoc);
                wh = "STAGEKEY = " + uKey;
                // When useLocations is -1, rows are keyed by stage and location. Otherwise the
                // count is read from the first row of the stage, and the update writes that result
                // to every row with that STAGEKEY.
                if (GWA.useLocations == -1) {
                    wh = wh + " AND LOCKEY = " + uLoc;
                }
                c = mDb.query("GINVENTORY", new String[]{
                                "NOPIGS"},
                        wh, null, null, null, null);
                if (c.moveToFirst()) {
                    int mPigs = c.getInt(0);
                    // There is no floor at zero: 50 on hand minus 12 gives 38, and 5 minus 12
                    // stores -7.
                    int nPigs = mPigs - pigs;
                    vals.put("NOPIGS", nPigs);
                    if (GWA.useLocations == -1) {
                        mDb.update("GINVENTORY", vals, "STAGEKEY=? AND LOCKEY=?", new String[]{uStage, uLocK});
                    } else {
                        mDb.update("GINVENTORY", vals, "STAGEKEY=?", new String[]{uStage});
                    }
                } else {
                    ContentValues nvals = new ContentValues();
                    nvals.put("STAGEKEY", uKey);
                    nvals.put("LOCKEY", uLoc);
                    // With no inventory row, the removal is recorded as a new row holding the
                    // negative count, e.g. -10 for 10 pigs.
                    nvals.put("NOPIGS", -pigs);
                    mDb.insert("GINVENTORY", null, nvals);
                }
            }

            if (type == 4 || type == 5 || type == 6) {
                // add the pigs to the mKey stage
                wh = "STAGEKEY = " + mKey;
                if (GWA.useLocations == -1) {
                    wh = wh + " AND LOCKEY = " + mLoc;
                }
                c = mDb.query("GINVENTORY", new String[]{
                                "NOPIGS"},
                        wh, null, null, null, null);
                if (c.moveToFirst()) {
                    int mPigs = c.getInt(0);
                    int nPigs = mPigs + pigs;
                    vals.put("NOPIGS", nPigs);
                    if (GWA.useLocations == -1) {
                        mDb.update("GINVENTORY", vals, "STAGEKEY=? AND LOCKEY=?", new String[]{mStage, mLocK});
                    } else {
                        mDb.update("GINVENTORY", vals, "STAGEKEY=?", new String[]{mStage});
                    }
                } else {
                    ContentValues ovals = new ContentValues();
                    ovals.put("STAGEKEY", mKey);
                    ovals.put("LOCKEY", mLoc);
                    ovals.put("NOPIGS", pigs);
                    mDb.insert("GINVENTORY", null, ovals);
                }
            }
         } catch (SQLiteException e) {

        }
    }

    /**
     * The first match fills the static BoarListA fields, and its _id is returned. With no match
     * this returns 0 and leaves those fields as the previous lookup set them.
     */
    public long FindBoarEID(String eid)
    {
        String wh = "ELECTRONICID = ?";
        c = mDb.query("BOARS", new String[]{
                        "_id", "BOARKEY", "BOARID", "ALTID", "BOARTYPEKEY", "GENETICSKEY", "ENTRYDATE"},
                wh, new String[]{String.valueOf(eid)}, null, null, null);
        if (c.moveToFirst()) {
            BoarListA.m_id = c.getString(0);
            BoarListA.mBoarKey = c.getString(1);
            BoarListA.mBoarID = c.getString(2);
            BoarListA.mAltID = c.getString(3);
            BoarListA.mTypeKey = c.getString(4);
            BoarListA.mBreedKey = c.getString(5);
            BoarListA.mEntryDate = c.getString(6);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * The return value is BOARKEY read as a long, not _id as in FindBoarEID and FindSowEID.
     */
    public long FindSireEID(String eid)
    {
        String wh = "ELECTRONICID = ?";
        c = mDb.query("BOARS", new String[]{
                        "BOARKEY", "BOARID", "ALTID", "BOARTYPEKEY"},
                wh, new String[]{String.valueOf(eid)}, null, null, null);
        if (c.moveToFirst()) {
            SowListA.mBoarKey = c.getString(0);
            SowListA.mBoarID = c.getString(1);
            SowListA.mAltID = c.getString(2);
            SowListA.mTypeKey = c.getString(3);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    public long FindSowEID(String eid)
    {
        String wh = "ELECTRONICID = ?";
        c = mDb.query("SOWS", new String[]{
                        "_id", "SOWKEY", "SOWID", "PARITY", "STATUSKEY", "ENTRYDATE"},
                wh, new String[]{String.valueOf(eid)}, null, null, null);
        if (c.moveToFirst()) {
            SowListA.m_id = c.getString(0);
            SowListA.mSowKey = c.getString(1);
            SowListA.mSowID = c.getString(2);
            SowListA.mParity = c.getString(3);
            SowListA.mStatusKey = c.getString(4);
            SowListA.mEntryDate = c.getString(5);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    public int getBoarEIDCount(String eid)
    {
        c = mDb.query("BOARS", null,
                "electronicid = ?", new String[]{eid}, null, null, null);
        return c.getCount();
    }

    public int getSowEIDCount(String eid)
    {
       c = mDb.query("SOWS", null,
                "electronicid = ?", new String[] {eid}, null, null ,null);
        return c.getCount();
    }

    /**
     * key and the parameters of the GetLast methods below are spliced into the SQL text, so they
     * must be numeric strings. SQLite fills a bare column beside MAX from the row that holds the
     * maximum, so MATEKEY comes from the latest edate. With ties, one of the tied rows is used.
     */
    public long GetLastMateKey(String key)
    {
        String wh = "SOWKEY = " + key + " AND DUEDATE > 0";
        try {
            c = mDb.query("mate", new String[]{
                            "MAX(edate)", "MATEKEY"},
                    wh, null, null, null, null);
            if (c.moveToFirst()) {
                return c.getLong(1);
            } else {
                return 0;
            }
        } catch (SQLiteException e) {
            return 0;
        }
    }

    public long GetLastEventKey(String sowkey, String parity, String event)
    {
        String wh = "SOWKEY = " + sowkey + " AND PARITY = " + parity + " AND EVENTTYPE = " + event;
        c = mDb.query("SHISTORY", new String[]{
                        "MAX(EVENTDATE)", "EVENTKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            return c.getLong(1);
        } else {
            return 0;
        }
    }

    /**
     * Besides returning the latest event date, this stores that event's key in SowListA.MateKey.
     */
    public long GetLastEventDate(String sowkey, String parity , String event)
    {
        String wh = "SOWKEY = " + sowkey + " AND PARITY = " + parity + " AND EVENTTYPE = " + event;
        c = mDb.query("SHISTORY", new String[]{
                        "MAX(EVENTDATE)", "EVENTKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            SowListA.MateKey = c.getLong(1);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Only event types 6 and 12 count. The latest one sets SowListA.FarrowKey and
     * SowNewF.nurseType, and GetNoWeaned and GetNurseAge both read that FarrowKey.
     */
    public long GetLastFarrowDate(String sowkey, String parity)
    {
        String wh = "SOWKEY = " + sowkey + " AND PARITY = " + parity + " AND EVENTTYPE IN (6,12)";
        c = mDb.query("SHISTORY", new String[]{
                        "MAX(EVENTDATE)", "EVENTKEY", "EVENTTYPE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            SowListA.FarrowKey = c.getLong(1);
            SowNewF.nurseType = c.getInt(2);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * table and idname are inserted into the SQL as given.
     */
    public void GetLocBatch(long key, String table, String idname)
    {
        String wh = idname + " = " + key;
        c = mDb.query(table, new String[]{
                        "LOCKEY", "BATCHKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            delLocKey = c.getInt(0);
            delBatchKey = c.getInt(1);
        }
    }

    public void GetLoc(long key, String table, String idname)
    {
        String wh = idname + " = " + key;
        c = mDb.query(table, new String[]{
                        "LOCKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            delLocKey = c.getInt(0);
        }
    }

    /**
     * This needs SowListA.FarrowKey to be set first. Only the first FARRS row is used. FOSTNUMBER
     * is added as stored, so negative foster rows lower the total. For example, 12 born alive, 1
     * died, 2 fostered and 5 weaned gives 8. A negative result is returned as 0.
     */
    public int GetNoWeaned()
    {
        int tot = 0;

        String wh = "FARROWKEY = " + Long.toString(SowListA.FarrowKey);
        c = mDb.query("FARRS", new String[]{"BORNALIVE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = c.getInt(0);
        }
        c = mDb.query("PIGDEATH", new String[]{"SUM(PDNUMBER)"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = tot - c.getInt(0);
        }
        c = mDb.query("FOSTERS", new String[]{"SUM(FOSTNUMBER)"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = tot + c.getInt(0);
        }
        c = mDb.query("WEANS", new String[]{"SUM(WEANED)"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = tot - c.getInt(0);
        }
        if (tot >= 0) {
            return tot;
        } else {
            return 0;
        }
    }

    public int GetNurseAge()
    {
        String wh = "FARROWKEY = " + Long.toString(SowListA.FarrowKey);
        c = mDb.query("FARRS", new String[]{"AVERAGEAGE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            return c.getInt(0);
        } else {
            return 0;
        }
    }

    /**
     * The dose is reset to 0 before the read, so a zero or negative DOSE never keeps an earlier
     * value. With no TCODES row, tDose is left unchanged and 0 is returned.
     */
    public int GetWHP(String key)
    {
        String wh = "CODEKEY = " + key;
        c = mDb.query("TCODES", new String[]{"WITHPERIOD", "DOSE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            SowNewF.tDose = 0;
            if (c.getDouble(1) > 0){
                SowNewF.tDose = c.getDouble(1);
            }
            return c.getInt(0);
        } else {
            return 0;
        }
    }

    /**
     * gDose and gUnitCost each fall back to 0 when the stored value is not positive. Both stay
     * unchanged when the code is missing.
     */
    public int GetWHPG(String key)
    {
        String wh = "CODEKEY = " + key;
        c = mDb.query("TCODES", new String[]{"WITHPERIOD", "DOSE", "UNITCOST"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            if (c.getDouble(1) > 0) {
                GrowNewF.gDose = c.getDouble(1);
            } else {
                GrowNewF.gDose = 0;
            }
            if (c.getDouble(2) > 0) {
                GrowNewF.gUnitCost = c.getDouble(2);
            } else {
                GrowNewF.gUnitCost = 0;
            }
            return c.getInt(0);
        } else {
            return 0;
        }
    }

    /**
     * A missing code gives a cost of 0.
     */
    public double GetCost(String key)
    {
        String wh = "CODEKEY = " + key;
        c = mDb.query("GCODES", new String[]{"UNITCOST"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            return c.getDouble(0);
        } else {
            return 0;
        }
    }
    /**
     * comment must not be null. A blank comment stores COMKEY 0, meaning no comment. eventkey
     * advances once for the event and once more for a comment. From 100 with a comment, the
     * comment gets key 102, and 102 is passed to updateLastValue. The comment row is inserted
     * before the history row. Returns the new row id, or -1 if the insert fails.
     */
    public long insertSowHistory(long key, int event, int parity, long date,
                                 String comment, String details) {
        ContentValues evalues = new ContentValues();
        ContentValues cvalues = new ContentValues();

        evalues.put("SOWKEY", key);
        evalues.put("EVENTTYPE", event);
        evalues.put("PARITY", parity);
        evalues.put("EVENTDATE", date);
        long cmt = 0;
        eventkey = eventkey + 1;
        evalues.put("EVENTKEY", DbAdapter.currentkey);
        if(comment.trim().length() > 0) {
            eventkey = eventkey + 1;
            cmt = eventkey;
            cvalues.put("COMKEY", cmt);
            cvalues.put("COMMENT", comment);
            cvalues.put("GENERIC", 0);
            mDb.insert("comments", null, cvalues);
        }
        evalues.put("COMKEY", cmt);
        evalues.put("TS", 1);
        evalues.put("EVENTDETAILS", details);
        updateLastValue("EVENTKEY", eventkey);
        int type;
        // Event types 6 and 1 always get order 0. All other events take their order from
        // getMaxOrder for that sow and date.
        if (event == 6 || event == 1) {
            type = 0;
        } else {
            type = getMaxOrder(key, date);
        }
        evalues.put("EVENTORDER", type);
        return mDb.insert("shistory", null, evalues);
    }

    /**
     * Parity is rewritten only when type is 1. A non-blank comment updates comment commKey, or
     * creates one keyed eventkey + 1 when commKey is 0. A blank comment deletes any existing
     * comment and sets COMKEY to 0. Returns the number of history rows updated.
     */
    public long updateSowHistory(long key, int type, long eventKey, long edate, int parity,
                          long commKey, String comment, String details) {
        ContentValues evalues = new ContentValues();
        ContentValues cvalues = new ContentValues();
        evalues.put("EVENTDATE", edate);
        if (type == 1) {
            evalues.put("PARITY", parity);
        }
        if(comment.trim().length() > 0) {
            cvalues.put("COMMENT", comment);
            cvalues.put("GENERIC", 0);
            if (commKey == 0) {
                commKey = eventkey + 1;
                eventkey = commKey;
                cvalues.put("COMKEY", commKey);
                updateLastValue("EVENTKEY", eventkey);
                mDb.insert("comments", null, cvalues);
            } else {
                mDb.update("comments", cvalues, "COMKEY =" + commKey, null);
            }
        } else {
            if (commKey > 0) {
                mDb.delete("comments", "COMKEY =" + commKey, null);
            }
            commKey = 0;
        }
        evalues.put("COMKEY", commKey);
        evalues.put("EVENTDETAILS", details);
        return mDb.update("shistory", evalues, "EVENTKEY=" + eventKey, null);
    }

}
