/*
 * Opens the sow card for the sow held in the static cSowID and cSowKey: the title shows the ID,
 * and SowCardF fills the whole content. Up returns to GWA with FLAG_ACTIVITY_CLEAR_TOP, which
 * closes the screens stacked above it.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

/**
 * Shows the sow card (SowCardF) of the sow that the caller puts in cSowID and cSowKey before
 * starting this activity.
 */
public class SowCardA extends Activity {
	/**
	 * These are static, so the values stay until the next caller overwrites them, and only one
	 * sow's card can be described at a time.
	 */
	public static String cSowID, cSowKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(cSowID);
		GWA.actForm = 0;
		// SowCardF reads the sow from cSowKey; after recreation the FragmentManager restores it.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().add(android.R.id.content, new SowCardF()).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
