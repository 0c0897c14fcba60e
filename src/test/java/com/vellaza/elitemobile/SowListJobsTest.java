/*
 * Tests the sow list opened from the grid: its rows, colours, sorting, opening a sow, the count of
 * records not yet exported, the filter dialog and the move of every listed sow. Static helpers
 * seed SOWS and SHISTORY by SQL and read the screen. They are also used by other test classes:
 * rows() reads the table cells by where they sit on screen, and spinner() finds the filter
 * dialog's spinners by their order in its view tree. start() fixes the clock before the app
 * starts, so `GWA.currentDate` is the same in every test. Several checks read static fields of
 * SowListA, DbAdapter and FilterDialogF that the screens set.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sow list from the grid's Sows tile: listing, sorting, selecting, filtering, moving the listed
 * sows, the unsynced count.
 */
@RunWith(RobolectricTestRunner.class)
public class SowListJobsTest {

	static final long JAN1 = 1735689600L; // 1 Jan 2025, 00:00 UTC
	static final long DAY = 86400L;
	static final long TODAY = 1748736000L; // 1 Jun 2025, the host's date

	static GWA start() {
		AppHost.mount(true);
		// A Crouton still queued from an earlier test would delay this test's messages.
		Crouton.cancelAllCroutons();
		// Midday of TODAY in milliseconds, set before start so the app takes it as the current
		// date.
		SystemClock.setCurrentTimeMillis((TODAY + DAY / 2) * 1000);
		return AppHost.start();
	}

	/**
	 * A sow with her entry event, as the app or a sync writes them: the key is the entry's event
	 * key; ts 1 made here, 2 imported, null synced, copied to GROUPKEY as sync leaves it.
	 */
	static void sow(long key, String id, int parity, int status, int loc, Integer ts) {
		// LOCKEY and INITLOCKEY both take loc; ts is written to GROUPKEY as well, as the comment
		// above says.
		AppHost.sql("INSERT INTO SOWS (_id, SOWKEY, SOWID, PARITY, INITIALPARITY, STATUSKEY, LOCKEY, INITLOCKEY,"
				+ " GENETICSKEY, ARRIVALDATE, ENTRYDATE, MATEKEY, FARROWKEY, WEANKEY, HALKEY, GROUPKEY)"
				+ " VALUES (?, ?, ?, ?, 0, ?, ?, ?, 71, ?, ?, 0, 0, 0, 500, ?)",
				key, key, id, parity, status, loc, loc, JAN1, JAN1, ts);
		// The entry event shares the sow's key, at parity 0 on the entry date.
		event(key, key, 1, 0, JAN1, "Arrived: 1/1/25 | Entered: 1/1/25", ts);
	}

	static void event(long key, long sow, int type, int parity, long date, String details, Integer ts) {
		AppHost.sql("INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE, COMKEY, EVENTDETAILS,"
				+ " EVENTORDER, TS) VALUES (?, ?, ?, ?, ?, 0, ?, 0, ?)", key, sow, type, parity, date, details, ts);
	}

	static SowListA openList(GWA gwa) {
		AppHost.tap(gwa, 0);
		return AppHost.next(gwa);
	}

