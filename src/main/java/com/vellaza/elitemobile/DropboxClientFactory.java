/*
 * Holds one process-wide Dropbox client that is built from a credential. init must run before
 * getClient, and setNull clears the client so a later init can build a new one.
 */
package com.vellaza.elitemobile;

import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Singleton instance to hold the {@link DbxClientV2}.
 */
public class DropboxClientFactory {

    private static DbxClientV2 sDbxClient;

    public static void init(DbxCredential credential) {
        // The credential is rebuilt with an expiry of -1 and the same access token, refresh token
        // and app key.
        DbxCredential newCredential = new DbxCredential(
                credential.getAccessToken(), -1L, credential.getRefreshToken(), credential.getAppKey());

        // Later init calls are ignored while a client already exists, even if they carry a
        // different credential; call setNull first to switch.
        if (sDbxClient == null) {
            sDbxClient = new DbxClientV2(DbxRequestConfigFactory.getRequestConfig(), newCredential);
        }
    }

    public static DbxClientV2 getClient() {
        // Thrown if init was never called, or if setNull ran since the last init.
        if (sDbxClient == null) {
            throw new IllegalStateException("Dropbox client not initialized.");
        }
        return sDbxClient;
    }

    public static void setNull() {
        sDbxClient = null;
    }


}
