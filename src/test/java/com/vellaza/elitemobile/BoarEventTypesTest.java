/*
 * Drives the boar event form through each entry of the history screen's dropdown and checks what
 * each save writes. Each test starts from BoarJobsTest's fresh install and herd and opens B20's
 * history. It picks a position with pick(), fills the form through its spinners, text fields and
 * date dialog, then calls save(). A false return means the form stayed open with an error Crouton,
 * which shows() confirms, and a count query confirms nothing was written. After a save, the
 * event's own table, BHISTORY, COMMENTS, UNIQUES and BOARS are read back, and the rebuilt tables
 * are checked through events() and the list adapters.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.vellaza.elitemobile.BoarJobsTest.TODAY;
import static com.vellaza.elitemobile.BoarJobsTest.choose;
import static com.vellaza.elitemobile.BoarJobsTest.day;
import static com.vellaza.elitemobile.BoarJobsTest.events;
import static com.vellaza.elitemobile.BoarJobsTest.row;
import static com.vellaza.elitemobile.BoarJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording each boar event type BoarNewF saves, from the event history's dropdown (R.array.boar_events). */
@RunWith(RobolectricTestRunner.class)
public class BoarEventTypesTest {
	GWA gwa;
	BoarEventsA events;
	/**
	 * Controller of the form pick() last opened; save() and spinners() act on it, so each new pick
	 * replaces it.
	 */
	ActivityController<BoarNewA> form;

	@Before
	public void setUp() {
		gwa = BoarJobsTest.start();
		BoarJobsTest.herd();
		// Every test starts on B20's history: boar key 11, at location 1 in batch 1 with no group,
		// as herd() inserts it.
		events = BoarJobsTest.openEvents(gwa, "B20");
	}

	/**
	 * Picks a dropdown entry of the history screen (the call the dropdown makes: Robolectric's spinner would make it
	 * twice) and opens the form it starts.
	 */
	BoarNewA pick(int position) {
		events.onNavigationItemSelected(position, position);
		// open() takes the intent the dropdown just started, so it fails if the pick started
		// nothing.
		form = BoarJobsTest.open(events);
		return form.get();
	}

	List<Spinner> spinners() {
		return BoarJobsTest.spinners(form.get());
	}

	boolean save() {
		return BoarJobsTest.save(form);
	}

