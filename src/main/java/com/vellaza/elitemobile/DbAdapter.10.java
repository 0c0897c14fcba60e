package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DbAdapter {

	/**
	 * Shared by every instance. Names qualified with SyncDb only resolve while that database is
	 * attached to this connection.
	 */
	public static SQLiteDatabase mDb;
	/**
	 * Holds the last _id handed out for SOWLIST3. It is static, so it is shared across instances
	 * and keeps its value when the MAX query returns no row.
	 */
	public static long sid;
	private Cursor c;
	private Cursor cx;

	// Copies one event row between the main tables and SyncDb. With direction 0 the row goes
	// into SyncDb, otherwise it comes back from SyncDb; direction 2 also deletes the source row
	// and updates the sow's status. When the row is not found, the next case is run.
	public void insertSEventSync(long sowKey, long eventKey, int eventType, int option, long timeStamp,
			int direction, int syncId) {
		ContentValues values = new ContentValues();
		Integer zero = 0;
		// These stay zero unless a case below sets them. Zero is what updateSowStatus receives for
		// anything the event does not touch.
		int newStatus = 0;
		long mateKey = 0L;
		long farrowKey = 0L;
		long weanKey = 0L;
		long removalKey = 0L;
		int locKey = 0;
		int batchKey = 0;
		String from;
		String to;

		switch (eventType) {
		case 1: {
			String where;
			if (direction == 0) {
				where = "SOWKEY = " + eventKey;
				from = "SOWS";
				to = "SyncDb.SOWS";
			} else {
				where = "SOWKEY = " + eventKey + " AND ID = " + syncId;
				from = "SyncDb.SOWS";
				to = "SOWS";
			}
			// Every getter below reads by column position, so reordering a column list means
			// renumbering its indices. This holds for every query in this method.
			c = mDb.query(from, new String[] { "SOWID", "ALTID", "PARITY",
					"INITIALPARITY", "SIREKEY", "DAMKEY", "STATUSKEY", "GENETICID",
					"ELECTRONICID", "GENETICSKEY", "GENETICLINEKEY", "ORIGINKEY",
					"SOURCEKEY", "LOCKEY", "BATCHKEY", "HALKEY", "TEATS", "ADG",
					"TESTWT", "FAT", "BUYPRICE", "REMPRICE", "G1KEY", "G2KEY",
					"ARRIVALDATE", "ENTRYDATE", "BIRTHDATE", "SIRE", "DAM", "CULLKEY" },
					where, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("SOWKEY", eventKey);
				values.put("SOWID", c.getString(0));
				// Null or non-positive optional values are left out of the insert, so the target
				// column gets its default, or NULL. The same pattern is used throughout.
				if (c.getString(1) != null)
					values.put("ALTID", c.getString(1));
				values.put("PARITY", c.getInt(2));
				values.put("INITIALPARITY", c.getInt(3));
				values.put("SIREKEY", c.getLong(4));
				values.put("DAMKEY", c.getLong(5));
				// The copied sow row always starts with no mate, farrow or wean link, whatever the
				// source held.
				values.put("MATEKEY", zero);
				values.put("FARROWKEY", zero);
				values.put("WEANKEY", zero);
				values.put("STATUSKEY", c.getInt(6));
				if (c.getString(7) != null)
					values.put("GENETICID", c.getString(7));
				if (c.getString(8) != null)
					values.put("ELECTRONICID", c.getString(8));
				values.put("GENETICSKEY", c.getInt(9));
				values.put("GENETICLINEKEY", c.getInt(10));
				values.put("ORIGINKEY", c.getInt(11));
				values.put("SOURCEKEY", c.getInt(12));
				// A location, when present, is also written as the initial location.
				if (c.getInt(13) > 0) {
					values.put("LOCKEY", c.getInt(13));
					values.put("INITLOCKEY", c.getInt(13));
				}
				if (c.getInt(14) > 0)
					values.put("BATCHKEY", c.getInt(14));
				values.put("HALKEY", c.getInt(15));
				if (c.getInt(16) > 0)
					values.put("TEATS", c.getInt(16));
				if (c.getDouble(17) > 0.0)
					values.put("ADG", c.getDouble(17));
				if (c.getDouble(18) > 0.0)
					values.put("TESTWT", c.getDouble(18));
				if (c.getDouble(19) > 0.0)
					values.put("FAT", c.getDouble(19));
				if (c.getDouble(20) > 0.0)
					values.put("BUYPRICE", c.getDouble(20));
				if (c.getDouble(21) > 0.0)
					values.put("REMPRICE", c.getDouble(21));
				if (c.getInt(22) > 0)
					values.put("G1KEY", c.getInt(22));
				if (c.getInt(23) > 0)
					values.put("G2KEY", c.getInt(23));
				// Written even when zero, unlike the other dates.
				values.put("ARRIVALDATE", c.getLong(24));
				if (c.getLong(25) > 0L)
					values.put("ENTRYDATE", c.getLong(25));
				if (c.getLong(26) > 0L)
					values.put("BIRTHDATE", c.getLong(26));
				// Only a final return carries sire, dam, group 2 and a new list _id.
				if (direction == 2) {
					values.put("SIRE", c.getString(27));
					values.put("DAM", c.getString(28));
					values.put("GROUPKEY", 2);
					// MAX(_id) over an empty table gives one NULL row, which reads as 0, so the
					// first _id is 1. With a MAX of 41 the new _id is 42.
					cx = mDb.query("SOWLIST3", new String[] { "MAX(_id)" }, null, null,
							null, null, null);
					if (cx.moveToFirst())
						sid = cx.getLong(0);
					values.put("_id", ++sid);
				}
				if (c.getLong(29) > 0L)
					values.put("CULLKEY", c.getLong(29));
				mDb.insert(to, null, values);
				// Direction 1 leaves the SyncDb row in place; only direction 2 moves it.
				if (direction == 2)
					mDb.delete(from, where, null);
				break;
			}
		}
		case 2: {
			if (direction == 0) {
				from = "CHNGLOCS";
				to = "SyncDb.CHNGLOCS";
			} else {
				from = "SyncDb.CHNGLOCS";
				to = "CHNGLOCS";
			}
			c = mDb.query(from, new String[] { "LOCKEY" }, "CHNGLOCKEY = " + eventKey,
					null, null, null, null);
			if (c.moveToFirst()) {
				values.put("CHNGLOCKEY", eventKey);
				values.put("LOCKEY", c.getInt(0));
				mDb.insert(to, null, values);
				if (direction == 2) {
					locKey = c.getInt(0);
					mDb.delete(from, "CHNGLOCKEY = " + eventKey, null);
				}
				break;
			}
		}
		case 3: {
			if (direction == 0) {
				from = "MATES";
				to = "SyncDb.MATES";
			} else {
				from = "SyncDb.MATES";
				to = "MATES";
				// Set for every return, ahead of the lookup rather than after a row is found.
				newStatus = 5;
			}
			c = mDb.query(from, new String[] { "BOARKEY", "MATETYPEKEY",
					"STAFFIDKEY", "MATETIME", "AISCORE", "LOCKEY", "BATCHKEY", "SCORE",
					"WEIGHT", "BACKFAT", "CAT1", "SERVKEY", "SERVNUM", "MATENUM", "AFR",
					"BOARID", "ALTID", "DUEDATE", "MATEGROUP" },
					"MATEKEY = " + eventKey, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("MATEKEY", eventKey);
				values.put("BOARKEY", c.getLong(0));
				values.put("MATETYPEKEY", c.getInt(1));
				values.put("STAFFIDKEY", c.getInt(2));
				if (c.getLong(3) != 0L)
					values.put("MATETIME", c.getLong(3));
				if (c.getInt(4) > 0)
					values.put("AISCORE", c.getInt(4));
				if (c.getInt(5) > 0)
					values.put("LOCKEY", c.getInt(5));
				if (c.getInt(6) > 0)
					values.put("BATCHKEY", c.getInt(6));
				if (c.getDouble(7) > 0.0)
					values.put("SCORE", c.getDouble(7));
				if (c.getDouble(8) > 0.0)
					values.put("WEIGHT", c.getDouble(8));
				if (c.getDouble(9) > 0.0)
					values.put("BACKFAT", c.getDouble(9));
				if (c.getInt(10) > 0)
					values.put("CAT1", c.getInt(10));
				values.put("SERVKEY", c.getInt(11));
				values.put("SERVNUM", c.getInt(12));
				values.put("MATENUM", c.getInt(13));
				values.put("AFR", c.getInt(14));
				// Only a first mating, with MATENUM 1, passes its key on to the status update.
				if (c.getInt(13) == 1)
					mateKey = eventKey;
				// Boar ID and alternate ID are copied only when a boar key is set.
				if (c.getLong(0) > 0L) {
					values.put("BOARID", c.getString(15));
					values.put("ALTID", c.getString(16));
				}
				if (c.getLong(17) > 0L)
					values.put("DUEDATE", c.getLong(17));
				// The mate group goes back only on a final return.
				if (direction == 2)
					values.put("MATEGROUP", c.getString(18));
				mDb.insert(to, null, values);
				if (direction == 2) {
					locKey = c.getInt(5);
					batchKey = c.getInt(6);
					mDb.delete(from, "MATEKEY = " + eventKey, null);
				}
				break;
			}
		}
		case 4: {
			if (direction == 0) {
				from = "PREGCHK";
				to = "SyncDb.PREGCHK";
			} else {
				from = "SyncDb.PREGCHK";
				to = "PREGCHK";
			}
			c = mDb.query(from, new String[] { "RESULTKEY", "STAFFIDKEY", "LOCKEY",
					"BATCHKEY" }, "PREGKEY = " + eventKey, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("PREGKEY", eventKey);
				values.put("RESULTKEY", c.getInt(0));
				values.put("STAFFIDKEY", c.getInt(1));
				if (c.getInt(2) > 0)
					values.put("LOCKEY", c.getInt(2));
				if (c.getInt(3) > 0)
					values.put("BATCHKEY", c.getInt(3));
				mDb.insert(to, null, values);
				if (direction == 2) {
					// the check result decides the new status; other results keep it
					switch (c.getInt(0)) {
					case 211:
						newStatus = 3;
						break;
					case 212:
						newStatus = 7;
						break;
					case 213:
						newStatus = 10;
						break;
					case 214:
						newStatus = 9;
						break;
					case 215:
						newStatus = 8;
						break;
					case 216:
						newStatus = 4;
						break;
					case 217:
						newStatus = 6;
						break;
					}
					locKey = c.getInt(2);
					batchKey = c.getInt(3);
					mDb.delete(from, "PREGKEY = " + eventKey, null);
				}
				break;
			}
		}
		case 5:
			// Case 5 copies no row. It only sets the status, and it stops the fall-through
			// arriving from the cases above.
			newStatus = 11;
			break;
		case 6:
		case 12: {
			if (direction == 0) {
				from = "FARRS";
				to = "SyncDb.FARRS";
			} else {
				// Returned farrowings pass the farrow key on; type 6 gives status 12 and type 12
				// gives 14.
				farrowKey = eventKey;
				to = "FARRS";
				newStatus = eventType == 6 ? 12 : 14;
				from = "SyncDb.FARRS";
			}
			c = mDb.query(from, new String[] { "MATEKEY", "BORNALIVE", "STILLBORN",
					"MUMMIFIED", "MALES", "LITTERWEIGHT", "LITTERID", "ASSISTED",
					"FARROWTYPEKEY", "LOCKEY", "BATCHKEY", "SCORE", "WEIGHT", "BACKFAT",
					"CAT1", "AVERAGEAGE" }, "FARROWKEY = " + eventKey,
					null, null, null, null);
			if (c.moveToFirst()) {
				values.put("FARROWKEY", eventKey);
				values.put("MATEKEY", c.getLong(0));
				values.put("BORNALIVE", c.getInt(1));
				// Still-born and mummified counts belong to type 6 only; type 12 carries
				// AVERAGEAGE instead.
				if (eventType == 6) {
					values.put("STILLBORN", c.getInt(2));
					values.put("MUMMIFIED", c.getInt(3));
				}
				values.put("MALES", c.getInt(4));
				values.put("LITTERWEIGHT", c.getDouble(5));
				if (c.getString(6) != null)
					values.put("LITTERID", c.getString(6));
				values.put("ASSISTED", c.getInt(7));
				values.put("FARROWTYPEKEY", c.getInt(8));
				if (c.getInt(9) > 0)
					values.put("LOCKEY", c.getInt(9));
				if (c.getInt(10) > 0)
					values.put("BATCHKEY", c.getInt(10));
				if (c.getDouble(11) > 0.0)
					values.put("SCORE", c.getDouble(11));
				if (c.getDouble(12) > 0.0)
					values.put("WEIGHT", c.getDouble(12));
				if (c.getDouble(13) > 0.0)
					values.put("BACKFAT", c.getDouble(13));
				if (c.getInt(14) > 0)
					values.put("CAT1", c.getInt(14));
				if (eventType == 12)
					values.put("AVERAGEAGE", c.getInt(15));
				mDb.insert(to, null, values);
				if (direction == 2) {
					locKey = c.getInt(9);
					batchKey = c.getInt(10);
					mDb.delete(from, "FARROWKEY = " + eventKey, null);
				}
				break;
			}
		}
		case 7: {
			if (direction == 0) {
				from = "PIGDEATH";
				to = "SyncDb.PIGDEATH";
			} else {
				from = "SyncDb.PIGDEATH";
				to = "PIGDEATH";
			}
			// Only this case guards its lookup. A thrown SQLiteException ends the switch, and the
			// status update at the end still runs for direction 2.
			try {
				c = mDb.query(from, new String[] { "PDNUMBER", "REASONKEY", "FARROWKEY",
						"EVENTTYPEKEY", "GENDERKEY", "LITTERID", "BATCHKEY" },
						"PDKEY = " + eventKey, null, null, null, null);
				if (c.moveToFirst()) {
					values.put("PDKEY", eventKey);
					values.put("PDNUMBER", c.getInt(0));
					values.put("REASONKEY", c.getInt(1));
					values.put("FARROWKEY", c.getLong(2));
					if (c.getInt(3) > 0)
						values.put("EVENTTYPEKEY", c.getInt(3));
					if (c.getInt(4) > 0)
						values.put("GENDERKEY", c.getInt(4));
					if (c.getString(5) != null)
						values.put("LITTERID", c.getString(5));
					if (c.getInt(6) > 0)
						values.put("BATCHKEY", c.getInt(6));
					mDb.insert(to, null, values);
					if (direction == 2)
						mDb.delete(from, "PDKEY = " + eventKey, null);
					break;
				}
			} catch (SQLiteException e) {
				// no further tables are tried
				break;
			}
		}
		case 8: {
			if (direction == 0) {
				from = "FOSTERS";
				to = "SyncDb.FOSTERS";
			} else {
				from = "SyncDb.FOSTERS";
				to = "FOSTERS";
			}
			c = mDb.query(from, new String[] { "FOSTNUMBER", "REASONKEY", "FARROWKEY" },
					"FOSTKEY = " + eventKey, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("FOSTKEY", eventKey);
				values.put("FOSTNUMBER", c.getInt(0));
				values.put("REASONKEY", c.getInt(1));
				values.put("FARROWKEY", c.getLong(2));
				mDb.insert(to, null, values);
				if (direction == 2)
					mDb.delete(from, "FOSTKEY = " + eventKey, null);
				break;
			}
		}
		case 9: {
			if (direction == 0) {
				from = "LITWGHTS";
				to = "SyncDb.LITWGHTS";
			} else {
				from = "SyncDb.LITWGHTS";
				to = "LITWGHTS";
			}
			c = mDb.query(from, new String[] { "PIGNUMBER", "TOTALWGT", "FARROWKEY" },
					"LWTKEY = " + eventKey, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("LWTKEY", eventKey);
				values.put("PIGNUMBER", c.getInt(0));
				values.put("TOTALWGT", c.getDouble(1));
				values.put("FARROWKEY", c.getLong(2));
				mDb.insert(to, null, values);
				if (direction == 2)
					mDb.delete(from, "LWTKEY = " + eventKey, null);
				break;
			}
		}
		case 10:
		case 11: {
			if (direction == 0) {
				from = "WEANS";
				to = "SyncDb.WEANS";
			} else {
				from = "SyncDb.WEANS";
				to = "WEANS";
				// Only type 11 passes the wean key on and sets status 13; a type 10 return leaves
				// the status unchanged here.
				if (eventType == 11) {
					weanKey = eventKey;
					newStatus = 13;
				}
			}
			c = mDb.query(from, new String[] { "FARROWKEY", "WEANED", "WEANWEIGHT",
					"WEANTYPEKEY", "LOCKEY", "BATCHKEY", "SCORE", "WEIGHT", "BACKFAT",
					"CAT1", "AVERAGEAGE" }, "WEANKEY = " + eventKey,
					null, null, null, null);
			if (c.moveToFirst()) {
				values.put("WEANKEY", eventKey);
				values.put("FARROWKEY", c.getLong(0));
				values.put("WEANED", c.getInt(1));
				values.put("WEANWEIGHT", c.getDouble(2));
				values.put("WEANTYPEKEY", c.getInt(3));
				if (c.getInt(4) > 0)
					values.put("LOCKEY", c.getInt(4));
				if (c.getInt(5) > 0)
					values.put("BATCHKEY", c.getInt(5));
				if (c.getDouble(6) > 0.0)
					values.put("SCORE", c.getDouble(6));
				if (c.getDouble(7) > 0.0)
					values.put("WEIGHT", c.getDouble(7));
				if (c.getDouble(8) > 0.0)
					values.put("BACKFAT", c.getDouble(8));
				if (c.getInt(9) > 0)
					values.put("CAT1", c.getInt(9));
				values.put("AVERAGEAGE", c.getInt(10));
				mDb.insert(to, null, values);
				if (direction == 2) {
					locKey = c.getInt(4);
					batchKey = c.getInt(5);
					mDb.delete(from, "WEANKEY = " + eventKey, null);
				}
				break;
			}
		}
		case 13: {
			if (direction == 0) {
				from = "DISEASES";
				to = "SyncDb.DISEASES";
			} else {
				from = "SyncDb.DISEASES";
				to = "DISEASES";
			}
			c = mDb.query(from, new String[] { "DISCODEKEY", "LOCKEY", "BATCHKEY",
					"FOLLOWUP" }, "DISKEY = " + eventKey, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("DISKEY", eventKey);
				values.put("DISCODEKEY", c.getInt(0));
				if (c.getInt(1) > 0)
					values.put("LOCKEY", c.getInt(1));
				if (c.getInt(2) > 0)
					values.put("BATCHKEY", c.getInt(2));
				values.put("FOLLOWUP", c.getInt(3));
				mDb.insert(to, null, values);
				if (direction == 2)
					mDb.delete(from, "DISKEY = " + eventKey, null);
				break;
			}
		}
		case 14: {
			if (direction == 0) {
				from = "TREATMNT";
				to = "SyncDb.TREATMNT";
			} else {
				from = "SyncDb.TREATMNT";
				to = "TREATMNT";
			}
			c = mDb.query(from, new String[] { "TREATCODEKEY", "STAFFKEY",
					"DISCODEKEY", "LOCKEY", "BATCHKEY", "WEIGHT", "DOSE", "DOSAGE",
					"DUEDATE" }, "TREATKEY = " + eventKey, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("TREATKEY", eventKey);
				values.put("TREATCODEKEY", c.getInt(0));
				values.put("STAFFKEY", c.getInt(1));
				if (c.getInt(2) > 0)
					values.put("DISCODEKEY", c.getInt(2));
				if (c.getInt(3) > 0)
					values.put("LOCKEY", c.getInt(3));
				if (c.getInt(4) > 0)
					values.put("BATCHKEY", c.getInt(4));
				if (c.getDouble(5) > 0.0)
					values.put("WEIGHT", c.getDouble(5));
				if (c.getDouble(6) > 0.0)
					values.put("DOSE", c.getDouble(6));
				if (c.getDouble(7) > 0.0)
					values.put("DOSAGE", c.getDouble(7));
				if (c.getLong(8) > 0L)
					values.put("DUEDATE", c.getLong(8));
				mDb.insert(to, null, values);
				if (direction == 2) {
					locKey = c.getInt(3);
					mDb.delete(from, "TREATKEY = " + eventKey, null);
				}
				break;
			}
		}
		case 15: {
			if (direction == 0) {
				from = "CONDITIO";
				to = "SyncDb.CONDITIO";
			} else {
				from = "SyncDb.CONDITIO";
				to = "CONDITIO";
			}
			c = mDb.query(from, new String[] { "SCORE", "WEIGHT", "BACKFAT" },
					"CONKEY = " + eventKey, null, null, null, null);
			if (c.moveToFirst()) {
				values.put("CONKEY", eventKey);
				values.put("SCORE", c.getDouble(0));
				values.put("WEIGHT", c.getDouble(1));
				values.put("BACKFAT", c.getDouble(2));
				mDb.insert(to, null, values);
				if (direction == 2)
					mDb.delete(from, "CONKEY = " + eventKey, null);
				break;
			}
		}
		case 16: {
			if (direction == 0) {
				from = "PROGENY";
				to = "SyncDb.PROGENY";
			} else {
				from = "SyncDb.PROGENY";
				to = "PROGENY";
			}
			c = mDb.query(from, new String[] { "PROGNUMBER", "GENETICSKEY", "LITTERID",
					"LITTERMARK", "INITLOCKEY", "FARROWKEY" }, "PROGKEY = " + eventKey,
					null, null, null, null);
			if (c.moveToFirst()) {
				values.put("PROGKEY", eventKey);
				values.put("PROGNUMBER", c.getInt(0));
				values.put("GENETICSKEY", c.getInt(1));
				if (c.getString(2) != null)
					values.put("LITTERID", c.getString(2));
				if (c.getString(3) != null)
					values.put("LITTERMARK", c.getString(3));
				if (c.getInt(4) > 0)
					values.put("INITLOCKEY", c.getInt(4));
				values.put("FARROWKEY", c.getLong(5));
				mDb.insert(to, null, values);
				if (direction == 2)
					mDb.delete(from, "PROGKEY = " + eventKey, null);
				break;
			}
		}
		case 18:
		case 20: {
			if (direction == 0) {
				from = "REMOVALS";
				to = "SyncDb.REMOVALS";
			} else if (eventType == 18) {
				from = "SyncDb.REMOVALS";
				to = "REMOVALS";
				removalKey = eventKey;
			} else {
				newStatus = 16;
				from = "SyncDb.REMOVALS";
				to = "REMOVALS";
			}
			c = mDb.query(from, new String[] { "REMTYPEKEY", "REMREASON1KEY",
					"REMREASON2KEY", "LOCKEY" }, "REMKEY = " + eventKey,
					null, null, null, null);
			if (c.moveToFirst()) {
				values.put("REMKEY", eventKey);
				values.put("REMTYPEKEY", c.getInt(0));
				values.put("REMREASON1KEY", c.getInt(1));
				values.put("REMREASON2KEY", c.getInt(2));
				if (c.getInt(3) > 0)
					values.put("LOCKEY", c.getInt(3));
				mDb.insert(to, null, values);
				if (direction == 2) {
					locKey = c.getInt(3);
					mDb.delete(from, "REMKEY = " + eventKey, null);
				}
			}
			// This break sits outside the row check, so removals end the switch whether or not a
			// row was found.
			break;
		}
		// Types with no case here, such as 17 and 19, copy nothing.
		default:
			break;
		}

		// The sow row itself (type 1) gets no status update. Every other type, including those
		// that copied nothing, sends the collected keys and status with a last argument of 2.
		if (direction == 2 && eventType > 1) {
			updateSowStatus(sowKey, newStatus, mateKey, farrowKey, weanKey, removalKey, option,
					locKey, batchKey, eventKey, timeStamp, 2);
		}
	}
}
