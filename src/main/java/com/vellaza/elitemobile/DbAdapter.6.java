package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * Every method works on the shared static mDb, which must be open before any call. The static
 * fields carry state between screens and calls, so all instances see the same values.
 */
public class DbAdapter {
    public static SQLiteDatabase mDb;
    public static int S_List_Type;
    /**
     * Supplies the primary key for the insert methods below. It must be set to the new event's key
     * before insertCondition, insertTBC or insertRemoval runs.
     */
    public static long currentkey;
    /**
     * deleteEvent zeroes these two before the per-type lookups and reads them afterwards. A
     * positive value triggers restoring the sow's LOCKEY or BATCHKEY.
     */
    public static long delLocKey;
    public static long delBatchKey;
    private Cursor c;

    /**
     * A duedate of zero or less stores NULL rather than leaving the old date. Returns the number
     * of rows changed.
     */
    public long updateBTreatment(long key, int status, int s, long duedate)
    {
    	ContentValues vals = new ContentValues();
		vals.put("TREATCODEKEY",status);
		vals.put("STAFFKEY", s);
		if (duedate > 0)
			vals.put("DUEDATE", duedate);
		else
			vals.putNull("DUEDATE");
	    
	    return mDb.update("treatmnt", vals, "TREATKEY=" + key, null);
    }
    
    /**
     * Measurements of zero or less are left out, so those columns get their defaults. Returns the
     * new row id, or -1 if the insert fails.
     */
    public long insertCondition(double score, double weight, double backfat)
    {
    	ContentValues vals = new ContentValues();
		vals.put("CONKEY",currentkey);
		if (score > 0) vals.put("SCORE",score);
		if (weight > 0) vals.put("WEIGHT", weight);
		if (backfat > 0) vals.put("BACKFAT", backfat);
		
    	return mDb.insert("conditio", null, vals);
    }
    
    /**
     * Zero or negative values leave the stored column unchanged, so a measurement cannot be
     * cleared here. If all three are zero or less, vals is empty and SQLiteDatabase.update throws
     * IllegalArgumentException.
     */
    public long updateCondition(long key, double score, double weight, double backfat)
    {
    	ContentValues vals = new ContentValues();
		if (score > 0) vals.put("SCORE",score);
		if (weight > 0) vals.put("WEIGHT", weight);
		if (backfat > 0) vals.put("BACKFAT", backfat);
		
	    return mDb.update("conditio", vals, "CONKEY=" + key, null);
    }
    
    /**
     * Same as insertRemoval, but with REMTYPEKEY fixed at 226. A status of zero or less stores a
     * NULL LOCKEY.
     */
    public long insertTBC(int reason1, int reason2, int status)
    {
    	ContentValues vals = new ContentValues();
		
		vals.put("REMKEY", currentkey);
		vals.put("REMTYPEKEY", 226);
		vals.put("REMREASON1KEY", reason1);
		vals.put("REMREASON2KEY", reason2);
		if (status> 0)
			vals.put("LOCKEY", status);
		else
			vals.putNull("LOCKEY");
        
        return mDb.insert("removals", null, vals);
    }
    
    public long updateTBC(long key, int reason1, int reason2, int status)
    {
    	ContentValues vals = new ContentValues();
		
		vals.put("REMTYPEKEY", 226);
		vals.put("REMREASON1KEY", reason1);
		vals.put("REMREASON2KEY", reason2);
		if (status> 0)
			vals.put("LOCKEY", status);
		else
			vals.putNull("LOCKEY");
        
        return mDb.update("removals", vals, "REMKEY=" + key, null);
    }
    
    public long insertRemoval(int remtype, int reason1, int reason2, int status)
    {
    	ContentValues vals = new ContentValues();
		
		vals.put("REMKEY", currentkey);
		vals.put("REMTYPEKEY", remtype);
		vals.put("REMREASON1KEY", reason1);
		vals.put("REMREASON2KEY", reason2);
		if (status> 0)
			vals.put("LOCKEY", status);
		else
			vals.putNull("LOCKEY");
        
        return mDb.insert("removals", null, vals);
    }
    
