/*
 * Hosts the ProgNewIDF form and adds an RFID tag reader that fills the electronic ID field. It
 * sets GWA.actForm to 7 and builds an Agrident_LF reader whose listener works on the UI thread;
 * the F2 key opens the reader's serial port. A read tag goes into ProgNewIDF.txtElID only if no
 * progeny already uses it; otherwise an alert is shown. Save finishes only when ProgNewIDF.saved
 * is positive, and delete, offered only when ProgIDsA.m_ts is "4", removes the record keyed by
 * ProgIDsA.mProgKey. The reader is released in onDestroy.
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
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

@SuppressLint("InlinedApi")
public class ProgNewIDA extends Activity {

    private Agrident_LF lfReader = null;
    private InputMethodManager inputManager;
    private int rotation;

    @SuppressLint("CommitPrefEdits")
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myActivity = this;

        // Same width rule as ProgNewA: up to 360 dp keeps the screen width, up to 640 dp uses 420
        // dp, wider uses 500 dp; e.g. 500 dp at density 3 gives 1260 px.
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
        setContentView(R.layout.prog_newid_a);

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int orientation = getResources().getConfiguration().orientation;
            rotation = orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;

            if (rotation > 0)
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent, myActivity.getTheme()));
        }

        // Only a fresh start adds the fragment, because the fragment manager restores the existing
        // one after recreation.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("prog_key", getIntent().getStringExtra("prog_key"));
            args.putString("prog_id", getIntent().getStringExtra("prog_id"));

            ProgNewIDF fragment = new ProgNewIDF();
            fragment.setArguments(args);
            getFragmentManager().beginTransaction()
                    .add(R.id.prog_newid, fragment)
                    .commit();
        }

        GWA.actForm = 7;
        // The listener below writes into ProgNewIDF.txtElID, so a tag must arrive only after the
        // fragment has created that view.
        lfReader = new Agrident_LF(this);

        lfReader.setListener(new Agrident_LF.RFIDEventListener() {
            @Override
            public void onTagRead(StringBuffer result) {
                final String tagData = result.toString();
                // The tag callback may run off the main thread, so the view and Crouton work is
                // posted to the UI thread.
                myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty read is ignored, with no beep.
                        if (!tagData.equals("")) {
                            Agrident_LF.beep();

                            // A count of 0 puts the tag into the field; 1 or more shows the in-use
                            // alert with "Progeny" and the tag formatted in, and the field is left
                            // unchanged.
                            int countProgeny = GWA.mDbHelperP.getProgenyEIDCount(tagData);
                            if (countProgeny > 0)
                                makeCroutonStr(String.format(getString(R.string.animal_tag_in_use), "Progeny", tagData), 0);
                            else
                                ProgNewIDF.txtElID.setText(tagData);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        setTitle(ProgNewIDF.mProgID);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.newmenuprogid, menu);

        // Delete is shown only when ProgIDsA.m_ts equals "4"; calling equals on it requires m_ts
        // to be non-null.
        if (!ProgIDsA.m_ts.equals("4"))
            menu.findItem(R.id.delete).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, GWA.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        switch (item.getItemId()) {
            case R.id.delete:
                DeleteDialogPNew.newInstance(1).show(getFragmentManager(), "dialog");
                return true;
            case R.id.save:
                ProgNewIDF.saveState();

                // The keyboard is hidden and the screen closed only after a positive saved value;
                // otherwise the form stays open.
                if (ProgNewIDF.saved > 0) {
                    View myView = myActivity.getCurrentFocus();
                    if (myView == null)
                        myView = new View(myActivity);
                    inputManager.hideSoftInputFromWindow(myView.getWindowToken(), 0);

                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();

        // release the RFID reader
        try {
            // finalize is called directly to release the reader and can throw Throwable, which the
            // catch covers; the field is then cleared so the released reader is not reused.
            if (lfReader != null)
                lfReader.finalize();
            lfReader = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void doPositiveClick() {
        // ProgIDsA.mProgKey must parse as a decimal long, or Long.valueOf throws; after the delete
        // the selected ID in ProgIDsA is cleared.
        GWA.mDbHelperP.deleteProgenyID(Long.valueOf(ProgIDsA.mProgKey));

        ProgIDsA.mProgID = "";
        finish();
    }

    @SuppressWarnings("EmptyMethod")
    public void doNegativeClick() {
    }

    /**
     * Points at the most recently created instance; the tag listener, the Crouton helpers and
     * askToReplaceRFID all use it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity myActivity;

    public static void makeCrouton(@SuppressWarnings("SameParameterValue") int string) {
        Crouton.makeText(myActivity, string, Style.ALERT).show();
    }

    public static void makeCroutonStr(CharSequence string, @SuppressWarnings("SameParameterValue") int error) {
        Style style = null;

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hardware scan key opens the RFID reader
        if (keyCode == KeyEvent.KEYCODE_F2) {
            // lfReader is set in onCreate, so it exists for key events until onDestroy clears it.
            lfReader.openSerialPort();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static void askToReplaceRFID(String old_rfid) {
        // Shows the replace dialog with the old tag value as its argument, using the latest
        // instance's fragment manager.
        ReplaceEIDDialog.newInstance(old_rfid).show(myActivity.getFragmentManager(), "dialog");
    }
}
