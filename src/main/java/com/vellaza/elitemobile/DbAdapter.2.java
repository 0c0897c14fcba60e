package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/*
 * Local database access, including the routine that merges the attached
 * sync database into the local one, plus count and lookup queries.
 */
public class DbAdapter {
	public static SQLiteDatabase mDb;
	/**
	 * Shared by the query methods; each call replaces the cursor held from the previous one.
	 */
	private Cursor c, cx;

	/**
	 * Merges the attached sync database with the local one. Key changes from CHANGEKEY are applied
	 * first, then local new rows are pushed, then sync changes are pulled, and the database is
	 * detached at the end.
	 */
	public void copyEMtoSync() {
		// Every "SyncDb." table name below depends on this alias until the DETACH at the end. The
		// path is quoted into the SQL, so a quote character in it breaks the statement.
		mDb.execSQL("ATTACH DATABASE '" + SYNC_NAME + "' AS SyncDb");

		// The count covers every CHANGEKEY row, lookup-table rows included.
		DropboxSync.updateEventCount = 0;
		Cursor c1 = fetchChangeKeySync();

		if (c1!=null && c1.getCount() > 0) {
			DropboxSync.updateEventCount = c1.getCount();
			while (c1.moveToNext()) {
				ContentValues values = new ContentValues();
				ContentValues values1 = new ContentValues();
				// In the use below, CHANGEKEY column 0 is the old event key, 1 the new one, 2 the
				// table id, 3 the event type, 4 the old comment key and 5 the new one.
				int tableid = c1.getInt(2);

				switch (tableid) {
				case 2: //SHISTORY
					values.put("EVENTKEY", c1.getLong(1));
					values.put("COMKEY", c1.getLong(5));
					// TS 3 keeps the re-keyed row out of the later "TS = 1" push, so a row whose
					// key was already exchanged is not sent to the sync database again.
					values.put("TS",3);

					try {
						mDb.update("SHISTORY", values, "EVENTKEY=" + c1.getLong(0), null);
					} catch (SQLiteException e) {}

					//move the comment from the old key to the new one
					if (c1.getLong(4) > 0)
					{
						ContentValues values2 = new ContentValues();
						values2.put("COMKEY", c1.getLong(5));
						mDb.update("COMMENTS", values2, "COMKEY=" + c1.getLong(4), null);							
					}

					//re-key rows that still point at the old event key
					switch (c1.getInt(3)) {
					case 1:
						ContentValues values5 = new ContentValues();
						values5.put("SOWKEY", c1.getLong(1));
						mDb.update("SHISTORY", values5, "SOWKEY=" + c1.getLong(0), null);											
						break;
					case 3:
						ContentValues values2 = new ContentValues();
						values2.put("MATEKEY", c1.getLong(1));
						mDb.update("SOWS", values2, "MATEKEY=" + c1.getLong(0), null);											
						break;
					case 6:
						ContentValues values3 = new ContentValues();
						values3.put("FARROWKEY", c1.getLong(1));
						mDb.update("SOWS", values3, "FARROWKEY=" + c1.getLong(0), null);											
						break;
					case 11:
						ContentValues values4 = new ContentValues();
						values4.put("WEANKEY", c1.getLong(1));
						mDb.update("SOWS", values4, "WEANKEY=" + c1.getLong(0), null);											
						break;
					}

					// This looks up the row by its new key, so it must run after the EVENTKEY
					// update above; if that update failed and was swallowed, nothing is found and
					// GROUPKEY is left as it was.
					String myselection = "EVENTKEY = " + c1.getLong(1);

					c = mDb.query("SHISTORY", 
							new String[]{"SOWKEY"}, 
							myselection, 
							null, null, null, null);

					if (c.moveToFirst())
					{
						long animalkey = c.getLong(0);
						values1.put("GROUPKEY", 3);
						mDb.update("SOWS", values1, "SOWKEY=" + animalkey, null);
					}
					try {
						updateEventKey(c1.getLong(0), c1.getLong(1), c1.getInt(3));
					} catch (SQLiteException e) {}

					break;
				case 1: //BHISTORY
					values.put("EVENTKEY", c1.getLong(1));
					values.put("COMKEY", c1.getLong(5));
					values.put("TS",3);

					mDb.update("BHISTORY", values, "EVENTKEY=" + c1.getLong(0), null);

					updateEventKey(c1.getLong(0), c1.getLong(1), c1.getInt(3));

					//move the comment from the old key to the new one
					if (c1.getLong(4) > 0)
					{
						ContentValues values2 = new ContentValues();
						values2.put("COMKEY", c1.getLong(5));
						mDb.update("COMMENTS", values2, "COMKEY=" + c1.getLong(4), null);							
					}
					if (c1.getInt(3) == 21)
					{
						ContentValues values3 = new ContentValues();
						values3.put("BOARKEY", c1.getLong(1));
						mDb.update("BHISTORY", values3, "BOARKEY=" + c1.getLong(0), null);											
						mDb.update("MATES", values3, "BOARKEY=" + c1.getLong(0), null);											
					}
					break;
				case 31: //LOCATION
					// Lookup tables are replaced whole: local rows first, so the SELECT * copy
					// cannot collide, then the sync copy is emptied. SELECT * needs both tables to
					// have the same columns in the same order. A second CHANGEKEY row with the
					// same id in one run finds the sync table already empty and leaves the local
					// table empty.
					mDb.delete("LOCATION", null, null);
					mDb.execSQL("INSERT INTO LOCATION SELECT * FROM SyncDb.LOCATION");
					mDb.delete("SyncDb.LOCATION",null, null);
					break;
				case 32: //EVENTCODE
					mDb.delete("ECODES", null, null);
					mDb.execSQL("INSERT INTO ECODES SELECT * FROM SyncDb.ECODES");
					mDb.delete("SyncDb.ECODES",null, null);
					break;
				case 33: //PDREASON
					mDb.delete("PCODES", null, null);
					mDb.execSQL("INSERT INTO PCODES SELECT * FROM SyncDb.PCODES");
					mDb.delete("SyncDb.PCODES",null, null);
					break;
				case 34: //TREATMENT
					mDb.delete("TCODES", null, null);
					mDb.execSQL("INSERT INTO TCODES SELECT * FROM SyncDb.TCODES");
					mDb.delete("SyncDb.TCODES",null, null);
					break;
				case 35: //BREEDS
					mDb.delete("BREEDS", null, null);
					mDb.execSQL("INSERT INTO BREEDS SELECT * FROM SyncDb.BREEDS");
					mDb.delete("SyncDb.BREEDS",null, null);
					break;
				case 36: //CANCODE
					mDb.delete("CANCOMMENTS", null, null);
					mDb.execSQL("INSERT INTO CANCOMMENTS SELECT * FROM SyncDb.CANCOMMENTS");
					mDb.delete("SyncDb.CANCOMMENTS",null, null);
					break;
				case 37: //ECONFIG
					//delete all from ECONFIG;
					mDb.delete("ECONFIG", null, null);
					String econfig = "INSERT INTO ECONFIG SELECT * FROM SyncDb.ECONFIG";
					mDb.execSQL(econfig);
					mDb.delete("SyncDb.ECONFIG",null, null);
					break;
				case 38: //GLOC
					mDb.delete("GLOCATION", null, null);
					mDb.execSQL("INSERT INTO GLOCATION SELECT * FROM SyncDb.GLOCATION");
					mDb.delete("SyncDb.GLOCATION",null, null);
					break;
				case 39: //GTRANS
					mDb.delete("GTRANS", null, null);
					mDb.execSQL("INSERT INTO GTRANS SELECT * FROM SyncDb.GTRANS");
					mDb.delete("SyncDb.GTRANS",null, null);
					break;
				case 40: //BUYERS
					mDb.delete("BUYERS", null, null);
					mDb.execSQL("INSERT INTO BUYERS SELECT * FROM SyncDb.BUYERS");
					mDb.delete("SyncDb.BUYERS",null, null);
					break;
				case 41: //DIETS
					mDb.delete("DIETS", null, null);
					mDb.execSQL("INSERT INTO DIETS SELECT * FROM SyncDb.DIETS");
					mDb.delete("SyncDb.DIETS",null, null);
					break;
				case 42: //GCODES
					mDb.delete("GCODES", null, null);
					mDb.execSQL("INSERT INTO GCODES SELECT * FROM SyncDb.GCODES");
					mDb.delete("SyncDb.GCODES",null, null);
					break;
				case 43: //GCONFIG
					//delete all from GCONFIG;
					mDb.delete("GCONFIG", null, null);
					String gconfig = "INSERT INTO GCONFIG SELECT * FROM SyncDb.GCONFIG";
					mDb.execSQL(gconfig);
					mDb.delete("SyncDb.GCONFIG",null, null);
					break;
				case 44: //BATCH
					mDb.delete("BATCH", null, null);
					mDb.execSQL("INSERT INTO BATCH SELECT * FROM SyncDb.BATCH");
					mDb.delete("SyncDb.BATCH",null, null);
					break;
				}
			}
		}

		// CHANGEKEY is emptied even when it had no rows, so each key change is applied only once.
		mDb.delete("SyncDb.CHANGEKEY", null, null);

		String selection;
		long newval;

		Cursor cursor = mDb.query("BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", "EVENTDATE", "COMKEY", "EVENTDETAILS", "EVENTORDER"},
				"TS = 1", null, null, null, null);

