/*
 * Wraps one shared SQLite connection to EM.db under GWA.dbpath and provides the reads and writes
 * the app's screens use for sows, boars, grower pigs, lookup lists, config values and sync. open()
 * copies the bundled asset over the file when it is missing, cannot be opened, or is under 400000
 * bytes, and then opens it through the helper. Insert methods take their new primary key from the
 * static currentkey and advance the static eventkey counter, which is saved in UNIQUES, so callers
 * set currentkey and load eventkey with getLastValue before inserting. Many methods also leave
 * results in static fields of SowListA, SowNewF, BoarListA and GrowNewF, and deleteEvent passes
 * values between its helpers through delLocKey and delBatchKey. Sync attaches a second file as
 * SyncDb: copyEMtoSync applies key renames, pushes local rows flagged TS 1 and pulls SyncDb rows
 * flagged TS above 0, while copySynctoEM copies in the TS -1 rows of a file it is given.
 */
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
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Instances hold only a context and a helper; nearly all state, including the connection, the key
 * counters and the list settings, is static, so every DbAdapter in the process reads and changes
 * the same values.
 */
public class DbAdapter {

	/**
	 * Stores the context only; nothing is opened here, and every method other than open needs mDb
	 * to be set by an earlier open() on this or another instance.
	 */
	public DbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	// Static database reference 
	/**
	 * Static, so all DbAdapter instances share one connection and the last open() replaces it.
	 * It must be open before any method runs; table names prefixed "SyncDb." resolve only while
	 * SYNC.db is attached under that name on this connection.
	 */
	public static SQLiteDatabase mDb;
	/**
	 * Created by open(); close() calls through it, so close() needs open() to have run first on
	 * this same instance.
	 */
	private DatabaseHelper mDbHelper;
	/**
	 * Receives the new version number when onUpgrade runs; the helper only ever asks for version
	 * 1.
	 */
	private int dbVersionUpdate = 0;
	/**
	 * Shared cursor that most queries assign. A cursor returned by a method such as
	 * fetchPigletDeaths is the same object this field holds, so the next query on this instance
	 * replaces the field while the caller may still be reading the earlier cursor.
	 */
	private Cursor c;
	/**
	 * Second shared cursor, used where a lookup runs while c or a loop cursor is still being read,
	 * such as the delete lookups in copyEMtoSync, the _id lookups in the sync inserts and the
	 * ECONFIG and GCONFIG readers.
	 */
	private Cursor cx;

	/**
	 * Needed for the asset manager in CopyAssets and to build the helper.
	 */
	private final Context mCtx;
	/**
	 * Passed to the helper; a file whose stored user version is lower makes onUpgrade run, which
	 * only records the number.
	 */
	public static final int DATABASE_VERSION = 1;

	/**
	 * Serves both as the asset name CopyAssets opens and as the file name under GWA.dbpath, so the
	 * two must stay the same.
	 */
	private static String filename = "EM.db";
	/**
	 * Absolute target file: checkDataBase measures its length and CopyAssets truncates and
	 * rewrites it.
	 */
	private static final File dbfile = new File(GWA.dbpath, filename);
	// Database constants
	public static final String DATABASE_NAME = dbfile.toString();

	/**
	 * The sync file in the same directory; copyEMtoSync attaches this path, while copySynctoEM
	 * attaches whatever path it is given.
	 */
	private static final File dbfileSync = new File(GWA.dbpath, "SYNC.db");
	/**
	 * Path text spliced into copyEMtoSync's ATTACH statement.
	 */
	private static final String SYNC_NAME = dbfileSync.toString();

	/**
	 * Last sow _id seen: getLastSid loads MAX(_id) from SOWLIST3 and insertSow pre-increments it,
	 * so a maximum of 41 gives the new row _id 42.
	 */
	public static long sid;
	/**
	 * Last boar _id seen: getLastBid loads MAX(_id) from BOARLIST1 and insertBoar pre-increments
	 * it, the same way as sid for sows.
	 */
	public static long bid; 
    /**
     * Running key counter loaded by getLastValue and saved with updateLastValue. insertSowHistory
     * adds one for the event and one more when it stores a comment, so 100 becomes 102 and the
     * comment gets COMKEY 102.
     */
    public static long eventkey = 0;
	//Get last keys used for insert
    /**
     * The primary key of the new row for the insert methods (MKEY, DKEY, SKEY or CKEY). The
     * caller must set it to a fresh key before each insert, because two inserts without a change
     * in between reuse the same key.
     */
    public static long currentkey = 0;
    /**
     * Set by GetLocBatch during deleteEvent, which resets it to 0 first; when it is above 0 for a
     * batch-bearing event, the sow's BATCHKEY is restored from EXCL.
     */
    public static long delBatchKey = 0;
    /**
     * Set by GetLoc or GetLocBatch during deleteEvent; when it is above 0 for a location-bearing
     * event type, the sow's LOCKEY is restored from GD.
     */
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
	/**
	 * Chooses the sow view: 1 gives sowlist1 and 2 gives sowlist2; any other value gives sowlist
	 * in fetchSows and the sows table in updateSowSearch.
	 */
	public static int S_List_Type;
	public static String oldFilter = "";
	public static String oldSFilter = "";

	
	/**
	 * Opens the connection only while external storage is mounted; otherwise it returns without
	 * touching mDb, so an earlier connection, or null, stays in place and later calls use that.
	 */
	public DbAdapter open() throws SQLException {
		if (isExternalStorageWritable()){

		// A file that passes the open and size test is used as it is; the helper reopens it
		// writable.
		if (checkDataBase()) {
			mDbHelper = new DatabaseHelper(this.mCtx);
			mDb = mDbHelper.getWritableDatabase();
			
		}else{
			// CopyAssets swallows its own errors, so if the copy fails the helper still opens the
			// path, creating an empty database there when no file exists.
			CopyAssets();
			mDbHelper = new DatabaseHelper(this.mCtx);
			mDb = mDbHelper.getWritableDatabase();			
			 }
		}
		return this;
	}

	/**
	 * Helper for an absolute path. onCreate and onDowngrade do nothing, so the schema comes only
	 * from the copied asset, and a newly created empty file has no tables.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// A full path is given as the name, so the helper opens the file under GWA.dbpath
			// rather than one in the app's private databases folder.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only records the version; no schema change is made here.
			dbVersionUpdate = newVersion;
		}
		
		@Override
		public void onOpen(SQLiteDatabase db) {
			// The base onOpen runs first, then the journaling change.
			super.onOpen(db);
			// From API 28 write-ahead logging is turned off on each open, so committed data goes
			// into the EM.db file itself rather than into a separate -wal file beside it.
			if (Build.VERSION.SDK_INT >= 28) {
			    db.disableWriteAheadLogging();

			}
		}

	    @Override
	    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}

	/**
	 * Returns true only when the file opens read-only and is at least 400000 bytes. An open
	 * failure (missing or unreadable file) or a smaller file returns false, so open() copies the
	 * asset first; a 350000-byte file that opens fine still counts as needing the copy.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			checkDB = SQLiteDatabase.openDatabase(DATABASE_NAME, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			// Closed before the size check so the test leaves no second connection open on the
			// file.
			checkDB.close();
			// The length is read from the file on disk, independent of the connection just closed.
			if (dbfile.length() < 400000)
				checkDB = null; // database needs to be updated
		}
		if (checkDB != null) {
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Closes the database the helper opened; the static mDb field keeps referring to that closed
	 * connection until open() runs again.
	 */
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

