package com.vellaza.elitemobile;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbAdapter {

	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Static, so all DbAdapter instances share one connection and the last open() replaces it.
	 */
	public static SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	private int dbVersionUpdate = 0;
	private Cursor c;
	private Cursor cx;

	private final Context mCtx;
	public static final int DATABASE_VERSION = 1;

	private static String filename = "EM.db";
	private static final File dbfile = new File(GWA.dbpath, filename);
	/**
	 * Absolute path, so the helper opens this file rather than one in the app's private database
	 * folder.
	 */
	public static final String DATABASE_NAME = dbfile.toString();

	private static final File dbfileSync = new File(GWA.dbpath, "SYNC.db");
	private static final String SYNC_NAME = dbfileSync.toString();

	public static long sid;
	public static long bid; 
	public static long eventkey;
    public static long currentkey;
    public static long delBatchKey = 0;
    public static long delLocKey = 0;

    public static String S_Filter; 
	public static String B_Filter;
	public static String H_Filter;
	
	public static String SD_Order; 
	public static String SD_Order_Col; 
	public static String S_Order;
	public static String S_Order_Col;
	public static String B_Order;
	public static String B_Order_Col; 

	public static String HS_Filter;
	public static int S_List_Type;
	public static String oldFilter = "";
	public static String oldSFilter = "";

	
	/**
	 * When external storage is not mounted, nothing is opened and the static mDb keeps whatever it
	 * held before; this still returns itself.
	 */
	public DbAdapter open() throws SQLException {
		if (isExternalStorageWritable()){

		if (checkDataBase()) {
			mDbHelper = new DatabaseHelper(this.mCtx);
			mDb = mDbHelper.getWritableDatabase();
			
		}else{
			CopyAssets();
			mDbHelper = new DatabaseHelper(this.mCtx);
			mDb = mDbHelper.getWritableDatabase();			
			 }
		}
		return this;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * No schema is built here; the tables come from the EM.db asset copied in before the
		 * helper opens.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only records the new version; no schema change is applied.
			dbVersionUpdate = newVersion;
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			if (Build.VERSION.SDK_INT >= 28) {
			    // From API 28 the helper may use write-ahead logging; turning it off keeps every
			    // committed change in EM.db itself, the one file the size check and the asset copy
			    // work on.
			    db.disableWriteAheadLogging();

			}
		}

	    /**
	     * Left empty so that a file with a higher user version still opens, since the default
	     * SQLiteOpenHelper downgrade throws.
	     */
	    @Override
	    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}

	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DATABASE_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			checkDB.close();
			// A file that opens but is under 400000 bytes counts as absent, so open() overwrites
			// it with the bundled asset copy.
			if (dbfile.length() < 400000)
				checkDB = null; // database needs to be updated
		}
		if (checkDB != null) {
			return true;

		} else {
			return false;
		}
	}

	public void close() {
		mDbHelper.close();
	}

	/* Checks if external storage is available for read and write */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private void CopyAssets() {
		AssetManager assetManager = mCtx.getAssets();
		// The asset listing only gates the copy; copy errors are ignored, and open() then uses
		// whatever file ends up at dbfile.
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
		}
		if (files != null) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);
				out = new FileOutputStream(dbfile);
				copyFile(in, out);
			} catch (IOException e) {

			} finally {
				if (in != null) {
					try {
						in.close();
						in = null;
					} catch (IOException e) {
					}
				}
				if (out != null) {
					try {
						out.flush();
						out.close();
						out = null;
					} catch (IOException e) {
					}
				}
			}
		}
	}

	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// Writes only the bytes actually read, so the last short chunk is not padded.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * The same key is matched as the history EVENTKEY and as the detail table's key. Unlisted
	 * types remove only the history row and the comment; 18 and 20 both clear REMOVALS.
	 */
	private void deleteSyncBoarEvent(int type, long eventkey, long comkey){
	   	   //remove history event
		mDb.delete("SyncDb.BHISTORY", "EVENTKEY=" + eventkey, null);
   		   if (comkey > 0) {
	   	      //remove the comment
	   	      mDb.delete("SyncDb.COMMENTS", "COMKEY=" + comkey, null);
   		   }
	      
	      switch(type){
	      case 1:		mDb.delete("SyncDb.BOARS", "BOARKEY=" + eventkey, null);
  	                    break;
  	      case 2:		mDb.delete("SyncDb.CHNGLOCS", "CHNGLOCKEY=" + eventkey, null);
				        break;
  	      case 13:		mDb.delete("SyncDb.DISEASES", "DISKEY=" + eventkey, null);
  						break;
  	      case 14:		mDb.delete("SyncDb.TREATMNT", "TREATKEY=" + eventkey, null);
  						break;
  	      case 15: 		mDb.delete("SyncDb.CONDITIO", "CONKEY=" + eventkey, null);
  						break;
   	      case 18:		mDb.delete("SyncDb.REMOVALS", "REMKEY=" + eventkey, null);
				        break;
   	      case 20:		mDb.delete("SyncDb.REMOVALS", "REMKEY=" + eventkey, null);
				        break;
	      }
	}

	/**
	 * Same layout as the boar version; 6 and 12 share FARRS, and 10 and 11 share WEANS.
	 */
	private void deleteSyncSowEvent(int type, long eventkey, long comkey){
	   	       //remove history event
		   	   mDb.delete("SyncDb.SHISTORY", "EVENTKEY=" + eventkey, null);
	   		   if (comkey > 0) {
		   	      //remove the comment
		   	      mDb.delete("SyncDb.COMMENTS", "COMKEY=" + comkey, null);
	   		   }
		      switch(type){
				case 1:
					mDb.delete("SyncDb.SOWS", "SOWKEY=" + eventkey,
							null);
					break;
				case 2:
					mDb.delete("SyncDb.CHNGLOCS",
							"CHNGLOCKEY=" + eventkey, null);
					break;
				case 3:
					mDb.delete("SyncDb.MATES", "MATEKEY=" + eventkey,
							null);
					break;
				case 4:
					mDb.delete("SyncDb.PREGCHK", "PREGKEY=" + eventkey,
							null);
					break;
				case 6:
					mDb.delete("SyncDb.FARRS", "FARROWKEY=" + eventkey,
							null);
					break;
				case 7:
					mDb.delete("SyncDb.PIGDEATH", "PDKEY=" + eventkey,
							null);
					break;
				case 8:
					mDb.delete("SyncDb.FOSTERS", "FOSTKEY=" + eventkey,
							null);
					break;
				case 9:
					mDb.delete("SyncDb.LITWGHTS", "LWTKEY=" + eventkey,
							null);
					break;
				case 10:
					mDb.delete("SyncDb.WEANS", "WEANKEY=" + eventkey,
							null);
					break;
				case 11:
					mDb.delete("SyncDb.WEANS", "WEANKEY=" + eventkey,
							null);
					break;
				case 12:
					mDb.delete("SyncDb.FARRS", "FARROWKEY=" + eventkey,
							null);
					break;
				case 13:
					mDb.delete("SyncDb.DISEASES", "DISKEY=" + eventkey,
							null);
					break;
				case 14:
					mDb.delete("SyncDb.TREATMNT",
							"TREATKEY=" + eventkey, null);
					break;
				case 15:
					mDb.delete("SyncDb.CONDITIO", "CONKEY=" + eventkey,
							null);
					break;
				case 18:
					mDb.delete("SyncDb.REMOVALS", "REMKEY=" + eventkey,
							null);
					break;
				case 20:
					mDb.delete("SyncDb.REMOVALS",
							"REMKEY=" + eventkey, null);
					break;
		      }
	}

	/**
	 * Every SyncDb name below resolves only while the file at query is attached, and it is
	 * detached at the end, so mDb must stay open for the whole call.
	 */
	public void copySynctoEM(String query) {
		ContentValues sowValues = new ContentValues();
		ContentValues groupValues = new ContentValues();
		// TS is 1 for the history rows marked here and becomes 2 before the retag pass; GROUPKEY
		// is set to 1 on every animal touched.
		sowValues.put("TS",1);
		groupValues.put("GROUPKEY", 1);
		// path is bound as an argument so quotes in it cannot break the statement
		mDb.execSQL("ATTACH DATABASE ? AS SyncDb", new Object[] { query });

		Cursor cur = fetchSHistorySync1();
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				// A positive first column means the row is only flagged; otherwise it is inserted,
				// and its event is added only when that insert returned a key above -1.
				if (cur.getLong(0) > 0) {
					mDb.update("SHISTORY", sowValues, "EVENTKEY=" + cur.getLong(1), null);
					mDb.update("SOWS", groupValues, "SOWKEY=" + cur.getLong(0), null);
				}else{
					long newKey = insertSowHistorySync(cur.getLong(0),cur.getLong(1),cur.getInt(2),cur.getInt(5),cur.getLong(4),cur.getLong(3),"", 1, 1);
					if (newKey > -1) {
						insertSEventSync(cur.getLong(0),cur.getLong(1),cur.getInt(2),cur.getInt(5),cur.getLong(4), 1,0);
					}
				}
			}
		}

		Cursor cur2 = fetchBHistorySync1();
		if (cur2 != null && cur2.getCount() > 0) {
			while (cur2.moveToNext()) {
				mDb.update("BHISTORY", sowValues, "EVENTKEY=" + cur2.getLong(1), null);
				mDb.update("BOARS", groupValues, "BOARKEY=" + cur2.getLong(0), null);
			}
		}
		sowValues.put("TS", 2);
		Cursor cur5 = mDb.query("SyncDb.RETAG", new String[] { "ANIMALKEY",
				"SEX", "ANIMALID", "ALTID", "GENETICID", "ELECTRONICID","ENTRYDATE" }, null,
				null, null, null, null);
		if (cur5 != null && cur5.getCount() > 0) {
			while (cur5.moveToNext()) {
				insertRetagSync(cur5.getLong(0),cur5.getInt(1),cur5.getString(2),cur5.getString(3),cur5.getString(4),cur5.getString(5),cur5.getLong(6),2);
				// SEX 1 goes to the boar tables, any other value to the sow tables; ANIMALKEY is
				// matched both as EVENTKEY and as the animal key.
				if (cur5.getInt(1) == 1){
					mDb.update("BHISTORY", sowValues, "EVENTKEY=" + cur5.getLong(0), null);
					mDb.update("BOARS", groupValues, "BOARKEY=" + cur5.getLong(0), null);
				}else{
					mDb.update("SHISTORY", sowValues, "EVENTKEY=" + cur5.getLong(0), null);
					mDb.update("SOWS", groupValues, "SOWKEY=" + cur5.getLong(0), null);
				}
			}
		}

		Cursor cursor4 = fetchGHistory(2);
		if (cursor4 != null && cursor4.getCount() > 0) {
			while (cursor4.moveToNext()) {
				long newKey = insertGHistorySync(cursor4.getLong(0), cursor4.getInt(1), cursor4.getLong(2), cursor4.getInt(3),cursor4.getInt(4),cursor4.getString(5),2);
				if (newKey > -1) {
					insertGEventSync(cursor4.getLong(0), cursor4.getInt(1),2);
					}
				}
			}
		mDb.execSQL("DETACH SyncDb");
	}
	
	public long GetServDate(long eventKey) {
		String filter = "EVENTKEY = " + eventKey;
		long servdate = 0;
		c = mDb.query("SHISTORY", new String[] { "EVENTDATE","PARITY" }, filter, null, null,
				null, null);
		// Sets SowNewF.mServParity only when a row is found; with no row the parity is left
		// unchanged and 0 is returned.
		if (c.moveToFirst()) {
			SowNewF.mServParity = c.getInt(1);
			servdate = c.getLong(0);
		}
		return servdate;
	}
	
	public long getServKey(String currentsow){
		//Mate key used as serving key
		String filter1 = "SOWKEY = " + currentsow;
		c = mDb.query("SOWS", new String[] { "MATEKEY" }, filter1,
				null, null, null, null);
		if (c.moveToFirst()) {
			return c.getLong(0);
		}else{
			return 0;
		}
	}

	/**
	 * Two lookups: the sow that owns the history event, then that sow's MATEKEY; 0 if either row
	 * is missing.
	 */
	public long getMateKey(long eventKey){
		String filter = "EVENTKEY = " + eventKey;
		c = mDb.query("SHISTORY", new String[] { "SOWKEY"}, filter, null, null, null, null);
		if (c.moveToFirst()){
	   		String sowFilter = "SOWKEY = " + c.getLong(0);
			c = mDb.query("SOWS", new String[] { "MATEKEY"}, sowFilter, null, null, null, null);
			if (c.moveToFirst()){
				return c.getLong(0);
			}
		}
		return 0;
	}
	
	public long getFarrowKey(long eventKey){
		String filter = "EVENTKEY = " + eventKey;
		c = mDb.query("SHISTORY", new String[] { "SOWKEY"}, filter, null, null, null, null);
		if (c.moveToFirst()){
	   		String sowFilter = "SOWKEY = " + c.getLong(0);
			c = mDb.query("SOWS", new String[] { "FARROWKEY"}, sowFilter, null, null, null, null);
			if (c.moveToFirst()){
				return c.getLong(0);
			}
		}
		return 0;
	}

	/**
	 * Renames a detail row's key from oldEventKey to tempEventKey; an unlisted type changes
	 * nothing. Types 6 to 11 also find the sow through the SHISTORY row with EVENTKEY
	 * tempEventKey, so that row must exist first or 0 is written as the link.
	 */
	public void updateEventKey(long oldEventKey, long tempEventKey, int type){
		ContentValues historyValues = new ContentValues();
		switch(type){	
		//is a sow
		case 1:	historyValues.put("SOWKEY", tempEventKey);
		mDb.update("SOWS", historyValues, "SOWKEY=" + oldEventKey, null);
		break;
//		is a location transfer
		case 2:	historyValues.put("CHNGLOCKEY", tempEventKey);
		mDb.update("CHNGLOCS", historyValues, "CHNGLOCKEY=" + oldEventKey, null);
		break;
//		is a mating
		case 3:	historyValues.put("MATEKEY", tempEventKey);
		mDb.update("MATES", historyValues, "MATEKEY=" + oldEventKey, null);
		break;
//		is a pregnancy test
		case 4:	historyValues.put("PREGKEY", tempEventKey);
		mDb.update("PREGCHK", historyValues, "PREGKEY=" + oldEventKey, null);
		break;
//     	is a farrowing event
		case 6:
		case 12:  historyValues.put("FARROWKEY", tempEventKey);
		// Only type 6 relinks the mating; type 12 keeps its MATEKEY.
		if (type == 6){
			historyValues.put("MATEKEY", getMateKey(tempEventKey));
		}
		mDb.update("FARRS", historyValues, "FARROWKEY=" + oldEventKey, null);
		break;
//		is a pig death
		case 7:	historyValues.put("PDKEY", tempEventKey);
		historyValues.put("FARROWKEY", getFarrowKey(tempEventKey));
		mDb.update("PIGDEATH", historyValues, "PDKEY=" + oldEventKey, null);
		break;
//		is a foster event
		case 8:	historyValues.put("FOSTKEY", tempEventKey);
		historyValues.put("FARROWKEY", getFarrowKey(tempEventKey));
		mDb.update("FOSTERS", historyValues, "FOSTKEY=" + oldEventKey, null);
		break;
//		is a lit weight event
		case 9:	historyValues.put("LWTKEY", tempEventKey);
		historyValues.put("FARROWKEY", getFarrowKey(tempEventKey));
		mDb.update("LITWGHTS", historyValues, "LWTKEY=" + oldEventKey, null);
		break;
// 		is a weaning event
		case 10:
		case 11:   historyValues.put("WEANKEY", tempEventKey);
		historyValues.put("FARROWKEY", getFarrowKey(tempEventKey));
		mDb.update("WEANS", historyValues, "WEANKEY=" + oldEventKey, null);
		break;
//		is a disease event
		case 13:  historyValues.put("DISKEY", tempEventKey);
		mDb.update("DISEASES", historyValues, "DISKEY=" + oldEventKey, null);
		break;
//		is a treatments event
		case 14: historyValues.put("TREATKEY", tempEventKey);
		mDb.update("TREATMNT", historyValues, "TREATKEY=" + oldEventKey, null);
		break;
//		is a health condition event
		case 15: historyValues.put("CONKEY", tempEventKey);
		mDb.update("CONDITIO", historyValues, "CONKEY=" + oldEventKey, null);
		break;
//		is a removal event
		case 18: 
		case 20: historyValues.put("REMKEY", tempEventKey);
		mDb.update("REMOVALS", historyValues, "REMKEY=" + oldEventKey, null);
		break;
//		is a boar
		case 21: historyValues.put("BOARKEY", tempEventKey);
		mDb.update("BOARS", historyValues, "BOARKEY=" + oldEventKey, null);
		break;
		}

	}
}
