package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Query and write helpers over one SQLite handle. mDb, the key counters, bid and sid are static,
 * so every instance shares them, and mDb must be opened before any method runs. c and cx hold only
 * the cursor from the most recent call that assigns them.
 */
public class DbAdapter {
	public static long bid;
	public static long sid;
	
	public static SQLiteDatabase mDb;
	private Cursor c;
	private Cursor cx;
			
	//Get config value from db
	public Cursor getConfigString(String cVal, String table){
		return mDb.query(table, new String[] { "configstring" }, "configname =?", 
				new String[] { cVal }, null, null, null);   
	} 
	
	//Get config value from db
	public Cursor getConfigValue(String cVal, String table){
		return mDb.query(table, new String[] { "configvalue" }, "configname =?", 
				new String[] { cVal }, null, null, null);   
	} 
	
	//Get last keys used for insert
	public static long currentkey;
	public static long eventkey;
	/**
	 * Reads LASTVALUE with getInt, so a value beyond the int range is truncated before it is
	 * stored in the long. When no row matches keyName, eventkey keeps its previous value.
	 */
	public void getLastValue(String keyName){
		c = mDb.query("UNIQUES", new String[] { "LASTVALUE" }, "KEYNAME =?", 
				new String[] { keyName }, null, null, null);
		if (c.moveToFirst()){
			eventkey = c.getInt(c.getColumnIndex("LASTVALUE"));
		} 
	}
	/**
	 * Only updates an existing UNIQUES row. An unknown keyName changes nothing and creates no row.
	 */
	public static void updateLastValue(String keyName, long lastKey){
		ContentValues args = new ContentValues();
		args.put("LASTVALUE",lastKey);
		mDb.update("UNIQUES", args, "KEYNAME=?",new String[]{keyName});
	}
	/**
	 * An aggregate with no GROUP BY always returns exactly one row, so moveToFirst succeeds even
	 * on an empty table. In that case MAX(_id) is NULL and is read with getLong.
	 */
	public void getLastSid(){
		c = mDb.query("SOWLIST3", new String[] { "MAX(_id)" }, null, 
					null, null, null, null);
		if (c.moveToFirst()) { 
			sid = c.getLong(0);
		}
	}
	public void getLastBid(){
		c = mDb.query("BOARLIST1", new String[] { "MAX(_id)" }, null, 
					null, null, null, null);
		if (c.moveToFirst()) {
			bid = c.getLong(0);
		}
	}
	
 	
	//Read a config string from ECONFIG by name
	public String getStringValue(String cVal){
		cx = mDb.query("ECONFIG", new String[] { "CONFIGSTRING" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
    	if (cx.moveToFirst()) { 			
    		return cx.getString(cx.getColumnIndex("CONFIGSTRING"));
		}
    	else
    		return null;
	}
	
	public String getStringValueStr(String cVal){
		cx = mDb.query("ECONFIG", new String[] { "CONFIGVALUE" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
    	if (cx.moveToFirst()) { 			
    		return cx.getString(cx.getColumnIndex("CONFIGVALUE"));
		}
    	else
    		return null;
	}
	
	/**
	 * A missing CONFIGNAME returns 0, which cannot be told apart from a stored 0. The same holds
	 * for the double and GCONFIG variants below.
	 */
	public int getIntValue(String cVal){
		cx = mDb.query("ECONFIG", new String[] { "CONFIGVALUE" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
		if (cx.moveToFirst()) { 			
			return cx.getInt(cx.getColumnIndex("CONFIGVALUE"));
		}
		else
			return 0;
	}
	
	public double getDoubleValue(String cVal){
		cx = mDb.query("ECONFIG", new String[] { "CONFIGVALUE" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
		if (cx.moveToFirst()) { 			
			return cx.getDouble(cx.getColumnIndex("CONFIGVALUE"));
		}
		else
			return 0;
	}
	
	public int getGIntValue(String cVal){
		cx = mDb.query("GCONFIG", new String[] { "CONFIGVALUE" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
		if (cx.moveToFirst()) { 			
			return cx.getInt(cx.getColumnIndex("CONFIGVALUE"));
		}
		else
			return 0;
	}
	
	public double getGDoubleValue(String cVal){
		cx = mDb.query("GCONFIG", new String[] { "CONFIGVALUE" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
		if (cx.moveToFirst()) { 			
			return cx.getDouble(cx.getColumnIndex("CONFIGVALUE"));
		}
		else
			return 0;
	}
	
	/**
	 * Only updates an existing ECONFIG row. A name that is not present is not added.
	 */
	public void updateAnimalCount(String cVal, int animCount){
		ContentValues args = new ContentValues();
		args.put("CONFIGVALUE",animCount);
		mDb.update("ECONFIG", args, "CONFIGNAME=?",new String[]{cVal});
	}
	
	public Cursor fetchSowCard(String sowKey){
    	return mDb.query("sowcard",new String[] {"parity","bornalive","stillborn","mumms", 
				"litwt","litid","matekey","eventkey","eventtype","eventdate","averageage"}, 
				"sowkey = ?", new String[] { sowKey }, null, null, null);
	}
	
	public Cursor getService(String mateKey){
    	return mDb.query("mate",new String[] {"edate","SERVNUM","boarid"}, 
				"MATEKEY = ?", new String[] { mateKey }, null, null, null);
	}
	
	/**
	 * SUM returns one row even when no rows match. Its value is then NULL, not 0, so callers must
	 * check isNull.
	 */
	public Cursor getDied(String fkey){
		String where = "FARROWKEY = ?";
    	return mDb.query("PIGDEATH",new String[] {"SUM(PDNUMBER)"}, where, new String[] { fkey }, null, null, null);
	}
	
	public Cursor getFostered(String fkey){
		String where = "FARROWKEY = ?";
    	return mDb.query("FOSTERS",new String[] {"SUM(FOSTNUMBER)"}, where, new String[] { fkey }, null, null, null);
	}
	
	public Cursor getWeanDate(String fkey){
		// Rows with WEANTYPEKEY 361 are excluded. Rows where WEANTYPEKEY is NULL are excluded too,
		// because NULL != 361 is not true in SQL.
		String where = "FARROWKEY = ? AND WEANTYPEKEY != 361";
    	return mDb.query("WEAN",new String[] {"edate"}, where, new String[] { fkey }, null, null, null);
	}
	
	public Cursor getWeaned(String fkey){
		String where = "FARROWKEY = ?";
    	return mDb.query("WEANS",new String[] {"SUM(WEANED)","SUM(WEANWEIGHT)"}, where, new String[] { fkey }, null, null, null);
	}
	
	/**
	 * type must parse as an integer, or NumberFormatException is thrown. Any number without a case
	 * returns null. Only case 1 turns a SQLiteException into null; the other cases let it
	 * propagate.
	 */
	public Cursor fetchDetails(String key, String type){
		switch(Integer.parseInt(type)) { 
		case 1:{
			try{
		    	// This cursor is also kept in c, which the next key lookup overwrites.
		    	return c = mDb.query("entry",new String[] {"altid","breed","status", "sire",
		    			"dam","iparity","adate","edate","bdate","origin","source","location",
		    			"batch","note1","note2","geneticid","electronicid","genline","halgene",
						"adg","testwt","fat","teats","comment","COMKEY", 
		    			"buyprice", "remprice", "sirekey", "damkey", "breedkey", "originkey",
		    			"sourcekey", "lockey", "batchkey", "genlinekey", "halkey", "g1key", "g2key"},
		    			"sowkey = ?", new String[] { key }, null, null, null);	
			} catch (SQLiteException e) {
				return null;
            }
		} 
		case 2:
			return mDb.query("locs",new String[] {"edate","LOCKEY","location","comment",
	    			"COMKEY"},
	    			"CHNGLOCKEY = ?", new String[] { key }, null, null, null);			
		case 3:
			return mDb.query("mate",new String[] {"edate","BOARKEY","boarid","altid",
					"MATETYPEKEY","matetype","STAFFIDKEY","staff","DUEDATE","matetime",
					"MATEGROUP","AISCORE","LOCKEY","location","BATCHKEY","batch","SCORE",
					"WEIGHT","BACKFAT","CAT1","sownote","comment", "COMKEY"},
					"MATEKEY = ?", new String[] { key }, null, null, null);	 
		case 4:
			return mDb.query("preg",new String[] {"edate","RESULTKEY","result","STAFFIDKEY",
					"staff","LOCKEY","location","BATCHKEY","batch","comment", "COMKEY"},
					"PREGKEY = ?", new String[] { key }, null, null, null);	
		case 5:
			return mDb.query("abort",new String[] {"edate","comment", "COMKEY"},
					"EVENTKEY = ?", new String[] { key }, null, null, null);
		case 6:
			return mDb.query("farrow",new String[] {"edate","BORNALIVE","STILLBORN",
					"MUMMIFIED","LITTERID","LITTERWEIGHT","FARROWTYPEKEY","ftype",
					"LOCKEY", "location", "BATCHKEY","batch","MALES", "ASSISTED", "assist", "SCORE",
					"WEIGHT","BACKFAT","CAT1","sownote","MATEKEY", "comment", "COMKEY"},
					"FARROWKEY = ?", new String[] { key }, null, null, null);	
		case 7:
			return mDb.query("death",new String[] {"edate","PDNUMBER","REASONKEY","reason",
					"comment","COMKEY"},
					"PDKEY = ?", new String[] { key }, null, null, null);	
		case 8:
			return mDb.query("foster",new String[] {"edate","FOSTNUMBER","REASONKEY",
					"reason","comment","COMKEY"},
					"FOSTKEY = ?", new String[] { key }, null, null, null);	
		case 9:
			return mDb.query("litwt",new String[] {"edate","PIGNUMBER","TOTALWGT","comment",
					"COMKEY"},
					"LWTKEY = ?", new String[] { key }, null, null, null);	
		// Types 10 and 11 read the same wean row by WEANKEY. 11 adds batch and condition columns.
		case 10:
			return mDb.query("wean",new String[] {"edate","WEANED","WEANWEIGHT","LOCKEY",
					"location","AVERAGEAGE","comment","COMKEY"},
					"WEANKEY = ?", new String[] { key }, null, null, null);	
		case 11:
			return mDb.query("wean",new String[] {"edate","WEANED","WEANWEIGHT","LOCKEY",
					"location","BATCHKEY","batch", "AVERAGEAGE","SCORE","WEIGHT","BACKFAT",
					"CAT1","sownote", "comment", "COMKEY"},
					"WEANKEY = ?", new String[] { key }, null, null, null);	
		// Reads the farrow table like type 6, but with a shorter column set that includes
		// AVERAGEAGE.
		case 12:
			return mDb.query("farrow",new String[] {"edate","BORNALIVE","AVERAGEAGE",
					"LOCKEY","location","BATCHKEY","batch", "comment", "COMKEY"},
					"FARROWKEY = ?", new String[] { key }, null, null, null);	
		case 13:
			return mDb.query("disease",new String[] {"edate","DISCODEKEY","distype","LOCKEY","location","BATCHKEY","batch","FOLLOWUP","comment","COMKEY"},
					"DISKEY = ?", new String[] { key }, null, null, null);	 
		case 14:
			return mDb.query("treats",new String[] {"edate","TREATCODEKEY","treatment",
					"STAFFKEY","staff","DISCODEKEY","reason","LOCKEY","location",
					"BATCHKEY","batch","WEIGHT","DOSE","DOSAGE","DUEDATE","comment", "COMKEY"},
					"TREATKEY = ?", new String[] { key }, null, null, null);	
		case 15:
			return mDb.query("cond",new String[] {"edate","SCORE","WEIGHT","BACKFAT","comment",
					"COMKEY"},
					"CONKEY = ?", new String[] { key }, null, null, null);	
		case 16:
			return mDb.query("prog",new String[] {"edate","PROGNUMBER","GENETICSKEY",
				"breed","LITTERID","LITTERMARK","INITLOCKEY","location", 
				"comment","COMKEY"},
				"PROGKEY = ?", new String[] { key }, null, null, null);	 
		// Types 18 and 20 read the same rem row. Only 20 includes the removal type.
		case 18:
			return mDb.query("rem",new String[] {"edate","REMREASON1KEY","reason1",
					"REMREASON2KEY","reason2", "LOCKEY","location","comment","COMKEY"},
					"REMKEY = ?", new String[] { key }, null, null, null);	 
		case 20:
			return mDb.query("rem",new String[] {"edate","REMTYPEKEY","remtype",
					"REMREASON1KEY","reason1","REMREASON2KEY","reason2", "LOCKEY",
					"location","comment","COMKEY"},
					"REMKEY = ?", new String[] { key }, null, null, null);	 
		} 
		return null;	
    } 
	
	/**
	 * Boar version of fetchDetails. It accepts only types 1, 2, 13, 14, 15, 18 and 20, and returns
	 * null for anything else.
	 */
	public Cursor fetchBDetails(String key, String type){
		switch(Integer.parseInt(type)) { 
		case 1: {
			try{
		    	return c = mDb.query("bentry",new String[] {"altid","breed","status", 
		    			"sire","dam","boartype","adate","edate","bdate","origin",
		    			"source","location","batch","note1","note2","geneticid",
						"electronicid","genline","halgene","adg","testwt","fat",
						"teats","comment","COMKEY", "boartypekey","buyprice",
						"remprice", "sirekey", "damkey", "breedkey", "originkey",
						"sourcekey", "lockey", "batchkey", "genlinekey", "halkey",
						"g1key", "g2key"},
						"boarkey = ?", new String[] { key }, null, null, null);	
			} catch (SQLiteException e) {
				return null;
            }
		} 
		case 2:
			return mDb.query("blocs",new String[] {"edate","LOCKEY","location","comment",
	    			"COMKEY"},
	    			"CHNGLOCKEY = ?", new String[] { key }, null, null, null);			
		case 13:
			return mDb.query("bdisease",new String[] {"edate","DISCODEKEY","distype",
					"comment","COMKEY"},
					"DISKEY = ?", new String[] { key }, null, null, null);	 
		case 14:
			return mDb.query("btreats",new String[] {"edate","TREATCODEKEY","treatment",
					"STAFFKEY","staff","DUEDATE","comment","COMKEY"},
					"TREATKEY = ?", new String[] { key }, null, null, null);	
		case 15:
			return mDb.query("bcond",new String[] {"edate","SCORE","WEIGHT","BACKFAT",
					"comment","COMKEY"},
					"CONKEY = ?", new String[] { key }, null, null, null);	
		case 18:
			return mDb.query("brem",new String[] {"edate","REMREASON1KEY","reason1",
					"REMREASON2KEY","reason2", "LOCKEY","location","comment","COMKEY"},
					"REMKEY = ?", new String[] { key }, null, null, null);	 
		case 20:
			return mDb.query("brem",new String[] {"edate","REMTYPEKEY","remtype",
					"REMREASON1KEY","reason1","REMREASON2KEY","reason2", "LOCKEY",
					"location","comment","COMKEY"},
					"REMKEY = ?", new String[] { key }, null, null, null);	 
		} 
		return null;	
    }
	
	/**
	 * Ordering by eventkey after eventdate keeps events on the same day in a stable order.
	 */
	public Cursor fetchGrowEvents(){
		return mDb
				.query("growevents",
						new String[] { "eventdate", "etype", "edetails",
								"eventkey", "eventtype" }, null, null, null,
						null, "eventdate ASC,eventkey ASC");
	}
	
	/**
	 * Types 1 and 2 share the feed table. Types 4, 5, 6 and 11 share move. Any other number
	 * returns null.
	 */
	public Cursor fetchGrowDetails(String key, String type){
		switch(Integer.parseInt(type)) { 
		case 1:
		case 2:
			return mDb.query("feed",new String[] {"edate","stage","loc","diet",
					"amount","unitprice","mjde","lys","note","eventtype","stagekey",
					"lockey","feedkey","mealequiv","unitkey"},
					"fkey = ?", new String[] { key }, null, null, null);
		case 3:
			return mDb.query("stock",new String[] {"edate","tostage","toloc","nopigs",
					"pigtype","note","tokey","tolockey","pigtypekey"},
					"mkey = ?", new String[] { key }, null, null, null);			
		case 4:
		case 5:
		case 6:
		case 11:
			return mDb.query("move",new String[] {"edate","fromstage","fromloc","tostage",
					"toloc","nopigs", "avgwgt","avgval","weanage","pigtype","note",
	    			"eventtype","fromkey","fromlockey","tokey","tolockey","pigtypekey",
	    			"link","estage"},
	    			"mkey = ?", new String[] { key }, null, null, null);			
		case 7:
			return mDb.query("sale",new String[] {"edate","stage","loc","nopigs",
					"buyer","saletype","note","totcwt","totlwt","dressing","avgfat",
					"avglean","totval","paid","stagekey","lockey","buyerkey","saletypekey"},
					"skey = ?", new String[] { key }, null, null, null);
		case 8:
			return mDb.query("gdeath",new String[] {"edate","stage","loc","nopigs",
					"totlwt","deathage","reason","destr","note","stagekey","lockey",
					"reasonkey","destroyed"},
					"dkey = ?", new String[] { key }, null, null, null);	
		case 9:
			return mDb.query("gtreats",new String[] {"edate","stage","loc","treatment",
					"reason","nopigs","totlwt","dose","dosage","unitcost","totalcost",
					"DUEDATE","note","stagekey","lockey","treatkey","reasonkey"},
					"mkey = ?", new String[] { key }, null, null, null);	 
		case 10:
			return mDb.query("gcosts",new String[] {"edate","stage","loc","cost",
					"amount","unitcost","totalcost","note","stagekey","lockey",
					"costkey"},
					"ckey = ?", new String[] { key }, null, null, null);	 
		}
		return null;
	
	}
	
	// Grow Event insert
		public long insertGHistory(int eventtype, long edate, int lkey, int flkey, String event){
			
			ContentValues initialValues = new ContentValues();
			initialValues.put("EVENTKEY", currentkey);
			initialValues.put("EVENTTYPE", eventtype);	
			initialValues.put("EVENTDATE", edate);	
			// A key of zero or less is stored as NULL rather than as the number.
			if (lkey > 0){
				initialValues.put("LKEY", lkey);	
			}else{
				initialValues.putNull("LKEY");
			}
			if (flkey > 0){
				initialValues.put("FLKEY", flkey);	
			}else{
				initialValues.putNull("FLKEY");
			}
			initialValues.put("EVENTDETAILS", event);	
						
			//Update LastValue
			eventkey = eventkey + 1;
			DbAdapter.updateLastValue("EVENTKEY",eventkey);
			
			long dbKey = mDb.insert("ghistory", null, initialValues);	
			
			return dbKey;
		}
		
		public long updateGHistory(long ekey, long edate, int lkey, int flkey, String event){
			
			ContentValues initialValues = new ContentValues();
			initialValues.put("EVENTDATE", edate);	
			if (lkey > 0){
				initialValues.put("LKEY", lkey);	
			}else{
				initialValues.putNull("LKEY");
			}
			if (flkey > 0){
				initialValues.put("FLKEY", flkey);	
			}else{
				initialValues.putNull("FLKEY");
			}
			
			initialValues.put("EVENTDETAILS", event);	
						
			// Returns the count of rows changed, not a row id. 0 means no ghistory row has this
			// EVENTKEY.
			long dbKey = mDb.update("ghistory", initialValues, "EVENTKEY=" + ekey,
					null);
			return dbKey;
		}
		

		public void deleteGEvent(long dbKey, String etype) {

			// The history row is removed before the detail row, using the same key value. A type
			// not listed below removes only the history row. A non-numeric etype throws
			// NumberFormatException after the history row is already gone.
			mDb.delete("GHISTORY", "EVENTKEY =" + dbKey, null);

			switch (Integer.parseInt(etype)) {
			case 1:
			case 2:
				mDb.delete("FEEDIN", "FKEY =" + dbKey, null);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 11:
				mDb.delete("MOVES", "MKEY =" + dbKey, null);
				break;
			case 7:
				mDb.delete("SALES", "SKEY =" + dbKey, null);
				break;
			case 8:
				mDb.delete("DEATHS", "DKEY =" + dbKey, null);
				break;
			case 9:
				mDb.delete("MEDICATIONS", "MKEY =" + dbKey, null);
				break;
			case 10:
				mDb.delete("COSTS", "CKEY =" + dbKey, null);
				break;
			}
		}

		
		// Delete Grow Event from database and dependancies
		public void deleteGEventSync(long key, int eType) {

			// A schema-qualified name needs a database attached to mDb as SyncDb. Without it, each
			// delete raises SQLiteException.
			mDb.delete("SyncDb.GHISTORY", "EVENTKEY =" + key, null);

			switch (eType) {
			case 1:
			case 2:
				mDb.delete("SyncDb.FEEDIN", "FKEY =" + key, null);
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 11:
				mDb.delete("SyncDb.MOVES", "MKEY =" + key, null);
				break;
			case 7:
				mDb.delete("SyncDb.SALES", "SKEY =" + key, null);
				break;
			case 8:
				mDb.delete("SyncDb.DEATHS", "DKEY =" + key, null);
				break;
			case 9:
				mDb.delete("SyncDb.MEDICATIONS", "MKEY =" + key, null);
				break;
			case 10:
				mDb.delete("SyncDb.COSTS", "CKEY =" + key, null);
				break;
			}
		}
		
		/**
		 * Reads from l_diets, while updateDiet writes to diets.
		 */
		public Cursor getDiet(String key){
	    	String where = "FEEDKEY = ?";
	    	return mDb.query("l_diets",new String[] {"FEEDKEY","TITLE","STAGEKEY",
					"UNITPRICE","MEALEQUIV","MJDE","LYS", "UNITKEY"},
	    			where, new String[] { key }, null, null, null);
		}
		
		/**
		 * key is concatenated into the where clause. Being an int, it can only contribute digits
		 * and a sign.
		 */
		public void updateDiet(int key, double cost, double mjde, double lys){
			ContentValues args = new ContentValues();
			args.put("UNITPRICE",cost);
			args.put("MJDE",mjde);
			args.put("LYS",lys);
			mDb.update("diets", args, "FEEDKEY=" + key, null);
		}
		
		public Cursor getLocStage(String key){
	    	String where = "LOCKEY = ?";
	    	return mDb.query("l_glocs",new String[] {"STAGEKEY"},
	    			where, new String[] { key }, null, null, null);
		}
		
		public Cursor getTrans(String type){
	    	String where = "EVENTTYPE = ?";
	    	return mDb.query("gtrans",new String[] {"FROMKEY","TOKEY","AVGWGT","AVGAGE","AVGVAL"},
	    			where, new String[] { type }, null, null, null);
		}
		
		public Cursor getTransFrom(String type, String from){
	    	String where = "EVENTTYPE = ? AND FROMKEY = ?";
	    	return mDb.query("gtrans",new String[] {"FROMKEY","TOKEY","AVGWGT","AVGAGE","AVGVAL"},
	    			where, new String[] { type, from }, null, null, null);
		}
		
		// Grow Feed Event insert
			public long insertFeed(long edate, int etp, int stage, int loc, int diet, double amount, double unitcost,
					double mjde, double lys, String note, int unitType, double mealEquiv){
				ContentValues initialValues = new ContentValues();
				initialValues.put("FKEY", currentkey);
				initialValues.put("EVENTDATE", edate);	
				initialValues.put("EVENTTYPE", etp);
				initialValues.put("STAGEKEY", stage);
				initialValues.put("LOCKEY", loc);
				initialValues.put("FEEDKEY", diet);
				initialValues.put("AMOUNT", amount);
				initialValues.put("UNITPRICE", unitcost);
				initialValues.put("MJDE", mjde);
				initialValues.put("LYS", lys);
				// note must not be null, or equals throws. An empty note leaves NOTE out of the
				// row, so it gets the column default.
				if (!note.equals("")){
					initialValues.put("NOTE", note);
				}
				initialValues.put("UNITKEY", unitType);
				initialValues.put("MEALEQUIV", mealEquiv);
				
				long dbKey = mDb.insert("feedin", null, initialValues);
				
				return dbKey;
			}
}
