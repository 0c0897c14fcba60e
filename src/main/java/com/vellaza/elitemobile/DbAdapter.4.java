package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data access for boars, sows, their history, comments, retags and location changes. mDb and the
 * key counters are static, so every instance shares one database handle and one set of counters; c
 * holds only the cursor from the last query made by this instance.
 */
public class DbAdapter
{

    public static SQLiteDatabase mDb;
    public static long currentkey;
    private Cursor c;

    
    public static long eventkey;
    public static long bid;
    public static long sid;

        
    /**
     * Adds a boar history event and, when the comment is not blank, a comments row linked through
     * COMKEY. comment must not be null, since it is trimmed before any check. Returns the new row
     * id, or -1 if the insert fails.
     */
    public long insertBoarHistory(long boar_key,int type, long event_date, String comment, String ds_details)
    {
    ContentValues initialValues = new ContentValues();
    ContentValues comment_values= new ContentValues();
    Integer event_order;
    long comkey=0;
  
    initialValues.put("BOARKEY", boar_key);
    initialValues.put("EVENTTYPE", type);
    initialValues.put("EVENTDATE", event_date);

    // eventkey is a shared counter and the comment key is drawn from it too. From 100, it becomes
    // 101 here; a comment then takes 102, and 102 is what gets stored at the updateLastValue call.
    eventkey=eventkey+1;
    // The row key comes from currentkey, not from eventkey, so the caller must set currentkey
    // before calling.
    initialValues.put("EVENTKEY", currentkey);
       
    if (comment.trim().length()>0)
    {
        eventkey=eventkey+1;
        comkey=eventkey;
        comment_values.put("COMKEY",comkey);
        comment_values.put("COMMENT",comment);
        comment_values.put("GENERIC",0);
        mDb.insert("comments", null, comment_values);
    }

    // COMKEY 0 means the event has no comment.
    initialValues.put("COMKEY",comkey);

    initialValues.put("TS",1);        
    initialValues.put("EVENTDETAILS", ds_details);
 
    // Stores the counter only after any comment key has been taken, so the stored last value
    // covers every key handed out here.
    DbAdapter.updateLastValue("EVENTKEY",eventkey);

    // Type 1 events always get order 0; every other type gets its order from getBMaxOrder for this
    // boar and date.
    if (type != 1)
    {
        event_order = getBMaxOrder(boar_key,event_date);
        initialValues.put("EVENTORDER", event_order);
    }
        
    else
        initialValues.put("EVENTORDER", 0);
    

    return mDb.insert("bhistory", null, initialValues);
       
    }

    /**
     * Rewrites an event's date, details and comment. A blank comment deletes any linked comment
     * and sets COMKEY to 0. A non-blank comment updates the linked row, or creates one with a
     * fresh counter key when com_key is 0. EVENTORDER is not recomputed when the date changes.
     * Returns the number of history rows changed.
     */
    public long updateBoarHistory(long boar_key,long event_key,long event_date, long com_key, String comment, String ds_details)
    {
               
    ContentValues upd_values= new ContentValues();
    ContentValues comment_values= new ContentValues();

    String where_statement="EVENTKEY="+event_key;
       
    upd_values.put("EVENTDATE", event_date);
    
    if (comment.trim().length()>0)
    {   
        comment_values.put("COMMENT",comment);
        comment_values.put("GENERIC",0);
        
        if (com_key==0)
        {
        	eventkey=eventkey+1;
        	com_key=eventkey;
        	comment_values.put("COMKEY",com_key);
        	// Store the counter right away so the new comment key is not handed out again.
        	updateLastValue("EVENTKEY",eventkey);
        	
        	mDb.insert("comments", null, comment_values);
        }
        
        else
        {
        	String comment_statement="COMKEY ="+com_key;
        	mDb.update("comments", comment_values,comment_statement, null);
        }
        
    }
    
    else
    {
        if (com_key>0)
        {        
            String comment_statement="COMKEY ="+com_key;
            mDb.delete("comments", comment_statement, null);
        }
        
        com_key=0;
    }       
        
    upd_values.put("COMKEY",com_key);
    	
    upd_values.put("EVENTDETAILS", ds_details);

    return mDb.update("bhistory", upd_values, where_statement, null);
       
    }

