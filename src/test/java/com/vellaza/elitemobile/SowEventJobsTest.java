/*
 * Tests a sow's events screen, the details of one event, editing and deleting events, and the sow
 * card, using setup and table helpers from SowListJobsTest. Each test starts the app and writes a
 * sow and her history straight into the tables, through history, litter, twoLitters or inline SQL.
 * It then moves between screens by launching the activity each one started. Checks compare whole
 * table texts from rows, row colours through colour, database values through AppHost.value, and
 * statics the screens update, such as SowListA.mParity. Each delete goes through the details
 * screen and a confirmation dialog, and the tests check what it puts back on the SOWS row.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.vellaza.elitemobile.SowListJobsTest.DAY;
import static com.vellaza.elitemobile.SowListJobsTest.JAN1;
import static com.vellaza.elitemobile.SowListJobsTest.cell;
import static com.vellaza.elitemobile.SowListJobsTest.click;
import static com.vellaza.elitemobile.SowListJobsTest.colour;
import static com.vellaza.elitemobile.SowListJobsTest.event;
import static com.vellaza.elitemobile.SowListJobsTest.rows;
import static com.vellaza.elitemobile.SowListJobsTest.sow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sow's events, one event's details, editing and deleting events, and the sow card. */
@RunWith(RobolectricTestRunner.class)
public class SowEventJobsTest {

	/**
	 * From JAN1, 31 days of January and 28 of February (the entry shows 1/1/25, not a leap year)
	 * make 59 days to 1 March.
	 */
	static final long MAR1 = JAN1 + 59 * DAY;

