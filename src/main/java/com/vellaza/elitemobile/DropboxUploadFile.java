/*
 * Uploads one database file from GWA.dbpath to Dropbox in the background, then on the UI thread
 * reports the outcome to a Callback and, unless a restore is running, makes a numbered local
 * backup and resets sync state. doInBackground stores the file name in emFile and any failure in
 * mException, and onPostExecute and copyFiles read both, so they depend on doInBackground having
 * run first. copyFiles records a backup summary in shared preferences, copies the file, updates
 * database timestamps and event tables, and shows result messages through DropboxSync.
 */
package com.vellaza.elitemobile;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.Time;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

class DropboxUploadFile extends AsyncTask<String, Void, FileMetadata> {

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    /**
     * Set by doInBackground on failure; onPostExecute checks it before the result, so a failed
     * upload goes to onError with its cause.
     */
    private Exception mException;

    private SharedPreferences emPrefs = GWA.emPrefs;
    private String mErrorMsg;
    private String emFile;

    /**
     * Built when the task is constructed, so GWA.emPrefs must already be non-null or construction
     * throws.
     */
    SharedPreferences.Editor editor = emPrefs.edit();

    public interface Callback {
        void onUploadComplete(FileMetadata result);
        void onError(Exception e);
    }

    DropboxUploadFile(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        super.onPostExecute(result);
        // Three outcomes: a stored exception goes to onError(e), a null result with no exception
        // (such as a null file name) goes to onError(null), and only a real result counts as
        // success.
        if (mException != null) {
            mCallback.onError(mException);
        } else if (result == null) {
            mCallback.onError(null);
        } else {
            mCallback.onUploadComplete(result);
            // Backup rotation and state reset happen only after a successful upload and never
            // while DropboxSync is restoring.
            if (!DropboxSync.restoring) {
                copyFiles();
            }
        }
    }

