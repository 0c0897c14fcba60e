/*
 * Drives the Pro edition's progeny screens under Robolectric: the new IDs list, the new progeny
 * form, the edit form, the due-to-test list and the test results. pro() fixes the clock, starts a
 * fresh install, turns EHPRO on, starts again and opens the progeny database. The pig(), tested()
 * and emp() helpers then write and query that database directly through DbAdapterP.mDb. Screens
 * are read back through texts() and spinners() tree walks and through the list fragments' static
 * tables and row counts. Most actions idle the main looper afterwards, so the screen's posted work
 * has run before the asserts.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The progeny jobs of the Pro edition, each from its tile on the main grid. */
@RunWith(RobolectricTestRunner.class)
public class ProgenyJobsTest {

	/** Spinners tell their listener of a new selection when laid out, as on a device. */
	@Before
	public void realSpinners() {
		// Set before each test and cleared after it, so the real-spinner behaviour does not carry
		// into other test classes run in the same process.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * A new install of the Pro edition on 15 May 2025: the test's own main database says EHPRO -1;
	 * EMP.db is opened, as the progeny tiles open it.
	 */
	static GWA pro() {
		// A fixed clock makes GWA.currentDate, and with it every DOB, age and date compared below,
		// the same on each run.
		SystemClock.setCurrentTimeMillis(1747310400000L);   // 15 May 2025, noon UTC
		AppHost.mount(true);
		AppHost.start();
		// EHPRO is set after the first start() and read by the second, and the main grid built by
		// that second start is the one returned.
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'EHPRO'");
		GWA gwa = AppHost.start();
		// Opened before any helper touches DbAdapterP.mDb.
		GWA.initiateProgenyDB();
		return gwa;
	}

	/** A pig of the herd's data, born the given number of days ago. */
	static void pig(int key, String id, int gender, int breed, int loc, int age, Integer ts) {
		// INSERT ... SELECT copies the gender, breed and location titles from their lookup tables.
		// If any key has no lookup row, the SELECT yields nothing and no pig is written. DOB is
		// today minus age days in seconds, so an age of 10 gives currentDate - 864000. The status
		// is always 230, the sire B7 and the dam S9, and ts may be null.
		DbAdapterP.mDb.execSQL("INSERT INTO PROGDATA (_id, PROGKEY, PROGENYID, GENDERKEY, GENDER, GENETICSKEY, BREED,"
				+ " LOCKEY, LOCATION, DOB, AGE, STATUSKEY, SIREID, DAMID, TS) SELECT ?, ?, ?, ?, g.TITLE, ?, b.TITLE, ?,"
				+ " l.location, ?, ?, 230, 'B7', 'S9', ? FROM l_gender g, BREEDS b, l_locs l"
				+ " WHERE g.CODEKEY = ? AND b.CODEKEY = ? AND l.LOCKEY = ?",
				new Object[]{key, key, id, gender, breed, loc, GWA.currentDate - age * 86400L, age, ts, gender, breed, loc});
	}

	/** A pig of the herd's data with its test results and class. */
	static void tested(int key, String id, int gender, int status, int cls, double adg, double fat) {
		// Every tested pig is breed 71, location 3 and 200 days old. 12 teats and a live weight of
		// 101 are then set for all of them.
		pig(key, id, gender, 71, 3, 200, null);
		DbAdapterP.mDb.execSQL("UPDATE PROGDATA SET STATUSKEY = ?, CLASSKEY = ?, ADG = ?, FAT = ?, TEATS = 12,"
				+ " TESTLWT2 = 101 WHERE PROGKEY = ?", new Object[]{status, cls, adg, fat, key});
	}

	static String emp(String query, String... args) {
		// Only the first column of the first row is read. The result is null when there is no row,
		// and the cursor closes on return.
		try (Cursor c = DbAdapterP.mDb.rawQuery(query, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** The texts a view tree shows, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A TextView, which includes EditText and Button, gives its own text, and its children are
		// not walked. The order is depth first.
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The spinners of a view tree, in order (the code gives them new ids). */
	static List<Spinner> spinners(View v) {
		List<Spinner> out = new ArrayList<>();
		if (v instanceof Spinner) {
			out.add((Spinner) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(spinners(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	static void select(Spinner spin, String item) {
		for (int i = 0; i < spin.getCount(); i++) {
			if (spin.getItemAtPosition(i).toString().equals(item)) {
				spin.setSelection(i);
				// Idling lets the real spinner selection reach its listener before the caller
				// continues.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Whether the activity shows the text within 10 seconds (croutons queue one after another). */
	static boolean shown(Activity a, String text) {
		// Up to 20 tries, each advancing 500 ms, so about 10 seconds of looper time. Unlike a
		// shown-only check, any text in the tree counts, hidden or not.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			if (texts(a.getWindow().getDecorView()).contains(text)) {
				return true;
			}
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
		return false;
	}

	/** The first column of a progeny table, top to bottom. */
	static List<String> firstColumn(ViewGroup table, int rows) {
		List<String> all = texts(table);
		// cells: body, header row, first column, corner
		return all.subList(all.size() - 1 - rows, all.size() - 1);
	}

	static void click(ViewGroup table, String text) {
		// Only direct children, the table's cells, are searched, and the first whose texts contain
		// the text is clicked.
		for (int i = 0; i < table.getChildCount(); i++) {
			View cell = table.getChildAt(i);
			if (texts(cell).contains(text)) {
				cell.performClick();
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no cell " + text);
	}

	/** Brings up, with its controller, the activity the given one started last. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Fails at once if the started activity is not of the expected class.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		ShadowLooper.idleMainLooper();
		return c;
	}

	static void menu(Activity a, int id) {
		// The item goes straight to onOptionsItemSelected, so it is handled even when the menu
		// would hide it.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newIdsListSortsFiltersAndClears() {
		GWA gwa = pro();
		pig(1, "LW2201001", 2, 71, 1, 10, null);
		pig(2, "F12201002", 1, 74, 2, 20, null);
		pig(3, "DU2201003", 1, 73, 1, 30, 1);
		pig(4, "LW2101004", 2, 71, 3, 200, null);    // past the tag age
		// TS 4 marks a pig made here. Pig 4, 200 days old and without TS, is the one left off the
		// list.
		pig(5, "LR2101005", 2, 72, 3, 300, 4);       // made here: listed whatever its age
		assertEquals("Progeny\nNew IDs", AppStartTest.tiles(gwa).get(4));
		AppHost.tap(gwa, 4);
		ProgIDsA list = AppHost.next(gwa);
		ViewGroup table = ProgIDsF.tableFixHeaders;
		// The list starts sorted by ID in ascending order.
		assertEquals(List.of("DU2201003", "F12201002", "LR2101005", "LW2201001"), firstColumn(table, 4));
		assertEquals("DU2201003   [ 4 ]", list.getTitle().toString());

		click(table, "Genetics");
		assertEquals(List.of("DU2201003", "LR2101005", "LW2201001", "F12201002"), firstColumn(table, 4));
		// After the first click the header reads "Genetics ↑", and clicking it again gives the
		// exact reverse order.
		click(table, "Genetics \u2191");
		assertEquals(List.of("F12201002", "LW2201001", "LR2101005", "DU2201003"), firstColumn(table, 4));

		menu(list, R.id.filter);
		AlertDialog d = dialog();
		select(spinners(d.getWindow().getDecorView()).get(0), "Male");
		press(d, DialogInterface.BUTTON_POSITIVE);
		// F12201002 and DU2201003 are the two pigs of gender 1.
		assertEquals(2, ProgIDsF.rowCount);
		assertEquals("GENDERKEY = 1", DbAdapterP.P_Filter);

		menu(list, R.id.filter);
		d = dialog();
		List<Spinner> spins = spinners(d.getWindow().getDecorView());
		// The dialog reopens on the gender chosen last time.
		assertEquals("Male", spins.get(0).getSelectedItem().toString());
		// No male is at location 3, the location the later asserts name Test Pens, so nothing is
		// left.
		select(spins.get(2), "Test Pens");
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Progeny not found", list.getTitle().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_table).getVisibility());

		menu(list, R.id.filter);
		// The negative button clears the filter and brings back all 4 rows.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, ProgIDsF.rowCount);
		assertEquals(View.GONE, list.findViewById(R.id.empty_table).getVisibility());
	}

	@Test
	public void recordsNewProgenyIdsForALitter() {
		GWA gwa = pro();
		long farrowed = GWA.currentDate - 3 * 86400L;
		DbAdapterP.mDb.execSQL("INSERT INTO SOWLIST1 (_id, SOWID, ALTID, SOWKEY, GENETICSKEY, EVENTDATE) VALUES"
				+ " (1, 'S101', 'A1', 11, 72, ?), (2, 'S102', 'A2', 12, 71, ?)", new Object[]{farrowed, farrowed});
		// S101's genetics key is 72, so this counter gives the next ID number: 41 + 1 shows as
		// 0042.
		DbAdapterP.mDb.execSQL("UPDATE UNIQUES SET LASTVALUE = 41 WHERE KEYNAME = '72'");
		AppHost.tap(gwa, 4);
		ActivityController<ProgIDsA> list = open(gwa, ProgIDsA.class);
		menu(list.get(), R.id.addprogeny);
		ProgenyA form = open(list.get(), ProgenyA.class).get();

		// Adding before a dam is chosen only shows the message and writes nothing.
		menu(form, R.id.addprogeny);
		assertTrue(shown(form, "Choose the dam"));
		assertEquals("0", emp("SELECT COUNT(*) FROM PROGDATA"));

		form.findViewById(R.id.dIdButton).performClick();
		ActivityController<DamIdPA> dams = open(form, DamIdPA.class);
		// The search result arrives as a content URI for row 1 of SOWLIST1, which is dam S101. The
		// dam screen finishes and fills the form.
		dams.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.vellaza.elitemobile.DamPSearchProvider/SOWLIST1/1")));
		ShadowLooper.idleMainLooper();
		assertTrue(dams.get().isFinishing());
		assertEquals("S101", ((EditText) form.findViewById(R.id.dam_id)).getText().toString());
		assertEquals("0042", ((EditText) form.findViewById(R.id.first_id)).getText().toString());

		// typed counts keep to the arrows' ranges: 1..30 pigs, no more males than pigs
		for (String[] counts : new String[][] {{"0", "0"}, {"35", "0"}, {"3", "4"}}) {
			// Clears the earlier attempt's crouton, so the message that shown() finds comes from
			// this attempt.
			Crouton.cancelAllCroutons();
			type(form, R.id.number1, counts[0]);
			type(form, R.id.number2, counts[1]);
			menu(form, R.id.addprogeny);
			assertTrue(shown(form, "Number of pigs must be between 1 and 30"));
			// A refused count opens no confirmation fragment.
			assertNull(form.getFragmentManager().findFragmentByTag("dialog"));
		}
		type(form, R.id.number1, "3");
		type(form, R.id.number2, "1");
		List<Spinner> spins = spinners(form.findViewById(R.id.progeny_new));
		// The breed comes from the dam's genetics key 72, which is stored below as Landrace.
		assertEquals("Landrace", spins.get(0).getSelectedItem().toString());
		select(spins.get(1), "Nursery");
		menu(form, R.id.addprogeny);
		AlertDialog d = dialog();
		// Three IDs numbered from the counter, 42 to 44.
		assertEquals(List.of("LR25010042", "LR25010043", "LR25010044"), texts(d.getListView()));
		// Index 2 is the third ID, LR25010044, which the rows below store as Male.
		shadowOf(d.getListView()).performItemClick(2);
		press(d, DialogInterface.BUTTON_POSITIVE);

		assertTrue(shown(list.get(), "3 new progeny IDs saved"));
		assertTrue(form.isFinishing());
		// The counter now holds the last number used.
		assertEquals("44", emp("SELECT LASTVALUE FROM UNIQUES WHERE KEYNAME = '72'"));
		// Each row's TREATKEY equals the number at the end of its ID.
		assertEquals("LR25010042 1 Male 42|LR25010043 2 Female 43|LR25010044 1 Male 44",
				emp("SELECT GROUP_CONCAT(PROGENYID || ' ' || GENDERKEY || ' ' || GENDER || ' ' || TREATKEY, '|')"
						+ " FROM (SELECT * FROM PROGDATA ORDER BY PROGKEY)"));
		// All three pigs carry TS 4, the dam's sow key and ID, DOB set to the farrowing date and
		// AGE 3, the days since it.
		assertEquals("3", emp("SELECT COUNT(*) FROM PROGDATA WHERE TS = 4 AND SOWKEY = 11 AND DAMID = 'S101'"
				+ " AND GENETICSKEY = 72 AND BREED = 'Landrace' AND LOCKEY = 2 AND LOCATION = 'Nursery'"
				+ " AND STATUSKEY = 230 AND DOB = ? AND AGE = 3", String.valueOf(farrowed)));
		// Pausing and resuming reloads the list from the database.
		list.pause().resume();
		assertEquals(3, ProgIDsF.rowCount);
	}

	@Test
	public void editsANewProgenyRecordAndDeletesOneMadeHere() {
		GWA gwa = pro();
		// A sow in the main database whose ID the edit below tries to reuse.
		AppHost.sql("INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY) VALUES (1, 'S500', 1)");
		pig(1, "LW2201001", 2, 71, 1, 10, null);
		pig(2, "LW2201002", 2, 71, 1, 10, 4);
		AppHost.tap(gwa, 4);
		ActivityController<ProgIDsA> list = open(gwa, ProgIDsA.class);
		click(ProgIDsF.tableFixHeaders, "LW2201001");
		ProgNewIDA form = open(list.get(), ProgNewIDA.class).get();
		// Pig 1 has no TS, so delete is hidden. Pig 2, with TS 4, shows it later.
		assertFalse(shadowOf(form).getOptionsMenu().findItem(R.id.delete).isVisible());
		assertEquals("LW2201001", ((EditText) form.findViewById(R.id.animal_id)).getText().toString());

		type(form, R.id.animal_id, "S500");
		menu(form, R.id.save);
		assertTrue(shown(form, "Progeny ID S500 is already used by a Sow"));
		assertFalse(form.isFinishing());
		// The refused save left the stored ID unchanged.
		assertEquals("LW2201001", emp("SELECT PROGENYID FROM PROGDATA WHERE PROGKEY = 1"));

		type(form, R.id.animal_id, "LW2201009");
		type(form, R.id.el_id, "982000123");
		List<Spinner> spins = spinners(form.findViewById(R.id.prog_newid));
		select(spins.get(0), "Male");
		select(spins.get(1), "Dead");
		// The death reason spinner is enabled once the status is Dead.
		assertTrue(spins.get(2).isEnabled());
		select(spins.get(2), "Scours");
		select(spins.get(3), "Test Pens");
		select(spins.get(4), "Good Condition");
		select(spins.get(5), "Splay Leg");
		type(form, R.id.number1, "14");
		type(form, R.id.number2, "3.0");
		menu(form, R.id.save);
		// 3.0 is over 2.5, and the message also says the progeny was not saved.
		assertTrue(shown(form, "Birth weight must be between 0.0 and 2.5 kg\nProgeny not saved"));
		assertEquals("LW2201001", emp("SELECT PROGENYID FROM PROGDATA WHERE PROGKEY = 1"));
		// A lone "." gets the same message as an out-of-range weight.
		type(form, R.id.number2, ".");
		menu(form, R.id.save);
		assertTrue(shown(form, "Birth weight must be between 0.0 and 2.5 kg\nProgeny not saved"));
		type(form, R.id.number2, "1.4");
		menu(form, R.id.save);
		assertTrue(form.isFinishing());
		// The stored row holds the new ID, tag, Male as gender 1, status 280 with reason 403,
		// DEATHDATE today, location 3 "Test Pens", the typed teats and weight, and TS 1.
		assertEquals("LW2201009 982000123 1 Male 280 403 " + GWA.currentDate + " 3 Test Pens 301 303 14 1.4 1",
				emp("SELECT PROGENYID || ' ' || ELECTRONICID || ' ' || GENDERKEY || ' ' || GENDER || ' ' || STATUSKEY"
						+ " || ' ' || DREASONKEY || ' ' || DEATHDATE || ' ' || LOCKEY || ' ' || LOCATION || ' ' || G1KEY"
						+ " || ' ' || G2KEY || ' ' || TEATS || ' ' || BIRTHWT || ' ' || TS FROM PROGDATA WHERE PROGKEY = 1"));

		list.pause().resume();
		click(ProgIDsF.tableFixHeaders, "LW2201002");
		form = open(list.get(), ProgNewIDA.class).get();
		assertTrue(shadowOf(form).getOptionsMenu().findItem(R.id.delete).isVisible());
		menu(form, R.id.delete);
		AlertDialog d = dialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("Delete progeny LW2201002?"));
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		// Only the edited pig remains once pig 2 is deleted.
		assertEquals("LW2201009", emp("SELECT GROUP_CONCAT(PROGENYID) FROM PROGDATA"));
	}

	@Test
	public void recordsAndDeletesTestsOnTheDueToTestList() {
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// These preferences are written before pro(), so the test form shows the optional fields
		// typed into below.
		for (String k : new String[]{"leanmeat", "imf", "loindepth", "teats", "location", "note1", "note2", "tnote"}) {
			prefs.putBoolean(k, true);
		}
		prefs.commit();
		GWA gwa = pro();
		pig(1, "LW2101001", 2, 71, 3, 150, null);
		pig(2, "DU2101002", 1, 73, 3, 160, null);
		pig(3, "LR2101003", 2, 72, 2, 145, 2);
		// Pig 3 already has a test and TS 2 but is still listed. Pigs 4 and 5 are left out.
		pig(4, "LW2201004", 2, 71, 3, 100, null);   // not yet of test age
		pig(5, "LW2101005", 2, 71, 3, 150, 4);      // made here: waits for its sync
		DbAdapterP.mDb.execSQL("UPDATE PROGDATA SET TESTDATE2 = ?, TESTLWT2 = 98, TESTBF1 = 8, TESTBF2 = 9 WHERE PROGKEY = 3",
				new Object[]{GWA.currentDate});
		assertEquals("Progeny\nDue to Test", AppStartTest.tiles(gwa).get(5));
		AppHost.tap(gwa, 5);
		ActivityController<ProgListA> list = open(gwa, ProgListA.class);
		ViewGroup table = ProgListF.tableFixHeaders;
		assertEquals(List.of("DU2101002", "LR2101003", "LW2101001"), firstColumn(table, 3));

		menu(list.get(), R.id.filter);
		AlertDialog d = dialog();
		List<Spinner> spins = spinners(d.getWindow().getDecorView());
		select(spins.get(0), "Female");
		select(spins.get(2), "Test Pens");
		press(d, DialogInterface.BUTTON_POSITIVE);
		// Female at location 3 leaves only pig 1: pig 2 is male and pig 3 is at location 2.
		assertEquals("LW2101001   [ 1 ]", list.get().getTitle().toString());
		click(table, "LW2101001");
		ProgNewA form = open(list.get(), ProgNewA.class).get();
		type(form, R.id.number1, "180");
		type(form, R.id.number2, "9.5");
		type(form, R.id.number3, "11");
		type(form, R.id.number4, "58.2");
		type(form, R.id.number5, "2.1");
		type(form, R.id.number6, "61");
		type(form, R.id.number7, "14");
		type(form, R.id.tnote, "quiet");
		select(spinners(form.findViewById(R.id.prog_new)).get(2), "Good Condition");
		menu(form, R.id.save);
		// 180 is over 150, and the message also says the test was not saved.
		assertTrue(shown(form, "Live weight must be between 50.0 and 150.0 kg\nTest not saved"));
		// The refused save left TS unset.
		assertEquals(null, emp("SELECT TS FROM PROGDATA WHERE PROGKEY = 1"));
		type(form, R.id.number1, ".");
		menu(form, R.id.save);
		assertTrue(shown(form, "Live weight must be between 50.0 and 150.0 kg\nTest not saved"));
		assertFalse(form.isFinishing());
		type(form, R.id.number1, "105.5");
		menu(form, R.id.save);
		assertTrue(form.isFinishing());
		// The saved row has TESTDATE2 today, the typed values, the chosen location and grade, and
		// TS 2.
		assertEquals(GWA.currentDate + " 105.5 9.5 11.0 58.2 2.1 61.0 14 quiet 301 3 Test Pens 2 Female 2",
				emp("SELECT TESTDATE2 || ' ' || TESTLWT2 || ' ' || TESTBF1 || ' ' || TESTBF2 || ' ' || LEANMEAT || ' '"
						+ " || IMF || ' ' || LOINDEPTH || ' ' || TEATS || ' ' || TNOTE || ' ' || G1KEY || ' ' || LOCKEY"
						+ " || ' ' || LOCATION || ' ' || GENDERKEY || ' ' || GENDER || ' ' || TS FROM PROGDATA WHERE PROGKEY = 1"));

		list.pause().resume();
		menu(list.get(), R.id.filter);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, ProgListF.rowCount);
		click(table, "LR2101003");
		form = open(list.get(), ProgNewA.class).get();
		// The form opens with the stored test weight of 98 formatted with one decimal.
		assertEquals("98.0", ((EditText) form.findViewById(R.id.number1)).getText().toString());
		menu(form, R.id.delete);
		d = dialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains("Delete test of LR2101003?"));
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		// Deleting a test clears the test columns and TS but keeps the pig's row.
		assertEquals("1", emp("SELECT COUNT(*) FROM PROGDATA WHERE PROGKEY = 3 AND TS IS NULL AND TESTDATE2 IS NULL"
				+ " AND TESTLWT2 IS NULL AND TESTBF1 IS NULL AND TESTBF2 IS NULL"));
	}

	@Test
	public void filtersTestResultsAndSetsASelectionStatus() {
		GWA gwa = pro();
		tested(1, "LW2101001", 2, 240, 1, 852.5, 10.2);
		tested(2, "LW2101002", 1, 240, 4, 700, 14.0);
		tested(3, "LW2101003", 2, 249, 2, 820, 11.0);
		tested(4, "LW2101004", 1, 260, 1, 880, 9.5);
		pig(5, "LW2101005", 2, 71, 3, 200, null);     // on farm, not tested
		assertEquals("Progeny\nTest Results", AppStartTest.tiles(gwa).get(6));
		AppHost.tap(gwa, 6);
		ActivityController<TestListA> list = open(gwa, TestListA.class);
		ViewGroup table = TestListF.tableFixHeaders;
		// Four pigs are listed, and untested pig 5 is left out.
		assertEquals(4, TestListF.rowCount);

		menu(list.get(), R.id.filter);
		AlertDialog filter = dialog();
		filter.findViewById(R.id.classChoice).performClick();
		AlertDialog d = dialog();
		shadowOf(d.getListView()).performItemClick(0);
		shadowOf(d.getListView()).performItemClick(1);
		press(d, DialogInterface.BUTTON_POSITIVE);
		filter.findViewById(R.id.pstatusChoice).performClick();
		d = dialog();
		shadowOf(d.getListView()).performItemClick(1);
		shadowOf(d.getListView()).performItemClick(3);
		press(d, DialogInterface.BUTTON_POSITIVE);
		// The chosen items show joined by " + ", padded with a space at each end.
		assertEquals(" Elite + Excel ", ((TextView) filter.findViewById(R.id.classChoice)).getText().toString());
		assertEquals(" Lairage + Tested ", ((TextView) filter.findViewById(R.id.pstatusChoice)).getText().toString());
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// Pig 2 is class 4 and pig 4 has status 260, so only pigs 1 and 3 pass both choices.
		assertEquals(List.of("LW2101001", "LW2101003"), firstColumn(table, 2));

		click(table, "LW2101001");
		d = dialog();
		assertTrue(texts(d.getWindow().getDecorView())
				.contains("LW2101001 F, class ELITE, ADG 852.5, fat 10.2, sire B7, status Tested"));
		RadioGroup status = d.findViewById(R.id.statusRadioGroup);
		((EditText) d.findViewById(R.id.teats)).setText("25");
		status.getChildAt(2).performClick();
		// 25 teats is over 20, so the status click is refused. The dialog stays open and the row
		// keeps status 240 and a null TS.
		assertTrue(shown(list.get(), "Teats must be between 1 and 20"));
		assertTrue(d.isShowing());
		assertEquals("240 12 null", emp("SELECT STATUSKEY || ' ' || TEATS || ' ' || IFNULL(TS, 'null') FROM PROGDATA WHERE PROGKEY = 1"));
		((EditText) d.findViewById(R.id.teats)).setText("14");
		status.getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
		// The first radio button sets status 250 and the teats, and sets TS to 3.
		assertEquals("250 14 3", emp("SELECT STATUSKEY || ' ' || TEATS || ' ' || TS FROM PROGDATA WHERE PROGKEY = 1"));
		// Status 250 is neither of the chosen statuses, so pig 1 leaves the filtered list.
		assertEquals(List.of("LW2101003"), firstColumn(table, 1));
	}
}
