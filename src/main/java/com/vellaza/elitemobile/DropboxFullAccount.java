/*
 * Fetches the signed-in user's FullAccount through the shared client off the UI thread.
 * doInBackground stores a DbxException in mException and returns null; onPostExecute then runs on
 * the UI thread and calls onError or onComplete.
 */
package com.vellaza.elitemobile;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

// Get Dropbox account information in a background thread
class DropboxFullAccount extends AsyncTask<Void,Void,FullAccount> {
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;


    private Exception mException;

    public interface Callback {
        void onComplete(FullAccount result);
        void onError(Exception e);
    }

    DropboxFullAccount(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(FullAccount result) {
        super.onPostExecute(result);
        // The exception, not the result, decides which callback runs, because the result is null
        // in the error case.
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onComplete(result);
        }
    }

    @Override
    protected FullAccount doInBackground(Void... params) {
        try {
            // Only DbxException is caught here; any other exception is not passed to onError.
            return mDbxClient.users().getCurrentAccount();
        } catch (DbxException e) {
            mException = e;
        }
        return null;
    }
}