    @Override
    protected FileMetadata doInBackground(String... params) {
        // Only the first parameter is used; it names a file inside GWA.dbpath.
        emFile = params[0];
        String dbFolder = String.valueOf(GWA.DropboxSync);
        if (emFile != null) {
            File file = new File(GWA.dbpath, emFile);
            try {
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    // The remote path is "/" followed by the folder value and the file name joined
                    // with no separator added; OVERWRITE replaces any remote file with the same
                    // path.
                    return mDbxClient.files().uploadBuilder("/" + dbFolder + emFile)
                            .withMode(WriteMode.OVERWRITE)
                            .uploadAndFinish(inputStream);
                }
                catch (DbxException | IOException e) {
                    mException = e;
                    return null;
                }
            }
            catch (IOException e) {
                mException = e;
            }
        }
        return null;
    }

    protected void copyFiles() {
        // The counter cycles through 1 to 21: "5" becomes 6 and "21" wraps to 1. A non-numeric
        // GWA.BackNum throws NumberFormatException here.
        int backupnum = Integer.valueOf(GWA.BackNum);
        if (backupnum < 21) {
            backupnum++;
        }
        else {
            backupnum = 1;
        }
        GWA.BackNum = Integer.toString(backupnum);

        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Gives the weekday, then day/month/two-digit year, then hours:minutes in the device's
        // time zone.
        String dstr = now.format("%a %d/%m/%y %H:%M");

        String updateType = "";
        // SYNC.db and EM.db both total four new-event counts. EMP.db counts progeny events and
        // first opens the progeny database if progDB is 0. Any other name leaves updateType empty
        // and newEventCount unchanged.
        if(emFile.equals("SYNC.db")) {
            updateType = "SYNC";
            DropboxSync.newEventCount = GWA.mDbHelper.getNewEventCount("SHISTORY");
            DropboxSync.newEventCount += GWA.mDbHelper.getNewEventCount("BHISTORY");
            DropboxSync.newEventCount += GWA.mDbHelper.getNewEventCount_R();
            DropboxSync.newEventCount += GWA.mDbHelper.getNewEventCount_G();
        }
        else if(emFile.equals("EM.db")) {
            updateType = "EM  ";
            DropboxSync.newEventCount = GWA.mDbHelper.getNewEventCount("SHISTORY");
            DropboxSync.newEventCount += GWA.mDbHelper.getNewEventCount("BHISTORY");
            DropboxSync.newEventCount += GWA.mDbHelper.getNewEventCount_R();
            DropboxSync.newEventCount += GWA.mDbHelper.getNewEventCount_G();
        }
        else if(emFile.equals("EMP.db")) {
            updateType = "EMP ";
            if (GWA.progDB == 0) {
                GWA.initiateProgenyDB();
            }
            DropboxSync.newEventCount = GWA.mDbHelperP.getNewProgenyEventCount("PROGDATA");
        }
        // Type labels are padded to four characters so entries line up, e.g. "EM  " + "06" + date
        // + "12 new records".
        String backString = updateType + String.format("%02d", backupnum) + "  " + dstr + "  " + Integer.toString(DropboxSync.newEventCount) + " new records";

        // store the app setting preferences
        editor.putString("backnum", GWA.BackNum);
        // Each backup number has its own key, so slot n is overwritten every time the counter
        // comes round to n; commit writes synchronously.
        editor.putString("backup" + GWA.BackNum, backString);
        editor.commit();

        String dbFile;
        boolean ok = true;
        File from = new File(GWA.dbpath, emFile);
        // The regex strips the last extension, so "SYNC.db" with backup 6 is copied to "SYNC6.db".
        dbFile = emFile.replaceFirst("[.][^.]+$", "");
        File to = new File(GWA.dbpath, dbFile + GWA.BackNum + ".db");
        try {
            copyFile(from, to);
        } catch (IOException e) {
            ok = false;
            mErrorMsg = DropboxSync.myActivity.getResources().getString(R.string.cannot_copy_file) + dbFile;
        }
        if(emFile.equals("SYNC.db")) {
            // a failed EM.db backup only sets the message, the sync still counts as done
            try {
                // A sync also copies EM.db under the same backup number.
                from = new File(GWA.dbpath, "EM.db");
                to = new File(GWA.dbpath, "EM" + GWA.BackNum + ".db");
                copyFile(from, to);
            } catch (IOException e) {
                mErrorMsg = DropboxSync.myActivity.getResources().getString(R.string.cannot_copy_file) + "EM";
            }
        }
        // Only the copy of the uploaded file decides success.
        if(ok) {
            if(!emFile.equals("EMP.db")) {
                // Pig deaths are deleted only when useGroupDeaths is -1.
                if(GWA.useGroupDeaths == -1) {
                    GWA.mDbHelper.deleteAllPigDeaths();
                }
                GWA.mDbHelper.updateShistoryTS(1);
                GWA.mDbHelper.updateSowsTS(1);
                GWA.mDbHelper.updateBhistoryTS(1);
                GWA.mDbHelper.updateBoarsTS(1);
                GWA.mDbHelper.deleteAllGEvents();
                GWA.mDbHelper.deleteReTagEvents();
                GWA.mDbHelper.updateSyncDate();
            }
            else {
                GWA.mDbHelperP.updateProgenyTS();
                GWA.mDbHelperP.updateSyncDateP();
            }
            String message;
            // The sync message carries import, update and new counts; other uploads name the file
            // and give the new count.
            if(emFile.equals("SYNC.db")) {
                message = String.format(DropboxSync.myActivity.getResources().getString(R.string.dropbox_sync_success), String.valueOf(GWA.DropboxSync),
                        Integer.toString(DropboxSync.importEventCount), Integer.toString(DropboxSync.updateEventCount), Integer.toString(DropboxSync.newEventCount));
            }
            else {
                message = String.format(DropboxSync.myActivity.getResources().getString(R.string.dropbox_upload_success), String.valueOf(emFile), String.valueOf(GWA.DropboxSync), Integer.toString(DropboxSync.newEventCount));
            }
            DropboxSync.makeCroutonStr(message, 2);
            GWA.LastSynced = (String) message;
            DropboxSync.makeCroutonStr(DropboxSync.myActivity.getResources().getString(R.string.dropbox_upload_remind), 0);
            DropboxSync.makeCroutonStr(DropboxSync.myActivity.getResources().getString(R.string.dropbox_restart), 0);
            // SyncResult is 1 after success and 2 after a failed copy; the menu is refreshed in
            // both cases.
            GWA.SyncResult = 1;
        } else {
            DropboxSync.makeCroutonStr(mErrorMsg, 0);
            GWA.LastSynced = (String) mErrorMsg;
            GWA.SyncResult = 2;
        }
        DropboxSync.updateMenu();
    }

    /**
     * Transfers the whole source, from position 0 for its size, into dst; FileOutputStream
     * truncates an existing destination. Both channels are closed in finally even when the
     * transfer throws.
     */
    void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        try
        {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }
}
