package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Writes breeding, litter and health events into local SQLite tables. Each insert uses currentkey
 * as the new row's primary key, and each update matches one row by its key. Keys at or below zero,
 * such as LOCKEY, BATCHKEY and CAT1, are stored as NULL.
 */
public class DbAdapter {

	/**
	 * Shared primary key for the next insert in any table. The caller must set it before each
	 * insert, because two inserts without a change in between reuse the same key.
	 */
	public static long currentkey;
	/**
	 * Must be open before any method runs. Instances keep no state of their own, so every instance
	 * writes through this one connection.
	 */
	public static SQLiteDatabase mDb;

	/**
	 * Returns the new row id, or -1 if SQLite rejects the row. group must not be null; an empty
	 * group is stored as NULL.
	 */
	public long insertMating(long boarKey, long MateTime, int AISCORE,
			double SCORE, double WEIGHT, double BACKFAT, int MATETYPEKEY,
			int STAFFIDKEY, int LOCKEY, int BATCHKEY, int catKey, long duedate,
			String boarid, String altid, String group, int servnum, int matenum) {
		ContentValues values = new ContentValues();
		values.put("BOARKEY", boarKey);
		values.put("MATEKEY", currentkey);
		values.put("SERVKEY", 0);
		values.put("SERVNUM", servnum);
		values.put("MATENUM", matenum);
		values.put("AFR", 1);
		// On insert, optional fields that are zero or not positive are left out, so those columns
		// take the table default.
		if (MateTime != 0)
			values.put("MATETIME", MateTime);
		if (AISCORE > 0)
			values.put("AISCORE", AISCORE);
		if (SCORE > 0)
			values.put("SCORE", SCORE);
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (BACKFAT > 0)
			values.put("BACKFAT", (double) BACKFAT);
		values.put("MATETYPEKEY", MATETYPEKEY);
		values.put("STAFFIDKEY", STAFFIDKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (catKey > 0)
			values.put("CAT1", catKey);
		else
			values.putNull("CAT1");
		if (duedate > 0) {
			values.put("DUEDATE", duedate);
		} else {
			values.putNull("DUEDATE");
		}
		if (!group.equals("")) {
			values.put("MATEGROUP", group);
		} else {
			values.putNull("MATEGROUP");
		}
		if (boarid != null && boarid.length() > 0) {
			values.put("BOARID", boarid);
		} else {
			values.putNull("BOARID");
		}
		if (altid != null && altid.length() > 0) {
			values.put("ALTID", altid);
		} else {
			values.putNull("ALTID");
		}

		// The row id comes back from the insert; MATEKEY itself is currentkey.
		return mDb.insert("mates", null, values);
	}

	/**
	 * Returns the number of rows changed, normally 1 and 0 if mateKey is not found.
	 */
	public long updateMating(long mateKey, long boarKey, long MateTime,
			int AISCORE, double SCORE, double WEIGHT, double BACKFAT,
			int MATETYPEKEY, int STAFFIDKEY, int LOCKEY, int BATCHKEY,
			int catKey, long duedate, String boarid, String altid,
			String group, int servnum, int matenum) {
		ContentValues values = new ContentValues();
		values.put("BOARKEY", boarKey);
		values.put("SERVKEY", 0);
		values.put("AFR", 1);
		// Unlike the insert, an empty mate time or AI score clears the stored value.
		if (MateTime != 0)
			values.put("MATETIME", MateTime);
		else
			values.putNull("MATETIME");
		if (AISCORE > 0)
			values.put("AISCORE", AISCORE);
		else
			values.putNull("AISCORE");
		// A SCORE, WEIGHT or BACKFAT of zero or less keeps the value already stored rather than
		// clearing it.
		if (SCORE > 0)
			values.put("SCORE", SCORE);
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (BACKFAT > 0)
			values.put("BACKFAT", (double) BACKFAT);
		values.put("MATETYPEKEY", MATETYPEKEY);
		values.put("STAFFIDKEY", STAFFIDKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (catKey > 0)
			values.put("CAT1", catKey);
		else
			values.putNull("CAT1");
		// Written as given, so a zero due date or empty group is stored as 0 or "" here, not NULL
		// as the insert would store it.
		values.put("DUEDATE", duedate);
		values.put("MATEGROUP", group);

		if (boarid != null && boarid.length() > 0) {
			values.put("BOARID", boarid);
		} else {
			values.putNull("BOARID");
		}
		if (altid != null && altid.length() > 0) {
			values.put("ALTID", altid);
		} else {
			values.putNull("ALTID");
		}

		// The key is a long, so the concatenated WHERE clause is always a plain number.
		return mDb.update("mates", values, "MATEKEY=" + mateKey, null);
	}

	public long insertPregCheck(int RESULTKEY, int STAFFIDKEY, int LOCKEY,
			int BATCHKEY) {
		ContentValues values = new ContentValues();
		values.put("PREGKEY", currentkey);
		values.put("RESULTKEY", RESULTKEY);
		values.put("STAFFIDKEY", STAFFIDKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		return mDb.insert("pregchk", null, values);
	}

	/**
	 * Changes only result, staff and location fields; the row keeps its PREGKEY.
	 */
	public long updatePregCheck(long pregKey, int RESULTKEY, int STAFFIDKEY,
			int LOCKEY, int BATCHKEY) {
		ContentValues values = new ContentValues();
		values.put("RESULTKEY", RESULTKEY);
		values.put("STAFFIDKEY", STAFFIDKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");

		return mDb.update("pregchk", values, "PREGKEY=" + pregKey, null);
	}

	/**
	 * Links the litter to the mating in SowListA.MateKey, which must be set before this call.
	 */
	public long insertFarrow(int BORNALIVE, int STILLBORN, int MUMMIFIED,
			int MALES, double SCORE, double WEIGHT, double BACKFAT,
			double LITTERWEIGHT, int LOCKEY, int BATCHKEY, int FARROWTYPEKEY,
			int assisted, int catKey, String litterID) {
		ContentValues values = new ContentValues();
		values.put("FARROWKEY", currentkey);
		values.put("MATEKEY", SowListA.MateKey);
		values.put("BORNALIVE", BORNALIVE);
		values.put("STILLBORN", STILLBORN);
		values.put("MUMMIFIED", MUMMIFIED);
		// -1 marks an unknown male count. The insert leaves the column out, while updateFarrow
		// stores NULL.
		if (MALES > -1)
			values.put("MALES", MALES);
		values.put("LITTERWEIGHT", LITTERWEIGHT);
		if (litterID != null && litterID.length() > 0)
			values.put("LITTERID", litterID);
		else
			values.putNull("LITTERID");
		if (SCORE > 0)
			values.put("SCORE", SCORE);
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (BACKFAT > 0)
			values.put("BACKFAT", (double) BACKFAT);
		values.put("ASSISTED", assisted);
		values.put("FARROWTYPEKEY", FARROWTYPEKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (catKey > 0)
			values.put("CAT1", catKey);
		else
			values.putNull("CAT1");
		return mDb.insert("farrs", null, values);
	}

	/**
	 * Reattaches the litter to the current SowListA.MateKey on every edit.
	 */
	public long updateFarrow(long FarrowKey, int BORNALIVE, int STILLBORN,
			int MUMMIFIED, int MALES, double SCORE, double WEIGHT,
			double BACKFAT, double LITTERWEIGHT, int LOCKEY, int BATCHKEY,
			int FARROWTYPEKEY, int assisted, int catKey, String litterID) {
		ContentValues values = new ContentValues();
		values.put("MATEKEY", SowListA.MateKey);
		values.put("BORNALIVE", BORNALIVE);
		values.put("STILLBORN", STILLBORN);
		values.put("MUMMIFIED", MUMMIFIED);
		if (MALES > -1)
			values.put("MALES", MALES);
		else
			values.putNull("MALES");
		values.put("LITTERWEIGHT", LITTERWEIGHT);
		if (litterID != null && litterID.length() > 0)
			values.put("LITTERID", litterID);
		else
			values.putNull("LITTERID");
		if (SCORE > 0)
			values.put("SCORE", SCORE);
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (BACKFAT > 0)
			values.put("BACKFAT", (double) BACKFAT);
		values.put("ASSISTED", assisted);
		values.put("FARROWTYPEKEY", FARROWTYPEKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (catKey > 0)
			values.put("CAT1", catKey);
		else
			values.putNull("CAT1");
		return mDb.update("farrs", values, "FARROWKEY=" + FarrowKey, null);
	}

	/**
	 * The farrowing link is set only here. updatePigDeath, updateFoster and updateLitWgt never
	 * change FARROWKEY.
	 */
	public long insertPigDeath(int PDNUMBER, int REASONKEY, long farrowKey) {
		ContentValues values = new ContentValues();
		values.put("PDKEY", currentkey);
		values.put("PDNUMBER", PDNUMBER);
		values.put("REASONKEY", REASONKEY);
		values.put("FARROWKEY", farrowKey);
		return mDb.insert("pigdeath", null, values);
	}

	public long updatePigDeath(long pdKey, int PDNUMBER, int REASONKEY) {
		ContentValues values = new ContentValues();
		values.put("PDNUMBER", PDNUMBER);
		values.put("REASONKEY", REASONKEY);
		return mDb.update("pigdeath", values, "PDKEY=" + pdKey, null);
	}

	/**
	 * Records deaths by litter ID instead of by farrowing, so FARROWKEY is fixed at 0.
	 */
	public long insertPigDeathLitID(int PDNUMBER, int GENDERKEY, int REASONKEY,
			int BATCHKEY, String litterID, int eventTypeKey) {
		ContentValues values = new ContentValues();
		values.put("PDKEY", currentkey);
		values.put("EVENTTYPEKEY", eventTypeKey);
		values.put("PDNUMBER", PDNUMBER);
		values.put("GENDERKEY", GENDERKEY);
		values.put("REASONKEY", REASONKEY);
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		// 0 marks this death as not tied to any farrs row.
		values.put("FARROWKEY", 0);
		if (litterID != null && litterID.length() > 0)
			values.put("LITTERID", litterID);
		else
			values.putNull("LITTERID");

		return mDb.insert("pigdeath", null, values);
	}

	public long updatePigDeathLitID(long pdKey, int PDNUMBER, int GENDERKEY,
			int REASONKEY, int BATCHKEY, String litterID, int eventTypeKey) {
		ContentValues values = new ContentValues();
		values.put("EVENTTYPEKEY", eventTypeKey);
		values.put("PDNUMBER", PDNUMBER);
		values.put("GENDERKEY", GENDERKEY);
		values.put("REASONKEY", REASONKEY);
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (litterID != null && litterID.length() > 0)
			values.put("LITTERID", litterID);
		else
			values.putNull("LITTERID");

		return mDb.update("pigdeath", values, "PDKEY=" + pdKey, null);
	}

	public long insertFoster(int FOSTNUMBER, int REASONKEY, long farrowKey) {
		ContentValues values = new ContentValues();
		values.put("FOSTKEY", currentkey);
		values.put("FOSTNUMBER", FOSTNUMBER);
		values.put("REASONKEY", REASONKEY);
		values.put("FARROWKEY", farrowKey);
		return mDb.insert("fosters", null, values);
	}

	public long updateFoster(long fostKey, int FOSTNUMBER, int REASONKEY) {
		ContentValues values = new ContentValues();
		values.put("FOSTNUMBER", FOSTNUMBER);
		values.put("REASONKEY", REASONKEY);
		return mDb.update("fosters", values, "FOSTKEY=" + fostKey, null);
	}

	public long insertLitWgt(int PIGNUMBER, double TOTALWGT, long farrowKey) {
		ContentValues values = new ContentValues();
		values.put("LWTKEY", currentkey);
		values.put("PIGNUMBER", PIGNUMBER);
		values.put("TOTALWGT", TOTALWGT);
		values.put("FARROWKEY", farrowKey);
		return mDb.insert("litwghts", null, values);
	}

	public long updateLitWgt(long litWgtKEY, int PIGNUMBER, double TOTALWGT) {
		ContentValues values = new ContentValues();
		values.put("PIGNUMBER", PIGNUMBER);
		values.put("TOTALWGT", TOTALWGT);
		return mDb.update("litwghts", values, "LWTKEY=" + litWgtKEY, null);
	}

	public long insertPartWean(int WEANED, int AVERAGEAGE, double WEANWEIGHT,
			int LOCKEY, long farrowKey) {
		ContentValues values = new ContentValues();
		values.put("WEANKEY", currentkey);
		values.put("FARROWKEY", farrowKey);
		// Part weans always get 361. insertWean only writes 360 or 357, so the type column tells
		// the two kinds of rows in weans apart.
		values.put("WEANTYPEKEY", 361);
		values.put("WEANED", WEANED);
		values.put("AVERAGEAGE", AVERAGEAGE);
		values.put("WEANWEIGHT", WEANWEIGHT);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		return mDb.insert("weans", null, values);
	}

	public long updatePartWean(long partKEY, int WEANED, int AVERAGEAGE,
			double WEANWEIGHT, int LOCKEY) {
		ContentValues values = new ContentValues();
		values.put("WEANED", WEANED);
		values.put("AVERAGEAGE", AVERAGEAGE);
		values.put("WEANWEIGHT", WEANWEIGHT);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		return mDb.update("weans", values, "WEANKEY=" + partKEY, null);
	}

	/**
	 * weanType 6 stores WEANTYPEKEY 360; every other value stores 357.
	 */
	public long insertWean(int WEANED, int AVERAGEAGE, double SCORE,
			double WEIGHT, double BACKFAT, double WEANWEIGHT, int LOCKEY,
			int BATCHKEY, int catKey, long farrowKey, int weanType) {
		ContentValues values = new ContentValues();
		values.put("WEANKEY", currentkey);
		values.put("FARROWKEY", farrowKey);
		if (weanType == 6) {
			values.put("WEANTYPEKEY", 360);
		} else {
			values.put("WEANTYPEKEY", 357);
		}
		values.put("WEANED", WEANED);
		values.put("AVERAGEAGE", AVERAGEAGE);
		values.put("WEANWEIGHT", WEANWEIGHT);
		if (SCORE > 0)
			values.put("SCORE", SCORE);
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (BACKFAT > 0)
			values.put("BACKFAT", (double) BACKFAT);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (catKey > 0)
			values.put("CAT1", catKey);
		else
			values.putNull("CAT1");
		return mDb.insert("weans", null, values);
	}

	public long updateWean(long weanKEY, int WEANED, int AVERAGEAGE,
			double SCORE, double WEIGHT, double BACKFAT, double WEANWEIGHT,
			int LOCKEY, int BATCHKEY, int catKey) {
		ContentValues values = new ContentValues();
		values.put("WEANED", WEANED);
		values.put("AVERAGEAGE", AVERAGEAGE);
		values.put("WEANWEIGHT", WEANWEIGHT);
		if (SCORE > 0)
			values.put("SCORE", SCORE);
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (BACKFAT > 0)
			values.put("BACKFAT", (double) BACKFAT);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (catKey > 0)
			values.put("CAT1", catKey);
		else
			values.putNull("CAT1");
		return mDb.update("weans", values, "WEANKEY=" + weanKEY, null);
	}

	/**
	 * Nurse records share the farrs table with farrowings. They are marked by MATEKEY 0 and
	 * FARROWTYPEKEY 44 and have no weight or assistance.
	 */
	public long insertNurse(int BORNALIVE, int AVERAGEAGE, int LOCKEY,
			int BATCHKEY) {
		ContentValues values = new ContentValues();
		values.put("FARROWKEY", currentkey);
		values.put("MATEKEY", 0);
		values.put("BORNALIVE", BORNALIVE);
		values.put("AVERAGEAGE", AVERAGEAGE);
		values.put("LITTERWEIGHT", 0);
		values.put("ASSISTED", 0);
		values.put("FARROWTYPEKEY", 44);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");

		return mDb.insert("farrs", null, values);
	}

	/**
	 * Rewrites the nurse constants on every edit, so an edited row stays a nurse record.
	 */
	public long updateNurse(long farrowKey, int BORNALIVE, int AVERAGEAGE,
			int LOCKEY, int BATCHKEY) {
		ContentValues values = new ContentValues();
		values.put("MATEKEY", 0);
		values.put("BORNALIVE", BORNALIVE);
		values.put("AVERAGEAGE", AVERAGEAGE);
		values.put("LITTERWEIGHT", 0);
		values.put("ASSISTED", 0);
		values.put("FARROWTYPEKEY", 44);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");

		return mDb.update("farrs", values, "FARROWKEY=" + farrowKey, null);
	}

	public long insertDisease(int DISCODEKEY, int LOCKEY, int BATCHKEY,
			int FOLLOWUP) {
		ContentValues values = new ContentValues();
		values.put("DISKEY", currentkey);
		values.put("DISCODEKEY", DISCODEKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		values.put("FOLLOWUP", FOLLOWUP);
		return mDb.insert("diseases", null, values);
	}

	public long updateDisease(long diseaseKEY, int DISCODEKEY, int LOCKEY,
			int BATCHKEY, int FOLLOWUP) {
		ContentValues values = new ContentValues();
		values.put("DISCODEKEY", DISCODEKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		values.put("FOLLOWUP", FOLLOWUP);
		return mDb.update("diseases", values, "DISKEY=" + diseaseKEY, null);
	}

	/**
	 * An absent weight, dose, dosage or due date (zero or less) is left out of the insert.
	 */
	public long insertTreatment(int TREATCODEKEY, int STAFFKEY, int DISCODEKEY,
			int LOCKEY, int BATCHKEY, double WEIGHT, double DOSE, double DOSAGE,
			long duedate) {
		ContentValues values = new ContentValues();
		values.put("TREATKEY", currentkey);

		values.put("TREATCODEKEY", TREATCODEKEY);
		values.put("STAFFKEY", STAFFKEY);
		values.put("DISCODEKEY", DISCODEKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (DOSE > 0)
			values.put("DOSE", DOSE);
		if (DOSAGE > 0)
			values.put("DOSAGE", DOSAGE);
		if (duedate > 0)
			values.put("DUEDATE", duedate);
		return mDb.insert("treatmnt", null, values);
	}

	public long updateTreatment(long treatmentKEY, int TREATCODEKEY,
			int STAFFKEY, int DISCODEKEY, int LOCKEY, int BATCHKEY,
			double WEIGHT, double DOSE, double DOSAGE, long duedate) {
		ContentValues values = new ContentValues();

		values.put("TREATCODEKEY", TREATCODEKEY);
		values.put("STAFFKEY", STAFFKEY);
		values.put("DISCODEKEY", DISCODEKEY);
		if (LOCKEY > 0)
			values.put("LOCKEY", LOCKEY);
		else
			values.putNull("LOCKEY");
		if (BATCHKEY > 0)
			values.put("BATCHKEY", BATCHKEY);
		else
			values.putNull("BATCHKEY");
		if (WEIGHT > 0)
			values.put("WEIGHT", WEIGHT);
		if (DOSE > 0)
			values.put("DOSE", DOSE);
		if (DOSAGE > 0)
			values.put("DOSAGE", DOSAGE);
		// On update, an absent due date clears the stored one instead of keeping it.
		if (duedate > 0)
			values.put("DUEDATE", duedate);
		else
			values.putNull("DUEDATE");
		return mDb
				.update("treatmnt", values, "TREATKEY=" + treatmentKEY, null);
	}

	/**
	 * Short treatment entry: treatkey is stored as TREATCODEKEY, while the row's own TREATKEY is
	 * still currentkey.
	 */
	public long insertBTreatment(int treatkey, int staffIdKey, long followup) {
		ContentValues values = new ContentValues();
		values.put("TREATKEY", currentkey);

		values.put("TREATCODEKEY", treatkey);
		values.put("STAFFKEY", staffIdKey);
		// The follow-up time goes into DUEDATE and is left out when it is zero or less.
		if (followup > 0)
			values.put("DUEDATE", followup);
		return mDb.insert("treatmnt", null, values);
	}
}