	/** Starts the activity the given one started last, keeping its controller for the lifecycle. */
	static <T extends Activity> ActivityController<T> launch(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(i.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
			// Idling lets work the new screen posted finish before the caller reads it.
			ShadowLooper.idleMainLooper();
			return c;
		} catch (ClassNotFoundException e) {
			// A class missing for the started intent fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	/**
	 * S01 (101): a synced entry and mating, an imported pregnancy check, a condition score made here
	 * with a comment, a synced to-cull.
	 */
	static void history() {
		// Events 110 and 114 pass null, 111 passes 2 and 112 passes 1, which the colour checks
		// later show as synced, imported and made here.
		sow(101, "S01", 1, 8, 1, null);
		AppHost.sql("UPDATE SOWS SET MATEKEY = 110, CULLKEY = 114 WHERE SOWKEY = 101");
		event(110, 101, 3, 1, MAR1, "Boar: B07 | Type: AI | Time: 8", null);
		AppHost.sql("INSERT INTO MATES (MATEKEY, BOARKEY, BOARID, SERVKEY, SERVNUM, MATENUM, AFR, MATETIME, AISCORE,"
				+ " MATETYPEKEY, STAFFIDKEY, LOCKEY, BATCHKEY, DUEDATE, MATEGROUP) VALUES (110, 0, 'B07', 0, 1, 1, 1, 28800, 3,"
				+ " 202, 1, 3, 1, ?, '25-09')", MAR1 + 115 * DAY);
		event(111, 101, 4, 1, MAR1 + 31 * DAY, "Result: Positive | Staff: Staff Member 2", 2);
		AppHost.sql("INSERT INTO PREGCHK (PREGKEY, RESULTKEY, STAFFIDKEY, LOCKEY, BATCHKEY) VALUES (111, 215, 2, 1, 1)");
		event(112, 101, 15, 1, MAR1 + 40 * DAY, "Score: 3.5 | Weight: 212.5 | Comment: Good feet", 1);
		// The score's comment sits in COMMENTS under key 113, linked from SHISTORY.COMKEY; the
		// edit intent later carries it as com_key.
		AppHost.sql("UPDATE SHISTORY SET COMKEY = 113 WHERE EVENTKEY = 112");
		AppHost.sql("INSERT INTO COMMENTS (COMKEY, COMMENT, GENERIC) VALUES (113, 'Good feet', 0)");
		AppHost.sql("INSERT INTO CONDITIO (CONKEY, SCORE, WEIGHT, BACKFAT) VALUES (112, 3.5, 212.5, NULL)");
		event(114, 101, 18, 1, MAR1 + 50 * DAY, "1st Reason: Poor Performance", null);
		AppHost.sql("INSERT INTO REMOVALS (REMKEY, REMTYPEKEY, REMREASON1KEY, REMREASON2KEY, LOCKEY)"
				+ " VALUES (114, 226, 502, 575, 1)");
	}

	static String date(long seconds) {
		// Formats with the app's shared GWA.cal and GWA.df, so expected dates use the screens' own
		// pattern; this moves that shared calendar's time.
		GWA.cal.setTimeInMillis(seconds * 1000);
		return GWA.df.format(GWA.cal.getTime());
	}

	static SowEventsA openEvents(GWA gwa, String sowId) {
		// Opens the sow list from GWA, taps the sow's cell and takes the events screen the list
		// started.
		SowListA list = SowListJobsTest.openList(gwa);
		click(SowListF.tableFixHeaders, sowId);
		return AppHost.next(list);
	}

	static boolean visible(Activity a, int item) {
		// Reads visibility from the shadow's options menu, as the activity last prepared it.
		Menu menu = shadowOf(a).getOptionsMenu();
		return menu.findItem(item).isVisible();
	}

	/** S01 (101), parity 2: synced entry, then a mating and a farrowing (with a comment) made here. */
	static void litter() {
		// Mated 29 days after JAN1 and farrowed 115 days later, JAN1 + 144 days, the date the
		// delete test uses.
		long mated = JAN1 + 29 * DAY;
		sow(101, "S01", 2, 12, 2, null);
		// MATEKEY 130 and FARROWKEY 131 point at the two events that the delete test undoes.
		AppHost.sql("UPDATE SOWS SET GD = 3, BATCHKEY = 2, EXCL = 1, MATEKEY = 130, FARROWKEY = 131, GROUPKEY = 1"
				+ " WHERE SOWKEY = 101");
		event(130, 101, 3, 1, mated, "Boar: B07", 1);
		AppHost.sql("INSERT INTO MATES (MATEKEY, BOARKEY, BOARID, SERVKEY, SERVNUM, MATENUM, AFR, MATETYPEKEY, LOCKEY,"
				+ " BATCHKEY, DUEDATE) VALUES (130, 0, 'B07', 0, 1, 1, 1, 202, 3, 2, ?)", mated + 115 * DAY);
		event(131, 101, 6, 2, mated + 115 * DAY, "Alive: 12 | Dead: 1", 1);
		AppHost.sql("UPDATE SHISTORY SET COMKEY = 132 WHERE EVENTKEY = 131");
		AppHost.sql("INSERT INTO COMMENTS (COMKEY, COMMENT, GENERIC) VALUES (132, 'Easy farrowing', 0)");
		AppHost.sql("INSERT INTO FARRS (FARROWKEY, MATEKEY, BORNALIVE, STILLBORN, MUMMIFIED, FARROWTYPEKEY, LOCKEY,"
				+ " BATCHKEY) VALUES (131, 130, 12, 1, 0, 41, 2, 2)");
	}

	/** Deletes the event on the given date from the events screen, through its details and the dialog. */
	static void delete(SowEventsA events, String date) {
		// Taps the event's date cell, launches the details it opens, confirms the delete and
		// pauses the details so the events screen comes back.
		click(SowEventsF.tableFixHeaders, date);
		ActivityController<SowDetailsA> details = launch(events);
		shadowOf(details.get()).clickMenuItem(R.id.delete);
		SowListJobsTest.press(SowListJobsTest.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		details.pause();
	}

	static ActivityController<SowListA> launchList(GWA gwa) {
		// Tile 0 of GWA starts the sow list.
		AppHost.tap(gwa, 0);
		return launch(gwa);
	}

	/**
	 * S01 (101), parity 2: two litters; the first with a death, a foster and its weaning, the
	 * second still on the sow.
	 */
	static void twoLitters() {
		long mated1 = 1706745600L; // 1 Feb 2024
		long mated2 = 1719792000L; // 1 Jul 2024
		sow(101, "S01", 2, 12, 2, null);
		// Litter 1 farrows 115 days after mating, loses one pig and has two fostered three days
		// later, then 13 are weaned on day 143. Litter 2 farrows but is not weaned.
		event(201, 101, 3, 0, mated1, "Boar: B07", null);
		event(202, 101, 6, 1, mated1 + 115 * DAY, "Alive: 12", null);
		event(203, 101, 7, 1, mated1 + 118 * DAY, "Died: 1", null);
		event(204, 101, 8, 1, mated1 + 118 * DAY, "Fostered: 2", null);
		event(205, 101, 11, 1, mated1 + 143 * DAY, "Weaned: 13", null);
		event(206, 101, 3, 1, mated2, "Boar: B09", null);
		event(207, 101, 6, 2, mated2 + 115 * DAY, "Alive: 10", null);
		AppHost.sql("INSERT INTO MATES (MATEKEY, BOARID, SERVNUM, MATENUM, DUEDATE) VALUES (201, 'B07', 1, 1, ?),"
				+ " (206, 'B09', 2, 1, ?)", mated1 + 115 * DAY, mated2 + 115 * DAY);
		AppHost.sql("INSERT INTO FARRS (FARROWKEY, MATEKEY, BORNALIVE, STILLBORN, MUMMIFIED, LITTERWEIGHT, LITTERID)"
				+ " VALUES (202, 201, 12, 1, 0, 15.5, 'L1'), (207, 206, 10, 0, 1, 0, 'L2')");
		AppHost.sql("INSERT INTO PIGDEATH (PDKEY, PDNUMBER, REASONKEY, FARROWKEY) VALUES (203, 1, 401, 202)");
		AppHost.sql("INSERT INTO FOSTERS (FOSTKEY, FOSTNUMBER, REASONKEY, FARROWKEY) VALUES (204, 2, 51, 202)");
		AppHost.sql("INSERT INTO WEANS (WEANKEY, FARROWKEY, WEANTYPEKEY, WEANED, AVERAGEAGE, WEANWEIGHT)"
				+ " VALUES (205, 202, 360, 13, 28, 91.0)");
		// The sow row points at the second mating and farrowing but the first litter's weaning.
		AppHost.sql("UPDATE SOWS SET MATEKEY = 206, FARROWKEY = 207, WEANKEY = 205 WHERE SOWKEY = 101");
	}

	/**
	 * S01's events come in date order after her entry at parity 0, each row coloured by where the
	 * event came from. The synced mating's details can't be edited or deleted. The score made here
	 * opens its edit form when tapped. Among imported events, the pregnancy check can't be
	 * deleted, while the entry of a synced sow can only be deleted.
	 */
	@Test
	public void showsASowsEventsAndEachEventsDetails() {
		GWA gwa = SowListJobsTest.start();
		history();
		sow(102, "S02", 0, 2, 4, null);
		SowEventsA events = openEvents(gwa, "S01");
		ViewGroup table = SowEventsF.tableFixHeaders;
		assertEquals("S01", events.getTitle().toString());
		assertEquals(List.of(
				List.of("S01\nEvent Date", "P.", "Event Type", "Event Details"),
				List.of(date(JAN1), "0", "Entry", "Arrived: 1/1/25 | Entered: 1/1/25"),
				List.of(date(MAR1), "1", "Mating", "Boar: B07 | Type: AI | Time: 8"),
				List.of(date(MAR1 + 31 * DAY), "1", "Pregnancy Check", "Result: Positive | Staff: Staff Member 2"),
				List.of(date(MAR1 + 40 * DAY), "1", "Condition Score", "Score: 3.5 | Weight: 212.5 | Comment: Good feet"),
				List.of(date(MAR1 + 50 * DAY), "1", "To Be Culled", "1st Reason: Poor Performance")), rows(table));
		// synced blue, imported yellow, made here green, a synced to-cull pink
		assertEquals(colour(events, R.layout.item_table_blue_first), colour(cell(table, date(MAR1))));
		assertEquals(colour(events, R.layout.item_table_yellow_first), colour(cell(table, date(MAR1 + 31 * DAY))));
		assertEquals(colour(events, R.layout.item_table_green_first), colour(cell(table, date(MAR1 + 40 * DAY))));
		assertEquals(colour(events, R.layout.item_table_pink_first), colour(cell(table, date(MAR1 + 50 * DAY))));

		click(table, date(MAR1));
		SowDetailsA details = AppHost.next(events);
		assertEquals("S01", details.getTitle().toString());
		// The mating's details join MATES: staff 1, location 3 and batch 1 show as names, while
		// the alt ID and the sow fields are empty.
		assertEquals(List.of(List.of("Mating", "Event Details"),
				List.of("Mating Date", date(MAR1)), List.of("Boar ID", "B07"), List.of("Alt. ID", ""),
				List.of("Service Type", "AI"), List.of("Staff Name", "Staff Member 1"), List.of("Mate Time", "08:00"),
				List.of("Location", "Mating Pens"), List.of("Batch", "Batch 2025"), List.of("AI Score", "3"),
				List.of("Mate Group", "25-09"), List.of("Due Date", date(MAR1 + 115 * DAY)), List.of("Sow Score", ""),
				List.of("Sow Weight", ""), List.of("Sow Backfat", ""), List.of("Sow Note", ""), List.of("Comment", "")),
				rows(SowListJobsTest.table(details)));
		// a synced event can be neither edited nor deleted, and tapping it opens nothing
		assertFalse(visible(details, R.id.edit));
		assertFalse(visible(details, R.id.delete));
		click(SowListJobsTest.table(details), "B07");
		assertNull(shadowOf(details).getNextStartedActivity());
		assertFalse(details.isFinishing());

		click(table, date(MAR1 + 40 * DAY));
		details = AppHost.next(events);
		assertEquals(List.of(List.of("Condition Score", "Event Details"), List.of("Condition Date", date(MAR1 + 40 * DAY)),
				List.of("Score", "3.5"), List.of("Weight", "212.5"), List.of("Backfat", ""), List.of("Comment", "Good feet")),
				rows(SowListJobsTest.table(details)));
		assertEquals(colour(details, R.layout.item_table_green_first), colour(cell(SowListJobsTest.table(details), "Score")));
		assertTrue(visible(details, R.id.edit));
		assertTrue(visible(details, R.id.delete));
		// tapping one made here opens it for editing
		click(SowListJobsTest.table(details), "3.5");
		// The edit intent carries the event key, the comment key from SHISTORY.COMKEY and ts 1,
		// and the details screen closes as it starts it.
		Intent edit = shadowOf(details).getNextStartedActivity();
		assertEquals(SowNewA.class.getName(), edit.getComponent().getClassName());
		assertEquals(112L, edit.getLongExtra("event_key", 0));
		assertEquals(113L, edit.getLongExtra("com_key", 0));
		assertEquals(1, edit.getIntExtra("ts", 0));
		assertTrue(details.isFinishing());

		click(table, date(MAR1 + 31 * DAY));
		details = AppHost.next(events);
		assertEquals(List.of("Result", "Positive"), rows(SowListJobsTest.table(details)).get(2));
		assertFalse(visible(details, R.id.delete));
		click(table, date(JAN1));
		details = AppHost.next(events);
		// The entry's details show the sow's current status, here the positive check's Positive
		// Preg. Test.
		assertEquals(List.of("Current Status", "Positive Preg. Test"), rows(SowListJobsTest.table(details)).get(9));
		// the entry of a synced sow can only be deleted
		assertFalse(visible(details, R.id.edit));
		assertTrue(visible(details, R.id.delete));
	}

	/**
	 * Location change 120, made here, moved S01 to Farrowing House (LOCKEY 2). Choosing ".none" is
	 * refused with "Choose a location", and the row keeps 2. Mating Pens with a comment saves
	 * LOCKEY 3, and the events row shows the new text.
	 */
	@Test
	public void editsALocationChangeMadeHereAndRefusesOneWithoutALocation() {
		GWA gwa = SowListJobsTest.start();
		sow(101, "S01", 1, 5, 1, null);
		event(120, 101, 2, 1, MAR1 + 5 * DAY, "Loc: Farrowing House", 1);
		AppHost.sql("INSERT INTO CHNGLOCS (CHNGLOCKEY, LOCKEY) VALUES (120, 2)");
		AppHost.sql("UPDATE SOWS SET LOCKEY = 2, GD = 1, GROUPKEY = 1 WHERE SOWKEY = 101");
		SowEventsA events = openEvents(gwa, "S01");
		click(SowEventsF.tableFixHeaders, date(MAR1 + 5 * DAY));
		SowDetailsA details = AppHost.next(events);
		shadowOf(details).clickMenuItem(R.id.edit);
		assertTrue(details.isFinishing());
		// The edit form is the activity the details screen started from its edit menu; the details
		// close as they start it.
		ActivityController<SowNewA> form = launch(details);
		SowNewA edit = form.get();
		assertEquals("S01  Location Change", edit.getTitle().toString());
		Spinner loc = SowNewF.mSpin1;
		assertEquals("Farrowing House", loc.getSelectedItem().toString());

		SowListJobsTest.select(loc, ".none");
		shadowOf(edit).clickMenuItem(R.id.save);
		assertTrue(SowListJobsTest.shows(edit, "Choose a location"));
		assertFalse(edit.isFinishing());
		assertEquals("2", AppHost.value("SELECT LOCKEY FROM CHNGLOCS WHERE CHNGLOCKEY = 120"));

		SowListJobsTest.select(loc, "Mating Pens");
		((EditText) edit.findViewById(R.id.comment)).setText("For service");
		shadowOf(edit).clickMenuItem(R.id.save);
		assertTrue(edit.isFinishing());
		// Saving finishes the form; its lifecycle is taken through destroy before the database is
		// read.
		form.pause().stop().destroy();
		assertEquals("3", AppHost.value("SELECT LOCKEY FROM CHNGLOCS WHERE CHNGLOCKEY = 120"));
		// The comment is appended to the details text and stored in COMMENTS, and TS stays 1.
		assertEquals((MAR1 + 5 * DAY) + "|Loc: Mating Pens | Comment: For service|1|For service", AppHost.value(
				"SELECT EVENTDATE || '|' || EVENTDETAILS || '|' || TS || '|' || c.COMMENT FROM SHISTORY h"
				+ " JOIN COMMENTS c ON c.COMKEY = h.COMKEY WHERE EVENTKEY = 120"));
		// The sow's own LOCKEY follows the edited event to 3.
		assertEquals("3|2|5|1", AppHost.value("SELECT LOCKEY || '|' || GD || '|' || STATUSKEY || '|' || PARITY FROM SOWS"));
		assertEquals(List.of(date(MAR1 + 5 * DAY), "1", "Location Change", "Loc: Mating Pens | Comment: For service"),
				rows(SowEventsF.tableFixHeaders).get(2));
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletsEditEventItemOpensTheEventPickedInTheEventsPane() {
		GWA gwa = SowListJobsTest.start();
		sow(101, "T612", 0, 2, 1, 1);
		sow(102, "T613", 0, 1, 1, 1);
		ActivityController<SowListA> list = launchList(gwa);
		assertTrue(GWA.m3Pane);
		// the list brought back after the system stopped the app: no event chosen yet to repeat
		SowListA.LastEventType = 0;
		shadowOf(list.get()).clickMenuItem(R.id.repeat);
		assertNull(shadowOf(list.get()).getNextStartedActivity());
		// a removal refused for an arrived sow is repeated as a removal for an entered one
		click(SowListF.tableFixHeaders, "T613");
		// Item 16 with T613 selected starts nothing.
		list.get().onNavigationItemSelected(16, 16);
		assertNull(shadowOf(list.get()).getNextStartedActivity());
		click(SowListF.tableFixHeaders, "T612");
		shadowOf(list.get()).clickMenuItem(R.id.repeat);
		ActivityController<SowNewA> form = launch(list.get());
		assertEquals("T612  Removal", form.get().getTitle().toString());
		// The repeated form carries event_type 20, while the item picked above was 16.
		assertEquals(20, form.get().getIntent().getIntExtra("event_type", 0));
		form.pause().stop().destroy();
		// Item 1 opens the location change form saved below.
		list.get().onNavigationItemSelected(1, 1);
		form = launch(list.get());
		SowListJobsTest.select(SowNewF.mSpin1, "Farrowing House");
		shadowOf(form.get()).clickMenuItem(R.id.save);
		form.pause().stop().destroy();
		// Pausing and resuming reloads the list and its events pane with the new change.
		list.pause().resume();
		ShadowLooper.idleMainLooper();

		click(SowEventsF.tableFixHeaders, "Location Change");
		assertTrue(visible(list.get(), R.id.edit));
		shadowOf(list.get()).clickMenuItem(R.id.edit);
		SowNewA edit = SowEventJobsTest.<SowNewA>launch(list.get()).get();
		assertEquals("T612  Location Change", edit.getTitle().toString());
		assertEquals("Farrowing House", SowNewF.mSpin1.getSelectedItem().toString());
	}

	/**
	 * Deletes litter()'s farrowing, then its mating, and checks what each puts back on the SOWS
	 * row, the list row, the statics and the events table.
	 */
	@Test
	public void deletesEventsPuttingBackTheSowsStatusAndKeys() {
		GWA gwa = SowListJobsTest.start();
		litter();
		SowEventsA events = openEvents(gwa, "S01");
		long farrowed = JAN1 + 144 * DAY;

		click(SowEventsF.tableFixHeaders, date(farrowed));
		ActivityController<SowDetailsA> details = launch(events);
		shadowOf(details.get()).clickMenuItem(R.id.delete);
		android.app.AlertDialog ask = SowListJobsTest.latestDialog();
		assertEquals("Delete event of sow S01?", shadowOf(ask).getTitle().toString());
		// Cancel comes first, so FARRS still holds the farrowing.
		assertEquals("Farrowing on " + date(farrowed) + " will be deleted.", shadowOf(ask).getMessage().toString());
		SowListJobsTest.press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", AppHost.value("SELECT COUNT(*) FROM FARRS"));
		shadowOf(details.get()).clickMenuItem(R.id.delete);
		SowListJobsTest.press(SowListJobsTest.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(details.get().isFinishing());
		details.pause();

		assertNull(AppHost.value("SELECT EVENTKEY FROM SHISTORY WHERE EVENTKEY = 131"));
		// Deleting the farrowing also removes its FARRS row and its comment 132.
		assertEquals("0|0", AppHost.value("SELECT (SELECT COUNT(*) FROM FARRS) || '|' || (SELECT COUNT(*) FROM COMMENTS)"));
		// Parity drops from 2 to 1, FARROWKEY goes to 0, MATEKEY stays 130, and status 5 shows as
		// Served. The statics mParity and SowStatusKey follow.
		assertEquals("1|0|3|1|5|130|1", AppHost.value("SELECT PARITY || '|' || FARROWKEY || '|' || LOCKEY || '|' || BATCHKEY"
				+ " || '|' || STATUSKEY || '|' || MATEKEY || '|' || GROUPKEY FROM SOWS"));
		assertEquals("1", SowListA.mParity);
		assertEquals(5, SowListA.SowStatusKey);
		assertEquals(List.of("S01", "", "1", "Served", "Mating Pens", "Batch 2025"), rows(SowListF.tableFixHeaders).get(1));
		// The header row plus the entry and the mating.
		assertEquals(3, rows(SowEventsF.tableFixHeaders).size());

		delete(events, date(JAN1 + 29 * DAY));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM MATES"));
		// After the mating goes, MATES is empty, status 2 shows as Entered, MATEKEY is 0 and
		// GROUPKEY is NULL, while LOCKEY 3 and BATCHKEY 1 stay.
		assertEquals("1|0|3|1|2|0|", AppHost.value("SELECT PARITY || '|' || FARROWKEY || '|' || LOCKEY || '|' || BATCHKEY"
				+ " || '|' || STATUSKEY || '|' || MATEKEY || '|' || IFNULL(GROUPKEY, '') FROM SOWS"));
		assertEquals(List.of("S01", "", "1", "Entered", "Mating Pens", "Batch 2025"), rows(SowListF.tableFixHeaders).get(1));
		assertEquals(2, rows(SowEventsF.tableFixHeaders).size());
	}

	/**
	 * S01's entry can't be deleted while her mating and farrowing exist: a message shows and
	 * nothing changes. S02's only event is her entry, so deleting it removes the sow and her
	 * history.
	 */
	@Test
	public void deletesASowWhoseOnlyEventIsHerEntryButNoEntryWithOtherEvents() {
		GWA gwa = SowListJobsTest.start();
		litter();
		sow(102, "S02", 0, 2, 4, 1);
		ActivityController<SowListA> list = launchList(gwa);
		click(SowListF.tableFixHeaders, "S01");
		SowEventsA events = SowEventJobsTest.<SowEventsA>launch(list.get()).get();
		click(SowEventsF.tableFixHeaders, date(JAN1));
		ActivityController<SowDetailsA> details = launch(events);
		shadowOf(details.get()).clickMenuItem(R.id.delete);
		SowListJobsTest.press(SowListJobsTest.latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(SowListJobsTest.shows(details.get(), "Herd Entry event cannot be deleted while this sow has other events."));
		assertFalse(details.get().isFinishing());
		// Both sows remain, and S01 keeps her three events.
		assertEquals("2|3", AppHost.value("SELECT (SELECT COUNT(*) FROM SOWS) || '|' || (SELECT COUNT(*) FROM SHISTORY"
				+ " WHERE SOWKEY = 101)"));

		click(SowListF.tableFixHeaders, "S02");
		events = SowEventJobsTest.<SowEventsA>launch(list.get()).get();
		assertEquals(List.of(date(JAN1), "0", "Entry", "Arrived: 1/1/25 | Entered: 1/1/25"),
				rows(SowEventsF.tableFixHeaders).get(1));
		delete(events, date(JAN1));
		assertEquals("101", AppHost.value("SELECT GROUP_CONCAT(SOWKEY) FROM SOWS"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE SOWKEY = 102"));
		// With 102 gone the selected sow becomes 101. After the resume the title names S01 and the
		// list holds one sow row under its header.
		assertEquals("101", SowListA.mSowKey);
		list.resume();
		assertEquals("S01   [ 1 ]", list.get().getTitle().toString());
		assertEquals(2, rows(SowListF.tableFixHeaders).size());
	}

	/**
	 * Shows twoLitters' card from the list's card item, then an empty card for S02 from her events
	 * screen.
	 */
	@Test
	public void showsTheSowCardFromTheListAndFromTheEventsScreen() {
		GWA gwa = SowListJobsTest.start();
		twoLitters();
		sow(102, "S02", 0, 2, 4, null);
		long mated1 = 1706745600L, mated2 = 1719792000L;
		ActivityController<SowListA> list = launchList(gwa);
		shadowOf(list.get()).clickMenuItem(R.id.card);
		SowCardA card = AppHost.next(list.get());
		assertEquals("S01", card.getTitle().toString());
		assertFalse(card.findViewById(R.id.empty_table).isShown());
		ViewGroup table = SowListJobsTest.table(card);
		// Averages use the litters' values: S. No (1+2)/2 = 1.5, Live (12+10)/2 = 11.0, Dead and
		// Mum 0.5, Died 0.5, Fost (2+0)/2 = 1.0. L2's F. Wt of 0 shows blank and is left out, so
		// the average is 15.5 rather than 7.75. Only the weaned litter counts for W. No, while
		// L2's 10 unweaned show as "(10)". F.I. 151 is the days between the two matings, and
		// between the two farrowings.
		assertEquals(List.of(
				List.of("P.", "Serv. Date", "S. No", "Sire ID", "G.L.", "F.I.", "Farrow Date", "Live", "Dead", "Mum",
						"Litter ID", "F. Wt", "Died", "Fost", "Wean Date", "W. No", "W. Wt", "W. Age"),
				List.of("1", date(mated1), "1", "B07", "115", "", date(mated1 + 115 * DAY), "12", "1", "", "L1", "15.5",
						"1", "2", date(mated1 + 143 * DAY), "13", "91.0", "28"),
				List.of("2", date(mated2), "2", "B09", "115", "151", date(mated2 + 115 * DAY), "10", "", "1", "L2", "",
						"", "", "", "(10)", "", ""),
				List.of("", "Averages:", "1.5", "To wean: (10)", "115.0", "151.0", "", "11.0", "0.5", "0.5", "", "15.5",
						"0.5", "1.0", "", "13.0", "91.0", "28.0")), rows(table));
		// a weaned litter blue, one still on the sow pink, the averages yellow
		assertEquals(colour(card, R.layout.item_table_blue_first), colour(SowListJobsTest.head(table, "1")));
		assertEquals(colour(card, R.layout.item_table_pink_first), colour(SowListJobsTest.head(table, "2")));
		assertEquals(colour(card, R.layout.item_table_yellow_first), colour(SowListJobsTest.head(table, "")));

		// the card's Up goes home
		shadowOf(card).clickMenuItem(android.R.id.home);
		Intent home = shadowOf(card).getNextStartedActivity();
		assertEquals(GWA.class.getName(), home.getComponent().getClassName());
		// Up starts GWA with FLAG_ACTIVITY_CLEAR_TOP, so the screens above it are dropped.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// from a sow's events: a sow without litters has an empty card
		click(SowListF.tableFixHeaders, "S02");
		SowEventsA events = SowEventJobsTest.<SowEventsA>launch(list.get()).get();
		shadowOf(events).clickMenuItem(R.id.card);
		card = AppHost.next(events);
		assertEquals("S02", card.getTitle().toString());
		// The card opened from the events screen takes that screen's sow, 102.
		assertEquals("102", SowCardA.cSowKey);
		assertTrue(card.findViewById(R.id.empty_table).isShown());
		// Only the header row, since S02 has no litters.
		assertEquals(1, rows(SowListJobsTest.table(card)).size());
	}

	/**
	 * Starts S01 at status 13, location 1, batch 1, cull 136, weaning 135 and group 1, then
	 * deletes a treatment, a to-cull mark and the last weaning in turn. Each delete restores only
	 * what its own event changed.
	 */
	@Test
	public void deletingATreatmentACullMarkOrAWeaningPutsBackOnlyWhatEachChanged() {
		GWA gwa = SowListJobsTest.start();
		sow(101, "S01", 2, 13, 1, null);
		AppHost.sql("UPDATE SOWS SET GD = 2, BATCHKEY = 1, EXCL = 2, FARROWKEY = 131, WEANKEY = 135, CULLKEY = 136,"
				+ " GROUPKEY = 1 WHERE SOWKEY = 101");
		event(125, 101, 11, 1, JAN1 + 10 * DAY, "Weaned: 10", null);
		AppHost.sql("INSERT INTO WEANS (WEANKEY, WEANTYPEKEY, WEANED, LOCKEY) VALUES (125, 360, 10, 1)");
		event(131, 101, 6, 2, MAR1, "Alive: 12", null);
		AppHost.sql("INSERT INTO FARRS (FARROWKEY, BORNALIVE, LOCKEY, BATCHKEY) VALUES (131, 12, 2, 2)");
		event(135, 101, 11, 2, MAR1 + 28 * DAY, "Weaned: 11 | Loc: Dry Sow House", 1);
		AppHost.sql("INSERT INTO WEANS (WEANKEY, FARROWKEY, WEANTYPEKEY, WEANED, AVERAGEAGE, LOCKEY, BATCHKEY)"
				+ " VALUES (135, 131, 360, 11, 28, 1, 1)");
		event(136, 101, 18, 2, MAR1 + 30 * DAY, "1st Reason: Poor Performance", 1);
		AppHost.sql("INSERT INTO REMOVALS (REMKEY, REMTYPEKEY, REMREASON1KEY, REMREASON2KEY, LOCKEY)"
				+ " VALUES (136, 226, 502, 575, 0)");
		event(137, 101, 14, 2, MAR1 + 35 * DAY, "Amoxicillin | Loc: Dry Sow House", 1);
		AppHost.sql("INSERT INTO TREATMNT (TREATKEY, TREATCODEKEY, LOCKEY, BATCHKEY, DOSE) VALUES (137, 1281, 1, 1, 1.0)");
		SowEventsA events = openEvents(gwa, "S01");
		// IFNULL makes NULL keys print as empty fields between the bars.
		String sow = "SELECT STATUSKEY || '|' || LOCKEY || '|' || BATCHKEY || '|' || IFNULL(CULLKEY, '') || '|' || WEANKEY"
				+ " || '|' || IFNULL(GROUPKEY, '') FROM SOWS";

		// a treatment never moved the sow, so she stays where she is
		delete(events, date(MAR1 + 35 * DAY));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM TREATMNT"));
		assertEquals("13|1|1|136|135|1", AppHost.value(sow));
		delete(events, date(MAR1 + 30 * DAY));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM REMOVALS"));
		assertEquals("13|1|1||135|1", AppHost.value(sow));
		// the weaning moved her and set her batch: both go back, with the last litter's status and weaning
		delete(events, date(MAR1 + 28 * DAY));
		// Only the deleted weaning's row goes; weaning 125 stays and becomes the sow's WEANKEY
		// again.
		assertEquals("1", AppHost.value("SELECT COUNT(*) FROM WEANS"));
		// Status 12 and location 2 and batch 2 come from farrowing 131; the cull mark and group
		// stay cleared.
		assertEquals("12|2|2||125|", AppHost.value(sow));
		assertEquals(List.of("S01", "", "2", "Lactating", "Farrowing House", "Batch 2026"), rows(SowListF.tableFixHeaders).get(1));
		// Minus the header, three events remain.
		assertEquals(3, rows(SowEventsF.tableFixHeaders).size() - 1);
	}

	/**
	 * Adds a nurse litter to twoLitters as FARRS 208 with MATEKEY 0 and FARROWTYPEKEY 44, and
	 * weans 8 of it fourteen days later. The card shows it as its own row but keeps it out of the
	 * averages.
	 */
	@Test
	public void aNurseLitterShowsOnTheCardOutsideTheAverages() {
		GWA gwa = SowListJobsTest.start();
		twoLitters();
		long nursed = 1719792000L + 150 * DAY;
		event(208, 101, 12, 2, nursed, "Nursed: 9", null);
		AppHost.sql("INSERT INTO FARRS (FARROWKEY, MATEKEY, BORNALIVE, FARROWTYPEKEY, AVERAGEAGE) VALUES (208, 0, 9, 44, 7)");
		event(209, 101, 11, 2, nursed + 14 * DAY, "Weaned: 8", null);
		AppHost.sql("INSERT INTO WEANS (WEANKEY, FARROWKEY, WEANTYPEKEY, WEANED, AVERAGEAGE, WEANWEIGHT)"
				+ " VALUES (209, 208, 357, 8, 21, 48.0)");
		ActivityController<SowListA> list = launchList(gwa);
		shadowOf(list.get()).clickMenuItem(R.id.card);
		SowCardA card = AppHost.next(list.get());
		ViewGroup table = SowListJobsTest.table(card);
		List<List<String>> rows = rows(table);
		// The header row, her own two litters, the nurse row and the averages.
		assertEquals(5, rows.size());
		assertEquals(List.of("2", "Nurse", "", "", "", "", date(nursed), "9", "", "", "", "", "", "",
				date(nursed + 14 * DAY), "8", "48.0", "21"), rows.get(3));
		// The nurse row's cell is found by position, three children from the table's end, and is
		// green.
		assertEquals(colour(card, R.layout.item_table_green_first), colour(table.getChildAt(table.getChildCount() - 3)));
		// the averages are still those of her own two litters
		assertEquals(List.of("", "Averages:", "1.5", "To wean: (10)", "115.0", "151.0", "", "11.0", "0.5", "0.5", "",
				"15.5", "0.5", "1.0", "", "13.0", "91.0", "28.0"), rows.get(4));
	}
}