    public long updateRemoval(long key, int remtype, int reason1, int reason2, int status)
    {
    	ContentValues vals = new ContentValues();
		
		vals.put("REMTYPEKEY", remtype);
		vals.put("REMREASON1KEY", reason1);
		vals.put("REMREASON2KEY", reason2);
		if (status> 0)
			vals.put("LOCKEY", status);
		else
			vals.putNull("LOCKEY");
        
        return mDb.update("removals", vals, "REMKEY=" + key, null);
    }
    
    /**
     * The history row and the pig death row share one key, so both deletes use the same value.
     */
    public void deletePDEvent(long key)
    {
    	mDb.delete("shistory", "EVENTKEY =" + key, null);
    	mDb.delete("pigdeath", "PDKEY =" + key, null);
    }
    
    /**
     * etype must be a numeric string, or Integer.parseInt throws NumberFormatException. The
     * history row and its comment go first, then the detail row for the event type. Unknown types
     * remove only the history row.
     */
    public void deleteEvent(String sowkey, long eventkey, long comkey, String etype, int parity)
    {
    	ContentValues vals = new ContentValues();
    	delLocKey = 0;
    	delBatchKey = 0;
    	
    	mDb.delete("shistory", "EVENTKEY =" + eventkey, null);    	
    	if (comkey > 0)
    		mDb.delete("comments", "COMKEY =" + comkey, null);	
    	
    	switch (Integer.parseInt(etype))
    	{
    		case 1:
    			mDb.delete("sows", "SOWKEY =" + eventkey, null);
    			break;
    		case 6: 
    			// The location and batch lookup runs while the detail row still exists, before its
    			// delete.
    			GetLocBatch(eventkey,"FARRS","FARROWKEY");
				mDb.delete("farrs", "FARROWKEY =" + eventkey, null);
    			break;
    		case 12: 
    			GetLocBatch(eventkey,"FARRS","FARROWKEY");
				mDb.delete("farrs", "FARROWKEY =" + eventkey, null);
    			break;
    		case 10: 
    			GetLoc(eventkey,"WEANS","WEANKEY");
				mDb.delete("weans", "WEANKEY =" + eventkey, null);
    			break;
    		case 11: 
    			GetLocBatch(eventkey,"WEANS","WEANKEY");
				mDb.delete("weans", "WEANKEY =" + eventkey, null);
    			break;
    		case 4: 
    			GetLocBatch(eventkey,"PREGCHK","PREGKEY");
    			mDb.delete("pregchk", "PREGKEY =" + eventkey, null);
    			break;
    		case 9: 
    			mDb.delete("litwghts", "LWTKEY =" + eventkey, null);
    			break;
    		case 8: 
    			mDb.delete("fosters", "FOSTKEY =" + eventkey, null);
    			break;
    		case 7: 
    			mDb.delete("pigdeath", "PDKEY =" + eventkey, null);
    			break;
    		case 3: 
    			GetLocBatch(eventkey,"MATES","MATEKEY");
    			mDb.delete("mates", "MATEKEY =" + eventkey, null);
    			break;
    		case 15: 
    			mDb.delete("conditio", "CONKEY =" + eventkey, null);
    			break;
    		case 18: 
    			GetLoc(eventkey,"REMOVALS","REMKEY");
    			mDb.delete("removals", "REMKEY =" + eventkey, null);
    			vals.putNull("CULLKEY");
    			mDb.update("SOWS", vals, "CULLKEY =" + eventkey, null);
    			break;
    		case 2: 
    			GetLoc(eventkey,"CHNGLOCS","CHNGLOCKEY");
                mDb.delete("chnglocs", "CHNGLOCKEY =" + eventkey, null);
                vals.putNull("LOCKEY");
                mDb.update("SOWS", vals, "LOCKEY =" + eventkey, null);
                break;
    		case 20: 
    			GetLoc(eventkey,"REMOVALS","REMKEY");
    			mDb.delete("removals", "REMKEY =" + eventkey, null);
    			break;
    		case 13: 
    			mDb.delete("diseases", "DISKEY =" + eventkey, null);
    			break;
    		case 14: 
    			GetLoc(eventkey,"TREATMNT","TREATKEY");
                mDb.delete("treatmnt", "TREATKEY =" + eventkey, null);
                break;
    		default:
    			break;
    	}
    	
    	// If the sow has no history rows left with TS = 1, her GROUPKEY is cleared.
    	String[] args = { sowkey, "1" };
	    c = mDb.query("shistory",null, "SOWKEY = ? AND TS = ?", args, null, null, null);
	    int numRows = c.getCount();
	    c.close();
	    if (numRows == 0)
	    {
	    	ContentValues vals1 = new ContentValues();
			vals1.putNull("GROUPKEY");
		    mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
	    }
    	
    	if (Integer.parseInt(etype) == 3)
    	{
    		ContentValues vals1 = new ContentValues();
			vals1.put("MATEKEY",GetLastMateKey(sowkey));
		    mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
    	}
    	
    	// Deleting a farrowing steps parity back by one, never below 0. For example, parity 3
    	// becomes 2, and FARROWKEY is taken from the last type 6 event at parity 2. The open sow
    	// list receives the new parity too.
    	if (Integer.parseInt(etype) == 6)
    	{
    		ContentValues vals1 = new ContentValues();
    		if (parity > 0)
    			parity = parity - 1;
			vals1.put("PARITY",parity);
			vals1.put("FARROWKEY",GetLastEventKey(sowkey,Integer.toString(parity),"6"));
		    mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
		    SowListA.mParity = String.valueOf(parity);
    	}
    	
    	// The lookup uses parity - 1 with no floor, and PARITY itself is not changed. Parity 2
    	// looks up weaning events at "1"; parity 0 looks up "-1".
    	if (Integer.parseInt(etype) == 11)
    	{
    		ContentValues vals1 = new ContentValues();
			vals1.put("WEANKEY",GetLastEventKey(sowkey,Integer.toString(parity - 1),"11"));
		    mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
    	}
    	
    	// Only runs when the lookup left a positive delLocKey and the type is one that moves the
    	// sow. LOCKEY is then taken from her GD column, or 0 if no sow row is found.
    	if (delLocKey > 0)
    	{
    		if (contains(new int[] {2,3,4,6,10,11,12,14,18,20},Integer.parseInt(etype)))
    		{	    		
    			ContentValues vals1 = new ContentValues();
    			String query = "SOWKEY = ?";
    			
    			c = mDb.query("SOWS",new String[] {"GD"}, query, new String[] {sowkey}, null, null, null);
    			vals1.put("LOCKEY",(c.moveToFirst() ? c.getInt(0) : 0));
    			mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
    		}
    	}
    	
    	// Same pattern for batches: BATCHKEY is taken from EXCL, or 0 if no sow row is found.
    	if (delBatchKey > 0)
    	{
    		if (contains(new int[] {3,4,6,11,12},Integer.parseInt(etype)))
    		{	    		
    			ContentValues vals1 = new ContentValues();
    			String query = "SOWKEY = ?";
    			
    			c = mDb.query("SOWS",new String[] {"EXCL"}, query, new String[] {sowkey}, null, null, null);
    			vals1.put("BATCHKEY",(c.moveToFirst() ? c.getInt(0) : 0));
    			mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
    		}
    	}
    	
    	// Recompute the sow's status from her latest remaining breeding event
    	if (contains(new int[] {3,4,5,6,11,12,20},Integer.parseInt(etype)))
    	{
    		String query = "EVENTTYPE IN (1,3,4,5,6,11,12) AND SOWKEY = ?";
	    	// Newest first; EVENTORDER and then EVENTTYPE break ties between events on the same
	    	// date.
	    	c = mDb.query("SHISTORY", new String[] {"EVENTTYPE, EVENTKEY"}, query, new String[] {sowkey}, null, null, "EVENTDATE DESC,EVENTORDER DESC,EVENTTYPE DESC");
	        if (c != null)
	        {
	        	int idx = 0;
		        int statuskey = 0;
		        
	        	// With no breeding events left, idx stays 0, statuskey stays 0 and the stored
	        	// status is not touched.
	        	if (c.moveToNext())
	    	    {	        		
	        		idx = c.getInt(c.getColumnIndex("EVENTTYPE"));
        	    }
	        	
	        	switch (idx)
	        	{
					case 1: statuskey = 2;
							break;
					case 3: statuskey = 5;
							break;
					case 5: statuskey = 11;
							break;
					case 6: statuskey = 12;
							break;
					// For a pregnancy check the status depends on the check's RESULTKEY, so a
					// second query replaces c. A missing check row gives 0, which leaves the
					// status unchanged.
					case 4: String pregkey = c.getString(c.getColumnIndex("EVENTKEY"));
							c.close();
			        		c = mDb.query("PREGCHK", new String[] {"RESULTKEY"}, "PREGKEY =?", new String[] {pregkey}, null, null, null);
			        		if (c.moveToFirst())
			        			idx = c.getInt(c.getColumnIndex("RESULTKEY"));
			        		else
			        			idx = 0;	
			        		c.close();
			        		// Status follows the pregnancy check result
							switch (idx)
							{
								case 211: statuskey = 3;
										  break;
								case 213: statuskey = 10;
										  break;
								case 214: statuskey = 9;
										  break;
								case 215: statuskey = 8;
										  break;
								case 216: statuskey = 4;
										  break;
								case 212: statuskey = 7;
										  break;
								case 217: statuskey = 6;
										  break;
								default: statuskey = 0;
										 break;
							}							
										break;
					case 11: statuskey = 13;
							 break;
					case 12: statuskey = 14;
			 				 break;				
					default: statuskey = 0;
							 break;
	        	}
	        	
	        	// A new status is written to the table and to the sow list's static fields, so
	        	// both show the same value.
	        	if (statuskey > 0)
	        	{
	    	        ContentValues vals1 = new ContentValues();
	    	        vals1.put("STATUSKEY", statuskey);
	    	        mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
	    	        
	    	        SowListA.mStatusKey = Integer.toString(statuskey);
					SowListA.SowStatusKey = statuskey;
	        	}
		        	      		
	            c.close();
	        }    		
    	}
    }
    
