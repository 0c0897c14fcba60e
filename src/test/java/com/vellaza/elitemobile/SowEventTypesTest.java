/*
 * Drives the sow event screens under Robolectric against the app's own database. Each test seeds
 * sows and their history with raw SQL through AppHost, then walks the UI from the grid to the sow
 * list, to the sow's events screen, to the new-event form. It checks both the refusal messages and
 * the rows that a save writes. setUp fixes gwa and today; open reassigns events, which pick(int)
 * and shows then read, so open must run first. The q, history, count and sowRow helpers each read
 * one pipe-joined string, so a single assertEquals checks several columns at once.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each event type the new-event form saves, picked from the drop-down of a sow's events screen
 * (sow list from the grid, the sow's row tapped) and saved with the form's Save item.
 */
@RunWith(RobolectricTestRunner.class)
public class SowEventTypesTest {

	/**
	 * Seconds in a day: the tables hold dates in seconds, so an offset such as today - 300 * DAY
	 * is a count of seconds.
	 */
	private static final long DAY = 86400;
	/**
	 * The app's own current date in seconds, read after start; every seeded date and expected due
	 * date is built from it.
	 */
	private long today;
	/**
	 * The grid activity; open taps its first entry to reach the sow list.
	 */
	private GWA gwa;
	/**
	 * The events screen of the sow that open last reached; pick(int) and shows(events, ...) act on
	 * it.
	 */
	private SowEventsA events;

	@Before
	public void setUp() {
		// The device clock (the host's starts at 1970): 15 June 2025, 15:06 UTC.
		SystemClock.setCurrentTimeMillis(1750000000000L);
		// The clock is set before mount and start, so GWA.currentDate, which today copies, comes
		// from the fixed time.
		AppHost.mount(true);
		gwa = AppHost.start();
		today = GWA.currentDate;
	}

	/** A sow as the app enters it: its SOWS row and entry event (the sow's key), entered 300 days ago. */
	private void sow(int key, String id, int status, int parity) {
		// _id and SOWKEY both take key, and the sow has no mating, litter or weaning yet, at
		// location 1. For example, sow(600, "S2", 2, 0) sets ENTRYDATE to today - 25920000.
		AppHost.sql("INSERT INTO SOWS (_id, SOWKEY, SOWID, PARITY, INITIALPARITY, STATUSKEY, LOCKEY, MATEKEY, FARROWKEY,"
				+ " WEANKEY, ENTRYDATE) VALUES (?, ?, ?, ?, 0, ?, 1, 0, 0, 0, ?)", key, key, id, parity, status,
				today - 300 * DAY);
		// The entry row (type 1) takes the sow's own key as its event key, so each sow() adds one
		// SHISTORY row; abort later counts 5 rows as 3 entries plus 2 services.
		event(key, key, 1, 300);
	}

	/** A synced history row of the sow, at its parity. */
	private void event(int key, int sow, int type, int daysAgo) {
		// INSERT ... SELECT copies the sow's current PARITY from SOWS, so this must follow the
		// sow's row and any parity change. If no SOWS row matches, nothing is inserted. COMKEY 0
		// means the row has no comment.
		AppHost.sql("INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE, COMKEY, EVENTORDER, TS)"
				+ " SELECT ?, SOWKEY, ?, PARITY, ?, 0, 0, 2 FROM SOWS WHERE SOWKEY = ?", key, type, today - daysAgo * DAY,
				sow);
	}

	/** The sow's current service, daysAgo. */
	private void served(int key, int sow, int daysAgo) {
		// Type 3 is the service history row; its MATES due date is 115 days after the service, so
		// a service 30 days ago is due at today + 85 days.
		event(key, sow, 3, daysAgo);
		AppHost.sql("INSERT INTO MATES (MATEKEY, BOARKEY, SERVNUM, MATENUM, MATETYPEKEY, DUEDATE) VALUES (?, 0, 1, 1, 202, ?)",
				key, today + (115 - daysAgo) * DAY);
		// Pointing SOWS.MATEKEY at the row makes it the sow's current service, which the
		// pregnancy, abortion and farrowing forms measure from.
		AppHost.sql("UPDATE SOWS SET MATEKEY = ? WHERE SOWKEY = ?", key, sow);
	}

	/** The sow's current litter, born daysAgo. */
	private void farrowed(int key, int sow, int daysAgo, int alive) {
		// Type 6 litter row; the FARRS row carries the born-alive count that the final weaning
		// later starts from.
		event(key, sow, 6, daysAgo);
		AppHost.sql("INSERT INTO FARRS (FARROWKEY, MATEKEY, BORNALIVE, STILLBORN, MUMMIFIED, LITTERWEIGHT, ASSISTED,"
				+ " FARROWTYPEKEY) VALUES (?, 0, ?, 0, 0, 0, 0, 41)", key, alive);
		// The SOWS.FARROWKEY pointer makes this the current litter, which death, foster, weight
		// and weaning rows link to (FARROWKEY 601 in their assertions).
		AppHost.sql("UPDATE SOWS SET FARROWKEY = ? WHERE SOWKEY = ?", key, sow);
	}

	/**
	 * The sow list from the grid, the sow's row tapped (its events screen opens) and the drop-down
	 * entry picked: the new-event form, or null when the sow's status refuses the event.
	 */
	private SowNewA open(String sowId, int position) {
		// Position 0 of the grid starts the sow list; AppHost.next returns the activity that the
		// tap started.
		AppHost.tap(gwa, 0);
		SowListA list = AppHost.next(gwa);
		// The sow's row is found by its visible ID among the list fragment's table views.
		shown(SowListF.tableFixHeaders, sowId).performClick();
		events = AppHost.next(list);
		// events is set before pick reads it.
		return pick(position);
	}