    /**
     * Only values above 0 overwrite STATUSKEY, LOCKEY, BATCHKEY and CULLKEY. GROUPKEY is always
     * written, even when it is 0.
     */
    public void updateBoarStatus(long boar_key,int statuskey,long culling_key,int locationkey,int batchkey, long remkey, long rem_date, int groupkey)
    {
               
        ContentValues upd_values= new ContentValues();
        String where_statement="BOARKEY="+boar_key;
        if (statuskey >0)
            upd_values.put("STATUSKEY", statuskey);

        if (locationkey>0)
            upd_values.put("LOCKEY", locationkey);

        if (batchkey >0)
            upd_values.put("BATCHKEY", batchkey);
                
        if (culling_key >0)
            upd_values.put("CULLKEY", culling_key);
        
        // Status 22 also writes the removal key and date, whatever their values.
        if (statuskey==22)
        {
            upd_values.put("REMKEY", remkey);
            upd_values.put("REMOVALDATE", rem_date);
        }
        
        upd_values.put("GROUPKEY", groupkey);
       
        mDb.update("boars", upd_values, where_statement, null);
          
    }

    /**
     * sKey is pasted into the WHERE clause without quotes, so it must be numeric text. SQLite
     * table names ignore case, so BHISTORY is the same table as bhistory. Because MAX is an
     * aggregate, the query returns one row even when the boar has no history.
     */
    public long GetLastBoarStatus(String sKey)
    {
        String query= "BOARKEY = "+sKey;
        c=mDb.query("BHISTORY", new String [] {"MAX(EVENTTYPE)"}, query ,null,null,null,null);

        if (c.moveToFirst())    
          return c.getLong(0);
        else
          return 0;

    }

    /**
     * Optional text fields are left out when null or empty, and numbers and dates when not above
     * 0, so those columns keep their defaults. New boars always start in GROUPKEY 1.
     */
    public long insertBoar(String boar_id,String alt_id, String genetic_id,
            String electronic_id,
            String sire,
            String dam,
            long sire_key,
            long dam_key,
            double adg,         //Average Daily Gain
            double test_wt,    //Test weight
            double fat, 
            int teats,
            double buy_price,
            double disposal_price,
            int genetics_key,
            int boar_type,
            int origin_key,
            int genetic_line_key,
            int source_key,
            int current_loc_key,
            int batch_key,
            int gp1,
            int gp2,
            int hal_key,
            long arrival_date,
            long entry_date, 
            long birth_date,
            int status_key
            )
{ 
       ContentValues initialValues = new ContentValues();
       long currenterror=0;
       getLastBid();
       // The _id is one past the value getLastBid leaves in bid.
       initialValues.put("_id", ++bid);
       initialValues.put("BOARKEY",currentkey);
       initialValues.put("SIREKEY",sire_key);
       initialValues.put("DAMKEY",dam_key);
       initialValues.put("BOARID",boar_id);
       initialValues.put("STATUSKEY",status_key);
       initialValues.put("BOARTYPEKEY",boar_type);
       
       if (alt_id!=null && alt_id.length()>0)
           initialValues.put("ALTID", alt_id);

       if (genetic_id!=null && genetic_id.length()>0)
           initialValues.put("GENETICID", genetic_id);
       
       if (electronic_id!=null && electronic_id.length()>0)
           initialValues.put("ELECTRONICID", electronic_id);
       
       initialValues.put("SIRE", sire);
       initialValues.put("DAM", dam);

       if (adg>0)
           initialValues.put("ADG", adg);
       
       if (test_wt>0)
           initialValues.put("TESTWT", test_wt);
       
       if (fat>0)
           initialValues.put("FAT", fat);

       if (teats>0)
           initialValues.put("TEATS", teats);

       if (buy_price>0)        
           initialValues.put("BUYPRICE", buy_price);

       if (disposal_price>0)
           initialValues.put("REMPRICE", disposal_price);

       initialValues.put("GENETICSKEY", genetics_key);
       initialValues.put("GENETICLINEKEY", genetic_line_key);
       initialValues.put("ORIGINKEY", origin_key);
       initialValues.put("SOURCEKEY", source_key);
       
       if (current_loc_key>0)
    	   initialValues.put("LOCKEY", current_loc_key);
       
       if (batch_key>0)
            initialValues.put("BATCHKEY", batch_key);
       
       if (gp1>0)
    	   initialValues.put("G1KEY", gp1);
       
       if (gp2>0)
		   initialValues.put("G2KEY", gp2);
       
       initialValues.put("ARRIVALDATE", arrival_date);
       
       if (entry_date>0)
    	   initialValues.put("ENTRYDATE", entry_date);

       if (birth_date>0)
    	   initialValues.put("BIRTHDATE", birth_date);  
       
       initialValues.put("HALKEY", hal_key);

       initialValues.put("GROUPKEY", 1);
       
       // The list's selected id is set before the insert runs, so it changes even if the insert
       // fails.
       BoarListA.m_id=Long.toString(bid);
       // Returns the new row id, or -1 on failure.
       currenterror=mDb.insert("boars", null, initialValues);
       
       return currenterror;   
} 

