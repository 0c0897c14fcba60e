/*
 * Robolectric tests drive the settings, about and herd-name screens from the home activity and
 * check that each change reaches both GWA's static fields and the text the screens show. Every
 * test starts from AppHost.mount(true). It opens the home activity with AppHost.start, taps a tile
 * with AppHost.tap, and picks up the activity that tap started with AppHost.next. The app's state
 * lives in GWA's static fields, so each assertion reads them straight after the preference change
 * or menu action that set them. openSettings and shows are shared helpers for reaching the
 * settings fragment and for searching any view tree for text.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Re-mounts the app host before every test, so each test begins from what AppHost.mount(true)
	 * sets up and not from data or statics left by an earlier test.
	 */
	@Before
	public void newInstall() {
		AppHost.mount(true);
	}

	/**
	 * Taps the given home tile and takes the activity it started as a PrefsA. It returns the
	 * fragment sitting in that activity's content view, so callers can look preferences up by key.
	 * The tests pass 5, and 8 after the edition flag in ECONFIG is changed.
	 */
	static PrefsF openSettings(GWA gwa, int tile) {
		AppHost.tap(gwa, tile);
		PrefsA prefs = AppHost.next(gwa);
		return (PrefsF) prefs.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Searches the view tree depth first and stops at the first TextView whose text contains the
	 * string. A view that is neither a TextView nor a ViewGroup, or a group with no matching
	 * child, gives false.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void settingsOfEachKindReachTheAppAndTheirSummaries() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted and one bonded device is registered before settings open, so
		// the device preference has a real entry to list beside its first choice.
		shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice reader = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(reader).setName("Tag reader");
		shadowOf(bt).setBondedDevices(Set.of(reader));
		PrefsF prefs = openSettings(AppHost.start(), 5);

		ListPreference date = (ListPreference) prefs.findPreference("datestring");
		// setValue runs the app's change handling, so the matching GWA field is checked at once,
		// together with the summary that now repeats the chosen entry.
		date.setValue("9");
		assertEquals("%Y-%m-%d", GWA.dateFormatString);
		assertEquals(date.getEntry(), date.getSummary());
		ListPreference rows = (ListPreference) prefs.findPreference("rowheight");
		rows.setValue("40");
		// The stored row height is the chosen value scaled by screen density and rounded. At a
		// density of 2.0, for example, 40 becomes 80.
		assertEquals(Math.round(40 * GWA.density), GWA.RowHeight);

		SwitchPreference remember = (SwitchPreference) prefs.findPreference("rememberFilter");
		remember.setChecked(true);
		assertTrue(GWA.mRememberFilter);
		assertEquals(app.getString(R.string.yesfilter), remember.getSummary());

		ListPreference reader1 = (ListPreference) prefs.findPreference("btdevice");
		// Index 0 holds the "None" choice, so the single bonded device is expected at index 1
		// under its set name.
		assertEquals("None", reader1.getEntries()[0].toString());
		assertEquals("Tag reader", reader1.getEntries()[1].toString());
		reader1.setValue("00:11:22:33:44:55");
		// Choosing a device stores its address, turns Bluetooth on in GWA, and shows the device's
		// name, not its address, as the summary.
		assertEquals("00:11:22:33:44:55", GWA.defBTdevice);
		assertTrue(GWA.mBTEnabled);
		assertEquals("Tag reader", reader1.getSummary().toString());
	}

	@Test
	public void vibrateGivesAPickedDateAHapticTick() {
		// The same flow runs once with vibrate on and once with it off. Only the first run may
		// record the virtual-key haptic on the date picker.
		for (boolean on : new boolean[] {true, false}) {
			PrefsF prefs = openSettings(AppHost.start(), 5);
			((SwitchPreference) prefs.findPreference("vibrate")).setChecked(on);
			GrowerJobsTest.startList();
			GrowNewA form = GrowerJobsTest.open(10);
			form.findViewById(R.id.eCalendar).performClick();
			// Idling the main looper lets the posted date dialog appear before getLatestDialog
			// reads it.
			ShadowLooper.idleMainLooper();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			assertEquals(on, shadowOf(picker.getDatePicker()).lastHapticFeedbackPerformed()
					== HapticFeedbackConstants.VIRTUAL_KEY);
		}
	}

	@Test
	public void progenySettingsShowOnlyInTheProEdition() {
		PrefsF prefs = openSettings(AppHost.start(), 5);
		assertNull(prefs.findPreference("progenycategory"));
		assertNull(prefs.findPreference("progenysync"));

		// Sets the edition flag directly in ECONFIG and restarts the home activity, so settings
		// are rebuilt and now include both progeny preferences.
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'EHPRO'");
		prefs = openSettings(AppHost.start(), 8);
		assertNotNull(prefs.findPreference("progenycategory"));
		assertNotNull(prefs.findPreference("progenysync"));
	}

	@Test
	public void aboutShowsTheVersionAndOpensTheCredits() {
		GWA gwa = AppHost.start();
		AppHost.tap(gwa, 6);
		// Tile 6 shows a dialog rather than starting an activity, so the dialog is read back
		// through ShadowDialog and searched with shows.
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		View content = about.getWindow().getDecorView();
		assertTrue(shows(content, "Version 5.7.1.0"));
		assertTrue(shows(content, "Registered to Demo"));
		assertTrue(shows(content, "Build Date 18 February 2025"));

		// The positive button starts the credits activity. The credits screen is then searched for
		// the library names it must list.
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		CreditsA credits = AppHost.next(gwa);
		assertTrue(shows(credits.getWindow().getDecorView(), "Crouton"));
		assertTrue(shows(credits.getWindow().getDecorView(), "Dropbox"));
	}

	@Test
	public void herdNameItemShowsTheLastSync() {
		GWA gwa = AppHost.start();
		shadowOf(gwa).clickMenuItem(R.id.herdname);
		// Idling the looper runs work posted by the menu handler before the static LastSynced text
		// is read and searched for on screen.
		ShadowLooper.idleMainLooper();
		assertTrue(GWA.LastSynced.startsWith("Last synced: "));
		assertTrue(shows(gwa.getWindow().getDecorView(), GWA.LastSynced));
	}
}
