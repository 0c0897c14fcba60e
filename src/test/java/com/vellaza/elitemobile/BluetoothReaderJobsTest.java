/*
 * Drives the app's lists and forms against a paired Bluetooth reader: each test mounts fresh
 * storage, pairs one device and names it in the preferences, opens a screen from the main grid,
 * and writes tag lines into the shared RFCOMM socket's input feeder. Because the connector reads
 * on its own thread, every check goes through await, which sleeps and advances the main looper
 * until the expected activity, text or field value appears. Results are read from static fields of
 * the screens or from the main and progeny databases, and teardown destroys the list before
 * closing the reader.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth tag reader, chosen in the settings, through the lists' own connector and handler.
 * Robolectric's paired device stands in for the reader: the test writes its tag lines into the
 * RFCOMM socket the connector opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderJobsTest {

	/**
	 * The paired device's address; it is both the value stored under btdevice and the text the
	 * connect and lost-connection messages are expected to end with.
	 */
	private static final String READER = "00:11:22:33:44:55";
	/**
	 * The list opened by open, built directly rather than through AppHost.next so teardown can
	 * destroy it first.
	 */
	private ActivityController<? extends Activity> list;

	@Before
	public void pairedReader() {
		// Spinners tell their listener of a new selection when laid out, as on a device.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		Crouton.cancelAllCroutons();
		AppHost.mount(true);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bt).setEnabled(true);
		// The bonded set holds only the reader, the one device the preference below names.
		shadowOf(bt).setBondedDevices(Set.of(bt.getRemoteDevice(READER)));
		// commit writes synchronously, so the preference is in place before the list opens.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("btdevice", READER).commit();
	}

	/**
	 * Closing the list disconnects it, so the reader going off afterwards is not reported; the
	 * saved forms close as the system closes them; the croutons still queued would hold up those
	 * of later tests.
	 */
	@After
	public void closeList() throws IOException {
		System.clearProperty("robolectric.useRealSpinnerSelection");
		if (list != null)
			list.pause().stop().destroy();
		AppHost.closeFinished();
		reader().close();
		Crouton.cancelAllCroutons();
	}

	/** The link to the reader: Robolectric gives every RFCOMM connection the same socket. */
	private static BluetoothSocket socket() throws IOException {
		// The random UUID does not change which socket comes back, so every call here reaches the
		// socket the connector opened.
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(READER).createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	/** The reader's end of the link. */
	private static OutputStream reader() throws IOException {
		// Bytes written to this feeder are what the connector reads from its socket's input
		// stream.
		return shadowOf(socket()).getInputStreamFeeder();
	}

	/** Opens a list from its tile as the user does; it connects to the reader and says so. */
	private <T extends Activity> T open(int tile) throws Exception {
		return open(tile, true);
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(int tile, boolean readerOn) throws Exception {
		GWA gwa = AppHost.start();
		AppHost.tap(gwa, tile);
		// The tap recorded the list's intent; the activity class is loaded from its explicit
		// component.
		Intent i = shadowOf(gwa).getNextStartedActivity();
		list = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
		T a = (T) list.get();
		// With the reader off, await runs all 100 rounds and returns false, so the assertion
		// proves the connected message never appeared in those 10 s of clock.
		assertEquals(readerOn, await(() -> shows(a, "Connected to reader " + READER)));
		return a;
	}

	/** The reader sends a tag as a line ending in CR LF. */
	private static void scan(String tag) throws IOException {
		OutputStream r = reader();
		r.write((tag + "\r\n").getBytes(StandardCharsets.US_ASCII));
		// Flushing pushes the line through before the caller starts waiting.
		r.flush();
	}

	/** Runs the main thread, its clock going on, until done holds or 10 s have passed. */
	private static boolean await(BooleanSupplier done) {
		// Each round checks first, sleeps 10 ms so the connector's thread can read, then runs 100
		// ms of main-looper clock; 100 rounds give 10 s of clock for about 1 s of real sleep.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		// Checked once more after the loop, so a condition met in the last round still counts.
		return done.getAsBoolean();
	}

	/** Clicks the view that shows the text, such as a table cell. */
	private static void click(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		// The text often sits in a cell without a listener, so the walk climbs to the nearest
		// clickable ancestor; the text must be on screen inside one.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Depth first in child order, the first TextView whose whole text matches wins; null when none
	 * matches.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The app asks whether to replace the tag with the one scanned; the user says yes. */
	private static void replaceYes(String tag) {
		// Waits for the latest dialog to hold the exact question, then presses its positive button
		// and idles so the replacement runs before the caller checks the field.
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && SettingsJobsTest.shows(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Replace electronic ID with " + tag + "?")));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The user comes back to the list from the screen a tag opened. */
	private void back() {
		// Drains the intent the last tag started, so started, which only peeks, can tell the next
		// tag's activity from this one; pause and resume replay the return to the list.
		shadowOf(list.get()).getNextStartedActivity();
		list.pause().resume();
	}

	private static boolean shows(Activity a, String text) {
		return SettingsJobsTest.shows(a.getWindow().getDecorView(), text);
	}

	private static boolean started(Activity a, Class<?> c) {
		// Peeks without consuming, so AppHost.next can still build the activity from the same
		// intent.
		Intent i = shadowOf(a).peekNextStartedActivity();
		return i != null && i.getComponent().getClassName().equals(c.getName());
	}

	private static String text(TextView v) {
		return v.getText().toString();
	}

	/** Sows S11 and S12 (open for service) and boars B21 and B22, with their tags. */
	private static void herd() {
		// Started first so the database exists for sql; each sow's and boar's ELECTRONICID is the
		// last eight digits of the tag the tests scan for it.
		AppHost.start();
		AppHost.sql("INSERT INTO SOWS (_id, SOWKEY, SOWID, ELECTRONICID, PARITY, STATUSKEY, ENTRYDATE) VALUES "
				+ "(1, 11, 'S11', '00000011', 1, 2, 0), (2, 12, 'S12', '00000012', 1, 2, 0)");
		AppHost.sql("INSERT INTO BOARS (_id, BOARKEY, BOARID, ELECTRONICID, STATUSKEY, BOARTYPEKEY) VALUES "
				+ "(1, 21, 'B21', '00000021', 21, 31), (2, 22, 'B22', '00000022', 21, 31)");
	}

	/**
	 * The Pro edition (the test's own ECONFIG) with progeny P1 and P2 of tagging age, P3 and P4 of
	 * test age, P4 and P5 tested.
	 */
	private static void progeny() {
		AppHost.start();
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'EHPRO'");
		// Opens the progeny database after the setting changes; the PROGDATA insert and emp use
		// the DbAdapterP.mDb handle it leaves.
		GWA.initiateProgenyDB();
		DbAdapterP.mDb.execSQL("INSERT INTO PROGDATA (_id, PROGKEY, PROGENYID, ELECTRONICID, AGE, STATUSKEY) VALUES "
				+ "(1, 1, 'P1', '00000051', 10, 230), (2, 2, 'P2', '00000052', 20, 230), (3, 3, 'P3', '00000053', 200, 230),"
				+ " (4, 4, 'P4', '00000054', 200, 240), (5, 5, 'P5', '00000055', 210, 240)");
	}

	private static String emp(String query) {
		// Like AppHost.value, but on the progeny database and without arguments; null when no row
		// comes back.
		try (Cursor c = DbAdapterP.mDb.rawQuery(query, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void aScannedTagSelectsItsSow() throws Exception {
		herd();
		SowListA sows = open(0);
		// The list looks up the last eight digits, 00000012, which are S12's ELECTRONICID, so
		// SowEventsA opens with its SOWKEY 12.
		scan("982000000000012");
		assertTrue(await(() -> started(sows, SowEventsA.class)));
		assertEquals("12", SowListA.mSowKey);
		back();
		scan("982000000000011");
		assertTrue(await(() -> started(sows, SowEventsA.class)));
		assertEquals("11", SowListA.mSowKey);
		back();
		// 00000013 belongs to no sow: the list reports it and mSowKey keeps S11's key.
		scan("982000000000013");
		assertTrue(await(() -> shows(sows, "No sow found with electronic ID 00000013")));
		assertEquals("11", SowListA.mSowKey);
	}

	@Test
	public void aScannedTagSelectsItsBoar() throws Exception {
		herd();
		BoarListA boars = open(1);
		scan("982000000000022");
		assertTrue(await(() -> started(boars, BoarEventsA.class)));
		assertEquals("22", BoarListA.mBoarKey);
		back();
		scan("982000000000021");
		assertTrue(await(() -> started(boars, BoarEventsA.class)));
		assertEquals("21", BoarListA.mBoarKey);
		back();
		// 00000011 is a sow's tag, so the boar list finds no boar for it.
		scan("982000000000011");
		assertTrue(await(() -> shows(boars, "No boar found with electronic ID 00000011")));
	}

	/** A tag opens its progeny while it is of tagging age. */
	@Test
	public void aScannedTagOpensItsNewProgeny() throws Exception {
		progeny();
		ProgIDsA ids = open(4);
		scan("982000000000052");
		assertTrue(await(() -> started(ids, ProgNewIDA.class)));
		assertEquals("2", ProgIDsA.mProgKey);
		back();
		scan("982000000000051");
		assertTrue(await(() -> started(ids, ProgNewIDA.class)));
		assertEquals("1", ProgIDsA.mProgKey);
		back();
		// P3 has a tag but is of test age, so the tagging list does not find it.
		scan("982000000000053");
		assertTrue(await(() -> shows(ids, "No progeny found with electronic ID 00000053")));
	}

	/** A tag opens the test of its progeny once it is of test age. */
	@Test
	public void aScannedTagOpensTheTestOfItsProgeny() throws Exception {
		progeny();
		ProgListA due = open(5);
		scan("982000000000053");
		assertTrue(await(() -> started(due, ProgNewA.class)));
		assertEquals("3", ProgListA.mProgKey);
		back();
		scan("982000000000054");
		assertTrue(await(() -> started(due, ProgNewA.class)));
		assertEquals("4", ProgListA.mProgKey);
		back();
		// P1 is still of tagging age, so the test list does not find it, while P4 above was found
		// though tested.
		scan("982000000000051");
		assertTrue(await(() -> shows(due, "No progeny found with electronic ID 00000051")));
	}

	/** A tag shows the results of its tested progeny. */
	@Test
	public void aScannedTagShowsTheResultsOfItsTestedProgeny() throws Exception {
		progeny();
		TestListA tested = open(6);
		scan("982000000000055");
		// This list opens nothing: its title changes in place, and the trailing space keeps the
		// match to the whole ID.
		assertTrue(await(() -> tested.getTitle().toString().startsWith("P5 ")));
		scan("982000000000054");
		assertTrue(await(() -> tested.getTitle().toString().startsWith("P4 ")));
		scan("982000000000053");
		assertTrue(await(() -> shows(tested, "No progeny found with electronic ID 00000053")));
	}

	/** A tag fills the empty EID of a new sow, asks before replacing it, and is refused if in use. */
	@Test
	public void aScannedTagGoesToTheNewSow() throws Exception {
		herd();
		SowListA sows = open(0);
		shadowOf(sows).clickMenuItem(R.id.addsow);
		AnimalA add = AppHost.next(sows);
		// S11's tag is refused and the empty field stays empty; the next tag fills it without a
		// question, and only the third, with the field filled, asks to replace.
		scan("982000000000011");
		assertTrue(await(() -> shows(add, "Tag 00000011 is already used by a Sow")));
		assertEquals("", text(AnimalF.txtElID));
		scan("982000000000031");
		assertTrue(await(() -> text(AnimalF.txtElID).equals("00000031")));
		scan("982000000000032");
		replaceYes("00000032");
		assertEquals("00000032", text(AnimalF.txtElID));
		AnimalF.txtAnimalID.setText("S31");
		shadowOf(add).clickMenuItem(R.id.save);
		// The saved row is read back by its new ID to prove the replaced tag reached SOWS.
		assertEquals("00000032", AppHost.value("SELECT ELECTRONICID FROM SOWS WHERE SOWID = 'S31'"));
	}

	/** Through the entry of a boar brought in, a tag replaces its EID after asking. */
	@Test
	public void aScannedTagRetagsABoar() throws Exception {
		herd();
		// An Arrived history row for boar 22 gives its events an Entry line, the way into its edit
		// form.
		AppHost.sql("INSERT INTO BHISTORY (EVENTKEY, BOARKEY, EVENTTYPE, EVENTDATE, COMKEY, EVENTDETAILS, EVENTORDER, TS)"
				+ " VALUES (22, 22, 1, 0, 0, 'Arrived', 0, 2)");
		BoarListA boars = open(1);
		scan("982000000000022");
		assertTrue(await(() -> started(boars, BoarEventsA.class)));
		// Each step builds the screen the last click started and clicks a shown label: events,
		// Entry, Entry Date, then the edit form.
		Activity events = AppHost.next(boars);
		click(events, "Entry");
		Activity details = AppHost.next(events);
		click(details, "Entry Date");
		AnimalEA edit = AppHost.next(details);
		assertEquals("00000022", text(AnimalEF.txtElID));
		scan("982000000000021");
		assertTrue(await(() -> shows(edit, "Tag 00000021 is already used by a Boar")));
		scan("982000000000041");
		replaceYes("00000041");
		assertEquals("00000041", text(AnimalEF.txtElID));
		// Emptying the field makes the next tag fill it without asking.
		AnimalEF.txtElID.setText("");
		scan("982000000000042");
		assertTrue(await(() -> text(AnimalEF.txtElID).equals("00000042")));
		shadowOf(edit).clickMenuItem(R.id.save);
		assertEquals("00000042", AppHost.value("SELECT ELECTRONICID FROM BOARS WHERE BOARKEY = 22"));
	}

	/** In a new progeny's ID form, a tag replaces its EID after asking, or fills it when empty. */
	@Test
	public void aScannedTagRetagsAProgeny() throws Exception {
		progeny();
		ProgIDsA ids = open(4);
		scan("982000000000051");
		assertTrue(await(() -> started(ids, ProgNewIDA.class)));
		// The form opens with P1's tag; P2's tag is refused as in use, and a new one asks to
		// replace.
		ProgNewIDA form = AppHost.next(ids);
		assertEquals("00000051", text(ProgNewIDF.txtElID));
		scan("982000000000052");
		assertTrue(await(() -> shows(form, "Tag 00000052 is already used by a Progeny")));
		scan("982000000000061");
		replaceYes("00000061");
		assertEquals("00000061", text(ProgNewIDF.txtElID));
		ProgNewIDF.txtElID.setText("");
		scan("982000000000062");
		assertTrue(await(() -> text(ProgNewIDF.txtElID).equals("00000062")));
		shadowOf(form).clickMenuItem(R.id.save);
		assertEquals("00000062", emp("SELECT ELECTRONICID FROM PROGDATA WHERE PROGKEY = 1"));
	}

	/** A boar's tag names the boar of a service; an unknown tag leaves the boar chosen. */
	@Test
	public void aScannedTagNamesTheBoarOfAService() throws Exception {
		herd();
		SowListA sows = open(0);
		scan("982000000000011");
		assertTrue(await(() -> started(sows, SowEventsA.class)));
		SowEventsA events = AppHost.next(sows);
		// Selecting navigation item 2 starts the service form built on the next line.
		events.onNavigationItemSelected(2, 2);
		SowNewA service = AppHost.next(events);
		scan("982000000000021");
		// A boar's tag writes that boar's ID, B21, into the service form.
		assertTrue(await(() -> text(SowNewF.txtBoarID).equals("B21")));
		scan("982000000000022");
		assertTrue(await(() -> text(SowNewF.txtBoarID).equals("B22")));
		scan("982000000000023");
		assertTrue(await(() -> shows(service, "No boar found with electronic ID 00000023")));
		assertEquals("B22", text(SowNewF.txtBoarID));
		shadowOf(service).clickMenuItem(R.id.save);
		// The saved service joins MATES to its SHISTORY event for sow 11, and its boar must be
		// B22's key.
		assertEquals("22", AppHost.value("SELECT BOARKEY FROM MATES JOIN SHISTORY ON EVENTKEY = MATEKEY WHERE SOWKEY = 11"));
	}

	/** The list said it connected (see open); the reader going off is told on the form open. */
	@Test
	public void theReaderGoingOffIsShown() throws Exception {
		// No herd is needed: the list connects and says so with empty tables.
		SowListA sows = open(0);
		shadowOf(sows).clickMenuItem(R.id.addsow);
		AnimalA add = AppHost.next(sows);
		// Closing the reader's end while the form is open is what the lost-connection message
		// reports.
		reader().close();
		assertTrue(await(() -> shows(add, "Lost connection to reader " + READER)));
	}

	/** A reader that is off when a list opens leaves the list quiet. */
	@Test
	public void aReaderThatIsOffIsNotReported() throws Exception {
		// The stand-in's connect fails once the socket is closed.
		socket().close();
		SowListA sows = open(0, false);
		// The list, never connected, reports no loss either.
		assertFalse(shows(sows, "Lost connection to reader"));
	}
}