    /**
     * Unlike insertBoar, an empty or non-positive optional field is written as NULL here, so
     * clearing a value on the form clears the stored one. STATUSKEY changes only when status_key
     * is above 0. GROUPKEY is left as it is.
     */
    public long updateBoar(long boar_key,
            String boar_id,
            String alt_id, 
            String genetic_id,
            String electronic_id,
            String sire,
            String dam,
            long sire_key,
            long dam_key,
            double adg,         //Average Daily Gain
            double test_wt,    //Test weight
            double fat, 
            int teats,
            double buy_price,
            double disposal_price,
            int genetics_key,
            int boar_type,
            int origin_key,
            int genetic_line_key,
            int source_key,
            int current_loc_key,
            int batch_key,
            int gp1,
            int gp2,
            int hal_key,
            long arrival_date,
            long entry_date,
            long birth_date,
            int status_key
            )
{     
       ContentValues upd_values= new ContentValues();
       String where_statement="BOARKEY="+boar_key;		
       upd_values.put("SIREKEY",sire_key);
       upd_values.put("DAMKEY",dam_key);
       upd_values.put("BOARID",boar_id);
       
       if (status_key>0)
           upd_values.put("STATUSKEY",status_key);
       
       upd_values.put("BOARTYPEKEY",boar_type);
       
       if (alt_id!=null && alt_id.length()>0)
           upd_values.put("ALTID", alt_id);
       else
           upd_values.putNull("ALTID");
       
       if (genetic_id!=null && genetic_id.length()>0)
           upd_values.put("GENETICID", genetic_id);
       else
           upd_values.putNull("GENETICID");
       
       if (electronic_id!=null && electronic_id.length()>0)
           upd_values.put("ELECTRONICID", electronic_id);
       else
           upd_values.putNull("ELECTRONICID");
       
       upd_values.put("SIRE", sire);
       upd_values.put("DAM", dam);
       
       if (adg>0)
           upd_values.put("ADG", adg);
       else
           upd_values.putNull("ADG");
           
       if (test_wt>0)
           upd_values.put("TESTWT", test_wt);
       else
           upd_values.putNull("TESTWT");
       
       if (fat>0)
           upd_values.put("FAT", fat);
       else
           upd_values.putNull("FAT");

       if (teats>0)
           upd_values.put("TEATS", teats);
       else
           upd_values.putNull("TEATS");

       if (buy_price>0)        
           upd_values.put("BUYPRICE", buy_price);
       else
           upd_values.putNull("BUYPRICE");

       if (disposal_price>0)
           upd_values.put("REMPRICE", disposal_price);
       else
           upd_values.putNull("REMPRICE");

       upd_values.put("GENETICSKEY", genetics_key);
       upd_values.put("GENETICLINEKEY", genetic_line_key);
       upd_values.put("ORIGINKEY", origin_key);
       upd_values.put("SOURCEKEY", source_key);
       
       
       if (current_loc_key>0)
           upd_values.put("LOCKEY", current_loc_key);
       else
           upd_values.putNull("LOCKEY");          
       
       
       if (batch_key>0)
            upd_values.put("BATCHKEY", batch_key);
       else
           upd_values.putNull("BATCHKEY"); 
       
       
       if (gp1>0)
           upd_values.put("G1KEY", gp1);
       else
           upd_values.putNull("G1KEY"); 
       
       if (gp2>0)
                upd_values.put("G2KEY", gp2);
       else
           upd_values.putNull("G2KEY"); 

       
       upd_values.put("ARRIVALDATE", arrival_date);

       
       if (entry_date>0)
           upd_values.put("ENTRYDATE", entry_date);  
       else
           upd_values.putNull("ENTRYDATE"); 
       
       if (birth_date>0)
           upd_values.put("BIRTHDATE", birth_date); 
       else
           upd_values.putNull("BIRTHDATE"); 

       upd_values.put("HALKEY", hal_key);
       
       return mDb.update("boars", upd_values, where_statement, null);
} 