    /**
     * The sowkey parameter holds the boar's key here; it is matched against BOARKEY.
     */
    public void deleteBEvent(String sowkey, long eventkey, long comkey, String etype)
    {    	    	
    	mDb.delete("bhistory", "EVENTKEY =" + eventkey, null);
    	if (comkey > 0)
    		mDb.delete("comments", "COMKEY =" + comkey, null);	
    	
    	ContentValues vals = new ContentValues();
    	switch (Integer.parseInt(etype))
    	{
    		case 1: mDb.delete("boars", "BOARKEY =" + eventkey, null);
    							break;
    		case 18: mDb.delete("removals", "REMKEY =" + eventkey, null);
    							vals.putNull("CULLKEY");
    							mDb.update("BOARS", vals, "CULLKEY =" + eventkey, null);
    							break;
    		case 20: mDb.delete("removals", "REMKEY =" + eventkey, null);
    							break;
    		case 13: mDb.delete("diseases", "DISKEY =" + eventkey, null);
    							break;
    		case 14: mDb.delete("treatmnt", "TREATKEY =" + eventkey, null);
                                     break;
    		case 15: mDb.delete("conditio", "CONKEY =" + eventkey, null);
                    				 break;    		
    		case 2: 
                mDb.delete("chnglocs", "CHNGLOCKEY =" + eventkey, null);
                vals.putNull("LOCKEY");
                mDb.update("BOARS", vals, "LOCKEY =" + eventkey, null);
                break;
    		default:
    			break;
    	}	
    	
    	String[] args = { sowkey, "1" };
	    c = mDb.query("bhistory",null, "BOARKEY = ? AND TS = ?", args, null, null, null);
	    int numRows = c.getCount();
	    c.close();
	    if (numRows == 0)
	    {
			// vals is reused, so after a type 18 or 2 delete this update also sets CULLKEY or
			// LOCKEY to NULL on the boar.
			vals.putNull("GROUPKEY");
		    mDb.update("boars", vals, "BOARKEY=?", new String[] {sowkey});
	    }
    	
    	// Deleting a type 20 event sets the boar's STATUSKEY to 21.
    	if (Integer.parseInt(etype) == 20)
    	{
    		ContentValues vals1 = new ContentValues();
			vals1.put("STATUSKEY","21");
		    mDb.update("boars", vals1, "BOARKEY=?", new String[] {sowkey});
    	}
    }
    