	/** The table as shown: the cells of each row left to right (hidden columns left out), rows top down. */
	static List<List<String>> rows(ViewGroup table) {
		// Idling lets the table lay out, so widths and positions are set before they are read.
		ShadowLooper.idleMainLooper();
		List<View> cells = new ArrayList<>();
		// Hidden columns have zero width and are left out.
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i).getWidth() > 0)
				cells.add(table.getChildAt(i));
		// Top, then left, puts the cells in reading order.
		cells.sort(Comparator.<View>comparingInt(View::getTop).thenComparingInt(View::getLeft));
		List<List<String>> rows = new ArrayList<>();
		int top = Integer.MIN_VALUE;
		for (View c : cells) {
			// Cells with the same top form one row; the first row is the header.
			if (c.getTop() != top) {
				rows.add(new ArrayList<>());
				top = c.getTop();
			}
			// Every cell is taken to be a TextView; a non-text child would fail the cast.
			rows.get(rows.size() - 1).add(((TextView) c).getText().toString());
		}
		return rows;
	}

	/** The activity's table. */
	static ViewGroup table(Activity a) {
		// A breadth-first search: children are appended to the list being walked, so the index
		// loop reaches them too.
		List<View> all = new ArrayList<>();
		all.add(a.getWindow().getDecorView());
		for (int i = 0; i < all.size(); i++) {
			if (all.get(i) instanceof com.inqbarna.tablefixheaders.TableFixHeaders)
				return (ViewGroup) all.get(i);
			if (all.get(i) instanceof ViewGroup)
				for (int j = 0; j < ((ViewGroup) all.get(i)).getChildCount(); j++)
					all.add(((ViewGroup) all.get(i)).getChildAt(j));
		}
		throw new AssertionError("no table");
	}

	/**
	 * The first cell with exactly this text; the failure message lists the whole table.
	 */
	static View cell(ViewGroup table, String text) {
		for (int i = 0; i < table.getChildCount(); i++)
			if (((TextView) table.getChildAt(i)).getText().toString().equals(text))
				return table.getChildAt(i);
		throw new AssertionError("no cell " + text + " in " + rows(table));
	}

	/** The first-column cell of the row whose first cell reads text. */
	static View head(ViewGroup table, String text) {
		// Called for its layout pass, so getLeft() below is set.
		rows(table);
		// Left 0 keeps the match to the first column.
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i).getLeft() == 0 && ((TextView) table.getChildAt(i)).getText().toString().equals(text))
				return table.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + rows(table));
	}

	static void click(ViewGroup table, String text) {
		cell(table, text).performClick();
		ShadowLooper.idleMainLooper();
	}

	static int colour(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The colour a cell layout gives. */
	static int colour(Activity a, int layout) {
		// The layout is inflated only to read its background colour; a background that is not a
		// ColorDrawable fails the cast.
		return colour(LayoutInflater.from(a).inflate(layout, null));
	}

	static List<String> texts(View v, List<String> out) {
		// isShown() leaves out hidden views and views under hidden parents.
		if (v instanceof TextView && v.isShown())
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** Whether the activity shows the text (a crouton waits its turn, so the queue gets up to 20 s). */
	static boolean shows(Activity a, String text) {
		// Up to 20 tries, moving the clock 1 s after each, so a Crouton waiting behind others gets
		// its turn.
		for (int s = 0; s < 20; s++) {
			ShadowLooper.idleMainLooper();
			if (texts(a.getWindow().getDecorView(), new ArrayList<>()).contains(text))
				return true;
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		return false;
	}

	/** The given header cell and the first cell of each row. */
	static List<String> column(List<List<String>> rows, int header) {
		List<String> out = new ArrayList<>();
		// The chosen column's header, then each data row's sow ID, e.g. column 3 gives "Status ↑",
		// "S02", …
		out.add(rows.get(0).get(header));
		for (List<String> r : rows.subList(1, rows.size()))
			out.add(r.get(0));
		return out;
	}

	static AlertDialog latestDialog() {
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Ticks the items of a multi-choice dialog and presses its Update. */
	static void tick(AlertDialog d, String... items) {
		// Each matching item is clicked once, toggling it; an item not in the list is skipped
		// without failing.
		ListView lv = d.getListView();
		for (String item : items)
			for (int i = 0; i < lv.getCount(); i++)
				if (lv.getItemAtPosition(i).toString().equals(item))
					lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		press(d, DialogInterface.BUTTON_POSITIVE);
	}

	static void select(Spinner s, String text) {
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).toString().equals(text)) {
				// Selects with the default animation; the listener runs when the caller next idles
				// the looper.
				s.setSelection(i);
				return;
			}
		throw new AssertionError("no " + text);
	}

	/** The filter dialog's spinner: 0 location, 1 batch, 2 breed, 3 list type, 4 destination. */
	static Spinner spinner(AlertDialog filter, int i) {
		// Spinners in the order they sit in the view tree, depth first.
		return spinners(filter.getWindow().getDecorView(), new ArrayList<>()).get(i);
	}

	static List<Spinner> spinners(View v, List<Spinner> out) {
		if (v instanceof Spinner)
			out.add((Spinner) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				spinners(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static AlertDialog openFilter(SowListA list) {
		shadowOf(list).clickMenuItem(R.id.filter);
		return latestDialog();
	}

	static List<String> sowIds() {
		List<String> out = column(rows(SowListF.tableFixHeaders), 0);
		// Drops the header, leaving only the sow IDs.
		return out.subList(1, out.size());
	}

	static int filterIcon(SowListA list) {
		// The resource id the filter icon came from, which tells a plain icon from the yellow one.
		return shadowOf(shadowOf(list).getOptionsMenu().findItem(R.id.filter).getIcon()).getCreatedFromResId();
	}

	/** Sows 101-105 of several parities, statuses, locations, batches and breeds. */
	static void herd() {
		// herd(): arguments are key, ID, parity, status, location, ts; all five are synced (ts
		// null).
		sow(101, "S01", 1, 5, 1, null);
		sow(102, "S02", 2, 8, 1, null);
		sow(103, "S03", 7, 5, 1, null);
		sow(104, "S04", 2, 12, 2, null);
		sow(105, "S05", 0, 2, 3, null);
		// S05 is left with no BATCHKEY.
		AppHost.sql("UPDATE SOWS SET BATCHKEY = 1 WHERE SOWKEY IN (101, 102, 104)");
		AppHost.sql("UPDATE SOWS SET BATCHKEY = 2 WHERE SOWKEY = 103");
		AppHost.sql("UPDATE SOWS SET GENETICSKEY = 72 WHERE SOWKEY IN (102, 104)");
	}

	/** Picks the move date with the filter dialog's date button. */
	static void moveDate(AlertDialog filter, int y, int m, int d) {
		filter.findViewById(R.id.eDateL).performClick();
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		picker.updateDate(y, m, d);
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	static List<List<String>> idAndLocation() {
		List<List<String>> out = new ArrayList<>();
		// Column 4 is the location.
		for (List<String> r : rows(SowListF.tableFixHeaders).subList(1, rows(SowListF.tableFixHeaders).size()))
			out.add(List.of(r.get(0), r.get(4)));
		return out;
	}

	@Test
	public void listsTheSowsWithTheirColoursSortsByAHeaderAndOpensASow() {
		GWA gwa = start();
		// The ts values null, 1, 2 and 1 with a cull key give the four row colours checked below.
		sow(101, "S03", 2, 5, 1, null);
		sow(102, "S01", 1, 12, 2, 1);
		sow(103, "S02", 0, 2, 4, 2);
		sow(104, "S04", 3, 13, 1, null);
		AppHost.sql("UPDATE SOWS SET CULLKEY = 990, BATCHKEY = 1 WHERE SOWKEY = 104");
		SowListA list = openList(gwa);
		ViewGroup table = SowListF.tableFixHeaders;

		// The title holds the first listed sow ID and the count in brackets.
		assertEquals("S01   [ 4 ]", list.getTitle().toString());
		assertEquals(List.of(
				List.of("Sow ID \u2191", "Alt. ID", "P.", "Status", "Location", "Batch"),
				List.of("S01", "", "1", "Lactating", "Farrowing House", ""),
				List.of("S02", "", "0", "Entered", "Gilt Pens", ""),
				List.of("S03", "", "2", "Served", "Dry Sow House", ""),
				List.of("S04", "", "3", "Weaned", "Dry Sow House", "Batch 2025")), rows(table));
		// made here green, imported yellow, synced blue, to be culled pink
		assertEquals(colour(list, R.layout.item_table_green_first), colour(cell(table, "S01")));
		assertEquals(colour(list, R.layout.item_table_yellow_first), colour(cell(table, "S02")));
		assertEquals(colour(list, R.layout.item_table_blue_first), colour(cell(table, "S03")));
		assertEquals(colour(list, R.layout.item_table_pink_first), colour(cell(table, "S04")));

		click(table, "Status");
		// Sorted by status text, ascending: Entered, Lactating, Served, Weaned.
		assertEquals(List.of("Status \u2191", "S02", "S01", "S03", "S04"), column(rows(table), 3));
		// The arrow moves to the sorted header, and the title follows the new first row.
		assertEquals("Sow ID", rows(table).get(0).get(0));
		assertEquals("S02   [ 4 ]", list.getTitle().toString());
		// Clicking the sorted header again reverses the order.
		click(table, "Status \u2191");
		assertEquals(List.of("Status \u2193", "S04", "S03", "S01", "S02"), column(rows(table), 3));
		// Sorting starts no activity.
		assertNull(shadowOf(list).getNextStartedActivity());

		click(table, "S03");
		assertEquals(SowEventsA.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// Opening a sow writes its key, ID, parity, status and entry date to statics for the
		// events screen.
		assertEquals("101", SowListA.mSowKey);
		assertEquals("S03", SowListA.mSowID);
		assertEquals("2", SowListA.mParity);
		assertEquals(5, SowListA.SowStatusKey);
		assertEquals(JAN1, GWA.EntryDate);
	}

	@Test
	public void theListTellsOnOpeningHowManySowRecordsAreNotYetExported() {
		GWA gwa = start();
		sow(101, "S01", 1, 2, 1, null);
		sow(102, "S02", 1, 2, 1, 1);
		sow(103, "S03", 1, 2, 1, 1);
		event(104, 101, 15, 1, JAN1 + 5 * DAY, "Score: 3.0", 1);
		// imported and synced records are not counted
		sow(105, "S05", 1, 2, 1, 2);
		event(106, 101, 15, 1, JAN1 + 6 * DAY, "Score: 3.5", null);
		SowListA list = openList(gwa);
		// Three of the records made here are counted.
		assertTrue(shows(list, "3 sow records not yet exported"));

		// once a start: the list opened again says nothing
		list.finish();
		list = openList(gwa);
		assertFalse(shows(list, "3 sow records not yet exported"));
	}

	@Test
	public void anEmptyHerdShowsNoSowsAndNoCount() {
		GWA gwa = start();
		SowListA list = openList(gwa);
		assertEquals("No sows found", list.getTitle().toString());
		assertTrue(list.findViewById(R.id.empty_table).isShown());
		// With no sows no count is shown, not even 0.
		assertFalse(shows(list, "0 sow records not yet exported"));
		assertEquals(List.of(List.of("Sow ID \u2191", "Alt. ID", "P.", "Status", "Location", "Batch")),
				rows(SowListF.tableFixHeaders));
	}

	@Test
	public void filtersByParityStatusLocationBatchAndBreedThenClears() {
		GWA gwa = start();
		herd();
		SowListA list = openList(gwa);
		assertEquals(R.drawable.menu_filter, filterIcon(list));

		AlertDialog filter = openFilter(list);
		assertEquals("  All Parities", FilterDialogF.mParityChoice.getText().toString());
		FilterDialogF.mParityChoice.performClick();
		// Ticked items are joined by " + " in the choice label.
		tick(latestDialog(), " 2 ", " 6+ ");
		assertEquals(" 2 + 6+ ", FilterDialogF.mParityChoice.getText().toString());
		FilterDialogF.mStatusChoice.performClick();
		tick(latestDialog(), " Served ", " Positive Preg. Test ");
		assertEquals(" Served + Positive Preg. Test ", FilterDialogF.mStatusChoice.getText().toString());
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// Parity 2 or 6+ and status Served or Positive keep S02 (parity 2) and S03 (parity 7); S04
		// has parity 2 but the wrong status.
		assertEquals(List.of("S02", "S03"), sowIds());
		assertEquals("S02   [ 2 ]", list.getTitle().toString());
		// An active filter turns the icon yellow.
		assertEquals(R.drawable.menu_filter_yellow, filterIcon(list));
		// the list stays; no sow opens
		assertNull(shadowOf(list).getNextStartedActivity());

		// the dialog opens again on the choices made; location, batch and breed narrow it further
		filter = openFilter(list);
		assertEquals(" 2 + 6+ ", FilterDialogF.mParityChoice.getText().toString());
		select(spinner(filter, 0), "Dry Sow House");
		select(spinner(filter, 1), "Batch 2025");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// Of S02 and S03, both in location 1, only S02 has batch 1.
		assertEquals(List.of("S02"), sowIds());
		filter = openFilter(list);
		assertEquals("Batch 2025", spinner(filter, 1).getSelectedItem().toString());
		select(spinner(filter, 1), "All Batches");
		select(spinner(filter, 2), "Large White");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// With the batch cleared, only S03 keeps the other breed key.
		assertEquals(List.of("S03"), sowIds());

		// The negative button clears every choice and lists all five sows.
		press(openFilter(list), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("S01", "S02", "S03", "S04", "S05"), sowIds());
		assertEquals("S01   [ 5 ]", list.getTitle().toString());
		assertEquals(R.drawable.menu_filter, filterIcon(list));
		filter = openFilter(list);
		assertEquals("  All Parities", FilterDialogF.mParityChoice.getText().toString());
		assertEquals("  All Sows", FilterDialogF.mStatusChoice.getText().toString());
		assertEquals("All Locations", spinner(filter, 0)
				.getSelectedItem().toString());
	}

	@Test
	public void aListTypeSelectsFromItsViewAndAStatusFilterOverridesIt() {
		GWA gwa = start();
		herd();
		// S01 due in 3 days, S03 in 60; S02 served 20 days ago (heat check 18-24 days after service)
		AppHost.sql("INSERT INTO MATES (MATEKEY, SERVNUM, MATENUM, DUEDATE) VALUES (201, 1, 1, ?), (203, 1, 1, ?),"
				+ " (202, 1, 1, ?)", GWA.currentDate + 3 * DAY, GWA.currentDate + 60 * DAY, GWA.currentDate + 95 * DAY);
		event(201, 101, 3, 1, GWA.currentDate - 112 * DAY, "Boar: B1", null);
		event(203, 103, 3, 7, GWA.currentDate - 55 * DAY, "Boar: B1", null);
		event(202, 102, 3, 2, GWA.currentDate - 20 * DAY, "Boar: B1", null);
		// MATEKEY = SOWKEY + 100 links each sow to its service above.
		AppHost.sql("UPDATE SOWS SET MATEKEY = SOWKEY + 100 WHERE SOWKEY IN (101, 102, 103)");
		AppHost.sql("UPDATE SOWS SET CULLKEY = 990 WHERE SOWKEY IN (104, 105)");
		SowListA list = openList(gwa);

		AlertDialog filter = openFilter(list);
		select(spinner(filter, 3), "Due to Farrow");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("S01"), sowIds());
		assertEquals(1, DbAdapter.S_List_Type);
		filter = openFilter(list);
		select(spinner(filter, 3), "Heat Check");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("S02"), sowIds());
		assertEquals(2, DbAdapter.S_List_Type);
		filter = openFilter(list);
		select(spinner(filter, 3), "Cull List");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// The cull list is the two sows with a CULLKEY.
		assertEquals(List.of("S04", "S05"), sowIds());

		// with a status chosen only the cull and new-events lists still apply
		filter = openFilter(list);
		FilterDialogF.mStatusChoice.performClick();
		tick(latestDialog(), " Served ", " Lactating ");
		select(spinner(filter, 3), "Due to Farrow");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// A status choice drops the Due to Farrow list: statuses 5 and 12 give S01, S03 and S04,
		// and mSowLists goes back to 0.
		assertEquals(List.of("S01", "S03", "S04"), sowIds());
		assertEquals(0, SowListA.mSowLists);
		filter = openFilter(list);
		// The list type spinner shows blank after it was overridden.
		assertEquals("", spinner(filter, 3).getSelectedItem().toString());
		select(spinner(filter, 3), "Cull List");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// A cull list still narrows a status choice: of the three, only S04 has a cull key.
		assertEquals(List.of("S04"), sowIds());
	}

	@Test
	public void filteringWaitsForTheGestationLengthToBeSet() {
		start();
		// A gestation length of 0, then a fresh mount and start so the app reads it.
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = 0 WHERE CONFIGNAME = 'AvgGest'");
		AppHost.mount(false);
		GWA gwa = AppHost.start();
		herd();
		SowListA list = openList(gwa);
		shadowOf(list).clickMenuItem(R.id.filter);
		assertTrue(shows(list, list.getString(R.string.e_sow_filtering)));
		// Filtering is refused with a message and no dialog; the filter string stays empty.
		assertNull(list.getFragmentManager().findFragmentByTag("dialog"));
		assertEquals("", DbAdapter.S_Filter);
	}

	@Test
	public void movesEveryListedSowToAnotherLocationOnADate() {
		GWA gwa = start();
		herd();
		SowListA list = openList(gwa);
		AlertDialog filter = openFilter(list);
		select(spinner(filter, 0), "Dry Sow House");
		select(spinner(filter, 4), "Farrowing House");
		// The month argument counts from 0 here, as in DatePicker.
		moveDate(filter, 2025, 2, 10);
		assertEquals("Mon, 10/03/2025", ((TextView) filter.findViewById(R.id.eDateL)).getText().toString());
		press(filter, DialogInterface.BUTTON_POSITIVE);

		AlertDialog move = latestDialog();
		assertEquals("Move sows from Dry Sow House to Farrowing House", shadowOf(move).getTitle().toString());
		// S01–S03 are the three sows in location 1.
		assertEquals("Move all 3 listed sows to the new location?", shadowOf(move).getMessage().toString());
		press(move, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(List.of("S01", "Farrowing House"), List.of("S02", "Farrowing House"),
				List.of("S03", "Farrowing House")), idAndLocation());
		// Midnight of the picked day, in seconds.
		long march10 = 1741564800L;
		for (long sow : new long[] {101, 102, 103}) {
			String key = AppHost.value("SELECT EVENTKEY FROM SHISTORY WHERE SOWKEY = ? AND EVENTTYPE = 2", "" + sow);
			// Each move writes a type-2 event on the picked date with ts 1, as made here.
			assertEquals(march10 + "|Loc: Farrowing House|1", AppHost.value("SELECT EVENTDATE || '|' || EVENTDETAILS"
					+ " || '|' || TS FROM SHISTORY WHERE EVENTKEY = ?", key));
			assertEquals("2", AppHost.value("SELECT LOCKEY FROM CHNGLOCS WHERE CHNGLOCKEY = ?", key));
			// The move sets LOCKEY 2 and GD and GROUPKEY to 1.
			assertEquals("2|1|1", AppHost.value("SELECT LOCKEY || '|' || GD || '|' || GROUPKEY FROM SOWS WHERE SOWKEY = ?",
					"" + sow));
		}
		assertEquals("3", AppHost.value("SELECT COUNT(*) FROM CHNGLOCS"));

		// S03 alone (parity 6+) on to the mating pens
		filter = openFilter(list);
		FilterDialogF.mParityChoice.performClick();
		tick(latestDialog(), " 6+ ");
		select(spinner(filter, 0), "Farrowing House");
		select(spinner(filter, 4), "Mating Pens");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of(List.of("S03", "Mating Pens")), idAndLocation());
		// The second move raises GD to 2 and adds a second type-2 event.
		assertEquals("3|2", AppHost.value("SELECT LOCKEY || '|' || GD FROM SOWS WHERE SOWKEY = 103"));
		assertEquals("2", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE SOWKEY = 103 AND EVENTTYPE = 2"));
	}

	@Test
	public void aFutureMoveDateIsRefusedAndACancelledMoveSavesNothing() {
		GWA gwa = start();
		herd();
		SowListA list = openList(gwa);
		AlertDialog filter = openFilter(list);
		String today = GWA.locTime.format(GWA.dateFormatString);
		select(spinner(filter, 0), "Dry Sow House");
		select(spinner(filter, 4), "Gilt Pens");
		// Two days past the latest allowed date is refused.
		moveDate(filter, GWA.maxTime.year, GWA.maxTime.month, GWA.maxTime.monthDay + 2);
		assertTrue(shows(list, "Date cannot be in the future"));
		// The refused date leaves the label and locDate at today.
		assertEquals(today, ((TextView) filter.findViewById(R.id.eDateL)).getText().toString());
		assertEquals(GWA.currentDate, SowListA.locDate);
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// Cancelling the confirm dialog changes no sow and writes no move event.
		press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of(List.of("S01", "Dry Sow House"), List.of("S02", "Dry Sow House"),
				List.of("S03", "Dry Sow House")), idAndLocation());
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE EVENTTYPE = 2"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM SOWS WHERE LOCKEY = 4"));

		// to where they already are: nothing to ask
		filter = openFilter(list);
		select(spinner(filter, 4), "Dry Sow House");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// Moving to Dry Sow House, where the listed sows already are, asks nothing and writes
		// nothing.
		assertNull(list.getFragmentManager().findFragmentByTag("dialog"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM SHISTORY WHERE EVENTTYPE = 2"));
	}

	@Test
	public void filtersTheSowsWithoutALocationOrBatch() {
		GWA gwa = start();
		herd();
		sow(106, "S06", 1, 2, 0, null);
		// The row is inserted with location 0 and then set to NULL.
		AppHost.sql("UPDATE SOWS SET LOCKEY = NULL WHERE SOWKEY = 106");
		SowListA list = openList(gwa);
		AlertDialog filter = openFilter(list);
		// ".none" lists only the sow with no location.
		select(spinner(filter, 0), ".none");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("S06"), sowIds());
		filter = openFilter(list);
		select(spinner(filter, 0), "All Locations");
		select(spinner(filter, 1), ".none");
		press(filter, DialogInterface.BUTTON_POSITIVE);
		// For batch, ".none" gives S05 and S06, the two with no BATCHKEY.
		assertEquals(List.of("S05", "S06"), sowIds());
	}
}