    public void updateSowStatus(long sow_key,int statuskey, long mating_key,long farrowing_key, long weaning_key, long culling_key,int parity,int locationkey,int batchkey, long remkey, long rem_date, int groupkey)
    {
               
        ContentValues upd_values= new ContentValues();
        String where_statement="SOWKEY="+sow_key;
        if (statuskey >0)
            upd_values.put("STATUSKEY", statuskey);
        
        // Parity 0 is a valid value and is written. Only a negative parity leaves the column
        // unchanged.
        if (parity>-1)
            upd_values.put("PARITY", parity);
        
        
        // The old LOCKEY is read before the update so it can be kept in GD. If no sow row matches,
        // GD becomes 0.
        if (locationkey>0) 
        {
	        //Keep the previous location key in GD
	        String query= "SOWKEY = "+sow_key;
	        c=mDb.query("SOWS", new String [] {"LOCKEY"}, query ,null,null,null,null);
	        int GD=0;
	        if (c.moveToFirst())
	            GD=c.getInt(0);
	        upd_values.put("LOCKEY", locationkey);
	        upd_values.put("GD", GD);
        }
                       
        // The same applies to the batch. The old BATCHKEY is read first and kept in EXCL.
        if (batchkey >0)
        {
	        //Keep the previous batch key in EXCL
	        String query= "SOWKEY = "+sow_key;
	        c=mDb.query("SOWS", new String [] {"BATCHKEY"}, query ,null,null,null,null);
	        int days = 0;
	        if (c.moveToFirst()) 
	            days = c.getInt(0);
	        upd_values.put("BATCHKEY", batchkey);
	        upd_values.put("EXCL", days);
        }
        
        if (mating_key>0)
        	upd_values.put("MATEKEY", mating_key); 

        if (farrowing_key>0)
        	upd_values.put("FARROWKEY", farrowing_key);
        
        if (weaning_key>0)
        	upd_values.put("WEANKEY", weaning_key);
        
        if (culling_key >0)
            upd_values.put("CULLKEY", culling_key);

        if (culling_key >0)
            upd_values.put("CULLKEY", culling_key);
                
        // Status 16 also writes the removal key and date.
        if (statuskey==16)
        {
            upd_values.put("REMKEY", remkey);
            upd_values.put("REMOVALDATE", rem_date);
        }

        upd_values.put("GROUPKEY", groupkey);

        mDb.update("sows", upd_values, where_statement, null);
          
    }

    /**
     * Unlike updateSowStatus, location 0 is accepted here; only a negative key skips the change.
     * GROUPKEY is always reset to 1.
     */
    public void updateSowLocation(long sow_key,long locationkey)
    {
               
        ContentValues upd_values= new ContentValues();
        String where_statement="SOWKEY="+sow_key;
        
        if (locationkey>-1)
        {
	        //Keep the previous location key in GD
	        String query= "SOWKEY = "+sow_key;
	        c=mDb.query("SOWS", new String [] {"LOCKEY"}, query ,null,null,null,null);
	        int GD=0;
	        if (c.moveToFirst())
	            GD=c.getInt(0);
	        upd_values.put("LOCKEY", locationkey);
	        upd_values.put("GD", GD);
        }
                       
        upd_values.put("GROUPKEY", 1);

        mDb.update("sows", upd_values, where_statement, null);
    }