    /**
     * Linear scan; an empty array always returns false.
     */
    private boolean contains(final int[] array, final int key) {        
        for (final int t : array) {
            if (t == key) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Each fetch method returns an open cursor that the caller must close.
     */
    public Cursor fetchLocations() {                
    	return mDb.query("l_locs", new String[] {"LOCKEY", "location"}, null, null, null, null, "location ASC");
    }
    
    public Cursor fetchServType() {                
    	return mDb.query("l_servtype", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchStaff() {                
    	return mDb.query("l_staff", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchBatch() {
    	return mDb.query("l_batch", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchPregCheck() {    	
    	return mDb.query("l_pregcheck", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchFarrowType() {    	
    	return mDb.query("l_farrowtype", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }

    public Cursor fetchAssisted() {
        return mDb.query("ASSISTED", new String[]{"CODEKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    }
    
    public Cursor fetchNote() {    	
    	return mDb.query("l_note", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchPigDeath() {
    	return mDb.query("l_pigdeath", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchFoster() {    	
    	return mDb.query("l_foster", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchDisease() {    	
    	return mDb.query("l_disease", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchTreatment() {    	
    	return mDb.query("l_treatment", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchRemType() {    	
    	return mDb.query("l_remtype", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchRemReason() {    	
    	return mDb.query("l_remreason", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchSowStatus() {    	
    	// Ordered by code rather than title, so the list follows the code order.
    	return mDb.query("l_status", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "codekey ASC");
    }
    
    public Cursor fetchSowLists() {    	
    	return mDb.query("l_sowlists", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "codekey ASC");
    }
    
    public Cursor fetchBreeds() {    	
    	// Code 70 is never offered in the breed list.
    	return mDb.query("l_breed", new String[] {"CODEKEY", "TITLE"}, "CODEKEY != 70", null, null, null, "title ASC");
    }
    
    public Cursor fetchBoarType() {    	
    	return mDb.query("l_boartype", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchHalGene() {    	
    	return mDb.query("l_hal", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchGOrigin() {    	
    	return mDb.query("l_gorigin", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchGLine() {    	
    	return mDb.query("l_gline", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchSource() {    	
    	return mDb.query("l_source", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    public Cursor fetchComCat() {    	
    	return mDb.query("l_comcat", new String[] {"CATKEY", "COMMENT"}, null, null, null, null, "catkey ASC");
    }

    public Cursor fetchGender() {
        return mDb.query("l_gender", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    /**
     * col and direction are joined with no separator, so direction must start with a space:
     * "sowid" + " DESC" gives "sowid DESC". query is used as the WHERE clause as given, with no
     * bound arguments. S_List_Type 1 or 2 selects sowlist1 or sowlist2; any other value uses
     * sowlist.
     */
    public Cursor fetchSows(String col, String direction, String query)
    {
    	String order = col + direction;
    	String table = "sowlist";
    	
    	switch (S_List_Type)
    	{
			case 1: table = "sowlist1";
					break;
			case 2: table = "sowlist2";
                    break;
    	}
    	
    	return mDb.query(table, new String[] {"_id","sowid","altid","parity","status","location","batch","sowkey","cullkey","groupkey","statuskey","entrydate"}, query, null, null, null, order);    	
    }
    
    public Cursor fetchGLocs() {
    	return mDb.query("l_glocs", new String[] {"LOCKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    }
    
    public Cursor fetchStages() {    	
    	return mDb.query("l_stages", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "CODEKEY ASC");
    }
    
    public Cursor fetchDiets() {
    	return mDb.query("l_diets", new String[] {"FEEDKEY", "TITLE", "STAGEKEY", "UNITPRICE","MEALEQUIV","MJDE", "LYS", "UNITKEY"}, null, null, null, null, "TITLE ASC");
    }
    
    public Cursor fetchPTypes() {    	
    	return mDb.query("l_ptypes", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    }
    
    public Cursor fetchBuyers() {    	
    	return mDb.query("l_buyer", new String[] {"BUYERKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    }
    
    public Cursor fetchGSources() {    	
    	return mDb.query("l_gsource", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    }
    
    public Cursor fetchSaleTypes() {    	
    	return mDb.query("l_saletype", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    }
    
    public Cursor fetchDeathReasons() {    	
    	return mDb.query("l_dreason", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    }
    
    /**
     * Returns null if the l_cost query throws SQLiteException, so callers must check for null. The
     * cursor is also kept in the field c.
     */
    public Cursor fetchCosts() {            
    	try {
    		c = mDb.query("l_cost", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "TITLE ASC");
    	} catch (SQLiteException e) {
    		return null;
    	}    		  
    	
    	return c;
    }
    
    /**
     * The view is dropped and recreated on each call so that it points at the current list type.
     * Unlike fetchSows, the fallback table here is sows, not sowlist.
     */
    public void updateSowSearch()
    {
    	String table = "sows";
    	mDb.execSQL("DROP VIEW IF EXISTS SOWSEARCH");
    	
    	switch (S_List_Type)
    	{
			case 1: table = "sowlist1";
					break;
			case 2: table = "sowlist2";
                    break;
    	}
    	
    	mDb.execSQL("CREATE VIEW IF NOT EXISTS SOWSEARCH AS SELECT * FROM " + table);
    }
    
    /**
     * Oldest first, the reverse of the order used to recompute status in deleteEvent.
     */
    public Cursor fetchEvents(String sowkey)
    {    	          	
    	String query = "sowkey = ?";
    	return mDb.query("sowevents", new String[] {"eventdate", "parity", "etype", "edetails", "ts", "eventkey", "eventtype"}, query, new String[] {sowkey}, null, null, "eventdate ASC,eventorder ASC,eventtype ASC");
    }
    
    public Cursor fetchBoars(String col, String direction, String query)
    {
    	String order = col + direction;
    	
    	return mDb.query("boarlist", new String[] {"_id","boarid","altid","boartype","breed","location","batch","boarkey","boartypekey","geneticskey","cullkey","groupkey","entrydate"}, query, null, null, null, order);    	
    }
    
    /**
     * The sowkey parameter holds a boar key and is matched against boarkey.
     */
    public Cursor fetchBEvents(String sowkey)
    {    	          	
    	String query = "boarkey = ?";
    	return mDb.query("boarevents", new String[] {"eventdate", "etype", "edetails", "ts", "eventkey", "eventtype"}, query, new String[] {sowkey}, null, null, "eventdate ASC,eventorder ASC,eventtype ASC");
    }
    
    public Cursor fetchComments(String catkey)
    {    	          	
    	String query = "catkey = ?";
    	return mDb.query("l_comments", new String[] {"COMMENT"}, query, new String[] {catkey}, null, null, "COMMENT ASC");
    }

}
