/*
 * Tests the piglet death list and its form, reached from the sow list's menu, using helpers taken
 * from AnimalJobsTest. deaths() builds the app with the given SQL and opens the list from the
 * add-pigs item. form() opens the death form from a row or the add item and pauses the list
 * beneath it. save() and delete() act on the form and, when it has closed, resume the list so it
 * shows the new state. Both return whether the form closed, so a refused save reads as false with
 * the form still open.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.vellaza.elitemobile.AnimalJobsTest.DAY;
import static com.vellaza.elitemobile.AnimalJobsTest.TODAY;
import static com.vellaza.elitemobile.AnimalJobsTest.app;
import static com.vellaza.elitemobile.AnimalJobsTest.click;
import static com.vellaza.elitemobile.AnimalJobsTest.date;
import static com.vellaza.elitemobile.AnimalJobsTest.find;
import static com.vellaza.elitemobile.AnimalJobsTest.menu;
import static com.vellaza.elitemobile.AnimalJobsTest.open;
import static com.vellaza.elitemobile.AnimalJobsTest.row;
import static com.vellaza.elitemobile.AnimalJobsTest.select;
import static com.vellaza.elitemobile.AnimalJobsTest.shows;
import static com.vellaza.elitemobile.AnimalJobsTest.sowList;
import static com.vellaza.elitemobile.AnimalJobsTest.spinner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Piglet deaths recorded by litter ID, from the sow list's menu when group deaths are on.
 */
@RunWith(RobolectricTestRunner.class)
public class PigDeathJobsTest {

	/**
	 * Turns group deaths on. The first test shows the add-pigs item is hidden without it.
	 */
	static final String GROUP_DEATHS = "UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'UseGroupDeaths'";
	/** Two deaths recorded here: 2 crushed in litter L1 yesterday, 1 starved in L2 today. */
	static final String[] DEATHS = {GROUP_DEATHS,
			"INSERT INTO PIGDEATH (PDKEY, PDNUMBER, REASONKEY, FARROWKEY, EVENTTYPEKEY, GENDERKEY, BATCHKEY, LITTERID) VALUES"
					+ " (901, 2, 401, 0, 1, 1, 2, 'L1'), (902, 1, 402, 0, 1, 2, 2, 'L2')",
			"INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER, TS) VALUES"
					+ " (901, 0, 7, 0, " + (TODAY - DAY) + ", 0, '', 0, 1), (902, 0, 7, 0, " + TODAY + ", 0, '', 0, 1)"};

	/** The piglet deaths screen, from the sow list's menu. */
	static ActivityController<PigDeathA> deaths(String... sql) {
		SowListA list = sowList(app(sql));
		// The item must be visible before it is used, as the menu helper itself does not check
		// this.
		assertTrue(shadowOf(list).getOptionsMenu().findItem(R.id.addpigs).isVisible());
		menu(list, R.id.addpigs);
		return open(list);
	}

	/** Opens the death form from the list (a row or the add menu), as the list pauses under it. */
	static ActivityController<PigDeathNewA> form(ActivityController<PigDeathA> list, String litter) {
		// A null litter opens a new death from the add item. Otherwise the row showing that litter
		// ID is clicked to edit it.
		if (litter == null)
			menu(list.get(), R.id.add_death);
		else
			click(list.get(), litter);
		// Pausing the list as a real covered activity would be means closes() can resume it, and
		// the resume is what brings the list's counts and rows up to date for the asserts.
		list.pause();
		return open(list.get());
	}

	/** When the form closes, the list comes back. */
	static boolean closes(ActivityController<PigDeathNewA> form, ActivityController<PigDeathA> list) {
		// If the form is still open, the list stays paused and false is returned.
		if (!AnimalJobsTest.closed(form))
			return false;
		list.resume();
		ShadowLooper.idleMainLooper();
		return true;
	}

	static boolean save(ActivityController<PigDeathNewA> form, ActivityController<PigDeathA> list) {
		menu(form.get(), R.id.save);
		return closes(form, list);
	}

	/** Answers the delete dialog the form's delete item opens. */
	static boolean delete(ActivityController<PigDeathNewA> form, ActivityController<PigDeathA> list, int button) {
		// The title is checked so the dialog answered is the delete confirmation and not some
		// other dialog.
		menu(form.get(), R.id.delete);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete piglet death?", shadowOf(confirm).getTitle().toString());
		confirm.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
		// Pressing negative leaves the form open, so this returns false and the list stays paused.
		return closes(form, list);
	}

	static void number(ActivityController<PigDeathNewA> form, String n) {
		((TextView) form.get().findViewById(R.id.number1)).setText(n);
	}

	@Test
	public void listsPigletDeathsFromTheSowListWhenGroupDeathsAreOn() {
		SowListA shipped = sowList(app());
		// The shipped config hides the add-pigs item.
		assertFalse(shadowOf(shipped).getOptionsMenu().findItem(R.id.addpigs).isVisible());

		PigDeathA list = deaths(DEATHS).get();
		assertEquals("Piglet Deaths   [ 2 records ]", list.getTitle().toString());
		assertEquals(View.GONE, list.findViewById(R.id.empty_table).getVisibility());
		for (String cell : new String[] {"L1", "L2", "Crushed", "Starved", "Male", "Female", "Batch 2026"})
			assertTrue(cell, shows(list, cell));
	}