    /**
     * Records a retag and copies the new IDs onto the sow (sex 2) or boar row. Any earlier retag
     * row for the animal is deleted first, so this leaves exactly one retag row per animal. Empty
     * IDs are stored as NULL in all three value sets.
     */
    public long insertRetag(
            long animal_key,
            int sex,
            String animal_id,
            String alt_id, 
            String genetic_id,
            String electronic_id,
            long entry_date
               )
    {
       
       String query= "ANIMALKEY ="+animal_key;
       mDb.delete("retag", query, null);
       
       ContentValues initialValues = new ContentValues();
       ContentValues upd_values= new ContentValues();
       ContentValues upd_values2= new ContentValues();
       initialValues.put("ANIMALID",animal_id);
       initialValues.put("ANIMALKEY",animal_key);
       initialValues.put("sex",sex);
       
       if (alt_id!=null && alt_id.length()>0)
       {
	       initialValues.put("ALTID", alt_id);
	       upd_values.put("ALTID", alt_id);
	       upd_values2.put("ALTID", alt_id);           
       }
       
       else
       {
           initialValues.putNull("ALTID");
           upd_values.putNull("ALTID");
           upd_values2.putNull("ALTID");
       }
       
       if (genetic_id!=null && genetic_id.length()>0)
       {
    	   initialValues.put("GENETICID", genetic_id);
    	   upd_values.put("GENETICID", genetic_id);
    	   upd_values2.put("GENETICID", genetic_id);
       }
       else
       {
           initialValues.putNull("GENETICID");
           upd_values.putNull("GENETICID");
           upd_values2.putNull("GENETICID");
       }
       
       
       if (electronic_id!=null && electronic_id.length()>0)
       {
	       initialValues.put("ELECTRONICID", electronic_id);
	       upd_values.put("ELECTRONICID", electronic_id);
	       upd_values2.put("ELECTRONICID", electronic_id);
       }
       else
       {
           initialValues.putNull("ELECTRONICID");
           upd_values.putNull("ELECTRONICID");
           upd_values2.putNull("ELECTRONICID");
       }
       
       //Add an entry date and entry status when an entry date is given
       int entry_status =0;
       
       // An entry date sets entry status 2. For a sow that is STATUSKEY 2; for a boar it is 19 + 2
       // = 21.
       if (entry_date>0)
       {
           initialValues.put("ENTRYDATE", entry_date);
           entry_status = 2;
       }

       if (sex ==2)
       {
           upd_values.put("SOWID",animal_id);
           upd_values.put("GROUPKEY", 1);
           
           if (entry_status >0)
           {
                upd_values.put("ENTRYDATE", entry_date);
                upd_values.put("STATUSKEY", entry_status);
           }
           
           String where_statement="SOWKEY="+animal_key;
           mDb.update("sows", upd_values, where_statement, null);

           ContentValues _tag_upd_values = new ContentValues();
           // Marks the history row whose EVENTKEY equals the animal key with TS 2. New boar
           // history events are written with TS 1.
           _tag_upd_values.put("TS", 2);          
           String where_Stmt="EVENTKEY="+ animal_key;
           mDb.update("SHISTORY", _tag_upd_values, where_Stmt, null);
          
       }
       
       else
       {
           upd_values2.put("BOARID",animal_id);
           upd_values2.put("GROUPKEY", 1);
           

           if (entry_status >0)
           {
                upd_values2.put("ENTRYDATE", entry_date);
                upd_values2.put("STATUSKEY", 19+entry_status);
           }
           
           String where_statement="BOARKEY="+animal_key;
           mDb.update("boars", upd_values2, where_statement, null);
           
           ContentValues _tag_upd_values = new ContentValues();
           _tag_upd_values.put("TS", 2);  
            
           String where_Stmt="EVENTKEY="+ animal_key;
           mDb.update("BHISTORY", _tag_upd_values, where_Stmt, null);
       
           
       }       
       
       return mDb.insert("retag", null, initialValues);
        
}

