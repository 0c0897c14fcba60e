/*
 * Drives the progeny screens under Robolectric to check the rules they enforce: how first IDs and
 * litter IDs are built, what the edit form refuses, keeping the death details on a second edit,
 * each list keeping its own sort, and the limits on test dates and backfat. Each test builds its
 * rows with pro() and pig() from the static import of ProgenyJobsTest and opens screens by tapping
 * home tiles. It then types into fields, picks menu items and presses dialog buttons. The outcome
 * is read from the messages shown and from SQL run on the progeny database.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.vellaza.elitemobile.ProgenyJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the progeny jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProgenyRulesTest {

	@Before
	public void realSpinners() {
		// Set before each test builds its activities, because the select() and getSelectedItem()
		// checks on the status and reason spinners depend on spinner selection.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void fakeSpinners() {
		// Cleared after every test so the property does not carry over into other test classes run
		// in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** The New IDs list's form for a litter of dam S101 (Landrace, farrowed 12 May 2025), the last Landrace number 41. */
	static ProgenyA litter(GWA gwa) {
		// EVENTDATE is three days, 3 × 86400 seconds, before GWA.currentDate, so dates are kept in
		// seconds. GENETICSKEY 72 is also the KEYNAME of the UNIQUES counter set on the next line.
		DbAdapterP.mDb.execSQL("INSERT INTO SOWLIST1 (_id, SOWID, SOWKEY, GENETICSKEY, EVENTDATE) VALUES (1, 'S101', 11, 72, ?)",
				new Object[]{GWA.currentDate - 3 * 86400L});
		// The counter starts at 41, so a typed first ID below it, such as the 30 used in the first
		// test, shows whether saving leaves the counter alone.
		DbAdapterP.mDb.execSQL("UPDATE UNIQUES SET LASTVALUE = 41 WHERE KEYNAME = '72'");
		AppHost.tap(gwa, 4);
		ProgIDsA list = open(gwa, ProgIDsA.class).get();
		menu(list, R.id.addprogeny);
		ProgenyA form = open(list, ProgenyA.class).get();
		form.findViewById(R.id.dIdButton).performClick();
		// Instead of typing a search, hands the dam picker the VIEW intent that a picked
		// suggestion sends, naming SOWLIST1 row 1. Idling the main looper then lets the chosen dam
		// reach the form before it is returned.
		open(form, DamIdPA.class).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.vellaza.elitemobile.DamPSearchProvider/SOWLIST1/1")));
		ShadowLooper.idleMainLooper();
		return form;
	}

	@Test
	public void aFirstIdTakesDigitsOnlyAndTheCounterOnlyMovesOn() {
		ProgenyA form = litter(pro());
		// A first ID holding a letter is refused with the same message as a blank one.
		type(form, R.id.first_id, "12A");
		type(form, R.id.number1, "2");
		menu(form, R.id.addprogeny);
		assertTrue(shown(form, "First ID cannot be blank"));
		type(form, R.id.first_id, "30");
		menu(form, R.id.addprogeny);
		AlertDialog d = dialog();
		// A count of 2 gives two IDs in a row counting up from the typed 30, ending 0030 and 0031.
		assertEquals(List.of("LR25010030", "LR25010031"), texts(d.getListView()));
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("LR25010030 2|LR25010031 2", emp("SELECT GROUP_CONCAT(PROGENYID || ' ' || GENDERKEY, '|') FROM PROGDATA"));
		// Still 41: saving IDs numbered below the stored last value does not lower it.
		assertEquals("41", emp("SELECT LASTVALUE FROM UNIQUES WHERE KEYNAME = '72'"));
	}

	@Test
	public void litterIdsBuildTheIdsUnderTheLitterMasks() {
		GWA gwa = pro();
		// PIDMaskType 1 switches the form to litter IDs. initiateProgenyDB is run again so the
		// form reads the changed setting.
		DbAdapterP.mDb.execSQL("UPDATE ECONFIG SET CONFIGVALUE = 1 WHERE CONFIGNAME = 'PIDMaskType'");
		GWA.initiateProgenyDB();
		ProgenyA form = litter(gwa);
		assertEquals("Litter ID", ((TextView) form.findViewById(R.id.fId_title)).getText().toString());
		assertEquals("", ((EditText) form.findViewById(R.id.first_id)).getText().toString());
		type(form, R.id.number1, "2");
		menu(form, R.id.addprogeny);
		assertTrue(shown(form, "Litter ID cannot be blank"));
		type(form, R.id.first_id, "L7");
		menu(form, R.id.addprogeny);
		AlertDialog d = dialog();
		// The typed litter ID L7 sits inside each ID, followed by a running number, 01 and then
		// 02.
		assertEquals(List.of("LRL7250501", "LRL7250502"), texts(d.getListView()));
		press(d, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2", emp("SELECT COUNT(*) FROM PROGDATA WHERE TS = 4"));
		// Litter IDs are built without touching the UNIQUES counter.
		assertEquals("41", emp("SELECT LASTVALUE FROM UNIQUES WHERE KEYNAME = '72'"));
	}

	@Test
	public void theEditScreenRefusesABoarsIdAndNucleusStatus() {
		GWA gwa = pro();
		// A boar holding ID B600 makes that ID already taken when it is typed as a progeny ID.
		AppHost.sql("INSERT INTO BOARS (BOARKEY, BOARID, STATUSKEY) VALUES (1, 'B600', 21)");
		pig(1, "LW2201001", 1, 71, 1, 10, null);
		AppHost.tap(gwa, 4);
		ProgIDsA list = open(gwa, ProgIDsA.class).get();
		click(ProgIDsF.tableFixHeaders, "LW2201001");
		ProgNewIDA form = open(list, ProgNewIDA.class).get();
		type(form, R.id.animal_id, "B600");
		menu(form, R.id.save);
		assertTrue(shown(form, "Progeny ID B600 is already used by a Boar"));
		type(form, R.id.animal_id, "LW2201011");
		// The second spinner on the form is the status. Choosing Nucleus by hand is refused.
		select(spinners(form.findViewById(R.id.prog_newid)).get(1), "Nucleus");
		menu(form, R.id.save);
		assertTrue(shown(form, "Nucleus status is set from the test results list"));
		assertFalse(form.isFinishing());
		// The row keeps its old ID, status 230 and null TS, so neither refused save wrote
		// anything.
		assertEquals("LW2201001 230 null", emp("SELECT PROGENYID || ' ' || STATUSKEY || ' ' || IFNULL(TS, 'null') FROM PROGDATA"));
	}

	@Test
	public void aDeadPigKeepsItsDeathDateWhenEditedAgain() {
		GWA gwa = pro();
		pig(1, "LW2201001", 2, 71, 1, 10, null);
		long died = GWA.currentDate - 5 * 86400L;
		// Status 280 and reason 402 show in the spinners as Dead and Starved, as asserted below.
		DbAdapterP.mDb.execSQL("UPDATE PROGDATA SET STATUSKEY = 280, DREASONKEY = 402, DEATHDATE = ?", new Object[]{died});
		AppHost.tap(gwa, 4);
		ProgIDsA list = open(gwa, ProgIDsA.class).get();
		click(ProgIDsF.tableFixHeaders, "LW2201001");
		ProgNewIDA form = open(list, ProgNewIDA.class).get();
		List<Spinner> spins = spinners(form.findViewById(R.id.prog_newid));
		assertEquals("Dead", spins.get(1).getSelectedItem().toString());
		assertEquals("Starved", spins.get(2).getSelectedItem().toString());
		type(form, R.id.number1, "13");
		menu(form, R.id.save);
		assertTrue(form.isFinishing());
		// Only teats and TS change. Status, reason and the first death date come back as they
		// were.
		assertEquals("280 402 " + died + " 13 1", emp("SELECT STATUSKEY || ' ' || DREASONKEY || ' ' || DEATHDATE || ' ' || TEATS"
				+ " || ' ' || TS FROM PROGDATA"));
	}

	@Test
	public void eachProgenyListKeepsItsOwnSort() {
		GWA gwa = pro();
		pig(1, "LW2201001", 2, 71, 1, 10, null);
		pig(2, "DU2201002", 2, 73, 1, 10, null);
		pig(3, "LW2101003", 2, 71, 1, 150, null);
		pig(4, "DU2101004", 2, 73, 1, 150, null);
		AppHost.tap(gwa, 4);
		open(gwa, ProgIDsA.class);
		// The first click sorts by Genetics and marks the header with ↑. Clicking the marked
		// header again reverses the order, putting LW2201001 before DU2201002.
		click(ProgIDsF.tableFixHeaders, "Genetics");
		click(ProgIDsF.tableFixHeaders, "Genetics \u2191");
		assertEquals(List.of("LW2201001", "DU2201002"), firstColumn(ProgIDsF.tableFixHeaders, 2));
		AppHost.tap(gwa, 5);
		open(gwa, ProgListA.class);
		ViewGroup table = ProgListF.tableFixHeaders;
		assertTrue(texts(table).contains("Progeny ID \u2191"));
		// The due-to-test list is not affected by the New IDs list's Genetics sort: it shows
		// Progeny ID ↑, so DU2101004 comes first.
		assertEquals(List.of("DU2101004", "LW2101003"), firstColumn(table, 2));
	}

	/** Picks a day of May 2025 in the test form's date picker. */
	static void pickDay(ProgNewA form, int day) {
		form.findViewById(R.id.eDate).performClick();
		DatePickerDialog d = (DatePickerDialog) dialog();
		// DatePickerDialog months start at zero, so 4 is May.
		d.updateDate(2025, 4, day);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void testsAreDatedTodayOrEarlierAndAllOnTheFirstTestsDate() {
		GWA gwa = pro();
		pig(1, "LW2101001", 2, 71, 3, 150, null);
		pig(2, "LW2101002", 2, 71, 3, 150, null);
		AppHost.tap(gwa, 5);
		ActivityController<ProgListA> list = open(gwa, ProgListA.class);
		click(ProgListF.tableFixHeaders, "LW2101001");
		ProgNewA form = open(list.get(), ProgNewA.class).get();
		Button date = form.findViewById(R.id.eDate);
		assertEquals("Thu, 15/05/2025", date.getText().toString());
		// A day after the form's default date is refused, and the button keeps its earlier text.
		pickDay(form, 16);
		assertTrue(shown(form, "Test date cannot be in the future"));
		assertEquals("Thu, 15/05/2025", date.getText().toString());
		pickDay(form, 13);
		type(form, R.id.number1, "101");
		type(form, R.id.number2, "9");
		menu(form, R.id.save);
		// The second backfat is still blank, and a blank counts as outside the 3.0 to 30.0 mm
		// range, so the save is refused.
		assertTrue(shown(form, "Backfat must be between 3.0 and 30.0 mm\nTest not saved"));
		type(form, R.id.number3, "10");
		menu(form, R.id.save);
		assertTrue(form.isFinishing());

		// Takes the list through pause and resume, as returning from the form would, before the
		// next pig is picked.
		list.pause().resume();
		click(ProgListF.tableFixHeaders, "LW2101002");
		form = open(list.get(), ProgNewA.class).get();
		pickDay(form, 14);
		// Once one test is saved, every later test must carry the first test's date. Picking
		// another day is refused, and the button shows the day saved first.
		assertTrue(shown(form, "The test date must be the date of the first test"));
		assertEquals("Tue, 13/05/2025", ((Button) form.findViewById(R.id.eDate)).getText().toString());
		type(form, R.id.number1, "99");
		type(form, R.id.number2, "8");
		type(form, R.id.number3, "9");
		menu(form, R.id.save);
		// Two days before GWA.currentDate: the day picked for the first pig, two days before the
		// form's default.
		long first = GWA.currentDate - 2 * 86400L;
		assertEquals(first + " 101.0 9.0 10.0|" + first + " 99.0 8.0 9.0", emp("SELECT GROUP_CONCAT(TESTDATE2 || ' ' || TESTLWT2"
				+ " || ' ' || TESTBF1 || ' ' || TESTBF2, '|') FROM (SELECT * FROM PROGDATA ORDER BY PROGKEY)"));
	}

	@Test
	public void withOneBackfatTheFormTakesASingleReading() {
		GWA gwa = pro();
		// NumberBackfats 1, reloaded through initiateProgenyDB, hides the num2 row and renames the
		// remaining field to Backfat.
		DbAdapterP.mDb.execSQL("UPDATE ECONFIG SET CONFIGVALUE = 1 WHERE CONFIGNAME = 'NumberBackfats'");
		GWA.initiateProgenyDB();
		pig(1, "LW2101001", 2, 71, 3, 150, null);
		AppHost.tap(gwa, 5);
		ProgListA list = open(gwa, ProgListA.class).get();
		click(ProgListF.tableFixHeaders, "LW2101001");
		ProgNewA form = open(list, ProgNewA.class).get();
		assertEquals(View.GONE, form.findViewById(R.id.num2).getVisibility());
		assertEquals("Backfat", ((TextView) form.findViewById(R.id.num3_title)).getText().toString());
		type(form, R.id.number1, "101");
		type(form, R.id.number3, "10.5");
		menu(form, R.id.save);
		assertTrue(form.isFinishing());
		// The single reading is stored in TESTBF2, and TESTBF1 stays null.
		assertEquals("101.0 null 10.5 2", emp("SELECT TESTLWT2 || ' ' || IFNULL(TESTBF1, 'null') || ' ' || TESTBF2 || ' ' || TS FROM PROGDATA"));
	}
}