	@Test
	public void recordsPigletDeathsByLitterId() {
		ActivityController<PigDeathA> list = deaths(GROUP_DEATHS);
		assertEquals("Piglet Deaths not found", list.get().getTitle().toString());
		assertTrue(shows(list.get(), "No piglet deaths recorded"));

		ActivityController<PigDeathNewA> form = form(list, null);
		((TextView) form.get().findViewById(R.id.litterid)).setText("L7");
		// 0 is below the allowed 1..30 and is refused with the range message.
		number(form, "0");
		assertFalse(save(form, list));
		assertTrue(shows(form.get(), "Number died must be between 1 and 30"));
		// An empty count gets its own message, not the range message.
		number(form, "");
		assertFalse(save(form, list));
		assertTrue(shows(form.get(), "Enter the number died"));
		// A date after the app's today is refused. The later save still stores TODAY, so the
		// refused date is not kept.
		date(form.get(), R.id.eCalendar, 2026, 6, 16);
		assertTrue(shows(form.get(), "Date cannot be in the future"));
		// None of the refused attempts wrote a row.
		assertEquals("0", row("SELECT COUNT(*) FROM PIGDEATH"));

		number(form, "3");
		select(spinner(form.get(), "Death Reason"), "Scours");
		select(spinner(form.get(), "Gender"), "Male");
		assertTrue(save(form, list));
		String key = row("SELECT PDKEY FROM PIGDEATH WHERE LITTERID = 'L7'");
		// Scours is stored as reason 403 and Male as gender 1. FARROWKEY stays 0 and EVENTTYPEKEY
		// is 1.
		assertEquals("3|403|1|0|1", row("SELECT PDNUMBER||'|'||REASONKEY||'|'||GENDERKEY||'|'||FARROWKEY||'|'||EVENTTYPEKEY FROM PIGDEATH WHERE PDKEY = ?", key));
		// The history row uses the death's key, sow key 0, event type 7, today's date and TS 1.
		assertEquals("0|7|" + TODAY + "|1", row("SELECT SOWKEY||'|'||EVENTTYPE||'|'||EVENTDATE||'|'||TS FROM SHISTORY WHERE EVENTKEY = ?", key));

		form = form(list, null);
		((TextView) form.get().findViewById(R.id.litterid)).setText("L8");
		// The count is left alone here, and the saved row below shows it defaults to 1. The date
		// comes from eDate rather than the calendar and lands 3 days back.
		date(form.get(), R.id.eDate, 2026, 6, 12);
		assertTrue(save(form, list));
		assertEquals("1|" + (TODAY - 3 * DAY), row("SELECT p.PDNUMBER||'|'||h.EVENTDATE FROM PIGDEATH p JOIN SHISTORY h ON h.EVENTKEY = p.PDKEY WHERE p.LITTERID = 'L8'"));
		assertEquals("Piglet Deaths   [ 2 records ]", list.get().getTitle().toString());
		assertTrue(shows(list.get(), "L7"));
		assertTrue(shows(list.get(), "L8"));
	}

	@Test
	public void editsAndDeletesAPigletDeath() {
		ActivityController<PigDeathA> list = deaths(DEATHS);
		ActivityController<PigDeathNewA> form = form(list, "L1");
		assertEquals("L1", ((TextView) form.get().findViewById(R.id.litterid)).getText().toString());
		assertEquals("Crushed", spinner(form.get(), "Death Reason").getSelectedItem().toString());
		// 31 is one over the top of the 1..30 range. The next asserts show the stored count is
		// still 2.
		number(form, "31");
		assertFalse(save(form, list));
		assertTrue(shows(form.get(), "Number died must be between 1 and 30"));
		assertEquals("2", row("SELECT PDNUMBER FROM PIGDEATH WHERE PDKEY = 901"));

		number(form, "5");
		((TextView) form.get().findViewById(R.id.litterid)).setText("L1A");
		date(form.get(), R.id.eDate, 2026, 6, 10);
		assertTrue(save(form, list));
		// Editing updates row 901 in place. The reason is left as it was, 401.
		assertEquals("5|L1A|401", row("SELECT PDNUMBER||'|'||LITTERID||'|'||REASONKEY FROM PIGDEATH WHERE PDKEY = 901"));
		assertEquals("" + (TODAY - 5 * DAY), row("SELECT EVENTDATE FROM SHISTORY WHERE EVENTKEY = 901"));
		assertTrue(shows(list.get(), "L1A"));

		form = form(list, "L2");
		// Answering No keeps both the row and the form.
		assertFalse(delete(form, list, DialogInterface.BUTTON_NEGATIVE));
		assertEquals("1", row("SELECT COUNT(*) FROM PIGDEATH WHERE PDKEY = 902"));
		assertTrue(delete(form, list, DialogInterface.BUTTON_POSITIVE));
		// Deleting removes both the PIGDEATH row and its SHISTORY row.
		assertEquals("0|0", row("SELECT (SELECT COUNT(*) FROM PIGDEATH WHERE PDKEY = 902)||'|'||(SELECT COUNT(*) FROM SHISTORY WHERE EVENTKEY = 902)"));
		assertEquals("Piglet Deaths   [ 1 records ]", list.get().getTitle().toString());
		assertNull(find(list.get().getWindow().getDecorView(), "L2"));
	}

	@Test
	public void deletingTheLastDeathShowsTheEmptyListAgain() {
		// Both replace() calls strip the 902 rows from the inserts, leaving a single death in L1.
		ActivityController<PigDeathA> list = deaths(DEATHS[0], DEATHS[1].replace(", (902, 1, 402, 0, 1, 2, 2, 'L2')", ""),
				DEATHS[2].replace(", (902, 0, 7, 0, " + TODAY + ", 0, '', 0, 1)", ""));
		assertTrue(delete(form(list, "L1"), list, DialogInterface.BUTTON_POSITIVE));
		assertEquals("0", row("SELECT COUNT(*) FROM PIGDEATH"));
		assertEquals("Piglet Deaths not found", list.get().getTitle().toString());
		assertTrue(shows(list.get(), "No piglet deaths recorded"));
	}
}