    /**
     * Same field rules as insertBoar. New sows also start with MATEKEY, FARROWKEY and WEANKEY at
     * 0. INITIALPARITY and INITLOCKEY repeat the starting parity and location.
     */
    public long insertSow(String sow_id,
            String alt_id, 
            String genetic_id,
            String electronic_id,
            String sire,
            String dam,
            long sire_key,
            long dam_key,
            int parity,
            double adg,         //Average Daily Gain
            double test_wt,    //Test weight
            double fat, 
            int teats,
            double buy_price,
            double disposal_price,
            int genetics_key,
            int origin_key,
            int genetic_line_key,
            int source_key,
            int current_loc_key,
            int batch_key,
            int gp1,
            int gp2,
            int hal_key,
            long arrival_date,
            long entry_date,
            long birth_date,
            int status_key
            )
{    		   
       ContentValues initialValues = new ContentValues();
       getLastSid();
       // The _id is one past the value getLastSid leaves in sid.
       initialValues.put("_id", ++sid);
       initialValues.put("SOWKEY",currentkey);
       initialValues.put("SIREKEY",sire_key);
       initialValues.put("DAMKEY",dam_key);
       initialValues.put("MATEKEY",0);
       initialValues.put("FARROWKEY",0);
       initialValues.put("WEANKEY",0);
       initialValues.put("SOWID",sow_id);
       initialValues.put("STATUSKEY",status_key);
       initialValues.put("PARITY",parity);
       initialValues.put("INITIALPARITY",parity);
       
       if (alt_id!=null && alt_id.length()>0)
           initialValues.put("ALTID", alt_id);
	
	   if (genetic_id!=null && genetic_id.length()>0)
	       initialValues.put("GENETICID", genetic_id);
	   
	   if (electronic_id!=null && electronic_id.length()>0)
	       initialValues.put("ELECTRONICID", electronic_id);
	   
	   
	   initialValues.put("SIRE", sire);
       initialValues.put("DAM", dam);
       
       if (adg>0)
           initialValues.put("ADG", adg);
       
       if (test_wt>0)
           initialValues.put("TESTWT", test_wt);
       
       if (fat>0)
           initialValues.put("FAT", fat);   

       if (teats>0)
           initialValues.put("TEATS", teats);

       if (buy_price>0)        
           initialValues.put("BUYPRICE", buy_price);

       if (disposal_price>0)
           initialValues.put("REMPRICE", disposal_price);
	   
       initialValues.put("GENETICSKEY", genetics_key);
       initialValues.put("GENETICLINEKEY", genetic_line_key);
	   
       initialValues.put("ORIGINKEY", origin_key);
       initialValues.put("SOURCEKEY", source_key);
	   
       if (current_loc_key>0)
       {
    	   initialValues.put("LOCKEY", current_loc_key);
    	   initialValues.put("INITLOCKEY", current_loc_key);
       }
       
       if (batch_key>0)
           initialValues.put("BATCHKEY", batch_key);
	   
       if (gp1>0)
       	   initialValues.put("G1KEY", gp1);
	   
       if (gp2>0)
           initialValues.put("G2KEY", gp2);
	   
       initialValues.put("ARRIVALDATE", arrival_date);
	   
       if (entry_date>0)
    	   initialValues.put("ENTRYDATE", entry_date);
	
       if (birth_date>0)
    	   initialValues.put("BIRTHDATE", birth_date);  
	   
       initialValues.put("HALKEY", hal_key);
	
       initialValues.put("GROUPKEY", 1);
       
       SowListA.m_id=Long.toString(sid);

       return mDb.insert("sows", null, initialValues);
        
}  

