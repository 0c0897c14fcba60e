/*
 * Hosts PigDeathF, the piglet-death table, and routes the user to PigDeathNewA for adding or
 * editing. The two screens talk through static fields. PigDeathNewF.mEventKey tells the editor
 * which record to open: -1 on add, the row key on a tap, and 0 at first creation. initrefresh lets
 * the first onResume skip rebuilding, because PigDeathF.onActivityCreated has just built the
 * adapter. Every later resume rebuilds the table from the database, restores the scroll position
 * and updates the record count in the title.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class PigDeathA extends Activity implements PigDeathF.Callbacks{

	/**
	 * Pixel offset computed as rowCount times GWA.RowHeight.
	 */
	public static int LastRowPosition = 0;  				// Scroll offset of the last table row
	public static String pigRowCount;						// Pig Death RowCount

	/**
	 * Set true by PigDeathF.onActivityCreated and cleared by the next RefreshTables.
	 */
	public static boolean initrefresh = false;

	private CharSequence cs;

	private ActionBar actionBar;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        actionBar = getActionBar();
        if(null != actionBar){
        	actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        setContentView(R.layout.pig_death_a);
        
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
			// During initial setup, plug in the details fragment.
        	PigDeathF pigDeathFrag = new PigDeathF();
			getFragmentManager().beginTransaction().add(R.id.pig_death_a, pigDeathFrag).commit();
        	// 0 clears the key the table uses to highlight a row.
        	PigDeathNewF.mEventKey = (long) 0;
		}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

			getMenuInflater().inflate(R.menu.pigdeathmenu, menu);

		return true;

	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
	            // app icon in action bar clicked; go home
	            Intent intent = new Intent(this, GWA.class);
	            // CLEAR_TOP returns to an existing GWA instance and removes the activities above
	            // it.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            return true;
		case R.id.add_death:
			setProgressBarIndeterminateVisibility(true); 

			Intent i = new Intent(this, PigDeathNewA.class);
			// -1 marks the add path, while a row tap passes that row's key instead.
			PigDeathNewF.mEventKey = (long)(-1);
			startActivity(i );

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
/*		
 * 		SET THE LAST MARKED RECORD TO VISIBLE AFTER RETURNING FROM EDIT MODE
 */
		RefreshTables();
	}

	public void RefreshTables() {
			// On the first resume the flag is consumed instead of building a second adapter; later
			// resumes rebuild so edits and deletions show.
			if (initrefresh != true) {
			PigDeathF.tableAdapter = null;	
			PigDeathF.tableAdapter = new PigDeathF.EventListAdapter(this);
	        PigDeathF.tableFixHeaders.setAdapter(PigDeathF.tableAdapter);
	        // Example: 12 rows with RowHeight 40 scroll to 480 px.
	        if (PigDeathF.rowCount > -1) LastRowPosition = PigDeathF.rowCount * GWA.RowHeight;
	        PigDeathF.tableFixHeaders.scrollTo(0, LastRowPosition);
			} else { 
				initrefresh = false;
			}
	        
			// Shows the count in the title, or "not found" when the table is empty.
			if (PigDeathF.rowCount > 0) {
				
				PigDeathA.pigRowCount = String.valueOf(PigDeathF.rowCount);
				
				setTitle("Piglet Deaths   [ " + PigDeathA.pigRowCount
						+ " records ]");
			} else {
				setTitle("Piglet Deaths not found");
			}

			setProgressBarIndeterminateVisibility(false);

	}

	@Override
	public void onEventItemSelected(String id) {
		// Launch the piglet death editor using an Intent
		setProgressBarIndeterminateVisibility(true); 

		Intent i = new Intent(this, PigDeathNewA.class);
		// The id is the row's eventkey column text; Long.parseLong throws if it is not numeric.
		PigDeathNewF.mEventKey = Long.parseLong(id);
		startActivity(i );
	        
		
	}
	
	// CROUTON - Notifications - START
	public void makeCroutonStr(CharSequence text, int alertLevel) {
		Style style;
		// Levels 0, 1 and 2 map to alert, confirm and info; any other value passes a null style.
		switch(alertLevel) {
			case 0:
				style = Style.ALERT;
				break;
			case 1:
				style = Style.CONFIRM;
				break;
			case 2:
				style = Style.INFO;
				break;
				default:
					style = null;
					break;
		}
		Crouton.makeText(this, text, style).show(); 
	}

}
