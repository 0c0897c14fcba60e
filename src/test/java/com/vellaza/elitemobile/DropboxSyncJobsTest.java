/*
 * Drives the Dropbox Sync screen from start to finish under Robolectric. Each test installs or
 * restarts the app through AppHost and opens the screen by tapping its tile. It then presses
 * buttons, answers the alert dialogs, and checks the Croutons shown, the local databases and the
 * files DropboxStandIn holds. One DropboxStandIn serves the whole class, and setUp empties its
 * folder and clears its failure code before every test. Background tasks run inline, so each click
 * is followed by idling the main looper, which delivers their results before anything is asserted.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dropbox.core.oauth.DbxCredential;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Dropbox Sync screen's jobs, against the stand-in of the Dropbox service. */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncJobsTest {

	/**
	 * Shared by every test. Its folder holds the uploaded files under paths such as "/3EM.db", and
	 * a non-zero failWith makes the transfers below fail (503 and 500 are used).
	 */
	static DropboxStandIn dropbox;

	@BeforeClass
	public static void startDropbox() throws Exception {
		// Started once for the class. Its host goes into the dropbox.host system property before
		// any screen opens.
		dropbox = new DropboxStandIn(new File("target/dropbox-standin").getAbsoluteFile());
		System.setProperty("dropbox.host", dropbox.host());
	}

	@AfterClass
	public static void stopDropbox() {
		dropbox.stop();
	}

	@Before
	public void setUp() {
		// Clears files left by earlier tests, so checks such as file("/3EM.db").exists() start out
		// false.
		for (File f : dropbox.folder.listFiles())
			f.delete();
		dropbox.failWith = 0;
		// Resets DropboxClientFactory so each test starts without the client an earlier test used.
		DropboxClientFactory.setNull();
		// the app's background tasks run as they are started; their results come through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new install with the sync unit set and signed in to Dropbox (the credential sign-in stores). */
	static GWA start(String unit) {
		AppHost.mount(true);
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("syncunit", unit).commit();
		// The credential expires 14400000 ms, four hours, after now, so it stays valid for the
		// whole test.
		DbxCredential signedIn = new DbxCredential("sl.issued", System.currentTimeMillis() + 14400000L, "refresh1",
				"YOUR_DROPBOX_APP_KEY");
		app().getSharedPreferences("CREDENTIAL", Context.MODE_PRIVATE).edit()
				.putString("credential", signedIn.toString()).commit();
		return AppHost.start();
	}

	/** Taps the Dropbox tile (the 5th without the Pro tiles) and opens the screen it starts. */
	static DropboxSync open(GWA gwa) {
		// When GWA.ehPro is -1 the tile sits at index 7, otherwise at index 4.
		AppHost.tap(gwa, GWA.ehPro == -1 ? 7 : 4);
		DropboxSync sync = AppHost.next(gwa);
		// Lets the screen's startup work finish before its views are read.
		ShadowLooper.idleMainLooper();
		return sync;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Presses BUTTON_POSITIVE or BUTTON_NEGATIVE of the most recent AlertDialog, then runs what
	 * that press posted.
	 */
	static void answer(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the Croutons the activity shows, one after another, as time passes (257: a Crouton's text). */
	static List<String> croutons(Activity a) {
		List<String> seen = new ArrayList<>();
		// Thirty rounds move the paused clock 30 seconds in all. Each round first runs what is due
		// and then scans the whole view tree, so a Crouton that replaces another a second later is
		// still caught. Each text is kept once, in the order it was first seen.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			collect(a.getWindow().getDecorView(), seen);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		return seen;
	}

	private static void collect(View v, List<String> seen) {
		if (v.getId() == 257 && v instanceof TextView) {
			String t = ((TextView) v).getText().toString();
			if (!seen.contains(t))
				seen.add(t);
		}
		// Depth first, so every window child is reached, however deeply the Crouton is nested.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), seen);
	}

	@Test
	public void signedInShowsTheAccountAndLogsOut() {
		// With unit "0" the tile only shows the dropbox_disabled Crouton and starts no activity.
		GWA gwa = start("0");
		AppHost.tap(gwa, 4);
		assertTrue(croutons(gwa).contains(gwa.getString(R.string.dropbox_disabled)));
		assertNull(shadowOf(gwa).getNextStartedActivity());

		gwa = start("3");
		DropboxSync sync = open(gwa);
		assertEquals("Device Unit Number: 3", text(sync, R.id.unitNumber));
		assertEquals("Dropbox Account Type: BASIC", text(sync, R.id.type_text));
		assertEquals("Email: ann@example.com", text(sync, R.id.email_text));
		assertEquals("Name: Ann Field", text(sync, R.id.name_text));
		assertEquals(sync.getString(R.string.dropbox_logout), text(sync, R.id.loginBtn));
		assertTrue(sync.findViewById(R.id.exportFileBtn).isEnabled());

		SharedPreferences cred = app().getSharedPreferences("CREDENTIAL", Context.MODE_PRIVATE);
		click(sync, R.id.loginBtn);
		// Negative cancels the logout and keeps the stored credential.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(croutons(sync).contains(sync.getString(R.string.dropbox_logout_cancelled)));
		assertTrue(cred.contains("credential"));

		click(sync, R.id.loginBtn);
		answer(AlertDialog.BUTTON_POSITIVE);
		// Positive removes the credential, turns the button back to login and disables the four
		// transfer buttons.
		assertFalse(cred.contains("credential"));
		assertEquals(sync.getString(R.string.dropbox_login), text(sync, R.id.loginBtn));
		for (int id : new int[]{R.id.quickSyncBtn, R.id.exportFileBtn, R.id.importFileBtn, R.id.restoreFileBtn})
			assertFalse(sync.findViewById(id).isEnabled());
	}

	/** Two sows and a boar with events not yet synced (TS 1, GROUPKEY 1), one imported event (TS 2), a grower event and a retag. */
	static void unsynced() {
		AppHost.sql("INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY, GROUPKEY) VALUES (1, 'S1', 1, 1), (2, 'S2', 1, 1)");
		AppHost.sql("INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, EVENTDATE, TS) VALUES (1, 1, 1, 1700000000, 1), "
				+ "(2, 2, 1, 1700000000, 1), (3, 2, 15, 1700086400, 2)");
		AppHost.sql("INSERT INTO BOARS (BOARKEY, BOARID, STATUSKEY, GROUPKEY) VALUES (4, 'B1', 21, 1)");
		AppHost.sql("INSERT INTO BHISTORY (EVENTKEY, BOARKEY, EVENTTYPE, EVENTDATE, TS) VALUES (4, 4, 21, 1700000000, 1)");
		AppHost.sql("INSERT INTO GHISTORY (EVENTKEY, EVENTTYPE, EVENTDATE) VALUES (5, 3, 1700000000)");
		AppHost.sql("INSERT INTO RETAG (ANIMALKEY, SEX, ANIMALID) VALUES (1, 2, 'S1A')");
	}

	/** The first column of the first row of a query on a database file. */
	static String value(File db, String query) {
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			 Cursor c = d.rawQuery(query, null)) {
			// Null when no row comes back. GROUP_CONCAT over an empty table yields one NULL row,
			// so that case also gives null.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	static String sows() {
		// The inner ORDER BY fixes the order of the joined ids, so results compare as "S1,S2".
		return AppHost.value("SELECT GROUP_CONCAT(SOWID) FROM (SELECT SOWID FROM SOWS ORDER BY SOWID)");
	}

	@Test
	public void exportUploadsTheDatabaseBacksItUpAndClearsTheUnsyncedFlags() {
		GWA gwa = start("3");
		unsynced();
		DropboxSync sync = open(gwa);
		// A successful export writes its local backup here; backnum "2" below shows slot 2 was
		// used.
		File backup = new File(GWA.dbpath, "EM2.db");

		// A failing upload leaves nothing in Dropbox and no backup, and leaves the TS flags as
		// they were.
		dropbox.failWith = 503;
		click(sync, R.id.exportFileBtn);
		assertTrue(croutons(sync).contains("Upload to Dropbox failed"));
		assertFalse(dropbox.file("/3EM.db").exists());
		assertFalse(backup.exists());
		assertEquals("2", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE TS = 1"));

		dropbox.failWith = 0;
		click(sync, R.id.exportFileBtn);
		// Once an export has been tried, the next one asks before overwriting, and negative
		// cancels without uploading.
		assertEquals("EM.db has already been exported. Export it again and overwrite the copy in Dropbox?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(croutons(sync).contains("Export cancelled"));
		assertFalse(dropbox.file("/3EM.db").exists());

		click(sync, R.id.exportFileBtn);
		answer(AlertDialog.BUTTON_POSITIVE);
		List<String> shown = croutons(sync);
		// 5 new events is 2 SHISTORY rows with TS 1, plus 1 BHISTORY row, 1 GHISTORY row and 1
		// RETAG row. Event 3, with TS 2, is not counted and keeps its flag, as the check for TS =
		// 2 shows.
		assertTrue(shown.toString(), shown.contains("EM.db exported to Dropbox unit 3 with 5 new events"));
		assertTrue(shown.contains(sync.getString(R.string.dropbox_restart)));
		File remote = dropbox.file("/3EM.db");
		// The uploaded file is taken before the flags are cleared, so it still holds the two TS 1
		// events.
		assertEquals("2", value(remote, "SELECT COUNT(*) FROM SHISTORY WHERE TS = 1"));
		assertEquals("S1,S2", value(remote, "SELECT GROUP_CONCAT(SOWID) FROM SOWS"));
		assertEquals("S1,S2", value(backup, "SELECT GROUP_CONCAT(SOWID) FROM SOWS"));
		SharedPreferences prefs = GWA.emPrefs;
		assertEquals("2", prefs.getString("backnum", null));
		assertTrue(prefs.getString("backup2", "").matches("EM  02  .*  5 new records"));
		// After the upload the local flags are cleared, GROUPKEY 1 is gone, GHISTORY and RETAG are
		// emptied and SyncDate is set.
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE TS = 1"));
		assertEquals("1", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE TS = 2"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM BHISTORY WHERE TS = 1"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM SOWS WHERE GROUPKEY = 1"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM BOARS WHERE GROUPKEY = 1"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM GHISTORY"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM RETAG"));
		assertFalse("0".equals(AppHost.value("SELECT CONFIGVALUE FROM ECONFIG WHERE CONFIGNAME = 'SyncDate'")));
	}

	@Test
	public void importDownloadsTheDatabaseOverTheLocalOneAndAsksAboutItsNewEvents() throws Exception {
		GWA gwa = start("3");
		unsynced();
		DropboxSync sync = open(gwa);

		// Dropbox is empty after setUp, so this download fails, no dialog stays open, SyncResult
		// stays 0 and the sows are unchanged.
		click(sync, R.id.importFileBtn);
		List<String> shown = croutons(sync);
		assertTrue(shown.contains("Download of EM.db from Dropbox unit 3 failed"));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(0, GWA.SyncResult);
		assertEquals("S1,S2", sows());

		// the office's file: two other sows, two events not yet synced
		remoteCopy("/3EM.db", "DELETE FROM SOWS", "DELETE FROM SHISTORY", "DELETE FROM BHISTORY", "DELETE FROM GHISTORY",
				"INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY) VALUES (7, 'S7', 1), (8, 'S8', 1)",
				"INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, EVENTDATE, TS) VALUES (7, 7, 1, 1700000000, 1), "
						+ "(8, 8, 1, 1700000000, 1)");
		click(sync, R.id.importFileBtn);
		// The first question warns about the device's unexported events; positive goes on to the
		// download.
		assertEquals("Importing EM.db will overwrite 4 new events on this device that have not been exported. Import anyway?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("This device has 2 events not yet exported. Replace them with the downloaded EM.db?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Negative keeps the downloaded file as it is. The device's former EM.db stays as
		// copy_EM.db and ImportFlag is set.
		answer(AlertDialog.BUTTON_NEGATIVE);
		shown = croutons(sync);
		assertTrue(shown.toString(), shown.contains("EM.db downloaded from Dropbox unit 3; 2 events not yet exported"));
		assertTrue(shown.contains(sync.getString(R.string.dropbox_restart)));
		assertEquals("S7,S8", sows());
		assertEquals("S1,S2", value(new File(GWA.dbpath, "copy_EM.db"), "SELECT GROUP_CONCAT(SOWID) FROM SOWS"));
		assertTrue(GWA.emPrefs.getBoolean("ImportFlag", false));
	}

	/** A copy of the local EM.db in Dropbox, changed by the given statements. */
	static File remoteCopy(String path, String... statements) throws Exception {
		File remote = dropbox.file(path);
		// substring(2) drops the slash and the one-digit unit, so "/3EM.db" copies
		// GWA.dbpath/EM.db. A two-digit unit would leave a digit in the name.
		Files.copy(new File(GWA.dbpath, path.substring(2)).toPath(), remote.toPath(), StandardCopyOption.REPLACE_EXISTING);
		change(remote, statements);
		return remote;
	}

	static void change(File db, String... statements) {
		// Each statement commits on its own; one that throws leaves the earlier ones applied.
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
			for (String statement : statements)
				d.execSQL(statement);
		}
	}

	/** Unit 3 with quick sync on, its Dropbox screen open and the shipped SYNC.db in its Dropbox folder. */
	static DropboxSync quickSyncUnit() throws Exception {
		start("3");
		// Sets QuickSync to -1, which is what turns quick sync on here.
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'QuickSync'");
		// mount(false) followed by start() restarts the app as pro() does, so the changed config
		// is in place when the screen opens.
		AppHost.mount(false);
		DropboxSync sync = open(AppHost.start());
		// Dropbox's SYNC.db starts as the asset shipped with the app.
		try (InputStream in = app().getAssets().open("SYNC.db")) {
			Files.copy(in, dropbox.file("/3SYNC.db").toPath());
		}
		return sync;
	}

	@Test
	public void quickSyncMergesSyncDbBothWaysAndUploadsItAgain() throws Exception {
		DropboxSync sync = quickSyncUnit();
		assertTrue(sync.findViewById(R.id.quickSyncBtn).isEnabled());
		File syncDb = new File(GWA.dbpath, "SYNC.db");
		File remoteSync = dropbox.file("/3SYNC.db");
		// the office's side: a new condition event for S1, a changed one, and new locations
		change(remoteSync,
				"INSERT INTO SHISTORY (ID, SOWKEY, EVENTKEY, EVENTTYPE, PARITY, EVENTDATE, TS) VALUES "
						+ "(1, 1, 200, 15, 0, 1700172800, 2), (2, 1, 50, 15, 0, 1700259200, 1)",
				"INSERT INTO CONDITIO (CONKEY, SCORE, WEIGHT, BACKFAT) VALUES (200, 4, 210, 18)",
				"INSERT INTO CHANGEKEY (EVENTKEYOLD, EVENTKEY, EK) VALUES (0, 0, 31)",
				"INSERT INTO LOCATION (LOCKEY, LOCATION) VALUES (1, 'Shed A'), (2, 'Shed B')");

		// Without an imported EM.db the quick sync stops with a hint, and no local SYNC.db is
		// made.
		click(sync, R.id.quickSyncBtn);
		assertTrue(croutons(sync).contains("Import the herd file from Dropbox before a quick sync."));
		assertFalse(syncDb.exists());

		remoteCopy("/3EM.db", "INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY) VALUES (1, 'S1', 1), (2, 'S2', 1)",
				"INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE) VALUES (50, 1, 15, 0, 1700000000)",
				"INSERT INTO CONDITIO (CONKEY, SCORE) VALUES (50, 2)");
		click(sync, R.id.importFileBtn);
		assertTrue(croutons(sync).contains("EM.db downloaded from Dropbox unit 3; 0 events not yet exported"));
		// recorded on this device after the import
		AppHost.sql("INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE, TS) VALUES "
				+ "(101, 2, 15, 0, 1700172800, 1), (102, 2, 15, 0, 1700259200, 1)");
		AppHost.sql("INSERT INTO CONDITIO (CONKEY, SCORE) VALUES (101, 3), (102, 3.5)");

		click(sync, R.id.quickSyncBtn);
		List<String> shown = croutons(sync);
		assertTrue(shown.toString(), shown.contains("Quick sync with unit 3 done: 2 imported, 1 updated, 2 new events"));
		// Event 50 takes the office's later date and TS 2, event 200 arrives with TS 2, and the
		// device's own events 101 and 102 have their TS cleared once pushed.
		assertEquals("50:1700259200:2,101:1700172800:,102:1700259200:,200:1700172800:2",
				AppHost.value("SELECT GROUP_CONCAT(EVENTKEY || ':' || EVENTDATE || ':' || IFNULL(TS, ''))"
						+ " FROM (SELECT * FROM SHISTORY ORDER BY EVENTKEY)"));
		assertEquals("210", AppHost.value("SELECT WEIGHT FROM CONDITIO WHERE CONKEY = 200"));
		assertEquals("Shed A,Shed B", AppHost.value("SELECT GROUP_CONCAT(LOCATION) FROM LOCATION"));
		// Dropbox's SYNC.db: this device's two events pushed, the office's rows taken
		assertEquals("101:-1,102:-1", value(remoteSync, "SELECT GROUP_CONCAT(EVENTKEY || ':' || TS) FROM SHISTORY"));
		assertEquals("101,102", value(remoteSync, "SELECT GROUP_CONCAT(CONKEY) FROM CONDITIO"));
		assertEquals("0", value(remoteSync, "SELECT COUNT(*) FROM CHANGEKEY"));
		// Quick sync also writes its backups, SYNC2.db and EM2.db, and records slot 2 as a SYNC
		// entry with 2 new records.
		assertEquals("101:-1,102:-1", value(new File(GWA.dbpath, "SYNC2.db"), "SELECT GROUP_CONCAT(EVENTKEY || ':' || TS) FROM SHISTORY"));
		assertTrue(new File(GWA.dbpath, "EM2.db").exists());
		assertTrue(GWA.emPrefs.getString("backup2", "").matches("SYNC02  .*  2 new records"));

		// restoring that SYNC backup merges it back: this device's events in it count as new again
		click(sync, R.id.restoreFileBtn);
		// A SYNC backup is preselected without the full-restore box checked.
		assertFalse(DropboxRestoreDialog.chkRestoreFull.isChecked());
		restoreDialog(sync).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(croutons(sync).contains("Backup SYNC restored; 2 events not yet exported"));
		// Events 101 and 102 come back with TS 1, so they count as unexported again.
		assertEquals("101,102", AppHost.value("SELECT GROUP_CONCAT(EVENTKEY) FROM SHISTORY WHERE TS = 1"));
	}

	/** The office's SYNC.db lists its locations twice, and a location change of S1's comes without its row. */
	@Test
	public void quickSyncTakesALookupListedTwiceAndKeepsTheStatusOfASowWhoseEventHasNoRow() throws Exception {
		DropboxSync sync = quickSyncUnit();
		// The CHANGEKEY row appears twice and event 200 has no row of its own beyond SHISTORY.
		change(dropbox.file("/3SYNC.db"),
				"INSERT INTO SHISTORY (ID, SOWKEY, EVENTKEY, EVENTTYPE, PARITY, EVENTDATE, TS) VALUES (1, 1, 200, 2, 0, 1700172800, 2)",
				"INSERT INTO CHANGEKEY (EVENTKEYOLD, EVENTKEY, EK) VALUES (0, 0, 31), (0, 0, 31)",
				"INSERT INTO LOCATION (LOCKEY, LOCATION) VALUES (1, 'Shed A'), (2, 'Shed B')");
		remoteCopy("/3EM.db", "INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY) VALUES (1, 'S1', 2)");
		click(sync, R.id.importFileBtn);
		click(sync, R.id.quickSyncBtn);
		// The office's event 200 is the only one S1 now has.
		assertEquals("200", AppHost.value("SELECT EVENTKEY FROM SHISTORY WHERE SOWKEY = 1"));
		assertEquals("Shed A,Shed B", AppHost.value("SELECT GROUP_CONCAT(LOCATION) FROM LOCATION"));
		// S1 keeps status 2, set by remoteCopy, since the event brought no row to take a status
		// from.
		assertEquals("2", AppHost.value("SELECT STATUSKEY FROM SOWS WHERE SOWKEY = 1"));
	}

	@Test
	public void restoreCopiesALocalBackupOverTheDatabase() {
		GWA gwa = start("3");
		unsynced();
		DropboxSync sync = open(gwa);
		click(sync, R.id.exportFileBtn);
		croutons(sync);
		// S9 exists only locally, so it shows whether a restore has replaced the database.
		AppHost.sql("INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY) VALUES (9, 'S9', 1)");

		click(sync, R.id.restoreFileBtn);
		// the dialog gives its spinner the id 1 when it selects the last backup's slot
		Spinner slots = restoreDialog(sync).findViewById(1);
		// Position 0 is the "empty" slot, and restoring it fails without touching the database, so
		// S9 is still there.
		assertEquals("empty", slots.getItemAtPosition(0).toString());
		assertTrue(slots.getSelectedItem().toString().startsWith("EM  02  "));
		// A full restore is preselected for an EM backup.
		assertTrue(DropboxRestoreDialog.chkRestoreFull.isChecked());
		slots.setSelection(0);
		ShadowLooper.idleMainLooper();
		restoreDialog(sync).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(croutons(sync).contains("Restore failed"));
		assertEquals("S1,S2,S9", sows());

		// Reopening selects the last backup again.
		click(sync, R.id.restoreFileBtn);
		restoreDialog(sync).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		List<String> shown = croutons(sync);
		assertTrue(shown.toString(), shown.contains("Backup EM restored; 5 events not yet exported"));
		assertTrue(shown.contains(sync.getString(R.string.dropbox_restart)));
		assertEquals("S1,S2", sows());
		// EM2.db was written before the export cleared the flags, so the two TS 1 events are
		// unexported once more.
		assertEquals("2", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE TS = 1"));
	}

	static AlertDialog restoreDialog(Activity a) {
		ShadowLooper.idleMainLooper();
		// The restore dialog is found through its fragment tag "dialog"; idling first lets the
		// fragment transaction run.
		return (AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	static String progeny() {
		// Reads the progeny database through DbAdapterP.mDb. The result is null when PROGDATA is
		// empty.
		try (Cursor c = DbAdapterP.mDb.rawQuery("SELECT GROUP_CONCAT(PROGENYID || ':' || IFNULL(TS, '')) FROM "
				+ "(SELECT * FROM PROGDATA ORDER BY PROGKEY)", null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Restarts the app as the Pro edition with progeny sync on or off. */
	static GWA pro(boolean progenySync) {
		// EHPRO -1 with a restart through mount(false) and start() brings the app up as the Pro
		// edition.
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'EHPRO'");
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("progenysync", progenySync).commit();
		AppHost.mount(false);
		return AppHost.start();
	}

	@Test
	public void progenySyncExportsAndImportsEmpDb() {
		start("3");
		GWA gwa = pro(true);
		DbAdapterP.mDb.execSQL("INSERT INTO PROGDATA (_id, PROGKEY, PROGENYID, STATUSKEY, TS) VALUES "
				+ "(1, 1, 'LW1', 230, 1), (2, 2, 'LW2', 230, 4), (3, 3, 'LW3', 230, NULL)");
		DropboxSync sync = open(gwa);
		assertFalse(sync.findViewById(R.id.quickSyncBtn).isEnabled());

		click(sync, R.id.exportFileBtn);
		List<String> shown = croutons(sync);
		assertTrue(shown.toString(), shown.contains("EMP.db exported to Dropbox unit 3 with 2 new events"));
		File remote = dropbox.file("/3EMP.db");
		assertEquals("2", value(remote, "SELECT COUNT(*) FROM PROGDATA WHERE TS > 0"));
		// With progeny sync on, only EMP.db is uploaded; EM.db is not.
		assertFalse(dropbox.file("/3EM.db").exists());
		assertEquals("2", value(new File(GWA.dbpath, "EMP2.db"), "SELECT COUNT(*) FROM PROGDATA WHERE TS > 0"));
		assertTrue(GWA.emPrefs.getString("backup2", "").matches("EMP 02  .*  2 new records"));
		// After the export every PROGDATA row has an empty TS.
		assertEquals("LW1:,LW2:,LW3:", progeny());

		dropbox.failWith = 500;
		click(sync, R.id.importFileBtn);
		assertTrue(croutons(sync).contains("Download of EMP.db from Dropbox unit 3 failed"));
		assertEquals("LW1:,LW2:,LW3:", progeny());

		dropbox.failWith = 0;
		click(sync, R.id.importFileBtn);
		// Nothing local is unexported, so only the question about the download's 2 new events is
		// asked.
		assertEquals("This device has 2 events not yet exported. Replace them with the downloaded EMP.db?",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		shown = croutons(sync);
		assertTrue(shown.toString(), shown.contains("EMP.db downloaded from Dropbox unit 3; 2 events not yet exported"));
		// Negative keeps the download, so TS 1 and 4 are back, and copy_EMP.db keeps the device's
		// cleared rows.
		assertEquals("LW1:1,LW2:4,LW3:", progeny());
		assertEquals("LW1:,LW2:,LW3:", value(new File(GWA.dbpath, "copy_EMP.db"),
				"SELECT GROUP_CONCAT(PROGENYID || ':' || IFNULL(TS, '')) FROM PROGDATA"));
	}

	@Test
	public void importRightAfterProgenySyncIsSwitchedOnInSettings() {
		start("3");
		GWA gwa = pro(true);
		DropboxSync sync = open(gwa);
		click(sync, R.id.exportFileBtn);
		croutons(sync);
		assertTrue(dropbox.file("/3EMP.db").exists());

		// Restarts with the setting off, then turns it on in the settings screen, so the screen
		// below must read it without another restart.
		gwa = pro(false);
		PrefsF prefs = SettingsJobsTest.openSettings(gwa, 8);
		((SwitchPreference) prefs.findPreference("progenysync")).setChecked(true);
		prefs.getActivity().finish();
		sync = open(gwa);
		click(sync, R.id.importFileBtn);
		List<String> shown = croutons(sync);
		// The EMP.db exported earlier is downloaded, and it has no flagged rows.
		assertTrue(shown.toString(), shown.contains("EMP.db downloaded from Dropbox unit 3; 0 events not yet exported"));
	}

	@Test
	public void aRestoreWritesTheDatabaseOfTheBackupsType() {
		start("3");
		unsynced();
		DropboxSync sync = open(pro(false));
		// Fills backup slot 2 with an EM backup and then, after the confirm prompt is answered
		// yes, slot 3 with an EMP backup.
		click(sync, R.id.exportFileBtn);
		croutons(sync);
		sync = open(pro(true));
		click(sync, R.id.exportFileBtn);
		answer(AlertDialog.BUTTON_POSITIVE);
		croutons(sync);
		// the list holds both backups; the EM one is taken while progeny sync is on
		AppHost.sql("INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY) VALUES (9, 'S9', 1)");
		long progenyFile = new File(GWA.dbpath, "EMP.db").length();

		click(sync, R.id.restoreFileBtn);
		Spinner slots = restoreDialog(sync).findViewById(1);
		// The spinner lists position 0 "empty", then the EM 02 backup, then EMP 03. Position 1
		// picks the EM backup.
		assertTrue(slots.getItemAtPosition(2).toString().startsWith("EMP 03  "));
		slots.setSelection(1);
		ShadowLooper.idleMainLooper();
		restoreDialog(sync).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		List<String> shown = croutons(sync);
		assertTrue(shown.toString(), shown.contains("Backup EM restored; 5 events not yet exported"));
		assertEquals("S1,S2", sows());
		// Restoring an EM backup writes EM.db only. EMP.db keeps its size and PROGDATA stays
		// empty.
		assertEquals(progenyFile, new File(GWA.dbpath, "EMP.db").length());
		assertNull(progeny());
	}

	@Test
	public void yesToTheNewEventsQuestionPutsBackTheDevicesOwnCopy() {
		start("3");
		DropboxSync sync = open(pro(true));
		DbAdapterP.mDb.execSQL("INSERT INTO PROGDATA (_id, PROGKEY, PROGENYID, STATUSKEY, TS) VALUES "
				+ "(1, 1, 'LW1', 230, 4), (2, 2, 'LW2', 230, 4)");
		click(sync, R.id.exportFileBtn);
		croutons(sync);
		// LW3 is the one row added after the export, so it is the device's only unexported event.
		DbAdapterP.mDb.execSQL("INSERT INTO PROGDATA (_id, PROGKEY, PROGENYID, STATUSKEY, TS) VALUES (3, 3, 'LW3', 230, 4)");

		click(sync, R.id.importFileBtn);
		answer(AlertDialog.BUTTON_POSITIVE); // import over the one new pig
		answer(AlertDialog.BUTTON_POSITIVE); // the download has 2 new: put back the device's copy
		List<String> shown = croutons(sync);
		assertTrue(shown.toString(), shown.contains("Backup EMP.db restored; 1 events not yet exported"));
		// Yes to the second question puts back the device's own copy, so LW3 keeps TS 4 while LW1
		// and LW2 stay cleared.
		assertEquals("LW1:,LW2:,LW3:4", progeny());
	}
}