    /**
     * Same NULL-on-empty rules as updateBoar. INITIALPARITY and INITLOCKEY are overwritten along
     * with PARITY and LOCKEY, so they follow the edited values rather than the ones set at insert.
     */
    public long updateSow(long sow_key,
            String sow_id,
            String alt_id, 
            String genetic_id,
            String electronic_id,
            String sire,
            String dam,
            long sire_key,
            long dam_key,
            int parity,
            double adg,         //Average Daily Gain
            double test_wt,    //Test weight
            double fat, 
            int teats,
            double buy_price,
            double disposal_price,
            int genetics_key,
            int origin_key,
            int genetic_line_key,
            int source_key,
            int current_lock_key,
            int batch_key,
            int gp1,
            int gp2,
            int hal_key,
            long arrival_date,
            long entry_date, 
            long birth_date,
            int status_key
            )
{     
       ContentValues upd_values= new ContentValues();
       String where_statement="SOWKEY="+sow_key;
       upd_values.put("SIREKEY",sire_key);
       upd_values.put("DAMKEY",dam_key);
       upd_values.put("SOWID",sow_id);
       
       if (status_key>0)
           upd_values.put("STATUSKEY",status_key);
       
       upd_values.put("PARITY",parity);
       upd_values.put("INITIALPARITY",parity);
       
       if (alt_id!=null && alt_id.length()>0)
           upd_values.put("ALTID", alt_id);
       else
           upd_values.putNull("ALTID");
       
       if (genetic_id!=null && genetic_id.length()>0)
           upd_values.put("GENETICID", genetic_id);
       else
           upd_values.putNull("GENETICID");
       
       if (electronic_id!=null && electronic_id.length()>0)
           upd_values.put("ELECTRONICID", electronic_id);
       else
           upd_values.putNull("ELECTRONICID");
       
       upd_values.put("SIRE", sire);
       upd_values.put("DAM", dam);
       
       if (adg>0)
           upd_values.put("ADG", adg);
       else
           upd_values.putNull("ADG");
           
       if (test_wt>0)
           upd_values.put("TESTWT", test_wt);
       else
           upd_values.putNull("TESTWT");
       
       if (fat>0)
           upd_values.put("FAT", fat);
       else
           upd_values.putNull("FAT");

       if (teats>0)
           upd_values.put("TEATS", teats);
       else
           upd_values.putNull("TEATS");

       if (buy_price>0)        
           upd_values.put("BUYPRICE", buy_price);
       else
           upd_values.putNull("BUYPRICE");

       if (disposal_price>0)
           upd_values.put("REMPRICE", disposal_price);
       else
           upd_values.putNull("REMPRICE");

       upd_values.put("GENETICSKEY", genetics_key);
       upd_values.put("GENETICLINEKEY", genetic_line_key);
       
       upd_values.put("ORIGINKEY", origin_key);
       upd_values.put("SOURCEKEY", source_key);
       
       
       if (current_lock_key>0)
       {
           upd_values.put("LOCKEY", current_lock_key);
           upd_values.put("INITLOCKEY", current_lock_key);
       }
       
       else
       {
           upd_values.putNull("LOCKEY");          
           upd_values.putNull("INITLOCKEY");          
       }
       
       
       
       
       if (batch_key>0)
            upd_values.put("BATCHKEY", batch_key);
       else
           upd_values.putNull("BATCHKEY"); 
       
       
       if (gp1>0)
           upd_values.put("G1KEY", gp1);
       else
           upd_values.putNull("G1KEY"); 
       
       if (gp2>0)
           upd_values.put("G2KEY", gp2);
       else
          upd_values.putNull("G2KEY"); 
       
       upd_values.put("ARRIVALDATE", arrival_date);
       
       if (entry_date>0)
           upd_values.put("ENTRYDATE", entry_date);  
       else
           upd_values.putNull("ENTRYDATE");        
       
       if (birth_date>0)
           upd_values.put("BIRTHDATE", birth_date); 
       else
           upd_values.putNull("BIRTHDATE"); 
       
       upd_values.put("HALKEY", hal_key);
       return mDb.update("sows", upd_values, where_statement, null);
} 

    /**
     * The change-location key comes from currentkey, which the caller sets first.
     */
    public long insertLocation(int locationKey)
    {
       ContentValues initialValues = new ContentValues();
       initialValues.put("CHNGLOCKEY",currentkey);
       initialValues.put("LOCKEY",locationKey);

       return mDb.insert("chnglocs", null, initialValues);
    } 

    public long updateLocation(long cl_key,int locationKey)
    {
    ContentValues upd_values= new ContentValues();
    String where_statement="CHNGLOCKEY="+cl_key;       
    upd_values.put("LOCKEY",locationKey);
    return mDb.update("chnglocs", upd_values, where_statement, null);

    }

}