		//INSERT BOARHISTORY
		if (cursor!=null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext()) {

				// Push step: a return of -1 is taken as a key conflict. The sync copy is deleted
				// and the insert retried once, and a row that still fails is skipped without a
				// count.
				if (insertBoarHistorySync(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), 
						cursor.getLong(3), cursor.getLong(4), cursor.getString(5), cursor.getInt(6), 0) > -1)				
				{
					if (cursor.getLong(4) > 0)
						insertCommentSync(cursor.getString(4), 0);
					insertBEventSync(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getLong(3), 0, 0);		
				}
				else //VIOLATION
				{
					//IF BOAR HISTORY entry EXISTS WITH EVENTKEY
					//then DELETE BEVENT, BOARHISTORY, COMMENT
					deleteSyncBoarEvent(cursor.getInt(2), cursor.getLong(1), cursor.getLong(4));
					if (insertBoarHistorySync(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), 
							cursor.getLong(3), cursor.getLong(4), cursor.getString(5), cursor.getInt(6), 0) > -1)				
					{
						if (cursor.getLong(4) > 0)
							insertCommentSync(cursor.getString(4), 0);
						insertBEventSync(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getLong(3), 0, 0);		
					}
				}
			}
		}

		//SOW HISTORY
		Cursor cursor2 = mDb.query("SHISTORY", 
				new String[]{"SOWKEY", "EVENTKEY", "EVENTTYPE", "PARITY", "EVENTDATE", "COMKEY", "EVENTDETAILS", "EVENTORDER"},
				"TS = 1", null, null, null, null);

		//INSERT SOWHISTORY
		if (cursor2!=null && cursor2.getCount() > 0)
		{
			while (cursor2.moveToNext()) {

				if (insertSowHistorySync(cursor2.getLong(0), cursor2.getLong(1), cursor2.getInt(2), 
						cursor2.getInt(3), cursor2.getLong(4), cursor2.getLong(5), cursor2.getString(6), 
						cursor2.getInt(7), 0) > -1)				
				{
					if (cursor2.getLong(5) > 0)
						insertCommentSync(cursor2.getString(5), 0);
					insertSEventSync(cursor2.getLong(0), cursor2.getLong(1), cursor2.getInt(2), 
							cursor2.getInt(3), cursor2.getLong(4), 0, 0);
				}
				else //VIOLATION
				{
					//IF SOW HISTORY entry EXISTS WITH EVENTKEY
					//then DELETE SEVENT, SHISTORY, COMMENT
					deleteSyncSowEvent(cursor2.getInt(2), cursor2.getLong(1), cursor2.getLong(5));
					if (insertSowHistorySync(cursor2.getLong(0), cursor2.getLong(1), cursor2.getInt(2), 
							cursor2.getInt(3), cursor2.getLong(4), cursor2.getLong(5), cursor2.getString(6), 
							cursor2.getInt(7), 0) > -1)				
					{
						if (cursor2.getLong(5) > 0)
							insertCommentSync(cursor2.getString(5), 0);
						insertSEventSync(cursor2.getLong(0), cursor2.getLong(1), cursor2.getInt(2), 
								cursor2.getInt(3), cursor2.getLong(4), 0, 0);
					}
				}
			}
		}

		//RE-TAGS
		Cursor cursor3 = mDb.query("RETAG", new String[]{"ANIMALKEY", "SEX", "ANIMALID", 
				"ALTID", "GENETICID", "ELECTRONICID", "ENTRYDATE"}, null, null, null, null, null);

		//INSERT RETAG
		if (cursor3!=null && cursor3.getCount() > 0)
		{
			while (cursor3.moveToNext()) {

				// Unlike the history tables, every RETAG row is pushed, with no TS filter, which
				// matches getNewEventCount_R counting the whole table.
				if (insertRetagSync(cursor3.getLong(0), cursor3.getInt(1), cursor3.getString(2),
						cursor3.getString(3), cursor3.getString(4), cursor3.getString(5), 
						cursor3.getLong(6), 0) == -1) //RETAG EXISTS - VIOLATION
				{
					//Update RETAG only on violations
					mDb.delete("SyncDb.RETAG", "ANIMALKEY=" + cursor3.getLong(0), null);
					insertRetagSync(cursor3.getLong(0), cursor3.getInt(1), cursor3.getString(2),
							cursor3.getString(3), cursor3.getString(4), cursor3.getString(5), 
							cursor3.getLong(6), 0);
				}
			}
		}

		//GHISTORY
		Cursor cursor4 = fetchGHistory(0);

		//INSERT GHISTORY/GEVENTS
		if (cursor4!=null && cursor4.getCount() > 0)
		{
			while (cursor4.moveToNext()) {

				if (insertGHistorySync(cursor4.getLong(0), cursor4.getInt(1), cursor4.getLong(2), 
						cursor4.getInt(3), cursor4.getInt(4), cursor4.getString(5), 0) > -1)				
				{
					insertGEventSync(cursor4.getLong(0), cursor4.getInt(1), 0);
				}
				else //VIOLATION
				{
					//IF GHISTORY entry exists with EVENTKEY
					//then DELETE GEVENT, GHISTORY					
					deleteGEventSync(cursor4.getLong(0), cursor4.getInt(1));
					if (insertGHistorySync(cursor4.getLong(0), cursor4.getInt(1), cursor4.getLong(2), 
							cursor4.getInt(3), cursor4.getInt(4), cursor4.getString(5), 0) > -1)				
					{
						insertGEventSync(cursor4.getLong(0), cursor4.getInt(1), 0);
					}
				}
			}
		}

		// Only pulled changes that took effect are counted; a delete with no matching local row or
		// an update returning 0 adds nothing.
		DropboxSync.importEventCount = 0;

		//BOAR HISTORY

		selection = "TS > 0";

		// Pull step: TS 1 updates, 2 inserts and 3 deletes the matching local row. Ordering by
		// animal, date and ID applies each animal's changes in date order, with same-day changes
		// in ID order.
		Cursor cursor5 = mDb.query("SyncDb.BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", 
				"EVENTDATE", "COMKEY", "EVENTDETAILS", "EVENTORDER", "TS", "ID"},
				selection, null, null, null, "BOARKEY ASC,EVENTDATE ASC,ID ASC");

		if (cursor5!=null && cursor5.getCount() > 0)
		{
			//INSERT/DELETE BHISTORY
			while (cursor5.moveToNext()) {
				int mysign = cursor5.getInt(7);

				switch (mysign) {
				case 2: //INSERT
					if (insertBoarHistorySync(cursor5.getLong(0), cursor5.getLong(1), cursor5.getInt(2), 
							cursor5.getLong(3), cursor5.getLong(4), cursor5.getString(5), cursor5.getInt(6), 2) > -1)
					{					
						//Insert BEVENT with TS = 2
						if (cursor5.getLong(4) > 0)
							insertCommentSync(cursor5.getString(4), 2);
						insertBEventSync(cursor5.getLong(0), cursor5.getLong(1), cursor5.getInt(2), cursor5.getLong(3), 2, cursor5.getInt(8));
						DropboxSync.importEventCount++;
					}
					break;
				case 3: //DELETE
					selection = "EVENTKEY = " + cursor5.getLong(1);
					cx = mDb.query("BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", "COMKEY"}, 
							selection, null, null, null, null);
					// When no local row has this EVENTKEY the delete is a no-op.
					if (cx.moveToFirst()) {
						//DELETE BEVENT, BHISTORY entries
						deleteBEvent(cx.getString(0), cx.getLong(1), cx.getLong(3), cx.getString(2));
						DropboxSync.importEventCount++;
					}
					break;
				case 1: //UPDATE
					newval = updateBoarHistorySync(cursor5.getLong(1), cursor5.getLong(3), cursor5.getInt(6), cursor5.getLong(4), cursor5.getString(5)); 

					if (newval > 0)
					{
						updateBEventSync(cursor5.getLong(0), cursor5.getLong(1), cursor5.getInt(2), cursor5.getLong(3), cursor5.getInt(8)); 
						DropboxSync.importEventCount++;
					}
					break;
				}	
			}
			// After this, only rows with TS 0 remain in the sync table.
			mDb.delete("SyncDb.BHISTORY", "TS > 0", null); //DELETE changed rows from SYNCDB
		}

		//SHISTORY
		selection = "TS > 0";

		Cursor cursor6 = mDb.query("SyncDb.SHISTORY", new String[]{"SOWKEY", "EVENTKEY", "EVENTTYPE", "PARITY", "EVENTDATE", 
				"COMKEY", "EVENTDETAILS", "EVENTORDER", "TS", "ID"},
				selection, null, null, null, "SOWKEY ASC,EVENTDATE ASC,ID ASC");

		if (cursor6!=null && cursor6.getCount() > 0)
		{
			//INSERT/DELETE SHISTORY
			while (cursor6.moveToNext()) {
				// TS sits at index 8 here but at index 7 in the boar pull because SHISTORY has the
				// extra PARITY column, and the sync row ID moves from 8 to 9 for the same reason.
				int mysign = cursor6.getInt(8);

				switch (mysign) {
				case 2: //INSERT
					if (insertSowHistorySync(cursor6.getLong(0), cursor6.getLong(1), cursor6.getInt(2), 
							cursor6.getInt(3), cursor6.getLong(4), cursor6.getLong(5), cursor6.getString(6), 
							cursor6.getInt(7), 2) > -1)				
					{
						//Insert SEVENT with TS = 2
						if (cursor6.getLong(5) > 0)
							insertCommentSync(cursor6.getString(5), 2);
						insertSEventSync(cursor6.getLong(0), cursor6.getLong(1), cursor6.getInt(2), 
								cursor6.getInt(3), cursor6.getLong(4), 2, cursor6.getInt(9));
						DropboxSync.importEventCount++;
					}
					break;
				case 3: //DELETE
					selection = "EVENTKEY = " + cursor6.getLong(1);
					cx = mDb.query("SHISTORY", new String[]{"SOWKEY", "EVENTKEY", "EVENTTYPE", "PARITY", "COMKEY"}, 
							selection, null, null, null, null);
					if (cx.moveToFirst()) {
						deleteEvent(cx.getString(0), cx.getLong(1), cx.getLong(4), 
								cx.getString(2), cx.getInt(3));
						DropboxSync.importEventCount++;
					}
					break;
				case 1: //UPDATE
					newval = updateSowHistorySync(cursor6.getLong(1), cursor6.getLong(4), cursor6.getInt(7), 
							cursor6.getInt(3), cursor6.getLong(5), cursor6.getString(6)); 

					if (newval > 0)
					{
						updateSEventSync(cursor6.getLong(0), cursor6.getLong(1), cursor6.getInt(2), cursor6.getInt(3), cursor6.getLong(4),
								cursor6.getInt(9)); 
						DropboxSync.importEventCount++;
					}
					break;
				}
			}
			mDb.delete("SyncDb.SHISTORY", "TS > 0", null); //DELETE changed rows from SYNCDB
		}
		mDb.execSQL("DETACH SyncDb");
	}

	private static final String SYNC_NAME = dbfileSync.toString();

	private int getMaxOrder(long mySowKey, long myEventdate) {
		int eventorder = -1;

		String myselection = "SOWKEY = " + Long.toString(mySowKey) + " AND " +
				"EVENTDATE = " + Long.toString(myEventdate);

		c = mDb.query("SHISTORY", 
				new String[]{"MAX(EVENTORDER)"}, 
				myselection, 
				null, null, null, null);

		if (c.moveToFirst())
			eventorder = c.getInt(0);

		// Gives the next free EVENTORDER for that sow and day; orders 0, 1 and 2 give 3. An
		// aggregate query always returns one row, so the -1 default is never what a day without
		// events yields.
		return eventorder+1;
	}

	private int getBMaxOrder(long myBoarKey, long myEventdate) {
		int eventorder = -1;

		String myselection = "BOARKEY = " + Long.toString(myBoarKey) + " AND " +
				"EVENTDATE = " + Long.toString(myEventdate);

		c = mDb.query("BHISTORY", 
				new String[]{"MAX(EVENTORDER)"}, 
				myselection, 
				null, null, null, null);

		if (c.moveToFirst())
			eventorder = c.getInt(0);

		return eventorder+1;
	}

	/**
	 * Counts rows with ts 1, the local rows the push step will send. The table name is used as
	 * given and needs a ts column.
	 */
	public int getNewEventCount(String myTable) {
		c = mDb.query(myTable, 
				null, 
				"ts = ?",
				new String[] {"1"},
				null, null, null); 

		return c.getCount();
	}

	public int getNewEventCount_R() {
		c = mDb.query("RETAG", 
				null, 
				null,
				null,
				null, null, null); 

		return c.getCount();
	}

	public int getNewEventCount_G() {
		c = mDb.query("ghistory", 
				null, 
				null,
				null,
				null, null, null); 

		return c.getCount();
	}

	public int getEventCount(String mySowKey) {
		c = mDb.query("shistory", 
				null, 
				"sowkey = ?",
				new String[] {mySowKey},
				null, null, null); 
		return c.getCount();
	}

	public int getBEventCount(String myBoarKey) {
		c = mDb.query("bhistory", 
				null, 
				"boarkey = ?",
				new String[] {myBoarKey},
				null, null, null); 
		return c.getCount();
	}

	public int getSowIDCount(String mySowID) {
		c = mDb.query("sowlist3", 
				null, 
				"sowid = ?",
				new String[] {mySowID},
				null, null, null); 
		return c.getCount();
	}

	public int getBoarIDCount(String myBoarID) {
		c = mDb.query("boarlist1", 
				null, 
				"boarid = ?",
				new String[] {myBoarID},
				null, null, null); 
		return c.getCount();
	}

	public int getAnimalsCount(String myTable) {
		c = mDb.query(myTable, null, "STATUSKEY != 16", null, null, null, null);
		return c.getCount();
	}

	public int getSowsCount() {
		c = mDb.query("SOWS", null, "STATUSKEY != 16", null, null, null, null);
		return c.getCount();
	}

	public int getBoarsCount() {
		c = mDb.query("BOARS", null, "STATUSKEY != 22", null, null, null, null);
		return c.getCount();
	}

	public int getSowsCount(String myselection) {
		// The selection is raw SQL, and null counts every row.
		c = mDb.query("SOWS", null, myselection, null, null, null, null);
		return c.getCount();
	}

	public int getLactSowCount(String myTable, int myStatus, String myFilter) {
		String myselection = "STATUSKEY = " + String.valueOf(myStatus);
		// An empty filter leaves the status test alone. For example status 5 with filter
		// "GROUPKEY=3" gives "STATUSKEY = 5 AND GROUPKEY=3"; a null filter throws.
		String mywhere = myFilter.length() > 0 ? myselection + " AND " + myFilter : myselection;
		c = mDb.query(myTable, null, mywhere, null, null, null, null);
		return c.getCount();
	}

	/**
	 * An SQLiteException returns null instead of being thrown, so callers must check for null.
	 */
	public Cursor fetchPigletDeaths() throws SQLiteException {
		try {
		c = mDb.query("pigletdeaths", new String[]{"eventkey", "edate", 
				"PDNUMBER", "REASONKEY", "reason",
				"GENDERKEY", "gender",
				"LITTERID", "BATCHKEY", "batch"}, 
				null, null, 
				null, null, null);

		} catch (SQLiteException e) {
			return null;
		}
		return c;
	}

	public Cursor getPigletDeath(String myEventKey) throws SQLiteException {
		try {
		// The key is concatenated unquoted, so it must be numeric text.
		c = mDb.query("pigletdeaths", new String[]{"edate", "PDNUMBER", "REASONKEY", 
				"reason", "GENDERKEY", "gender", "LITTERID", "BATCHKEY", "batch"}, "eventkey = " + myEventKey, null, 
				null, null, null);
		} catch (SQLiteException e) {
			return null;
		}
		return c;
	}

	public Cursor fetchArrivedStats(String mydate, String myorderField, 
			String myorder) throws SQLiteException {
		// No separator is added, so "sowid" with " DESC" gives "sowid DESC"; the order text must
		// start with a space. mydate is used as the whole WHERE clause.
		String myorderby = myorderField + myorder;
		try {
			c = mDb.query("arrived", new String[]{"sowkey", "sowid", "parity", 
					"statuskey", "groupkey", "edate", "status", 
					"breed", "location", "batch"}, mydate, null, null, 
					null, myorderby);
		} catch (SQLiteException e) {
			return null;
		}
		return c;
	}
}
