/*
 * Lists the bundled libraries in a padded, scrollable text view built in code, with no layout
 * file.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Credits screen opened from the About dialog: the libraries the app is built on, as plain text.
 */
public class CreditsA extends Activity {

	private static final String CREDITS = "This app is built on these libraries:\n\n"
			+ "Crouton (de.keyboardsurfer.android.widget.crouton): the messages shown at the top of a screen.\n\n"
			+ "Dropbox Core SDK (com.dropbox.core): Dropbox sign-in and sync.\n\n"
			+ "Date-time picker (com.fourmob.datetimepicker): the calendar date picker.\n\n"
			+ "TableFixHeaders (com.inqbarna.tablefixheaders): the tables with fixed header row and column.\n\n"
			+ "AChartEngine (org.achartengine): the pie chart of the herd statistics.";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.credits);

		TextView text = new TextView(this);
		// This is 16 density-independent pixels turned into device pixels and rounded: at density
		// 1.5 the padding is 24 px, and at 3.0 it is 48 px.
		int pad = Math.round(16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(CREDITS);
		// The ScrollView lets the text scroll when it is taller than the screen.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
