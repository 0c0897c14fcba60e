/*
 * Deletes one remote Dropbox file on a background thread and reports the outcome through Callback
 * on the UI thread. The path comes from shared static state, not from the execute arguments. An
 * error is stored in mException in doInBackground and read in onPostExecute, which calls onError
 * or onDeleteComplete.
 */
package com.vellaza.elitemobile;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

class DropboxDeleteFile extends AsyncTask<String, Void, FileMetadata> {

    private final DbxClientV2 mDbxClient;
    private final DropboxDeleteFile.Callback mCallback;
    private Exception mException;


    public interface Callback {
        void onDeleteComplete(FileMetadata result);

        void onError(Exception e);
    }

    DropboxDeleteFile(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        super.onPostExecute(result);
        // Checked first, because the result is null whenever an exception was caught.
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDeleteComplete(result);
        }
    }

    @Override
    protected FileMetadata doInBackground(String... params) {

        // The params are ignored. The two statics are joined with no separator, so any folder
        // slash must already be part of GWA.DropboxSync.
        String dbRemoteFile = "/" + GWA.DropboxSync + DropboxSync.emFile;

        try {

            // If the deleted entry is not a file, this cast throws ClassCastException, and the
            // general catch below records it.
            return (FileMetadata) mDbxClient.files().delete(dbRemoteFile);

        } catch (DbxException ex) {

            mException = ex;

        } catch (Exception e) {

            mException = e;
        }
        return null;
    }
}
