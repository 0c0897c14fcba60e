/*
 * Runs a dialog-sized screen that signs the app into Dropbox and moves the local database file
 * between the device and Dropbox. The file is EM.db or EMP.db, depending on GWA.mProgenySync, and
 * there is also a quick-sync path through SYNC.db and a restore of local copies. The stored OAuth
 * credential is read in onCreate and onResume, and setLoggedIn then enables or greys the action
 * buttons. Button presses go through confirmation dialogs to uploadFile or downloadFile, which
 * start background Dropbox tasks; a finished download calls ImportChecks, which may ask the user
 * and then call doPositiveClick to copy a file over the local database. State is shared through
 * static fields of this class and the GWA globals, and statusMessage is reused as scratch text for
 * every popup.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.users.FullAccount;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Serves as the single click listener for all five buttons; onClick dispatches on the view id.
 */
public class DropboxSync extends Activity implements View.OnClickListener {

    /**
     * App key passed to Auth.startOAuth2PKCE when the login button starts the Dropbox sign-in.
     */
    private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final DbxCredential CREDENTIAL = null;
    private static final String ACCESS_KEY_NAME = "ACCESS_KEY";
    private static final String ACCOUNT_PREFS_NAME = "prefs";

    private Button loginBtn;
    private Button quickSyncBtn;
    private Button exportFileBtn;
    private Button importFileBtn;
    private Button restoreFileBtn;
    /**
     * True once signed in, and also set true as soon as sign-in is started, so that onResume looks
     * for the new credential when the user comes back.
     */
    private boolean mLoggedIn;
    /**
     * Background for enabled buttons; disabled ones get a flat gray color in setLoggedIn.
     */
    private Drawable roundDrawable;
    /**
     * Local database name that this screen exports and imports: EM.db normally, EMP.db when
     * GWA.mProgenySync is set, chosen once in onCreate.
     */
    private String mFileName;
    /**
     * Both fields are taken when the instance is constructed, so GWA.emPrefs must already be set
     * before this activity is created; editor carries the ExportFlag and ImportFlag writes.
     */
    private SharedPreferences emPrefs = GWA.emPrefs;
    SharedPreferences.Editor editor = emPrefs.edit();

    /**
     * Base name of the backup to restore, such as EM or SYNC; doPositiveClick joins it with
     * backupNumber to form the file name, so EM with 3 gives EM3.db.
     */
    public static String backupName;
    public static int backupNumber;
    /**
     * When true, a SYNC backup is restored as a full EM file copy instead of through copySynctoEM;
     * onCreate resets it to false.
     */
    public static boolean checkedFull;
    /**
     * Shared scratch text for dialogs and popups; each message step overwrites it, and
     * ImportChecks and doPositiveClick copy its current value into GWA.LastSynced.
     */
    private static CharSequence statusMessage;
    /**
     * File name that ImportChecks branches on after a download finishes; uploadFile stores its
     * argument here.
     */
    public static String emFile;
    /**
     * Sum of new local events from the latest count, shared so that doNegativeClick can report the
     * number ImportChecks found.
     */
    public static int newEventCount;
    public static int updateEventCount;
    public static int importEventCount;
    /**
     * Set to true after copySynctoEM in doPositiveClick, and back to false at the end of a
     * successful restore.
     */
    public static boolean restoring;
    /**
     * 0 means the backup file picked in the restore dialog; 1 means the copy_ file next to the
     * database, set by ImportChecks before it asks the user.
     */
    public static int restoreType;
    /**
     * Latest created instance; static helpers such as makeCroutonStr and updateMenu, and the
     * dialog callbacks, all work through it.
     */
    public static Activity myActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first, so that static helpers and dialogs built later can reach this activity.
        myActivity = this;
        // Must come before setContentView, or Android rejects the window feature request.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // Resets the sync state, so the menu's status item starts hidden on each new screen.
        GWA.SyncResult = 0;
        // Screen width in density-independent units; for example, 1080 pixels at density 2 gives
        // 540.
        float width = getResources().getDisplayMetrics().widthPixels / GWA.density;
        int newWidth = 0;
        // Up to 360 units wide, the window fills the screen width; up to 640, it is 420 units;
        // larger screens get 500. The 540-unit example at density 2 therefore gets 840 pixels.
        if (width <= 360) {
            newWidth = Math.round(width * GWA.density);
        } else if (width <= 640) {
            newWidth = Math.round(420 * GWA.density);
        } else {
            newWidth = Math.round(500 * GWA.density);
        }
        // Height is 1.4 times the width when the button spacing is above 10 pixels, otherwise 1.3
        // times; 840 wide with spacing 8 gives 1092.
        double height = (GWA.ButtonSpace > 10) ? newWidth * 1.4 : newWidth * 1.3;
        int newHeight = (int) height;
        getWindow().setLayout(newWidth, newHeight);

