/*
 * Picks the sire of the animal being entered on a dialog-sized screen whose search box is expanded
 * as soon as the menu exists. Suggestions come from the provider named in the screen's searchable
 * info. Choosing one arrives as an ACTION_VIEW intent, which handleIntent resolves to an ID and a
 * key. Results go straight into AnimalF's static fields, and every way out goes through
 * hideSearchBox: a pick, the unknown button, or the search box losing focus.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SearchView;

///////////////////////////////////////
// SireIdA - retrieve SireID (a boar) from DB
///////////////////////////////////////

/**
 * The sire picker of AnimalF, the boar counterpart of DamIdA. A picked boar, or ".unknown" with
 * key "0", goes into AnimalF.txtSireID and AnimalF.txtSireKey, then the picker closes.
 */
public class SireIdA extends Activity {

    private MenuItem searchMenuItem;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog-sized window with an action bar that holds the SearchView, as in DamIdA.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // FLAG_DIM_BEHIND is set but dimAmount is 0, so the screen behind is not darkened, and
        // alpha 1 keeps the window opaque.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
        float width = getResources().getDimension(R.dimen.new_event_width);
        // Width and height are both 90% of new_event_width: for 500 px that gives a 450 by 450
        // window.
        getWindow().setLayout((int) (width * 0.9), (int) (width * 0.9));

        // This reuses the dam picker's layout, which is why the unknown button has the id
        // unknown_dam.
        setContentView(R.layout.dam_id_a);

        Button unknown = (Button) findViewById(R.id.unknown_dam);
        unknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key "0" goes with the ".unknown" label to mean no known sire.
                AnimalF.txtSireID.setText(".unknown");
                AnimalF.txtSireKey = "0";
                hideSearchBox();
            }
        });

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // When the launching intent is itself ACTION_VIEW, the sire is set here. The picker stays
        // open, though, because the menu, and so searchMenuItem, does not exist yet.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Handles the ACTION_VIEW of a picked suggestion. The row holds the boar ID in column 1 and
     * the boar key in column 2 (SearchDbAdapterS.getID).
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Cursor mCursor = getContentResolver().query(intent.getData(), null, null, null, null);
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    AnimalF.txtSireID.setText("" + mCursor.getString(1));
                    AnimalF.txtSireKey = mCursor.getString(2);
                }
                mCursor.close();
            }
            // The picker closes even when the cursor has no row, which leaves the earlier sire in
            // place.
            hideSearchBox();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sireidmenu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!GWA.Numerickeyboard) {
                    // Unless the numeric keyboard is chosen, every focus change forces text input
                    // in capitals.
                    searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                }
                // Losing focus closes the picker.
                if (!hasFocus) {
                    hideSearchBox();
                }
            }
        });
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        // Expanding at once shows the search box as soon as the menu is built.
        searchMenuItem.expandActionView();
        return true;
    }

    /**
     * Closes the picker once the options menu exists (before that, as in DamIdA, it does nothing).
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
        // The search item is handled by its action view.
        if (item.getItemId() == R.id.search)
            return true;
        return super.onOptionsItemSelected(item);
    }
}
