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
// DamIdPA - retrieve DamID from DB for Progeny
///////////////////////////////////////

public class DamIdPA extends Activity {

    private String mDamID;
    private String mDamKey;
    private MenuItem searchMenuItem;
    private SearchView searchView;
    private Button unknown;
    /**
     * mBreedKey and mEventDate hold the last picked row. They stay 0 if nothing was picked.
     */
    private int mBreedKey;
    private long mEventDate;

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
                ProgenyF.txtDamID.setText(".unknown");
                // The unknown button reuses the breed and date from the last picked row, or 0 if
                // none was picked. Key 0 leaves no dam, so the litter is not saved against a
                // dam picked before.
                ProgenyF.damkey = 0;
                ProgenyF.setSowBreed(mBreedKey);
                ProgenyF.progenyDate = mEventDate;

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

                // Reads by position: 1 is the dam ID, 2 the key, 3 the breed key and 4 the event
                // date. The provider's column order must keep these positions.
                int idx = mCursor.getColumnIndex(mCursor.getColumnName(2));
                mDamKey = mCursor.getString(idx);

                idx = mCursor.getColumnIndex(mCursor.getColumnName(1));
                mDamID = mCursor.getString(idx);

                idx = mCursor.getColumnIndex(mCursor.getColumnName(3));
                mBreedKey = mCursor.getInt(idx);

                idx = mCursor.getColumnIndex(mCursor.getColumnName(4));
                mEventDate = mCursor.getLong(idx);

                // set Dam text field with new sow
                ProgenyF.txtDamID.setText("" + mDamID);
                ProgenyF.setSowBreed(mBreedKey);
                ProgenyF.damid = mDamID;
                // parseLong throws NumberFormatException if the key column is not a plain integer.
                ProgenyF.damkey = Long.parseLong(mDamKey);
                ProgenyF.progenyDate = mEventDate;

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
                // Losing focus closes the whole activity.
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
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
