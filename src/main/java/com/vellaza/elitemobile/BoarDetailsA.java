/*
 * Shows one boar event in BoarDetailsF and acts on it from the menu or from a tap on the details:
 * it opens the matching editor, or it deletes once the DeleteDialogBF confirmation calls
 * doPositiveClick. State passes through static fields of BoarListA, BoarDetailsF, BoarListF and
 * BoarEventsF, not through activity results. A delete only sets Delete_Status and finishes; the
 * onPause that follows rebuilds the list and event tables, then clears the mark.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Hosts BoarDetailsF for one boar event (single pane) and handles edit and delete. After a delete
 * it rebuilds the boar list and event tables in onPause.
 */
public class BoarDetailsA extends Activity implements BoarDetailsF.Callbacks {
	private int eventtype;
	private String ts;
	/** 1 after an event delete, 2 after the entry (and so the boar) was deleted. */
	private int Delete_Status = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.boar_details_a);
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(BoarListA.mBoarID);
		GWA.actForm = 0;
		ts = getIntent().getStringExtra("ts");
		// event_type arrives as a decimal string, and parseInt throws on a missing or non-numeric
		// extra, so every caller must supply it.
		eventtype = Integer.parseInt(getIntent().getStringExtra("event_type"));
		// On recreation the fragment manager restores the fragment, so it is added only once.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			// Only these seven string extras reach the fragment; one missing from the intent
			// becomes a null argument.
			for (String key : new String[] {"event_key", "event_type", "event_date", "event_name", "ts", "boar_id", "boar_key"})
				arguments.putString(key, getIntent().getStringExtra(key));
			BoarDetailsF fragment = new BoarDetailsF();
			fragment.setArguments(arguments);
			getFragmentManager().beginTransaction().add(R.id.boar_details_p, fragment).commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.detailsmenu, menu);
		// Edit only unsynced events (ts "1"); delete those and the entry event.
		menu.findItem(R.id.edit).setVisible("1".equals(ts));
		menu.findItem(R.id.delete).setVisible("1".equals(ts) || eventtype == 1);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.edit) {
			OpenEditActivity();
			// Finishing means the details screen, with its values from before the edit, is not
			// left under the editor.
			finish();
			return true;
		} else if (item.getItemId() == R.id.delete) {
			// The delete runs in doPositiveClick once the dialog is confirmed.
			DeleteDialogBF.newInstance(1).show(getFragmentManager(), "dialog");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDetailsItemSelected() {
		// A tap on the details opens the editor under the same rule as the delete item: unsynced
		// events or the entry event.
		if ("1".equals(ts) || eventtype == 1) {
			OpenEditActivity();
			finish();
		}
	}

	/**
	 * Opens the same editors as BoarListA.onDetailsItemSelected: BoarNewA for types above 1, else
	 * AnimalA (ts "1") or AnimalEA.
	 */
	private void OpenEditActivity() {
		setProgressBarIndeterminateVisibility(true);
		Intent intent;
		// Example: a type 3 event goes to BoarNewA with its key as a long and ts as the int 1. A
		// type 1 event with ts "1" goes to AnimalA, and with any other ts to AnimalEA, with sex 1
		// in both cases.
		if (eventtype > 1) {
			intent = new Intent(this, BoarNewA.class);
			intent.putExtra("event_key", Long.parseLong(BoarDetailsF.mEventKey));
			intent.putExtra("event_type", eventtype);
			intent.putExtra("event_name", BoarDetailsF.mEventName);
			intent.putExtra("boar_id", BoarListA.mBoarID);
			intent.putExtra("boar_key", BoarListA.mBoarKey);
			intent.putExtra("ts", 1);
			intent.putExtra("com_key", BoarDetailsF.mComKey == null ? 0 : BoarDetailsF.mComKey.longValue());
		} else {
			if ("1".equals(ts))
				intent = new Intent(this, AnimalA.class);
			else
				intent = new Intent(this, AnimalEA.class);
			intent.putExtra("event_key", Long.parseLong(BoarDetailsF.mEventKey));
			intent.putExtra("sex", 1);
		}
		startActivity(intent);
	}

	/**
	 * Deletes the event as BoarListA.doPositiveClick does. The entry event can only go while it is
	 * the boar's only event.
	 */
	public void doPositiveClick() {
		long comkey = 0;
		if (BoarDetailsF.mComKey != null)
			comkey = BoarDetailsF.mComKey;
		// Example: with an entry and one later event the count is 2, so the entry stays and an
		// alert crouton shows. With the entry alone the count is 1 and it is deleted.
		if (eventtype == 1 && GWA.mDbHelper.getBEventCount(BoarListA.mBoarKey) > 1) {
			makeCroutonStr(getString(R.string.e_boar_entry_delete), 0);
			return;
		}
		GWA.mDbHelper.deleteBEvent(BoarListA.mBoarKey, Long.parseLong(BoarDetailsF.mEventKey), comkey, BoarDetailsF.mEventType);
		Delete_Status = (eventtype == 1) ? 2 : 1;
		finish();
	}

	/**
	 * Cancelling leaves the event in place.
	 */
	public void doNegativeClick() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause follows finish(), so the tables of the screens below are rebuilt after a delete.
		if (Delete_Status > 0) {
			BoarListF.tableAdapter = new BoarListF.BoarListAdapter(this);
			BoarListF.tableFixHeaders.setAdapter(BoarListF.tableAdapter);
			if (Delete_Status == 2) {
				// The boar is gone, so the list selects its first row and recounts.
				BoarListA.m_id = "-1";
				BoarListA.boarRowCount = null;
			}
			// The boar list is queried again only while it has rows and either the boar left it or
			// a filter is set; otherwise the new adapter is the only rebuild.
			if (BoarListF.rowCount > 0 && (Delete_Status == 2 || BoarListA.setFilter))
				BoarListA.UpdateBoarList();
			BoarListF.tableFixHeaders.scrollTo(0, BoarListA.LastRowPosition);
			BoarEventsF.tableAdapter = new BoarEventsF.EventListAdapter(this);
			BoarEventsF.tableFixHeaders.setAdapter(BoarEventsF.tableAdapter);
			// Integer.MAX_VALUE asks for the furthest downward scroll, toward the table's last
			// rows.
			BoarEventsF.tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
			Delete_Status = 0;
		}
	}

	public void makeCroutonStr(CharSequence cs, int stat) {
		Style theStyle = null;
		// stat picks the style: 0 alert, 1 confirm, 2 info.
		switch (stat) {
		case 0:
			theStyle = Style.ALERT;
			break;
		case 1:
			theStyle = Style.CONFIRM;
			break;
		case 2:
			theStyle = Style.INFO;
		}
		Crouton.makeText(this, cs, theStyle).show();
	}
}
