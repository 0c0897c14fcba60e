package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DbAdapter 
{
	/**
	 * This is shared by all instances. It must be open, with SyncDb attached, before any call.
	 */
	public static SQLiteDatabase mDb;
	private Cursor c;
	
	/*
	 * Copies a synced event record from its SyncDb table into the main table,
	 * removes the SyncDb copy and, for events other than sow records, updates
	 * the sow status with the keys gathered from the event.
	 */
	public void updateSEventSync(Long sEventKey, Long sEventId, int eventType, int statusCode, Long sowKey, int staffKey)
	{
	
		// Each key starts at 0 and is passed to updateSowStatus unchanged unless the event's case
		// fills it in.
		int lockKey = 0;
		int batchKey = 0;
		int status = 0;
		long mateKey = 0;
		long farrowKey = 0;
		long weanKey = 0;
		long removalKey = 0;
		
	    ContentValues vals = new ContentValues();

	    // An eventType with no case below copies nothing.
	    switch (eventType)
	    {
	    
	    case 8:
	    	
		     // A table name with the SyncDb. prefix refers to a database attached to mDb under
		     // that schema name. The id is concatenated into the WHERE text, so a null sEventId
		     // gives "= null", which matches no row. Cases that call sEventId.longValue() then
		     // throw a NullPointerException instead.
		     c = mDb.query("SyncDb.FOSTERS", new String[] {"FOSTNUMBER", "REASONKEY", "FARROWKEY"},
		    		 "FOSTKEY = " + sEventId, null, null, null, null);
    			
		     if (c.moveToFirst())
		     {
					vals.put("FOSTNUMBER", Integer.valueOf(c.getInt(0)));
				 	vals.put("REASONKEY", Integer.valueOf(c.getInt(1)));
				 	vals.put("FARROWKEY", Long.valueOf(c.getLong(2)));
				 	
				 	// The main row must already exist, because update changes no rows otherwise
				 	// and the SyncDb copy is still deleted. This holds in every case below.
				 	mDb.update("FOSTERS", vals, "FOSTKEY = " + sEventId, null);
					
					// The delete comes after the update, so an exception thrown by the update
					// leaves the SyncDb copy in place. This order is kept in every case.
					mDb.delete("SyncDb.FOSTERS", "FOSTKEY = " + sEventId, null);

		     }
			 
			 break;
			 
	    case 9:
	    	
		     c = mDb.query("SyncDb.LITWGHTS", new String[] {"PIGNUMBER", "TOTALWGT", "FARROWKEY"},
		    		 "LWTKEY = " + sEventId, null, null, null, null);
    			
		     if (c.moveToFirst())
		     {
					vals.put("PIGNUMBER", Integer.valueOf(c.getInt(0)));
				 	vals.put("TOTALWGT", Double.valueOf(c.getDouble(1)));
				 	vals.put("FARROWKEY", Long.valueOf(c.getLong(2)));
				 	
				 	mDb.update("LITWGHTS", vals, "LWTKEY = " + sEventId, null);
					
					mDb.delete("SyncDb.LITWGHTS", "LWTKEY = " + sEventId, null);

		     }
			 
			 break;
			 
	    case 18:
	    	
		     c = mDb.query("SyncDb.REMOVALS", new String[] {"REMTYPEKEY", "REMREASON1KEY", "REMREASON2KEY",
	    			"LOCKEY"}, "REMKEY = " + sEventId, null, null, null, null);
    			
		     if (c.moveToFirst())
		     {
					vals.put("REMTYPEKEY", Integer.valueOf(c.getInt(0)));
				 	vals.put("REMREASON1KEY", Integer.valueOf(c.getInt(1)));
				 	vals.put("REMREASON2KEY", Integer.valueOf(c.getInt(2)));
				 	
				 	// A location key of zero or less is stored as NULL and leaves lockKey at 0.
				 	if (c.getInt(3) > 0)
				 	{
				 		vals.put("LOCKEY", Integer.valueOf(c.getInt(3)));
				 		lockKey = c.getInt(3);
				 	}
				 	else
				 	{
				 		vals.putNull("LOCKEY");
				 	}
				 	
				 	mDb.update("REMOVALS", vals, "REMKEY = " + sEventId, null);
					
					mDb.delete("SyncDb.REMOVALS", "REMKEY = " + sEventId, null);

		     }
		     
		     // Type 18 passes its own id as removalKey with status 0, even when no SyncDb row was
		     // found. Type 20 below copies the same columns but passes status 16 and no removal
		     // key.
		     status = 0;
			 removalKey = sEventId.longValue();
			 
			 break;	
			 
	    case 20:
	    	
		     c = mDb.query("SyncDb.REMOVALS", new String[] {"REMTYPEKEY", "REMREASON1KEY", "REMREASON2KEY",
	    			"LOCKEY"}, "REMKEY = " + sEventId, null, null, null, null);
    			
		     if (c.moveToFirst())
		     {
					vals.put("REMTYPEKEY", Integer.valueOf(c.getInt(0)));
				 	vals.put("REMREASON1KEY", Integer.valueOf(c.getInt(1)));
				 	vals.put("REMREASON2KEY", Integer.valueOf(c.getInt(2)));
				 	
				 	if (c.getInt(3) > 0)
				 	{
				 		vals.put("LOCKEY", Integer.valueOf(c.getInt(3)));
				 		lockKey = c.getInt(3);
				 	}
				 	else
				 	{
				 		vals.putNull("LOCKEY");
				 	}
				 	
				 	mDb.update("REMOVALS", vals, "REMKEY = " + sEventId, null);
					
					mDb.delete("SyncDb.REMOVALS", "REMKEY = " + sEventId, null);

		     }
		     
		     status = 16;
			 
	    	 break;
	    	     	
		case 13:
		
		     // Disease events copy their row but leave status at 0 and pass no location or batch
		     // key.
		     c = mDb.query("SyncDb.DISEASES", new String[] {"DISCODEKEY", "LOCKEY", "BATCHKEY",
			 		 		"FOLLOWUP"}, "DISKEY = " + sEventId, null, null, null, null);
			
			 if (c.moveToFirst())
			 {
				 	vals.put("DISCODEKEY", Integer.valueOf(c.getInt(0)));
				 	
				 	if (c.getInt(1) > 0)
				 	{
				 		vals.put("LOCKEY", Integer.valueOf(c.getInt(1)));
				 	}
				 	else
				 	{
				 		vals.putNull("LOCKEY");
				 	}
				 	
				 	if (c.getInt(2) > 0)
				 	{
				 		vals.put("BATCHKEY", Integer.valueOf(c.getInt(2)));
				 	}
				 	else
				 	{
				 		vals.putNull("BATCHKEY");
				 	}
				 	
				 	vals.put("FOLLOWUP", Integer.valueOf(c.getInt(3)));
				 	
				 	mDb.update("DISEASES", vals, "DISKEY = " + sEventId, null);
				 	
				 	mDb.delete("SyncDb.DISEASES", "DISKEY = " + sEventId, null);

			 }

		 break;
		 
		 case 14:
		     
		     c = mDb.query("SyncDb.TREATMNT", new String[] {"TREATCODEKEY","STAFFKEY","DISCODEKEY",
		    		 		"LOCKEY","BATCHKEY", "WEIGHT", "DOSE", "DOSAGE", "DUEDATE"},
		     		 		"TREATKEY = " + sEventId, null, null, null, null);
		
		     if (c.moveToFirst())
		     {
			
				 vals.put("TREATCODEKEY", Integer.valueOf(c.getInt(0)));
				 vals.put("STAFFKEY", Integer.valueOf(c.getInt(1)));
					
				 if (c.getInt(2) > 0)
				 {
				 	vals.put("DISCODEKEY", Integer.valueOf(c.getInt(2)));
				 }
				 
					
				 if (c.getInt(3) > 0)
				 {
				 	vals.put("LOCKEY", Integer.valueOf(c.getInt(3)));
				 }
				 else
				 {
					vals.putNull("LOCKEY");
				 }
				 	
	
				 if (c.getInt(4) > 0)
				 {
				 	vals.put("BATCHKEY", Integer.valueOf(c.getInt(4)));
				 }
				 else
				 {
					 vals.putNull("BATCHKEY");
				 }
						 	
				 // Unlike most columns in this method, DISCODEKEY, WEIGHT, DOSE and DOSAGE are
				 // left out rather than set to NULL when they are not positive, so the main row
				 // keeps its existing value.
				 if (c.getDouble(5) > 0)
				 {
					vals.put("WEIGHT", Double.valueOf(c.getDouble(5)));
				 }	
				 
				 if (c.getDouble(6) > 0)
				 {
					vals.put("DOSE", Double.valueOf(c.getDouble(6)));
				 }	
				 
				 if (c.getDouble(7) > 0)
				 {
					vals.put("DOSAGE", Double.valueOf(c.getDouble(7)));
				 }	
				 
				 if (c.getLong(8) > 0)
				 {
					vals.put("DUEDATE", Long.valueOf(c.getLong(8))); 
				 }
				 else
				 {
					 vals.putNull("DUEDATE");
				 }	 
				 
				 mDb.update("TREATMNT", vals, "TREATKEY=" + sEventId, null);
		    	 
				mDb.delete("SyncDb.TREATMNT", "TREATKEY=" + sEventId, null);
		    	

		    }

		break;
		 
		case 16:
		     
		     c = mDb.query("SyncDb.PROGENY", new String[] {"PROGNUMBER", "GENETICSKEY", "LITTERID",
		    		 			"LITTERMARK", "INITLOCKEY", "FARROWKEY"}, "PROGKEY = " + sEventId, null, null, null, null);

				if (c.moveToFirst())
				{
						vals.put("PROGNUMBER", Integer.valueOf(c.getInt(0)));
						vals.put("GENETICSKEY", Integer.valueOf(c.getInt(1)));
						
						if (c.getString(2) != null)
						{
							vals.put("LITTERID", c.getString(2));
						}
						else
						{
							vals.putNull("LITTERID");
						}
						
						if (c.getString(3) != null)
						{
							vals.put("LITTERMARK", c.getString(3));
						}
						else
						{
							vals.putNull("LITTERMARK");
						}
	
						if (c.getInt(4) > 0)
						{
							vals.put("INITLOCKEY", Integer.valueOf(c.getInt(4)));
						}
						else
						{
							vals.putNull("INITLOCKEY");
						}
						
						vals.put("FARROWKEY", Long.valueOf(c.getLong(5)));
						
						mDb.update("PROGENY", vals, "PROGKEY = " + sEventId, null);

						mDb.delete("SyncDb.PROGENY", "PROGKEY = " + sEventId, null);
				}
				break;
						 
		case 15:   	
		     
		     c = mDb.query("SyncDb.CONDITIO", new String[] {"SCORE", "WEIGHT", 
		    		 			"BACKFAT"}, "CONKEY = " + sEventId, null, null, null, null);

				if (c.moveToFirst())
				{
						vals.put("SCORE", Double.valueOf(c.getDouble(0)));
						vals.put("WEIGHT", Double.valueOf(c.getDouble(1)));
						vals.put("BACKFAT", Double.valueOf(c.getDouble(2)));
					
						mDb.update("CONDITIO", vals, "CONKEY = " + sEventId, null);

						mDb.delete("SyncDb.CONDITIO", "CONKEY = " + sEventId, null);
				}
			
			break; 
			
		case 7:
		     
		     c = mDb.query("SyncDb.PIGDEATH", new String[] {"PDNUMBER", "REASONKEY", "FARROWKEY", 
		    		 "EVENTTYPEKEY", "GENDERKEY", "LITTERID", "BATCHKEY"}, "PDKEY = " +
			 			sEventId, null, null, null, null);

				if (c.moveToFirst())
				{
						vals.put("PDNUMBER", Integer.valueOf(c.getInt(0)));
						vals.put("REASONKEY", Integer.valueOf(c.getInt(1)));	
						vals.put("FARROWKEY", Long.valueOf(c.getLong(2)));
						
						if (c.getInt(3) > 0)
						{
							vals.put("EVENTTYPEKEY", Integer.valueOf(c.getInt(3)));
						}
						else
						{
							vals.putNull("EVENTTYPEKEY");
						}
						
						if (c.getInt(4) > 0)
						{
							vals.put("GENDERKEY", Integer.valueOf(c.getInt(4)));
						}
						else
						{
							vals.putNull("GENDERKEY");
						}
						
						if (c.getString(5) != null)
						{
							vals.put("LITTERID", c.getString(5));
						}
						else
						{
							vals.putNull("LITTERID");
						}
						
						if (c.getInt(6) > 0)
						{
							vals.put("BATCHKEY", Integer.valueOf(c.getInt(6)));
						}
						else
						{
							vals.putNull("BATCHKEY");
						}
						
						mDb.update("PIGDEATH", vals, "PDKEY = " + sEventId, null);
						

						mDb.delete("SyncDb.PIGDEATH", "PDKEY = " + sEventId, null);
				}
			 
		break; 
		 
		case 5:
			
			// Type 5 copies no record and only sets status 11 for the sow update.
			status = 11;
			
			break;
			
		case 3:
			
			// Status 5 is set before the query, so it is passed on even when no SyncDb mate row
			// exists.
			status = 5;
		
			c = mDb.query("SyncDb.MATES", new String[] {"BOARKEY", "MATETYPEKEY", "STAFFIDKEY", 
					"MATETIME", "AISCORE", "LOCKEY", "BATCHKEY", "SCORE", "WEIGHT", "BACKFAT", "CAT1",
					"SERVKEY", "SERVNUM", "MATENUM", "AFR", "BOARID", "ALTID", "DUEDATE", "MATEGROUP"},
					"MATEKEY = " + sEventId, null, null, null, null);
				
			if (c.moveToFirst())
			{
				vals.put("BOARKEY", Long.valueOf(c.getLong(0)));
				vals.put("MATETYPEKEY", Integer.valueOf(c.getInt(1)));
				vals.put("STAFFIDKEY", Integer.valueOf(c.getInt(2)));
				
				// MATETIME is kept for any nonzero value, including negative ones. The other
				// optional numbers in this case must be above zero to be kept.
				if (c.getLong(3) != 0)
				{
					vals.put("MATETIME", Long.valueOf(c.getLong(3)));
				}
				else
				{
					vals.putNull("MATETIME");
				}
				
				if (c.getInt(4) > 0)
				{
					vals.put("AISCORE", Integer.valueOf(c.getInt(4)));
				}
				else
				{
					vals.putNull("AISCORE");
				}
					
				if (c.getInt(5) > 0)
				{
					vals.put("LOCKEY", Integer.valueOf(c.getInt(5)));
				}
				else
				{
					vals.putNull("LOCKEY");
				}

				if (c.getInt(6) > 0)
				{
					vals.put("BATCHKEY", Integer.valueOf(c.getInt(6)));
				}
				else
				{
					vals.putNull("BATCHKEY");
				}
				
				if (c.getDouble(7) > 0)
				{
					vals.put("SCORE", Double.valueOf(c.getDouble(7)));
				}
				else
				{
					vals.putNull("SCORE");
				}
				
				if (c.getDouble(8) > 0)
				{
					vals.put("WEIGHT", Double.valueOf(c.getDouble(8)));
				}
				else
				{
					vals.putNull("WEIGHT");
				}
				
				if (c.getDouble(9) > 0)
				{
					vals.put("BACKFAT", Double.valueOf(c.getDouble(9)));
				}
				else
				{
					vals.putNull("BACKFAT");
				}
				
				if (c.getInt(10) > 0)
				{
					vals.put("CAT1", Integer.valueOf(c.getInt(10)));
				}
				else
				{
					vals.putNull("CAT1");
				}
				
				vals.put("SERVKEY", Integer.valueOf(c.getInt(11)));
				vals.put("SERVNUM", Integer.valueOf(c.getInt(12)));
				vals.put("MATENUM", Integer.valueOf(c.getInt(13)));
				vals.put("AFR", Integer.valueOf(c.getInt(14)));
				
				// only the first mate of a cycle is passed on as the sow's mate key
				mateKey = c.getInt(13) == 1 ? sEventId.longValue() : 0;
				
				// BOARID and ALTID are kept only when there is a positive boar key. Otherwise both
				// are set to NULL together.
				if (c.getLong(0) > 0)
				{
					vals.put("BOARID", c.getString(15));
					vals.put("ALTID", c.getString(16));
				}
				else
				{
					vals.putNull("BOARID");
					vals.putNull("ALTID");
				}
				
				// DUEDATE and MATEGROUP are kept or cleared together, based on the due date alone.
				if (c.getLong(17) > 0)
				{
					vals.put("DUEDATE", Long.valueOf(c.getLong(17)));
					vals.put("MATEGROUP", c.getString(18));
				}
				else
				{
					vals.putNull("DUEDATE");
					vals.putNull("MATEGROUP");
				}
					
				mDb.update("MATES", vals, "MATEKEY = " + sEventId, null);
				
				// The raw values are passed on here. A zero or negative key that was stored as
				// NULL above still reaches updateSowStatus as that number. The same applies for
				// pregnancy checks, farrowings and weans.
				lockKey = c.getInt(5);
				batchKey = c.getInt(6);
		
				mDb.delete("SyncDb.MATES", "MATEKEY = " + sEventId, null);
			}
			break;
			
		case 4:
		
			c = mDb.query("SyncDb.PREGCHK", new String[] {"RESULTKEY", "STAFFIDKEY", 
					"LOCKEY", "BATCHKEY"}, "PREGKEY = " + sEventId, null, null, null, null);
				
			if (c.moveToFirst())
			{
				vals.put("RESULTKEY", Integer.valueOf(c.getInt(0)));
				vals.put("STAFFIDKEY", Integer.valueOf(c.getInt(1)));
					
					
				if (c.getInt(2) > 0)
				{
					vals.put("LOCKEY", Integer.valueOf(c.getInt(2)));
				}
				else
				{
					vals.putNull("LOCKEY");
				}

				if (c.getInt(3) > 0)
				{
					vals.put("BATCHKEY", Integer.valueOf(c.getInt(3)));
				}
				else
				{
					vals.putNull("BATCHKEY");
				}
					
				mDb.update("PREGCHK", vals, "PREGKEY = " + sEventId, null);
				
				// map the check result to the sow status
				switch (c.getInt(0))
				{
				// A result key outside 211 to 217 matches no case, so status stays 0 for the sow
				// status update.
				case 211:
						status = 3;
					break;
				case 212:
						status = 7;
					break;
				case 213:
						status = 10;
				    break;
				case 214:
						status  = 9;
				    break;
				case 215:
						status = 8;
				    break;
				case 216:
						status  = 4;
				    break;
				case 217:
						status = 6;
				    break;
				}
				
				lockKey = c.getInt(2);
				batchKey = c.getInt(3);
		
				mDb.delete("SyncDb.PREGCHK", "PREGKEY = " + sEventId, null);
			}
			break;
			
		case 1:
		     
		     // Only the SyncDb row for this staffKey (the ID column) is read, and only that row is
		     // deleted below.
		     c = mDb.query("SyncDb.SOWS", new String[] {"SOWID", "ALTID", "PARITY", "INITIALPARITY", "SIREKEY", "DAMKEY",
		    		"STATUSKEY", "GENETICID", "ELECTRONICID", "GENETICSKEY", "GENETICLINEKEY", "ORIGINKEY", "SOURCEKEY", "LOCKEY",
		    		"BATCHKEY", "HALKEY", "TEATS", "ADG", "TESTWT", "FAT", "BUYPRICE", "REMPRICE", "G1KEY", 
		    		"G2KEY", "ARRIVALDATE", "ENTRYDATE", "BIRTHDATE", "SIRE", "DAM", "CULLKEY"}, "SOWKEY = " + sEventId + " AND ID = " + staffKey, null, null, null, null);
		     		 
			 	if (c.moveToFirst())
			 	{
			 		
					vals.put("SOWID", c.getString(0));
	
					 if (c.getString(1) != null)
					 {
						vals.put("ALTID", c.getString(1));
					 } 
					 else 
					 {
					 	vals.putNull("ALTID");
					 }
						 
					vals.put("PARITY", Integer.valueOf(c.getInt(2)));
					vals.put("INITIALPARITY", Integer.valueOf(c.getInt(3)));
					vals.put("SIREKEY", Long.valueOf(c.getLong(4)));
					vals.put("DAMKEY", Long.valueOf(c.getLong(5)));		
					vals.put("STATUSKEY", Integer.valueOf(c.getInt(6)));
						 
					if (c.getString(7) != null)
					{
					 	vals.put("GENETICID", c.getString(7));
					} 
					else 
					{
						vals.putNull("GENETICID");
					}
					
					if (c.getString(8) != null) 
					{
						vals.put("ELECTRONICID", c.getString(8));
					} 
					else 
					{
						vals.putNull("ELECTRONICID");
					}
					
					vals.put("GENETICSKEY", Integer.valueOf(c.getInt(9)));		
					vals.put("GENETICLINEKEY", Integer.valueOf(c.getInt(10)));
					vals.put("ORIGINKEY", Integer.valueOf(c.getInt(11)));
					
					vals.put("SOURCEKEY", Integer.valueOf(c.getInt(12)));
					
					if (c.getInt(13) > 0)
					{
						vals.put("LOCKEY", Integer.valueOf(c.getInt(13)));
					}
					else 
					{
						vals.putNull("LOCKEY");
					}
		   
					if (c.getInt(14) > 0)	
					{
						vals.put("BATCHKEY", Integer.valueOf(c.getInt(14)));
					}
					else 
					{
						vals.putNull("BATCHKEY");
					}	
					 
					vals.put("HALKEY", Integer.valueOf(c.getInt(15)));
						 
					if (c.getInt(16) > 0)
					{
						vals.put("TEATS", Integer.valueOf(c.getInt(16)));
					}
					else 
					{
						vals.putNull("TEATS");
					}	
							 
					if (c.getDouble(17) > 0)
					{
						vals.put("ADG", Double.valueOf(c.getDouble(17)));
						 
					}
					else 
					{
						vals.putNull("ADG");
					}
			
					if (c.getDouble(18) > 0)	
					{
						vals.put("TESTWT", Double.valueOf(c.getDouble(18)));
					}
					else 
					{
						vals.putNull("TESTWT");
					}
					 
					if (c.getDouble(19) > 0)
					{
						vals.put("FAT", Double.valueOf(c.getDouble(19)));
					}
					else 
					{
						vals.putNull("FAT");
					}
					 
					if (c.getDouble(20) > 0)
					{
						vals.put("BUYPRICE", Double.valueOf(c.getDouble(20)));
					}
					else 
					{
						vals.putNull("BUYPRICE");
					}
					
					if (c.getDouble(21) > 0)	
					{
						vals.put("REMPRICE", Double.valueOf(c.getDouble(21)));
					}
					else 

					{
						vals.putNull("REMPRICE");
					}

			
					if (c.getInt(22) > 0)	
					{
						vals.put("G1KEY", Integer.valueOf(c.getInt(22)));
					}
					else 
					{
						vals.putNull("G1KEY");
						
					}	   	   
					
					if (c.getInt(23) > 0)
					{
						vals.put("G2KEY", Integer.valueOf(c.getInt(23)));
					}
					else 
					{
						vals.putNull("G2KEY");
					}	
							 
						 
					vals.put("ARRIVALDATE", Long.valueOf(c.getLong(24)));
						 
					if (c.getLong(25) > 0)
					{
						vals.put("ENTRYDATE", Long.valueOf(c.getLong(25)));
					}
					else 
					{
						vals.putNull("ENTRYDATE");
					}	
					 
					if (c.getLong(26) > 0)
					{
						vals.put("BIRTHDATE", Long.valueOf(c.getLong(26)));
					}
					else 
					{
						vals.putNull("BIRTHDATE");
					}	
					 
					 
					vals.put("SIRE", c.getString(27));
					vals.put("DAM", c.getString(28));
						 
					if (c.getLong(29) > 0)
					{
						vals.put("CULLKEY", Long.valueOf(c.getLong(29)));
					}
					else 
					{
						vals.putNull("CULLKEY");
					}	
					// GROUPKEY is always set to 2, whatever the SyncDb row holds.
					vals.put("GROUPKEY", Integer.valueOf(2));
					 
					// A SQLiteException from this update is caught and dropped, so the SyncDb copy
					// below is deleted whether or not the SOWS row was written.
					try
					{
						// The SyncDb row was matched on both SOWKEY and ID, but the main table is
						// matched on SOWKEY alone, so every SOWS row with this key receives these
						// values.
						mDb.update("SOWS", vals, "SOWKEY=" + sEventId, null);
					}
					catch (SQLiteException e)
					{
					}	
				
					mDb.delete("SyncDb.SOWS", "SOWKEY=" + sEventId + " AND ID = " + staffKey, null);
					
				
			}
	
			break;
		
	case 6:
	case 12:
		
		if (eventType == 6)
		{
			status = 12;
		}
		else
		{
			status = 14;
		}
		
		// farrowKey and status are set before the query, so they reach updateSowStatus even when
		// no SyncDb row is found.
		farrowKey = sEventId.longValue();
		
		c = mDb.query("SyncDb.FARRS", new String[] {"MATEKEY","BORNALIVE","STILLBORN",
							"MUMMIFIED","MALES","LITTERWEIGHT","LITTERID","ASSISTED","FARROWTYPEKEY",
							"LOCKEY","BATCHKEY", "SCORE", "WEIGHT", "BACKFAT", "CAT1", "AVERAGEAGE"}, 
							"FARROWKEY = " + sEventId, null, null, null, null);
		 
		if (c.moveToFirst())
		{	
			 vals.put("MATEKEY", Long.valueOf(c.getLong(0)));
			 vals.put("BORNALIVE", Integer.valueOf(c.getInt(1)));
			 
			 // STILLBORN and MUMMIFIED are written only for type 6, so for type 12 the main row
			 // keeps whatever it held.
			 if (eventType == 6)
			 {
				 vals.put("STILLBORN", Integer.valueOf(c.getInt(2)));
				 vals.put("MUMMIFIED", Integer.valueOf(c.getInt(3)));
			 }
			 
			 vals.put("MALES", Integer.valueOf(c.getInt(4)));
			 vals.put("LITTERWEIGHT", Double.valueOf(c.getDouble(5)));
			 
			 if (c.getString(6) != null)
			 {
				 vals.put("LITTERID", c.getString(6));
			 }
			 else
			 {
				 vals.putNull("LITTERID");
			 }
			 
			 vals.put("ASSISTED", Integer.valueOf(c.getInt(7)));
			 vals.put("FARROWTYPEKEY", Integer.valueOf(c.getInt(8)));
			 
			 if (c.getInt(9) > 0)
			 {
				 vals.put("LOCKEY", Integer.valueOf(c.getInt(9)));
			 }
			 else
			 {
				 vals.putNull("LOCKEY");
			 }
			 
			 if (c.getInt(10) > 0)
			 {
				 vals.put("BATCHKEY", Integer.valueOf(c.getInt(10)));
			 }
			 else
			 {
				 vals.putNull("BATCHKEY");
			 }
			 
			 
			 if (c.getDouble(11) > 0)
			 {
				vals.put("SCORE", Double.valueOf(c.getDouble(11)));	
			 }
			 else
			 {
				vals.putNull("SCORE");
			 }	
			 
			 if (c.getDouble(12) > 0)
			 {
				vals.put("WEIGHT", Double.valueOf(c.getDouble(12)));	
			 }
			 else
			 {
				vals.putNull("WEIGHT");
			 }	
			 
			 if (c.getDouble(13) > 0)
			 {
				vals.put("BACKFAT", Double.valueOf(c.getDouble(13)));
			 }
			 else
			 {
				vals.putNull("BACKFAT");
			 }	
				
			 
			 if (c.getInt(14) > 0)
			 {
				vals.put("CAT1", Integer.valueOf(c.getInt(14)));
			 }
			 else
			 {
				vals.putNull("CAT1");
			 }	
			 
	
			 // AVERAGEAGE is written only for type 12 and is cleared to NULL for type 6.
			 if (eventType == 12)
			 {	
				 vals.put("AVERAGEAGE", Integer.valueOf(c.getInt(15)));
			 }
			 else
			 {
				vals.putNull("AVERAGEAGE");
			 }
			 
			 mDb.update("FARRS", vals, "FARROWKEY = " + sEventId, null);
			 
			 lockKey = c.getInt(9);
			 batchKey = c.getInt(10);
						
			 mDb.delete("SyncDb.FARRS", "FARROWKEY = " + sEventId, null);
						
		}
		 
		 break;

		 case 10:
		 case 11:
			 
			 // Only type 11 sets weanKey and status 13. Type 10 copies the same WEANS row but
			 // passes status 0 and no wean key.
			 if (eventType == 11)
			 {
				 weanKey = sEventId.longValue();
				 status = 13;
			 }
			
		     c = mDb.query("SyncDb.WEANS", new String[] {"FARROWKEY", "WEANED",
						"WEANWEIGHT", "WEANTYPEKEY", "LOCKEY", "BATCHKEY", "SCORE", "WEIGHT", "BACKFAT", "CAT1", "AVERAGEAGE"}, "WEANKEY = " + sEventId, null,
	 					null, null, null);
						
		
				if (c.moveToFirst()) 
				{
						vals.put("FARROWKEY", Long.valueOf(c.getLong(0)));
						vals.put("WEANED", Integer.valueOf(c.getInt(1)));
						vals.put("WEANWEIGHT", Double.valueOf(c.getDouble(2)));
						vals.put("WEANTYPEKEY", Integer.valueOf(c.getInt(3)));
						
						if (c.getInt(4) > 0)
						{
							vals.put("LOCKEY", Integer.valueOf(c.getInt(4)));
						}
						else
						{
							vals.putNull("LOCKEY");
						}
						
						if (c.getInt(5) > 0)
						{
							vals.put("BATCHKEY", Integer.valueOf(c.getInt(5)));
						}
						else
						{
							vals.putNull("BATCHKEY");
						}								
						
						if (c.getDouble(6) > 0)
						{
							vals.put("SCORE", Double.valueOf(c.getDouble(6)));	
						}
						else
						{
							vals.putNull("SCORE");
						}	
						
						if (c.getDouble(7) > 0)
						{
							vals.put("WEIGHT", Double.valueOf(c.getDouble(7)));
						}
						else
						{
							vals.putNull("WEIGHT");
						}	
						
						if (c.getDouble(8) > 0)
						{
							vals.put("BACKFAT", Double.valueOf(c.getDouble(8)));
						}	
						else
						{
							vals.putNull("BACKFAT");
						}	
						
						if (c.getInt(9) > 0)
						{
							vals.put("CAT1", Integer.valueOf(c.getInt(9)));
						}	
						else
						{
							vals.putNull("CAT1");
						}	
						
						vals.put("AVERAGEAGE", Integer.valueOf(c.getInt(10)));
						
						mDb.update("WEANS", vals, "WEANKEY = " + sEventId, null);
						
						lockKey = c.getInt(4);
						batchKey = c.getInt(5);
						
						mDb.delete("SyncDb.WEANS", "WEANKEY = " + sEventId, null);
						
						
				}
		 
				break;
			case 2: 
  				
  		     c = mDb.query("SyncDb.CHNGLOCS", new String[] {"LOCKEY"}, "CHNGLOCKEY = " + sEventId, null,
  		 												null, null, null);
  		
  		     if (c.moveToFirst()) 
  		     {	    	
  		    	 // LOCKEY is copied exactly as read, with no mapping of zero to NULL as in the
  		    	 // other tables, so lockKey may be 0.
  		    	 vals.put("LOCKEY", Integer.valueOf(c.getInt(0)));	
  		
  		  		mDb.update("CHNGLOCS", vals, "CHNGLOCKEY=" + sEventId, null);
  		  				
  		  		lockKey = c.getInt(0);
  		  		
  		  		mDb.delete("SyncDb.CHNGLOCS", "CHNGLOCKEY=" + sEventId , null);
  		
  		     }
  		    
  			break;
  			
		}
			
	     // Sow records (type 1) and any type of 0 or below never reach updateSowStatus. Every
	     // other type does, even one with no case or whose SyncDb row was missing, and status
	     // stays 0 unless its case set one.
	     if (eventType > 1)
	     {
	    	 
	    	 updateSowStatus(sEventKey, status, mateKey, farrowKey, weanKey, removalKey, statusCode, lockKey, batchKey, sEventId, sowKey, 2);

	     }

	}
		
	}