	/**
	 * Copies the asset named by filename over dbfile. The asset listing is used only as a gate, so
	 * when listing fails nothing is copied. Errors while opening or copying are swallowed, and a
	 * copy that stops midway leaves the bytes written so far; both streams are closed in finally.
	 */
	private void CopyAssets() {
		AssetManager assetManager = mCtx.getAssets();
		String[] files = null;
		try {
			// Lists the asset root; an IOException leaves files null and skips the copy.
			files = assetManager.list("");
		} catch (IOException e) {
		}
		if (files != null) {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);
				// Opening the output truncates any existing EM.db, including one that failed only
				// the size test.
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

	/**
	 * Streams in 1024-byte chunks until read returns -1 and writes only the count actually read,
	 * so a short last chunk is not padded. Neither stream is closed here; CopyAssets closes them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// read may return fewer than 1024 bytes before the end, so the loop ends only on -1, not
		// on a short read.
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Clears one boar event from the SyncDb copy so copyEMtoSync can insert it again: the history
	 * row, its comment when comkey is above 0, then the detail row whose key equals the event key.
	 * Types 1, 2, 13, 14, 15, 18 and 20 have detail tables; any other type removes only history
	 * and comment.
	 */
	private void deleteSyncBoarEvent(int type, long eventkey, long comkey){
	   	   //remove history event
		mDb.delete("SyncDb.BHISTORY", "EVENTKEY=" + eventkey, null);
   		   // Comment key 0 means the event has no comment.
   		   if (comkey > 0) {
	   	      //remove the comment
	   	      mDb.delete("SyncDb.COMMENTS", "COMKEY=" + comkey, null);
   		   }
	      
	      // Each detail table uses the event key as its own key, so the same value serves as
	      // BOARKEY, CHNGLOCKEY and the other key columns.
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
	 * Sow counterpart of deleteSyncBoarEvent, clearing history, comment and detail row from SyncDb
	 * before a re-push. Type 5 and any type not listed (for example 16) remove only the history
	 * row and comment.
	 */
	private void deleteSyncSowEvent(int type, long eventkey, long comkey){
	   	       //remove history event
		   	   mDb.delete("SyncDb.SHISTORY", "EVENTKEY=" + eventkey, null);
	   		   if (comkey > 0) {
		   	      //remove the comment
		   	      mDb.delete("SyncDb.COMMENTS", "COMKEY=" + comkey, null);
	   		   }
		      // Types 6 and 12 share FARRS, 10 and 11 share WEANS, and 18 and 20 share REMOVALS,
		      // matching the local tables the insert and delete methods use.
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
	 * Attaches the file at query as SyncDb and brings its TS -1 rows into the main tables, then
	 * detaches. Sow history rows with a positive SOWKEY only flag the local history row (TS 1) and
	 * the sow (GROUPKEY 1); rows with SOWKEY 0 or below are inserted locally with TS 1 and then
	 * their detail row is copied. Boar history rows only flag, RETAG rows are inserted locally,
	 * and SyncDb grower history is copied with its detail rows.
	 */
	public void copySynctoEM(String query) {
		ContentValues sowValues = new ContentValues();
		ContentValues groupValues = new ContentValues();
		// sowValues sets TS 1 for the history passes and is switched to TS 2 before the retag
		// pass; groupValues always sets GROUPKEY 1.
		sowValues.put("TS",1);
		groupValues.put("GROUPKEY", 1);
		// path is bound as an argument so quotes in it cannot break the statement
		mDb.execSQL("ATTACH DATABASE ? AS SyncDb", new Object[] { query });

		// Columns are SOWKEY, EVENTKEY, EVENTTYPE, COMKEY, EVENTDATE, PARITY, so in the insert
		// below getInt(5) is the parity and getLong(4) the date.
		Cursor cur = fetchSHistorySync1();
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				// A positive sow key means the animal exists locally; only the flags are set and
				// no row is copied.
				if (cur.getLong(0) > 0) {
					mDb.update("SHISTORY", sowValues, "EVENTKEY=" + cur.getLong(1), null);
					mDb.update("SOWS", groupValues, "SOWKEY=" + cur.getLong(0), null);
				}else{
					// Arguments are reordered to insertSowHistorySync's order (sow, event, type,
					// parity, date, comment). For a row (0, 500, 3, 0, 19000, 2) this inserts
					// event 500 of type 3 at parity 2 dated 19000, comment key 0, empty details,
					// EVENTORDER 1 and TS 1.
					long newKey = insertSowHistorySync(cur.getLong(0),cur.getLong(1),cur.getInt(2),cur.getInt(5),cur.getLong(4),cur.getLong(3),"", 1, 1);
					// insert returns -1 when the row could not be written, for example when a
					// constraint rejects the event key, and then the detail row is not copied.
					if (newKey > -1) {
						// Direction 1 copies the SyncDb detail row into the main table without
						// deleting it and without changing sow status.
						insertSEventSync(cur.getLong(0),cur.getLong(1),cur.getInt(2),cur.getInt(5),cur.getLong(4), 1,0);
					}
				}
			}
		}

		Cursor cur2 = fetchBHistorySync1();
		if (cur2 != null && cur2.getCount() > 0) {
			while (cur2.moveToNext()) {
				// Boar rows are never inserted here; each only flags its local history row and
				// boar.
				mDb.update("BHISTORY", sowValues, "EVENTKEY=" + cur2.getLong(1), null);
				mDb.update("BOARS", groupValues, "BOARKEY=" + cur2.getLong(0), null);
			}
		}
		// From here on the history rows touched by retags get TS 2 instead of 1.
		sowValues.put("TS", 2);
		// RETAG rows are read from SyncDb and inserted into the local RETAG table, since mode 2
		// selects the main table.
		Cursor cur5 = mDb.query("SyncDb.RETAG", new String[] { "ANIMALKEY",
				"SEX", "ANIMALID", "ALTID", "GENETICID", "ELECTRONICID","ENTRYDATE" }, null,
				null, null, null, null);
		if (cur5 != null && cur5.getCount() > 0) {
			while (cur5.moveToNext()) {
				insertRetagSync(cur5.getLong(0),cur5.getInt(1),cur5.getString(2),cur5.getString(3),cur5.getString(4),cur5.getString(5),cur5.getLong(6),2);
				// Sex 1 flags the boar side and any other value the sow side; the history update
				// matches EVENTKEY to the animal key, the same entry event insertRetag flags.
				if (cur5.getInt(1) == 1){
					mDb.update("BHISTORY", sowValues, "EVENTKEY=" + cur5.getLong(0), null);
					mDb.update("BOARS", groupValues, "BOARKEY=" + cur5.getLong(0), null);
				}else{
					mDb.update("SHISTORY", sowValues, "EVENTKEY=" + cur5.getLong(0), null);
					mDb.update("SOWS", groupValues, "SOWKEY=" + cur5.getLong(0), null);
				}
			}
		}

		// fetchGHistory(2) reads SyncDb.GHISTORY because any non-zero argument selects the sync
		// table, and insertGHistorySync with 2 writes the main GHISTORY.
		Cursor cursor4 = fetchGHistory(2);
		if (cursor4 != null && cursor4.getCount() > 0) {
			while (cursor4.moveToNext()) {
				// Columns are EVENTKEY, EVENTTYPE, EVENTDATE, LKEY, FLKEY, EVENTDETAILS, passed in
				// that order.
				long newKey = insertGHistorySync(cursor4.getLong(0), cursor4.getInt(1), cursor4.getLong(2), cursor4.getInt(3),cursor4.getInt(4),cursor4.getString(5),2);
				if (newKey > -1) {
					insertGEventSync(cursor4.getLong(0), cursor4.getInt(1),2);
					}
				}
			}
		// The attach name must be free again before the next ATTACH AS SyncDb on this connection,
		// so every run ends with this detach.
		mDb.execSQL("DETACH SyncDb");
	}
	
	/**
	 * Reads EVENTDATE and PARITY of one sow history row. The parity goes into SowNewF.mServParity
	 * only when the row exists; otherwise 0 is returned and mServParity keeps its earlier value.
	 */
	public long GetServDate(long eventKey) {
		String filter = "EVENTKEY = " + eventKey;
		long servdate = 0;
		c = mDb.query("SHISTORY", new String[] { "EVENTDATE","PARITY" }, filter, null, null,
				null, null);
		if (c.moveToFirst()) {
			SowNewF.mServParity = c.getInt(1);
			servdate = c.getLong(0);
		}
		return servdate;
	}
	
	/**
	 * Returns the sow's current MATEKEY, or 0 when no SOWS row matches; currentsow is spliced into
	 * the WHERE text, so it must be a numeric key.
	 */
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
	 * Two lookups: SHISTORY gives the sow owning the event, then SOWS gives that sow's current
	 * MATEKEY. Returns 0 when either row is missing; the result is whatever mating the sow points
	 * at now, not one tied to this event.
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
	
	/**
	 * Same two-step lookup as getMateKey, returning the owning sow's current FARROWKEY, or 0 when
	 * either row is missing.
	 */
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
	 * Renames a detail row's key from oldEventKey to tempEventKey in the table for the event type,
	 * and for types 6 to 11 also refreshes its link columns from the owning sow. Those lookups use
	 * tempEventKey, so the history row must already carry the new key when this runs. Types
	 * without a case change nothing.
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
		// Types 6 and 12 both live in FARRS; only type 6 also relinks MATEKEY to the sow's current
		// mating, so type 12 keeps its stored MATEKEY.
		case 12:  historyValues.put("FARROWKEY", tempEventKey);
		// getMateKey runs against the new key, so the sow found is the one owning the renamed
		// history row.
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

/*
 * Local database access, including the routine that merges the attached
 * sync database into the local one, plus count and lookup queries.
 */

	public void copyEMtoSync() {
		// Runs the local side of a sync against SYNC.db: apply CHANGEKEY renames, empty CHANGEKEY,
		// push local rows flagged TS 1 (with comments, detail rows, retags and grower events) into
		// SyncDb as TS -1, then apply SyncDb history flagged TS above 0, where 2 inserts, 3
		// deletes and 1 updates, and detach. The path is spliced between single quotes, so it must
		// not contain a quote.
		mDb.execSQL("ATTACH DATABASE '" + SYNC_NAME + "' AS SyncDb");

		// Reset first so a run with no CHANGEKEY rows reports 0 renames.
		DropboxSync.updateEventCount = 0;
		// CHANGEKEY columns by index: 0 EVENTKEYOLD, 1 EVENTKEY, 2 EK (picks the table case), 3
		// EVENTTYPE, 4 COMKEYOLD, 5 COMKEY.
		Cursor c1 = fetchChangeKeySync();

		if (c1!=null && c1.getCount() > 0) {
			// Counts every CHANGEKEY row, including repeated lookup-table ids that are skipped
			// below.
			DropboxSync.updateEventCount = c1.getCount();
			// Holds the lookup-table ids already copied in this run.
			Set<Integer> doneTables = new HashSet<Integer>();
			while (c1.moveToNext()) {
				// New value sets for each row, so a column put for one rename never carries into
				// the next.
				ContentValues values = new ContentValues();
				ContentValues values1 = new ContentValues();
				int tableid = c1.getInt(2);
				// HashSet.add returns false for an id already present; ids below 31, the history
				// renames, never enter the set and are applied for every row.
				if (tableid >= 31 && !doneTables.add(tableid)) continue;

				switch (tableid) {
				// Sow event rename: the history row takes the new event and comment keys, the
				// comment is re-keyed, pointers to the old key are moved, the owning sow is
				// flagged with GROUPKEY 3, and finally the detail row itself is renamed.
				case 2: //SHISTORY
					values.put("EVENTKEY", c1.getLong(1));
					values.put("COMKEY", c1.getLong(5));
					// TS 3 keeps the renamed row out of the push further down, which selects only
					// TS 1 rows.
					values.put("TS",3);

					try {
						// An SQLiteException on this update, such as a constraint clash on the new
						// key, is ignored and the remaining steps still run.
						mDb.update("SHISTORY", values, "EVENTKEY=" + c1.getLong(0), null);
					} catch (SQLiteException e) {}

					//move the comment from the old key to the new one
					if (c1.getLong(4) > 0)
					{
						// Only when the old event had a comment; the comment row keeps its text
						// and takes the new COMKEY.
						ContentValues values2 = new ContentValues();
						values2.put("COMKEY", c1.getLong(5));
						mDb.update("COMMENTS", values2, "COMKEY=" + c1.getLong(4), null);							
					}

					//re-key rows that still point at the old event key
					switch (c1.getInt(3)) {
					// Type 1 is the sow's own entry event, whose key is also her SOWKEY, so every
					// history row of that sow is moved to the new key.
					case 1:
						ContentValues values5 = new ContentValues();
						values5.put("SOWKEY", c1.getLong(1));
						mDb.update("SHISTORY", values5, "SOWKEY=" + c1.getLong(0), null);											
						break;
					// Mating, farrowing and weaning renames follow the key into the SOWS pointer
					// columns still holding the old value; other types have no pointer there.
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

					// Looked up by the new key, so this finds the owner only if the rename above
					// succeeded.
					String myselection = "EVENTKEY = " + c1.getLong(1);

					c = mDb.query("SHISTORY", 
							new String[]{"SOWKEY"}, 
							myselection, 
							null, null, null, null);

					// No matching history row means no sow is flagged.
					if (c.moveToFirst())
					{
						long animalkey = c.getLong(0);
						// GROUPKEY 3 on the owning sow, distinct from the 1 and 2 set elsewhere.
						values1.put("GROUPKEY", 3);
						mDb.update("SOWS", values1, "SOWKEY=" + animalkey, null);
					}
					try {
						// Runs last because the getMateKey and getFarrowKey lookups inside it need
						// the history row under its new key.
						updateEventKey(c1.getLong(0), c1.getLong(1), c1.getInt(3));
					} catch (SQLiteException e) {}

					break;
				// Boar event rename: history row first, then the detail row, then the comment, and
				// for type 21 (the boar's own entry) BOARKEY is moved on history and matings.
				case 1: //BHISTORY
					values.put("EVENTKEY", c1.getLong(1));
					values.put("COMKEY", c1.getLong(5));
					values.put("TS",3);

					// No try block here, so an SQLiteException on a boar rename propagates out of
					// copyEMtoSync before the detach runs.
					mDb.update("BHISTORY", values, "EVENTKEY=" + c1.getLong(0), null);

					// updateEventKey's type 21 case renames the boar in BOARS; other boar types
					// rename their detail rows.
					updateEventKey(c1.getLong(0), c1.getLong(1), c1.getInt(3));

					//move the comment from the old key to the new one
					if (c1.getLong(4) > 0)
					{
						ContentValues values2 = new ContentValues();
						values2.put("COMKEY", c1.getLong(5));
						mDb.update("COMMENTS", values2, "COMKEY=" + c1.getLong(4), null);							
					}
					// Type 21 means the renamed key was the boar's own key, so every row that
					// refers to the boar follows it.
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
					// same id in one run is skipped.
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
					// ECONFIG is replaced as well, so values written locally by updateAnimalCount
					// or updateSyncDate are overwritten by the SyncDb copy.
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
				// getBatchKey reads BATCH, so after this case batch lookups use the ranges from
				// the sync file.
				case 44: //BATCH
					mDb.delete("BATCH", null, null);
					mDb.execSQL("INSERT INTO BATCH SELECT * FROM SyncDb.BATCH");
					mDb.delete("SyncDb.BATCH",null, null);
					break;
				}
			}
		}

		// Cleared once applied, so the next run does not repeat the same renames.
		mDb.delete("SyncDb.CHANGEKEY", null, null);

		String selection;
		long newval;

		// Local boar history still flagged TS 1 is pushed; columns 0 to 6 are BOARKEY, EVENTKEY,
		// EVENTTYPE, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER.
		Cursor cursor = mDb.query("BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", "EVENTDATE", "COMKEY", "EVENTDETAILS", "EVENTORDER"},
				"TS = 1", null, null, null, null);

		//INSERT BOARHISTORY
		if (cursor!=null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext()) {

				// Mode 0 writes SyncDb.BHISTORY with ID equal to the event key and TS -1; only on
				// success are the comment and detail row copied.
				if (insertBoarHistorySync(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), 
						cursor.getLong(3), cursor.getLong(4), cursor.getString(5), cursor.getInt(6), 0) > -1)				
				{
					// The comment key column is read as a string because insertCommentSync parses
					// it back to a number.
					if (cursor.getLong(4) > 0)
						insertCommentSync(cursor.getString(4), 0);
					// syncYN 0 copies the local detail row into SyncDb without deleting it and
					// without a status update; grpTag only matters when copying back.
					insertBEventSync(cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getLong(3), 0, 0);		
				}
				else //VIOLATION
				{
					//IF BOAR HISTORY entry EXISTS WITH EVENTKEY
					//then DELETE BEVENT, BOARHISTORY, COMMENT
					deleteSyncBoarEvent(cursor.getInt(2), cursor.getLong(1), cursor.getLong(4));
					// A second failure is dropped; the local row keeps TS 1 and is tried again on
					// the next run.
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
			// Same push for sow history; columns 0 to 7 are SOWKEY, EVENTKEY, EVENTTYPE, PARITY,
			// EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER.
			while (cursor2.moveToNext()) {

				// Mode 0 gives the SyncDb row ID equal to the event key and TS -1.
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
					// Re-insert after clearing the older SyncDb copy; a second failure is dropped
					// and the row keeps TS 1 locally.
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
			// Every local RETAG row is pushed, since this query has no TS filter.
			while (cursor3.moveToNext()) {

				// Insert returns -1 when a SyncDb row for the animal is in the way; the SyncDb row
				// is then replaced by the local one.
				if (insertRetagSync(cursor3.getLong(0), cursor3.getInt(1), cursor3.getString(2),
						cursor3.getString(3), cursor3.getString(4), cursor3.getString(5), 
						cursor3.getLong(6), 0) == -1) //RETAG EXISTS - VIOLATION
				{
					//Update RETAG only on violations
					mDb.delete("SyncDb.RETAG", "ANIMALKEY=" + cursor3.getLong(0), null);
					// Inserted a second time with the same values after the delete; its result is
					// not checked.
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
			// fetchGHistory(0) reads local GHISTORY without a filter, so every grower event is
			// pushed on every run.
			while (cursor4.moveToNext()) {

				// On a clash the SyncDb event and its detail row are removed and the insert
				// repeated.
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

		// Counts only changes applied from SyncDb below; inserts that fail and deletes of events
		// missing locally are not counted.
		DropboxSync.importEventCount = 0;

		//BOAR HISTORY

		selection = "TS > 0";

		// Sorted by boar, date and then ID so each animal's changes apply in the order they were
		// made; ID breaks ties within a date. Column 7 is TS and column 8 is ID.
		Cursor cursor5 = mDb.query("SyncDb.BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", 
				"EVENTDATE", "COMKEY", "EVENTDETAILS", "EVENTORDER", "TS", "ID"},
				selection, null, null, null, "BOARKEY ASC,EVENTDATE ASC,ID ASC");

		if (cursor5!=null && cursor5.getCount() > 0)
		{
			//INSERT/DELETE BHISTORY
			while (cursor5.moveToNext()) {
				// TS on a SyncDb row says what to do with it: 2 insert, 3 delete, 1 update; other
				// values are ignored.
				int mysign = cursor5.getInt(7);

				switch (mysign) {
				// Insert path: mode 2 writes the local table with TS 2, then the comment and
				// detail row are moved back from SyncDb.
				case 2: //INSERT
					if (insertBoarHistorySync(cursor5.getLong(0), cursor5.getLong(1), cursor5.getInt(2), 
							cursor5.getLong(3), cursor5.getLong(4), cursor5.getString(5), cursor5.getInt(6), 2) > -1)
					{					
						//Insert BEVENT with TS = 2
						if (cursor5.getLong(4) > 0)
							insertCommentSync(cursor5.getString(4), 2);
						// syncYN 2 moves the detail row out of SyncDb and updates boar status; the
						// ID column goes in as grpTag, which picks the SyncDb BOARS row for a type
						// 1 event.
						insertBEventSync(cursor5.getLong(0), cursor5.getLong(1), cursor5.getInt(2), cursor5.getLong(3), 2, cursor5.getInt(8));
						DropboxSync.importEventCount++;
					}
					break;
				// Delete path: the local row supplies the boar key, type and comment key for
				// deleteBEvent; nothing happens when no local event has the key.
				case 3: //DELETE
					selection = "EVENTKEY = " + cursor5.getLong(1);
					cx = mDb.query("BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", "COMKEY"}, 
							selection, null, null, null, null);
					// Only events present locally are deleted and counted.
					if (cx.moveToFirst()) {
						//DELETE BEVENT, BHISTORY entries
						deleteBEvent(cx.getString(0), cx.getLong(1), cx.getLong(3), cx.getString(2));
						DropboxSync.importEventCount++;
					}
					break;
				// Update path: the local history row is rewritten first, and the detail row is
				// refreshed only when that changed at least one row.
				case 1: //UPDATE
					// Returns the number of local rows updated, so 0 means no local event has this
					// key.
					newval = updateBoarHistorySync(cursor5.getLong(1), cursor5.getLong(3), cursor5.getInt(6), cursor5.getLong(4), cursor5.getString(5)); 

					// With no local history row, the SyncDb detail row stays in place; only the
					// SyncDb history rows are cleared below.
					if (newval > 0)
					{
						updateBEventSync(cursor5.getLong(0), cursor5.getLong(1), cursor5.getInt(2), cursor5.getLong(3), cursor5.getInt(8)); 
						DropboxSync.importEventCount++;
					}
					break;
				}	
			}
			// Runs after the whole pass and matches every TS above 0 row, so rows whose insert or
			// update failed are removed too.
			mDb.delete("SyncDb.BHISTORY", "TS > 0", null); //DELETE changed rows from SYNCDB
		}

		//SHISTORY
		selection = "TS > 0";

		// Same pass for sows, sorted by sow, date and ID.
		Cursor cursor6 = mDb.query("SyncDb.SHISTORY", new String[]{"SOWKEY", "EVENTKEY", "EVENTTYPE", "PARITY", "EVENTDATE", 
				"COMKEY", "EVENTDETAILS", "EVENTORDER", "TS", "ID"},
				selection, null, null, null, "SOWKEY ASC,EVENTDATE ASC,ID ASC");

		if (cursor6!=null && cursor6.getCount() > 0)
		{
			//INSERT/DELETE SHISTORY
			while (cursor6.moveToNext()) {
				// PARITY adds a column here, so TS is column 8 and ID is column 9.
				int mysign = cursor6.getInt(8);

				switch (mysign) {
				// Insert path mirrors the boar one with mode 2 and TS 2.
				case 2: //INSERT
					if (insertSowHistorySync(cursor6.getLong(0), cursor6.getLong(1), cursor6.getInt(2), 
							cursor6.getInt(3), cursor6.getLong(4), cursor6.getLong(5), cursor6.getString(6), 
							cursor6.getInt(7), 2) > -1)				
					{
						//Insert SEVENT with TS = 2
						if (cursor6.getLong(5) > 0)
							insertCommentSync(cursor6.getString(5), 2);
						// Direction 2 moves the detail row out of SyncDb and updates the sow's
						// status, location and batch from it.
						insertSEventSync(cursor6.getLong(0), cursor6.getLong(1), cursor6.getInt(2), 
								cursor6.getInt(3), cursor6.getLong(4), 2, cursor6.getInt(9));
						DropboxSync.importEventCount++;
					}
					break;
				// Delete path: the local row supplies sow key, type, parity and comment key.
				case 3: //DELETE
					selection = "EVENTKEY = " + cursor6.getLong(1);
					cx = mDb.query("SHISTORY", new String[]{"SOWKEY", "EVENTKEY", "EVENTTYPE", "PARITY", "COMKEY"}, 
							selection, null, null, null, null);
					if (cx.moveToFirst()) {
						// deleteEvent also restores the sow's location, batch, parity, pointers
						// and status, exactly as for a delete made on the device.
						deleteEvent(cx.getString(0), cx.getLong(1), cx.getLong(4), 
								cx.getString(2), cx.getInt(3));
						DropboxSync.importEventCount++;
					}
					break;
				case 1: //UPDATE
					// Arguments follow updateSowHistorySync: event key, date, order, parity,
					// comment key, details.
					newval = updateSowHistorySync(cursor6.getLong(1), cursor6.getLong(4), cursor6.getInt(7), 
							cursor6.getInt(3), cursor6.getLong(5), cursor6.getString(6)); 

					if (newval > 0)
					{
						// Passes sow key, event key, type, parity, date and ID in the order
						// updateSEventSync expects.
						updateSEventSync(cursor6.getLong(0), cursor6.getLong(1), cursor6.getInt(2), cursor6.getInt(3), cursor6.getLong(4),
								cursor6.getInt(9)); 
						DropboxSync.importEventCount++;
					}
					break;
				}
			}
			// Cleared after the whole pass, as for boars.
			mDb.delete("SyncDb.SHISTORY", "TS > 0", null); //DELETE changed rows from SYNCDB
		}
		// Closes the attach made at the start; on an exception before this the attach stays in
		// place.
		mDb.execSQL("DETACH SyncDb");
	}

	/**
	 * Next EVENTORDER for a sow on one date, computed as MAX plus 1: orders 0 and 1 already on
	 * that date give 2.
	 */
	private int getMaxOrder(long mySowKey, long myEventdate) {
		int eventorder = -1;

		String myselection = "SOWKEY = " + Long.toString(mySowKey) + " AND " +
				"EVENTDATE = " + Long.toString(myEventdate);

		c = mDb.query("SHISTORY", 
				new String[]{"MAX(EVENTORDER)"}, 
				myselection, 
				null, null, null, null);

		// The aggregate always yields one row; with no events on the date MAX is NULL, getInt
		// reads 0, and the result is 1, so the -1 default never applies.
		if (c.moveToFirst())
			eventorder = c.getInt(0);

		// Event types 1 and 6 bypass this and take order 0, so with one entry event on a date the
		// next event there gets order 1.
		return eventorder+1;
	}

	/**
	 * Boar version of getMaxOrder over BHISTORY; the first non-entry event of a day also gets 1.
	 */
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
	 * Counts rows with ts equal to 1, the flag new events carry until sync. The table name is
	 * spliced into the SQL, so only fixed table names belong here.
	 */
	public int getNewEventCount(String myTable) {
		c = mDb.query(myTable, 
				null, 
				"ts = ?",
				new String[] {"1"},
				null, null, null); 

		return c.getCount();
	}

	/**
	 * Counts every RETAG row, matching the unfiltered RETAG push in copyEMtoSync.
	 */
	public int getNewEventCount_R() {
		c = mDb.query("RETAG", 
				null, 
				null,
				null,
				null, null, null); 

		return c.getCount();
	}

	/**
	 * Counts every grower history row, matching the unfiltered push in copyEMtoSync.
	 */
	public int getNewEventCount_G() {
		c = mDb.query("ghistory", 
				null, 
				null,
				null,
				null, null, null); 

		return c.getCount();
	}

	/**
	 * Number of history rows for one sow; the key is bound as an argument.
	 */
	public int getEventCount(String mySowKey) {
		c = mDb.query("shistory", 
				null, 
				"sowkey = ?",
				new String[] {mySowKey},
				null, null, null); 
		return c.getCount();
	}

	/**
	 * Number of history rows for one boar.
	 */
	public int getBEventCount(String myBoarKey) {
		c = mDb.query("bhistory", 
				null, 
				"boarkey = ?",
				new String[] {myBoarKey},
				null, null, null); 
		return c.getCount();
	}

	/**
	 * Rows in sowlist3 with this ID; a count above 0 shows the ID is taken.
	 */
	public int getSowIDCount(String mySowID) {
		c = mDb.query("sowlist3", 
				null, 
				"sowid = ?",
				new String[] {mySowID},
				null, null, null); 
		return c.getCount();
	}

	/**
	 * Rows in boarlist1 with this ID.
	 */
	public int getBoarIDCount(String myBoarID) {
		c = mDb.query("boarlist1", 
				null, 
				"boarid = ?",
				new String[] {myBoarID},
				null, null, null); 
		return c.getCount();
	}

	/**
	 * Counts rows whose STATUSKEY is not 16, the status the sync sets after a type 20 removal.
	 * Rows with NULL STATUSKEY also drop out, since a comparison with NULL is never true in SQL.
	 */
	public int getAnimalsCount(String myTable) {
		// The table name is spliced in unquoted.
		c = mDb.query(myTable, null, "STATUSKEY != 16", null, null, null, null);
		return c.getCount();
	}

	/**
	 * Same count fixed to SOWS.
	 */
	public int getSowsCount() {
		c = mDb.query("SOWS", null, "STATUSKEY != 16", null, null, null, null);
		return c.getCount();
	}

	/**
	 * Boars use 22, the status set after a boar's type 20 removal; NULL statuses drop out too.
	 */
	public int getBoarsCount() {
		c = mDb.query("BOARS", null, "STATUSKEY != 22", null, null, null, null);
		return c.getCount();
	}

	/**
	 * Counts sows matching caller-built WHERE text, used as given.
	 */
	public int getSowsCount(String myselection) {
		c = mDb.query("SOWS", null, myselection, null, null, null, null);
		return c.getCount();
	}

	/**
	 * Counts rows with one status plus an optional filter; (SOWS, 12, "PARITY > 2") gives
	 * STATUSKEY = 12 AND PARITY > 2. An empty filter counts the status alone, and a null filter
	 * throws.
	 */
	public int getLactSowCount(String myTable, int myStatus, String myFilter) {
		String myselection = "STATUSKEY = " + String.valueOf(myStatus);
		// The filter is appended without brackets, so an OR inside it binds against the status
		// test too.
		String mywhere = myFilter.length() > 0 ? myselection + " AND " + myFilter : myselection;
		c = mDb.query(myTable, null, mywhere, null, null, null, null);
		return c.getCount();
	}

	/**
	 * Returns null instead of a cursor when the query raises SQLiteException, even though
	 * SQLiteException is also declared.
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

	/**
	 * Same view filtered on one event key; the key is spliced in unquoted and must be numeric.
	 */
	public Cursor getPigletDeath(String myEventKey) throws SQLiteException {
		try {
		c = mDb.query("pigletdeaths", new String[]{"edate", "PDNUMBER", "REASONKEY", 
				"reason", "GENDERKEY", "gender", "LITTERID", "BATCHKEY", "batch"}, "eventkey = " + myEventKey, null, 
				null, null, null);
		} catch (SQLiteException e) {
			return null;
		}
		return c;
	}

	/**
	 * mydate is the whole WHERE clause. ORDER BY is myorderField and myorder joined with no space,
	 * so myorder must begin with one, for example " DESC".
	 */
	public Cursor fetchArrivedStats(String mydate, String myorderField, 
			String myorder) throws SQLiteException {
		// With an empty field the result is just the direction text, which SQLite rejects, and the
		// method returns null.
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


    /**
     * wh is raw WHERE text, and st joined to dir forms ORDER BY, so dir needs a leading space ("
     * ASC" or " DESC"). Returns null on SQLiteException.
     */
    public Cursor fetchEnteredStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("entered", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "status", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Puts STATUSKEY = key ahead of any extra filter; key 3 with an empty wh selects only status 3
     * rows. A null wh throws.
     */
    public Cursor fetchPregStats(int key, String wh, String st, String dir)
    {
        String sort = st + dir;
        // String.valueOf turns the key into digits for the SQL text.
        String swh =  "STATUSKEY = " + String.valueOf(key);
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c =  mDb.query("pregchecked", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "status", "breed", "location", "batch"},
                    swh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same pattern as fetchEnteredStats over the aborted view.
     */
    public Cursor fetchAbortStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("aborted", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "status", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Lactation rows for a status, with an optional filter and sort.
     */
    public Cursor fetchLactStats(int key, String wh, String st, String dir)
    {
        String sort = st + dir;
        String swh =  "STATUSKEY = " + String.valueOf(key);
        // Key 15 stands for statuses 12 and 14 together; every other key filters on its own value.
        if (key == 15) {
            swh = "STATUSKEY in (12,14)";
        }
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c =  mDb.query("bornalive", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "bornalive", "stillborn",
                            "mumms", "litwt", "litid", "breed", "location", "batch"},
                    swh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract as the other stats readers over fostered.
     */
    public Cursor fetchFosterStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("fostered", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "fostnumber", "reason", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract over died.
     */
    public Cursor fetchDiedStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("died", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "died", "reason", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract over partweaned.
     */
    public Cursor fetchPartWeanStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("partweaned", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey","groupkey", "edate",
                            "weaned", "averageage", "weanweight", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract over weaned, adding the wean type columns.
     */
    public Cursor fetchWeanStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("weaned", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "weaned", "weantype", "weantypekey",
                            "averageage", "weanweight", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract over served.
     */
    public Cursor fetchServStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("served", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "boarid", "servnum", "duedate",
                            "staff", "matetype", "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract over removed.
     */
    public Cursor fetchRemoveStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("removed", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "remtype", "reason1", "reason2",
                            "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract over treats1.
     */
    public Cursor fetchTreatStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("treats1", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "treatment", "status",
                            "DUEDATE", "comment", "reason",
                            "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Same contract over disease1.
     */
    public Cursor fetchDiseaseStats(String wh, String st, String dir)
    {
        String sort = st + dir;
        try {
            c =  mDb.query("disease1", new String[] {
                            "sowkey", "sowid", "parity", "entrydate","statuskey",
                            "groupkey", "edate", "distype", "status",
                            "FOLLOWUP", "followdate", "comment",
                            "breed", "location", "batch"},
                    wh, null,
                    null, null, sort);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Inventory rows for one stage from ginv; returns null on SQLiteException.
     */
    public Cursor fetchGrowerStats(int key)
    {
        String wh = "stagekey = " + key;
        try {
            c = mDb.query("ginv", new String[]{
                            "stage", "loc", "nopigs", "avgwgt", "avgval", "estage"},
                    wh, null, null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Sums born alive, stillborn and mummified over status 12 rows, with an optional filter; with
     * no rows the sums are NULL and read as 0.
     */
    public Cursor getBorn(String wh)
    {
        String swh = "statuskey = 12";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c = mDb.query("bornalive", new String[] {
                            "SUM(bornalive)", "SUM(stillborn)", "SUM(mumms)" },
                    swh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Sums born alive over status 14 rows, with the same filter handling as getBorn.
     */
    public Cursor getNursing(String wh)
    {
        String swh = "statuskey = 14";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        try {
            c = mDb.query("bornalive", new String[] {
                            "SUM(bornalive)" },
                    swh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Total fostered count for the filter; the sum is NULL when no rows match.
     */
    public Cursor getPigsFostered(String wh)
    {
        try {
            c =  mDb.query("fostered",new String[] {
                            "SUM(fostnumber)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Total deaths for the filter.
     */
    public Cursor getPigsDied(String wh)
    {
        try {
            c =  mDb.query("died",new String[] {
                            "SUM(died)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Total pigs part-weaned for the filter.
     */
    public Cursor getPigsPartWeaned(String wh)
    {
        try {
            c =  mDb.query("partweaned",new String[] {
                            "SUM(weaned)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Counts sows with status 13 plus an optional filter; it throws rather than returning 0 when
     * the query fails.
     */
    public int getWeanSowCount(String wh)
    {
        String swh = "STATUSKEY = 13";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        c = mDb.query("SOWS", null,
                swh, null, null, null ,null);
        return c.getCount();
    }

    /**
     * Total pigs weaned for the filter.
     */
    public Cursor getPigsWeaned(String wh)
    {
        try {
            c =  mDb.query("weaned",new String[] {
                            "SUM(weaned)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Counts wean rows whose type is not 361, the value insertPartWean writes, so only weans
     * written by insertWean (360 or 357) count.
     */
    public int getFullWeanedSows(String wh)
    {
        String swh = "weantypekey != 361";
        if (wh.length() > 0){
            swh = swh + " AND " + wh;
        }
        c = mDb.query("weaned", null,
                swh, null, null, null ,null);
        return c.getCount();
    }

    /**
     * Counts treatment rows for the filter, returning 0 when the query fails.
     */
    public int getTreatCount(String wh)
    {
        try {
            c = mDb.query("treats1", null,
                wh, null, null, null ,null);
            return c.getCount();
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /**
     * Counts disease rows for the filter, returning 0 on failure.
     */
    public int getDiseaseCount(String wh)
    {
        try {
            c = mDb.query("disease1", null,
                    wh, null, null, null ,null);
            return c.getCount();
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /**
     * Total pigs held in one stage.
     */
    public Cursor getGrowerPigs(int key)
    {
        try {
            String wh = "stagekey = " + key;
            c =  mDb.query("ginv",new String[] {
                            "SUM(nopigs)"},
                    wh, null,
                    null, null, null);
            return c;
        } catch (SQLiteException e) {
            return null;
        }
    }

    /**
     * Keeps GINVENTORY head counts per stage, and per location when GWA.useLocations is -1. Types
     * 6, 7, 8 and 11 take pigs off stage uKey; types 4, 5 and 6 add them to stage mKey, so type 6
     * does both. With no existing row a new one holds the signed count, so taking 5 from an empty
     * stage stores -5. SQLite errors are swallowed.
     */
    public void updateGrowerPigs(int type, int uKey, int uLoc, int mKey, int mLoc, int pigs) {
        String wh;
        ContentValues vals = new ContentValues();
        try {
            String mStage = String.valueOf(mKey);
            String mLocK = String.valueOf(mLoc);
            // The subtract branch runs before the add branch, so for type 6 the source is reduced
            // first.
            if (type == 6 || type == 7 || type == 8 || type == 11) {
                // take the pigs off the uKey stage
                String uStage = String.valueOf(uKey);
                String uLocK = String.valueOf(uLoc);
                wh = "STAGEKEY = " + uKey;
                // -1 switches on per-location rows; any other value keys rows by stage alone.
                if (GWA.useLocations == -1) {
                    wh = wh + " AND LOCKEY = " + uLoc;
                }
                c = mDb.query("GINVENTORY", new String[]{
                                "NOPIGS"},
                        wh, null, null, null, null);
                if (c.moveToFirst()) {
                    int mPigs = c.getInt(0);
                    // New count equals current minus moved, with no floor: 3 held minus 5 moved
                    // stores -2.
                    int nPigs = mPigs - pigs;
                    vals.put("NOPIGS", nPigs);
                    if (GWA.useLocations == -1) {
                        mDb.update("GINVENTORY", vals, "STAGEKEY=? AND LOCKEY=?", new String[]{uStage, uLocK});
                    } else {
                        // Without locations this update reaches every row of the stage, while the
                        // count came from the first row read.
                        mDb.update("GINVENTORY", vals, "STAGEKEY=?", new String[]{uStage});
                    }
                } else {
                    // A new row records LOCKEY even when locations are off.
                    ContentValues nvals = new ContentValues();
                    nvals.put("STAGEKEY", uKey);
                    nvals.put("LOCKEY", uLoc);
                    nvals.put("NOPIGS", -pigs);
                    mDb.insert("GINVENTORY", null, nvals);
                }
            }

            // vals is reused from the subtract branch; putting NOPIGS again replaces the earlier
            // value, so it does not carry over.
            if (type == 4 || type == 5 || type == 6) {
                // add the pigs to the mKey stage
                wh = "STAGEKEY = " + mKey;
                if (GWA.useLocations == -1) {
                    wh = wh + " AND LOCKEY = " + mLoc;
                }
                c = mDb.query("GINVENTORY", new String[]{
                                "NOPIGS"},
                        wh, null, null, null, null);
                if (c.moveToFirst()) {
                    int mPigs = c.getInt(0);
                    int nPigs = mPigs + pigs;
                    vals.put("NOPIGS", nPigs);
                    if (GWA.useLocations == -1) {
                        mDb.update("GINVENTORY", vals, "STAGEKEY=? AND LOCKEY=?", new String[]{mStage, mLocK});
                    } else {
                        mDb.update("GINVENTORY", vals, "STAGEKEY=?", new String[]{mStage});
                    }
                } else {
                    ContentValues ovals = new ContentValues();
                    ovals.put("STAGEKEY", mKey);
                    ovals.put("LOCKEY", mLoc);
                    ovals.put("NOPIGS", pigs);
                    mDb.insert("GINVENTORY", null, ovals);
                }
            }
         } catch (SQLiteException e) {

        }
    }

    /**
     * Looks up a boar by electronic ID and copies its fields into BoarListA statics. Returns the
     * _id (column 0) as a long, or 0 when none match; with duplicates only the first row is used
     * and the statics keep old values when nothing is found.
     */
    public long FindBoarEID(String eid)
    {
        String wh = "ELECTRONICID = ?";
        c = mDb.query("BOARS", new String[]{
                        "_id", "BOARKEY", "BOARID", "ALTID", "BOARTYPEKEY", "GENETICSKEY", "ENTRYDATE"},
                wh, new String[]{String.valueOf(eid)}, null, null, null);
        if (c.moveToFirst()) {
            BoarListA.m_id = c.getString(0);
            BoarListA.mBoarKey = c.getString(1);
            BoarListA.mBoarID = c.getString(2);
            BoarListA.mAltID = c.getString(3);
            BoarListA.mTypeKey = c.getString(4);
            BoarListA.mBreedKey = c.getString(5);
            BoarListA.mEntryDate = c.getString(6);
            // Column 0 is _id, so the return is the list row id, not BOARKEY.
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Finds a sire by electronic ID for the sow screens, filling SowListA's boar fields and
     * returning BOARKEY, or 0 when none match.
     */
    public long FindSireEID(String eid)
    {
        String wh = "ELECTRONICID = ?";
        c = mDb.query("BOARS", new String[]{
                        "BOARKEY", "BOARID", "ALTID", "BOARTYPEKEY"},
                wh, new String[]{String.valueOf(eid)}, null, null, null);
        if (c.moveToFirst()) {
            SowListA.mBoarKey = c.getString(0);
            SowListA.mBoarID = c.getString(1);
            SowListA.mAltID = c.getString(2);
            SowListA.mTypeKey = c.getString(3);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Finds a sow by electronic ID, filling SowListA fields and returning _id, or 0.
     */
    public long FindSowEID(String eid)
    {
        String wh = "ELECTRONICID = ?";
        c = mDb.query("SOWS", new String[]{
                        "_id", "SOWKEY", "SOWID", "PARITY", "STATUSKEY", "ENTRYDATE"},
                wh, new String[]{String.valueOf(eid)}, null, null, null);
        if (c.moveToFirst()) {
            SowListA.m_id = c.getString(0);
            SowListA.mSowKey = c.getString(1);
            SowListA.mSowID = c.getString(2);
            SowListA.mParity = c.getString(3);
            SowListA.mStatusKey = c.getString(4);
            SowListA.mEntryDate = c.getString(5);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Number of boars with this electronic ID.
     */
    public int getBoarEIDCount(String eid)
    {
        c = mDb.query("BOARS", null,
                "electronicid = ?", new String[]{eid}, null, null, null);
        return c.getCount();
    }

    /**
     * Number of sows with this electronic ID.
     */
    public int getSowEIDCount(String eid)
    {
       c = mDb.query("SOWS", null,
                "electronicid = ?", new String[] {eid}, null, null ,null);
        return c.getCount();
    }

    /**
     * Latest mating with a due date above 0. SQLite fills the bare MATEKEY column from the row
     * holding MAX(edate), so the key belongs to the newest mating; with no such mating both
     * columns are NULL and 0 comes back. Errors also give 0.
     */
    public long GetLastMateKey(String key)
    {
        String wh = "SOWKEY = " + key + " AND DUEDATE > 0";
        try {
            c = mDb.query("mate", new String[]{
                            "MAX(edate)", "MATEKEY"},
                    wh, null, null, null, null);
            if (c.moveToFirst()) {
                return c.getLong(1);
            } else {
                return 0;
            }
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /**
     * Key of the newest event of one type at one parity for a sow. All three values are spliced
     * into the SQL text; with no match the aggregate row holds NULL and 0 is returned.
     */
    public long GetLastEventKey(String sowkey, String parity, String event)
    {
        String wh = "SOWKEY = " + sowkey + " AND PARITY = " + parity + " AND EVENTTYPE = " + event;
        c = mDb.query("SHISTORY", new String[]{
                        "MAX(EVENTDATE)", "EVENTKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            return c.getLong(1);
        } else {
            return 0;
        }
    }

    /**
     * Returns the date of the newest event of the type and stores its key in SowListA.MateKey;
     * insertFarrow and updateFarrow read MateKey, so calling this for type 3 before a farrowing
     * links the farrowing to the latest mating.
     */
    public long GetLastEventDate(String sowkey, String parity , String event)
    {
        String wh = "SOWKEY = " + sowkey + " AND PARITY = " + parity + " AND EVENTTYPE = " + event;
        c = mDb.query("SHISTORY", new String[]{
                        "MAX(EVENTDATE)", "EVENTKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            // Set even when no event matches, because the aggregate row exists; the NULL key reads
            // as 0.
            SowListA.MateKey = c.getLong(1);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Newest farrowing of either type 6 or 12 at one parity: the key goes to SowListA.FarrowKey
     * (read by GetNoWeaned and GetNurseAge) and the type to SowNewF.nurseType.
     */
    public long GetLastFarrowDate(String sowkey, String parity)
    {
        String wh = "SOWKEY = " + sowkey + " AND PARITY = " + parity + " AND EVENTTYPE IN (6,12)";
        c = mDb.query("SHISTORY", new String[]{
                        "MAX(EVENTDATE)", "EVENTKEY", "EVENTTYPE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            SowListA.FarrowKey = c.getLong(1);
            SowNewF.nurseType = c.getInt(2);
            return c.getLong(0);
        } else {
            return 0;
        }
    }

    /**
     * Loads LOCKEY and BATCHKEY of one detail row into delLocKey and delBatchKey, reading NULL as
     * 0. With no row both keep their values, which deleteEvent has set to 0.
     */
    public void GetLocBatch(long key, String table, String idname)
    {
        String wh = idname + " = " + key;
        c = mDb.query(table, new String[]{
                        "LOCKEY", "BATCHKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            delLocKey = c.getInt(0);
            delBatchKey = c.getInt(1);
        }
    }

    /**
     * Loads only LOCKEY, for detail tables that have no batch column read here.
     */
    public void GetLoc(long key, String table, String idname)
    {
        String wh = idname + " = " + key;
        c = mDb.query(table, new String[]{
                        "LOCKEY"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            delLocKey = c.getInt(0);
        }
    }

    /**
     * Pigs still on the sow for SowListA.FarrowKey: born alive minus deaths plus fostered minus
     * weaned. With 12 born, 1 died, 2 fostered and 10 weaned it returns 3; a negative total
     * returns 0, and a NULL sum reads as 0.
     */
    public int GetNoWeaned()
    {
        int tot = 0;

        String wh = "FARROWKEY = " + Long.toString(SowListA.FarrowKey);
        c = mDb.query("FARRS", new String[]{"BORNALIVE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = c.getInt(0);
        }
        c = mDb.query("PIGDEATH", new String[]{"SUM(PDNUMBER)"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = tot - c.getInt(0);
        }
        c = mDb.query("FOSTERS", new String[]{"SUM(FOSTNUMBER)"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = tot + c.getInt(0);
        }
        c = mDb.query("WEANS", new String[]{"SUM(WEANED)"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            tot = tot - c.getInt(0);
        }
        // Negative totals, for example when weaned counts exceed the rest, clamp to 0.
        if (tot >= 0) {
            return tot;
        } else {
            return 0;
        }
    }

    /**
     * AVERAGEAGE of the farrowing in SowListA.FarrowKey, or 0 when it is missing.
     */
    public int GetNurseAge()
    {
        String wh = "FARROWKEY = " + Long.toString(SowListA.FarrowKey);
        c = mDb.query("FARRS", new String[]{"AVERAGEAGE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            return c.getInt(0);
        } else {
            return 0;
        }
    }

    /**
     * Withholding period of a treatment code. When the code exists, SowNewF.tDose is set to its
     * DOSE if positive, otherwise 0.0; when it does not, 0 is returned and tDose keeps its old
     * value.
     */
    public int GetWHP(String key)
    {
        String wh = "CODEKEY = " + key;
        c = mDb.query("TCODES", new String[]{"WITHPERIOD", "DOSE"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            // Reset before the check, so a zero or NULL dose shows as 0.0 instead of the previous
            // code's dose.
            SowNewF.tDose = 0.0;
            if (c.getDouble(1) > 0){
                SowNewF.tDose = c.getDouble(1);
            }
            return c.getInt(0);
        } else {
            return 0;
        }
    }

    /**
     * Grower version: sets GrowNewF.gDose and gUnitCost to the code's positive values or 0.0, and
     * returns WITHPERIOD, or 0 when the code is missing.
     */
    public int GetWHPG(String key)
    {
        String wh = "CODEKEY = " + key;
        c = mDb.query("TCODES", new String[]{"WITHPERIOD", "DOSE", "UNITCOST"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            if (c.getDouble(1) > 0) {
                GrowNewF.gDose = c.getDouble(1);
            } else {
                GrowNewF.gDose = 0.0;
            }
            if (c.getDouble(2) > 0) {
                GrowNewF.gUnitCost = c.getDouble(2);
            } else {
                GrowNewF.gUnitCost = 0.0;
            }
            return c.getInt(0);
        } else {
            return 0;
        }
    }

    /**
     * Unit cost of a grower cost code, or 0 when it is missing.
     */
    public double GetCost(String key)
    {
        String wh = "CODEKEY = " + key;
        c = mDb.query("GCODES", new String[]{"UNITCOST"},
                wh, null, null, null, null);
        if (c.moveToFirst()) {
            return c.getDouble(0);
        } else {
            return 0;
        }
    }
    /**
     * Adds a sow history row keyed by currentkey, which must already be the detail row's key.
     * eventkey is raised once for the event and again for a non-blank comment, which is stored
     * under that second value; starting from 200 with a comment, the counter becomes 202 and
     * COMKEY is 202. New rows get TS 1, so the next sync pushes them.
     */
    public long insertSowHistory(long key, int event, int parity, long date,
                                 String comment, String details) {
        ContentValues evalues = new ContentValues();
        ContentValues cvalues = new ContentValues();

        evalues.put("SOWKEY", key);
        evalues.put("EVENTTYPE", event);
        evalues.put("PARITY", parity);
        evalues.put("EVENTDATE", date);
        long cmt = 0;
        // The history row itself uses currentkey; this step only moves the counter that is saved
        // to UNIQUES.
        eventkey = eventkey + 1;
        evalues.put("EVENTKEY", DbAdapter.currentkey);
        // trim() on a null comment throws; blank text stores no comment and leaves COMKEY 0.
        if(comment.trim().length() > 0) {
            eventkey = eventkey + 1;
            cmt = eventkey;
            cvalues.put("COMKEY", cmt);
            cvalues.put("COMMENT", comment);
            cvalues.put("GENERIC", 0);
            mDb.insert("comments", null, cvalues);
        }
        evalues.put("COMKEY", cmt);
        evalues.put("TS", 1);
        evalues.put("EVENTDETAILS", details);
        // The counter is saved before the history insert, so a failed insert still consumes the
        // keys.
        updateLastValue("EVENTKEY", eventkey);
        int type;
        // Entry (1) and farrowing (6) events are ordered first on their day; others go after the
        // existing ones.
        if (event == 6 || event == 1) {
            type = 0;
        } else {
            type = getMaxOrder(key, date);
        }
        evalues.put("EVENTORDER", type);
        return mDb.insert("shistory", null, evalues);
    }

    /**
     * Rewrites the date, details and comment link of one sow event and returns the number of rows
     * changed. Parity changes only for type 1. Text with no comment key inserts a comment under
     * eventkey plus 1 and saves the counter; text with a key updates that comment; blank text
     * deletes any comment and stores COMKEY 0. TS is left as it is.
     */
    public long updateSowHistory(long key, int type, long eventKey, long edate, int parity,
                          long commKey, String comment, String details) {
        ContentValues evalues = new ContentValues();
        ContentValues cvalues = new ContentValues();
        evalues.put("EVENTDATE", edate);
        // Only the entry event carries the parity the sow started with, so other types keep
        // theirs.
        if (type == 1) {
            evalues.put("PARITY", parity);
        }
        if(comment.trim().length() > 0) {
            cvalues.put("COMMENT", comment);
            cvalues.put("GENERIC", 0);
            // eventkey must be loaded (getLastValue) before this runs, otherwise the new comment
            // key may collide with an existing one.
            if (commKey == 0) {
                commKey = eventkey + 1;
                eventkey = commKey;
                cvalues.put("COMKEY", commKey);
                updateLastValue("EVENTKEY", eventkey);
                mDb.insert("comments", null, cvalues);
            } else {
                mDb.update("comments", cvalues, "COMKEY =" + commKey, null);
            }
        } else {
            // A comment emptied by the user is removed instead of kept blank.
            if (commKey > 0) {
                mDb.delete("comments", "COMKEY =" + commKey, null);
            }
            commKey = 0;
        }
        evalues.put("COMKEY", commKey);
        evalues.put("EVENTDETAILS", details);
        return mDb.update("shistory", evalues, "EVENTKEY=" + eventKey, null);
    }



        
    /**
     * Boar counterpart of insertSowHistory: key from currentkey, eventkey raised once plus once
     * more for a comment, TS 1, and EVENTORDER 0 for type 1 or the next free order on that date
     * otherwise.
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

    // The history row uses currentkey; the counter only records that keys were used.
    eventkey=eventkey+1;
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

    initialValues.put("COMKEY",comkey);

    initialValues.put("TS",1);        
    initialValues.put("EVENTDETAILS", ds_details);
 
    // Saved before the insert, as in the sow version.
    DbAdapter.updateLastValue("EVENTKEY",eventkey);

    // Only the boar's entry event (type 1) is fixed at order 0.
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
     * Boar counterpart of updateSowHistory with the same three comment cases; only date, details
     * and COMKEY are written, and the return is the count of rows updated.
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
        
        // No comment yet: a new key is taken from the counter and saved.
        if (com_key==0)
        {
        	eventkey=eventkey+1;
        	com_key=eventkey;
        	comment_values.put("COMKEY",com_key);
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
     * Writes only the positive keys given, so 0 leaves STATUSKEY, LOCKEY, BATCHKEY or CULLKEY
     * unchanged; status 22 also records REMKEY and REMOVALDATE.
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
        
        // Only status 22 writes the removal fields, so other statuses leave any earlier removal
        // data in place.
        if (statuskey==22)
        {
            upd_values.put("REMKEY", remkey);
            upd_values.put("REMOVALDATE", rem_date);
        }
        
        // GROUPKEY is always written, so passing 0 stores 0.
        upd_values.put("GROUPKEY", groupkey);
       
        mDb.update("boars", upd_values, where_statement, null);
          
    }

    /**
     * Returns the highest EVENTTYPE number in the boar's history, which is not necessarily the
     * most recent event; 0 when MAX is NULL.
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
     * Adds a boar keyed by currentkey with an _id one above BOARLIST1's maximum and GROUPKEY 1.
     * Optional IDs and measures are stored only when non-empty or positive, so other columns keep
     * their defaults. BoarListA.m_id is set before the insert, so it holds the new _id even when
     * the insert fails.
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
       // On an empty BOARLIST1, MAX is NULL and reads as 0, so the first boar gets _id 1.
       getLastBid();
       // Pre-increment: with a maximum of 15, the new boar's _id is 16 and bid stays 16
       // afterwards.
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
       
       // Published as text for the list screen to select the new row.
       BoarListA.m_id=Long.toString(bid);
       currenterror=mDb.insert("boars", null, initialValues);
       
       return currenterror;   
} 

    /**
     * Rewrites every field of one boar. Unlike insertBoar, empty IDs and non-positive numbers are
     * written as NULL, so a caller must pass all current values to keep them; STATUSKEY alone is
     * kept when status_key is 0.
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
       
       // Empty or null text clears the stored ID.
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

    /**
     * Applies an event's outcome to a sow: positive status, parity of 0 or more, and non-zero
     * mating, farrowing, weaning and cull keys are written, others kept. A new location or batch
     * first saves the current one, LOCKEY into GD and BATCHKEY into EXCL, which deleteEvent reads
     * to undo it. Status 16 also records REMKEY and REMOVALDATE, and GROUPKEY is always written.
     */
    public void updateSowStatus(long sow_key,int statuskey, long mating_key,long farrowing_key, long weaning_key, long culling_key,int parity,int locationkey,int batchkey, long remkey, long rem_date, int groupkey)
    {
               
        ContentValues upd_values= new ContentValues();
        String where_statement="SOWKEY="+sow_key;
        if (statuskey >0)
            upd_values.put("STATUSKEY", statuskey);
        
        // -1 keeps parity; 0 is written, so parity can be reset to 0.
        if (parity>-1)
            upd_values.put("PARITY", parity);
        
        
        // Moving a sow from location 4 to 9 stores LOCKEY 9 and GD 4.
        if (locationkey>0) 
        {
	        //Keep the previous location key in GD
	        String query= "SOWKEY = "+sow_key;
	        // Read before the update so GD gets the location being replaced; a missing sow gives
	        // 0.
	        c=mDb.query("SOWS", new String [] {"LOCKEY"}, query ,null,null,null,null);
	        int GD=0;
	        if (c.moveToFirst())
	            GD=c.getInt(0);
	        upd_values.put("LOCKEY", locationkey);
	        upd_values.put("GD", GD);
        }
                       
        // Same save-then-replace for the batch, kept in EXCL.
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
                
        // Status 16 is the one the sync sets for a type 20 removal; only then are REMKEY and
        // REMOVALDATE written.
        if (statuskey==16)
        {
            upd_values.put("REMKEY", remkey);
            upd_values.put("REMOVALDATE", rem_date);
        }

        // Written for every call, including 0.
        upd_values.put("GROUPKEY", groupkey);

        mDb.update("sows", upd_values, where_statement, null);
          
    }

    /**
     * Moves a sow, saving her current LOCKEY in GD first as updateSowStatus does, and sets
     * GROUPKEY 1.
     */
    public void updateSowLocation(long sow_key,long locationkey)
    {
               
        ContentValues upd_values= new ContentValues();
        String where_statement="SOWKEY="+sow_key;
        
        // -1 skips the move; 0 is accepted and stored.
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
     * Replaces the animal's pending re-tag and applies the new IDs to its record: sex 2 updates
     * SOWS and flags her entry history row TS 2; any other sex updates BOARS and BHISTORY. Empty
     * optional IDs clear the column. Returns the RETAG insert result.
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
       // Deleted first so an animal has at most one pending re-tag row.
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
       
       // With an entry date, the animal also gets that date and a status: 2 for sows, 21 (19 plus
       // 2) for boars.
       if (entry_date>0)
       {
           initialValues.put("ENTRYDATE", entry_date);
           entry_status = 2;
       }

       // Sex 2 selects the sow tables; every other value the boar tables.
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
           // Matches EVENTKEY to the animal key, which is the sow's own entry event, so that row
           // gets TS 2.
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
                // Boars get 19 plus the entry status, so an entry date gives 21.
                upd_values2.put("STATUSKEY", 19+entry_status);
           }
           
           String where_statement="BOARKEY="+animal_key;
           mDb.update("boars", upd_values2, where_statement, null);
           
           ContentValues _tag_upd_values = new ContentValues();
           _tag_upd_values.put("TS", 2);  
            
           String where_Stmt="EVENTKEY="+ animal_key;
           mDb.update("BHISTORY", _tag_upd_values, where_Stmt, null);
       
           
       }       
       
       // The RETAG row is inserted last, after the animal tables were changed.
       return mDb.insert("retag", null, initialValues);
        
}

    /**
     * Adds a sow keyed by currentkey with an _id one above SOWLIST3's maximum, GROUPKEY 1 and
     * MATEKEY, FARROWKEY and WEANKEY at 0. INITIALPARITY copies parity and INITLOCKEY copies a
     * positive location; optional fields follow insertBoar's rules.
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
       // On an empty SOWLIST3 the NULL maximum reads as 0, so the first sow gets _id 1.
       getLastSid();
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
       // The starting parity is kept separately so later parity changes leave it intact.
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
    	   // The entry location is also kept as the initial one.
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
       
       // Set before the insert, as in insertBoar.
       SowListA.m_id=Long.toString(sid);

       return mDb.insert("sows", null, initialValues);
        
}  

    /**
     * Rewrites every field of one sow; empty text and non-positive numbers become NULL, and
     * STATUSKEY is kept when status_key is 0.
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
       // Also resets INITIALPARITY to the given parity, replacing the value stored at entry.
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
           // INITLOCKEY follows the location as well, and both are cleared when no location is
           // given.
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
     * Location change detail row keyed by currentkey.
     */
    public long insertLocation(int locationKey)
    {
       ContentValues initialValues = new ContentValues();
       initialValues.put("CHNGLOCKEY",currentkey);
       initialValues.put("LOCKEY",locationKey);

       return mDb.insert("chnglocs", null, initialValues);
    } 

    /**
     * Sets a new location on one change row; the sow's own LOCKEY is not touched here.
     */
    public long updateLocation(long cl_key,int locationKey)
    {
    ContentValues upd_values= new ContentValues();
    String where_statement="CHNGLOCKEY="+cl_key;       
    upd_values.put("LOCKEY",locationKey);
    return mDb.update("chnglocs", upd_values, where_statement, null);

    }



	/**
	 * Mating detail row keyed by currentkey, with SERVKEY 0 and AFR 1 fixed. A zero mate time and
	 * non-positive scores or weights are left out; location, batch, category, due date, group and
	 * boar IDs become NULL when absent. group must not be null, and an empty group means none.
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
		// Written on every insert, and copied back unchanged by the sync methods.
		values.put("AFR", 1);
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
		// equals("") on a null group throws.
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

		return mDb.insert("mates", null, values);
	}

	/**
	 * Updates one mating. Unlike the insert, MATETIME and AISCORE are cleared when absent while
	 * SCORE, WEIGHT and BACKFAT keep old values when non-positive; DUEDATE and MATEGROUP are
	 * written as given, even 0 or empty. SERVNUM and MATENUM are left unchanged.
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
		// A zero time clears the stored time.
		if (MateTime != 0)
			values.put("MATETIME", MateTime);
		else
			values.putNull("MATETIME");
		if (AISCORE > 0)
			values.put("AISCORE", AISCORE);
		else
			values.putNull("AISCORE");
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
		// Written as given, so 0 replaces an earlier due date.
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

		return mDb.update("mates", values, "MATEKEY=" + mateKey, null);
	}

	/**
	 * Pregnancy check row keyed by currentkey; non-positive location or batch is stored as NULL.
	 */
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
	 * Rewrites the result, staff, location and batch of one check.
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
	 * Farrowing row keyed by currentkey. MATEKEY comes from SowListA.MateKey, so GetLastEventDate
	 * for matings must run first. MALES is stored only when 0 or more; an empty litter ID is NULL.
	 */
	public long insertFarrow(int BORNALIVE, int STILLBORN, int MUMMIFIED,
			int MALES, double SCORE, double WEIGHT, double BACKFAT,
			double LITTERWEIGHT, int LOCKEY, int BATCHKEY, int FARROWTYPEKEY,
			int assisted, int catKey, String litterID) {
		ContentValues values = new ContentValues();
		values.put("FARROWKEY", currentkey);
		// Static value from the last GetLastEventDate call, whichever sow that was for.
		values.put("MATEKEY", SowListA.MateKey);
		values.put("BORNALIVE", BORNALIVE);
		values.put("STILLBORN", STILLBORN);
		values.put("MUMMIFIED", MUMMIFIED);
		// -1 leaves MALES out; 0 is stored.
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
	 * Update of one farrowing; here MALES -1 clears the column, and MATEKEY is reset from
	 * SowListA.MateKey as well.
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
		// Unlike the insert, -1 writes NULL.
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
	 * Pig death linked to a farrowing, keyed by currentkey.
	 */
	public long insertPigDeath(int PDNUMBER, int REASONKEY, long farrowKey) {
		ContentValues values = new ContentValues();
		values.put("PDKEY", currentkey);
		values.put("PDNUMBER", PDNUMBER);
		values.put("REASONKEY", REASONKEY);
		values.put("FARROWKEY", farrowKey);
		return mDb.insert("pigdeath", null, values);
	}

	/**
	 * Updates count and reason; the farrowing link stays.
	 */
	public long updatePigDeath(long pdKey, int PDNUMBER, int REASONKEY) {
		ContentValues values = new ContentValues();
		values.put("PDNUMBER", PDNUMBER);
		values.put("REASONKEY", REASONKEY);
		return mDb.update("pigdeath", values, "PDKEY=" + pdKey, null);
	}

	/**
	 * Pig death recorded against a litter ID with FARROWKEY fixed at 0 and its own event type key.
	 * deleteAllPigDeaths removes the rows with EVENTTYPEKEY 1 along with history rows whose SOWKEY
	 * is 0.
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
		// Always 0, so GetNoWeaned, which sums by FARROWKEY, never counts these rows.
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

	/**
	 * Foster row keyed by currentkey and linked to a farrowing.
	 */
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

	/**
	 * Litter weight row keyed by currentkey.
	 */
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

	/**
	 * Part-wean row keyed by currentkey, marked with WEANTYPEKEY 361; getFullWeanedSows and
	 * getWeanDate leave 361 out.
	 */
	public long insertPartWean(int WEANED, int AVERAGEAGE, double WEANWEIGHT,
			int LOCKEY, long farrowKey) {
		ContentValues values = new ContentValues();
		values.put("WEANKEY", currentkey);
		values.put("FARROWKEY", farrowKey);
		// Fixed type; updatePartWean never changes it.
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
	 * Full wean row keyed by currentkey; weanType 6 stores WEANTYPEKEY 360, any other value 357.
	 */
	public long insertWean(int WEANED, int AVERAGEAGE, double SCORE,
			double WEIGHT, double BACKFAT, double WEANWEIGHT, int LOCKEY,
			int BATCHKEY, int catKey, long farrowKey, int weanType) {
		ContentValues values = new ContentValues();
		values.put("WEANKEY", currentkey);
		values.put("FARROWKEY", farrowKey);
		// Callers distinguish the two wean kinds only through this argument.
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

	/**
	 * Updates one wean; the wean type stays as inserted.
	 */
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
	 * Nurse record stored in FARRS with FARROWTYPEKEY 44, MATEKEY 0, zero litter weight and no
	 * stillborn counts; AVERAGEAGE is what GetNurseAge reads back.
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
		// Fixed type marks the row as a nurse entry in the same table as farrowings.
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
	 * Rewrites a nurse row, keeping type 44 and MATEKEY 0.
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

	/**
	 * Disease row keyed by currentkey.
	 */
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

	/**
	 * Rewrites one disease row, clearing location or batch when not positive.
	 */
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
	 * Treatment row keyed by currentkey; weight, dose, dosage and due date are stored only when
	 * positive.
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

	/**
	 * Same fields as the insert; a zero due date clears it, while non-positive measures keep their
	 * stored values.
	 */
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
		if (duedate > 0)
			values.put("DUEDATE", duedate);
		else
			values.putNull("DUEDATE");
		return mDb
				.update("treatmnt", values, "TREATKEY=" + treatmentKEY, null);
	}

	/**
	 * Boar treatment row with only the code, staff and an optional follow-up date stored as
	 * DUEDATE.
	 */
	public long insertBTreatment(int treatkey, int staffIdKey, long followup) {
		ContentValues values = new ContentValues();
		values.put("TREATKEY", currentkey);

		values.put("TREATCODEKEY", treatkey);
		values.put("STAFFKEY", staffIdKey);
		if (followup > 0)
			values.put("DUEDATE", followup);
		return mDb.insert("treatmnt", null, values);
	}


    /**
     * Writes status into TREATCODEKEY and s into STAFFKEY; a zero due date clears it.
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
     * Condition row keyed by currentkey; only positive measures are stored.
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
     * Non-positive measures keep their stored values, so a measure cannot be cleared here.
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
     * Removal row with REMTYPEKEY fixed at 226; a positive status argument is stored as LOCKEY.
     */
    public long insertTBC(int reason1, int reason2, int status)
    {
    	ContentValues vals = new ContentValues();
		
		vals.put("REMKEY", currentkey);
		// Fixed removal type for this entry point, where insertRemoval takes the type as an
		// argument.
		vals.put("REMTYPEKEY", 226);
		vals.put("REMREASON1KEY", reason1);
		vals.put("REMREASON2KEY", reason2);
		if (status> 0)
			vals.put("LOCKEY", status);
		else
			vals.putNull("LOCKEY");
        
        return mDb.insert("removals", null, vals);
    }
    
    /**
     * Rewrites a type 226 removal.
     */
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
    
    /**
     * Removal row keyed by currentkey with the type given; status again goes to LOCKEY.
     */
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
    
    /**
     * Rewrites one removal including its type.
     */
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
     * Removes the history row and the pig death sharing the key; sow status and counts are not
     * recomputed.
     */
    public void deletePDEvent(long key)
    {
    	mDb.delete("shistory", "EVENTKEY =" + key, null);
    	mDb.delete("pigdeath", "PDKEY =" + key, null);
    }
    
    /**
     * Deletes one sow event and undoes its effects: history row, comment and detail row; GROUPKEY
     * cleared when no TS 1 events remain; MATEKEY, FARROWKEY or WEANKEY repointed; location from
     * GD and batch from EXCL restored when the detail row had them; and STATUSKEY recomputed from
     * the newest remaining breeding event. etype must be a numeric string.
     */
    public void deleteEvent(String sowkey, long eventkey, long comkey, String etype, int parity)
    {
    	ContentValues vals = new ContentValues();
    	// Reset so keys from an earlier delete cannot trigger the restores below.
    	delLocKey = 0;
    	delBatchKey = 0;
    	
    	// The history row goes first; the lookups further down then see only the remaining events.
    	mDb.delete("shistory", "EVENTKEY =" + eventkey, null);    	
    	if (comkey > 0)
    		mDb.delete("comments", "COMKEY =" + comkey, null);	
    	
    	// parseInt throws on a non-numeric type before any detail row is touched.
    	switch (Integer.parseInt(etype))
    	{
    		case 1:
    			// Type 1 is the entry event, whose key is the sow's key, so the sow record itself
    			// is removed.
    			mDb.delete("sows", "SOWKEY =" + eventkey, null);
    			break;
    		case 6: 
    			// Location and batch are read before the detail row is deleted, since nothing
    			// would be left to read afterwards.
    			GetLocBatch(eventkey,"FARRS","FARROWKEY");
				mDb.delete("farrs", "FARROWKEY =" + eventkey, null);
    			break;
    		case 12: 
    			GetLocBatch(eventkey,"FARRS","FARROWKEY");
				mDb.delete("farrs", "FARROWKEY =" + eventkey, null);
    			break;
    		case 10: 
    			// Type 10 reads only the location; type 11 below reads both.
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
    			// Any sow whose CULLKEY points at this removal has it cleared.
    			vals.putNull("CULLKEY");
    			mDb.update("SOWS", vals, "CULLKEY =" + eventkey, null);
    			break;
    		case 2: 
    			GetLoc(eventkey,"CHNGLOCS","CHNGLOCKEY");
                mDb.delete("chnglocs", "CHNGLOCKEY =" + eventkey, null);
                // Clears LOCKEY on sows whose LOCKEY equals the deleted event key.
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
    	
    	// TS is bound as the text "1", which matches stored integer 1 when the column has numeric
    	// affinity.
    	String[] args = { sowkey, "1" };
	    c = mDb.query("shistory",null, "SOWKEY = ? AND TS = ?", args, null, null, null);
	    int numRows = c.getCount();
	    c.close();
	    // No unsynced events left, so the sow's GROUPKEY flag is cleared.
	    if (numRows == 0)
	    {
	    	ContentValues vals1 = new ContentValues();
			vals1.putNull("GROUPKEY");
		    mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
	    }
    	
    	// After deleting a mating, MATEKEY falls back to the newest remaining mating with a due
    	// date, or 0.
    	if (Integer.parseInt(etype) == 3)
    	{
    		ContentValues vals1 = new ContentValues();
			vals1.put("MATEKEY",GetLastMateKey(sowkey));
		    mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
    	}
    	
    	// Deleting a farrowing lowers parity by one (not below 0) and points FARROWKEY at the
    	// newest type 6 event at the new parity: parity 3 becomes 2, and the farrowing recorded at
    	// parity 2 is used.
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
    	
    	// Weaning keys are looked up at parity minus 1, and parity itself is not changed.
    	if (Integer.parseInt(etype) == 11)
    	{
    		ContentValues vals1 = new ContentValues();
			vals1.put("WEANKEY",GetLastEventKey(sowkey,Integer.toString(parity - 1),"11"));
		    mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
    	}
    	
    	// Runs only when the deleted detail row had a location.
    	if (delLocKey > 0)
    	{
    		// Only these types restore the location; GD holds whatever location updateSowStatus or
    		// updateSowLocation replaced last.
    		if (contains(new int[] {2,3,4,6,10,11,12,18,20},Integer.parseInt(etype)))
    		{	    		
    			ContentValues vals1 = new ContentValues();
    			String query = "SOWKEY = ?";
    			
    			c = mDb.query("SOWS",new String[] {"GD"}, query, new String[] {sowkey}, null, null, null);
    			vals1.put("LOCKEY",(c.moveToFirst() ? c.getInt(0) : 0));
    			mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
    		}
    	}
    	
    	// Batch is restored from EXCL only for types whose detail row carries a batch.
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
    		// Only entry, mating, pregnancy check, abort, farrowing, weaning and nurse events
    		// decide status.
    		String query = "EVENTTYPE IN (1,3,4,5,6,11,12) AND SOWKEY = ?";
	    	c = mDb.query("SHISTORY", new String[] {"EVENTTYPE, EVENTKEY"}, query, new String[] {sowkey}, null, null, "EVENTDATE DESC,EVENTORDER DESC,EVENTTYPE DESC");
	        if (c != null)
	        {
	        	// idx stays 0 when no events remain.
	        	int idx = 0;
		        int statuskey = 0;
		        
	        	// The first row is the newest by date, then order, then type, all descending, so
	        	// it decides the status.
	        	if (c.moveToNext())
	    	    {	        		
	        		idx = c.getInt(c.getColumnIndex("EVENTTYPE"));
        	    }
	        	
	        	// Mapping: 1 gives 2, 3 gives 5, 5 gives 11, 6 gives 12, 11 gives 13 and 12 gives
	        	// 14; type 4 goes through its check result; anything else gives 0, which leaves
	        	// STATUSKEY unchanged.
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
					// The check row is found by the event key, and c is closed before being reused
					// for that query.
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
	        	
	        	// Zero means no rule applied, and the sow keeps her current status.
	        	if (statuskey > 0)
	        	{
	    	        ContentValues vals1 = new ContentValues();
	    	        vals1.put("STATUSKEY", statuskey);
	    	        mDb.update("sows", vals1, "SOWKEY=?", new String[] {sowkey});
	    	        
	    	        // Mirrored into SowListA so the open sow screen shows the new status.
	    	        SowListA.mStatusKey = Integer.toString(statuskey);
					SowListA.SowStatusKey = statuskey;
	        	}
		        	      		
	            c.close();
	        }    		
    	}
    }
    
    /**
     * Boar counterpart of deleteEvent: removes history, comment and detail row, clears GROUPKEY
     * when no TS 1 events remain, and after a type 20 delete sets STATUSKEY to 21. The sowkey
     * argument carries the boar key.
     */
    public void deleteBEvent(String sowkey, long eventkey, long comkey, String etype)
    {    	    	
    	mDb.delete("bhistory", "EVENTKEY =" + eventkey, null);
    	if (comkey > 0)
    		mDb.delete("comments", "COMKEY =" + comkey, null);	
    	
    	ContentValues vals = new ContentValues();
    	// parseInt throws on a non-numeric type after the history and comment rows are already
    	// gone.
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
    	
    	// Same TS 1 check as for sows, on the boar's history.
    	String[] args = { sowkey, "1" };
	    c = mDb.query("bhistory",null, "BOARKEY = ? AND TS = ?", args, null, null, null);
	    int numRows = c.getCount();
	    c.close();
	    if (numRows == 0)
	    {
			// vals is reused from the switch, so for types 18 and 2 this update also writes NULL
			// to the boar's CULLKEY or LOCKEY.
			vals.putNull("GROUPKEY");
		    mDb.update("boars", vals, "BOARKEY=?", new String[] {sowkey});
	    }
    	
    	// Undoing a type 20 removal puts the boar back to status 21.
    	if (Integer.parseInt(etype) == 20)
    	{
    		ContentValues vals1 = new ContentValues();
			vals1.put("STATUSKEY","21");
		    mDb.update("boars", vals1, "BOARKEY=?", new String[] {sowkey});
    	}
    }
    
    /**
     * Linear scan of a short list; true when any element equals key.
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
     * Lookup readers return the key and title columns in display order; each returns its own
     * cursor, which the caller closes.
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
    
    /**
     * Sorted by code rather than title, so statuses keep their numeric order.
     */
    public Cursor fetchSowStatus() {    	
    	return mDb.query("l_status", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "codekey ASC");
    }
    
    public Cursor fetchSowLists() {    	
    	return mDb.query("l_sowlists", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "codekey ASC");
    }
    
    /**
     * Code 70 is left out of the breed list.
     */
    public Cursor fetchBreeds() {    	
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
    
    /**
     * Comment categories, sorted by category key.
     */
    public Cursor fetchComCat() {    	
    	return mDb.query("l_comcat", new String[] {"CATKEY", "COMMENT"}, null, null, null, null, "catkey ASC");
    }

    public Cursor fetchGender() {
        return mDb.query("l_gender", new String[] {"CODEKEY", "TITLE"}, null, null, null, null, "title ASC");
    }
    
    /**
     * Sow list from the view chosen by S_List_Type. order joins col and direction with no space,
     * so direction needs one at its start; query is raw WHERE text.
     */
    public Cursor fetchSows(String col, String direction, String query)
    {
    	// With col "sowid" and direction " DESC" this sorts by sowid descending.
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
     * Returns null when the l_cost view query fails.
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
     * Recreates SOWSEARCH over sows, sowlist1 or sowlist2 by S_List_Type.
     */
    public void updateSowSearch()
    {
    	String table = "sows";
    	// Dropped first because CREATE VIEW IF NOT EXISTS would otherwise keep the old definition.
    	mDb.execSQL("DROP VIEW IF EXISTS SOWSEARCH");
    	
    	switch (S_List_Type)
    	{
			case 1: table = "sowlist1";
					break;
			case 2: table = "sowlist2";
                    break;
    	}
    	
    	// The table name comes from the fixed set above, and SELECT * takes whatever columns it
    	// has.
    	mDb.execSQL("CREATE VIEW IF NOT EXISTS SOWSEARCH AS SELECT * FROM " + table);
    }
    
    /**
     * Events of one sow in date, then order, then type sequence, the same ordering used by
     * getMaxOrder's numbers.
     */
    public Cursor fetchEvents(String sowkey)
    {    	          	
    	String query = "sowkey = ?";
    	return mDb.query("sowevents", new String[] {"eventdate", "parity", "etype", "edetails", "ts", "eventkey", "eventtype"}, query, new String[] {sowkey}, null, null, "eventdate ASC,eventorder ASC,eventtype ASC");
    }
    
    /**
     * Boar list with the same ORDER BY rule as fetchSows.
     */
    public Cursor fetchBoars(String col, String direction, String query)
    {
    	String order = col + direction;
    	
    	return mDb.query("boarlist", new String[] {"_id","boarid","altid","boartype","breed","location","batch","boarkey","boartypekey","geneticskey","cullkey","groupkey","entrydate"}, query, null, null, null, order);    	
    }
    
    /**
     * Events of one boar; the argument holds the boar key.
     */
    public Cursor fetchBEvents(String sowkey)
    {    	          	
    	String query = "boarkey = ?";
    	return mDb.query("boarevents", new String[] {"eventdate", "etype", "edetails", "ts", "eventkey", "eventtype"}, query, new String[] {sowkey}, null, null, "eventdate ASC,eventorder ASC,eventtype ASC");
    }
    
    /**
     * Stock comments of one category sorted by text.
     */
    public Cursor fetchComments(String catkey)
    {    	          	
    	String query = "catkey = ?";
    	return mDb.query("l_comments", new String[] {"COMMENT"}, query, new String[] {catkey}, null, null, "COMMENT ASC");
    }


			
	//Get config value from db
	public Cursor getConfigString(String cVal, String table){
		// The table name is spliced in while the config name is bound; the cursor holds zero or
		// one configstring.
		return mDb.query(table, new String[] { "configstring" }, "configname =?", 
				new String[] { cVal }, null, null, null);   
	} 
	
	//Get config value from db
	public Cursor getConfigValue(String cVal, String table){
		// Same lookup returning configvalue.
		return mDb.query(table, new String[] { "configvalue" }, "configname =?", 
				new String[] { cVal }, null, null, null);   
	} 
	/**
	 * Loads the saved counter into eventkey. When the key name is missing, eventkey keeps its old
	 * value; getInt narrows the stored value to int.
	 */
	public void getLastValue(String keyName){
		c = mDb.query("UNIQUES", new String[] { "LASTVALUE" }, "KEYNAME =?", 
				new String[] { keyName }, null, null, null);
		if (c.moveToFirst()){
			// Read through the column index so the position of LASTVALUE in the cursor does not
			// matter.
			eventkey = c.getInt(c.getColumnIndex("LASTVALUE"));
		} 
	}
	/**
	 * Static so the insert methods can save the counter; it needs mDb to be open.
	 */
	public static void updateLastValue(String keyName, long lastKey){
		ContentValues args = new ContentValues();
		args.put("LASTVALUE",lastKey);
		mDb.update("UNIQUES", args, "KEYNAME=?",new String[]{keyName});
	}
	/**
	 * Loads MAX(_id) of SOWLIST3 into sid; NULL on an empty list reads as 0.
	 */
	public void getLastSid(){
		c = mDb.query("SOWLIST3", new String[] { "MAX(_id)" }, null, 
					null, null, null, null);
		if (c.moveToFirst()) { 
			sid = c.getLong(0);
		}
	}
	/**
	 * Loads MAX(_id) of BOARLIST1 into bid.
	 */
	public void getLastBid(){
		c = mDb.query("BOARLIST1", new String[] { "MAX(_id)" }, null, 
					null, null, null, null);
		if (c.moveToFirst()) {
			bid = c.getLong(0);
		}
	}
	
 	
	//Read a config string from ECONFIG by name
	public String getStringValue(String cVal){
		// Returns the CONFIGSTRING of a named ECONFIG row, or null when it is missing.
		cx = mDb.query("ECONFIG", new String[] { "CONFIGSTRING" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
    	if (cx.moveToFirst()) { 			
    		return cx.getString(cx.getColumnIndex("CONFIGSTRING"));
		}
    	else
    		return null;
	}
	
	/**
	 * Returns CONFIGVALUE as text, or null when it is missing.
	 */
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
	 * Returns 0 for a missing name, which looks the same as a stored 0.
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
	
	/**
	 * Same as getIntValue but as a double.
	 */
	public double getDoubleValue(String cVal){
		cx = mDb.query("ECONFIG", new String[] { "CONFIGVALUE" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
		if (cx.moveToFirst()) { 			
			return cx.getDouble(cx.getColumnIndex("CONFIGVALUE"));
		}
		else
			return 0;
	}
	
	/**
	 * GCONFIG counterpart of getIntValue.
	 */
	public int getGIntValue(String cVal){
		cx = mDb.query("GCONFIG", new String[] { "CONFIGVALUE" }, "CONFIGNAME =?", 
				new String[] { cVal }, null, null, null);
		if (cx.moveToFirst()) { 			
			return cx.getInt(cx.getColumnIndex("CONFIGVALUE"));
		}
		else
			return 0;
	}
	
	/**
	 * GCONFIG counterpart of getDoubleValue.
	 */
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
	 * Stores a count in the named ECONFIG row; a missing name updates nothing.
	 */
	public void updateAnimalCount(String cVal, int animCount){
		ContentValues args = new ContentValues();
		args.put("CONFIGVALUE",animCount);
		mDb.update("ECONFIG", args, "CONFIGNAME=?",new String[]{cVal});
	}
	
	/**
	 * Sow card rows for one sow, in the order the view returns them.
	 */
	public Cursor fetchSowCard(String sowKey){
    	return mDb.query("sowcard",new String[] {"parity","bornalive","stillborn","mumms", 
				"litwt","litid","matekey","eventkey","eventtype","eventdate","averageage"}, 
				"sowkey = ?", new String[] { sowKey }, null, null, null);
	}
	
	/**
	 * Date, service number and boar of one mating.
	 */
	public Cursor getService(String mateKey){
    	return mDb.query("mate",new String[] {"edate","SERVNUM","boarid"}, 
				"MATEKEY = ?", new String[] { mateKey }, null, null, null);
	}
	
	/**
	 * Total pig deaths for a farrowing; the sum is NULL when there are none.
	 */
	public Cursor getDied(String fkey){
		String where = "FARROWKEY = ?";
    	return mDb.query("PIGDEATH",new String[] {"SUM(PDNUMBER)"}, where, new String[] { fkey }, null, null, null);
	}
	
	public Cursor getFostered(String fkey){
		String where = "FARROWKEY = ?";
    	return mDb.query("FOSTERS",new String[] {"SUM(FOSTNUMBER)"}, where, new String[] { fkey }, null, null, null);
	}
	
	/**
	 * Wean dates for a farrowing, leaving out the 361 part-wean rows.
	 */
	public Cursor getWeanDate(String fkey){
		String where = "FARROWKEY = ? AND WEANTYPEKEY != 361";
    	return mDb.query("WEAN",new String[] {"edate"}, where, new String[] { fkey }, null, null, null);
	}
	
	/**
	 * Total weaned and total weight for a farrowing, part-weans included.
	 */
	public Cursor getWeaned(String fkey){
		String where = "FARROWKEY = ?";
    	return mDb.query("WEANS",new String[] {"SUM(WEANED)","SUM(WEANWEIGHT)"}, where, new String[] { fkey }, null, null, null);
	}
	
	/**
	 * Returns the detail row of an event from the view for its type. Types 10 and 11 share the
	 * wean view with different columns, as do 18 and 20 with rem. Types with no case return null,
	 * as does type 1 when its query fails; type must be numeric.
	 */
	public Cursor fetchDetails(String key, String type){
		switch(Integer.parseInt(type)) { 
		case 1:{
			try{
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
		// The location change view is keyed by CHNGLOCKEY, which equals the event key.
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
		case 10:
			return mDb.query("wean",new String[] {"edate","WEANED","WEANWEIGHT","LOCKEY",
					"location","AVERAGEAGE","comment","COMKEY"},
					"WEANKEY = ?", new String[] { key }, null, null, null);	
		case 11:
			return mDb.query("wean",new String[] {"edate","WEANED","WEANWEIGHT","LOCKEY",
					"location","BATCHKEY","batch", "AVERAGEAGE","SCORE","WEIGHT","BACKFAT",
					"CAT1","sownote", "comment", "COMKEY"},
					"WEANKEY = ?", new String[] { key }, null, null, null);	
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
		// Reached only for types without a case.
		return null;	
    } 
	
	/**
	 * Boar version of fetchDetails for types 1, 2, 13, 14, 15, 18 and 20; others return null.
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
		// Types without a boar detail view end here.
		return null;	
    }
	
	/**
	 * All grower events by date, then key.
	 */
	public Cursor fetchGrowEvents(){
		return mDb
				.query("growevents",
						new String[] { "eventdate", "etype", "edetails",
								"eventkey", "eventtype" }, null, null, null,
						null, "eventdate ASC,eventkey ASC");
	}
	
	/**
	 * Detail row of a grower event: 1 and 2 read feed, 3 stock, 4, 5, 6 and 11 move, 7 sale, 8
	 * death, 9 treatment and 10 cost; others return null.
	 */
	public Cursor fetchGrowDetails(String key, String type){
		switch(Integer.parseInt(type)) { 
		// Types 1 and 2 share the feed view and its fkey.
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
		// These types share the move view, which carries both source and destination.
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
		// Types without a grower view return null.
		return null;
	
	}
	
	// Grow Event insert
		public long insertGHistory(int eventtype, long edate, int lkey, int flkey, String event){
			
			// Grower history row keyed by currentkey. eventkey goes up by one and is saved, but
			// the row itself uses currentkey; no TS is set, since every grower row is pushed at
			// sync.
			ContentValues initialValues = new ContentValues();
			initialValues.put("EVENTKEY", currentkey);
			initialValues.put("EVENTTYPE", eventtype);	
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
						
			//Update LastValue
			eventkey = eventkey + 1;
			// Static save of the counter through mDb.
			DbAdapter.updateLastValue("EVENTKEY",eventkey);
			
			long dbKey = mDb.insert("ghistory", null, initialValues);	
			
			return dbKey;
		}
		
		/**
		 * Rewrites date, location keys and details of one grower event; non-positive keys are
		 * stored as NULL.
		 */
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
						
			long dbKey = mDb.update("ghistory", initialValues, "EVENTKEY=" + ekey,
					null);
			return dbKey;
		}
		

		/**
		 * Removes grower history and the matching detail row: 1 and 2 use FEEDIN, 3 to 6 and 11
		 * use MOVES, 9 uses MEDICATIONS, and each detail key equals the event key.
		 */
		public void deleteGEvent(long dbKey, String etype) {

			// etype must be numeric; an exception in parseInt comes after the history row is
			// already gone.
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

			// SyncDb mirror of deleteGEvent, used before a grower event is pushed again.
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
		 * One diet by FEEDKEY, bound as an argument.
		 */
		public Cursor getDiet(String key){
	    	String where = "FEEDKEY = ?";
	    	return mDb.query("l_diets",new String[] {"FEEDKEY","TITLE","STAGEKEY",
					"UNITPRICE","MEALEQUIV","MJDE","LYS", "UNITKEY"},
	    			where, new String[] { key }, null, null, null);
		}
		
		/**
		 * Stores a new unit price and nutrition values for one FEEDKEY in diets.
		 */
		public void updateDiet(int key, double cost, double mjde, double lys){
			ContentValues args = new ContentValues();
			args.put("UNITPRICE",cost);
			args.put("MJDE",mjde);
			args.put("LYS",lys);
			mDb.update("diets", args, "FEEDKEY=" + key, null);
		}
		
		/**
		 * Stage linked to a grower location.
		 */
		public Cursor getLocStage(String key){
	    	String where = "LOCKEY = ?";
	    	return mDb.query("l_glocs",new String[] {"STAGEKEY"},
	    			where, new String[] { key }, null, null, null);
		}
		
		/**
		 * Default transfer values for an event type.
		 */
		public Cursor getTrans(String type){
	    	String where = "EVENTTYPE = ?";
	    	return mDb.query("gtrans",new String[] {"FROMKEY","TOKEY","AVGWGT","AVGAGE","AVGVAL"},
	    			where, new String[] { type }, null, null, null);
		}
		
		/**
		 * Transfer defaults for an event type from one source stage.
		 */
		public Cursor getTransFrom(String type, String from){
	    	String where = "EVENTTYPE = ? AND FROMKEY = ?";
	    	return mDb.query("gtrans",new String[] {"FROMKEY","TOKEY","AVGWGT","AVGAGE","AVGVAL"},
	    			where, new String[] { type, from }, null, null, null);
		}
		
		// Grow Feed Event insert
			public long insertFeed(long edate, int etp, int stage, int loc, int diet, double amount, double unitcost,
					double mjde, double lys, String note, int unitType, double mealEquiv){
				// Feed row keyed by currentkey; an empty note is left out and a null note throws.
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
				// equals("") is called on the note, so callers pass "" rather than null.
				if (!note.equals("")){
					initialValues.put("NOTE", note);
				}
				initialValues.put("UNITKEY", unitType);
				initialValues.put("MEALEQUIV", mealEquiv);
				
				long dbKey = mDb.insert("feedin", null, initialValues);
				
				return dbKey;
			}

// Methods that insert, update, delete and fetch rows in the event, sync and comment tables of the database.


    @SuppressWarnings("WeakerAccess")
    public long updateFeed (long rowid, long date, int stock, int lot, int feed, double weight,
                            double cost, double mjde, double lysine, String note, int metweight, double mealequiv) {

        // Rewrites one feed row; an empty note clears NOTE.
        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stock);
        args.put("LOCKEY", lot);
        args.put("FEEDKEY", feed);
        args.put("AMOUNT", weight);
        args.put("UNITPRICE", cost);
        args.put("MJDE", mjde);
        args.put("LYS", lysine);
        // An empty note clears the stored note instead of keeping it.
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }
        args.put("UNITKEY", metweight);
        args.put("MEALEQUIV", mealequiv);

        return mDb.update("feedin", args, "FKEY=" + rowid, null);
    }


    /**
     * Stock entry stored in moves keyed by currentkey, with only the destination side and weights
     * and values at 0.
     */
    public long insertStock (long date, int type, int atkey, int ptkey, int ptype, int count, String note) {
        ContentValues args = new ContentValues();
        args.put("MKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("EVENTTYPE", type);
        args.put("TOKEY", atkey);
        args.put("TOLOCKEY", ptkey);
        args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", count);
        args.put("AVGWGT", 0);
        args.put("TOTWGT", 0);
        args.put("AVGVAL", 0);
        args.put("TOTVAL", 0);
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("moves", null, args);
    }


    /**
     * Rewrites a stock entry's destination, type, count and note; weights stay as stored.
     */
    public long updateStock (long rowid, long date, int atkey, int ptkey, int ptype, int pigs, String note) {
        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
          args.put("TOKEY", atkey);
          args.put("TOLOCKEY", ptkey);
          args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", pigs);
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("moves", args, "MKEY=" + rowid, null);
    }


    /**
     * Grower death row keyed by currentkey.
     */
    public long insertDeath (long date, int stock, int lot, int reason, int destroyed, int count, double totlwt, int earliestage, String note) {
        ContentValues args = new ContentValues();
        args.put("DKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stock);
        args.put("LOCKEY", lot);
        args.put("REASONKEY", reason);
        args.put("DESTROYED", destroyed);
        args.put("NOPIGS",count);
        args.put("TOTLWT", totlwt);
        args.put("DEATHAGE", earliestage);
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("deaths", null, args);
    }


    /**
     * Rewrites one grower death, clearing the note when empty.
     */
    public long updateDeath (long rowid, long date, int stock, int lot, int reason, int destroyed, int count, double totlwt, int earliestage, String note) {
        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stock);
        args.put("LOCKEY", lot);
        args.put("REASONKEY", reason);
        args.put("DESTROYED", destroyed);
        args.put("NOPIGS", count);
        args.put("TOTLWT", totlwt);
        args.put("DEATHAGE", earliestage);
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("deaths", args, "DKEY=" + rowid, null);
    }


    /**
     * Sale row keyed by currentkey. AVGLWT is total live weight over count, so 2400 over 24 pigs
     * stores 100 and a count of 0 stores 0; AVGPRICE is always 0 and PAID is stored only when
     * positive.
     */
    public long insertSale (long date, int stage, int lot, int buyer, int saletype, int count, double totalcwt,
                            double totallwt, double dressing, double totalval, double avgfat, double avgara, int paid, String note) {

        ContentValues args = new ContentValues();

        args.put("SKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("BUYERKEY", buyer);
        args.put("SALETYPEKEY", saletype);
        args.put("NOPIGS", count);
        args.put("TOTCWT", totalcwt);
        args.put("TOTLWT", totallwt);

        // The count check avoids a division by zero for a sale of no pigs.
        if(count > 0) {
            args.put("AVGLWT", totallwt/count);
        }
        else {
            args.put("AVGLWT", 0);
        }

        args.put("DRESSING", dressing);
        args.put("TOTVAL", totalval);
        args.put("AVGFAT", avgfat);
        args.put("AVGLEAN", avgara);
        // Never computed here.
        args.put("AVGPRICE", 0);
        if (paid > 0) {
            args.put("PAID", paid);
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("sales", null, args);
    }


    /**
     * Rewrites a sale; totals are written only when positive, so 0 keeps the stored value, and
     * AVGLWT is recomputed only when both total weight and count are positive. PAID 0 clears it,
     * and an empty note clears NOTE.
     */
    public long updateSale (long rowid, long date, int stage, int lot, int buyer, int saletype, int count, double totalcwt,
                            double totallwt, double dressing, double totalval, double avgfat, double avgara, int paid, String note) {
        ContentValues args = new ContentValues();
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("BUYERKEY", buyer);
        args.put("SALETYPEKEY", saletype);
        args.put("NOPIGS", count);
        // A zero total leaves the old total in place.
        if (totalcwt > 0) {
            args.put("TOTCWT", totalcwt);
        }
        if (totallwt > 0) {
            args.put("TOTLWT", totallwt);
            // Count 0 keeps the stored average.
            if(count > 0) {
                args.put("AVGLWT", totallwt/count);
            }
        }
        if (dressing > 0) {
            args.put("DRESSING", dressing);
        }
        if (totalval > 0) {
            args.put("TOTVAL", totalval);
        }
        if (avgfat > 0) {
            args.put("AVGFAT", avgfat);
        }
        if (avgara > 0) {
            args.put("AVGLEAN", avgara);
        }
        if (paid > 0) {
            args.put("PAID", paid);
        } else {
            args.putNull("PAID");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }
        return mDb.update("sales", args, "SKEY=" + rowid, null);
    }


    /**
     * Transfer row in moves keyed by currentkey. Totals come from per-pig values: 30 pigs at
     * average weight 25.5 and value 40 give TOTWGT 765 and TOTVAL 1200. probless is stored as LINK
     * only when positive.
     */
    public long insertTrans(long date, int type, int atfrom, int ptfrom, int atto, int ptto,
                            int ptype, int count, double weight, double age, double value, int probless, String note, int maxAge) {
        ContentValues args = new ContentValues();

        args.put("MKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("EVENTTYPE", type);
        args.put("FROMKEY", atfrom);
        args.put("FROMLOCKEY", ptfrom);
        args.put("TOKEY", atto);
        args.put("TOLOCKEY", ptto);
        args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", count);
        args.put("AVGWGT", weight);
        args.put("WEANAGE", age);
        args.put("ESTAGE", maxAge);
        args.put("AVGVAL", value);
        // Average times count; a count of 0 stores 0.
        args.put("TOTWGT", weight*count);
        args.put("TOTVAL", value*count);
        // Zero or negative clears LINK.
        if (probless > 0) {
            args.put("LINK", probless);
        } else {
            args.putNull("LINK");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        }
        return mDb.insert("moves", null, args);
    }


    /**
     * Rewrites a transfer with the same derived totals; EVENTTYPE keeps its inserted value.
     */
    public long updateTrans(long rowid, long date, int atfrom, int ptfrom, int atto, int ptto,
                            int ptype, int count, double weight, double age, double value, int probless, String note, int maxAge) {
        ContentValues args = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("FROMKEY", atfrom);
        args.put("FROMLOCKEY", ptfrom);
        args.put("TOKEY", atto);
        args.put("TOLOCKEY", ptto);
        args.put("PIGTYPEKEY", ptype);
        args.put("NOPIGS", count);
        args.put("AVGWGT", weight);
        args.put("WEANAGE", age);
        args.put("ESTAGE", maxAge);
        args.put("AVGVAL", value);
        args.put("TOTWGT", weight*count);
        args.put("TOTVAL", value*count);
        if (probless > 0) {
            args.put("LINK", probless);
        } else {
            args.putNull("LINK");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }
        return mDb.update("moves", args, "MKEY=" + rowid, null);
    }


    /**
     * Grower treatment row in medications keyed by currentkey; the due date is stored only when
     * positive.
     */
    public long insertGTreat(long date, int stage, int lot, int treat, int reason, int count, double totlwt,
                             double dose, double dosage, double unitcost, double totcost, long duedate, String note) {
        ContentValues args = new ContentValues();

        args.put("MKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("TREATKEY", treat);
        args.put("REASONKEY", reason);
        args.put("NOPIGS", count);
        args.put("TOTLWT", totlwt);
        args.put("DOSE", dose);
        args.put("DOSAGE", dosage);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        if (duedate > 0) {
            args.put("DUEDATE", duedate);
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("medications", null, args);
    }


    /**
     * Rewrites a grower treatment; a zero due date or empty note clears the column.
     */
    public long updateGTreat(long rowid, long date, int stage, int lot, int treat, int reason, int count,  double totlwt,
                             double dose, double dosage, double unitcost, double totcost, long duedate, String note) {
        ContentValues args = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("TREATKEY", treat);
        args.put("REASONKEY", reason);
        args.put("NOPIGS", count);
        args.put("TOTLWT", totlwt);
        args.put("DOSE", dose);
        args.put("DOSAGE", dosage);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        if (duedate > 0) {
            args.put("DUEDATE", duedate);
        } else {
            args.putNull("DUEDATE");
        }
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("medications", args, "MKEY=" + rowid, null);
    }


    /**
     * Cost row keyed by currentkey.
     */
    public long insertCost(long date, int stage, int lot, int costkey, double amount, double unitcost, double totcost, String note) {

        ContentValues args = new ContentValues();

        args.put("CKEY", currentkey);
        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("COSTKEY", costkey);
        args.put("AMOUNT", amount);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        if (!note.equals("")) {
            args.put("NOTE", note);
        }

        return mDb.insert("costs", null, args);
    }


    /**
     * Rewrites a cost row, clearing the note when empty.
     */
    public long updateCost(long rowid, long date, int stage, int lot, int costkey, double amount, double unitcost, double totcost, String note) {

        ContentValues args = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("STAGEKEY", stage);
        args.put("LOCKEY", lot);
        args.put("COSTKEY", costkey);
        args.put("AMOUNT", amount);
        args.put("UNITCOST", unitcost);
        args.put("TOTALCOST", totcost);
        if (!note.equals("")) {
            args.put("NOTE", note);
        } else {
            args.putNull("NOTE");
        }

        return mDb.update("costs", args, "CKEY=" + rowid, null);
    }


    /**
     * Sets TS to NULL on every sow history row holding the given value; passing 1 makes
     * getNewEventCount("shistory") return 0 afterwards.
     */
    public void updateShistoryTS(int ts) {

        ContentValues args = new ContentValues();

        args.putNull("TS");

        mDb.update("shistory", args, "TS=" + ts, null);
    }


    /**
     * Clears GROUPKEY on every sow whose GROUPKEY equals href.
     */
    public void updateSowsTS(int href) {

        ContentValues args = new ContentValues();

        args.putNull("GROUPKEY");

        mDb.update("sows", args, "GROUPKEY=" + href, null);
    }


    /**
     * Boar counterpart of updateShistoryTS.
     */
    public void updateBhistoryTS(int ts) {
        ContentValues args = new ContentValues();
        args.putNull("TS");
        mDb.update("bhistory", args, "TS=" + ts, null);
    }


    /**
     * Boar counterpart of updateSowsTS.
     */
    public void updateBoarsTS(int href) {
        ContentValues args = new ContentValues();
        args.putNull("GROUPKEY");
        mDb.update("boars", args, "GROUPKEY=" + href, null);
    }


    /**
     * Empties grower history and every grower detail table; SyncDb is not touched.
     */
    public void deleteAllGEvents() {
        mDb.delete("ghistory", null, null);
        mDb.delete("feedin", null, null);
        mDb.delete("moves", null, null);
        mDb.delete("sales", null, null);
        mDb.delete("deaths", null, null);
        mDb.delete("medications", null, null);
        mDb.delete("costs", null, null);
    }


    /**
     * Removes all local re-tags, the rows the RETAG push copies.
     */
    public void deleteReTagEvents() {
        mDb.delete("retag", null, null);
    }


    /**
     * Removes litter pig deaths: history rows with SOWKEY 0 and type 7, and pig death rows with
     * EVENTTYPEKEY 1.
     */
    public void deleteAllPigDeaths() {
        mDb.delete("shistory", "SOWKEY = 0 AND EVENTTYPE = 7", null);
        mDb.delete("pigdeath", "EVENTTYPEKEY = 1", null);
    }


    /**
     * All rename rows with the six columns copyEMtoSync reads by index.
     */
    public Cursor fetchChangeKeySync() {
        return mDb.query("SyncDb.CHANGEKEY", new String[] {"EVENTKEYOLD","EVENTKEY","EK","EVENTTYPE","COMKEYOLD","COMKEY"},
                null, null, null, null, null);
    }


    /**
     * Mode 0 writes SyncDb.BHISTORY with ID equal to the event key and TS -1; any other mode
     * writes the local table with TS 2 and no ID.
     */
    public long insertBoarHistorySync (long bkey, long ekey, int etype, long date, long ckey, String details, int estimate, int mode) {

        String table = "SyncDb.BHISTORY";
        if (mode != 0) {
            table = "BHISTORY";
        }

        ContentValues args = new ContentValues();
        args.put("BOARKEY", bkey);
        args.put("EVENTTYPE", etype);
        args.put("EVENTDATE", date);
        args.put("COMKEY", ckey);
        args.put("EVENTDETAILS", details);
        args.put("EVENTKEY", ekey);
        args.put("EVENTORDER", estimate);

        // ID lets the SyncDb copy be matched later, as the sort and the BOARS lookup do.
        if (mode == 0) {
            args.put("ID", ekey);
            args.put("TS", -1);
        } else {
            args.put("TS", 2);
        }

        return mDb.insert(table, null, args);
    }


    /**
     * Rewrites one local boar event with TS 2. When a comment key is given and SyncDb holds that
     * comment, the text moves into the local COMMENTS row, inserted if no row was updated, and the
     * SyncDb copy is deleted. Returns local rows changed.
     */
    public long updateBoarHistorySync (long ekey, long date, int estimate, long ckey, String details) {
        ContentValues args = new ContentValues();
        ContentValues largs = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("EVENTORDER", estimate);
        args.put("EVENTDETAILS", details);
        args.put("COMKEY", ckey);
        args.put("TS", 2);

        // A comment key with no SyncDb comment leaves the local comment as it is.
        if (ckey > 0) {
            c = mDb.query("SyncDb.COMMENTS", new String[]{"COMMENT"}, "COMKEY = " + ckey,
                    null, null, null, null);
            if (c.moveToFirst()) {
                largs.put("COMMENT", c.getString(0));
                // update returning 0 means no local comment has the key yet, so it is inserted.
                if (mDb.update("COMMENTS", largs, "COMKEY =" + ckey, null) < 1) {
                    largs.put("COMKEY", ckey);
                    largs.put("GENERIC", 0);
                    mDb.insert("COMMENTS", null, largs);
                }
                mDb.delete("SyncDb.COMMENTS", "COMKEY=" + ckey, null);
            }
        }

        return mDb.update("BHISTORY", args, "EVENTKEY=" + ekey, null);
    }


    /**
     * Only TS -1 rows, the ones pushed from a device; columns SOWKEY, EVENTKEY, EVENTTYPE, COMKEY,
     * EVENTDATE, PARITY.
     */
    public Cursor fetchSHistorySync1() {
        return mDb.query("SyncDb.SHISTORY", new String[]{"SOWKEY", "EVENTKEY", "EVENTTYPE", "COMKEY",
                        "EVENTDATE", "PARITY"}, "TS = -1", null, null, null, null);

    }


    /**
     * Boar rows flagged TS -1, with boar key, event key, type and comment key.
     */
    public Cursor fetchBHistorySync1() {
        return mDb.query("SyncDb.BHISTORY", new String[]{"BOARKEY", "EVENTKEY", "EVENTTYPE", "COMKEY"},
                "TS = -1", null, null, null, null);
    }


    /**
     * Mode 0 writes SyncDb.RETAG and any other mode the local table; empty IDs become NULL and
     * ENTRYDATE is stored only when positive.
     */
    public long insertRetagSync (long akey, int sex, String id, String altid, String genid, String elid, long date, int mode) {

        String table = "SyncDb.RETAG";
        if (mode != 0) {
            table = "RETAG";
        }

        ContentValues args = new ContentValues();
        args.put("ANIMALID", id);
        args.put("ANIMALKEY", akey);
        args.put("sex", sex);
        if (altid != null && altid.length() > 0) {
            args.put("ALTID", altid);
        } else {
            args.putNull("ALTID");
        }
        if (genid != null && genid.length() > 0) {
            args.put("GENETICID", genid);
        } else {
            args.putNull("GENETICID");

        }
        if (elid != null && elid.length() > 0) {
            args.put("ELECTRONICID", elid);
        } else {
            args.putNull("ELECTRONICID");
        }
        if (date > 0) {
            args.put("ENTRYDATE", date);
        }

        return mDb.insert(table, null, args);
    }


    /**
     * Mode 0 writes SyncDb with ID and TS -1, mode 2 writes the local table with TS 2, and any
     * other mode the local table with TS 1, which copySynctoEM uses.
     */
    public long insertSowHistorySync (long skey, long ekey, int etype, int parity, long date, long ckey, String details, int estimate, int mode) {

        String table = "SyncDb.SHISTORY";
        if (mode != 0) {
            table = "SHISTORY";
        }

        ContentValues args = new ContentValues();
        args.put("SOWKEY", skey);
        args.put("EVENTTYPE", etype);
        args.put("PARITY", parity);
        args.put("EVENTDATE", date);
        args.put("COMKEY", ckey);
        args.put("EVENTDETAILS", details);
        args.put("EVENTKEY", ekey);
        args.put("EVENTORDER", estimate);
        // Only mode 0 sets ID.
        if (mode == 0) {
            args.put("ID", ekey);
            args.put("TS", -1);
        } else if (mode == 2) {
            args.put("TS", 2);
        } else{
            args.put("TS", 1);
        }
        return mDb.insert(table, null, args);
    }


    /**
     * Sow counterpart of updateBoarHistorySync, also writing parity; returns local rows changed.
     */
    public long updateSowHistorySync (long ekey, long date, int estimate, int parity, long ckey, String details) {
        ContentValues args = new ContentValues();
        ContentValues largs = new ContentValues();

        args.put("EVENTDATE", date);
        args.put("EVENTORDER", estimate);
        args.put("PARITY", parity);
        args.put("EVENTDETAILS", details);
        args.put("COMKEY", ckey);
        args.put("TS", 2);

        if (ckey > 0) {
            c = mDb.query("SyncDb.COMMENTS", new String[]{"COMMENT"}, "COMKEY = " + ckey,
                    null, null, null, null);
            if (c.moveToFirst()) {
                largs.put("COMMENT", c.getString(0));
                if (mDb.update("COMMENTS", largs, "COMKEY =" + ckey, null) < 1) {
                    largs.put("COMKEY", ckey);
                    largs.put("GENERIC", 0);
                    mDb.insert("COMMENTS", null, largs);
                }
                mDb.delete("SyncDb.COMMENTS", "COMKEY=" + ckey, null);
            }
        }

        return mDb.update("SHISTORY", args, "EVENTKEY=" + ekey, null);
    }


    // Mode 0 copies the comment into the sync database, any other mode copies it back;
    // mode 2 also removes it from the source table.
    public void insertCommentSync(String ckeyt, int mode) {

        // Source and target start as local to SyncDb and swap for any non-zero mode.
        String oldtable = "COMMENTS";
        String newtable = "SyncDb.COMMENTS";
        ContentValues largs;
        largs = new ContentValues();
        // ckeyt must parse as a long, or parseLong throws before anything is copied.
        Long ckey = Long.parseLong(ckeyt);
        if (mode != 0) {
            newtable = "COMMENTS";
            oldtable = "SyncDb.COMMENTS";
        }
        c = mDb.query(oldtable, new String[]{"COMMENT"}, "COMKEY = " + ckeyt,
                null, null, null, null);
        if (c.moveToFirst()) {
            largs.put("COMKEY", ckey);
            largs.put("COMMENT", c.getString(0));
            largs.put("GENERIC", 0);
            mDb.insert(newtable, null, largs);
        }
        // The delete runs even when no source comment was found.
        if (mode == 2) {
            mDb.delete(oldtable, "COMKEY = " + ckeyt, null);
        }

    }

	
	/*
	 * Copies a synced event record from its SyncDb table into the main table,
	 * removes the SyncDb copy and, for events other than sow records, updates
	 * the sow status with the keys gathered from the event.
	 */
	public void updateSEventSync(Long sEventKey, Long sEventId, int eventType, int statusCode, Long sowKey, int staffKey)
	{
	
		// Callers pass the sow key, event key, type, parity, event date and sync ID in that order,
		// so sEventKey holds the sow key, sEventId the event key, statusCode the parity, sowKey
		// the date and staffKey the ID.
		int lockKey = 0;
		int batchKey = 0;
		int status = 0;
		long mateKey = 0;
		long farrowKey = 0;
		long weanKey = 0;
		long removalKey = 0;
		
	    ContentValues vals = new ContentValues();

	    switch (eventType)
	    {
	    
	    // Each case reads the SyncDb detail row, overwrites the existing local row and deletes the
	    // SyncDb copy; if no local row has the key, the update changes nothing and the SyncDb row
	    // is still removed.
	    case 8:
	    	
		     c = mDb.query("SyncDb.FOSTERS", new String[] {"FOSTNUMBER", "REASONKEY", "FARROWKEY"},
		    		 "FOSTKEY = " + sEventId, null, null, null, null);
    			
		     if (c.moveToFirst())
		     {
					vals.put("FOSTNUMBER", Integer.valueOf(c.getInt(0)));
				 	vals.put("REASONKEY", Integer.valueOf(c.getInt(1)));
				 	vals.put("FARROWKEY", Long.valueOf(c.getLong(2)));
				 	
				 	// An update only; a missing local row is not created.
				 	mDb.update("FOSTERS", vals, "FOSTKEY = " + sEventId, null);
					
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
				 	
				 	// A positive location also moves the sow there through updateSowStatus.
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
		     
		     // Type 18 leaves status at 0, so updateSowStatus keeps STATUSKEY.
		     status = 0;
			 // The event key becomes the sow's CULLKEY.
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
		     
		     // Status 16 makes updateSowStatus write REMKEY and REMOVALDATE from the values passed
		     // to it.
		     status = 16;
			 
	    	 break;
	    	     	
		case 13:
		
		     c = mDb.query("SyncDb.DISEASES", new String[] {"DISCODEKEY", "LOCKEY", "BATCHKEY",
			 		 		"FOLLOWUP"}, "DISKEY = " + sEventId, null, null, null, null);
			
			 if (c.moveToFirst())
			 {
				 	vals.put("DISCODEKEY", Integer.valueOf(c.getInt(0)));
				 	
				 	// Zero or NULL location is stored as NULL.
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
		 
		// Abort has no detail table; only status 11 is set.
		case 5:
			
			status = 11;
			
			break;
			
		case 3:
			
			// Status 5 is set before the lookup, so it applies even when no SyncDb mating row
			// exists.
			status = 5;
		
			// SyncDb columns by index: 0 boar, 1 type, 2 staff, 3 time, 4 AI score, 5 location, 6
			// batch, 7 to 9 measures, 10 category, 11 to 14 service fields, 15 and 16 boar IDs, 17
			// due date, 18 group.
			c = mDb.query("SyncDb.MATES", new String[] {"BOARKEY", "MATETYPEKEY", "STAFFIDKEY", 
					"MATETIME", "AISCORE", "LOCKEY", "BATCHKEY", "SCORE", "WEIGHT", "BACKFAT", "CAT1",
					"SERVKEY", "SERVNUM", "MATENUM", "AFR", "BOARID", "ALTID", "DUEDATE", "MATEGROUP"},
					"MATEKEY = " + sEventId, null, null, null, null);
				
			if (c.moveToFirst())
			{
				vals.put("BOARKEY", Long.valueOf(c.getLong(0)));
				vals.put("MATETYPEKEY", Integer.valueOf(c.getInt(1)));
				vals.put("STAFFIDKEY", Integer.valueOf(c.getInt(2)));
				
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
				
				// Captured from the SyncDb row so updateSowStatus moves the sow to the mating's
				// location and batch; zero leaves them.
				lockKey = c.getInt(5);
				batchKey = c.getInt(6);
		
				// Deleted only after the local update and key capture.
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
		     
		     // Matched on both SOWKEY and ID, so with several SyncDb copies of one sow only the
		     // one with this sync ID is applied.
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
					// Sets GROUPKEY 2, the same value passed to updateSowStatus for other synced
					// events.
					vals.put("GROUPKEY", Integer.valueOf(2));
					 
					// An SQLiteException here, such as a constraint on the new values, is ignored
					// and the SyncDb copy is still deleted.
					try
					{
						mDb.update("SOWS", vals, "SOWKEY=" + sEventId, null);
					}
					catch (SQLiteException e)
					{
					}	
				
					// Deletes only the copy with this ID.
					mDb.delete("SyncDb.SOWS", "SOWKEY=" + sEventId + " AND ID = " + staffKey, null);
					
				
			}
	
			break;
		
	case 6:
	case 12:
		
		// Type 6 gives status 12 and type 12 gives 14.
		if (eventType == 6)
		{
			status = 12;
		}
		else
		{
			status = 14;
		}
		
		// The event key becomes the sow's FARROWKEY whether or not the SyncDb row is found.
		farrowKey = sEventId.longValue();
		
		c = mDb.query("SyncDb.FARRS", new String[] {"MATEKEY","BORNALIVE","STILLBORN",
							"MUMMIFIED","MALES","LITTERWEIGHT","LITTERID","ASSISTED","FARROWTYPEKEY",
							"LOCKEY","BATCHKEY", "SCORE", "WEIGHT", "BACKFAT", "CAT1", "AVERAGEAGE"}, 
							"FARROWKEY = " + sEventId, null, null, null, null);
		 
		if (c.moveToFirst())
		{	
			 vals.put("MATEKEY", Long.valueOf(c.getLong(0)));
			 vals.put("BORNALIVE", Integer.valueOf(c.getInt(1)));
			 
			 // Stillborn and mummified counts are copied only for type 6; type 12 keeps local
			 // values.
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
			 
	
			 // AVERAGEAGE is copied for type 12 and cleared for type 6.
			 if (eventType == 12)
			 {	
				 vals.put("AVERAGEAGE", Integer.valueOf(c.getInt(15)));
			 }
			 else
			 {
				vals.putNull("AVERAGEAGE");
			 }
			 
			 // Location and batch are read after this and passed to updateSowStatus.
			 mDb.update("FARRS", vals, "FARROWKEY = " + sEventId, null);
			 
			 lockKey = c.getInt(9);
			 batchKey = c.getInt(10);
						
			 mDb.delete("SyncDb.FARRS", "FARROWKEY = " + sEventId, null);
						
		}
		 
		 break;

		 case 10:
		 case 11:
			 
			 // Only type 11 sets the sow's WEANKEY and status 13; type 10 changes only the wean
			 // row.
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
			// Location change: the new location goes to the detail row and then to the sow.
			case 2: 
  				
  		     c = mDb.query("SyncDb.CHNGLOCS", new String[] {"LOCKEY"}, "CHNGLOCKEY = " + sEventId, null,
  		 												null, null, null);
  		
  		     if (c.moveToFirst()) 
  		     {	    	
  		    	 vals.put("LOCKEY", Integer.valueOf(c.getInt(0)));	
  		
  		  		mDb.update("CHNGLOCS", vals, "CHNGLOCKEY=" + sEventId, null);
  		  				
  		  		lockKey = c.getInt(0);
  		  		
  		  		mDb.delete("SyncDb.CHNGLOCS", "CHNGLOCKEY=" + sEventId , null);
  		
  		     }
  		    
  			break;
  			
		}
			
	     // Type 1 sow records get no status step; every other type, including ones with no case,
	     // calls updateSowStatus.
	     if (eventType > 1)
	     {
	    	 
	    	 // Arguments map by position: sEventKey is the sow key, statusCode the parity,
	    	 // sEventId becomes REMKEY and sowKey REMOVALDATE, and GROUPKEY is 2.
	    	 updateSowStatus(sEventKey, status, mateKey, farrowKey, weanKey, removalKey, statusCode, lockKey, batchKey, sEventId, sowKey, 2);

	     }

	}
		

	// Copies one event row between the main tables and SyncDb. With direction 0 the row goes
	// into SyncDb, otherwise it comes back from SyncDb; direction 2 also deletes the source row
	// and updates the sow's status. When the row is not found, the next case is run.
	public void insertSEventSync(long sowKey, long eventKey, int eventType, int option, long timeStamp,
			int direction, int syncId) {
		// The cases end with break only inside their row-found branch, so type 2 with no CHNGLOCS
		// row tries MATES, then PREGCHK, then stops at case 5; from case 6 onward the chain runs
		// table by table down to REMOVALS, which always breaks.
		ContentValues values = new ContentValues();
		Integer zero = 0;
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
		// Sow record copy: MATEKEY, FARROWKEY and WEANKEY always start at 0, and a positive
		// location also sets INITLOCKEY.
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
			c = mDb.query(from, new String[] { "SOWID", "ALTID", "PARITY",
					"INITIALPARITY", "SIREKEY", "DAMKEY", "STATUSKEY", "GENETICID",
					"ELECTRONICID", "GENETICSKEY", "GENETICLINEKEY", "ORIGINKEY",
					"SOURCEKEY", "LOCKEY", "BATCHKEY", "HALKEY", "TEATS", "ADG",
					"TESTWT", "FAT", "BUYPRICE", "REMPRICE", "G1KEY", "G2KEY",
					"ARRIVALDATE", "ENTRYDATE", "BIRTHDATE", "SIRE", "DAM", "CULLKEY" },
					where, null, null, null, null);
			// A missing sow falls through into the location change case with the same key.
			if (c.moveToFirst()) {
				values.put("SOWKEY", eventKey);
				values.put("SOWID", c.getString(0));
				if (c.getString(1) != null)
					values.put("ALTID", c.getString(1));
				values.put("PARITY", c.getInt(2));
				values.put("INITIALPARITY", c.getInt(3));
				values.put("SIREKEY", c.getLong(4));
				values.put("DAMKEY", c.getLong(5));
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
				values.put("ARRIVALDATE", c.getLong(24));
				if (c.getLong(25) > 0L)
					values.put("ENTRYDATE", c.getLong(25));
				if (c.getLong(26) > 0L)
					values.put("BIRTHDATE", c.getLong(26));
				// Only when moving back for good are SIRE, DAM, GROUPKEY 2 and a fresh _id one
				// above SOWLIST3's maximum added.
				if (direction == 2) {
					values.put("SIRE", c.getString(27));
					values.put("DAM", c.getString(28));
					values.put("GROUPKEY", 2);
					cx = mDb.query("SOWLIST3", new String[] { "MAX(_id)" }, null, null,
							null, null, null);
					if (cx.moveToFirst())
						sid = cx.getLong(0);
					values.put("_id", ++sid);
				}
				if (c.getLong(29) > 0L)
					values.put("CULLKEY", c.getLong(29));
				mDb.insert(to, null, values);
				// Direction 1 leaves the SyncDb row in place.
				if (direction == 2)
					mDb.delete(from, where, null);
				break;
			}
		}
		// Location change copy; only direction 2 captures the location and deletes the source.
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
		// Mating copy; optional columns are copied only when set, and the other columns keep their
		// defaults.
		case 3: {
			if (direction == 0) {
				from = "MATES";
				to = "SyncDb.MATES";
			} else {
				from = "SyncDb.MATES";
				to = "MATES";
				// Set for every returned mating, ahead of the lookup rather than after a row is
				// found. A type falling through from above keeps the status it has.
				if (eventType == 3) newStatus = 5;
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
				// Only the first mate of a cycle (MATENUM 1) sets the sow's MATEKEY; 0 leaves it
				// unchanged.
				if (c.getInt(13) == 1)
					mateKey = eventKey;
				if (c.getLong(0) > 0L) {
					values.put("BOARID", c.getString(15));
					values.put("ALTID", c.getString(16));
				}
				if (c.getLong(17) > 0L)
					values.put("DUEDATE", c.getLong(17));
				// MATEGROUP is copied only when moving back for good.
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
		// Pregnancy check copy; the status is decided only on direction 2.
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
			// Case 5 copies no row. It only sets an abort's status, and it stops the fall-through
			// arriving from the cases above.
			if (eventType == 5) newStatus = 11;
			break;
		case 6:
		case 12: {
			if (direction == 0) {
				from = "FARRS";
				to = "SyncDb.FARRS";
			} else {
				// farrowKey and the status are set before the lookup, so they apply even when no
				// FARRS row is found.
				farrowKey = eventKey;
				to = "FARRS";
				newStatus = eventType == 6 ? 12 : 14;
				from = "SyncDb.FARRS";
			}
			// Column order matches the SyncDb reads in updateSEventSync's farrowing case.
			c = mDb.query(from, new String[] { "MATEKEY", "BORNALIVE", "STILLBORN",
					"MUMMIFIED", "MALES", "LITTERWEIGHT", "LITTERID", "ASSISTED",
					"FARROWTYPEKEY", "LOCKEY", "BATCHKEY", "SCORE", "WEIGHT", "BACKFAT",
					"CAT1", "AVERAGEAGE" }, "FARROWKEY = " + eventKey,
					null, null, null, null);
			if (c.moveToFirst()) {
				values.put("FARROWKEY", eventKey);
				values.put("MATEKEY", c.getLong(0));
				values.put("BORNALIVE", c.getInt(1));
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
				// Copies for type 6 leave AVERAGEAGE unset.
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
		// Pig death copy, the only lookup in this method wrapped in a try.
		case 7: {
			if (direction == 0) {
				from = "PIGDEATH";
				to = "SyncDb.PIGDEATH";
			} else {
				from = "SyncDb.PIGDEATH";
				to = "PIGDEATH";
			}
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
		// Foster copy with no status effect.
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
				// WEANKEY and status 13 apply only to type 11 copied back.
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
		// Disease copy with no status effect.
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
					// Only the treatment's location is passed on; batch stays 0.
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
		// Removals end the chain; both types share REMOVALS.
		case 20: {
			if (direction == 0) {
				from = "REMOVALS";
				to = "SyncDb.REMOVALS";
			} else if (eventType == 18) {
				from = "SyncDb.REMOVALS";
				to = "REMOVALS";
				// Type 18 copied back passes the event as the sow's cull key.
				removalKey = eventKey;
			} else {
				// Type 20 copied back sets status 16 instead.
				if (eventType == 20) newStatus = 16;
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
			// The break is outside the found check, so this case always ends the switch.
			break;
		}
		default:
			break;
		}

		// Only on direction 2 and not for sow records; the position mapping matches the one in
		// updateSEventSync.
		if (direction == 2 && eventType > 1) {
			updateSowStatus(sowKey, newStatus, mateKey, farrowKey, weanKey, removalKey, option,
					locKey, batchKey, eventKey, timeStamp, 2);
		}
	}

	
	
	/**
	 * Boar counterpart of updateSEventSync. Callers pass boar key, event key, type, date and ID,
	 * so bEvent is the boar, bKey the event and fKey the date. The SyncDb detail row overwrites
	 * the local one and is deleted; for types above 1, updateBoarStatus follows with the new
	 * location, cull key (type 18) or status 22 (type 20) and GROUPKEY 2.
	 */
	public void updateBEventSync(Long bEvent, Long bKey, int bType, long fKey, int grpTag) {
		long newFWKey = 0;
		int newFPTagKey = 0;
		int newLKey = 0;
		
		ContentValues values = new ContentValues();
		
		// ANIMAL - LOCATION CHANGE
		if (bType == 2) {
			// An update only; a missing local row is not created.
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
			// For type 20, status 22 makes updateBoarStatus record REMKEY as the event key and
			// REMOVALDATE as fKey.
			if (bType == 18) { newFWKey = bKey; } else if (bType == 20) { newFPTagKey = 22; }
			
			c = mDb.query("SyncDb.REMOVALS", new String[] {"REMTYPEKEY","REMREASON1KEY","REMREASON2KEY","LOCKEY"}, "REMKEY = " + bKey, null, null, null, null);
			
			if (c.moveToFirst()) {
				values.put("REMTYPEKEY", c.getInt(0));
				values.put("REMREASON1KEY", c.getInt(1));
				values.put("REMREASON2KEY", c.getInt(2));
				if (c.getInt(3) > 0) { values.put("LOCKEY", c.getInt(3)); newLKey = c.getInt(3); } else { values.putNull("LOCKEY"); }
				
				mDb.update("REMOVALS", values, "REMKEY = " + bKey, null);
				mDb.delete("SyncDb.REMOVALS", "REMKEY = " + bKey, null);
			}
		// BOAR ADD
		} else if (bType == 1) {
			// Matched on boar key and sync ID, so only this copy of the boar is applied.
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
				// GROUPKEY 2, as for synced sows.
				values.put("GROUPKEY", 2);
	
				try {
					mDb.update("BOARS", values, "BOARKEY=" + bKey, null);
				} catch (SQLiteException sql) { }
				
				mDb.delete("SyncDb.BOARS", "BOARKEY = " + bKey + " AND ID = " + grpTag, null);
			}
		}
		
		// Type 1 boar records get no status update; other types do, including ones with no branch,
		// which pass zeros.
		if (bType > 1) {
			updateBoarStatus(bEvent, newFPTagKey, newFWKey, newLKey, 0, bKey, fKey, 2);
		}
	}
	
	
	/**
	 * Boar counterpart of insertSEventSync: syncYN 0 copies local detail into SyncDb, any other
	 * value copies back, and 2 also deletes the source and updates boar status. Each type has its
	 * own branch, so a missing row copies nothing.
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
			// The table direction is chosen per branch: 0 pushes and anything else pulls.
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
			// Status and cull key are set before the lookup and reach updateBoarStatus even when
			// no row is found.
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
					newLKey = c.getInt(3);
					mDb.delete(dbTable, "REMKEY = " + bEvent, null);
				}
			}
		// BOAR ADD
		} else if (bType == 1) {
			// Copying back matches the sync ID as well, as in updateBEventSync.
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
				// Only on syncYN 2 are SIRE, DAM, GROUPKEY 2 and a new _id above BOARLIST1's
				// maximum added.
				if (syncYN == 2) {
					values.put("SIRE", c.getString(27));
					values.put("DAM", c.getString(28));
					values.put("GROUPKEY", 2);
					
					cx = mDb.query("BOARLIST1", new String[] {"MAX(_id)"}, null, null, null, null, null);
					
					if (cx.moveToFirst()) {
						bid = cx.getLong(0);
					}
					
					bid++;
					
					values.put("_id", bid);
				}

				mDb.insert(toTable, null, values);
				
				if (syncYN == 2) { mDb.delete(dbTable, whereArgs, null); }
			}
		}
		
		// Arguments by position: eventKey is the boar, bEvent the REMKEY and fKey the REMOVALDATE.
		if (syncYN == 2 && bType > 1) {
			updateBoarStatus(eventKey, newFPTagKey, newFWKey, newLKey, 0, bEvent, fKey, 2);
		}
	}

	
	/**
	 * 0 reads local grower history; any other value reads SyncDb.
	 */
	public Cursor fetchGHistory(int syncYN) {
		String dbTable = syncYN == 0 ? "GHISTORY" : "SyncDb.GHISTORY";
		
		return mDb.query(dbTable, new String[] {"EVENTKEY","EVENTTYPE","EVENTDATE","LKEY","FLKEY","EVENTDETAILS"},
				null,null,null,null,null);
	}
	
	
	// syncYN 0 writes into the sync database, anything else into the main table
	public long insertGHistorySync(long eventKey, int eventType, long eventDate, int lKey, int flKey, String eventDetails, int syncYN) {
		// No TS or ID column is written here, unlike the sow and boar sync inserts.
		String toTable = syncYN == 0 ? "SyncDb.GHISTORY" : "GHISTORY";
		
		ContentValues values = new ContentValues();
		
		values.put("EVENTKEY", eventKey);
		values.put("EVENTTYPE", eventType);
		values.put("EVENTDATE", eventDate);
		if (lKey > 0) { values.put("LKEY", lKey); } else { values.putNull("LKEY"); }
		if (flKey > 0) { values.put("FLKEY", flKey); } else { values.putNull("FLKEY"); }
		values.put("EVENTDETAILS", eventDetails);
		
		return mDb.insert(toTable, null, values);
	}


	
	// Copies one event row between the main tables and the attached SyncDb tables;
	// direction 0 copies into SyncDb, any other value copies back from it.
	public void insertGEventSync(Long rowId, int globalEvent, int direction)
	{
		// Nothing is deleted from the source table in either direction, so a pulled SyncDb row
		// stays until deleteGEventSync clears it.
		ContentValues eventdata = new ContentValues();
		String sourceTable;
		String destTable;
		switch (globalEvent)
    	{
    	// Feed and move rows also receive EVENTTYPE from globalEvent; sales, deaths, medications
    	// and costs do not.
    	case 1:
    	case 2:
    		if (direction == 0)
    		{
    			sourceTable = "FEEDIN";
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
        		if (c.getString(10) != null)
        			eventdata.put("NOTE", c.getString(10));
        	}
        	// The insert runs even when no source row was found, with whatever values were
        	// collected.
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
        		// PAID is copied only when above 1.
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
	/**
	 * Stores local wall-clock time in seconds in the ECONFIG SyncDate row.
	 */
	public void updateSyncDate()
	{
		ContentValues reqdata = new ContentValues();
		Date date = new Date();
		int offset = 0;
		// The daylight saving test uses the current instant, so the offset matches the moment of
		// the sync.
		if(TimeZone.getDefault().inDaylightTime(date)) {
		      offset =  TimeZone.getDefault().getRawOffset() + TimeZone.getDefault().getDSTSavings();
		     } else {
		      offset =  TimeZone.getDefault().getRawOffset();
		     }
		// UTC milliseconds plus the zone offset, divided by 1000: in a zone one hour ahead of UTC
		// during summer time, 7200000 ms are added before the division.
		long syncDate = (System.currentTimeMillis() + offset) / 1000;
		reqdata.put("CONFIGVALUE", syncDate);
		mDb.update("ECONFIG", reqdata, "CONFIGNAME=?", new String[] {"SyncDate"}); 
	}
	/**
	 * First BATCH row whose range contains the date, inclusive at both ends, or 0 when none does;
	 * with overlapping ranges the row the query returns first wins.
	 */
	public int getBatchKey(long eventDate)
	{
		int batchKey = 0;
		String dateString = Long.toString(eventDate);
		// The date is spliced in as digits, so STARTDATE and ENDDATE must be stored in the same
		// units as eventDate.
		String sqlWhere = "ENDDATE >= " + dateString + " AND STARTDATE <= " + dateString; 
		c = mDb.query("BATCH", new String[] {"BATCHKEY"}, sqlWhere, null, null, null, null);
		if (c.moveToFirst())
		{
			batchKey = c.getInt(0);
		}
		return batchKey;
	}
}
