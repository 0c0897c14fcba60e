/*
 * Drives the herd statistics screen under Robolectric. open() starts a fresh install, writes the
 * fixed herd through herd() and its sow, ev, farrow and wean helpers, then taps the statistics
 * tile. The tests read a TableFixHeaders back as text rows through table() and cell(), and tap
 * cells to reach the status details and the pie chart. They also use the filter dialog's parity
 * choice. The helpers read the static tables HerdStatsF.tableFixHeaders and
 * StatsDetailsF.tableFixHeaders, so each read must follow the building of the screen it means.
 * Most actions idle the main looper afterwards, so posted work has landed before the asserts.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.achartengine.GraphicalActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The herd statistics list, its parity filter and the pie chart of sow statuses (the herd is built in {@link #herd()}). */
@RunWith(RobolectricTestRunner.class)
public class HerdStatsJobsTest {

	/**
	 * Seconds in a day. GWA.currentDate counts seconds, which is why date() multiplies by 1000
	 * before making a Date.
	 */
	static final long DAY = 86400;
	/**
	 * Body column counts, not counting the fixed first column. Hidden columns stay in the child
	 * list but measure zero wide, so table() drops them: the details table has 14 columns, yet
	 * only three cells per row reach the asserts.
	 */
	static final int HCOLS = 2, DCOLS = 14;

	/** Starts the app on a new install, writes the herd and opens the statistics from the main grid's tile. */
	static HerdStatsA open() {
		// croutons of an earlier test's screens would hold up this test's
		Crouton.cancelAllCroutons();
		AppHost.mount(true);
		GWA gwa = AppHost.start();
		// The herd is written before the tile is tapped, so the statistics screen builds from
		// these rows.
		herd();
		// Tile index 3 is the statistics tile, the one this helper's comment names.
		AppHost.tap(gwa, 3);
		return AppHost.next(gwa);
	}

	/** The table's rows as shown, the header row first: its visible cells joined by " | ". */
	static List<String> table(TableFixHeaders t, int cols) {
		// Measuring with UNSPECIFIED gives every child a measured width. Without it every width
		// would be 0, and every line that table() builds would come out empty.
		t.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The child count is (rows + 1) * (cols + 1): the body, one header cell per column, one
		// first-column cell per row, and the corner. For HERD, 16 lines with cols 2 give 48
		// children, and 48 / 3 - 1 = 15 body rows.
		int rows = t.getChildCount() / (cols + 1) - 1;
		List<String> out = new ArrayList<>();
		// Starting r and c at -1 puts the header row first and the first column first in each
		// line.
		for (int r = -1; r < rows; r++) {
			List<String> line = new ArrayList<>();
			for (int c = -1; c < cols; c++) {
				View v = cell(t, cols, r, c);
				// A column that measures zero wide is treated as hidden and left out of the joined
				// line.
				if (v.getMeasuredWidth() > 0)
					line.add(((TextView) v.findViewById(android.R.id.text1)).getText().toString());
			}
			out.add(String.join(" | ", line));
		}
		return out;
	}

	/** The stand-in table adds the body cells row by row, then the header row, the first column and the corner. */
	static View cell(TableFixHeaders t, int cols, int r, int c) {
		int rows = t.getChildCount() / (cols + 1) - 1;
		// Body cells take indexes r * cols + c, the header row follows at rows * cols + c, then
		// the first column, with the corner last. With 15 rows and 2 columns, the body is 0..29,
		// the header 30..31, the first column 32..46 and the corner 47.
		return t.getChildAt(r >= 0 && c >= 0 ? r * cols + c : r < 0 && c >= 0 ? rows * cols + c
				: r >= 0 ? rows * cols + cols + r : rows * cols + cols + rows);
	}

	/** Taps the cell of the first row whose shown text starts with the given text (the header row is row -1). */
	static void tap(TableFixHeaders t, int cols, String row, int c) {
		// The lines include the header at index 0, so the line at index r is table row r - 1; "Sow
		// Status" therefore reaches the header row -1.
		List<String> lines = table(t, cols);
		// Only the first matching line is tapped. Matching by prefix lets "Active sows" find
		// "Active sows | 8".
		for (int r = 0; r < lines.size(); r++)
			if (lines.get(r).startsWith(row)) {
				cell(t, cols, r - 1, c).performClick();
				// Idling lets the click's posted work, such as starting the next activity, run
				// before the caller goes on.
				ShadowLooper.idleMainLooper();
				return;
			}
		throw new AssertionError(row + " not in " + lines);
	}