        setContentView(R.layout.dropbox_a);
        // Loaded once and shared by every enabled button background.
        roundDrawable = getResources().getDrawable(R.drawable.round_button);

        // Dropbox button onClick handlers
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        quickSyncBtn = (Button) findViewById(R.id.quickSyncBtn);
        quickSyncBtn.setOnClickListener(this);
        exportFileBtn = (Button) findViewById(R.id.exportFileBtn);
        exportFileBtn.setOnClickListener(this);
        importFileBtn = (Button) findViewById(R.id.importFileBtn);
        importFileBtn.setOnClickListener(this);
        restoreFileBtn = (Button) findViewById(R.id.restoreFileBtn);
        restoreFileBtn.setOnClickListener(this);

        // One params object, with 50-pixel side margins and GWA.ButtonSpace as the vertical gap,
        // is applied to all five buttons.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(50, GWA.ButtonSpace, 50, GWA.ButtonSpace);
        loginBtn.setLayoutParams(params);
        quickSyncBtn.setLayoutParams(params);
        exportFileBtn.setLayoutParams(params);
        importFileBtn.setLayoutParams(params);
        restoreFileBtn.setLayoutParams(params);

        // A saved credential that fails to parse is treated the same as none, so the screen starts
        // logged out.
        DbxCredential credential = null;
        try {
            credential = getLocalCredential();
        } catch (JsonReadException e) {
            e.printStackTrace();
        }
        // The client factory must be initialized before GetAccount or any upload or download asks
        // it for a client.
        if (credential != null) {
            DropboxClientFactory.init(credential);
            setLoggedIn(true);
            GetAccount();
        } else {
            setLoggedIn(false);
        }

        if (!GWA.mProgenySync)
            mFileName = "EM.db";
        else {
            mFileName = "EMP.db";
        }

        // A fresh screen restores a SYNC backup through copySynctoEM until checkedFull is set
        // again.
        checkedFull = false;
        // Shows this device's unit number, which is also inserted into the upload and download
        // messages.
        String dNumber = String.valueOf(GWA.DropboxSync);
        TextView uNumber = (TextView) myActivity.findViewById(R.id.unitNumber);
        String unitNumb = "Device Unit Number: " + dNumber;
        uNumber.setText(unitNumb);

