/*
 * Hosts PrefsF as the whole content of the screen, replacing whatever android.R.id.content holds.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the settings screen (PrefsF). GWA sets GWA.emPrefs before it starts this activity.
 */
public class PrefsA extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the FragmentManager restores PrefsF itself.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefsF()).commit();
	}
}