	/** Picks the drop-down entry of the events screen's action bar: the new-event form, or null when nothing opens. */
	private SowNewA pick(int position) {
		// The action bar's drop-down is the first Spinner in the window. Selecting without
		// animation and then idling the main looper lets the listener run and any activity start
		// before the check below.
		first(events.getWindow().getDecorView(), Spinner.class, s -> true).setSelection(position, false);
		ShadowLooper.idleMainLooper();
		// peek leaves the started intent queued so AppHost.next can still take it; null means the
		// screen refused the event and showed a message instead.
		return shadowOf(events).peekNextStartedActivity() == null ? null : AppHost.next(events);
	}

	/** The first view under v of the type that passes the test, or null. */
	private static <T extends View> T first(View v, Class<T> type, Predicate<T> test) {
		// Depth-first search in pre-order: the view itself, then each child in order. The
		// instanceof test in the loop condition ends the loop at once for views that are not
		// groups.
		if (type.isInstance(v) && test.test(type.cast(v))) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = first(((ViewGroup) v).getChildAt(i), type, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text view under v showing the text, or null. */
	private static TextView shown(View v, String text) {
		// Only a view whose whole text equals the given text matches; partial text does not.
		return first(v, TextView.class, t -> text.equals(t.getText().toString()));
	}

	private static void set(Activity form, int id, String text) {
		((TextView) form.findViewById(id)).setText(text);
	}

	private static String text(Activity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/** Picks the entry of a form row's spinner (the form renumbers its spinners, so they are found by their row). */
	private static void pick(Activity form, int row, String entry) {
		// Child 1 of the row layout is taken as its spinner. Entries are matched by their
		// toString, and an absent entry throws an AssertionError that names it, so a misspelt
		// choice fails the test.
		Spinner s = (Spinner) ((ViewGroup) form.findViewById(row)).getChildAt(1);
		for (int i = 0; i < s.getCount(); i++) {
			if (entry.equals(s.getItemAtPosition(i).toString())) {
				s.setSelection(i, false);
				// Idling lets the form's selection listener update dependent fields, such as the
				// treatment form's withdrawal box and dose.
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(entry);
	}

	/** Save from the form's menu; true when the form closed. */
	private static boolean save(SowNewA form) {
		// On a validation failure the form stays open and shows a Crouton, so isFinishing stays
		// false; only a save that goes through closes it.
		shadowOf(form).clickMenuItem(R.id.save);
		ShadowLooper.idleMainLooper();
		return form.isFinishing();
	}

	/** Whether the activity shows the text (a Crouton is a TextView added to its content). */
	private static boolean shows(Activity a, String text) {
		// Idling first lets a Crouton posted to the looper be added before the search.
		ShadowLooper.idleMainLooper();
		boolean found = shown(a.getWindow().getDecorView(), text) != null;
		// Croutons queue across activities: the next one shows only once this one is gone.
		Crouton.cancelAllCroutons();
		return found;
	}

	private static String q(String query, Object... args) {
		// Each argument becomes its decimal text for binding; for example, the long today binds as
		// the seconds of the fixed date.
		String[] s = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			s[i] = String.valueOf(args[i]);
		}
		return AppHost.value(query, s);
	}

	/** type|parity|days before today|details|comment of a history row. */
	private String history(int key) {
		// The age column is integer division in SQL, (today - EVENTDATE) / 86400: a row dated 115
		// days back gives 115. Rows with COMKEY 0 join no comment, and IFNULL turns that into an
		// empty last field, which is why most expected strings end in "|".
		return q("SELECT h.EVENTTYPE || '|' || h.PARITY || '|' || ((? - h.EVENTDATE) / 86400) || '|' || h.EVENTDETAILS"
				+ " || '|' || IFNULL(c.COMMENT, '') FROM SHISTORY h LEFT JOIN COMMENTS c ON c.COMKEY = h.COMKEY AND"
				+ " h.COMKEY > 0 WHERE h.EVENTKEY = ?", today, key);
	}

	private String count(String table) {
		// The table name is concatenated into the SQL, not bound, because parameters cannot stand
		// for table names.
		return q("SELECT COUNT(*) FROM " + table);
	}

	private String sowRow(int key, String columns) {
		// "STATUSKEY,MATEKEY" becomes "STATUSKEY || '|' || MATEKEY", so the columns come back
		// pipe-joined in the order given.
		return q("SELECT " + columns.replace(",", " || '|' || ") + " FROM SOWS WHERE SOWKEY = ?", key);
	}

	private static String date(long seconds, String format) {
		// Formats a seconds value in UTC the same way the app's details do: "%d/%m/%Y" for due
		// dates, "%d %B %Y" in messages, and "%y-%V" for the two-digit year and ISO week of a
		// group.
		Time t = new Time("UTC");
		t.set(seconds * 1000);
		return t.format(format);
	}

	@Test
	public void locationChange() {
		sow(500, "S1", 16, 0);
		sow(600, "S2", 2, 0);
		// Status 16 is the one the refusal names Removed; position 1 of the drop-down is Location
		// Change.
		assertNull(open("S1", 1));
		assertTrue(shows(events, "Location Change is not allowed for a sow with status Removed"));

		SowNewA form = open("S2", 1);
		assertEquals("S2  Location Change", form.getTitle().toString());
		// Saving with no location chosen is refused, and the count below shows that nothing was
		// written.
		assertFalse(save(form));
		assertTrue(shows(form, "Choose a location"));
		assertEquals("0", count("CHNGLOCS"));
		pick(form, R.id.spin1, "Farrowing House");
		set(form, R.id.comment, "moved");
		assertTrue(save(form));
		// The first event saved in these tests gets key 1001; LOCKEY 2 is the Farrowing House
		// chosen, as the sow row below also shows.
		assertEquals("2", q("SELECT LOCKEY FROM CHNGLOCS WHERE CHNGLOCKEY = 1001"));
		// Type 2 at parity 0 and 0 days old; the comment appears both inside the details and as
		// the joined COMMENTS text.
		assertEquals("2|0|0|Loc: Farrowing House | Comment: moved|moved", history(1001));
		// The move updates the sow's LOCKEY while its status stays 2.
		assertEquals("2|2|1|1", sowRow(600, "STATUSKEY,LOCKEY,GD,GROUPKEY"));
	}

	@Test
	public void matingWithTheBoarChosenFromTheBoarList() {
		sow(500, "S1", 12, 1);
		sow(600, "S2", 2, 0);
		// One boar, key 700, with ID B1 and alt A7, so tapping "B1" in the boar list fills both
		// form fields.
		AppHost.sql("INSERT INTO BOARS (_id, BOARKEY, BOARID, ALTID, STATUSKEY, BOARTYPEKEY, ENTRYDATE)"
				+ " VALUES (1, 700, 'B1', 'A7', 21, 33, ?)", today - 300 * DAY);
		assertNull(open("S1", 2));
		assertTrue(shows(events, "Service is not allowed for a sow with status Lactating"));

		SowNewA form = open("S2", 2);
		assertEquals(".unknown", text(form, R.id.boar_id));
		form.findViewById(R.id.bIdButton).performClick();
		// The button stores 1 in BoarListA's static act_source before the list starts.
		assertEquals(1, BoarListA.act_source);
		BoarListA boars = AppHost.next(form);
		shown(BoarListF.tableFixHeaders, "B1").performClick();
		// Tapping the boar's row closes the list and returns its ID and alt ID to the form.
		assertTrue(boars.isFinishing());
		assertEquals("B1", text(form, R.id.boar_id));
		assertEquals("A7", text(form, R.id.boar_alt));

		set(form, R.id.number1, "7");
		set(form, R.id.number2, "9");
		// number1 is the hour (7 shows as Time:7:00) and number2 the AI score; 9 is outside 1.0 to
		// 5.0, so nothing is saved.
		assertFalse(save(form));
		assertTrue(shows(form, "AI score must be between 1.0 and 5.0"));
		assertEquals("0", count("MATES"));
		set(form, R.id.number2, "4");
		assertTrue(save(form));
		// The first service has SERVNUM and MATENUM 1, type 201, the chosen boar's key and ID, and
		// a due date of today + 115 days.
		assertEquals("700|B1|201|1|1|4|" + (today + 115 * DAY), q("SELECT BOARKEY || '|' || BOARID || '|' || MATETYPEKEY"
				+ " || '|' || SERVNUM || '|' || MATENUM || '|' || AISCORE || '|' || DUEDATE FROM MATES WHERE MATEKEY = 1001"));
		assertEquals("3|0|0|N: | B1 | A7 | Due:" + date(today + 115 * DAY, "%d/%m/%Y") + " | Group:"
				+ date(today, "%y-%V") + " | Time:7:00 | AI Score: 4|", history(1001));
		// Status 5 is the one the refusals name Served, and MATEKEY points at the new service.
		assertEquals("5|1001", sowRow(600, "STATUSKEY,MATEKEY"));
	}

	@Test
	public void aMatingsHourShowsInItsDetailsAndOpensItsEdit() {
		sow(600, "S2", 2, 0);
		SowNewA form = open("S2", 2);
		set(form, R.id.number1, "9");
		assertTrue(save(form));
		// The hour is stored as seconds since midnight: 9 * 3600 = 32400.
		assertEquals("32400", q("SELECT MATETIME FROM MATES WHERE MATEKEY = 1001"));
		// Position 0 starts no form; it only brings the sow's events screen up again.
		assertNull(open("S2", 0));
		SowListJobsTest.click(SowEventsF.tableFixHeaders, "Mating");
		SowDetailsA details = AppHost.next(events);
		ViewGroup table = SowListJobsTest.table(details);
		// The details render 32400 seconds back as 09:00.
		assertTrue(SowListJobsTest.rows(table).contains(List.of("Mate Time", "09:00")));
		SowListJobsTest.click(table, "09:00");
		// Tapping the time opens an edit form with the hour back in number1.
		assertEquals("9", text(AppHost.next(details), R.id.number1));
	}

	@Test
	public void pregnancyCheck() {
		sow(500, "S1", 12, 1);
		sow(600, "S2", 5, 0);
		// A current service 30 days old, with the sow at status 5, which the refusal below names
		// Served.
		served(601, 600, 30);
		assertNull(open("S1", 3));
		assertTrue(shows(events, "Pregnancy Check is not allowed for a sow with status Lactating"));

		SowNewA form = open("S2", 3);
		pick(form, R.id.spin1, "Skip Heat");
		assertFalse(save(form));
		// The Skip Heat result is refused for this status, while the Positive result below is
		// accepted.
		assertTrue(shows(form, "A Skip Heat result is not allowed for a sow with status Served"));
		assertEquals("0", count("PREGCHK"));
		pick(form, R.id.spin1, "Positive");
		pick(form, R.id.spin2, "Staff Member 2");
		assertTrue(save(form));
		assertEquals("215|2", q("SELECT RESULTKEY || '|' || STAFFIDKEY FROM PREGCHK WHERE PREGKEY = 1001"));
		assertEquals("4|0|0|Result: Positive | Staff: Staff Member 2|", history(1001));
		// A positive check moves the sow from status 5 to 8.
		assertEquals("8", sowRow(600, "STATUSKEY"));
	}

	@Test
	public void abort() {
		sow(500, "S1", 12, 1);
		sow(600, "S2", 8, 0);
		// S2 was served 120 days ago, past the 115-day abortion limit; S3, served 40 days ago, is
		// within it.
		served(601, 600, 120);
		sow(700, "S3", 8, 0);
		served(701, 700, 40);
		assertNull(open("S1", 4));
		assertTrue(shows(events, "Abortion is not allowed for a sow with status Lactating"));

		SowNewA form = open("S2", 4);
		assertFalse(save(form));
		// The "by" date is the service date + 115 days: today - 120 + 115 = today - 5 days.
		assertTrue(shows(form, "120 days since service: an abortion must be within 115 days (by "
				+ date(today - 5 * DAY, "%d %B %Y") + ")"));
		// Still 5 rows (3 entries and 2 services): the refused save wrote no history.
		assertEquals("5", count("SHISTORY"));

		form = open("S3", 4);
		set(form, R.id.comment, "found");
		assertTrue(save(form));
		assertEquals("5|0|0|Comment: found|found", history(1001));
		// An abortion moves the sow from status 8 to 11.
		assertEquals("11", sowRow(700, "STATUSKEY"));
	}

	@Test
	public void farrowingAfterItsService() {
		sow(500, "S1", 12, 1);
		sow(600, "S2", 8, 0);
		// 114 days after service falls inside the window that farrowing accepts without a prompt.
		served(601, 600, 114);
		assertNull(open("S1", 5));
		assertTrue(shows(events, "Farrowing is not allowed for a sow with status Lactating"));

		SowNewA form = open("S2", 5);
		assertFalse(save(form));
		assertTrue(shows(form, "Enter the number born alive"));
		assertEquals("0", count("FARRS"));
		set(form, R.id.number1, "12");
		set(form, R.id.number2, "1");
		set(form, R.id.lwt_kg, "18");
		set(form, R.id.litterid, "L9");
		assertTrue(save(form));
		// The litter links to the current service, 601, and the weight 18 is stored as 18.0.
		assertEquals("601|12|1|0|18.0|L9", q("SELECT MATEKEY || '|' || BORNALIVE || '|' || STILLBORN || '|' || MUMMIFIED"
				+ " || '|' || LITTERWEIGHT || '|' || LITTERID FROM FARRS WHERE FARROWKEY = 1001"));
		// The average is litter weight over born alive, 18.0 / 12 = 1.5; Dead is the stillborn
		// count.
		assertEquals("6|1|0|Live: 12 | Dead: 1 | Wt: 18.0 | Av: 1.5 | ID: L9|", history(1001));
		// Parity goes from 0 to 1, status becomes 12 (named Lactating in the refusals) and
		// FARROWKEY points at the litter, while MATEKEY keeps the service.
		assertEquals("12|1|1001|601", sowRow(600, "STATUSKEY,PARITY,FARROWKEY,MATEKEY"));
	}

	@Test
	public void farrowingOutsideTheGestationWindow() {
		sow(500, "S1", 8, 0);
		// At 90 days the sow is under the 105-day minimum; the message's window runs from service
		// + 105 to service + 125: today - 90 + 105 = today + 15, and today - 90 + 125 = today +
		// 35.
		served(501, 500, 90);
		sow(600, "S2", 8, 0);
		// At 140 days, past 125, the form asks in a dialog instead of refusing outright.
		served(601, 600, 140);
		SowNewA form = open("S1", 5);
		set(form, R.id.number1, "10");
		assertFalse(save(form));
		assertTrue(shows(form, "90 days since service: farrowing needs at least 105 days (between "
				+ date(today + 15 * DAY, "%d %B %Y") + " and " + date(today + 35 * DAY, "%d %B %Y") + ")"));

		form = open("S2", 5);
		set(form, R.id.number1, "10");
		assertFalse(save(form));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("140 days since service (more than 125)", shadowOf(dialog).getTitle().toString());
		// The negative answer closes the form without writing: FARRS stays empty, and SHISTORY
		// keeps its 2 entries and 2 services.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());
		assertEquals("0", count("FARRS"));
		assertEquals("4", count("SHISTORY"));
	}

	@Test
	public void farrowingWithAnEstimatedMating() {
		// Status 2 with no service at all, so farrowing has nothing to measure from.
		sow(500, "S1", 2, 0);
		SowNewA form = open("S1", 5);
		set(form, R.id.number1, "10");
		assertFalse(save(form));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("115 days without a service", shadowOf(dialog).getTitle().toString());
		// The estimated service is placed 115 days before today, so its due date is today.
		assertEquals("Record an estimated service on " + date(today - 115 * DAY, "%d %B %Y") + "?",
				shadowOf(dialog).getMessage().toString());
		// Accepting writes two events in order: the estimated service with key 1001, then the
		// litter with key 1002, which links to it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());
		assertEquals("205|" + today, q("SELECT MATETYPEKEY || '|' || DUEDATE FROM MATES WHERE MATEKEY = 1001"));
		// The estimated service is dated 115 days back, with the group year and week of that date.
		assertEquals("3|0|115|E: | Unknown | Due:" + date(today, "%d/%m/%Y") + " | Group:"
				+ date(today - 115 * DAY, "%y-%V") + "|", history(1001));
		assertEquals("1001|10", q("SELECT MATEKEY || '|' || BORNALIVE FROM FARRS WHERE FARROWKEY = 1002"));
		assertEquals("6|1|0|Live: 10|", history(1002));
		// Parity goes from 0 to 1 and FARROWKEY points at the litter, not at the estimated
		// service.
		assertEquals("12|1|1002", sowRow(500, "STATUSKEY,PARITY,FARROWKEY"));
	}

	@Test
	public void farrowingWithItsDeathsAndFosters() {
		// With this config value and the app restarted, the farrowing save also writes deaths and
		// fosters; gwa must be replaced because open taps it.
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'UsePDFostInFar'");
		gwa = AppHost.start();
		sow(500, "S1", 8, 2);
		served(501, 500, 115);
		SowNewA form = open("S1", 5);
		set(form, R.id.number1, "11");
		set(form, R.id.number8, "1");
		set(form, R.id.number9, "2");
		pick(form, R.id.spin7, "Large Litter");
		assertTrue(save(form));
		assertEquals("501|11", q("SELECT MATEKEY || '|' || BORNALIVE FROM FARRS WHERE FARROWKEY = 1001"));
		// Keys follow the save order: litter 1001, death 1002, foster 1003, and UNIQUES keeps 1003
		// as the last value.
		assertEquals("1|401|1001", q("SELECT PDNUMBER || '|' || REASONKEY || '|' || FARROWKEY"
				+ " FROM PIGDEATH WHERE PDKEY = 1002"));
		// Parity 3: the sow entered at 2, and the farrowing raised it before the death and foster
		// rows copied it.
		assertEquals("7|3|0|No: 1 | Reason: Crushed|", history(1002));
		assertEquals("2|52|1001", q("SELECT FOSTNUMBER || '|' || REASONKEY || '|' || FARROWKEY"
				+ " FROM FOSTERS WHERE FOSTKEY = 1003"));
		assertEquals("8|3|0|No: 2 | Reason: Large Litter|", history(1003));
		assertEquals("6|3|0|Live: 11|", history(1001));
		assertEquals("12|3|1001", sowRow(500, "STATUSKEY,PARITY,FARROWKEY"));
		assertEquals("1003", q("SELECT LASTVALUE FROM UNIQUES WHERE KEYNAME = 'EVENTKEY'"));
	}

	@Test
	public void pigletDeath() {
		sow(500, "S1", 5, 0);
		sow(600, "S2", 12, 1);
		// A current litter of 12, born 10 days ago, at status 12.
		farrowed(601, 600, 10, 12);
		assertNull(open("S1", 6));
		assertTrue(shows(events, "Piglet Death is not allowed for a sow with status Served"));

		SowNewA form = open("S2", 6);
		set(form, R.id.number1, "0");
		assertFalse(save(form));
		// 0 is outside the 1 to 30 range, so no PIGDEATH row is written.
		assertTrue(shows(form, "Number died must be between 1 and 30"));
		assertEquals("0", count("PIGDEATH"));
		set(form, R.id.number1, "2");
		pick(form, R.id.spin1, "Starved");
		assertTrue(save(form));
		assertEquals("2|402|601", q("SELECT PDNUMBER || '|' || REASONKEY || '|' || FARROWKEY"
				+ " FROM PIGDEATH WHERE PDKEY = 1001"));
		assertEquals("7|1|0|Died: 2 | Reason: Starved|", history(1001));
		// A death changes neither the sow's status nor its parity.
		assertEquals("12|1", sowRow(600, "STATUSKEY,PARITY"));
	}

	@Test
	public void foster() {
		sow(500, "S1", 13, 1);
		sow(600, "S2", 12, 1);
		farrowed(601, 600, 3, 12);
		assertNull(open("S1", 7));
		assertTrue(shows(events, "Fostering is not allowed for a sow with status Weaned"));

		SowNewA form = open("S2", 7);
		set(form, R.id.number1, "0");
		assertFalse(save(form));
		// Zero is refused but a negative number is accepted: -3 is saved and reads "OFF: -3" in
		// the history.
		assertTrue(shows(form, "Number fostered cannot be 0"));
		assertEquals("0", count("FOSTERS"));
		set(form, R.id.number1, "-3");
		pick(form, R.id.spin1, "Sow No Milk");
		assertTrue(save(form));
		assertEquals("-3|53|601", q("SELECT FOSTNUMBER || '|' || REASONKEY || '|' || FARROWKEY"
				+ " FROM FOSTERS WHERE FOSTKEY = 1001"));
		assertEquals("8|1|0|OFF: -3 | Reason: Sow No Milk|", history(1001));
	}

	@Test
	public void litterWeight() {
		sow(500, "S1", 13, 1);
		sow(600, "S2", 12, 1);
		farrowed(601, 600, 14, 12);
		assertNull(open("S1", 8));
		assertTrue(shows(events, "Litter Weight is not allowed for a sow with status Weaned"));

		SowNewA form = open("S2", 8);
		set(form, R.id.number1, "10");
		set(form, R.id.lwt_kg, "");
		assertFalse(save(form));
		// An emptied weight field is refused before anything is written.
		assertTrue(shows(form, "Enter the litter weight"));
		assertEquals("0", count("LITWGHTS"));
		set(form, R.id.lwt_kg, "60");
		assertTrue(save(form));
		assertEquals("10|60.0|601", q("SELECT PIGNUMBER || '|' || TOTALWGT || '|' || FARROWKEY"
				+ " FROM LITWGHTS WHERE LWTKEY = 1001"));
		// The average is total over number weighed: 60.0 / 10 = 6.0.
		assertEquals("9|1|0|Weighed: 10 | Total Weight: 60.0 | Av: 6.0|", history(1001));
	}

	@Test
	public void partWeaning() {
		sow(500, "S1", 13, 1);
		sow(600, "S2", 12, 1);
		farrowed(601, 600, 21, 12);
		assertNull(open("S1", 9));
		assertTrue(shows(events, "Part Weaning is not allowed for a sow with status Weaned"));

		SowNewA form = open("S2", 9);
		// The age defaults to days since farrowing, here 21.
		assertEquals("21", text(form, R.id.number2));
		// the keyboard's Next on an emptied age moves no date
		set(form, R.id.number2, "");
		((TextView) form.findViewById(R.id.number2)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		set(form, R.id.number2, "21");
		set(form, R.id.number1, "0");
		assertFalse(save(form));
		assertTrue(shows(form, "Number weaned must be between 1 and 30"));
		assertEquals("0", count("WEANS"));
		set(form, R.id.number1, "4");
		pick(form, R.id.spin1, "Gilt Pens");
		assertTrue(save(form));
		// A part weaning is type 361 and records the chosen Gilt Pens location, key 4.
		assertEquals("601|361|4|21|4", q("SELECT FARROWKEY || '|' || WEANTYPEKEY || '|' || WEANED || '|' || AVERAGEAGE"
				+ " || '|' || LOCKEY FROM WEANS WHERE WEANKEY = 1001"));
		assertEquals("10|1|0|Weaned: 4 | Age: 21 | Loc: Gilt Pens|", history(1001));
		// The sow stays at status 12 but moves to location 4.
		assertEquals("12|4|1", sowRow(600, "STATUSKEY,LOCKEY,GD"));
	}

	@Test
	public void editingAWeaningKeepsItsAge() {
		sow(600, "S2", 12, 1);
		farrowed(601, 600, 21, 12);
		sow(700, "S3", 12, 1);
		farrowed(701, 700, 21, 12);
		SowNewA form = open("S2", 9);
		// DatePicker months count from 0, so this is 13 June, two days before today, and the age
		// drops from 21 to 19.
		GrowerEventTypesTest.pickDate(form, 2025, 5, 13);
		assertEquals("19", text(form, R.id.number2));
		set(form, R.id.number1, "4");
		assertTrue(save(form));
		// another sow's weaning form, left unsaved, works out a wean date of its own
		form = open("S3", 9);
		// S3's form picks 14 June and closes unsaved; S2's edit below must still show its own
		// stored age, 19.
		GrowerEventTypesTest.pickDate(form, 2025, 5, 14);
		form.finish();

		assertNull(open("S2", 0));
		// S2's weaning row is found by its date, two days ago.
		shown(SowEventsF.tableFixHeaders, SowEventJobsTest.date(today - 2 * DAY)).performClick();
		SowDetailsA details = AppHost.next(events);
		shadowOf(details).clickMenuItem(R.id.edit);
		form = AppHost.next(details);
		assertEquals("19", text(form, R.id.number2));
		assertTrue(save(form));
		// The save from the edit keeps the weaned count and AVERAGEAGE 19.
		assertEquals("4|19", q("SELECT WEANED || '|' || AVERAGEAGE FROM WEANS WHERE WEANKEY = 1001"));
	}

	@Test
	public void finalWeaning() {
		sow(500, "S1", 5, 0);
		sow(600, "S2", 12, 1);
		farrowed(601, 600, 25, 12);
		// A death of 2 twenty days ago and a part weaning of 4 five days ago, both against litter
		// 601.
		event(602, 600, 7, 20);
		AppHost.sql("INSERT INTO PIGDEATH (PDKEY, PDNUMBER, REASONKEY, FARROWKEY) VALUES (602, 2, 401, 601)");
		event(603, 600, 10, 5);
		AppHost.sql("INSERT INTO WEANS (WEANKEY, FARROWKEY, WEANTYPEKEY, WEANED, AVERAGEAGE) VALUES (603, 601, 361, 4, 20)");
		assertNull(open("S1", 10));
		assertTrue(shows(events, "Weaning is not allowed for a sow with status Served"));

		SowNewA form = open("S2", 10);
		// The form prefills what remains, 12 - 2 - 4 = 6 pigs, at 25 days since farrowing.
		assertEquals("6", text(form, R.id.number1));
		assertEquals("25", text(form, R.id.number2));
		set(form, R.id.lwt_kg, "80");
		assertFalse(save(form));
		// 80 kg is refused, with the limit stated in the message.
		assertTrue(shows(form, "Total weight cannot be more than 72.0 kg"));
		set(form, R.id.lwt_kg, "60");
		assertTrue(save(form));
		// A final weaning is type 360; the average is 60.0 / 6 = 10.0.
		assertEquals("601|360|6|25|60.0", q("SELECT FARROWKEY || '|' || WEANTYPEKEY || '|' || WEANED || '|' || AVERAGEAGE"
				+ " || '|' || WEANWEIGHT FROM WEANS WHERE WEANKEY = 1001"));
		assertEquals("11|1|0|Weaned: 6 | Age: 25 | Total Wt: 60.0 | Av: 10.0|", history(1001));
		// Status becomes 13 (named Weaned in the refusals) and WEANKEY points at it, while parity
		// stays 1.
		assertEquals("13|1|1001", sowRow(600, "STATUSKEY,PARITY,WEANKEY"));
	}

	@Test
	public void nurseSow() {
		sow(500, "S1", 12, 1);
		sow(600, "S2", 13, 1);
		assertNull(open("S1", 11));
		assertTrue(shows(events, "Nurse Sow is not allowed for a sow with status Lactating"));

		SowNewA form = open("S2", 11);
		set(form, R.id.number1, "");
		assertFalse(save(form));
		assertTrue(shows(form, "Enter the number nursed"));
		assertEquals("0", count("FARRS"));
		set(form, R.id.number1, "8");
		set(form, R.id.number2, "5");
		pick(form, R.id.spin1, "Farrowing House");
		assertTrue(save(form));
		// A nurse sow is stored as a FARRS row with no service (MATEKEY 0), type 44, and the
		// nursed pigs' age in AVERAGEAGE.
		assertEquals("0|8|5|44|2", q("SELECT MATEKEY || '|' || BORNALIVE || '|' || AVERAGEAGE || '|' || FARROWTYPEKEY"
				+ " || '|' || LOCKEY FROM FARRS WHERE FARROWKEY = 1001"));
		assertEquals("12|1|0|Nursed: 8 | Age: 5 | Loc: Farrowing House|", history(1001));
		// The sow moves to status 14 and to the chosen location, key 2.
		assertEquals("14|1|2", sowRow(600, "STATUSKEY,PARITY,LOCKEY"));
	}

	@Test
	public void disease() {
		sow(500, "S1", 16, 1);
		sow(600, "S2", 8, 1);
		assertNull(open("S1", 12));
		assertTrue(shows(events, "Disease is not allowed for a sow with status Removed"));

		SowNewA form = open("S2", 12);
		pick(form, R.id.spin1, "Mastitis");
		pick(form, R.id.spin2, "Farrowing House");
		set(form, R.id.number8, "3");
		assertTrue(save(form));
		assertEquals("801|2|3", q("SELECT DISCODEKEY || '|' || LOCKEY || '|' || FOLLOWUP FROM DISEASES WHERE DISKEY = 1001"));
		assertEquals("13|1|0|Mastitis | Loc: Farrowing House | Follow up: 3|", history(1001));
		// The disease row holds location 2, but the sow's own status and location are unchanged.
		assertEquals("8|1", sowRow(600, "STATUSKEY,LOCKEY"));
	}

	@Test
	public void treatmentWithItsWithdrawalDate() {
		sow(500, "S1", 16, 1);
		sow(600, "S2", 12, 1);
		assertNull(open("S1", 13));
		assertTrue(shows(events, "Treatment is not allowed for a sow with status Removed"));

		SowNewA form = open("S2", 13);
		pick(form, R.id.spin1, "Iron");
		// Iron leaves the withdrawal box unchecked, whereas Penicillin checks it and sets a dose
		// of 1.0.
		assertFalse(((CheckBox) form.findViewById(R.id.chkDate)).isChecked());
		pick(form, R.id.spin1, "Penicillin");
		assertTrue(((CheckBox) form.findViewById(R.id.chkDate)).isChecked());
		assertEquals("1.0", text(form, R.id.number6));
		// the list's first drug takes its own withholding period too
		pick(form, R.id.spin1, "Amoxicillin");
		// The earliest sale date is read from the form so the history string can be compared with
		// what the form showed.
		String sale = text(form, R.id.eDate1);
		set(form, R.id.number5, "400");
		assertFalse(save(form));
		// 400 kg is over the 350.0 kg limit, so nothing is saved; clearing the weight lets the
		// save go through.
		assertTrue(shows(form, "Sow weight cannot be more than 350.0 kg"));
		assertEquals("0", count("TREATMNT"));
		set(form, R.id.number5, "");
		assertTrue(save(form));
		// Amoxicillin's withholding period gives a DUEDATE of today + 14 days.
		assertEquals("1281|1.0|" + (today + 14 * DAY), q("SELECT TREATCODEKEY || '|' || DOSE || '|' || DUEDATE FROM TREATMNT"
				+ " WHERE TREATKEY = 1001"));
		assertEquals("14|1|0|Amoxicillin | Earliest sale: " + sale + "|", history(1001));
	}

	@Test
	public void conditionScoreWithAStoredComment() {
		sow(500, "S1", 16, 1);
		sow(600, "S2", 8, 1);
		assertNull(open("S1", 14));
		assertTrue(shows(events, "Condition Score is not allowed for a sow with status Removed"));

		SowNewA form = open("S2", 14);
		set(form, R.id.comment, "thin");
		// The button lists 8 stored comments; category 6 narrows them to one, and picking it
		// appends it to the typed text after a space.
		form.findViewById(R.id.commentButton).performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView comments = dialog.findViewById(R.id.comlist);
		assertEquals(8, comments.getAdapter().getCount());
		((Spinner) dialog.findViewById(R.id.comcat_spin)).setSelection(6, false);
		ShadowLooper.idleMainLooper();
		assertEquals(1, comments.getAdapter().getCount());
		comments.performItemClick(null, 0, 0);
		assertEquals("thin Poor feet", text(form, R.id.comment));

		assertFalse(save(form));
		// The score is still empty, so the save is refused with the score's range.
		assertTrue(shows(form, "Sow score must be between 1.0 and 5.0"));
		assertEquals("0", count("CONDITIO"));
		set(form, R.id.number5, "3.5");
		set(form, R.id.number6, "220");
		assertTrue(save(form));
		assertEquals("3.5|220.0", q("SELECT SCORE || '|' || WEIGHT FROM CONDITIO WHERE CONKEY = 1001"));
		// The weight is stored as 220.0 but shown as 220 in the details.
		assertEquals("15|1|0|Score: 3.5 | Weight: 220 | Comment: thin Poor feet|thin Poor feet", history(1001));
	}

	@Test
	public void toCull() {
		sow(500, "S1", 16, 1);
		sow(600, "S2", 13, 1);
		assertNull(open("S1", 15));
		assertTrue(shows(events, "To Cull is not allowed for a sow with status Removed"));

		SowNewA form = open("S2", 15);
		// Only the reason and the location are chosen; the second reason, left alone, is saved as
		// key 575 and reads "Not Recorded".
		pick(form, R.id.spin1, "Lameness");
		pick(form, R.id.spin3, "Mating Pens");
		assertTrue(save(form));
		assertEquals("226|503|575|3", q("SELECT REMTYPEKEY || '|' || REMREASON1KEY || '|' || REMREASON2KEY || '|' || LOCKEY"
				+ " FROM REMOVALS WHERE REMKEY = 1001"));
		assertEquals("18|1|0|Reason: Lameness | Not Recorded | Loc: Mating Pens|", history(1001));
		// To Cull keeps status 13 but sets CULLKEY and moves the sow to location 3.
		assertEquals("13|1001|3", sowRow(600, "STATUSKEY,CULLKEY,LOCKEY"));
	}

	@Test
	public void removal() {
		sow(500, "S1", 12, 1);
		sow(600, "S2", 13, 1);
		assertNull(open("S1", 16));
		assertTrue(shows(events, "Removal is not allowed for a sow with status Lactating"));

		SowNewA form = open("S2", 16);
		form.findViewById(R.id.eDate).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Time before = new Time("UTC");
		// 301 days back is one day before the entry date set by sow().
		before.set((today - 301 * DAY) * 1000);
		picker.updateDate(before.year, before.month, before.monthDay);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(save(form));
		assertTrue(shows(form, "Event date cannot be before the entry date"));
		assertEquals("0", count("REMOVALS"));
		// The Today menu item resets the event date so the second save goes through.
		shadowOf(form).clickMenuItem(R.id.today);
		pick(form, R.id.spin1, "Died");
		assertTrue(save(form));
		assertEquals("222|501|575", q("SELECT REMTYPEKEY || '|' || REMREASON1KEY || '|' || REMREASON2KEY FROM REMOVALS"
				+ " WHERE REMKEY = 1001"));
		// Only the type Died is picked; the form supplies reason 501, shown as Old Age.
		assertEquals("20|1|0|Type: Died | Reason: Old Age | Not Recorded|", history(1001));
		// The sow becomes status 16 (Removed) with REMKEY and REMOVALDATE set.
		assertEquals("16|1001|" + today, sowRow(600, "STATUSKEY,REMKEY,REMOVALDATE"));
	}

	@Test
	public void repeatTheLastEventType() {
		sow(500, "S1", 2, 0);
		sow(600, "S2", 12, 1);
		SowListA.LastEventType = 0;   // as the app starts: no event chosen yet
		assertNull(open("S1", 0));
		// With no event type chosen yet, repeat starts nothing.
		shadowOf(events).clickMenuItem(R.id.repeat);
		assertNull(shadowOf(events).getNextStartedActivity());

		// Saving a Service from position 2 with its defaults makes Service the type that repeat
		// reopens.
		assertTrue(save(pick(2)));
		shadowOf(events).clickMenuItem(R.id.repeat);
		SowNewA form = AppHost.next(events);
		assertEquals("S1  Service", form.getTitle().toString());
		set(form, R.id.number1, "16");
		assertTrue(save(form));
		assertEquals("1|" + (today + 115 * DAY), q("SELECT MATENUM || '|' || DUEDATE FROM MATES WHERE MATEKEY = 1001"));
		// A second service on the same day has MATENUM 2 and no due date.
		assertEquals("2|", q("SELECT MATENUM || '|' || IFNULL(DUEDATE, '') FROM MATES WHERE MATEKEY = 1002"));
		assertEquals("3|0|0|AI: | Unknown | Time:16:00|", history(1002));
		// MATEKEY still points at the first service: the repeat did not replace it.
		assertEquals("5|1001", sowRow(500, "STATUSKEY,MATEKEY"));

		assertNull(open("S2", 0));
		shadowOf(events).clickMenuItem(R.id.repeat);
		assertNull(shadowOf(events).getNextStartedActivity());
		// The repeated Service is refused for S2, at status 12, with a message, and no form
		// starts.
		assertTrue(shows(events, "Service is not allowed for a sow with status Lactating"));

		// a removal refused for the lactating sow is repeated as a removal for the served one
		assertNull(pick(16));
		assertNull(open("S1", 0));
		shadowOf(events).clickMenuItem(R.id.repeat);
		form = AppHost.next(events);
		assertEquals("S1  Removal", form.getTitle().toString());
		// The form is started with event_type 20, the same type the removal history row carries.
		assertEquals(20, form.getIntent().getIntExtra("event_type", 0));
	}
}