        // Up arrow in the action bar; selecting any menu item finishes the screen in
        // onOptionsItemSelected.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Uses the first menu item as a sync status marker: hidden when GWA.SyncResult is 0, plain
     * when 1, and with a warning icon for any other value, such as 2 after a failed restore.
     * updateMenu and invalidateOptionsMenu make this run again.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dropboxmenu, menu);
        MenuItem menuItem = menu.getItem(0);
        if (GWA.SyncResult == 0)
            menuItem.setVisible(false);
        else if (GWA.SyncResult == 1)
            menuItem.setVisible(true);
        else {
            menuItem.setIcon(R.drawable.menu_warning);
            menuItem.setVisible(true);
        }
        return true;
    }

    /**
     * Every item, including the home arrow, closes the screen.
     */
    public boolean onOptionsItemSelected(MenuItem mItem) {
        finish();
        return super.onOptionsItemSelected(mItem);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only handles the return from the Dropbox sign-in page. The login button sets mLoggedIn
        // before opening that page, and a credential already saved locally means there is nothing
        // new to pick up.
        if (mLoggedIn) {
            DbxCredential credential = null;
            try {
                credential = getLocalCredential();
            } catch (JsonReadException e) {
                e.printStackTrace();
            }
            if (credential == null) {
                // Result of the sign-in that just finished; null when the user backed out, in
                // which case the buttons go back to the logged-out state.
                credential = Auth.getDbxCredential();

                if (credential != null) {
                    storeCredentialLocally(credential);
                    // Any client built from an older credential is cleared before a new one is
                    // made from this credential.
                    DropboxClientFactory.setNull();
                    DropboxClientFactory.init(credential);

                    setLoggedIn(true);
                    GetAccount();
                } else {
                    setLoggedIn(false);
                }
            }
        }
    }


    /**
     * Returns null when no credential was saved. A saved string that is not valid credential JSON
     * throws JsonReadException, which both callers catch and treat as no credential.
     */
    private DbxCredential getLocalCredential() throws JsonReadException {
        SharedPreferences pref = getSharedPreferences("CREDENTIAL", Context.MODE_PRIVATE);
        String credString = pref.getString("credential", null);

        if (credString != null) {
            DbxCredential cred = DbxCredential.Reader.readFully(credString);
            return cred;
        } else return null;
    }


    /**
     * Saves the credential in its string form, which getLocalCredential parses back with
     * DbxCredential.Reader.
     */
    private void storeCredentialLocally(DbxCredential credential) {
        SharedPreferences.Editor edit = getSharedPreferences("CREDENTIAL", Context.MODE_PRIVATE).edit();

        edit.putString("credential", credential.toString()).apply();
    }


    /**
     * Removes only the locally saved credential and greys the buttons; the next onCreate or
     * onResume then finds no credential.
     */
    private void revokeDropboxAuthorization() {
        SharedPreferences.Editor edit = getSharedPreferences("CREDENTIAL", Context.MODE_PRIVATE).edit();
        edit.remove("credential").apply();
        setLoggedIn(false);
    }

    /**
     * Dispatches on the pressed button; each data action first asks for confirmation when it could
     * overwrite earlier work.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn: {
                if (mLoggedIn) { // Log out of Dropbox
                    AlertDialog.Builder alert = new AlertDialog.Builder(myActivity);

                    alert.setIcon(R.drawable.pig)
                            .setTitle(R.string.dropbox_logout_t)
                            .setMessage(R.string.dropbox_logout_ask)
                            .setPositiveButton(R.string.alert_dialog_yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            revokeDropboxAuthorization();
                                        }
                                    })
                            .setNegativeButton(R.string.alert_dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            statusMessage = getString(R.string.dropbox_logout_cancelled);
                                            makeCroutonStr(statusMessage, 0);
                                        }
                                    });
                    alert.create().show();
                } else { // log into Dropbox
                        // Opens the Dropbox PKCE sign-in with read and write scopes for account
                        // info, file content, metadata and file requests.
                        Auth.startOAuth2PKCE(this, APP_KEY, new DbxRequestConfig("elitemobile"), Arrays.asList(
                                "account_info.read",
                                "files.content.write",
                                "files.content.read",
                                "file_requests.write",
                                "file_requests.read",
                                "files.metadata.write",
                                "files.metadata.read"));
                            // Marked as logged in before the sign-in returns, so that onResume
                            // checks Auth.getDbxCredential; onResume sets it back to false if no
                            // credential comes back.
                            mLoggedIn = true;

                }
                break;
            }
            case R.id.exportFileBtn: { // Export to Dropbox the *.db file selected (EM or EMP)
                // Check to see if an export has already been made and if OK to overwrite
                if (GWA.mDPexportFlag || GWA.quickSync == -1) {
                    if (GWA.quickSync != -1)
                        statusMessage = String.format(myActivity.getResources().getString(R.string.dropbox_export_again), String.valueOf(mFileName));
                    else
                        statusMessage = getString(R.string.dropbox_quicksync);
                    AlertDialog.Builder alert = new AlertDialog.Builder(myActivity);

                    alert.setIcon(R.drawable.pig)
                            .setTitle(R.string.dropbox_export_again_t)
                            .setMessage(statusMessage)
                            .setPositiveButton(R.string.alert_dialog_yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            ExportToDropbox();
                                        }
                                    })
                            .setNegativeButton(R.string.alert_dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            statusMessage = getString(R.string.dropbox_export_cancelled);
                                            makeCroutonStr(statusMessage, 0);
                                        }
                                    });
                    alert.create().show();
                } else ExportToDropbox();
                break;
            }
            case R.id.importFileBtn: { // Import from Dropbox the *.db file selected (EM or EMP)
                // Warn if there are new local events that the import would overwrite
                if (mFileName.equals("EM.db")) {
                    newEventCount = GWA.mDbHelper.getNewEventCount("SHISTORY");
                    newEventCount += GWA.mDbHelper.getNewEventCount("BHISTORY");
                    newEventCount += GWA.mDbHelper.getNewEventCount_G();
                    if (GWA.mImportFlag && (newEventCount != 0)) { // import already done
                        AlertDialog.Builder alert = new AlertDialog.Builder(myActivity);

                        alert.setIcon(R.drawable.pig)
                                .setTitle(R.string.dropbox_import_warning_t)
                                .setMessage(String.format(getString(R.string.dropbox_import_warning), mFileName,
                                            Integer.toString(newEventCount)))
                                .setPositiveButton(R.string.alert_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                ImportFromDropbox();
                                            }
                                        })
                                .setNegativeButton(R.string.alert_dialog_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                statusMessage = getString(R.string.dropbox_import_cancelled);
                                                makeCroutonStr(statusMessage, 0);
                                            }
                                        });
                        alert.create().show();
                    } else
                        ImportFromDropbox();
                } else {
                    // The progeny database is opened the first time it is needed.
                    if (GWA.progDB == 0)
                        GWA.initiateProgenyDB();
                    // The progeny warning does not depend on the import flag: any new PROGDATA
                    // event triggers it, and a count of zero starts the import straight away.
                    newEventCount = GWA.mDbHelperP.getNewProgenyEventCount("PROGDATA");
                    if (newEventCount == 0)
                        ImportFromDropbox();
                    else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(myActivity);

                        alert.setIcon(R.drawable.pig)
                                .setTitle(R.string.dropbox_import_warning_t)
                                .setMessage(String.format(getString(R.string.dropbox_import_warning), mFileName, Integer.toString(newEventCount)))
                                .setPositiveButton(R.string.alert_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                ImportFromDropbox();
                                            }
                                        })
                                .setNegativeButton(R.string.alert_dialog_cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                statusMessage = getString(R.string.dropbox_import_cancelled);
                                                makeCroutonStr(statusMessage, 0);
                                            }
                                        });
                        alert.create().show();
                    }
                }
                break;
            }
            case R.id.restoreFileBtn: { // Restore a backup file
                restoreType = 0; // 0 = Dropbox backup file; 1 = EM.db/EMP.db Dropbox file
                // Only shows the restore dialog titled dropbox_restore_t; no file work starts in
                // this case.
                DialogFragment newFragment = DropboxRestoreDialog.newInstance(R.string.dropbox_restore_t);
                newFragment.show(getFragmentManager(), "dialog");
                break;
            }
            case R.id.quickSyncBtn: { // Download SYNC.db from Dropbox
                // Quick sync needs a prior import (GWA.mImportFlag); without one, only an alert is
                // shown.
                if(!GWA.mImportFlag) {
                    statusMessage = getString(R.string.dropbox_import_first);
                    makeCroutonStr(statusMessage, 0);
                } else
                    downloadFile("SYNC.db");
            }
        }
    }

    // Import from Dropbox
    private void ImportFromDropbox() {
        // The download runs in the background, so the flags below are written as soon as it
        // starts, not when it completes.
        downloadFile(mFileName);
        // Persists the import and clears the export flag in preferences. It also mirrors them,
        // plus the sows, boars and growers export flags, in GWA, so the next export press is not
        // treated as a repeat.
        editor.putBoolean("ExportFlag", false);
        editor.putBoolean("ImportFlag", true);
        editor.commit();
        GWA.mImportFlag = true;
        GWA.mDPexportFlag = false;
        GWA.mSowsExportFlag = false;
        GWA.mBoarsExportFlag = false;
        GWA.mGrowersExportFlag = false;
    }

    // Export to Dropbox
    private void ExportToDropbox() {
        // The upload starts in the background; the flag is set immediately, so the next export
        // press asks before overwriting.
        uploadFile(mFileName);
        editor.putBoolean("ExportFlag", true);
        editor.commit();
        GWA.mDPexportFlag = true;
    }


    /**
     *
     *  @param isLoggedIn boolean used to change button text when logged in or logged out
     */
    private void setLoggedIn(boolean isLoggedIn) {
        mLoggedIn = isLoggedIn;
        loginBtn.setText(isLoggedIn ? R.string.dropbox_logout : R.string.dropbox_login);
        // Quick Sync only available when quickSync is -1 and not syncing progeny
        if (GWA.quickSync == -1 && !GWA.mProgenySync)
            quickSyncBtn.setEnabled(isLoggedIn);
        else {
            // Any other state turns quick sync off in GWA, which also keeps the export button from
            // showing the quick sync warning.
            quickSyncBtn.setEnabled(false);
            GWA.quickSync = 0;
        }
        // The other three actions simply follow the login state.
        exportFileBtn.setEnabled(isLoggedIn);
        importFileBtn.setEnabled(isLoggedIn);
        restoreFileBtn.setEnabled(isLoggedIn);
        // Enabled buttons get the rounded background and disabled ones flat gray; the login button
        // is the reverse, gray while logged in.
        if (isLoggedIn) {
            loginBtn.setBackgroundColor(Color.GRAY);
            if (GWA.quickSync == -1 && !GWA.mProgenySync)
                quickSyncBtn.setBackground(roundDrawable);
                else
                    quickSyncBtn.setBackgroundColor(Color.GRAY);
            exportFileBtn.setBackground(roundDrawable);
            importFileBtn.setBackground(roundDrawable);
            restoreFileBtn.setBackground(roundDrawable);
        }
        else {
            loginBtn.setBackground(roundDrawable);
            quickSyncBtn.setBackgroundColor(Color.GRAY);
            exportFileBtn.setBackgroundColor(Color.GRAY);
            importFileBtn.setBackgroundColor(Color.GRAY);
            restoreFileBtn.setBackgroundColor(Color.GRAY);
        }
    }

    /**
     * Shows a non-cancelable spinner until the upload callback fires. It records the file in the
     * static emFile, then starts a delete of the old Dropbox copy and the upload one after the
     * other, without waiting for the delete's callback.
     */
    private void uploadFile(String emFile) {
        statusMessage = String.format(getResources().getString(R.string.dropbox_upload), String.valueOf(GWA.DropboxSync));
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setMessage(statusMessage);
        dialog.show();

        DropboxSync.emFile = emFile;
        deleteDropboxFile(emFile); // delete the previously backed up *.db file from Dropbox
        DropboxUploadFile dropboxUpload = new DropboxUploadFile(DropboxClientFactory.getClient(), new DropboxUploadFile.Callback() {
            @Override
            public void onUploadComplete(FileMetadata result) {
                dialog.dismiss();
            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                // On failure, the spinner closes and an alert shows; the export flags set by
                // ExportToDropbox stay as they were.
                statusMessage = getResources().getString(R.string.dropbox_upload_failed);
                makeCroutonStr(statusMessage, 0);
            }
        });
        dropboxUpload.execute(emFile);
    }

    /**
     * Closes the local database before the download so the file can be replaced, and reopens it
     * here only on error; on success, ImportChecks opens it again for EM.db and SYNC.db. The user
     * can dismiss the spinner, and nothing here stops the download when that happens.
     */
    private void downloadFile(final String xfileName) {
        // Close the local db before reloading the file from Dropbox
        if (!GWA.mProgenySync)
            GWA.mDbHelper.close();
        else
            GWA.mDbHelperP.close();
        final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);

        // SYNC.db gets a message with the device unit number; other files get a generic
        // downloading text.
        if (xfileName.equals("SYNC.db")) {
            dialog.setMessage(String.format(getResources().getString(R.string.dropbox_download_Sync), String.valueOf(GWA.DropboxSync)));
        } else {
            dialog.setMessage(getResources().getString(R.string.dropbox_downloading));
        }
        dialog.show();

        DropboxDownloadFile dropboxDownload = new DropboxDownloadFile(DropboxClientFactory.getClient(), new DropboxDownloadFile.Callback() {
            @Override
            public void onDownloadComplete(FileMetadata result) {
                dialog.dismiss();
                // Runs only on success. A failed download opens the database again and then shows
                // just the alert.
                ImportChecks();
            }
            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                if (!GWA.mProgenySync)
                    GWA.mDbHelper.open();
                else
                    GWA.mDbHelperP.open();
                statusMessage = String.format(getResources().getString(R.string.dropbox_failed), xfileName, String.valueOf(GWA.DropboxSync));
                makeCroutonStr(statusMessage, 0);
            }
        });
        dropboxDownload.execute(xfileName);
    }


    /**
     * Starts a background delete of the named Dropbox file. Success does nothing, and failure only
     * shows an alert naming the file, so the caller's upload goes ahead either way.
     */
    private void deleteDropboxFile(final String fileName) {
        DropboxDeleteFile dropboxDelete = new DropboxDeleteFile(DropboxClientFactory.getClient(), new DropboxDeleteFile.Callback() {
            public void onDeleteComplete(FileMetadata result) {
                // *.db file has been deleted from Dropbox cloud
            }
            @Override
            public void onError(Exception e) {
                statusMessage = String.format(getResources().getString(R.string.dropbox_delete_failed), fileName);
                makeCroutonStr(statusMessage, 0);
            }
        });
        dropboxDelete.execute(fileName);

    }

    /**
     * Copies a chosen file over a local database and reports how many new events it holds.
     * restoreType 0 takes the backup named by backupName and backupNumber from GWA.dbpath;
     * restoreType 1 takes copy_ plus mFileName, such as copy_EM.db over EM.db.
     */
    public void doPositiveClick() {
        // Restore the selected backup over the local db file
        File exportDB = new File(GWA.dbpath, mFileName);
        File sourceDB;
        if (restoreType == 0) {
                // A SYNC backup with checkedFull is handled as an EM backup, so with backupNumber
                // 2, EM2.db replaces EM.db and SYNC2.db is not read.
                if (backupName.equals("SYNC") && checkedFull)
                backupName = "EM";
            String fileName = backupName + Integer.toString(backupNumber) + ".db";
            sourceDB = new File(GWA.dbpath, fileName);
            // For backups, the target is the base name's own file; for example, EMP4.db is copied
            // onto EMP.db regardless of mFileName.
            exportDB = new File(GWA.dbpath, backupName + ".db");
        } else {
            sourceDB = new File(GWA.dbpath,  "copy_"+mFileName);
            // Here backupName becomes the full file name, such as EMP.db, so the EMP prefix test
            // below still picks the progeny count.
            backupName = mFileName;
        }
        try {
            // A SYNC backup without checkedFull is merged into the EM database by copySynctoEM
            // instead of replacing any file.
            if ("SYNC".equals(backupName)) {
                // copies Sync values to EM db values and leaves Sync db alone
                GWA.mDbHelper.copySynctoEM(sourceDB.toString());
                restoring = true;
            } else {
                copyFile(sourceDB,exportDB);
            }
            // Counts come from the open helpers after the copy: four sources for EM files
            // (shistory, bhistory, R and G), and only PROGDATA for names starting with EMP.
            if (!backupName.startsWith("EMP")) {
                newEventCount = GWA.mDbHelper.getNewEventCount("shistory");
                newEventCount += GWA.mDbHelper.getNewEventCount("bhistory");
                newEventCount += GWA.mDbHelper.getNewEventCount_R();
                newEventCount += GWA.mDbHelper.getNewEventCount_G();
            } else {
                if (GWA.progDB == 0)
                    GWA.initiateProgenyDB();
                newEventCount = GWA.mDbHelperP.getNewProgenyEventCount("PROGDATA");
            }
            // On success, an info popup shows the name and event count, that text is stored as
            // GWA.LastSynced, and then the restart alert is queued.
            statusMessage = String.format(getResources().getString(R.string.dropbox_restore_success), backupName, Integer.toString(newEventCount));
            makeCroutonStr(statusMessage, 2);
            GWA.LastSynced = (String) statusMessage;
            statusMessage = getResources().getString(R.string.dropbox_restart);
            makeCroutonStr(statusMessage, 0);
            // Marks the sync as done, so the menu shows the status item; the IOException path uses
            // 2, which shows the warning icon.
            GWA.SyncResult = 1;
            DropboxSync.updateMenu();
            restoring = false;
        } catch (IOException e) {
            statusMessage = getResources().getString(R.string.dropbox_restore_fail);
            makeCroutonStr(statusMessage, 0);
            GWA.SyncResult = 2;
            GWA.LastSynced = (String) statusMessage;
        }
        // Refreshes this activity's menu on both paths, so the new SyncResult is shown.
        invalidateOptionsMenu();
    }

    /**
     * For a backup restore, this only reports the cancel. For a download whose new events the user
     * declined to copy in (restoreType 1), the local database is left as it is and the download is
     * reported with the count ImportChecks found.
     */
    public void doNegativeClick() {
        if (restoreType == 0) {
            statusMessage = getResources().getString(R.string.dropbox_restore_cancel);
            makeCroutonStr(statusMessage, 0);
        } else { // restoreType = 1; download the EM.db file but not into EM.db
            statusMessage = String.format(getResources().getString(R.string.dropbox_download_success), String.valueOf(emFile), String.valueOf(GWA.DropboxSync), Integer.toString(newEventCount));
            makeCroutonStr(statusMessage, 2);
            statusMessage = getResources().getString(R.string.dropbox_restart);
            makeCroutonStr(statusMessage, 0);
        }
    }

    /**
     * Replaces destFile with the bytes of sourceFile through one channel transfer, from position 0
     * for the source's full size. FileOutputStream truncates any existing destination first, both
     * channels are closed in finally, and an IOException goes to the caller.
     */
    void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        try {
            source.transferTo(0, source.size(), destination);
        }
        finally {
            if(source != null) {
                source.close();
            }
            destination.close();
        }
    }

    /**
     * @param type int 0=alert, 1=confirm, 2=info
     *
     *             Method to handle the Crouton popup notifications.
     */
    public static void makeCroutonStr(CharSequence message, int type) {
        // Maps type to a style and shows the popup on myActivity, so an instance must have been
        // created first.
        Crouton result = null;
        Style alert = null;

        if (type == 0) {
            alert = Style.ALERT;
        } else if (type == 1) {
            alert = Style.CONFIRM;
        } else if (type == 2) {
            alert = Style.INFO;
        }

        // Popups go to the latest created instance, which may not be the caller.
        result = Crouton.makeText(myActivity, message, alert);
        result.show();
    }

    /**
     * Lets code without an activity reference, such as doPositiveClick and ImportChecks, make
     * onCreateOptionsMenu run again on myActivity.
     */
    public static void updateMenu() {
        myActivity.invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Clear all Croutons
        Crouton.cancelAllCroutons();
    }

    /**
     * Runs after a download succeeds and branches on the static emFile.
     */
    protected void ImportChecks() {
        // Quick sync reopens the EM database and calls the timestamp updates with codes 2 and 3
        // (only 2 for boars). It then copies EM into the sync database and uploads SYNC.db again;
        // this path leaves GWA.SyncResult and LastSynced unchanged.
        if (emFile.equals("SYNC.db")) {
            GWA.mDbHelper.open();
            GWA.mDbHelper.updateShistoryTS(2);
            GWA.mDbHelper.updateShistoryTS(3);
            GWA.mDbHelper.updateSowsTS(2);
            GWA.mDbHelper.updateSowsTS(3);
            GWA.mDbHelper.updateBhistoryTS(2);
            GWA.mDbHelper.updateBhistoryTS(3);
            GWA.mDbHelper.updateBoarsTS(2);
            GWA.mDbHelper.copyEMtoSync();
            uploadFileSync("SYNC.db");
        } else {
            // EM.db counts SHISTORY, BHISTORY and G events. Any other name goes to the progeny
            // database, which is initialized here without the progDB check used elsewhere.
            if (emFile.equals("EM.db")) {
                GWA.mDbHelper.open();
                newEventCount = GWA.mDbHelper.getNewEventCount("SHISTORY");
                newEventCount += GWA.mDbHelper.getNewEventCount("BHISTORY");
                newEventCount += GWA.mDbHelper.getNewEventCount_G();
            } else {
                GWA.initiateProgenyDB();
                newEventCount = GWA.mDbHelperP.getNewProgenyEventCount("PROGDATA");
            }

            // New events lead to a yes/no dialog. Yes runs doPositiveClick with restoreType 1,
            // copying copy_ plus mFileName over the local file; cancel runs doNegativeClick, which
            // keeps the local file and reports the download.
            if (newEventCount > 0) {
                statusMessage = String.format(getResources().getString(R.string.dropbox_new_events), String.valueOf(emFile), Integer.toString(newEventCount));

                restoreType = 1;
                AlertDialog.Builder alert = new AlertDialog.Builder(myActivity);

                alert.setIcon(R.drawable.pig)
                        .setTitle(R.string.dropbox_restore_r)
                        .setMessage(statusMessage)
                        .setPositiveButton(R.string.alert_dialog_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Goes through myActivity because the listener is an
                                        // anonymous class; the cast holds because onCreate, the
                                        // only place myActivity is assigned, sets it to this
                                        // DropboxSync.
                                        DropboxSync c = (DropboxSync) myActivity;
                                        c.doPositiveClick();
                                    }
                                })
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        DropboxSync c = (DropboxSync) myActivity;
                                        c.doNegativeClick();
                                    }
                                });
                alert.create().show();
            } else { // nothing new to add
                // With no new events, only the download result and the restart notice are shown,
                // and no copy is made.
                statusMessage = String.format(getResources().getString(R.string.dropbox_download_success), String.valueOf(emFile), String.valueOf(GWA.DropboxSync), Integer.toString(newEventCount));
                makeCroutonStr(statusMessage, 2);
                statusMessage = getResources().getString(R.string.dropbox_restart);
                makeCroutonStr(statusMessage, 0);
            }
            // The dialog does not block, so with new events LastSynced gets the question text and
            // SyncResult becomes 1 before the user answers. Without new events, it gets the
            // restart notice, the last text set.
            GWA.LastSynced = (String) statusMessage;
            GWA.SyncResult = 1; // 0 = not synced; 1 = synced; 2 = error
        }
        // Runs on both paths, so the status item reflects the current SyncResult.
        DropboxSync.updateMenu();
    }




    /**
     * Follows the same delete-then-upload sequence as uploadFile, but with a quick sync message,
     * myActivity as the dialog context, and emFile left unchanged.
     */
    private void uploadFileSync(String fileName) {
        statusMessage = String.format(getResources().getString(R.string.dropbox_upload_Sync), String.valueOf(GWA.DropboxSync));
        final ProgressDialog dialog = new ProgressDialog(myActivity, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setMessage(statusMessage);
        dialog.show();

        deleteDropboxFile(fileName); // delete the previously exported *.db file from Dropbox

        DropboxUploadFile dropboxUpload = new DropboxUploadFile(DropboxClientFactory.getClient(), new DropboxUploadFile.Callback() {
            @Override
            public void onUploadComplete(FileMetadata result) {
                dialog.dismiss();
            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                statusMessage = getResources().getString(R.string.dropbox_upload_failed);
                makeCroutonStr(statusMessage, 0);
            }
        });
        dropboxUpload.execute(fileName);
    }



    /**
     * Fetches the signed-in account in the background and fills the account type, email and
     * display name labels; a failure is only logged, and the labels stay unchanged.
     */
    protected void GetAccount() {
        new DropboxFullAccount(DropboxClientFactory.getClient(), new DropboxFullAccount.Callback() {
            @Override
            public void onComplete(FullAccount result) {
                TextView type = (TextView)findViewById(R.id.type_text);
                TextView email = (TextView)findViewById(R.id.email_text);
                TextView name = (TextView)findViewById(R.id.name_text);

                type.setText("Dropbox Account Type: "+result.getAccountType().name());
                email.setText("Email: "+result.getEmail());
                name.setText("Name: "+result.getName().getDisplayName());
            }

            @Override
            public void onError(Exception e) {
                Log.e(getClass().getName(), "Failed to get account details.", e);
            }
        }).execute();
    }

}
