/*
 * Tests the grower event list, its details screen, repeat, edit and delete, and supplies the
 * static helpers that GrowerEventTypesTest imports. startList builds listC and list, and
 * openDetails builds detC; helpers that read them work only after those calls, and each startList
 * replaces the list. Forms are reached by picking from the list's event spinner and taking the
 * activity it started. save presses Save through onOptionsItemSelected and, when the form closes,
 * pauses and resumes the list so it reloads. Database checks go through rows, which flattens a
 * query into one string, and pigs, which lists GINVENTORY.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grower herd's jobs from GWA's "Grower Herd" tile: the event list and details, repeat, edit
 * and delete. The helpers are shared with GrowerEventTypesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowerJobsTest {

	/**
	 * Set by startList and read by open, save, listRows and the other list helpers.
	 */
	static ActivityController<GrowEventsA> listC;
	static GrowEventsA list;
	/**
	 * Set by openDetails and read by closeDetails and by edits that start from the details screen.
	 */
	static ActivityController<GrowDetailsA> detC;

	/**
	 * Both values at -1 put location spinners and a Group Link checkbox on the forms, as the move
	 * tests show.
	 */
	static final String LOCATIONS = "UPDATE GCONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME IN ('UseLocations', 'InsertLink')";

	/**
	 * With no events the empty view shows, and tapping the Event Date header starts nothing. Three
	 * events are then inserted straight into GHISTORY and their own tables: purchase 1001, feed
	 * delivery 1002 and sale 1003.
	 */
	@Test
	public void eventListAndDetailsOfEachEvent() {
		startList(LOCATIONS);
		assertTrue(list.findViewById(R.id.empty_table).isShown());
		assertEquals(List.of(), listRows());
		find(list.findViewById(R.id.table), "Event Date").performClick();
		assertNull(shadowOf(list).getNextStartedActivity());

		startList(LOCATIONS,
				"INSERT INTO GHISTORY VALUES (1001, 4, 1740787200, 1, NULL, 'Source: Supplier A | To Stage: Nursery | No Pigs: 20')",
				"INSERT INTO MOVES (MKEY, EVENTTYPE, EVENTDATE, FROMKEY, FROMLOCKEY, TOKEY, TOLOCKEY, PIGTYPEKEY, NOPIGS,"
						+ " AVGWGT, AVGVAL, WEANAGE, ESTAGE) VALUES (1001, 4, 1740787200, 56, 0, 22, 1, 51, 20, 7.5, 60, 28, 28)",
				"INSERT INTO GHISTORY VALUES (1002, 1, 1739577600, 0, 1, 'Stage: Nursery | Feed: Creep | Amount: 2.5')",
				"INSERT INTO FEEDIN (FKEY, EVENTTYPE, EVENTDATE, STAGEKEY, LOCKEY, FEEDKEY, AMOUNT, UNITPRICE, MJDE, LYS, NOTE)"
						+ " VALUES (1002, 1, 1739577600, 22, 1, 1, 2.5, 900, 15, 1.4, 'Silo 2')",
				"INSERT INTO GHISTORY VALUES (1003, 7, 1742428800, 62, 4, 'Stage: Finisher | No Pigs: 5')",
				"INSERT INTO SALES (SKEY, EVENTDATE, STAGEKEY, LOCKEY, BUYERKEY, SALETYPEKEY, NOPIGS, TOTCWT, TOTLWT, DRESSING,"
						+ " TOTVAL, AVGFAT, AVGLEAN, PAID) VALUES (1003, 1742428800, 25, 4, 1, 62, 5, 400, 520, 76.9, 1500, 12, 58, 1)");
		assertFalse(list.findViewById(R.id.empty_table).isShown());
		// Rows come in date order, not key order: event 1002 on 15 Feb comes before event 1001 on
		// 1 Mar. Dates show as M/d/yy.
		assertEquals(List.of("2/15/25 Feed Delivery: Stage: Nursery | Feed: Creep | Amount: 2.5",
				"3/1/25 Purchase: Source: Supplier A | To Stage: Nursery | No Pigs: 20",
				"3/20/25 Sale: Stage: Finisher | No Pigs: 5"), listRows());

		GrowDetailsA det = openDetails("Feed Delivery");
		assertEquals("Feed Delivery", det.getTitle().toString());
		// These details come from FEEDIN, not from GHISTORY's text: unit price, DE, lysine and
		// note appear only there. Location 1 shows as Nursery Room.
		assertEquals(List.of("Event Date=2/15/25", "Prod. Stage=Nursery", "Location=Nursery Room", "Feed Name=Creep",
				"Amount (t)=2.5", "Unit Price=900", "DE MJ/kg=15", "A. Lys (%)=1.4", "Note=Silo 2"), details(det));
		assertEquals(List.of("Event Date=3/1/25", "Source=Supplier A", "To Stage=Nursery", "To Location=Nursery Room",
				"No. Pigs=20", "Avg. Wgt=7.5", "Avg. Age=28", "Avg. Value=60", "Est. Age=28", "Pig Type=Commercial", "Note="),
				details(openDetails("Purchase")));
		// Location 4 shows as Finisher Shed, and PAID 1 as Sale Paid=Yes.
		assertEquals(List.of("Event Date=3/20/25", "Prod. Stage=Finisher", "Location=Finisher Shed", "Buyer=Local Abattoir",
				"Sale Type=Abattoir", "No. Pigs=5", "Total Cwt=400", "Total Lwt=520", "Dressing %=76.9", "Total Value=1500",
				"Avg. Fat=12", "Avg. Lean=58", "Sale Paid=Yes", "Note="), details(openDetails("Sale")));
	}

	/**
	 * On a fresh install, repeat opens Feed Adjustment before any type has been chosen. Once Death
	 * is picked, repeat opens Death. A purchase refused for lack of sources still becomes the type
	 * repeat uses, so repeat shows the same message and saves nothing.
	 */
	@Test
	public void repeatOpensTheLastTypeChosen() {
		startList("DELETE FROM GCODES WHERE CODETYPE = 'SOURCE'");
		shadowOf(list).clickMenuItem(R.id.repeat);
		GrowNewA form = AppHost.next(list);
		assertEquals("Feed Adjustment", form.getTitle().toString());
		type(form, R.id.number2, "-2");
		assertTrue(save(form));
		form = open(9);
		// Saved with nothing typed, so the death row shows 1 pig.
		assertTrue(save(form));
		shadowOf(list).clickMenuItem(R.id.repeat);
		form = AppHost.next(list);
		assertEquals("Death", form.getTitle().toString());
		type(form, R.id.number1, "2");
		assertTrue(save(form));
		// IFNULL takes FEEDIN's amount for the adjustment and DEATHS' count for the deaths; the
		// LEFT JOINs keep every GHISTORY row.
		assertEquals("1001 2 -2|1002 8 1|1003 8 2", rows("SELECT EVENTKEY, g.EVENTTYPE, IFNULL(AMOUNT, NOPIGS) FROM GHISTORY g"
				+ " LEFT JOIN FEEDIN ON FKEY = EVENTKEY LEFT JOIN DEATHS ON DKEY = EVENTKEY"));

		pick(list.getWindow().getDecorView(), 4);
		// Clears the message from the refused pick so the one checked next must come from the
		// repeat.
		Crouton.cancelAllCroutons();
		shadowOf(list).clickMenuItem(R.id.repeat);
		ShadowLooper.idleMainLooper();
		assertTrue(shows(list, "No purchase sources on file. Add sources on the desktop first."));
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("3", AppHost.value("SELECT COUNT(*) FROM GHISTORY"));
	}

	/**
	 * Saves an unlinked move of 10 from 22/1 to 23/2, and a sale of 5 from location entry 1, which
	 * selects Finisher (25/4). It then edits both and traces the stock back.
	 */
	@Test
	public void editAMoveAndASaleByTheirPigNumbers() {
		startList(LOCATIONS, "INSERT INTO GINVENTORY (STAGEKEY, LOCKEY, NOPIGS) VALUES (22, 1, 30), (25, 4, 50)");
		GrowNewA form = open(6);
		pick(form, 2, 3);
		pick(form, 10, 4);
		((CheckBox) form.findViewById(R.id.chkLink)).setChecked(false);
		type(form, R.id.number1, "10");
		assertTrue(save(form));
		form = open(7);
		// Picking the sale's location sets the stage spinner too.
		pick(form, 2, 1);
		assertEquals("Finisher", selected(form, 1));
		type(form, R.id.number1, "5");
		assertTrue(save(form));
		assertEquals("22 1 20|23 2 10|25 4 45", pigs());

		GrowDetailsA det = openDetails("Move");
		assertTrue(details(det).contains("Group Link=No"));
		shadowOf(det).clickMenuItem(R.id.edit);
		form = AppHost.next(det);
		assertEquals("10", text(form, R.id.number1));
		assertFalse(((CheckBox) form.findViewById(R.id.chkLink)).isChecked());
		// A cleared count is refused like zero, and the stock stays as it was.
		type(form, R.id.number1, "");
		assertFalse(save(form));
		assertTrue(shows(form, "Number of pigs must be between 1 and 9999"));
		assertEquals("22 1 20|23 2 10|25 4 45", pigs());
		type(form, R.id.number1, "14");
		((CheckBox) form.findViewById(R.id.chkLink)).setChecked(true);
		// the move now goes to the Grower Shed: the Weaner Shed gets its pigs back
		pick(form, 10, 2);
		assertEquals("Grower Shed", selected(form, 10));
		assertTrue(save(form));

		det = openDetails("Sale");
		// Tapping a value cell of the details starts the same edit form as the edit menu.
		find(det.findViewById(R.id.table), "Local Abattoir").performClick();
		form = AppHost.next(det);
		assertEquals("5", text(form, R.id.number1));
		type(form, R.id.number1, "3");
		// and the sale came from the Grower Shed: the Finisher Shed gets its pigs back
		pick(form, 2, 2);
		assertTrue(save(form));

		// After the edits the move carries 14 pigs from 22/1 to 24/3 with LINK 1, and the sale
		// takes 3 from 24/3. The other table's columns are NULL for each row.
		assertEquals("1001 6 22 1 24 3 14 1|1002 7 24 3 null null 3 null",
				rows("SELECT EVENTKEY, g.EVENTTYPE, IFNULL(m.FROMKEY, s.STAGEKEY), IFNULL(m.FROMLOCKEY, s.LOCKEY), m.TOKEY,"
						+ " m.TOLOCKEY, IFNULL(m.NOPIGS, s.NOPIGS), m.LINK FROM GHISTORY g LEFT JOIN MOVES m ON MKEY = EVENTKEY"
						+ " LEFT JOIN SALES s ON SKEY = EVENTKEY"));
		assertTrue(listRows().get(0).contains("No Pigs: 14"));
		assertTrue(listRows().get(1).contains("No Pigs: 3"));
		// 30 − 14 = 16 at 22/1, the Weaner Shed back to 0, 14 − 3 = 11 at 24/3, and the Finisher
		// Shed back to 50.
		assertEquals("22 1 16|23 2 0|24 3 11|25 4 50", pigs());
	}

	/**
	 * A purchase of 20 onto 5 gives 25, and a 3-pig death from stage entry 1 (stage 22) leaves 22.
	 */
	@Test
	public void deleteAnEventPutsItsPigsBack() {
		startList("INSERT INTO GINVENTORY (STAGEKEY, LOCKEY, NOPIGS) VALUES (22, 0, 5)");
		GrowNewA form = open(4);
		type(form, R.id.number1, "20");
		assertTrue(save(form));
		form = open(9);
		pick(form, 1, 1);
		type(form, R.id.number1, "3");
		assertTrue(save(form));
		assertEquals("22 0 22", pigs());

		GrowDetailsA det = openDetails("Purchase");
		AlertDialog dialog = delete(det);
		assertEquals("Delete Purchase event?", shadowOf(dialog).getTitle().toString());
		// The dialog names the type and the event date, here 1/1/70.
		assertEquals("Purchase on 1/1/70 will be deleted.", shadowOf(dialog).getMessage().toString());
		// Cancel keeps the details open and both events saved.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(det.isFinishing());
		assertEquals("2", AppHost.value("SELECT COUNT(*) FROM GHISTORY"));

		delete(det).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// closeDetails checks the details screen finished and resumes the list, so the counts
		// below see the reloaded table.
		closeDetails();
		assertEquals("1002 8", rows("SELECT EVENTKEY, EVENTTYPE FROM GHISTORY"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM MOVES"));
		// Deleting the purchase takes its 20 back off: 22 − 20 = 2. Deleting the death later
		// returns its 3: 2 + 3 = 5.
		assertEquals("22 0 2", pigs());
		assertEquals(1, listRows().size());

		delete(openDetails("Death")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		closeDetails();
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM DEATHS"));
		assertEquals("22 0 5", pigs());
		assertTrue(list.findViewById(R.id.empty_table).isShown());
	}

	/**
	 * With the sw600dp qualifier GWA.m3Pane is true, and details show in the list activity's own
	 * pane, first for the last event saved. The list's delete item acts on the event shown there.
	 * Once the list is empty, that item opens no dialog.
	 */
	@Test
	@Config(qualifiers = "sw600dp")
	public void wideScreenShowsTheLastEventBesideTheListAndDeletesFromTheListMenu() {
		startList();
		assertTrue(GWA.m3Pane);
		GrowNewA form = open(4);
		type(form, R.id.number1, "20");
		assertTrue(save(form));
		form = open(6);
		type(form, R.id.number1, "5");
		assertTrue(save(form));
		// A purchase of 20 onto stage 22, then a move of 5 to stage 23 with the default spinners:
		// 15 and 5.
		assertEquals("22 0 15|23 0 5", pigs());
		assertEquals("From Stage=Nursery", details(list).get(1));

		find(list.findViewById(R.id.table), "Purchase").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Source=Supplier A", details(list).get(1));
		find(list.findViewById(R.id.table), "Move").performClick();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = delete(list);
		assertEquals("Delete Move event?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1001 4", rows("SELECT EVENTKEY, EVENTTYPE FROM GHISTORY"));
		// The move's 5 go back (20 and 0), and the pane falls to the remaining purchase.
		assertEquals("22 0 20|23 0 0", pigs());
		assertEquals("Source=Supplier A", details(list).get(1));

		delete(list).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Deleting the purchase takes its 20 off the 20 left on stage 22.
		assertEquals("22 0 0|23 0 0", pigs());
		assertTrue(list.findViewById(R.id.empty_table).isShown());
		shadowOf(list).clickMenuItem(R.id.delete);
		assertNull(list.getFragmentManager().findFragmentByTag("dialog"));
	}

	/** Taps an event of the list (its type cell) and brings up its details. */
	static GrowDetailsA openDetails(String eventType) {
		find(list.findViewById(R.id.table), eventType).performClick();
		// The details activity is built from the intent the list started, so it gets the extras a
		// real tap gives.
		detC = Robolectric.buildActivity(GrowDetailsA.class, shadowOf(list).getNextStartedActivity()).setup();
		ShadowLooper.idleMainLooper();
		return detC.get();
	}

	/** The details screen closed: it pauses and the list comes back. */
	static void closeDetails() {
		ShadowLooper.idleMainLooper();
		assertTrue(detC.get().isFinishing());
		detC.pause();
		// Pausing and resuming the list makes it reload after the details screen changed the
		// database.
		listC.pause().resume();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Presses the delete item of a details or list screen and returns the confirmation dialog once
	 * the looper has shown it; the caller presses a button.
	 */
	static AlertDialog delete(Activity a) {
		shadowOf(a).clickMenuItem(R.id.delete);
		ShadowLooper.idleMainLooper();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A new install; the statements run on its database before the app starts again; then the grower list from GWA's tile. */
	static void startList(String... setup) {
		// Starting once before the statements gives them a database to run on; with no statements
		// that extra start is skipped.
		AppHost.mount(true);
		if (setup.length > 0) {
			AppHost.start();
			for (String s : setup)
				AppHost.sql(s);
			AppHost.mount(false);
		}
		GWA gwa = AppHost.start();
		// Tile 2 of GWA starts the grower list, whose intent builds listC.
		AppHost.tap(gwa, 2);
		listC = Robolectric.buildActivity(GrowEventsA.class, shadowOf(gwa).getNextStartedActivity()).setup();
		list = listC.get();
		// Clears start-up croutons so that shows() cannot match them later.
		Crouton.cancelAllCroutons();
	}

	/** Picks an entry of the list's event menu (the action bar's spinner) and brings up the form it starts. */
	static GrowNewA open(int pos) {
		// The first spinner under the window's decor view is the action bar's event menu.
		pick(list.getWindow().getDecorView(), pos);
		return AppHost.next(list);
	}

	/**
	 * Picks an entry of the first spinner in the view, as a tap in its drop-down does: one selection
	 * callback (the host's one-argument setSelection would call the listener once more).
	 */
	static void pick(View v, int pos) {
		((Spinner) find(v, Spinner.class)).setSelection(pos, false);
		// Idling runs the selection callback and anything it posts.
		ShadowLooper.idleMainLooper();
	}

	/** Taps Save; true when the form closed, and then the list comes back to the front. */
	static boolean save(GrowNewA form) {
		// Clears earlier croutons so a message found after this save can only come from it.
		Crouton.cancelAllCroutons();
		form.onOptionsItemSelected(new RoboMenuItem(R.id.save));
		ShadowLooper.idleMainLooper();
		// A form that stays open refused the save, whatever message it shows.
		if (!form.isFinishing())
			return false;
		// Only a closed form resumes the list; that reload is what listRows and details read.
		listC.pause().resume();
		ShadowLooper.idleMainLooper();
		return true;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The form's spinners go by the ids setSpinner gives them (1 stage, 9 to-stage, ...). */
	static void pick(Activity a, int id, int pos) {
		pick(a.findViewById(id), pos);
	}

	static String selected(Activity a, int id) {
		return ((Spinner) a.findViewById(id)).getSelectedItem().toString();
	}

	/** Whether the activity shows the text (a crouton, a cell, a label). */
	static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	static TextView find(View v, String text) {
		// Searches depth-first in child order and returns the first TextView whose whole text
		// equals the given one, or null.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	static View find(View v, Class<?> type) {
		// Returns the first view of the class in depth-first order, so pick takes the topmost
		// spinner under v.
		if (type.isInstance(v))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Rows of a query, columns joined by a space, rows by "|". */
	static String rows(String query) {
		StringBuilder b = new StringBuilder();
		// Queries DbAdapter.mDb directly; try-with-resources closes the cursor even when an
		// assertion's query fails.
		try (Cursor c = DbAdapter.mDb.rawQuery(query, null)) {
			while (c.moveToNext()) {
				if (b.length() > 0)
					b.append('|');
				for (int i = 0; i < c.getColumnCount(); i++)
					b.append(i > 0 ? " " : "").append(c.getString(i));
			}
		}
		return b.toString();
	}

	/** Pigs on hand: stage, location and number of each GINVENTORY row. */
	static String pigs() {
		return rows("SELECT STAGEKEY, LOCKEY, NOPIGS FROM GINVENTORY ORDER BY STAGEKEY, LOCKEY");
	}

	/** The shown event list: date, type and details of each row (the table's cells, body first, then headers). */
	static List<String> listRows() {
		ViewGroup t = list.findViewById(R.id.table);
		// The table holds five children per row plus five more: 3 rows make 20. The body cells
		// come first, four per row, with the type at r*4 and the details at r*4+1. The row dates
		// start at 4n + 4, which is 16 for 3 rows.
		int n = (t.getChildCount() - 5) / 5;
		List<String> out = new ArrayList<>();
		for (int r = 0; r < n; r++)
			out.add(cell(t, n * 4 + 4 + r) + " " + cell(t, r * 4) + ": " + cell(t, r * 4 + 1));
		return out;
	}

	/** The shown details: "label=value" of each row. */
	static List<String> details(Activity a) {
		// The pane of the wide layout is used when present, so one helper reads both the list's
		// pane and the details screen.
		ViewGroup t = a.findViewById(R.id.grow_details_p) != null ? a.findViewById(R.id.grow_details_p)
				: a.findViewById(R.id.grow_details);
		t = (ViewGroup) t.getChildAt(0);
		// The inner table holds the values, one other child, the labels, then one more: 2n + 2
		// children. Nine rows make 20, with labels from index 10.
		int n = (t.getChildCount() - 2) / 2;
		List<String> out = new ArrayList<>();
		for (int r = 0; r < n; r++)
			out.add(cell(t, n + 1 + r) + "=" + cell(t, r));
		return out;
	}

	static String cell(ViewGroup t, int i) {
		return ((TextView) t.getChildAt(i)).getText().toString();
	}
}
