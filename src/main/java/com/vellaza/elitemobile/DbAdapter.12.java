package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import java.util.Date;
import java.util.TimeZone;

/**
 * Keeps a single static database handle in mDb, which every method here uses. The cursor field c
 * is reused by each query.
 */
public class DbAdapter {
	// Database constants
    public static final String DATABASE_NAME = DbAdapter.dbfile.toString();
	
	// Static database reference 
	public static SQLiteDatabase mDb;
	
	private Cursor c;
	private int dbVersionUpdate=0;
		
	/**
	 * Opens the database at schema version 1. onCreate and onDowngrade do nothing, so the tables
	 * must already exist in the file.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) 
		{
			super(context, DATABASE_NAME, null, 1);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
	       	
	       
	       	
		}
	
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Only records the version being upgraded to; no schema changes run here.
			dbVersionUpdate = newVersion;
		}
		@Override
		public void onOpen(SQLiteDatabase db)
		{
			super.onOpen(db);
			// On Android P and later, write-ahead logging is turned off every time the database
			// opens, so it uses a rollback journal. Older versions keep the framework default.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) 
			{
				db.disableWriteAheadLogging();
			}
		}
	}
	
	// Copies one event row between the main tables and the attached SyncDb tables;
	// direction 0 copies into SyncDb, any other value copies back from it.
	public void insertGEventSync(Long rowId, int globalEvent, int direction)
	{
		// Only the source row's columns are put in here. If no row matches rowId, the insert below
		// still runs with these values empty.
		ContentValues eventdata = new ContentValues();
		String sourceTable;
		String destTable;
		// Event types 1 and 2 use FEEDIN, 3 to 6 and 11 use MOVES, 7 SALES, 8 DEATHS, 9
		// MEDICATIONS and 10 COSTS. Any other type copies nothing.
		switch (globalEvent)
    	{
    	case 1:
    	case 2:
    		if (direction == 0)
    		{
    			sourceTable = "FEEDIN";
    			// The "SyncDb." prefix only resolves while a database named SyncDb is attached to
    			// mDb.
    			destTable = "SyncDb.FEEDIN";
    		}
    		else
    		{
    			sourceTable = "SyncDb.FEEDIN";
    			destTable = "FEEDIN";
    		}
    		c = mDb.query(sourceTable, new String[] {"EVENTDATE", "STAGEKEY", "LOCKEY", "FEEDKEY", "AMOUNT", "UNITPRICE", "MJDE", "LYS", "UNITKEY", "MEALEQUIV", "NOTE"}, "FKEY = " + rowId,
    				null, null, null, null);
        	if (c.moveToFirst())
        	{
        		eventdata.put("FKEY", rowId);
        		// FEEDIN holds more than one event type, so EVENTTYPE is written explicitly.
        		// SALES, DEATHS, MEDICATIONS and COSTS do not copy it.
        		eventdata.put("EVENTTYPE", globalEvent);
        		eventdata.put("EVENTDATE", c.getLong(0));
        		eventdata.put("STAGEKEY", c.getInt(1));
        		eventdata.put("LOCKEY", c.getInt(2));
        		eventdata.put("FEEDKEY", c.getInt(3));
        		eventdata.put("AMOUNT", c.getDouble(4));
        		eventdata.put("UNITPRICE", c.getDouble(5));
        		eventdata.put("MJDE", c.getDouble(6));
        		eventdata.put("LYS", c.getDouble(7));
        		eventdata.put("UNITKEY", c.getInt(8));
        		eventdata.put("MEALEQUIV", c.getDouble(9));
        		// A null NOTE is left out of the values, so the destination column takes its
        		// default instead.
        		if (c.getString(10) != null)
        			eventdata.put("NOTE", c.getString(10));
        	}
        	mDb.insert(destTable, null, eventdata);
    		break;
    	case 3:
    	case 4:
    	case 5:
    	case 6:
    	case 11:
    		if (direction == 0)
    		{
    			sourceTable = "MOVES";
    			destTable = "SyncDb.MOVES";
    		}
    		else
    		{
    			sourceTable = "SyncDb.MOVES";
    			destTable = "MOVES";
    		}
    		c = mDb.query(sourceTable, new String[] {"EVENTDATE", "TOKEY", "TOLOCKEY", "PIGTYPEKEY", "NOPIGS", "AVGWGT", "TOTWGT", "AVGVAL", "TOTVAL", "NOTE", "FROMKEY", "FROMLOCKEY", "WEANAGE", "ESTAGE", "LINK"}, "MKEY = " + rowId,
    				null, null, null, null);
        	if (c.moveToFirst())
        	{
        		eventdata.put("MKEY", rowId);
        		eventdata.put("EVENTTYPE", globalEvent);
        		eventdata.put("EVENTDATE", c.getLong(0));
        		eventdata.put("TOKEY", c.getInt(1));
        		eventdata.put("TOLOCKEY", c.getInt(2));
        		eventdata.put("PIGTYPEKEY", c.getInt(3));
        		eventdata.put("NOPIGS", c.getInt(4));
        		eventdata.put("AVGWGT", c.getDouble(5));
        		eventdata.put("TOTWGT", c.getDouble(6));
        		eventdata.put("AVGVAL", c.getDouble(7));
        		eventdata.put("TOTVAL", c.getDouble(8));
        		if (c.getString(9) != null)
        			eventdata.put("NOTE", c.getString(9));
        		eventdata.put("FROMKEY", c.getInt(10));
        		eventdata.put("FROMLOCKEY", c.getInt(11));
        		eventdata.put("WEANAGE", c.getDouble(12));
        		eventdata.put("ESTAGE", c.getInt(13));
        		// LINK is copied only when it is positive; 0 or a negative value leaves the column
        		// at its default.
        		if (c.getInt(14) > 0)
        			eventdata.put("LINK", c.getInt(14));
        	}
        	mDb.insert(destTable, null, eventdata);
    		break;
    	case 7:
    		if (direction == 0)
    		{
    			sourceTable = "SALES";
    			destTable = "SyncDb.SALES";
    		}
    		else
    		{
    			sourceTable = "SyncDb.SALES";
    			destTable = "SALES";
    		}
    		c = mDb.query(sourceTable, new String[] {"EVENTDATE", "STAGEKEY", "LOCKEY", "BUYERKEY", "SALETYPEKEY", "NOPIGS", "TOTCWT", "TOTLWT", "AVGLWT", "DRESSING", 
    				"TOTVAL", "AVGFAT", "AVGLEAN", "AVGPRICE", "PAID", "NOTE"}, "SKEY = " + rowId,
    				null, null, null, null);
        	if (c.moveToFirst())
        	{
        		eventdata.put("SKEY", rowId);
        		eventdata.put("EVENTDATE", c.getLong(0));
        		eventdata.put("STAGEKEY", c.getInt(1));
        		eventdata.put("LOCKEY", c.getInt(2));
        		eventdata.put("BUYERKEY", c.getInt(3));
        		eventdata.put("SALETYPEKEY", c.getInt(4));
        		eventdata.put("NOPIGS", c.getInt(5));
        		eventdata.put("TOTCWT", c.getDouble(6));
        		eventdata.put("TOTLWT", c.getDouble(7));
        		eventdata.put("AVGLWT", c.getDouble(8));
        		eventdata.put("DRESSING", c.getDouble(9));
        		eventdata.put("TOTVAL", c.getDouble(10));
        		eventdata.put("AVGFAT", c.getDouble(11));
        		eventdata.put("AVGLEAN", c.getDouble(12));
        		eventdata.put("AVGPRICE", c.getDouble(13));
        		// PAID is copied only when it is above 1, so 0 and 1 are not carried over.
        		if (c.getInt(14) > 1)
        			eventdata.put("PAID", c.getInt(14));
        		if (c.getString(15) != null)
        			eventdata.put("NOTE", c.getString(15));
        	}
        	mDb.insert(destTable, null, eventdata);
    		break;
    	case 8:
    		if (direction == 0)
    		{
    			sourceTable = "DEATHS";
    			destTable = "SyncDb.DEATHS";
    		}
    		else
    		{
    			sourceTable = "SyncDb.DEATHS";
    			destTable = "DEATHS";
    		}

    		c = mDb.query(sourceTable, new String[] {"EVENTDATE", "STAGEKEY", "LOCKEY", "REASONKEY", "DESTROYED", "NOPIGS", "TOTLWT", "DEATHAGE", "NOTE",}, "DKEY = " + rowId,
    				null, null, null, null);
        	if (c.moveToFirst())
        	{
        		eventdata.put("DKEY", rowId);
        		eventdata.put("EVENTDATE", c.getLong(0));
        		eventdata.put("STAGEKEY", c.getInt(1));
        		eventdata.put("LOCKEY", c.getInt(2));
        		eventdata.put("REASONKEY", c.getInt(3));
        		eventdata.put("DESTROYED", c.getInt(4));
        		eventdata.put("NOPIGS", c.getInt(5));
        		eventdata.put("TOTLWT", c.getDouble(6));
        		eventdata.put("DEATHAGE", c.getInt(7));
        		if (c.getString(8) != null)
        			eventdata.put("NOTE", c.getString(8));
        	}
        	mDb.insert(destTable, null, eventdata);
    		break;
    	case 9:
    		if (direction == 0)
    		{
    			sourceTable = "MEDICATIONS";
    			destTable = "SyncDb.MEDICATIONS";
    		}
    		else
    		{
    			sourceTable = "SyncDb.MEDICATIONS";
    			destTable = "MEDICATIONS";
    		}
    		c = mDb.query(sourceTable, new String[] {"EVENTDATE", "STAGEKEY", "LOCKEY", "TREATKEY", "REASONKEY", "NOPIGS", "TOTLWT", "DOSE", "DOSAGE", "UNITCOST", "TOTALCOST", "DUEDATE", "NOTE"},
    				"MKEY = " + rowId, null, null, null, null);
        	if (c.moveToFirst())
        	{
        		eventdata.put("MKEY", rowId);
        		eventdata.put("EVENTDATE", c.getLong(0));
        		eventdata.put("STAGEKEY", c.getInt(1));
        		eventdata.put("LOCKEY", c.getInt(2));
        		eventdata.put("TREATKEY", c.getInt(3));
        		eventdata.put("REASONKEY", c.getInt(4));
        		eventdata.put("NOPIGS", c.getInt(5));
        		eventdata.put("TOTLWT", c.getDouble(6));
        		eventdata.put("DOSE", c.getDouble(7));
        		eventdata.put("DOSAGE", c.getDouble(8));
        		eventdata.put("UNITCOST", c.getDouble(9));
        		eventdata.put("TOTALCOST", c.getDouble(10));
        		// DUEDATE is copied only when it is positive.
        		if (c.getLong(11) > 0)
        			eventdata.put("DUEDATE", c.getLong(11));
        		if (c.getString(12) != null)
        			eventdata.put("NOTE", c.getString(12));
        	}
        	mDb.insert(destTable, null, eventdata);
    		break;
    	case 10:
    		if (direction == 0)
    		{
    			sourceTable = "COSTS";
    			destTable = "SyncDb.COSTS";
    		}
    		else
    		{
    			sourceTable = "SyncDb.COSTS";
    			destTable = "COSTS";
    		}
    		c = mDb.query(sourceTable, new String[] {"EVENTDATE", "STAGEKEY", "LOCKEY", "COSTKEY", "AMOUNT", "UNITCOST", "TOTALCOST", "NOTE"},
    				"CKEY = " + rowId, null, null, null, null);
        	if (c.moveToFirst())
        	{
        		eventdata.put("CKEY", rowId);
        		eventdata.put("EVENTDATE", c.getLong(0));
        		eventdata.put("STAGEKEY", c.getInt(1));
        		eventdata.put("LOCKEY", c.getInt(2));
        		eventdata.put("COSTKEY", c.getInt(3));
        		eventdata.put("AMOUNT", c.getDouble(4));
        		eventdata.put("UNITCOST", c.getDouble(5));
        		eventdata.put("TOTALCOST", c.getDouble(6));
        		if (c.getString(7) != null)
        			eventdata.put("NOTE", c.getString(7));
        	}
        	mDb.insert(destTable, null, eventdata);
    		break;
    	default:
    		break;
    	}
		
	}
	public void updateSyncDate()
	{
		// Stores local wall-clock seconds, not UTC epoch seconds. The daylight-saving check uses
		// the current instant.
		ContentValues reqdata = new ContentValues();
		Date date = new Date();
		int offset = 0;
		if(TimeZone.getDefault().inDaylightTime(date)) {
		      offset =  TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
		     } else {
		      offset =  TimeZone.getDefault().getRawOffset();
		     }
		// For example, at UTC+1 with daylight saving in effect, offset is 3,600,000 + 3,600,000 =
		// 7,200,000 ms. A clock of 1,000,000,000,000 ms then gives 1,000,007,200.
		long syncDate = (System.currentTimeMillis() + offset) / 1000;
		reqdata.put("CONFIGVALUE", syncDate);
		// This only updates an existing SyncDate row in ECONFIG; if that row is absent, nothing is
		// written.
		mDb.update("ECONFIG", reqdata, "CONFIGNAME=?", new String[] {"SyncDate"}); 
	}
	/**
	 * Returns the key of a batch whose range includes eventDate at both ends, or 0 when none does.
	 * eventDate must use the same units as STARTDATE and ENDDATE.
	 */
	public int getBatchKey(long eventDate)
	{
		int batchKey = 0;
		String dateString = Long.toString(eventDate);
		String sqlWhere = "ENDDATE >= " + dateString + " AND STARTDATE <= " + dateString; 
		c = mDb.query("BATCH", new String[] {"BATCHKEY"}, sqlWhere, null, null, null, null);
		// If batch ranges overlap, the first row returned wins, and the query sets no ORDER BY.
		if (c.moveToFirst())
		{
			batchKey = c.getInt(0);
		}
		return batchKey;
	}
}