	/** Brings up the activity the given one started last, with its controller (to close it again). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> screen(Activity from) {
		// getNextStartedActivity consumes the intent, so a second call sees the activity started
		// after it.
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			// The class is loaded from the intent's component name, and setup() takes the activity
			// through create, start and resume.
			ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
			ShadowLooper.idleMainLooper();
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static AlertDialog dialog() {
		// Idling first lets a dialog that posted work shows exist before getLatestDialog is read.
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Ticks the items of a multiple-choice dialog, then presses its button. */
	static void tick(AlertDialog d, String... items) {
		ListView lv = d.getListView();
		// Each item scans the whole list and compares labels trimmed of their padding. Every equal
		// label is clicked, and an item that matches nothing is passed over without error.
		for (String item : items)
			for (int i = 0; i < lv.getCount(); i++)
				if (lv.getAdapter().getItem(i).toString().trim().equals(item))
					lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Walks the tree depth first, parent before children, appending to the list it is given and
	 * returning that same list.
	 */
	static <T extends View> List<T> views(View v, Class<T> cls, List<T> out) {
		if (cls.isInstance(v))
			out.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), cls, out);
		return out;
	}

	/** The dialog's spinners in layout order. */
	static List<Spinner> spinners(AlertDialog d) {
		// The decor view covers the whole dialog window, custom layout included.
		return views(d.getWindow().getDecorView(), Spinner.class, new ArrayList<>());
	}

	static void select(Spinner s, String title) {
		// The first item whose text equals the title is selected, and the looper is not idled. A
		// title that matches nothing throws at the end of the loop.
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).toString().equals(title)) {
				s.setSelection(i);
				return;
			}
		throw new AssertionError(title);
	}

	static Button button(AlertDialog d, int id) {
		// Looks up a view of the dialog's layout by id, such as parityChoice, unlike getButton's
		// BUTTON_ constants.
		return d.findViewById(id);
	}

	/** Whether the activity shows the text within a few seconds (a crouton waits for the one before it to go). */
	static boolean shows(Activity a, String text) {
		// Up to 10 tries, each advancing the looper one second, so the wait is about 10 seconds of
		// looper time. Only TextViews that are shown and whose text equals the given text exactly
		// count.
		for (int s = 0; s < 10; s++) {
			ShadowLooper.idleMainLooper();
			for (TextView v : views(a.getWindow().getDecorView(), TextView.class, new ArrayList<>()))
				if (v.isShown() && v.getText().toString().equals(text))
					return true;
			// Advancing the clock lets a queued crouton's turn come once the one before it has
			// timed out.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		return false;
	}

	/** A date as the lists show it, days from the app's today. */
	static String date(int days) {
		// Days become seconds from the app's today, then milliseconds for Date. For example,
		// date(-3) formats (currentDate - 259200) * 1000.
		return GWA.df.format(new java.util.Date((GWA.currentDate + days * DAY) * 1000));
	}

	/**
	 * The full herd's rows, header first, used as the expected table both when the screen first
	 * opens and after Clear.
	 */
	static final List<String> HERD = List.of("Statistic Name | Value", "Active sows | 8", "Lactating sows | 2",
			"Nurse sows | 1", "Total born alive | 22", "Total born dead | 4", "Total fostered | -1",
			"Total piglets died | 3", "Total part weaned | 4", "Expected to wean | 23", "Weaned sows | 1",
			"Total weaned | 10", "Sow treatments | 2", "Sow diseases | 1", "Nursery pigs | 100", "Grower pigs | 40");

	@Test
	public void theListShowsEveryStatisticOfTheHerd() {
		HerdStatsA hs = open();
		// removed sows count among the sows, as the status breakdown lists them too; no weaner pigs, no weaner row
		assertEquals(HERD, table(HerdStatsF.tableFixHeaders, HCOLS));

		// without an average gestation length only the grower rows are worked out, and Filter says why
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = 0 WHERE CONFIGNAME = 'AvgGest'");
		// mount(false), unlike open()'s mount(true), keeps herd()'s rows: the grower rows asserted
		// next still carry 100 and 40.
		AppHost.mount(false);
		GWA gwa = AppHost.start();
		AppHost.tap(gwa, 3);
		hs = AppHost.next(gwa);
		assertEquals(List.of("Statistic Name | Value", "Nursery pigs | 100", "Grower pigs | 40"),
				table(HerdStatsF.tableFixHeaders, HCOLS));
		// With no average gestation set, Filter opens no dialog. It only shows the message checked
		// next.
		shadowOf(hs).clickMenuItem(R.id.filter);
		assertTrue(shows(hs, hs.getString(R.string.e_sow_filtering)));
		assertNull(ShadowDialog.getLatestDialog());
		// Column 0 is the Value cell of the row, the cell that opens the details.
		tap(HerdStatsF.tableFixHeaders, HCOLS, "Nursery pigs", 0);
		assertEquals("Nursery pigs   [ 100 ]", AppHost.next(hs).getTitle().toString());
	}

	@Test
	public void filterByParityThenClear() {
		HerdStatsA hs = open();
		shadowOf(hs).clickMenuItem(R.id.filter);
		AlertDialog filter = dialog();
		button(filter, R.id.parityChoice).performClick();
		tick(dialog(), "1", "2");
		// The chosen parities show joined by " + " and padded with a space at each end.
		assertEquals(" 1 + 2 ", button(filter, R.id.parityChoice).getText().toString());
		// The dialog's positive button applies the filter. The four sows left are A1 and D4 at
		// parity 2 and B2 and E5 at parity 1.
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// C3 (parity 3) and her nurse litter's death drop out, and so do G7, F6 (parity 0) and H8 (parity 4)
		assertEquals(List.of("Statistic Name | Value", "Active sows | 4", "Lactating sows | 2", "Nurse sows | 0",
				"Total born alive | 22", "Total born dead | 4", "Total fostered | -1", "Total piglets died | 2",
				"Total part weaned | 4", "Expected to wean | 16", "Weaned sows | 1", "Total weaned | 10",
				"Sow treatments | 2", "Sow diseases | 1", "Nursery pigs | 100", "Grower pigs | 40"),
				table(HerdStatsF.tableFixHeaders, HCOLS));
		// the status breakdown counts the same sows
		tap(HerdStatsF.tableFixHeaders, HCOLS, "Active sows", 0);
		StatsDetailsA sd = AppHost.next(hs);
		// The percentages come from the 4 filtered sows: 1 of 4 is 25.0 and 2 of 4 is 50.0.
		assertEquals(List.of("Sow Status | No. Sows | % Sows", "Served | 1 | 25.0", "Lactating | 2 | 50.0",
				"Weaned | 1 | 25.0", "Totals: | 4 | 100 %"), table(StatsDetailsF.tableFixHeaders, DCOLS));

		// the dialog opens again on the parities chosen; Clear brings the whole herd back
		shadowOf(hs).clickMenuItem(R.id.filter);
		filter = dialog();
		assertEquals(" 1 + 2 ", button(filter, R.id.parityChoice).getText().toString());
		// The negative button is Clear: it drops the parity filter and rebuilds the list.
		press(filter, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(HERD, table(HerdStatsF.tableFixHeaders, HCOLS));

		// a parity no sow has: every sow count is 0 and the details find no sows
		shadowOf(hs).clickMenuItem(R.id.filter);
		filter = dialog();
		// With no parity chosen, the button reads "  All Parities", with two leading spaces.
		assertEquals("  All Parities", button(filter, R.id.parityChoice).getText().toString());
		button(filter, R.id.parityChoice).performClick();
		tick(dialog(), "6+");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// subList(1, 5) skips the header and keeps the first four statistic rows.
		List<String> none = table(HerdStatsF.tableFixHeaders, HCOLS);
		assertEquals(List.of("Active sows | 0", "Lactating sows | 0", "Nurse sows | 0", "Total born alive | 0"),
				none.subList(1, 5));
		tap(HerdStatsF.tableFixHeaders, HCOLS, "Active sows", 0);
		sd = AppHost.next(hs);
		assertEquals("No sows found", sd.getTitle().toString());
		// With no sows, the details still show the header and a Totals row of 0 with "100 %".
		assertEquals(List.of("Sow Status | No. Sows | % Sows", "Totals: | 0 | 100 %"), table(StatsDetailsF.tableFixHeaders, DCOLS));
	}

	@Test
	public void pieChartHasOneSlicePerStatusWithItsCount() {
		HerdStatsA hs = open();
		tap(HerdStatsF.tableFixHeaders, HCOLS, "Active sows", 0);
		StatsDetailsA sd = AppHost.next(hs);
		// The details title carries the statistic's value, here the 8 sows.
		assertEquals("Active sows   [ 8 ]", sd.getTitle().toString());
		assertTrue(shadowOf(sd).getOptionsMenu().findItem(R.id.chart).isVisible());
		// One slice per status, with counts that add up to the 8 active sows.
		String slices = "Entered (1), Served (1), Positive Preg. Test (1), Lactating (2), Weaned (1), Nursing (1), Removed (1)";
		assertEquals(slices, chart(sd));
		// tapping a header builds the status list again; the chart still has one slice per status
		tap(StatsDetailsF.tableFixHeaders, DCOLS, "Sow Status", 1);
		assertEquals(slices, chart(sd));

		// a herd without sows: the status list finds none and the chart opens nothing
		AppHost.mount(true);
		GWA gwa = AppHost.start();
		AppHost.tap(gwa, 3);
		hs = AppHost.next(gwa);
		tap(HerdStatsF.tableFixHeaders, HCOLS, "Active sows", 0);
		sd = AppHost.next(hs);
		assertEquals("No sows found", sd.getTitle().toString());
		shadowOf(sd).clickMenuItem(R.id.chart);
		// With no sows, the chart item starts no activity.
		assertNull(shadowOf(sd).getNextStartedActivity());
	}

	/** Opens the chart from the menu and gives its slices as the chart labels them. */
	static String chart(StatsDetailsA sd) {
		// The chart item starts the chart activity, and its intent is read back next.
		shadowOf(sd).clickMenuItem(R.id.chart);
		Intent i = shadowOf(sd).getNextStartedActivity();
		// The GraphicalActivity is built from that intent, so it draws what the details screen
		// passed.
		GraphicalActivity g = Robolectric.buildActivity(GraphicalActivity.class, i).setup().get();
		// The chart title has single spaces around the bracket, where the details title has three.
		assertEquals("Active sows [ 8 ]", g.getTitle().toString());
		// The chart view, the first child of the content view, carries its slice labels in its
		// content description.
		return ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0).getContentDescription().toString();
	}

	/** A herd written as the app writes its rows: sows, their history and each event's detail row. */
	static void herd() {
		// Every date below is an offset in seconds from this value.
		long d = GWA.currentDate;
		// sows
		sow(101, "A1", 12, 2, 2, 1, 71, d - 400 * DAY);
		sow(102, "B2", 12, 1, 2, 2, 72, d - 300 * DAY);
		sow(103, "C3", 14, 3, 2, 1, 71, d - 500 * DAY);
		sow(104, "D4", 13, 2, 1, 1, 73, d - 450 * DAY);
		sow(105, "E5", 5, 1, 3, 2, 71, d - 200 * DAY);
		sow(106, "F6", 8, 0, 3, 2, 72, d - 100 * DAY);
		sow(107, "G7", 2, 0, 4, 2, 74, d - 3 * DAY);
		sow(108, "H8", 16, 4, 1, 1, 71, d - 600 * DAY);
		// A1: an old litter weaned, then her current litter with a death, a foster, a part weaning and a treatment
		farrow(101, 111, 1, d - 200 * DAY, 11, 0, 0, 14.0, "L111");
		// Weaning 112 closes litter 111 with 10 weaned, the same 10 as the list's "Total weaned"
		// row.
		wean(101, 112, 11, 1, d - 175 * DAY, 360, 111, 10, 26, 60.0);
		farrow(101, 113, 2, d - 10 * DAY, 12, 1, 1, 16.5, "L113");
		ev(101, 114, 7, 2, d - 8 * DAY);
		// The death row shares its key with history event 114, and FARROWKEY 113 ties it to the
		// current litter.
		AppHost.sql("INSERT INTO PIGDEATH (PDKEY, PDNUMBER, REASONKEY, FARROWKEY) VALUES (114, 2, 401, 113)");
		ev(101, 115, 8, 2, d - 7 * DAY);
		// The FOSTERS number of -1 is what the list shows as "Total fostered | -1".
		AppHost.sql("INSERT INTO FOSTERS (FOSTKEY, FOSTNUMBER, REASONKEY, FARROWKEY) VALUES (115, -1, 51, 113)");
		// A weaning of 4 from litter 113, matching "Total part weaned | 4".
		wean(101, 116, 10, 2, d - 3 * DAY, 361, 113, 4, 7, 9.0);
		ev(101, 117, 14, 2, d - 2 * DAY);
		// The due date goes in as a bind argument: 12 days from today, in seconds.
		AppHost.sql("INSERT INTO TREATMNT (TREATKEY, TREATCODEKEY, STAFFKEY, DISCODEKEY, DUEDATE) VALUES (117, 1281, 1, 801, ?)", d + 12 * DAY);
		// Points A1's sow row at her current litter 113 and at weaning 112.
		AppHost.sql("UPDATE SOWS SET FARROWKEY = 113, WEANKEY = 112 WHERE SOWKEY = 101");
		// B2: a litter and a disease
		farrow(102, 121, 1, d - 5 * DAY, 10, 0, 2, 0, "L121");
		ev(102, 122, 13, 1, d - 4 * DAY);
		AppHost.sql("INSERT INTO DISEASES (DISKEY, DISCODEKEY, FOLLOWUP) VALUES (122, 802, 7)");
		AppHost.sql("UPDATE SOWS SET FARROWKEY = 121 WHERE SOWKEY = 102");
		// C3: her litter weaned, then nursing a litter, one pig of it died
		farrow(103, 131, 3, d - 30 * DAY, 9, 0, 0, 13.0, "L131");
		wean(103, 132, 11, 3, d - 5 * DAY, 360, 131, 9, 25, 63.0);
		ev(103, 133, 12, 3, d - 4 * DAY);
		// A second FARRS row, keyed by the type 12 event 133 rather than written through farrow().
		// It has no stillborn, mummified or litter ID columns.
		AppHost.sql("INSERT INTO FARRS (FARROWKEY, MATEKEY, BORNALIVE, AVERAGEAGE, LITTERWEIGHT, ASSISTED, FARROWTYPEKEY) VALUES (133, 0, 8, 5, 0, 0, 44)");
		ev(103, 134, 7, 3, d - 2 * DAY);
		// This death of 1 belongs to the litter of 133. It is the C3 death that the parity filter
		// later drops, taking "Total piglets died" from 3 to 2.
		AppHost.sql("INSERT INTO PIGDEATH (PDKEY, PDNUMBER, REASONKEY, FARROWKEY) VALUES (134, 1, 402, 133)");
		AppHost.sql("UPDATE SOWS SET FARROWKEY = 131, WEANKEY = 132 WHERE SOWKEY = 103");
		// D4: weaned, a part weaning then the final weaning of her litter
		farrow(104, 141, 2, d - 40 * DAY, 11, 0, 0, 15.0, "L141");
		wean(104, 142, 10, 2, d - 20 * DAY, 361, 141, 3, 20, 18.0);
		// D4's second weaning of the same litter 141, with another weaning type than the first.
		wean(104, 143, 11, 2, d - 15 * DAY, 360, 141, 7, 25, 49.0);
		AppHost.sql("UPDATE SOWS SET FARROWKEY = 141, WEANKEY = 143 WHERE SOWKEY = 104");
		// E5: served; a treatment two months ago
		ev(105, 151, 3, 1, d - 20 * DAY);
		// The MATES row shares its key with service event 151. Its due date is 95 days ahead.
		AppHost.sql("INSERT INTO MATES (MATEKEY, BOARID, SERVNUM, MATENUM, MATETYPEKEY, STAFFIDKEY, DUEDATE) VALUES (151, 'BOAR1', 1, 1, 202, 1, ?)", d + 95 * DAY);
		ev(105, 152, 14, 1, d - 60 * DAY);
		AppHost.sql("INSERT INTO TREATMNT (TREATKEY, TREATCODEKEY, STAFFKEY) VALUES (152, 1283, 2)");
		AppHost.sql("UPDATE SOWS SET MATEKEY = 151 WHERE SOWKEY = 105");
		// F6: served then checked positive
		ev(106, 161, 3, 0, d - 40 * DAY);
		AppHost.sql("INSERT INTO MATES (MATEKEY, BOARID, SERVNUM, MATENUM, MATETYPEKEY, STAFFIDKEY, DUEDATE) VALUES (161, 'BOAR1', 1, 1, 201, 2, ?)", d + 75 * DAY);
		ev(106, 162, 4, 0, d - 12 * DAY);
		AppHost.sql("INSERT INTO PREGCHK (PREGKEY, RESULTKEY, STAFFIDKEY) VALUES (162, 215, 1)");
		AppHost.sql("UPDATE SOWS SET MATEKEY = 161 WHERE SOWKEY = 106");
		// H8: removed
		ev(108, 181, 20, 4, d - 50 * DAY);
		// The REMOVALS row shares key 181 with the removal event.
		AppHost.sql("INSERT INTO REMOVALS (REMKEY, REMTYPEKEY, REMREASON1KEY, REMREASON2KEY) VALUES (181, 221, 502, 575)");
		// The sow's removal date is the same day as the removal event.
		AppHost.sql("UPDATE SOWS SET REMKEY = 181, REMOVALDATE = ? WHERE SOWKEY = 108", d - 50 * DAY);
		// grower herd: nursery and grower pigs, no weaners
		AppHost.sql("INSERT INTO GINVENTORY (STAGEKEY, NOPIGS, AVGWGT, AVGVAL, ESTAGE) VALUES (22, 100, 7.5, 60.0, 30), (23, 0, NULL, NULL, NULL), (24, 40, 42.5, 105.0, 92)");
	}

	static void sow(int key, String id, int status, int parity, int loc, int batch, int breed, long entry) {
		// _id is key - 100, so A1 gets 1. The entry date fills both ENTRYDATE and ARRIVALDATE, and
		// INITIALPARITY is always 0.
		AppHost.sql("INSERT INTO SOWS (_id, SOWKEY, SOWID, STATUSKEY, PARITY, INITIALPARITY, LOCKEY, BATCHKEY, GENETICSKEY, ENTRYDATE, ARRIVALDATE) VALUES (?, ?, ?, ?, ?, 0, ?, ?, ?, ?, ?)",
				key - 100, key, id, status, parity, loc, batch, breed, entry, entry);
		// Every sow gets an event of type 1 at parity 0, keyed by her sow key, on her entry date.
		ev(key, key, 1, 0, entry);
	}

	static void ev(int sow, int key, int type, int parity, long date) {
		// Every event has COMKEY 0, empty details and order 0. The date is in seconds.
		AppHost.sql("INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER) VALUES (?, ?, ?, ?, ?, 0, '', 0)",
				key, sow, type, parity, date);
	}

	static void farrow(int sow, int key, int parity, long date, int live, int still, int mumm, double wt, String litter) {
		ev(sow, key, 6, parity, date);
		// FARROWKEY equals the history event key, which is how PIGDEATH, FOSTERS and WEANS rows
		// elsewhere in herd() name their litter. MATEKEY is always 0.
		AppHost.sql("INSERT INTO FARRS (FARROWKEY, MATEKEY, BORNALIVE, STILLBORN, MUMMIFIED, LITTERWEIGHT, LITTERID, FARROWTYPEKEY) VALUES (?, 0, ?, ?, ?, ?, ?, 41)",
				key, live, still, mumm, wt, litter);
	}

	static void wean(int sow, int key, int type, int parity, long date, int weanType, int litter, int weaned, int age, double wt) {
		ev(sow, key, type, parity, date);
		// The weaning row shares its key with its history event, and FARROWKEY names the litter it
		// weans.
		AppHost.sql("INSERT INTO WEANS (WEANKEY, FARROWKEY, WEANTYPEKEY, WEANED, AVERAGEAGE, WEANWEIGHT) VALUES (?, ?, ?, ?, ?, ?)",
				key, litter, weanType, weaned, age, wt);
	}

}
