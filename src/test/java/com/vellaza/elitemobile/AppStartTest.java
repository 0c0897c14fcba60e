/*
 * Starts the app on fresh storage, checks the main grid's labels and the herd name in the options
 * menu, then adds a sow and restarts over the same storage to see the Sows count read back from
 * the database.
 */
package com.vellaza.elitemobile;

import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	static List<String> tiles(GWA gwa) {
		GridView grid = gwa.findViewById(R.id.gridView1);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each tile is built fresh from the adapter, not read from the grid's children, so
			// tiles not laid out are counted too.
			TextView t = grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView1);
			out.add(t.getText().toString());
		}
		return out;
	}

	@Test
	public void startsToTheMainGridAndKeepsItsDataOverARestart() {
		AppHost.mount(true);
		GWA gwa = AppHost.start();
		assertEquals(List.of("Sows\n0", "Boars\n0", "Grower\nHerd", "Herd\nStatistics", "Dropbox\nSync",
				"Settings\n& Help", "About\nVersion 5.7.1.0"), tiles(gwa));
		assertEquals("EDEMO", shadowOf(gwa).getOptionsMenu().findItem(R.id.herdname).getTitle().toString());

		AppHost.sql("INSERT INTO SOWS (SOWKEY, SOWID, STATUSKEY) VALUES (1, 'S1', 1)");
		AppHost.mount(false);
		gwa = AppHost.start();
		assertEquals("Sows\n1", tiles(gwa).get(0));
	}
}
