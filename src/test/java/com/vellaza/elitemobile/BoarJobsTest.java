/*
 * Boots the app on a fixed clock with a fresh database and drives the boar screens end to end
 * under Robolectric. It covers the list with its sorting, colours and filter, the event history,
 * the details screen with edit and delete, and the boar picker of a sow's mating form. It also
 * holds the helpers BoarEventTypesTest imports: start() must run first, herd() or history() then
 * seed rows through AppHost.sql, and the open helpers chain from the grid through each started
 * intent. Screens are read through the fragments' static adapters and views, and the database
 * through DbAdapter.mDb, so every check sees the state the last rebuild left.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoarJobsTest {
	/** 2026-01-01, the boars' entry date. */
	static final long ENTRY = 1767225600L;
	/** 2026-06-15, the day the tests run on. */
	static final long TODAY = 1781481600L;
	/**
	 * Grid activity of the current test; tests that change ECONFIG restart and replace it.
	 */
	GWA gwa;

	@Before
	public void setUp() {
		gwa = start();
	}

	/** A new install started on 2026-06-15 (the device clock starts at 1970 otherwise), no Crouton left queued. */
	static GWA start() {
		// Croutons left from an earlier test would otherwise still show and match shows().
		Crouton.cancelAllCroutons();
		// 36000000 ms is ten hours, so the clock reads TODAY, a UTC midnight, plus ten hours.
		SystemClock.setCurrentTimeMillis(TODAY * 1000 + 36000000);
		// mount(true) gives the new install; the gestation tests remount with false after changing
		// ECONFIG.
		AppHost.mount(true);
		return AppHost.start();
	}

	/** A boar in the herd with its entry event, whose key is the boar's key; ts 1 is unsynced. */
	static void boar(int key, String id, String alt, int type, int breed, Integer loc, Integer batch, Integer cull,
			Integer group, Integer ts) {
		// _id equals BOARKEY, status is 21 for a boar in the herd, and every boar's ENTRYDATE is
		// ENTRY.
		AppHost.sql("INSERT INTO BOARS (_id, BOARKEY, BOARID, ALTID, STATUSKEY, BOARTYPEKEY, GENETICSKEY, LOCKEY, BATCHKEY,"
				+ " CULLKEY, GROUPKEY, ENTRYDATE) VALUES (?, ?, ?, ?, 21, ?, ?, ?, ?, ?, ?, ?)",
				key, key, id, alt, type, breed, loc, batch, cull, group, ENTRY);
		// The entry row reuses the boar's key as EVENTKEY, with type 1, no comment (0), order 0
		// and details Entry.
		AppHost.sql("INSERT INTO BHISTORY (EVENTKEY, BOARKEY, EVENTTYPE, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER, TS)"
				+ " VALUES (?, ?, 1, ?, 0, 'Entry', 0, ?)", key, key, ENTRY, ts);
	}

	/** Brings up the activity the given one started last, with the controller that closes it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Activity from) {
		// getNextStartedActivity consumes the intent; if nothing was started it is null and the
		// next line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		try {
			// setup() runs create, start, resume and visible; the idle then lets work posted
			// during them, such as table loads, finish.
			ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i)
					.setup();
			ShadowLooper.idleMainLooper();
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Presses Save on an event form; when the form closes, its pause rebuilds the tables below. */
	static boolean save(ActivityController<BoarNewA> form) {
		shadowOf(form.get()).clickMenuItem(R.id.save);
		ShadowLooper.idleMainLooper();
		// A refused save leaves the form open with its Crouton, so the caller can correct fields
		// and retry on the same controller.
		if (!form.get().isFinishing())
			return false;
		// Driving the closed form through pause, stop and destroy is what rebuilds the tables
		// behind it.
		form.pause().stop().destroy();
		return true;
	}

	/** Selects the spinner's entry with this title. */
	static void choose(Spinner s, String title) {
		// Matching is exact on toString(), so titles must carry prefixes such as .none or
		// .unknown.
		for (int i = 0; i < s.getCount(); i++)
			if (s.getItemAtPosition(i).toString().equals(title)) {
				s.setSelection(i);
				// The idle lets the spinner's selection listener run before the form is read or
				// saved.
				ShadowLooper.idleMainLooper();
				return;
			}
		// A title not in the spinner fails the test with that title as the message.
		throw new AssertionError(title);
	}

	static List<Spinner> spinners(Activity form) {
		// Only spinners under R.id.boar_new count, in tree order, so index 0 is the form's first
		// spinner.
		return all(form.findViewById(R.id.boar_new), Spinner.class);
	}

	/** The first row of a query, its columns joined by "|". */
	static String row(String query, Object... args) {
		String[] a = new String[args.length];
		// Every argument is bound as text via String.valueOf.
		for (int i = 0; i < args.length; i++)
			a[i] = String.valueOf(args[i]);
		StringBuilder sb = new StringBuilder();
		try (Cursor c = DbAdapter.mDb.rawQuery(query, a)) {
			// No row gives null rather than an empty string.
			if (!c.moveToFirst())
				return null;
			// getString on a NULL column yields null, which append writes as null: a DISEASES row
			// reads 801|null|null|0.
			for (int i = 0; i < c.getColumnCount(); i++)
				sb.append(i == 0 ? "" : "|").append(c.getString(i));
		}
		return sb.toString();
	}

	/** The views of a class under root, in tree order. */
	static <T extends View> List<T> all(View root, Class<T> cls) {
		List<T> out = new ArrayList<>();
		// Pre-order walk: the root first, then each child's subtree left to right, the order
		// spinners() and text() depend on.
		if (cls.isInstance(root))
			out.add(cls.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				out.addAll(all(((ViewGroup) root).getChildAt(i), cls));
		return out;
	}

	/** The text view under root showing text, or null. */
	static TextView text(View root, String text) {
		// Whole-text match; the first TextView in tree order wins, so repeated texts such as two
		// equal dates return the first.
		for (TextView t : all(root, TextView.class))
			if (t.getText().toString().equals(text))
				return t;
		return null;
	}

	/** Whether the activity shows text (a Crouton's text is added to its content); the Croutons go after, so the next shows at once. */
	static boolean shows(Activity a, String text) {
		// Idling first lets a Crouton queued by the last click attach its view to the window.
		ShadowLooper.idleMainLooper();
		boolean shown = text(a.getWindow().getDecorView(), text) != null;
		Crouton.cancelAllCroutons();
		return shown;
	}

	static int colour(View v) {
		// Only plain colour backgrounds are expected; any other drawable throws
		// ClassCastException.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The first column of the boar list, top to bottom. */
	static List<String> boarIds() {
		List<String> out = new ArrayList<>();
		// Column -1 holds each row's boar ID, read from the adapter the list last built.
		for (int r = 0; r < BoarListF.tableAdapter.getRowCount(); r++)
			out.add(BoarListF.tableAdapter.getCellString(r, -1));
		return out;
	}

	/** Four boars in the herd and one removed: B20 AI, B10 natural, B30 teaser, B40 AI; B05 removed. */
	static void herd() {
		// Arguments are key, ID, alt ID, type, breed, location, batch, cull, group, ts: B10 has
		// group and ts 1, B40 group and ts 2, B30 no location or batch and cull key 900.
		boar(11, "B20", "A1", 31, 71, 1, 1, null, null, null);
		boar(12, "B10", null, 33, 72, 2, 2, null, 1, 1);
		boar(13, "B30", "A3", 37, 73, null, null, 900, null, null);
		boar(14, "B40", null, 31, 71, 1, null, null, 2, 2);
		boar(15, "B05", null, 31, 71, 1, null, null, null, null);
		// B05 is inserted like the others and then given status 22, which keeps it out of the four
		// listed boars.
		AppHost.sql("UPDATE BOARS SET STATUSKEY = 22 WHERE BOARKEY = 15");
	}

	@Test
	public void listsTheBoarsWithCountAndColoursAndSortsByAHeader() {
		herd();
		AppHost.tap(gwa, 1);
		BoarListA list = AppHost.next(gwa);
		// The title is the top row's ID followed by the row count.
		assertEquals("B10   [ 4 ]", list.getTitle().toString());
		assertEquals(List.of("B10", "B20", "B30", "B40"), boarIds());
		View table = BoarListF.tableFixHeaders;
		// blue: neither culled nor changed here; green: changed here; yellow: imported; pink: to be culled
		assertEquals(0xFFD8E8F8, colour(text(table, "B20")));
		assertEquals(0xFFD4F0D4, colour(text(table, "B10")));
		assertEquals(0xFFFFF4B8, colour(text(table, "B40")));
		assertEquals(0xFFF8D8E4, colour(text(table, "B30")));
		assertEquals("Teaser Boar", BoarListF.tableAdapter.getCellString(2, 1));

		text(table, "Boar ID \u2191").performClick();
		// Clicking the ascending Boar ID header reversed the order, and the title follows the new
		// top row.
		assertEquals(List.of("B40", "B30", "B20", "B10"), boarIds());
		assertEquals("B40   [ 4 ]", list.getTitle().toString());
		text(BoarListF.tableFixHeaders, "Boar Type").performClick();
		// Sorting by type puts both type-31 boars first, then 33, then 37, and moves the arrow to
		// that header.
		assertEquals(List.of("B20", "B40", "B10", "B30"), boarIds());
		assertTrue(text(BoarListF.tableFixHeaders, "Boar Type \u2191") != null);
		assertTrue(text(BoarListF.tableFixHeaders, "Boar ID") != null);
		// Header clicks only sort; they never open a boar.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void anEmptyHerdSaysSoAndNoBoarIsAddedWithoutAGestationLength() {
		// A zero average gestation makes the list refuse both new boars and filtering.
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = 0 WHERE CONFIGNAME = 'AvgGest'");
		AppHost.mount(false);
		gwa = AppHost.start();
		AppHost.tap(gwa, 1);
		BoarListA list = AppHost.next(gwa);
		assertEquals("No boars found", list.getTitle().toString());
		// With no boars the empty-table view is shown.
		assertEquals(View.VISIBLE, list.findViewById(R.id.empty_table).getVisibility());
		shadowOf(list).clickMenuItem(R.id.addboar);
		assertTrue(shows(list, list.getString(R.string.e_new_boar_entry)));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/** Opens the filter, picks the positions of type, location, batch and breed, and presses Set (or Clear). */
	static void filter(BoarListA list, int type, int loc, int batch, int breed, boolean set) {
		shadowOf(list).clickMenuItem(R.id.filter);
		ShadowLooper.idleMainLooper();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's spinners are taken in tree order as type, location, batch, breed.
		List<Spinner> s = all(d.getWindow().getDecorView(), Spinner.class);
		int[] pos = {type, loc, batch, breed};
		for (int i = 0; i < 4; i++)
			s.get(i).setSelection(pos[i]);
		// Clear ignores the positions picked, as the test's 3, 3, 3, 3 clear shows.
		d.getButton(set ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static int filterIcon(BoarListA list) {
		// The resource the filter icon came from tells a set filter from none.
		return shadowOf(shadowOf(list).getOptionsMenu().findItem(R.id.filter).getIcon()).getCreatedFromResId();
	}

	@Test
	public void filtersByTypeLocationBatchAndBreedAndClears() {
		herd();
		AppHost.tap(gwa, 1);
		BoarListA list = AppHost.next(gwa);
		filter(list, 2, 0, 0, 0, true); // Natural Service Boar
		assertEquals(List.of("B10"), boarIds());
		assertEquals("B10   [ 1 ]", list.getTitle().toString());
		assertEquals(R.drawable.menu_filter_yellow, filterIcon(list));
		// Type position 2 becomes a SQL condition on key 33, B10's type.
		assertEquals("BOARTYPEKEY = 33", DbAdapter.B_Filter);
		assertNull(shadowOf(list).getNextStartedActivity());

		filter(list, 1, 2, 0, 0, true); // AI boars at location 1
		assertEquals(List.of("B20", "B40"), boarIds());
		filter(list, 0, 1, 0, 0, true); // no location
		assertEquals(List.of("B30"), boarIds());
		filter(list, 0, 0, 2, 0, true); // batch 1
		assertEquals(List.of("B20"), boarIds());
		filter(list, 0, 0, 1, 2, true); // no batch, Landrace: none
		assertEquals("No boars found", list.getTitle().toString());
		filter(list, 0, 0, 0, 1, true); // Duroc (the breeds are in name order)
		assertEquals(List.of("B30"), boarIds());
		assertEquals("B30   [ 1 ]", list.getTitle().toString());

		filter(list, 3, 3, 3, 3, false);
		assertEquals(List.of("B10", "B20", "B30", "B40"), boarIds());
		assertEquals("B10   [ 4 ]", list.getTitle().toString());
		assertEquals(R.drawable.menu_filter, filterIcon(list));
		// Clearing resets the static choices: type 0 and breed 70.
		assertEquals(0, BoarListA.mType);
		assertEquals(70, BoarListA.mBreed);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void noFilterWithoutAGestationLength() {
		herd();
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = 0 WHERE CONFIGNAME = 'AvgGest'");
		AppHost.mount(false);
		gwa = AppHost.start();
		AppHost.tap(gwa, 1);
		BoarListA list = AppHost.next(gwa);
		shadowOf(list).clickMenuItem(R.id.filter);
		// The refusal opens no dialog fragment and leaves all four rows.
		assertTrue(shows(list, list.getString(R.string.e_boar_filtering)));
		assertNull(list.getFragmentManager().findFragmentByTag("dialog"));
		assertEquals(4, BoarListF.rowCount);
	}

	/** 2026-03-01 and 2026-04-01. */
	static final long MARCH = 1772323200L, APRIL = 1775001600L;

	/** One history row of a boar, with its comment when one is given. */
	static void event(int key, int boar, int type, long date, String details, Integer ts, String comment) {
		// Comment keys are the event key plus 500: event 21 gets 521, event 31 gets 531; 0 means
		// no comment.
		int comkey = comment == null ? 0 : key + 500;
		if (comment != null)
			AppHost.sql("INSERT INTO COMMENTS (COMKEY, COMMENT, GENERIC) VALUES (?, ?, 0)", comkey, comment);
		// Every row gets EVENTORDER 1, against the entry's 0.
		AppHost.sql("INSERT INTO BHISTORY (EVENTKEY, BOARKEY, EVENTTYPE, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER, TS)"
				+ " VALUES (?, ?, ?, ?, ?, ?, 1, ?)", key, boar, type, date, comkey, details, ts);
	}

	static String day(long seconds) {
		// Seconds become milliseconds for Date; the text is formatted as the tables show it.
		return GWA.df.format(new Date(seconds * 1000));
	}

	/** The event table's rows as "date|type|details". */
	static List<String> events() {
		List<String> out = new ArrayList<>();
		// Column -1 holds the date, 0 the type name and 1 the details.
		for (int r = 0; r < BoarEventsF.tableAdapter.getRowCount(); r++)
			out.add(BoarEventsF.tableAdapter.getCellString(r, -1) + "|" + BoarEventsF.tableAdapter.getCellString(r, 0)
					+ "|" + BoarEventsF.tableAdapter.getCellString(r, 1));
		return out;
	}

	/** Opens the boar list from the grid and taps the boar's row: its event history. */
	static BoarEventsA openEvents(GWA gwa, String boarId) {
		// Grid position 1 opens the boar list; position 0 is the sow list used by matingForm().
		AppHost.tap(gwa, 1);
		BoarListA list = AppHost.next(gwa);
		// Tapping the ID cell opens that boar's history.
		text(BoarListF.tableFixHeaders, boarId).performClick();
		return AppHost.next(list);
	}

	/** Taps the event row showing details: its details screen. */
	static BoarDetailsA openDetails(BoarEventsA events, String details) {
		return details(events, details).get();
	}

	static ActivityController<BoarDetailsA> details(BoarEventsA events, String details) {
		// The details text must be unique on screen, since text() takes the first match.
		text(BoarEventsF.tableFixHeaders, details).performClick();
		return open(events);
	}

	/** Confirms the delete of the event shown. */
	static void delete(BoarDetailsA details) {
		shadowOf(details).clickMenuItem(R.id.delete);
		// The first idle shows the confirm dialog; the one after OK lets the delete and its
		// Crouton or finish run.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static boolean visible(Activity a, int item) {
		return shadowOf(a).getOptionsMenu().findItem(item).isVisible();
	}

	/** B10's history: its entry (from elsewhere), a disease made here, a synced location change, a to-cull from elsewhere. */
	static void history() {
		// B10 is boar key 12 in everything below.
		herd();
		// Disease row 21 uses code 801, shown as Mastitis elsewhere.
		AppHost.sql("INSERT INTO DISEASES (DISKEY, DISCODEKEY, FOLLOWUP) VALUES (21, 801, 0)");
		// ts 1 marks the disease as made here.
		event(21, 12, 13, APRIL, "Mastitis | Comment: left side", 1, "left side");
		AppHost.sql("INSERT INTO CHNGLOCS (CHNGLOCKEY, LOCKEY) VALUES (22, 2)");
		// ts 2 marks the location change as imported.
		event(22, 12, 2, MARCH, "Loc: Farrowing House", 2, null);
		AppHost.sql("INSERT INTO REMOVALS (REMKEY, REMTYPEKEY, REMREASON1KEY, REMREASON2KEY, LOCKEY) VALUES (23, 226, 501, 0, NULL)");
		// A null ts leaves the to-cull unmarked.
		event(23, 12, 18, APRIL, "Reason: Old Age", null, null);
		// Event key 12 is B10's entry, since boar() gives each entry its boar's key; a NULL ts
		// leaves it unmarked.
		AppHost.sql("UPDATE BHISTORY SET TS = NULL WHERE EVENTKEY = 12");
	}

	@Test
	public void showsABoarsHistoryAndOneEventsDetails() {
		history();
		BoarEventsA events = openEvents(gwa, "B10");
		assertEquals("B10", events.getTitle().toString());
		// Rows run by date; of the two APRIL rows, the disease comes first.
		assertEquals(List.of(day(ENTRY) + "|Entry|Entry", day(MARCH) + "|Location Change|Loc: Farrowing House",
				day(APRIL) + "|Disease|Mastitis | Comment: left side", day(APRIL) + "|To Be Culled|Reason: Old Age"), events());
		View table = BoarEventsF.tableFixHeaders;
		// blue: from elsewhere; yellow: imported (ts 2); pink: a to-cull from elsewhere; green: made here (ts 1)
		assertEquals(0xFFD8E8F8, colour(text(table, day(ENTRY))));
		assertEquals(0xFFFFF4B8, colour(text(table, day(MARCH))));
		// Both APRIL cells share their text, so their colours are collected in table order.
		List<Integer> april = new ArrayList<>();
		for (TextView t : all(table, TextView.class))
			if (t.getText().toString().equals(day(APRIL)))
				april.add(colour(t));
		assertEquals(List.of(0xFFD4F0D4, 0xFFF8D8E4), april);

		BoarDetailsA details = openDetails(events, "Mastitis | Comment: left side");
		assertEquals("B10", details.getTitle().toString());
		View card = details.findViewById(R.id.boar_details_p);
		for (String s : new String[] {"Disease", "Disease Date", day(APRIL), "Disease Type", "Mastitis", "Comment", "left side"})
			assertTrue(s, text(card, s) != null);
		assertTrue(visible(details, R.id.edit) && visible(details, R.id.delete));

		// cancelling the delete keeps the event
		shadowOf(details).clickMenuItem(R.id.delete);
		// The idle lets the confirm dialog appear before it is read.
		ShadowLooper.idleMainLooper();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Delete event of boar B10?", shadowOf(d).getTitle().toString());
		assertTrue(text(d.getWindow().getDecorView(), "Disease on " + day(APRIL) + " will be deleted.") != null);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("1", AppHost.value("SELECT COUNT(*) FROM DISEASES WHERE DISKEY = 21"));
		// Cancel writes nothing and keeps the details open.
		assertTrue(!details.isFinishing());

		// a synced event can be neither edited nor deleted; the entry only deleted
		details = openDetails(events, "Loc: Farrowing House");
		// The synced location change shows its location name in the card.
		assertTrue(text(details.findViewById(R.id.boar_details_p), "Farrowing House") != null);
		assertTrue(!visible(details, R.id.edit) && !visible(details, R.id.delete));
		details = openDetails(events, "Entry");
		assertTrue(text(details.findViewById(R.id.boar_details_p), "Natural Service Boar") != null);
		// Only the entry's delete is offered; its card shows the boar type name.
		assertTrue(!visible(details, R.id.edit) && visible(details, R.id.delete));
	}

	@Test
	public void theEntryIsNotDeletedWhileTheBoarHasOtherEvents() {
		history();
		BoarEventsA events = openEvents(gwa, "B10");
		BoarDetailsA details = openDetails(events, "Entry");
		delete(details);
		// B10 still has three other events, so the delete is refused and all four history rows
		// stay.
		assertTrue(shows(details, details.getString(R.string.e_boar_entry_delete)));
		assertEquals("4", AppHost.value("SELECT COUNT(*) FROM BHISTORY WHERE BOARKEY = 12"));
		assertEquals("1", AppHost.value("SELECT COUNT(*) FROM BOARS WHERE BOARKEY = 12"));
		assertTrue(!details.isFinishing());
	}

	@Test
	public void editsAnUnsyncedEventFromItsDetailsMenu() {
		history();
		BoarEventsA events = openEvents(gwa, "B10");
		BoarDetailsA details = openDetails(events, "Mastitis | Comment: left side");
		shadowOf(details).clickMenuItem(R.id.edit);
		// Edit closes the details and starts the form on the same event.
		assertTrue(details.isFinishing());
		ActivityController<BoarNewA> form = open(details);
		BoarNewA f = form.get();
		assertEquals("B10  Disease", f.getTitle().toString());
		Spinner disease = spinners(f).get(0);
		assertEquals("Mastitis", disease.getSelectedItem().toString());
		assertEquals("left side", ((EditText) f.findViewById(R.id.comment)).getText().toString());
		// Unknown is refused when editing too, so the stored code stays 801.
		choose(disease, "Unknown");
		assertTrue(!save(form));
		assertTrue(shows(f, f.getString(R.string.e_disease_none)));
		assertEquals("801", AppHost.value("SELECT DISCODEKEY FROM DISEASES WHERE DISKEY = 21"));

		choose(disease, "Lameness");
		BoarEventTypesTest.type(f, R.id.comment, "right side");
		assertTrue(save(form));
		// Lameness is code 802.
		assertEquals("802", AppHost.value("SELECT DISCODEKEY FROM DISEASES WHERE DISKEY = 21"));
		// The edit keeps event key 21 and comment key 521, rewriting the comment in place.
		assertEquals("12|13|" + APRIL + "|521|Lameness | Comment: right side|1",
				row("SELECT BOARKEY, EVENTTYPE, EVENTDATE, COMKEY, EVENTDETAILS, TS FROM BHISTORY WHERE EVENTKEY = 21"));
		assertEquals("right side", AppHost.value("SELECT COMMENT FROM COMMENTS WHERE COMKEY = 521"));
		// Four rows remain and no key of 1000 or above appears, so the edit made no new event.
		assertEquals("4|1", row("SELECT COUNT(*), MAX(EVENTKEY) < 1000 FROM BHISTORY WHERE BOARKEY = 12"));
		// Row 2 is the disease: entry, location change, then the two APRIL rows.
		assertEquals(day(APRIL) + "|Disease|Lameness | Comment: right side", events().get(2));
	}

	@Test
	public void editsALocationChangeFromItsDetailsAndMovesTheBoar() {
		herd();
		// B20 gets a local location change and is moved to location 2 to match it.
		AppHost.sql("INSERT INTO CHNGLOCS (CHNGLOCKEY, LOCKEY) VALUES (24, 2)");
		event(24, 11, 2, MARCH, "Loc: Farrowing House", 1, null);
		AppHost.sql("UPDATE BOARS SET LOCKEY = 2 WHERE BOARKEY = 11");
		BoarEventsA events = openEvents(gwa, "B20");
		BoarDetailsA details = openDetails(events, "Loc: Farrowing House");
		// a tap on the details edits them
		text(details.findViewById(R.id.boar_details_p), "Farrowing House").performClick();
		assertTrue(details.isFinishing());
		ActivityController<BoarNewA> form = open(details);
		Spinner loc = spinners(form.get()).get(0);
		assertEquals("Farrowing House", loc.getSelectedItem().toString());
		choose(loc, ".none");
		assertTrue(!save(form));
		assertTrue(shows(form.get(), form.get().getString(R.string.e_location_none)));
		choose(loc, "Gilt Pens");
		assertTrue(save(form));
		// The change row now points at location 4 and the boar follows, also getting GROUPKEY 1.
		assertEquals("4", AppHost.value("SELECT LOCKEY FROM CHNGLOCS WHERE CHNGLOCKEY = 24"));
		assertEquals("Loc: Gilt Pens", AppHost.value("SELECT EVENTDETAILS FROM BHISTORY WHERE EVENTKEY = 24"));
		assertEquals("4|1", row("SELECT LOCKEY, GROUPKEY FROM BOARS WHERE BOARKEY = 11"));

		// a synced event's details edit nothing
		AppHost.sql("UPDATE BHISTORY SET TS = 2 WHERE EVENTKEY = 24");
		// Reopening the history reloads the event after its ts was changed.
		events = openEvents(gwa, "B20");
		details = openDetails(events, "Loc: Gilt Pens");
		text(details.findViewById(R.id.boar_details_p), "Gilt Pens").performClick();
		assertTrue(!details.isFinishing());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void deletesAnEventAndPutsBackTheBoarsKeys() {
		history();
		// B20 to be culled here, its entry from elsewhere
		AppHost.sql("INSERT INTO REMOVALS (REMKEY, REMTYPEKEY, REMREASON1KEY, REMREASON2KEY, LOCKEY) VALUES (31, 226, 502, 575, 3)");
		// B20's to-cull uses reasons 502 and 575, location 3, and comment key 531 from event().
		event(31, 11, 18, APRIL, "Reason: Poor Performance | Not Recorded | Loc: Mating Pens", 1, "slow");
		// The boar points at this to-cull and carries group 1.
		AppHost.sql("UPDATE BOARS SET CULLKEY = 31, GROUPKEY = 1 WHERE BOARKEY = 11");
		BoarEventsA events = openEvents(gwa, "B20");
		ActivityController<BoarDetailsA> details = details(events, "Reason: Poor Performance | Not Recorded | Loc: Mating Pens");
		delete(details.get());
		assertTrue(details.get().isFinishing());
		// Destroying the finished details lets the tables below rebuild.
		details.pause().stop().destroy();
		assertEquals("0|0|0", row("SELECT (SELECT COUNT(*) FROM REMOVALS WHERE REMKEY = 31), (SELECT COUNT(*) FROM BHISTORY WHERE EVENTKEY = 31),"
				+ " (SELECT COUNT(*) FROM COMMENTS WHERE COMKEY = 531)"));
		// no event made here left: the boar is no longer changed here
		assertEquals("null|null|1", row("SELECT CULLKEY, GROUPKEY, LOCKEY FROM BOARS WHERE BOARKEY = 11"));
		// Only B20's entry row is left in its history.
		assertEquals(List.of(day(ENTRY) + "|Entry|Entry"), events());
		// B20's list colour is back to blue.
		assertEquals(0xFFD8E8F8, colour(text(BoarListF.tableFixHeaders, "B20")));

		// an event made here is left: B10 stays changed here
		AppHost.sql("UPDATE BHISTORY SET TS = 1 WHERE EVENTKEY = 12");
		// The entry, event 12, now counts as made here.
		events = openEvents(gwa, "B10");
		details = details(events, "Mastitis | Comment: left side");
		delete(details.get());
		details.pause().stop().destroy();
		// The disease and its comment go, while GROUPKEY stays 1.
		assertEquals("0|0|1", row("SELECT (SELECT COUNT(*) FROM DISEASES), (SELECT COUNT(*) FROM COMMENTS WHERE COMKEY = 521),"
				+ " GROUPKEY FROM BOARS WHERE BOARKEY = 12"));
		// Entry, location change and to-cull remain.
		assertEquals(3, events().size());
	}

	@Test
	public void deletesARemovalAndTheEntryOfABoarWithNoOtherEvent() {
		herd();
		BoarEventsA events = openEvents(gwa, "B20");
		// Position 6 is Removal; saving its defaults removes B20.
		events.onNavigationItemSelected(6, 6);
		ActivityController<BoarNewA> form = open(events);
		assertTrue(save(form));
		assertEquals(List.of("B10", "B30", "B40"), boarIds());
		// With no comment typed, the removal's details end without a Comment part.
		ActivityController<BoarDetailsA> details = details(events, "Type: Sold | Reason: Old Age | Not Recorded");
		delete(details.get());
		details.pause().stop().destroy();
		// Deleting the removal restores status 21, clears the group, and puts B20 back in the
		// list.
		assertEquals("21|null", row("SELECT STATUSKEY, GROUPKEY FROM BOARS WHERE BOARKEY = 11"));
		assertEquals("0", AppHost.value("SELECT COUNT(*) FROM REMOVALS"));
		assertEquals(List.of("B10", "B20", "B30", "B40"), boarIds());

		// B10 has only its entry: the boar goes with it
		events = openEvents(gwa, "B10");
		details = details(events, "Entry");
		delete(details.get());
		details.pause().stop().destroy();
		assertEquals("0|0", row("SELECT (SELECT COUNT(*) FROM BOARS WHERE BOARKEY = 12), (SELECT COUNT(*) FROM BHISTORY WHERE BOARKEY = 12)"));
		assertEquals(List.of("B20", "B30", "B40"), boarIds());
	}

	/** Opens the mating form of sow S1 as the app does: the grid's sow list, her history, its dropdown. */
	SowNewA matingForm() {
		// Sow key 1 with status 2 and parity 0, plus an entry event with ts 1.
		AppHost.sql("INSERT INTO SOWS (_id, SOWKEY, SOWID, STATUSKEY, PARITY, ENTRYDATE) VALUES (1, 1, 'S1', 2, 0, ?)", ENTRY);
		AppHost.sql("INSERT INTO SHISTORY (EVENTKEY, SOWKEY, EVENTTYPE, PARITY, EVENTDATE, COMKEY, EVENTORDER, TS)"
				+ " VALUES (1, 1, 1, 0, ?, 0, 0, 1)", ENTRY);
		AppHost.tap(gwa, 0);
		SowListA sows = AppHost.next(gwa);
		text(SowListF.tableFixHeaders, "S1").performClick();
		SowEventsA sow = AppHost.next(sows);
		// Dropdown position 2 of the sow history opens the mating form.
		sow.onNavigationItemSelected(2, 2);
		return AppHost.next(sow);
	}

	/** Taps the mating form's boar field: the boar list as its picker. */
	static ActivityController<BoarListA> picker(SowNewA mating) {
		// Tapping the boar field opens the boar list as a picker, marked by act_source 1.
		mating.findViewById(R.id.boar_id).performClick();
		assertEquals(1, BoarListA.act_source);
		return open(mating);
	}

	/** The mating form's boar: ID, alt ID, key and the service type it sets. */
	static String boarOfMating() {
		// txtBoarKey is appended as it is, so its string form is the key.
		return SowNewF.txtBoarID.getText() + "|" + SowNewF.txtAltID.getText() + "|" + SowNewF.txtBoarKey + "|"
				+ SowNewF.mSpin1.getSelectedItem();
	}

	@Test
	public void picksTheBoarOfASowsMating() {
		herd();
		SowNewA mating = matingForm();
		assertEquals(".unknown", SowNewF.txtBoarID.getText().toString());
		ActivityController<BoarListA> picker = picker(mating);
		// The picker lists .unknown first, but the title's count covers only the four boars, and
		// Add is hidden.
		assertEquals(List.of(".unknown", "B10", "B20", "B30", "B40"), boarIds());
		assertTrue(picker.get().getTitle().toString().endsWith("[ 4 ]"));
		assertTrue(!visible(picker.get(), R.id.addboar));

		text(BoarListF.tableFixHeaders, "B30").performClick();
		// A pick closes the picker; destroying it lets the choice reach the form.
		assertTrue(picker.get().isFinishing());
		picker.pause().stop().destroy();
		// a teaser boar's service is "Teaser"
		assertEquals("B30|A3|13|Teaser", boarOfMating());

		picker = picker(mating);
		text(BoarListF.tableFixHeaders, "B10").performClick();
		picker.pause().stop().destroy();
		// A natural-service boar with no alt ID gives an empty alt part and service Natural.
		assertEquals("B10||12|Natural", boarOfMating());

		// a filter that matches no boar leaves nothing to pick and the form as it was
		picker = picker(mating);
		// Type position 3 at location position 2 matches no boar, and even .unknown is not listed.
		filter(picker.get(), 3, 2, 0, 0, true);
		assertEquals("No boars found", picker.get().getTitle().toString());
		assertEquals(0, BoarListF.rowCount);
		// filtered to the AI boars, the picker stays open for the pick
		filter(picker.get(), 1, 0, 0, 0, true);
		// The AI filter keeps .unknown at the top, followed by B20 and B40.
		assertEquals(List.of(".unknown", "B20", "B40"), boarIds());
		assertTrue(!picker.get().isFinishing());
		// Filtering picked nothing, so the form keeps B10.
		assertEquals("B10", SowNewF.txtBoarID.getText().toString());
		text(BoarListF.tableFixHeaders, "B40").performClick();
		assertTrue(picker.get().isFinishing());
		picker.pause().stop().destroy();
		assertEquals("B40||14|AI", boarOfMating());

		picker = picker(mating);
		text(BoarListF.tableFixHeaders, ".unknown").performClick();
		picker.pause().stop().destroy();
		// .unknown gives key 0 and an empty alt ID, with service AI.
		assertEquals(".unknown||0|AI", boarOfMating());
	}
}
