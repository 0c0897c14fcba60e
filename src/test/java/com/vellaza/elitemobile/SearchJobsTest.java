/*
 * Checks search on every screen with a search box by repeating what the framework does. It reads
 * the activity's searchable meta-data, asks the suggestions provider it names for matches, and
 * sends the picked row back through onNewIntent as a VIEW intent. herd() and pro() fill the herd
 * tables and the progeny database. Each test checks a search with no match, then a prefix that
 * matches more than one ID but not all. Last it checks what the pick leaves behind: static keys
 * set, a next activity started, a picker that fills its form and finishes, or a dialog shown.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/** Search by ID on each screen with a search box: its provider's suggestions and the picked one's handleIntent. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * Types text into the screen's search box as the framework does (the SearchableInfo read from the
	 * activity's manifest meta-data, the suggestions asked of the provider it names) and returns the
	 * suggested IDs; a picked one goes to onNewIntent as the VIEW intent the framework sends.
	 */
	static List<String> search(Activity a, String text, String pick) throws Exception {
		// GET_META_DATA is needed, because without it the ActivityInfo carries no metaData for
		// getActivityMetaData to read the searchable resource from.
		ActivityInfo ai = a.getPackageManager().getActivityInfo(a.getComponentName(), PackageManager.GET_META_DATA);
		// SearchableInfo.getActivityMetaData is not public API, so it is reached by reflection.
		// The last argument is user 0.
		SearchableInfo si = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
				from(Context.class, a), from(ActivityInfo.class, ai), from(int.class, 0));
		// getSuggestions is also reached by reflection. It queries the provider named in si with
		// the typed text, as the search box would.
		Cursor c = ReflectionHelpers.callInstanceMethod(a.getSystemService(SearchManager.class), "getSuggestions",
				from(SearchableInfo.class, si), from(String.class, text));
		List<String> ids = new ArrayList<>();
		String row = null;
		// A null cursor or an empty one leaves ids empty, which is what the searches with no match
		// expect.
		for (boolean more = c != null && c.moveToFirst(); more; more = c.moveToNext()) {
			ids.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
			// Only the row whose first text equals pick records its intent data id for the URI
			// below.
			if (ids.get(ids.size() - 1).equals(pick))
				row = c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID));
		}
		if (pick != null) {
			InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a,
					new Intent(si.getSuggestIntentAction(), Uri.parse(si.getSuggestIntentData() + "/" + row)));
			// Lets work posted by onNewIntent run before the caller checks static fields or
			// started activities.
			ShadowLooper.idleMainLooper();
		}
		return ids;
	}

	/** A new install with three sows and three boars; two IDs of each share their first digits. */
	static GWA herd() {
		AppHost.mount(true);
		GWA gwa = AppHost.start();
		// Sows 1201 and 1202 share the prefix 12, and 3301 does not. Boars 701 and 702 share 70,
		// and 805 does not. So each search must leave one ID out.
		AppHost.sql("INSERT INTO SOWS (_id, SOWKEY, SOWID, ALTID, PARITY, STATUSKEY, ENTRYDATE) VALUES"
				+ " (1, 11, '1201', 'A1', 2, 2, 1700000000), (2, 12, '1202', 'A2', 1, 2, 1700000000),"
				+ " (3, 13, '3301', 'A3', 0, 1, 1700000000)");
		AppHost.sql("INSERT INTO BOARS (_id, BOARKEY, BOARID, ALTID, STATUSKEY, BOARTYPEKEY, GENETICSKEY, ENTRYDATE) VALUES"
				+ " (1, 21, '701', 'X1', 21, 33, 70, 1700000000), (2, 22, '702', 'X2', 21, 33, 70, 1700000000),"
				+ " (3, 23, '805', 'X3', 21, 33, 70, 1700000000)");
		return gwa;
	}

	/** The Pro edition (the test's own EHPRO -1), EMP.db opened as the progeny tiles open it, with its pigs and dams. */
	static GWA pro() {
		AppHost.mount(true);
		AppHost.start();
		AppHost.sql("UPDATE ECONFIG SET CONFIGVALUE = -1 WHERE CONFIGNAME = 'EHPRO'");
		// The app starts once so ECONFIG exists, has EHPRO set, and then starts again so the
		// second start reads the changed setting.
		GWA gwa = AppHost.start();
		GWA.initiateProgenyDB();
		// ages 10 (new IDs) and 150 (due to test), status 230 on farm and 240 tested
		DbAdapterP.mDb.execSQL("INSERT INTO PROGDATA (_id, PROGKEY, PROGENYID, BREED, GENDERKEY, GENDER, AGE, STATUSKEY,"
				+ " CLASSKEY, TEATS) VALUES (1, 1, 'LR5501', 'Landrace', 1, 'Male', 10, 230, NULL, NULL),"
				+ " (2, 2, 'LR5502', 'Landrace', 2, 'Female', 10, 230, NULL, NULL),"
				+ " (3, 3, 'LR5503', 'Landrace', 1, 'Male', 150, 230, NULL, NULL),"
				+ " (4, 4, 'LR5504', 'Landrace', 2, 'Female', 150, 230, NULL, NULL),"
				+ " (5, 5, 'LR5505', 'Landrace', 1, 'Male', 200, 240, 1, 14), (6, 6, 'LR5506', 'Landrace', 2, 'Female', 200, 240, 2, 12)");
		// Dam 1202's EVENTDATE 1700100000 differs from the other dams', so the litter dam test can
		// tell which dam's date reached the form.
		DbAdapterP.mDb.execSQL("INSERT INTO SOWLIST1 (_id, SOWID, ALTID, SOWKEY, GENETICSKEY, EVENTDATE) VALUES"
				+ " (1, '1201', 'A1', 11, 70, 1700000000), (2, '1202', 'A2', 12, 70, 1700100000), (3, '3301', 'A3', 13, 70, 1700000000)");
		return gwa;
	}

	@Test
	public void sowListFindsAndSelectsASow() throws Exception {
		GWA gwa = herd();
		AppHost.tap(gwa, 0);
		SowListA list = AppHost.next(gwa);
		assertEquals(List.of(), search(list, "99", null));
		assertEquals(List.of("1201", "1202"), search(list, "12", "1202"));
		// The picked row's SOWKEY, 12, is stored, not its SOWID.
		assertEquals("12", SowListA.mSowKey);
		assertEquals(SowEventsA.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void boarListFindsAndSelectsABoar() throws Exception {
		GWA gwa = herd();
		AppHost.tap(gwa, 1);
		BoarListA list = AppHost.next(gwa);
		assertEquals(List.of(), search(list, "9", null));
		assertEquals(List.of("701", "702"), search(list, "70", "702"));
		assertEquals("22", BoarListA.mBoarKey);
		// The boar's ALTID is taken from the same picked row as its key.
		assertEquals("X2", BoarListA.mAltID);
		assertEquals(BoarEventsA.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	/** The new sow form of the sow list's add menu, as the dam and sire pickers are opened from it. */
	static AnimalA newSow(GWA gwa) {
		AppHost.tap(gwa, 0);
		SowListA list = AppHost.next(gwa);
		shadowOf(list).clickMenuItem(R.id.addsow);
		return AppHost.next(list);
	}

	@Test
	public void damPickerFillsTheDam() throws Exception {
		AnimalA form = newSow(herd());
		form.findViewById(R.id.dIdButton).performClick();
		DamIdA picker = AppHost.next(form);
		assertEquals(List.of(), search(picker, "99", null));
		assertEquals(List.of("1201", "1202"), search(picker, "120", "1201"));
		assertEquals("1201", AnimalF.txtDamID.getText().toString());
		// The picker fills the form's ID field with the dam's SOWID and stores its SOWKEY
		// separately, then finishes.
		assertEquals("11", AnimalF.txtDamKey);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void sirePickerFillsTheSire() throws Exception {
		AnimalA form = newSow(herd());
		form.findViewById(R.id.sIdButton).performClick();
		SireIdA picker = AppHost.next(form);
		assertEquals(List.of(), search(picker, "9", null));
		assertEquals(List.of("701", "702"), search(picker, "70", "702"));
		assertEquals("702", AnimalF.txtSireID.getText().toString());
		assertEquals("22", AnimalF.txtSireKey);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void litterDamPickerFillsTheDam() throws Exception {
		GWA gwa = pro();
		AppHost.tap(gwa, 4);
		ProgIDsA list = AppHost.next(gwa);
		shadowOf(list).clickMenuItem(R.id.addprogeny);
		ProgenyA form = AppHost.next(list);
		form.findViewById(R.id.dIdButton).performClick();
		DamIdPA picker = AppHost.next(form);
		assertEquals(List.of(), search(picker, "99", null));
		assertEquals(List.of("1201", "1202"), search(picker, "12", "1202"));
		assertEquals("1202", ProgenyF.txtDamID.getText().toString());
		// The litter picker stores the dam key and the progeny date as longs taken from SOWLIST1.
		assertEquals(12L, ProgenyF.damkey);
		assertEquals(1700100000L, ProgenyF.progenyDate);
		assertTrue(picker.isFinishing());
	}

	@Test
	public void newIdsListFindsAndOpensAPig() throws Exception {
		GWA gwa = pro();
		AppHost.tap(gwa, 4);
		ProgIDsA list = AppHost.next(gwa);
		// LR5503 is one of the age-150 pigs, and the New IDs search returns none of them, so this
		// search finds nothing.
		assertEquals(List.of(), search(list, "5503", null));
		assertEquals(List.of("LR5501", "LR5502"), search(list, "550", "LR5502"));
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ProgNewIDA.class.getName(), next.getComponent().getClassName());
		// The pig's key and ID go to ProgNewIDA as string extras.
		assertEquals("2", next.getStringExtra("prog_key"));
		assertEquals("LR5502", next.getStringExtra("prog_id"));
	}

	@Test
	public void dueToTestListFindsAndOpensAPig() throws Exception {
		GWA gwa = pro();
		AppHost.tap(gwa, 5);
		ProgListA list = AppHost.next(gwa);
		assertEquals(List.of(), search(list, "5501", null));
		// The due-to-test search returns both age-150 pigs and both age-200 tested pigs, but not
		// LR5501, which is 10 days old.
		assertEquals(List.of("LR5503", "LR5504", "LR5505", "LR5506"), search(list, "550", "LR5504"));
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ProgNewA.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("prog_key"));
	}

	@Test
	public void testResultsListFindsAndShowsAPig() throws Exception {
		GWA gwa = pro();
		AppHost.tap(gwa, 6);
		TestListA list = AppHost.next(gwa);
		assertEquals(List.of(), search(list, "5501", null));
		// Only the two age-200 pigs with status 240 match here.
		assertEquals(List.of("LR5505", "LR5506"), search(list, "LR55", "LR5506"));
		assertEquals("6", TestListA.mProgKey);
		assertTrue(list.getTitle().toString().startsWith("LR5506"));
		// Picking a row shows ProgTestDialogTeatsF under the tag "dialog" instead of starting an
		// activity.
		assertTrue(list.getFragmentManager().findFragmentByTag("dialog") instanceof ProgTestDialogTeatsF);
	}
}
