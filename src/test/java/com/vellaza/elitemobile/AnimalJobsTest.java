/*
 * Drives the animal entry screens through Robolectric as a user would, on a clock fixed to the
 * host's day. It checks the rows those screens write to SOWS, BOARS, their history tables,
 * COMMENTS and RETAG. The helpers start the app, open the activity that was started, tap menus and
 * views found by their text, and poll for croutons. The tests chain the helpers from a list to
 * AnimalA, AnimalEA, the pickers and ProgenyA. Each test starts from a fresh install, optionally
 * seeded with SQL such as HERD.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Animal entry: new sows and boars, edits of their entry, the dam and sire pickers, the dates and
 * a stored comment.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimalJobsTest {

	/** The host's day, 15 June 2026 00:00 UTC in seconds (Robolectric's clock starts in 1970). */
	static final long TODAY = 1781481600L;
	/**
	 * This is seconds per day; the tables store dates as UTC midnights in seconds, as day()
	 * computes them.
	 */
	static final long DAY = 86400L;

	/** A new install on the host's day; with SQL, the app is started again on the data it made. */
	static GWA app(String... sql) {
		// croutons still queued for the screens of an earlier test
		Crouton.cancelAllCroutons();
		AppHost.mount(true);
		// The clock is set to noon of TODAY, 1781524800 s, so the local date is 15 June in any
		// time zone within twelve hours of UTC.
		SystemClock.setCurrentTimeMillis((TODAY + DAY / 2) * 1000);
		GWA gwa = AppHost.start();
		if (sql.length == 0)
			return gwa;
		for (String s : sql)
			AppHost.sql(s);
		// The second start must not be a fresh install, or the seeded rows would be gone before
		// the app reads them.
		AppHost.mount(false);
		return AppHost.start();
	}

	/** The activity the given one started last, set up, with its controller to close it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's list, so each open consumes one
		// started activity. The screen is then built from that intent's class name and extras.
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			// setup runs create, start, post-create and resume and makes the window visible, so
			// the views and the options menu exist before the test touches them.
			ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
			// what the screen posts for later (AnimalF shows the keyboard after 200 ms)
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		ShadowLooper.idleMainLooper();
	}

	/** Saves through the menu; a screen that finishes is closed. */
	static boolean save(ActivityController<?> c, int id) {
		menu(c.get(), id);
		// This is true only when the save finished the screen; a refused save leaves it open, and
		// the test then looks for the crouton.
		return closed(c);
	}

	/** A screen that finishes is paused and closed as the system does. */
	static boolean closed(ActivityController<?> c) {
		if (!c.get().isFinishing())
			return false;
		// Pausing matters because BoarDetailsA and similar screens rebuild their callers' tables
		// in onPause.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		return true;
	}

	/** A text on the screen, such as a crouton's (croutons queue behind one another for some seconds). */
	static boolean shows(Activity a, String text) {
		// This polls at most 20 rounds of 500 ms, about 10 s of looper time, which leaves room for
		// croutons queued ahead of the one sought.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper();
			if (find(a.getWindow().getDecorView(), text) != null)
				return true;
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		}
		return false;
	}

	/** The shown view with that text. */
	static View find(View v, String text) {
		// GONE or INVISIBLE views and all their children are skipped, so hidden text never
		// matches.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// The whole text must match exactly; the search is depth first and returns the first
		// match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Clicks the view that shows the text, such as a table cell. */
	static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// Walks up from the text to the nearest ancestor with a click listener, such as the row of
		// a table cell.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The spinner in the row titled so. */
	static Spinner spinner(Activity a, String title) {
		// The title's parent is taken as the row, so the spinner must be a direct sibling of the
		// title view.
		ViewGroup row = (ViewGroup) find(a.getWindow().getDecorView(), title).getParent();
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof Spinner)
				return (Spinner) row.getChildAt(i);
		throw new AssertionError(title);
	}

	static void select(Spinner s, String item) {
		// The label passed in must equal the item's toString.
		for (int i = 0; i < s.getCount(); i++)
			if (item.equals(s.getItemAtPosition(i).toString())) {
				s.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		throw new AssertionError(item);
	}

	static String row(String query, String... args) {
		return AppHost.value(query, args);
	}

	static SowListA sowList(GWA gwa) {
		// Tap index 0 leads to the sow list; boarList uses index 1.
		AppHost.tap(gwa, 0);
		return AppHost.next(gwa);
	}

	static ActivityController<AnimalA> newSow(SowListA list) {
		menu(list, R.id.addsow);
		return open(list);
	}

	@Test
	public void addsNewSowsFromTheSowListsAddMenu() {
		SowListA list = sowList(app());
		ActivityController<AnimalA> add = newSow(list);
		assertEquals("Herd Entry", add.get().getTitle().toString());
		// A save with no ID is refused and the form stays open.
		assertFalse(save(add, R.id.save));
		assertTrue(shows(add.get(), "Sow ID cannot be blank"));

		AnimalF.txtAnimalID.setText("S1");
		AnimalF.txtAltID.setText("A1");
		((TextView) add.get().findViewById(R.id.number1)).setText("2");
		select(spinner(add.get(), "Location"), "Mating Pens");
		assertTrue(save(add, R.id.save));

		add = newSow(list);
		AnimalF.txtAnimalID.setText("S1");
		assertFalse(save(add, R.id.save));
		assertTrue(shows(add.get(), "Sow ID S1 is already used by a Sow"));
		AnimalF.txtAnimalID.setText("S2");
		assertTrue(save(add, R.id.save));

		String s1 = row("SELECT SOWKEY FROM SOWS WHERE SOWID = 'S1'");
		// The parity typed into number1 is saved as 2. The untouched dates are the day itself for
		// arrival and entry, and 200 days earlier for birth: 1781481600 − 200 × 86400 =
		// 1764201600, which the details show as 11/27/25.
		assertEquals("A1|2|2|3|" + TODAY + "|" + TODAY + "|" + (TODAY - 200 * DAY) + "|1|0|0",
				row("SELECT ALTID||'|'||PARITY||'|'||STATUSKEY||'|'||LOCKEY||'|'||ARRIVALDATE||'|'||ENTRYDATE||'|'||BIRTHDATE"
						+ "||'|'||GROUPKEY||'|'||SIREKEY||'|'||DAMKEY FROM SOWS WHERE SOWID = 'S1'"));
		// The entry event has the sow's key as its EVENTKEY and TS 1, and its details repeat the
		// dates in M/d/yy form along with the alternate ID.
		assertEquals(s1 + "|1|2|" + TODAY + "|1|Born: 11/27/25 | Arrived : 6/15/26 | Entered: 6/15/26 | Alt.ID: A1",
				row("SELECT SOWKEY||'|'||EVENTTYPE||'|'||PARITY||'|'||EVENTDATE||'|'||TS||'|'||EVENTDETAILS FROM SHISTORY WHERE EVENTKEY = ?", s1));
		assertEquals("2", row("SELECT COUNT(*) FROM SHISTORY WHERE EVENTTYPE = 1"));
		assertTrue(shows(list, "S1"));
		assertTrue(shows(list, "S2"));
	}

	@Test
	public void theDemoHerdTakesNoFortyFirstSow() {
		// The recursive CTE inserts 40 sows, D1 to D40 with keys 1 to 40, which fills the herd to
		// the point where a new sow is refused.
		GWA gwa = app("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 40)"
				+ " INSERT INTO SOWS (_id, SOWKEY, SOWID, STATUSKEY) SELECT i, i, 'D' || i, 2 FROM n");
		SowListA list = sowList(gwa);
		ActivityController<AnimalA> add = newSow(list);
		AnimalF.txtAnimalID.setText("S41");
		assertFalse(save(add, R.id.save));
		assertTrue(shows(add.get(), "The herd has reached its sow limit. No more sows can be added."));
		assertEquals("40", row("SELECT COUNT(*) FROM SOWS"));
		// A refused sow leaves no history row behind.
		assertEquals("0", row("SELECT COUNT(*) FROM SHISTORY"));

		// a removed sow no longer counts
		AppHost.sql("UPDATE SOWS SET STATUSKEY = 16 WHERE SOWID = 'D7'");
		// The same open form is saved again once D7 no longer counts: 39 counted sows leave room
		// for one more.
		assertTrue(save(add, R.id.save));
		assertEquals("2", row("SELECT STATUSKEY FROM SOWS WHERE SOWID = 'S41'"));
		// at the cap, a boar still goes in
		BoarListA boars = boarList(gwa);
		menu(boars, R.id.addboar);
		add = open(boars);
		AnimalF.txtAnimalID.setText("B42");
		assertTrue(save(add, R.id.save));
		assertEquals("B42", row("SELECT BOARID FROM BOARS"));
	}

	@Test
	public void addsNewBoarsFromTheBoarListsAddMenu() {
		GWA gwa = app();
		AppHost.tap(gwa, 1);
		BoarListA list = AppHost.next(gwa);
		menu(list, R.id.addboar);
		ActivityController<AnimalA> add = open(list);
		// Boars have no parity field, so num1 is hidden.
		assertEquals(View.GONE, add.get().findViewById(R.id.num1).getVisibility());
		AnimalF.txtAnimalID.setText("B1");
		select(spinner(add.get(), "Boar Type"), "Natural Service Boar");
		assertTrue(save(add, R.id.save));

		menu(list, R.id.addboar);
		add = open(list);
		AnimalF.txtAnimalID.setText("B1");
		assertFalse(save(add, R.id.save));
		assertTrue(shows(add.get(), "Boar ID B1 is already used by a Boar"));
		AnimalF.txtAnimalID.setText("B2");
		AnimalF.txtElID.setText("982000000000002");
		assertTrue(save(add, R.id.save));

		String b1 = row("SELECT BOARKEY FROM BOARS WHERE BOARID = 'B1'");
		// The chosen boar type is stored as its key, and arrival and entry are saved as the day
		// itself.
		assertEquals("21|33|" + TODAY + "|" + TODAY + "|1",
				row("SELECT STATUSKEY||'|'||BOARTYPEKEY||'|'||ARRIVALDATE||'|'||ENTRYDATE||'|'||GROUPKEY FROM BOARS WHERE BOARID = 'B1'"));
		assertEquals("982000000000002", row("SELECT ELECTRONICID FROM BOARS WHERE BOARID = 'B2'"));
		assertEquals(b1 + "|1|" + TODAY + "|1", row("SELECT BOARKEY||'|'||EVENTTYPE||'|'||EVENTDATE||'|'||TS FROM BHISTORY WHERE EVENTKEY = ?", b1));
		// Each new boar gets one entry event, so two boars give two BHISTORY rows.
		assertEquals("2", row("SELECT COUNT(*) FROM BHISTORY"));
		assertTrue(shows(list, "B2"));
	}

	/** S1 and B1 made here (TS 1); S2 imported without an entry date and B2 imported entered (TS 2). */
	static final String[] HERD = {
			"INSERT INTO SOWS (_id, SOWKEY, SOWID, ALTID, STATUSKEY, PARITY, INITIALPARITY, SIREKEY, DAMKEY, SIRE, DAM,"
					+ " GENETICSKEY, ORIGINKEY, GENETICLINEKEY, SOURCEKEY, LOCKEY, INITLOCKEY, BATCHKEY, G1KEY, G2KEY, HALKEY,"
					+ " ARRIVALDATE, ENTRYDATE, BIRTHDATE, GROUPKEY) VALUES"
					+ " (1, 11, 'S1', 'A1', 2, 1, 1, 0, 0, 'Unknown', 'Unknown', 71, 400, 601, 651, 1, 1, 2, 301, 301, 500, "
					+ (TODAY - 30 * DAY) + ", " + (TODAY - 30 * DAY) + ", " + (TODAY - 230 * DAY) + ", 1),"
					+ " (2, 12, 'S2', NULL, 1, 0, 0, 0, 0, NULL, NULL, 71, 400, 601, 651, 1, 1, 2, 301, 301, 500, "
					+ (TODAY - 20 * DAY) + ", NULL, NULL, NULL)",
			"INSERT INTO BOARS (_id, BOARKEY, BOARID, ALTID, STATUSKEY, BOARTYPEKEY, SIREKEY, DAMKEY, GENETICSKEY, ORIGINKEY,"
					+ " GENETICLINEKEY, SOURCEKEY, LOCKEY, BATCHKEY, G1KEY, G2KEY, HALKEY, ARRIVALDATE, ENTRYDATE, GROUPKEY) VALUES"
					+ " (1, 21, 'B1', NULL, 21, 31, 0, 0, 73, 400, 602, 652, 3, 2, 301, 301, 500, " + (TODAY - 40 * DAY) + ", "
					+ (TODAY - 40 * DAY) + ", 1),"
					+ " (2, 22, 'B2', NULL, 21, 31, 0, 0, 73, 400, 602, 652, 3, 2, 301, 301, 500, " + (TODAY - 50 * DAY) + ", "
					+ (TODAY - 50 * DAY) + ", NULL)",
			"INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER, TS) VALUES"
					+ " (11, 11, 1, 1, " + (TODAY - 30 * DAY) + ", 0, 'Arrived', 0, 1), (12, 12, 1, 0, " + (TODAY - 20 * DAY) + ", 0, 'Arrived', 0, 2)",
			"INSERT INTO BHISTORY (EVENTKEY, BOARKEY, EVENTTYPE, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER, TS) VALUES"
					+ " (21, 21, 1, " + (TODAY - 40 * DAY) + ", 0, 'Arrived', 0, 1), (22, 22, 1, " + (TODAY - 50 * DAY) + ", 0, 'Arrived', 0, 2)"};

	/** The details of an animal's entry event, from its list through its events screen. */
	static <T extends Activity> T entryDetails(Activity list, String id) {
		// Clicks the ID cell in the list, then the Entry row on the events screen; both screens
		// stay open underneath.
		click(list, id);
		Activity events = AppHost.next(list);
		click(events, "Entry");
		return AppHost.next(events);
	}

	static BoarListA boarList(GWA gwa) {
		AppHost.tap(gwa, 1);
		return AppHost.next(gwa);
	}

	@Test
	public void editsTheEntryOfAnAnimalMadeHereThroughAnimalA() {
		GWA gwa = app(HERD);
		SowListA sows = sowList(gwa);
		click(sows, "S1");
		SowEventsA events = AppHost.next(sows);
		click(events, "Entry");
		SowDetailsA details = AppHost.next(events);
		menu(details, R.id.edit);
		ActivityController<AnimalA> edit = open(details);
		assertEquals("S1", AnimalF.txtAnimalID.getText().toString());
		assertEquals("A1", AnimalF.txtAltID.getText().toString());
		AnimalF.txtAnimalID.setText("S2");
		// The rename to an ID that is already taken is refused, and the database keeps S1.
		assertFalse(save(edit, R.id.save));
		assertTrue(shows(edit.get(), "Sow ID S2 is already used by a Sow"));
		assertEquals("S1", row("SELECT SOWID FROM SOWS WHERE SOWKEY = 11"));

		AnimalF.txtAnimalID.setText("S1B");
		((TextView) edit.get().findViewById(R.id.number1)).setText("3");
		// A typed comment is stored in COMMENTS under the key that the entry event's COMKEY points
		// to.
		AnimalF.mComment.setText("moved pen");
		assertTrue(save(edit, R.id.save));
		assertEquals("S1B|3|3|2", row("SELECT SOWID||'|'||PARITY||'|'||INITIALPARITY||'|'||STATUSKEY FROM SOWS WHERE SOWKEY = 11"));
		String comKey = row("SELECT COMKEY FROM SHISTORY WHERE EVENTKEY = 11");
		assertEquals("moved pen", row("SELECT COMMENT FROM COMMENTS WHERE COMKEY = ?", comKey));
		// The dates come from HERD: arrival 30 days and birth 230 days before 15 June 2026, giving
		// 5/16/26 and 10/28/25. The edited parity sets both PARITY and INITIALPARITY.
		assertEquals("3|1|Born: 10/28/25 | Arrived : 5/16/26 | Entered: 5/16/26 | Alt.ID: A1 | Comment: moved pen",
				row("SELECT PARITY||'|'||TS||'|'||EVENTDETAILS FROM SHISTORY WHERE EVENTKEY = 11"));
		assertTrue(shows(sows, "S1B"));
		// the edit left the sow's status alone, so a service can follow on its events screen
		events.onNavigationItemSelected(2, 2);
		assertEquals(SowNewA.class.getName(), shadowOf(events).getNextStartedActivity().getComponent().getClassName());

		BoarDetailsA boar = entryDetails(boarList(gwa), "B1");
		menu(boar, R.id.edit);
		edit = open(boar);
		assertEquals("B1", AnimalF.txtAnimalID.getText().toString());
		AnimalF.txtAltID.setText("BA1");
		select(spinner(edit.get(), "Boar Type"), "Teaser Boar");
		assertTrue(save(edit, R.id.save));
		// The boar edit keeps TS 1 and rewrites the details with the new alternate ID; arrival 40
		// days back shows as 5/6/26.
		assertEquals("B1|BA1|37|21", row("SELECT BOARID||'|'||ALTID||'|'||BOARTYPEKEY||'|'||STATUSKEY FROM BOARS WHERE BOARKEY = 21"));
		assertEquals("1|Arrived: 5/6/26 | Entered: 5/6/26 | Alt.ID: BA1", row("SELECT TS||'|'||EVENTDETAILS FROM BHISTORY WHERE EVENTKEY = 21"));
	}

	@Test
	public void retagsAnImportedAnimalAndSetsItsEntryDateThroughAnimalEA() {
		GWA gwa = app(HERD);
		SowListA sows = sowList(gwa);
		SowDetailsA details = entryDetails(sows, "S2");
		// S2 came in with TS 2, so the details menu hides edit, and the Entry Date row leads to
		// AnimalEA instead.
		assertFalse(shadowOf(details).getOptionsMenu().findItem(R.id.edit).isVisible());
		click(details, "Entry Date");
		ActivityController<AnimalEA> retag = open(details);
		assertEquals(View.VISIBLE, retag.get().findViewById(R.id.date_e).getVisibility());
		assertFalse(save(retag, R.id.save));
		// Saving the retag form unchanged is refused, and nothing reaches RETAG until a valid
		// save.
		assertTrue(shows(retag.get(), "Nothing was changed"));
		((TextView) retag.get().findViewById(R.id.animal_id)).setText("");
		assertFalse(save(retag, R.id.save));
		assertTrue(shows(retag.get(), "Sow ID cannot be blank"));
		assertEquals("0", row("SELECT COUNT(*) FROM RETAG"));

		((TextView) retag.get().findViewById(R.id.animal_id)).setText("S2R");
		AnimalEF.txtElID.setText("982000000000012");
		// Ticking the entry date check gives S2 the day as its entry date. The save then shows in
		// both RETAG and SOWS, with status and group set, while TS stays 2.
		AnimalEF.chkDateE.performClick();
		assertTrue(save(retag, R.id.save));
		assertEquals("12|2|S2R|982000000000012|" + TODAY,
				row("SELECT ANIMALKEY||'|'||SEX||'|'||ANIMALID||'|'||ELECTRONICID||'|'||ENTRYDATE FROM RETAG"));
		assertEquals("S2R|982000000000012|2|" + TODAY + "|1",
				row("SELECT SOWID||'|'||ELECTRONICID||'|'||STATUSKEY||'|'||ENTRYDATE||'|'||GROUPKEY FROM SOWS WHERE SOWKEY = 12"));
		assertEquals("2", row("SELECT TS FROM SHISTORY WHERE EVENTKEY = 12"));
		assertTrue(shows(sows, "S2R"));

		BoarDetailsA boar = entryDetails(boarList(gwa), "B2");
		click(boar, "Entry Date");
		retag = open(boar);
		// B2 already has an entry date, so no entry date choice is offered and RETAG stores none.
		assertEquals(View.GONE, retag.get().findViewById(R.id.date_e).getVisibility());
		((TextView) retag.get().findViewById(R.id.alt_id)).setText("BA2");
		assertTrue(save(retag, R.id.save));
		assertEquals("22|1|B2|BA2|", row("SELECT ANIMALKEY||'|'||SEX||'|'||ANIMALID||'|'||ALTID||'|'||IFNULL(ENTRYDATE, '') FROM RETAG WHERE SEX = 1"));
		assertEquals("B2|BA2|1|2", row("SELECT b.BOARID||'|'||b.ALTID||'|'||b.GROUPKEY||'|'||h.TS FROM BOARS b JOIN BHISTORY h ON h.EVENTKEY = b.BOARKEY WHERE b.BOARKEY = 22"));
	}

	/** Opens a picker from the form's button and picks the suggestion with that _id from its provider (authority/path). */
	static void pick(Activity form, int button, String what, int id) {
		form.findViewById(button).performClick();
		ActivityController<Activity> picker = open(form);
		// The URI is authority, path and _id, the GET_ID form that SearchProviderBase sends to
		// row. Delivering it as ACTION_VIEW through newIntent follows the route
		// SireIdA.handleIntent takes for a picked suggestion.
		picker.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.vellaza.elitemobile." + what + "/" + id)));
		ShadowLooper.idleMainLooper();
		// The picker must finish by itself; its menu exists after setup, so hideSearchBox can
		// close it.
		assertTrue(closed(picker));
	}

	@Test
	public void picksTheDamAndTheSireOfANewAnimal() {
		GWA gwa = app(HERD);
		SowListA sows = sowList(gwa);
		ActivityController<AnimalA> add = newSow(sows);
		assertEquals("Unknown|Unknown", AnimalF.txtSireID.getText() + "|" + AnimalF.txtDamID.getText());
		AnimalF.txtAnimalID.setText("S3");
		// In the HERD data, SOWLIST3 row 1 is S1 (key 11) and BOARLIST1 row 2 is B2 (key 22).
		pick(add.get(), R.id.dIdButton, "DamSearchProvider/SOWLIST3", 1);
		pick(add.get(), R.id.sIdButton, "SireSearchProvider/BOARLIST1", 2);
		assertEquals("B2|22|S1|11", AnimalF.txtSireID.getText() + "|" + AnimalF.txtSireKey + "|" + AnimalF.txtDamID.getText() + "|" + AnimalF.txtDamKey);
		assertTrue(save(add, R.id.save));
		assertEquals("B2|22|S1|11", row("SELECT SIRE||'|'||SIREKEY||'|'||DAM||'|'||DAMKEY FROM SOWS WHERE SOWID = 'S3'"));

		// a boar: his dam picked, then his sire picked and set back to unknown
		BoarListA boars = boarList(gwa);
		menu(boars, R.id.addboar);
		add = open(boars);
		AnimalF.txtAnimalID.setText("B3");
		pick(add.get(), R.id.dIdButton, "DamSearchProvider/SOWLIST3", 2);
		pick(add.get(), R.id.sIdButton, "SireSearchProvider/BOARLIST1", 1);
		add.get().findViewById(R.id.sIdButton).performClick();
		ActivityController<Activity> sire = open(add.get());
		// The unknown button of the sire picker sets .unknown with key 0, replacing the B1 picked
		// just before.
		sire.get().findViewById(R.id.unknown_dam).performClick();
		assertTrue(closed(sire));
		assertTrue(save(add, R.id.save));
		assertEquals(".unknown|0|S2|12", row("SELECT SIRE||'|'||SIREKEY||'|'||DAM||'|'||DAMKEY FROM BOARS WHERE BOARID = 'B3'"));

		// a sow cannot be her own dam
		SowDetailsA details = entryDetails(sows, "S1");
		menu(details, R.id.edit);
		ActivityController<AnimalA> edit = open(details);
		// Picking S1 as the dam of S1 itself is refused on save, and DAMKEY stays 0.
		pick(edit.get(), R.id.dIdButton, "DamSearchProvider/SOWLIST3", 1);
		assertFalse(save(edit, R.id.save));
		assertTrue(shows(edit.get(), "The Dam cannot be the same Sow as the animal entered"));
		assertEquals("0", row("SELECT DAMKEY FROM SOWS WHERE SOWKEY = 11"));
	}

	@Test
	public void picksTheDamOfAProgenyLitterFromTheProgenyDatabase() {
		GWA gwa = app("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'EHPRO'");
		AppHost.tap(gwa, 4);
		ProgIDsA ids = AppHost.next(gwa);
		// The dams are written straight into SOWLIST1 of the progeny database after the screen is
		// open.
		DbAdapterP.mDb.execSQL("INSERT INTO SOWLIST1 (_id, SOWID, ALTID, SOWKEY, GENETICSKEY, EVENTDATE) VALUES"
				+ " (1, 'P1', NULL, 31, 72, " + (TODAY - 10 * DAY) + "), (2, 'P2', NULL, 32, 73, " + (TODAY - 12 * DAY) + ")");
		menu(ids, R.id.addprogeny);
		ActivityController<ProgenyA> litter = open(ids);
		menu(litter.get(), R.id.addprogeny);
		// Adding progeny before a dam is chosen only shows a crouton.
		assertTrue(shows(litter.get(), "Choose the dam"));

		pick(litter.get(), R.id.dIdButton, "DamPSearchProvider/SOWLIST1", 1);
		// A second pick replaces the first: the dam ID, key and litter date are P2's, and the date
		// is its EVENTDATE, 12 days back.
		pick(litter.get(), R.id.dIdButton, "DamPSearchProvider/SOWLIST1", 2);
		ShadowLooper.idleMainLooper();
		assertEquals("P2|P2|32|" + (TODAY - 12 * DAY), ProgenyF.txtDamID.getText() + "|" + ProgenyF.damid + "|" + ProgenyF.damkey + "|" + ProgenyF.progenyDate);
		// After the pick, the test expects the breed spinner to show Duroc and the first progeny
		// ID field to show 0001.
		assertEquals("Duroc", spinner(litter.get(), "Breed").getSelectedItem().toString());
		assertEquals("0001", ProgenyF.txtFirstID.getText().toString());

		// the unknown dam leaves no dam to save the litter against
		litter.get().findViewById(R.id.upButton1).performClick();
		litter.get().findViewById(R.id.dIdButton).performClick();
		ActivityController<Activity> dam = open(litter.get());
		dam.get().findViewById(R.id.unknown_dam).performClick();
		assertTrue(closed(dam));
		assertEquals(".unknown", ProgenyF.txtDamID.getText().toString());
		menu(litter.get(), R.id.addprogeny);
		// With the unknown dam, no dialog opens and PROGDATA stays empty.
		assertNull(litter.get().getFragmentManager().findFragmentByTag("dialog"));
		assertTrue(shows(litter.get(), "Choose the dam"));
		assertEquals(0, DatabaseUtils.queryNumEntries(DbAdapterP.mDb, "PROGDATA"));
	}

	/** Picks a date in the dialog the button opens: SelectDateFragment's or the calendar picker's. */
	static void date(Activity form, int button, int year, int month, int day) {
		form.findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so July is passed as 6.
		d.updateDate(year, month - 1, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static long day(int year, int month, int day) {
		// Returns midnight UTC of that day in seconds: day(2026, 6, 15) is 20619 × 86400, which
		// equals TODAY.
		return LocalDate.of(year, month, day).toEpochDay() * DAY;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void setsTheDatesWithBothPickersAndAddsAStoredComment() {
		ActivityController<AnimalA> form = newSow(sowList(app()));
		AnimalA add = form.get();
		// the platform picker of the date buttons (SelectDateFragment)
		date(add, R.id.eDateA, 2026, 7, 1);
		// 1 July is after the fixed day, so the pick is refused and the field keeps Mon,
		// 15/06/2026.
		assertTrue(shows(add, "Date cannot be in the future"));
		assertEquals("Mon, 15/06/2026", text(add, R.id.eDateA));
		date(add, R.id.eDateA, 2026, 5, 1);
		// Changing arrival moves entry with it and puts birth 200 days earlier: 1 May 2026 less
		// 200 days is 13 October 2025.
		assertEquals("Fri, 01/05/2026|Fri, 01/05/2026|Mon, 13/10/2025", text(add, R.id.eDateA) + "|" + text(add, R.id.eDateE) + "|" + text(add, R.id.eDateB));
		// the calendar picker of the calendar buttons
		date(add, R.id.eCalendarE, 2026, 4, 1);
		// The calendar picker keeps entry on or after arrival: 1 April is before the 1 May
		// arrival, so entry stays.
		assertTrue(shows(add, "Arrival date cannot be after the entry date"));
		assertEquals("Fri, 01/05/2026", text(add, R.id.eDateE));
		date(add, R.id.eCalendarE, 2026, 5, 20);
		date(add, R.id.eCalendarB, 2026, 5, 10);
		// The refused birth date of 10 May leaves the birth field at 01/05/2026.
		assertTrue(shows(add, "Birth date cannot be after the arrival or entry date"));
		assertEquals("Fri, 01/05/2026", text(add, R.id.eDateB));
		date(add, R.id.eDateB, 2025, 9, 1);
		// Nothing is written while dates are picked; only the save creates the sow.
		assertEquals("0", row("SELECT COUNT(*) FROM SOWS"));

		add.findViewById(R.id.commentButton).performClick();
		ShadowLooper.idleMainLooper();
		// The first stored comment in the dialog's list is chosen by clicking position 0.
		ListView comments = ShadowDialog.getLatestDialog().findViewById(R.id.comlist);
		String comment = comments.getItemAtPosition(0).toString();
		comments.performItemClick(null, 0, 0);
		assertEquals(comment, AnimalF.mComment.getText().toString());
		AnimalF.txtAnimalID.setText("S5");
		assertTrue(save(form, R.id.save));

		String key = row("SELECT SOWKEY FROM SOWS");
		// The entry event is dated at arrival, 1 May, not at entry, and its details carry the
		// comment.
		assertEquals(day(2026, 5, 1) + "|" + day(2026, 5, 20) + "|" + day(2025, 9, 1) + "|2",
				row("SELECT ARRIVALDATE||'|'||ENTRYDATE||'|'||BIRTHDATE||'|'||STATUSKEY FROM SOWS"));
		assertEquals(day(2026, 5, 1) + "|Born: 9/1/25 | Arrived : 5/1/26 | Entered: 5/20/26 | Comment: " + comment + "|" + comment,
				row("SELECT h.EVENTDATE||'|'||h.EVENTDETAILS||'|'||c.COMMENT FROM SHISTORY h JOIN COMMENTS c ON c.COMKEY = h.COMKEY WHERE h.EVENTKEY = ?", key));
	}

	@Test
	public void aSowArrivedButNotEnteredKeepsNoEntryOrBirthDate() {
		ActivityController<AnimalA> form = newSow(sowList(app()));
		AnimalA add = form.get();
		// Clicking both checks turns off the entry and birth dates and disables their fields.
		AnimalF.chkDateE.performClick();
		AnimalF.chkDateB.performClick();
		assertFalse(add.findViewById(R.id.eDateE).isEnabled());
		date(add, R.id.eDateA, 2026, 6, 1);
		AnimalF.txtAnimalID.setText("S6");
		assertTrue(save(form, R.id.save));
		// With no entry or birth date, both are stored as NULL, and the sow has STATUSKEY 1 where
		// the entered sows above have 2.
		assertEquals(day(2026, 6, 1) + "|||1", row("SELECT ARRIVALDATE||'|'||IFNULL(ENTRYDATE, '')||'|'||IFNULL(BIRTHDATE, '')||'|'||STATUSKEY FROM SOWS"));
		assertEquals("Arrived: 6/1/26", row("SELECT EVENTDETAILS FROM SHISTORY"));
	}
}
