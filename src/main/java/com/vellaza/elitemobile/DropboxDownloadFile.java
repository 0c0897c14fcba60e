/*
 * Downloads a named file from Dropbox over the local working copy in GWA.dbpath, after first
 * saving a copy_ backup of that working copy. The file name passed to execute is also written to
 * the shared static DropboxSync.emFile. onPostExecute reports any stored exception through
 * onError, and otherwise calls onDownloadComplete with the metadata.
 */
package com.vellaza.elitemobile;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

class DropboxDownloadFile extends AsyncTask<String, Void, FileMetadata> {

    private final DbxClientV2 mDbxClient;
    private final DropboxDownloadFile.Callback mCallback;
    private Exception mException;


    public interface Callback {
        void onDownloadComplete(FileMetadata result);

        void onError(Exception e);
    }

    DropboxDownloadFile(DbxClientV2 dbxClient, Callback callback) {
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        super.onPostExecute(result);
        if (mException != null) {
            mCallback.onError(mException);
        } else {

            mCallback.onDownloadComplete(result);
        }
    }

    @Override
    protected FileMetadata doInBackground(String... params) {

        // Sets shared state: DropboxDeleteFile builds its remote path from this same static.
        DropboxSync.emFile = params[0];

        String dbRemoteFile = String.valueOf(GWA.DropboxSync);

        // Working copy of file
        File filedb = new File(GWA.dbpath, DropboxSync.emFile);

        // Create backup copy
        File discardedDBfile = new File(GWA.dbpath, "copy_" + DropboxSync.emFile);

        // A failed backup sets GWA.SyncResult to 2 but does not stop the download, so the working
        // copy can be overwritten with no backup.
        try {
            copyFile(filedb, discardedDBfile);
        } catch (IOException e1) {
            GWA.SyncResult = 2;
        }

        // Stays null if getMetadata fails. If the download fails after that, metadata is still
        // returned, which is why onPostExecute checks mException first.
        FileMetadata metadata = null;
        try {
            // The remote path is built as "/" + folder + name, again with no separator between
            // folder and name.
            metadata = (FileMetadata) mDbxClient.files().getMetadata("/" + dbRemoteFile + DropboxSync.emFile);

            // Overwrite the working copy with the remote file
            try (OutputStream outputStream = new FileOutputStream(filedb)) {

                // Downloading by lower-case path plus the revision just read fetches exactly the
                // version whose metadata is returned. Opening the FileOutputStream truncates
                // filedb first, so if the transfer fails, the copy_ file is what keeps the
                // previous contents.
                mDbxClient.files().download(metadata.getPathLower(), metadata.getRev())
                        .download(outputStream);
            }
        } catch (DbxException | IOException ex) {
            mException = ex;

        }
        return metadata;
    }


    /**
     * Copies the whole source file into destFile through channels; opening destFile creates it or
     * truncates it. Both channels are closed even when the transfer throws, and any IOException
     * goes back to the caller.
     */
    void copyFile(File sourceFile, File destFile) throws IOException {

        FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(destFile).getChannel();
        try {
            source.transferTo(0, source.size(), destination);
        } finally {
            source.close();
            destination.close();
        }

    }

}
