package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// Methods that insert, update, delete and fetch rows in the event, sync and comment tables of the database.
public class DbAdapter {


    /**
     * Insert methods use this as the key of the new row (MKEY, DKEY, SKEY or CKEY), so it must
     * hold a fresh key before each insert call.
     */
    public static long currentkey;
    /**
     * This is shared by all instances. Table names prefixed "SyncDb." need a database attached
     * under that name on this connection.
     */
    public static SQLiteDatabase mDb;
    /**
     * This holds the cursor of the most recent comment query and is replaced on each one.
     */
    private Cursor c;


    /**
     * An empty note becomes NULL so an update can clear an existing note. The note must not be
     * null, since equals is called on it. Returns the number of rows updated.
     */
    @SuppressWarnings("WeakerAccess")
    public long updateFeed (long rowid, long date, int stock, int lot, int feed, double weight,
                            double cost, double mjde, double lysine, String note, int metweight, double mealequiv) {

        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stock);
        args.put("LOCKEY", lot);
        args.put("FEEDKEY", feed);
        args.put("AMOUNT", weight);
        args.put("UNITPRICE", cost);
        args.put("MJDE", mjde);
        args.put("LYS", lysine);
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }
        args.put("UNITKEY", metweight);
        args.put("MEALEQUIV", mealequiv);

        // Only the feedin row whose FKEY equals rowid is changed.
        return mDb.update("feedin", args, "FKEY=" + rowid, null);
    }


    public long insertStock (long date, int type, int atkey, int ptkey, int ptype, int count, String note) {
        ContentValues args = new ContentValues();
        args.put("MKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("EVENTTYPE", type);
        args.put("TOKEY", atkey);
        args.put("TOLOCKEY", ptkey);
        args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", count);
        // A new stock entry starts with zero weight and value.
        args.put("AVGWGT", 0);
        args.put("TOTWGT", 0);
        args.put("AVGVAL", 0);
        args.put("TOTVAL", 0);
        // On insert an empty note is left out, so the column keeps its default.
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("moves", null, args);
    }


    public long updateStock (long rowid, long date, int atkey, int ptkey, int ptype, int pigs, String note) {
        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
          args.put("TOKEY", atkey);
          args.put("TOLOCKEY", ptkey);
          args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", pigs);
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("moves", args, "MKEY=" + rowid, null);
    }


    public long insertDeath (long date, int stock, int lot, int reason, int destroyed, int count, double totlwt, int earliestage, String note) {
        ContentValues args = new ContentValues();
        args.put("DKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stock);
        args.put("LOCKEY", lot);
        args.put("REASONKEY", reason);
        args.put("DESTROYED", destroyed);
        args.put("NOPIGS",count);
        args.put("TOTLWT", totlwt);
        args.put("DEATHAGE", earliestage);
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("deaths", null, args);
    }


    public long updateDeath (long rowid, long date, int stock, int lot, int reason, int destroyed, int count, double totlwt, int earliestage, String note) {
        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stock);
        args.put("LOCKEY", lot);
        args.put("REASONKEY", reason);
        args.put("DESTROYED", destroyed);
        args.put("NOPIGS", count);
        args.put("TOTLWT", totlwt);
        args.put("DEATHAGE", earliestage);
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("deaths", args, "DKEY=" + rowid, null);
    }


    public long insertSale (long date, int stage, int lot, int buyer, int saletype, int count, double totalcwt,
                            double totallwt, double dressing, double totalval, double avgfat, double avgara, int paid, String note) {

        ContentValues args = new ContentValues();

        args.put("SKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("BUYERKEY", buyer);
        args.put("SALETYPEKEY", saletype);
        args.put("NOPIGS", count);
        args.put("TOTCWT", totalcwt);
        args.put("TOTLWT", totallwt);

        // The average is only computed for a positive count, and 0 pigs stores 0. For example, a
        // total of 1200 over 10 pigs gives 120.
        if(count > 0) {
            args.put("AVGLWT", totallwt/count);
        }
        else {
            args.put("AVGLWT", 0);
        }

        args.put("DRESSING", dressing);
        args.put("TOTVAL", totalval);
        args.put("AVGFAT", avgfat);
        args.put("AVGLEAN", avgara);
        args.put("AVGPRICE", 0);
        if (paid > 0) {
            args.put("PAID", paid);
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("sales", null, args);
    }


    public long updateSale (long rowid, long date, int stage, int lot, int buyer, int saletype, int count, double totalcwt,
                            double totallwt, double dressing, double totalval, double avgfat, double avgara, int paid, String note) {
        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("BUYERKEY", buyer);
        args.put("SALETYPEKEY", saletype);
        args.put("NOPIGS", count);
        // Zero or negative values leave the stored column unchanged, so this update cannot set
        // these fields back to zero. AVGLWT is recalculated only when both the total and the count
        // are positive; otherwise the stored average stays.
        if (totalcwt > 0) {
            args.put("TOTCWT", totalcwt);
        }
        if (totallwt > 0) {
            args.put("TOTLWT", totallwt);
            if(count > 0) {
                args.put("AVGLWT", totallwt/count);
            }
        }
        if (dressing > 0) {
            args.put("DRESSING", dressing);
        }
        if (totalval > 0) {
            args.put("TOTVAL", totalval);
        }
        if (avgfat > 0) {
            args.put("AVGFAT", avgfat);
        }
        if (avgara > 0) {
            args.put("AVGLEAN", avgara);
        }
        // Unlike insertSale, a non-positive paid value clears PAID to NULL.
        if (paid > 0) {
            args.put("PAID", paid);
        } else {
            args.putNull("PAID");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }
        return mDb.update("sales", args, "SKEY=" + rowid, null);
    }


    public long insertTrans(long date, int type, int atfrom, int ptfrom, int atto, int ptto,
                            int ptype, int count, double weight, double age, double value, int probless, String note, int maxAge) {
        ContentValues args = new ContentValues();

        args.put("MKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("EVENTTYPE", type);
        args.put("FROMKEY", atfrom);
        args.put("FROMLOCKEY", ptfrom);
        args.put("TOKEY", atto);
        args.put("TOLOCKEY", ptto);
        args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", count);
        args.put("AVGWGT", weight);
        args.put("WEANAGE", age);
        args.put("ESTAGE", maxAge);
        args.put("AVGVAL", value);
        // Totals are the per-head value times the count; for example, weight 25.5 for 12 pigs
        // stores TOTWGT 306.
        args.put("TOTWGT", weight*count);
        args.put("TOTVAL", value*count);
        // A non-positive link is stored as NULL rather than 0.
        if (probless > 0) {
            args.put("LINK", probless);
        } else {
            args.putNull("LINK");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        }
        return mDb.insert("moves", null, args);
    }


    public long updateTrans(long rowid, long date, int atfrom, int ptfrom, int atto, int ptto,
                            int ptype, int count, double weight, double age, double value, int probless, String note, int maxAge) {
        ContentValues args = new ContentValues();

        // The update leaves EVENTTYPE as stored.
        args.put("EVENTDATE", date);
        args.put("FROMKEY", atfrom);
        args.put("FROMLOCKEY", ptfrom);
        args.put("TOKEY", atto);
        args.put("TOLOCKEY", ptto);
        args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", count);
        args.put("AVGWGT", weight);
        args.put("WEANAGE", age);
        args.put("ESTAGE", maxAge);
        args.put("AVGVAL", value);
        args.put("TOTWGT", weight*count);
        args.put("TOTVAL", value*count);
        if (probless > 0) {
            args.put("LINK", probless);
        } else {
            args.putNull("LINK");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }
        return mDb.update("moves", args, "MKEY=" + rowid, null);
    }


    public long insertGTreat(long date, int stage, int lot, int treat, int reason, int count, double totlwt,
                             double dose, double dosage, double unitcost, double totcost, long duedate, String note) {
        ContentValues args = new ContentValues();

        args.put("MKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("TREATKEY", treat);
        args.put("REASONKEY", reason);
        args.put("NOPIGS", count);
        args.put("TOTLWT", totlwt);
        args.put("DOSE", dose);
        args.put("DOSAGE", dosage);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        // A due date of 0 or less is left out on insert and cleared to NULL by updateGTreat.
        if (duedate > 0) {
            args.put("DUEDATE", duedate);
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("medications", null, args);
    }


    public long updateGTreat(long rowid, long date, int stage, int lot, int treat, int reason, int count,  double totlwt,
                             double dose, double dosage, double unitcost, double totcost, long duedate, String note) {
        ContentValues args = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("TREATKEY", treat);
        args.put("REASONKEY", reason);
        args.put("NOPIGS", count);
        args.put("TOTLWT", totlwt);
        args.put("DOSE", dose);
        args.put("DOSAGE", dosage);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        if (duedate > 0) {
            args.put("DUEDATE", duedate);
        } else {
            args.putNull("DUEDATE");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("medications", args, "MKEY=" + rowid, null);
    }


    public long insertCost(long date, int stage, int lot, int costkey, double amount, double unitcost, double totcost, String note) {

        ContentValues args = new ContentValues();

        args.put("CKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("COSTKEY", costkey);
        args.put("AMOUNT", amount);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("costs", null, args);
    }


    public long updateCost(long rowid, long date, int stage, int lot, int costkey, double amount, double unitcost, double totcost, String note) {

        ContentValues args = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("COSTKEY", costkey);
        args.put("AMOUNT", amount);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("costs", args, "CKEY=" + rowid, null);
    }


    public void updateShistoryTS(int ts) {

        ContentValues args = new ContentValues();

        // This clears TS on every shistory row carrying this value, not on one row.
        args.putNull("TS");

        mDb.update("shistory", args, "TS=" + ts, null);
    }


    public void updateSowsTS(int href) {

        ContentValues args = new ContentValues();

        // Every sow in this group is detached by setting GROUPKEY to NULL.
        args.putNull("GROUPKEY");

        mDb.update("sows", args, "GROUPKEY=" + href, null);
    }


    public void updateBhistoryTS(int ts) {
        ContentValues args = new ContentValues();
        args.putNull("TS");
        mDb.update("bhistory", args, "TS=" + ts, null);
    }


    public void updateBoarsTS(int href) {
        ContentValues args = new ContentValues();
        args.putNull("GROUPKEY");
        mDb.update("boars", args, "GROUPKEY=" + href, null);
    }


    public void deleteAllGEvents() {
        // Every row of all these group event tables is deleted, with no filter.
        mDb.delete("ghistory", null, null);
        mDb.delete("feedin", null, null);
        mDb.delete("moves", null, null);
        mDb.delete("sales", null, null);
        mDb.delete("deaths", null, null);
        mDb.delete("medications", null, null);
        mDb.delete("costs", null, null);
    }


    public void deleteReTagEvents() {
        mDb.delete("retag", null, null);
    }


    public void deleteAllPigDeaths() {
        // Only shistory rows with SOWKEY 0 and event type 7 are removed, along with pigdeath rows
        // with EVENTTYPEKEY 1.
        mDb.delete("shistory", "SOWKEY = 0 AND EVENTTYPE = 7", null);
        mDb.delete("pigdeath", "EVENTTYPEKEY = 1", null);
    }


    public Cursor fetchChangeKeySync() {
        // Every row is returned, and callers reading by position get the columns in this array
        // order.
        return mDb.query("SyncDb.CHANGEKEY", new String[] {"EVENTKEYOLD","EVENTKEY","EK","EVENTTYPE","COMKEYOLD","COMKEY"},
                null, null, null, null, null);
    }


    public long insertBoarHistorySync (long bkey, long ekey, int etype, long date, long ckey, String details, int estimate, int mode) {

        String table = "SyncDb.BHISTORY";
        // Mode 0 targets the attached SyncDb schema, and any other mode the main BHISTORY table.
        if (mode != 0) {
            table = "BHISTORY";
        }

        ContentValues args = new ContentValues();
        args.put("BOARKEY", bkey);
        args.put("EVENTTYPE", etype);
        args.put("EVENTDATE", date);
        args.put("COMKEY", ckey);
        args.put("EVENTDETAILS", details);
        args.put("EVENTKEY", ekey);
        args.put("EVENTORDER", estimate);

        // Mode 0 rows get ID equal to the event key and TS -1, the value fetchBHistorySync1
        // selects. Main-table rows get TS 2.
        if (mode == 0) {
            args.put("ID", ekey);
            args.put("TS", -1);
        } else {
            args.put("TS", 2);
        }

        return mDb.insert(table, null, args);
    }


    public long updateBoarHistorySync (long ekey, long date, int estimate, long ckey, String details) {
        ContentValues args = new ContentValues();
        ContentValues largs = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("EVENTORDER", estimate);
        args.put("EVENTDETAILS", details);
        args.put("COMKEY", ckey);
        args.put("TS", 2);

        // A positive comment key moves that comment from SyncDb.COMMENTS into the main COMMENTS
        // table. It updates first, inserts with GENERIC 0 only when no row was updated, and
        // deletes the sync copy last, so the text is never gone from both tables. With no sync row
        // the main table is left as is, though COMKEY is still written.
        if (ckey > 0) {
            c = mDb.query("SyncDb.COMMENTS", new String[]{"COMMENT"}, "COMKEY = " + ckey,
                    null, null, null, null);
            if (c.moveToFirst()) {
                largs.put("COMMENT", c.getString(0));
                if (mDb.update("COMMENTS", largs, "COMKEY =" + ckey, null) < 1) {
                    largs.put("COMKEY", ckey);
                    largs.put("GENERIC", 0);
                    mDb.insert("COMMENTS", null, largs);
                }
                mDb.delete("SyncDb.COMMENTS", "COMKEY=" + ckey, null);
            }
        }

        // Rows are matched by EVENTKEY, not by row id, and each matched row is flagged TS 2 above.
        return mDb.update("BHISTORY", args, "EVENTKEY=" + ekey, null);
    }


    public Cursor fetchSHistorySync1() {
        return mDb.query("SyncDb.SHISTORY", new String[]{"SOWKEY", "EVENTKEY", "EVENTTYPE", "COMKEY",
                        "EVENTDATE", "PARITY"}, "TS = -1", null, null, null, null);

    }


    public Cursor fetchBHistorySync1() {
        return mDb.query("SyncDb.BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", "COMKEY"},
                "TS = -1", null, null, null, null);
    }


    public long insertRetagSync (long akey, int sex, String id, String altid, String genid, String elid, long date, int mode) {

        String table = "SyncDb.RETAG";
        if (mode != 0) {
            table = "RETAG";
        }

        ContentValues args = new ContentValues();
        args.put("ANIMALID", id);
        args.put("ANIMALKEY", akey);
        args.put("sex", sex);
        // Null or empty identifiers are stored as NULL.
        if (altid != null && altid.length() > 0) {
            args.put("ALTID", altid);
        } else {
            args.putNull("ALTID");
        }
        if (genid != null && genid.length() > 0) {
            args.put("GENETICID", genid);
        } else {
            args.putNull("GENETICID");

        }
        if (elid != null && elid.length() > 0) {
            args.put("ELECTRONICID", elid);
        } else {
            args.putNull("ELECTRONICID");
        }
        // ENTRYDATE is written only for a positive date, so otherwise the column default applies.
        if (date > 0) {
            args.put("ENTRYDATE", date);
        }

        return mDb.insert(table, null, args);
    }


    public long insertSowHistorySync (long skey, long ekey, int etype, int parity, long date, long ckey, String details, int estimate, int mode) {

        String table = "SyncDb.SHISTORY";
        if (mode != 0) {
            table = "SHISTORY";
        }

        ContentValues args = new ContentValues();
        args.put("SOWKEY", skey);
        args.put("EVENTTYPE", etype);
        args.put("PARITY", parity);
        args.put("EVENTDATE", date);
        args.put("COMKEY", ckey);
        args.put("EVENTDETAILS", details);
        args.put("EVENTKEY", ekey);
        args.put("EVENTORDER", estimate);
        // Mode 0 writes to SyncDb with ID equal to the event key and TS -1, the value
        // fetchSHistorySync1 selects. Mode 2 writes TS 2 into the main table, and any other
        // nonzero mode writes TS 1 there.
        if (mode == 0) {
            args.put("ID", ekey);
            args.put("TS", -1);
        } else if (mode == 2) {
            args.put("TS", 2);
        } else{
            args.put("TS", 1);
        }
        return mDb.insert(table, null, args);
    }


    public long updateSowHistorySync (long ekey, long date, int estimate, int parity, long ckey, String details) {
        ContentValues args = new ContentValues();
        ContentValues largs = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("EVENTORDER", estimate);
        args.put("PARITY", parity);
        args.put("EVENTDETAILS", details);
        args.put("COMKEY", ckey);
        args.put("TS", 2);

        // This makes the same comment move as updateBoarHistorySync: update or insert into
        // COMMENTS, then delete the SyncDb copy.
        if (ckey > 0) {
            c = mDb.query("SyncDb.COMMENTS", new String[]{"COMMENT"}, "COMKEY = " + ckey,
                    null, null, null, null);
            if (c.moveToFirst()) {
                largs.put("COMMENT", c.getString(0));
                if (mDb.update("COMMENTS", largs, "COMKEY =" + ckey, null) < 1) {
                    largs.put("COMKEY", ckey);
                    largs.put("GENERIC", 0);
                    mDb.insert("COMMENTS", null, largs);
                }
                mDb.delete("SyncDb.COMMENTS", "COMKEY=" + ckey, null);
            }
        }

        return mDb.update("SHISTORY", args, "EVENTKEY=" + ekey, null);
    }


    // Mode 0 copies the comment into the sync database, any other mode copies it back;
    // mode 2 also removes it from the source table.
    public void insertCommentSync(String ckeyt, int mode) {

        String oldtable = "COMMENTS";
        String newtable = "SyncDb.COMMENTS";
        ContentValues largs;
        largs = new ContentValues();
        // ckeyt must be a decimal number, since a non-numeric value throws NumberFormatException
        // before any query runs. The raw string is also used in the query filters.
        Long ckey = Long.parseLong(ckeyt);
        if (mode != 0) {
            newtable = "COMMENTS";
            oldtable = "SyncDb.COMMENTS";
        }
        c = mDb.query(oldtable, new String[]{"COMMENT"}, "COMKEY = " + ckeyt,
                null, null, null, null);
        // Nothing is copied when the source has no such comment, and insert returns -1 rather than
        // throwing if it fails.
        if (c.moveToFirst()) {
            largs.put("COMKEY", ckey);
            largs.put("COMMENT", c.getString(0));
            largs.put("GENERIC", 0);
            mDb.insert(newtable, null, largs);
        }
        // The delete runs whether or not a row was copied.
        if (mode == 2) {
            mDb.delete(oldtable, "COMKEY = " + ckeyt, null);
        }

    }

}
