package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Moves boar event rows between the main tables and their copies in the attached SyncDb database.
 * Table names with the "SyncDb." prefix are the sync copies; the same name without it is the main
 * table.
 */
public class DbAdapter {
	
	/**
	 * Shared by every instance. It must be open, with SyncDb attached, before any method here
	 * runs.
	 */
	public static SQLiteDatabase mDb;
	
	/**
	 * Last _id given to a boar row. It is static, so the value lasts across instances.
	 */
	public static long bid;
	
	private Cursor c;
	private Cursor cx;
	
	
	/**
	 * Overwrites an existing main-table row with the staged SyncDb values for bKey, then drops the
	 * staged row. If no staged row matches, nothing changes for that table.
	 */
	public void updateBEventSync(Long bEvent, Long bKey, int bType, long fKey, int grpTag) {
		long newFWKey = 0;
		int newFPTagKey = 0;
		int newLKey = 0;
		
		ContentValues values = new ContentValues();
		
		// ANIMAL - LOCATION CHANGE
		if (bType == 2) {
			c = mDb.query("SyncDb.CHNGLOCS", new String[] {"LOCKEY"}, "CHNGLOCKEY = " + bKey, null, null, null, null);

			if (c.moveToFirst()) {
				values.put("LOCKEY", c.getInt(0));
				
				newLKey = c.getInt(0);

				mDb.update("CHNGLOCS", values, "CHNGLOCKEY=" + bKey, null);
				mDb.delete("SyncDb.CHNGLOCS", "CHNGLOCKEY=" + bKey, null);
			}
		// DISEASE
		} else if (bType == 13) {
			c = mDb.query("SyncDb.DISEASES", new String[] {"DISCODEKEY"}, "DISKEY = " + bKey, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("DISCODEKEY", c.getInt(0));
				
				mDb.update("DISEASES", values, "DISKEY = " + bKey, null);
				mDb.delete("SyncDb.DISEASES", "DISKEY = " + bKey, null);
			}
		//// TREATMENT
		} else if (bType == 14) {
			c = mDb.query("SyncDb.TREATMNT", new String[] {"TREATCODEKEY","STAFFKEY","DUEDATE"}, "TREATKEY = " + bKey, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("TREATCODEKEY", c.getInt(0));
				values.put("STAFFKEY", c.getInt(1));
				// A due date of 0 or less clears the field to NULL instead of storing the number.
				if (c.getLong(2) > 0) { values.put("DUEDATE", c.getLong(2)); } else { values.putNull("DUEDATE"); }
				
				mDb.update("TREATMNT", values, "TREATKEY=" + bKey, null);
				mDb.delete("SyncDb.TREATMNT", "TREATKEY=" + bKey, null);
			}
		// BODY CONDITION SCORE
		} else if (bType == 15) {
			c = mDb.query("SyncDb.CONDITIO", new String[] {"SCORE","WEIGHT","BACKFAT"}, "CONKEY = " + bKey, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("SCORE", c.getDouble(0));
				values.put("WEIGHT", c.getDouble(1));
				values.put("BACKFAT", c.getDouble(2));
				
				mDb.update("CONDITIO", values, "CONKEY = " + bKey, null);
				mDb.delete("SyncDb.CONDITIO", "CONKEY = " + bKey, null);
			}
		// BOAR REMOVAL	
		} else if (bType == 18 || bType == 20) {
			// Type 18 passes the event key on as newFWKey; type 20 passes tag key 22 instead.
			if (bType == 18) { newFWKey = bKey; } else if (bType == 20) { newFPTagKey = 22; }
			
			c = mDb.query("SyncDb.REMOVALS", new String[] {"REMTYPEKEY","REMREASON1KEY","REMREASON2KEY","LOCKEY"}, "REMKEY = " + bKey, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("REMTYPEKEY", c.getInt(0));
				values.put("REMREASON1KEY", c.getInt(1));
				values.put("REMREASON2KEY", c.getInt(2));
				// A location of 0 or less counts as none: it is stored as NULL and newLKey stays
				// 0.
				if (c.getInt(3) > 0) { values.put("LOCKEY", c.getInt(3)); newLKey = c.getInt(3); } else { values.putNull("LOCKEY"); }
				
				mDb.update("REMOVALS", values, "REMKEY = " + bKey, null);
				mDb.delete("SyncDb.REMOVALS", "REMKEY = " + bKey, null);
			}
		// BOAR ADD
		} else if (bType == 1) {
			// The staged row is matched by both key and ID = grpTag, while the main row at 127 is
			// matched by key alone.
			c = mDb.query("SyncDb.BOARS", new String[] {"BOARID","ALTID","BOARTYPEKEY","CULLKEY","SIREKEY","DAMKEY","STATUSKEY","GENETICID","ELECTRONICID","GENETICSKEY",
										"GENETICLINEKEY","ORIGINKEY","SOURCEKEY","LOCKEY","BATCHKEY","HALKEY","TEATS","ADG","TESTWT","FAT","BUYPRICE","REMPRICE",
										"G1KEY","G2KEY","ARRIVALDATE","ENTRYDATE","BIRTHDATE","SIRE","DAM"},
										"BOARKEY = " + bKey + " AND ID = " + grpTag, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("BOARID", c.getString(0));
				if (c.getString(1) != null) { values.put("ALTID", c.getString(1)); } else { values.putNull("ALTID"); }
				values.put("BOARTYPEKEY", c.getInt(2));
				if (c.getLong(3) > 0) { values.put("CULLKEY", c.getLong(3)); } else { values.putNull("CULLKEY"); }
				values.put("SIREKEY", c.getLong(4));
				values.put("DAMKEY", c.getLong(5));
				values.put("STATUSKEY", c.getInt(6));
				if (c.getString(7) != null) { values.put("GENETICID", c.getString(7)); } else { values.putNull("GENETICID"); }
				if (c.getString(8) != null) { values.put("ELECTRONICID", c.getString(8)); } else { values.putNull("ELECTRONICID"); }
				values.put("GENETICSKEY", c.getInt(9));
				values.put("GENETICLINEKEY", c.getInt(10));
				values.put("ORIGINKEY", c.getInt(11));
				values.put("SOURCEKEY", c.getInt(12));
				if (c.getInt(13) > 0) { values.put("LOCKEY", c.getInt(13)); } else { values.putNull("LOCKEY"); }
				if (c.getInt(14) > 0) { values.put("BATCHKEY", c.getInt(14)); } else { values.putNull("BATCHKEY"); }
				values.put("HALKEY", c.getInt(15));
				if (c.getInt(16) > 0) { values.put("TEATS", c.getInt(16)); } else { values.putNull("TEATS"); }
				if (c.getDouble(17) > 0) { values.put("ADG", c.getDouble(17)); } else { values.putNull("ADG"); }
				if (c.getDouble(18) > 0) { values.put("TESTWT", c.getDouble(18)); } else { values.putNull("TESTWT"); }
				if (c.getDouble(19) > 0) { values.put("FAT", c.getDouble(19)); } else { values.putNull("FAT"); }
				if (c.getDouble(20) > 0) { values.put("BUYPRICE", c.getDouble(20)); } else { values.putNull("BUYPRICE"); }
				if (c.getDouble(21) > 0) { values.put("REMPRICE", c.getDouble(21)); } else { values.putNull("REMPRICE"); }
				if (c.getInt(22) > 0) { values.put("G1KEY", c.getInt(22)); } else { values.putNull("G1KEY"); }
				if (c.getInt(23) > 0) { values.put("G2KEY", c.getInt(23)); } else { values.putNull("G2KEY"); }
				values.put("ARRIVALDATE", c.getLong(24));
				if (c.getLong(25) > 0) { values.put("ENTRYDATE", c.getLong(25)); } else { values.putNull("ENTRYDATE"); }
				if (c.getLong(26) > 0) { values.put("BIRTHDATE", c.getLong(26)); } else { values.putNull("BIRTHDATE"); }
				values.put("SIRE", c.getString(27));
				values.put("DAM", c.getString(28));
				// GROUPKEY is always set to 2, whatever the staged row holds.
				values.put("GROUPKEY", 2);
	
				try {
					mDb.update("BOARS", values, "BOARKEY=" + bKey, null);
				} catch (SQLiteException sql) { }
				
				mDb.delete("SyncDb.BOARS", "BOARKEY = " + bKey + " AND ID = " + grpTag, null);
			}
		}
		
		// Boar adds (type 1) never reach the status update. Every other type does, even when its
		// type is unlisted or no staged row matched; keys that were not found go in as 0.
		if (bType > 1) {
			updateBoarStatus(bEvent, newFPTagKey, newFWKey, newLKey, 0, bKey, fKey, 2);
		}
	}
	
	
	/**
	 * syncYN 0 copies the main row into SyncDb. Any other value copies the SyncDb row back into
	 * the main table. Only 2 also deletes the source row and updates boar status.
	 */
	public void insertBEventSync(long eventKey, Long bEvent, int bType, long fKey, int syncYN, int grpTag) {
		long newFWKey = 0;
		int newFPTagKey = 0;
		int newLKey = 0;
		
		String dbTable;
		String toTable;
		String whereArgs;
		
		ContentValues values = new ContentValues();
		
		// ANIMAL - LOCATION CHANGE
		if (bType == 2) {
			if (syncYN == 0) { dbTable = "CHNGLOCS"; toTable = "SyncDb.CHNGLOCS"; }
			else { dbTable = "SyncDb.CHNGLOCS"; toTable = "CHNGLOCS"; }
			
			c = mDb.query(dbTable, new String[] {"LOCKEY"}, "CHNGLOCKEY = " + bEvent, null, null, null, null);

			if (c.moveToFirst()) {
				values.put("CHNGLOCKEY", bEvent);
				values.put("LOCKEY", c.getInt(0));

				mDb.insert(toTable, null, values);
				
				if (syncYN == 2) {
					newLKey = c.getInt(0);
					mDb.delete(dbTable, "CHNGLOCKEY = " + bEvent, null);
				}
			}
		// DISEASE Code
		} else if (bType == 13) {
			if (syncYN == 0) { dbTable = "DISEASES"; toTable = "SyncDb.DISEASES"; }
			else { dbTable = "SyncDb.DISEASES"; toTable = "DISEASES"; }
			
			c = mDb.query(dbTable, new String[] {"DISCODEKEY"}, "DISKEY = " + bEvent, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("DISKEY", bEvent);
				values.put("DISCODEKEY", c.getInt(0));

				mDb.insert(toTable, null, values);
				
				if (syncYN == 2) { mDb.delete(dbTable, "DISKEY = " + bEvent, null); }
			}
		// TREATMENT
		} else if (bType == 14) {
			if (syncYN == 0) { dbTable = "TREATMNT"; toTable = "SyncDb.TREATMNT"; }
			else { dbTable = "SyncDb.TREATMNT"; toTable = "TREATMNT"; }
			
			c = mDb.query(dbTable, new String[] {"TREATCODEKEY","STAFFKEY","DUEDATE"}, "TREATKEY = " + bEvent, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("TREATKEY", bEvent);
				values.put("TREATCODEKEY", c.getInt(0));
				values.put("STAFFKEY", c.getInt(1));
				// Unlike the update path, a skipped column is not written as NULL, so the inserted
				// row gets that column's default.
				if (c.getLong(2) > 0) { values.put("DUEDATE", c.getLong(2)); }
				
				mDb.insert(toTable, null, values);
				
				if (syncYN == 2) { mDb.delete(dbTable, "TREATKEY = " + bEvent, null); }
			}
		// BODY CONDITION SCORE
		} else if (bType == 15) {
			if (syncYN == 0) { dbTable = "CONDITIO"; toTable = "SyncDb.CONDITIO"; }
			else { dbTable = "SyncDb.CONDITIO"; toTable = "CONDITIO"; }
			
			c = mDb.query(dbTable, new String[] {"SCORE","WEIGHT","BACKFAT"}, "CONKEY = " + bEvent, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("CONKEY", bEvent);
				values.put("SCORE", c.getDouble(0));
				values.put("WEIGHT", c.getDouble(1));
				values.put("BACKFAT", c.getDouble(2));
				
				mDb.insert(toTable, null, values);
				
				if (syncYN == 2) { mDb.delete(dbTable, "CONKEY = " + bEvent, null); }
			}
		// REMOVAL
		} else if (bType == 18 || bType == 20) {
			if (bType == 18) { newFWKey = bEvent; } else if (bType == 20) { newFPTagKey = 22; }
			
			if (syncYN == 0) { dbTable = "REMOVALS"; toTable = "SyncDb.REMOVALS"; }
			else { dbTable = "SyncDb.REMOVALS"; toTable = "REMOVALS"; }
			
			c = mDb.query(dbTable, new String[] {"REMTYPEKEY","REMREASON1KEY","REMREASON2KEY","LOCKEY"}, "REMKEY = " + bEvent, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("REMKEY", bEvent);
				values.put("REMTYPEKEY", c.getInt(0));
				values.put("REMREASON1KEY", c.getInt(1));
				values.put("REMREASON2KEY", c.getInt(2));
				if (c.getInt(3) > 0) { values.put("LOCKEY", c.getInt(3)); }

				mDb.insert(toTable, null, values);
				
				if (syncYN == 2) {
					// This skips the > 0 check at 232, so a stored 0 or negative location passes
					// through unchanged.
					newLKey = c.getInt(3);
					mDb.delete(dbTable, "REMKEY = " + bEvent, null);
				}
			}
		// BOAR ADD
		} else if (bType == 1) {
			// Reading the main table matches on key alone. Reading the sync copy also needs ID =
			// grpTag, the same filter used to delete it afterwards.
			if (syncYN == 0) { dbTable = "BOARS"; toTable = "SyncDb.BOARS"; whereArgs = "BOARKEY = " + bEvent; }
			else { dbTable = "SyncDb.BOARS"; toTable = "BOARS"; whereArgs = "BOARKEY = " + bEvent + " AND ID = " + grpTag; }
			
			c = mDb.query(dbTable, new String[] {"BOARID","ALTID","BOARTYPEKEY","CULLKEY","SIREKEY","DAMKEY","STATUSKEY","GENETICID","ELECTRONICID","GENETICSKEY",
									"GENETICLINEKEY","ORIGINKEY","SOURCEKEY","LOCKEY","BATCHKEY","HALKEY","TEATS","ADG","TESTWT","FAT","BUYPRICE","REMPRICE",
									"G1KEY","G2KEY","ARRIVALDATE","ENTRYDATE","BIRTHDATE","SIRE","DAM"},
									whereArgs, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("BOARKEY", bEvent);
				
				values.put("BOARID", c.getString(0));
				if (c.getString(1) != null) { values.put("ALTID", c.getString(1)); }
				values.put("BOARTYPEKEY", c.getInt(2));
				if (c.getLong(3) > 0) { values.put("CULLKEY", c.getLong(3)); }
				values.put("SIREKEY", c.getLong(4));
				values.put("DAMKEY", c.getLong(5));
				values.put("STATUSKEY", c.getInt(6));
				if (c.getString(7) != null) { values.put("GENETICID", c.getString(7)); }
				if (c.getString(8) != null) { values.put("ELECTRONICID", c.getString(8)); }
				values.put("GENETICSKEY", c.getInt(9));
				values.put("GENETICLINEKEY", c.getInt(10));
				values.put("ORIGINKEY", c.getInt(11));
				values.put("SOURCEKEY", c.getInt(12));
				if (c.getInt(13) > 0) { values.put("LOCKEY", c.getInt(13)); }
				if (c.getInt(14) > 0) { values.put("BATCHKEY", c.getInt(14)); }
				values.put("HALKEY", c.getInt(15));
				if (c.getInt(16) > 0) { values.put("TEATS", c.getInt(16)); }
				if (c.getDouble(17) > 0) { values.put("ADG", c.getDouble(17)); }
				if (c.getDouble(18) > 0) { values.put("TESTWT", c.getDouble(18)); }
				if (c.getDouble(19) > 0) { values.put("FAT", c.getDouble(19)); }
				if (c.getDouble(20) > 0) { values.put("BUYPRICE", c.getDouble(20)); }
				if (c.getDouble(21) > 0) { values.put("REMPRICE", c.getDouble(21)); }
				if (c.getInt(22) > 0) { values.put("G1KEY", c.getInt(22)); }
				if (c.getInt(23) > 0) { values.put("G2KEY", c.getInt(23)); }
				values.put("ARRIVALDATE", c.getLong(24));
				if (c.getLong(25) > 0) { values.put("ENTRYDATE", c.getLong(25)); }
				if (c.getLong(26) > 0) { values.put("BIRTHDATE", c.getLong(26)); }
				// Only a full sync (2) fills SIRE, DAM, GROUPKEY and a fresh _id. With syncYN 1
				// the row is inserted without them.
				if (syncYN == 2) {
					values.put("SIRE", c.getString(27));
					values.put("DAM", c.getString(28));
					values.put("GROUPKEY", 2);
					
					// An aggregate query with no GROUP BY always returns exactly one row, so
					// moveToFirst succeeds here.
					cx = mDb.query("BOARLIST1", new String[] {"MAX(_id)"}, null, null, null, null, null);
					
					if (cx.moveToFirst()) {
						bid = cx.getLong(0);
					}
					
					// The new _id is the current maximum plus one, taken from BOARLIST1 even
					// though the row goes into BOARS. For example, a maximum of 41 gives 42.
					bid++;
					
					values.put("_id", bid);
				}

				mDb.insert(toTable, null, values);
				
				if (syncYN == 2) { mDb.delete(dbTable, whereArgs, null); }
			}
		}
		
		// The status update runs only on a full sync, and never for a boar add.
		if (syncYN == 2 && bType > 1) {
			updateBoarStatus(eventKey, newFPTagKey, newFWKey, newLKey, 0, bEvent, fKey, 2);
		}
	}

	
	/**
	 * The direction here is the reverse of insertGHistorySync: 0 reads the main table, anything
	 * else reads SyncDb. Reading with 0 and inserting with 0 copies main to sync.
	 */
	public Cursor fetchGHistory(int syncYN) {
		String dbTable = syncYN == 0 ? "GHISTORY" : "SyncDb.GHISTORY";
		
		return mDb.query(dbTable, new String[] {"EVENTKEY","EVENTTYPE","EVENTDATE","LKEY","FLKEY","EVENTDETAILS"},
				null,null,null,null,null);
	}
	
	
	// syncYN 0 writes into the sync database, anything else into the main table
	public long insertGHistorySync(long eventKey, int eventType, long eventDate, int lKey, int flKey, String eventDetails, int syncYN) {
		String toTable = syncYN == 0 ? "SyncDb.GHISTORY" : "GHISTORY";
		
		ContentValues values = new ContentValues();
		
		values.put("EVENTKEY", eventKey);
		values.put("EVENTTYPE", eventType);
		values.put("EVENTDATE", eventDate);
		// Keys of 0 or less are stored as NULL rather than as a number.
		if (lKey > 0) { values.put("LKEY", lKey); } else { values.putNull("LKEY"); }
		if (flKey > 0) { values.put("FLKEY", flKey); } else { values.putNull("FLKEY"); }
		values.put("EVENTDETAILS", eventDetails);
		
		// Returns the new row id, or -1 if the insert fails.
		return mDb.insert(toTable, null, values);
	}

}
