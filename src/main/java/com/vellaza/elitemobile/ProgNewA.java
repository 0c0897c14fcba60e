/*
 * Hosts the ProgNewF form, sized like a dialog on large screens, and handles its action-bar
 * commands. On first creation it passes the prog_key and prog_id intent extras to a new ProgNewF.
 * Save calls ProgNewF.saveState and closes only when ProgNewF.saved is positive. Delete opens a
 * confirmation dialog whose positive answer deletes the record keyed by ProgListA.mProgKey. A
 * static reference to the latest instance lets the static helpers show Crouton messages on it.
 */
package com.vellaza.elitemobile;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

@SuppressLint("InlinedApi")
public class ProgNewA extends Activity {

    private InputMethodManager inputManager;
    private int rotation;

    @SuppressLint("CommitPrefEdits")
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myActivity = this;

        // Screens of 7 inches or more get a fixed window width: the full width up to 360 dp, 420
        // dp up to 640 dp, else 500 dp; e.g. 1600 px at density 2 is 800 dp, giving 1000 px.
        if (GWA.diagonal >= 7) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            float displayWidthDp = dm.widthPixels / GWA.density;
            int displayWidth;
            if (displayWidthDp <= 360)
                displayWidth = Math.round(displayWidthDp * GWA.density);
            else if (displayWidthDp <= 640)
                displayWidth = Math.round(420 * GWA.density);
            else
                displayWidth = Math.round(500 * GWA.density);

            getWindow().setLayout(displayWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setContentView(R.layout.prog_new_a);

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int orientation = getResources().getConfiguration().orientation;
            // On Android 10 and later, landscape sets rotation to 1 and makes the navigation bar
            // transparent; portrait leaves it at 0.
            rotation = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;

            if (rotation > 0)
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, myActivity.getTheme()));
        }

        // A fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("prog_key", getIntent().getStringExtra("prog_key"));
            args.putString("prog_id", getIntent().getStringExtra("prog_id"));

            ProgNewF fragment = new ProgNewF();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .add(R.id.prog_new, fragment)
                    .commit();
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The title is read from ProgNewF's static ID each time the menu is built.
        setTitle(ProgNewF.mProgID);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.newmenutest, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, GWA.class);
            // CLEAR_TOP returns to an existing GWA instance and finishes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        switch (item.getItemId()) {
            case R.id.delete:
                DeleteDialogTest.newInstance(1).show(getFragmentManager(), "dialog");
                return true;
            case R.id.save:
                ProgNewF.saveState();

                // A saved value of zero or less leaves the screen open.
                if (ProgNewF.saved > 0) {
                    // Hiding the keyboard takes a window token; a new View is used when nothing
                    // has focus.
                    View myView = myActivity.getCurrentFocus();
                    if (myView == null)
                        myView = new View(myActivity);
                    inputManager.hideSoftInputFromWindow(myView.getWindowToken(), 0);
                    finish();
                }
                return true;
            case R.id.today:
                // The first three fields are zeroed and the date becomes maxTime's month and year
                // with day maxTime.monthDay - 1, e.g. day 15 gives 14; that date is then pushed
                // into the form.
                GWA.currentTime.set(0, 0, 0, (GWA.maxTime.monthDay - 1), GWA.maxTime.month, GWA.maxTime.year);
                ProgNewF.SetDate(GWA.currentTime.year, GWA.currentTime.month, GWA.currentTime.monthDay);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending Crouton messages for this activity are dropped before it is destroyed.
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();
    }

    public void doPositiveClick() {
        // Long.valueOf needs ProgListA.mProgKey to hold a decimal number; a null or non-numeric
        // key throws NumberFormatException before anything is deleted.
        GWA.mDbHelperP.deleteDueToTest(Long.valueOf(ProgListA.mProgKey));
        finish();
    }

    @SuppressWarnings("EmptyMethod")
    public void doNegativeClick() {
    }

    /**
     * Points at the most recently created instance; the static helpers below show their messages
     * on it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity myActivity;

    public static void makeCrouton(@SuppressWarnings("SameParameterValue") int string) {
        Crouton.makeText(myActivity, string, Style.ALERT).show();
    }

    public static void makeCroutonStr(CharSequence string, @SuppressWarnings("SameParameterValue") int error) {
        Style style = null;

        // Code 0 gives alert, 1 confirm and 2 info styling; any other code leaves style null.
        switch (error) {
            case 0:
                style = Style.ALERT;
                break;
            case 1:
                style = Style.CONFIRM;
                break;
            case 2:
                style = Style.INFO;
                break;
        }

        Crouton.makeText(myActivity, string, style).show();
    }
}