	/** Sets the form's event date through its date dialog. */
	static void date(Activity f, int year, int month, int day) {
		f.findViewById(R.id.eDate).performClick();
		// The idle lets the click's dialog show before it is fetched as the latest dialog.
		ShadowLooper.idleMainLooper();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog counts months from 0, so the 1-based month is shifted down: 12 becomes
		// 11.
		d.updateDate(year, month - 1, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling after OK lets the form's date listener update its button before the caller reads
		// it or saves.
		ShadowLooper.idleMainLooper();
	}

	static void type(Activity f, int id, String text) {
		((EditText) f.findViewById(id)).setText(text);
	}

	static String button(Activity f, int id) {
		return ((Button) f.findViewById(id)).getText().toString();
	}

	/** The new event's history row: type, date, comment key, details, ts. */
	static String history(long key) {
		// row() binds the key as text, and a NULL column comes back as the word null.
		return row("SELECT BOARKEY, EVENTTYPE, EVENTDATE, COMKEY, EVENTDETAILS, TS FROM BHISTORY WHERE EVENTKEY = ?", key);
	}

	@Test
	public void recordsALocationChange() {
		BoarNewA f = pick(1);
		assertEquals("B20  Location Change", f.getTitle().toString());
		Spinner loc = spinners().get(0);
		// Choosing .none must block the save with e_location_none and leave CHNGLOCS empty.
		choose(loc, ".none");
		assertTrue(!save());
		assertTrue(shows(f, f.getString(R.string.e_location_none)));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM CHNGLOCS"));

		choose(loc, "Mating Pens");
		type(f, R.id.comment, "moved for mating");
		assertTrue(save());
		// The event takes key 1001 and its comment 1002 from the same counter, which is why
		// UNIQUES ends at 1002 after one save.
		assertEquals("3", AppHost.value("SELECT LOCKEY FROM CHNGLOCS WHERE CHNGLOCKEY = 1001"));
		// Boar 11, type 11, dated TODAY, comment key 1002, details joined with " | ", and ts 1 for
		// made here.
		assertEquals("11|2|" + TODAY + "|1002|Loc: Mating Pens | Comment: moved for mating|1", history(1001));
		assertEquals("moved for mating", AppHost.value("SELECT COMMENT FROM COMMENTS WHERE COMKEY = 1002"));
		assertEquals("1002", AppHost.value("SELECT LASTVALUE FROM UNIQUES WHERE KEYNAME = 'EVENTKEY'"));
		// The boar moves to location 3 and gets GROUPKEY 1, which herd() left null.
		assertEquals("3|1", row("SELECT LOCKEY, GROUPKEY FROM BOARS WHERE BOARKEY = 11"));
		// Row 0 is the entry event, so the new event is row 1.
		assertEquals(day(TODAY) + "|Location Change|Loc: Mating Pens | Comment: moved for mating", events().get(1));
		// B20 is row 1 of the rebuilt list, after B10, and column 3 shows its new location.
		assertEquals("Mating Pens", BoarListF.tableAdapter.getCellString(1, 3));
	}

	@Test
	public void recordsADiseaseButNotAnUnknownOne() {
		BoarNewA f = pick(2);
		assertEquals("B20  Disease", f.getTitle().toString());
		Spinner disease = spinners().get(0);
		assertEquals("Unknown", disease.getSelectedItem().toString());
		// The spinner opens on Unknown, which counts as no disease, so the first save is refused.
		assertTrue(!save());
		assertTrue(shows(f, f.getString(R.string.e_disease_none)));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM DISEASES"));

		choose(disease, "Mastitis");
		assertTrue(save());
		// Without a comment the history gets COMKEY 0; DISEASES keeps no location or batch.
		assertEquals("801|null|null|0", row("SELECT DISCODEKEY, LOCKEY, BATCHKEY, FOLLOWUP FROM DISEASES WHERE DISKEY = 1001"));
		assertEquals("11|13|" + TODAY + "|0|Mastitis|1", history(1001));
		// A disease sets GROUPKEY 1 and leaves the boar's location and batch as they were.
		assertEquals("1|1|1", row("SELECT LOCKEY, BATCHKEY, GROUPKEY FROM BOARS WHERE BOARKEY = 11"));
		assertEquals(day(TODAY) + "|Disease|Mastitis", events().get(1));
		// the next disease starts on the last one recorded
		pick(2);
		assertEquals("Mastitis", spinners().get(0).getSelectedItem().toString());
	}

	@Test
	public void recordsATreatmentWithItsEarliestSaleDate() {
		BoarNewA f = pick(3);
		assertEquals("B20  Treatment", f.getTitle().toString());
		List<Spinner> s = spinners();
		// Penicillin's 7 days' withholding give the earliest sale date
		assertEquals("Penicillin", s.get(0).getSelectedItem().toString());
		// Penicillin is preselected and its withholding checks the sale-date box.
		assertTrue(((CheckBox) f.findViewById(R.id.chkDate)).isChecked());
		String sale = button(f, R.id.eDate1);
		// The sale button already shows GWA.dueDateTime, so the form set it from the withholding
		// before any save.
		assertEquals(GWA.dueDateTime.format(GWA.dateFormatString), sale);
		choose(s.get(1), "Staff Member 2");
		assertTrue(save());
		// DUEDATE is TODAY plus 7 × 86400 seconds, seven whole days.
		assertEquals("1285|2|" + (TODAY + 7 * 86400), row("SELECT TREATCODEKEY, STAFFKEY, DUEDATE FROM TREATMNT WHERE TREATKEY = 1001"));
		assertEquals("11|14|" + TODAY + "|0|Penicillin | Staff: Staff Member 2 | Earliest sale: " + sale + "|1", history(1001));

		// no withholding: no sale date; the staff member stays as last chosen
		f = pick(3);
		choose(spinners().get(0), "Oxytocin");
		// A drug without withholding unchecks the box, so its DUEDATE is stored as NULL and the
		// details omit the sale date.
		assertTrue(!((CheckBox) f.findViewById(R.id.chkDate)).isChecked());
		assertEquals("Staff Member 2", spinners().get(1).getSelectedItem().toString());
		assertTrue(save());
		assertEquals("1282|2|null", row("SELECT TREATCODEKEY, STAFFKEY, DUEDATE FROM TREATMNT WHERE TREATKEY = 1002"));
		assertEquals("Oxytocin | Staff: Staff Member 2", AppHost.value("SELECT EVENTDETAILS FROM BHISTORY WHERE EVENTKEY = 1002"));

		// the list's first drug takes its own 14 days
		f = pick(3);
		choose(spinners().get(0), "Amoxicillin");
		assertTrue(((CheckBox) f.findViewById(R.id.chkDate)).isChecked());
		assertTrue(save());
		// TODAY plus 14 × 86400 seconds for Amoxicillin.
		assertEquals("1281|2|" + (TODAY + 14 * 86400), row("SELECT TREATCODEKEY, STAFFKEY, DUEDATE FROM TREATMNT WHERE TREATKEY = 1003"));
		// The entry plus three treatments.
		assertEquals(4, events().size());
	}

	@Test
	public void recordsAConditionWithinItsLimits() {
		BoarNewA f = pick(4);
		assertEquals("B20  Condition Score", f.getTitle().toString());
		// With the score empty, the up button starts it at the 1.0 floor.
		f.findViewById(R.id.upButton5).performClick();
		assertEquals("1.0", ((EditText) f.findViewById(R.id.number5)).getText().toString());
		type(f, R.id.number5, "6");
		// Checks run score, weight, backfat: each later error appears only once the earlier fields
		// pass.
		assertTrue(!save());
		assertTrue(shows(f, "Boar score must be between 1.0 and 5.0"));
		// A comma decimal is accepted and stored as 3.5.
		type(f, R.id.number5, "3,5");
		type(f, R.id.number6, "400");
		assertTrue(!save());
		assertTrue(shows(f, "Boar weight cannot be more than 350.0 kg"));
		type(f, R.id.number6, "250");
		type(f, R.id.number7, "50");
		assertTrue(!save());
		assertTrue(shows(f, "Boar backfat cannot be more than 40.0 mm"));
		// None of the three refused saves wrote a row.
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM CONDITIO"));

		type(f, R.id.number7, "18");
		assertTrue(save());
		assertEquals("3.5|250|18", row("SELECT SCORE, WEIGHT, BACKFAT FROM CONDITIO WHERE CONKEY = 1001"));
		assertEquals("11|15|" + TODAY + "|0|Score: 3.5 | Weight: 250 | Backfat: 18|1", history(1001));
	}

	@Test
	public void recordsABoarToCullDatedBetweenItsEntryAndToday() {
		BoarNewA f = pick(5);
		assertEquals("B20  To Cull", f.getTitle().toString());
		List<Spinner> s = spinners();
		assertEquals("Old Age", s.get(0).getSelectedItem().toString());
		assertEquals("Not Recorded", s.get(1).getSelectedItem().toString());
		// A date before ENTRY is refused at save with e_b_event_date.
		date(f, 2025, 12, 1);
		assertTrue(!save());
		assertTrue(shows(f, f.getString(R.string.e_b_event_date)));
		// A date after TODAY is refused by the dialog itself: the error shows at once and the
		// button returns to the current date.
		date(f, 2026, 7, 1);
		assertTrue(shows(f, f.getString(R.string.incorrect_date)));
		assertEquals(GWA.currentTime.format(GWA.dateFormatString), button(f, R.id.eDate));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM REMOVALS"));

		date(f, 2026, 6, 1);
		choose(s.get(1), "Lameness");
		choose(s.get(2), "Gilt Pens");
		assertTrue(save());
		// The chosen day, 14 × 86400 seconds before TODAY; the history stores it as EVENTDATE.
		long june1 = TODAY - 14 * 86400;
		// Spinner 1 is the second reason and spinner 2 the location on this form.
		assertEquals("226|501|503|4", row("SELECT REMTYPEKEY, REMREASON1KEY, REMREASON2KEY, LOCKEY FROM REMOVALS WHERE REMKEY = 1001"));
		assertEquals("11|18|" + june1 + "|0|Reason: Old Age | Lameness | Loc: Gilt Pens|1", history(1001));
		// CULLKEY points at the new removal key 1001 and the boar moves to location 4.
		assertEquals("1001|4|1", row("SELECT CULLKEY, LOCKEY, GROUPKEY FROM BOARS WHERE BOARKEY = 11"));
		assertEquals(day(june1) + "|To Be Culled|Reason: Old Age | Lameness | Loc: Gilt Pens", events().get(1));
	}

	@Test
	public void removesABoarAndRefusesItsNextEvents() {
		BoarNewA f = pick(6);
		assertEquals("B20  Removal", f.getTitle().toString());
		List<Spinner> s = spinners();
		assertEquals("Sold", s.get(0).getSelectedItem().toString());
		// On the removal form the location is spinner 3, after the type and the two reasons.
		choose(s.get(3), "Dry Sow House");
		type(f, R.id.comment, "to market");
		assertTrue(save());
		assertEquals("221|501|575|1", row("SELECT REMTYPEKEY, REMREASON1KEY, REMREASON2KEY, LOCKEY FROM REMOVALS WHERE REMKEY = 1001"));
		// The comment takes key 1002, right after the event's 1001.
		assertEquals("11|20|" + TODAY + "|1002|Type: Sold | Reason: Old Age | Not Recorded | Loc: Dry Sow House | Comment: to market|1",
				history(1001));
		// Status goes from 21 to 22, the status herd() gives removed B05, with REMOVALDATE TODAY;
		// B20 then leaves the list.
		assertEquals("22|1001|" + TODAY + "|1|1", row("SELECT STATUSKEY, REMKEY, REMOVALDATE, LOCKEY, GROUPKEY FROM BOARS WHERE BOARKEY = 11"));
		assertEquals(List.of("B10", "B30", "B40"), BoarJobsTest.boarIds());

		events.onNavigationItemSelected(2, 2);
		// A removed boar refuses new events from the dropdown.
		assertTrue(shows(events, "Disease is not allowed: this boar has been removed"));
		// the refused type is still the one repeated
		shadowOf(events).clickMenuItem(R.id.repeat);
		assertTrue(shows(events, "Disease is not allowed: this boar has been removed"));
		// Nothing starts and the dropdown returns to position 0.
		assertNull(shadowOf(events).getNextStartedActivity());
		assertEquals(0, events.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void noRemovalOfABoarWithoutAnEntryDate() {
		// Without an entry date the removal is refused with e_arrived_boar; status 21 and a null
		// REMKEY show the boar untouched.
		AppHost.sql("UPDATE BOARS SET ENTRYDATE = NULL WHERE BOARKEY = 13");
		events = BoarJobsTest.openEvents(gwa, "B30");
		BoarNewA f = pick(6);
		assertTrue(!save());
		assertTrue(shows(f, f.getString(R.string.e_arrived_boar)));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM REMOVALS"));
		assertEquals("21|null", row("SELECT STATUSKEY, REMKEY FROM BOARS WHERE BOARKEY = 13"));
	}

	@Test
	public void repeatsTheLastEventType() {
		// nothing picked since the start: the repeat is a removal
		shadowOf(events).clickMenuItem(R.id.repeat);
		Intent i = shadowOf(events).getNextStartedActivity();
		// Before any pick, repeat starts type 20 named Removal.
		assertEquals(20, i.getIntExtra("event_type", 0));
		assertEquals("Removal", i.getStringExtra("event_name"));

		// Only a score is typed, so the first row's weight stays NULL.
		BoarNewA f = pick(4);
		type(f, R.id.number5, "3");
		assertTrue(save());
		// After a saved Condition Score, repeat starts that type instead of Removal.
		shadowOf(events).clickMenuItem(R.id.repeat);
		form = BoarJobsTest.open(events);
		f = form.get();
		assertEquals("B20  Condition Score", f.getTitle().toString());
		type(f, R.id.number5, "4");
		type(f, R.id.number6, "260");
		assertTrue(save());
		// IFNULL is needed because || with a NULL gives NULL, and GROUP_CONCAT would skip the
		// first row entirely.
		assertEquals("1001|3.0|null 1002|4.0|260.0", row("SELECT GROUP_CONCAT(CONKEY || '|' || SCORE || '|' || IFNULL(WEIGHT, 'null'), ' ') FROM CONDITIO"));
		// Rows 1 and 2 follow the entry in row 0.
		assertEquals(List.of("Condition Score", "Condition Score"), List.of(BoarEventsF.tableAdapter.getCellString(1, 0),
				BoarEventsF.tableAdapter.getCellString(2, 0)));
	}
}
