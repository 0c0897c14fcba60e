package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SearchView;

///////////////////////////////////////
// DamIdA - retrieve DamID from DB
///////////////////////////////////////

public class DamIdA extends Activity {

    private String mDamID;
    private String mDamKey;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private Button unknown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SearchView appears like a dialog and the wrapping activity can participate in
        // lifecycle events

        // First request an Action Bar
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        // Second, dim behind the window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Third, dim amount 0.0f means don't dim the black out the background
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // alpha 1.0 keeps the window opaque. dimAmount 0.0 means FLAG_DIM_BEHIND produces no
        // visible dimming.
        params.alpha = 1.0f;
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);

        // Use this to control some of the characteristics of the dialog on different screens sizes/resolutions
        Resources r = getResources();
        float width = r.getDimension(R.dimen.new_event_width);
        // The window is square, 90% of new_event_width on both sides. Example: 500px gives
        // 450x450.
        getWindow().setLayout((int) (width * 0.9), (int) (width * 0.9));

        setContentView(R.layout.dam_id_a);

        unknown = (Button) findViewById(R.id.unknown_dam);

        unknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // set Dam text field with .unknown
                AnimalF.txtDamID.setText(".unknown");
                // Key "0" goes with the ".unknown" label to mean no known dam.
                AnimalF.txtDamKey = "0";

                hideSearchBox();
            }
        });

        // Action bar may be null, checking for this so
        // no null pointer exceptions occur:
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Get the intent, verify the action and get the query
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {

        // Only ACTION_VIEW intents from a picked suggestion are handled. Any other action leaves
        // the activity open.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {

            Uri data = intent.getData();

            // Retrieves the row you selected
            Cursor mCursor = getContentResolver().query(data, null, null, null, null);

            // If the Cursor is null, the provider returned nothing
            if (mCursor == null) {

                // Resets the dialog
                hideSearchBox();

            } else {

                mCursor.moveToFirst();

                // Reads by position: column 1 is the dam ID and column 2 the key. The provider's
                // column order must keep these positions.
                int idx = mCursor.getColumnIndex(mCursor.getColumnName(2));
                mDamKey = mCursor.getString(idx);

                idx = mCursor.getColumnIndex(mCursor.getColumnName(1));
                mDamID = mCursor.getString(idx);

                // set Dam text field with new sow
                AnimalF.txtDamID.setText("" + mDamID);
                AnimalF.txtDamKey = mDamKey;
                // Close the Cursor
                mCursor.close();

            }

            hideSearchBox();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sireidmenu, menu);

        // Get the SearchView and set up the listeners
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!GWA.Numerickeyboard) {
                    searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
                // Losing focus closes the whole activity, not just the search box.
                if (!hasFocus) {
                    hideSearchBox();
                }
            }
        });

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        // Expand the search view for simplicity.
        searchMenuItem.expandActionView();

        return true;
    }

    /**
     * This finishes the activity, but only after the options menu exists. When handleIntent runs
     * from onCreate, the menu is not created yet, so this does nothing.
     */
    private void hideSearchBox() {
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
            searchView.setQuery("", false);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.search:
                // The search item is handled by its action view, so the press is consumed here.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
