/*
 * Builds the Dropbox SDK request config once and hands the same object to every caller. The
 * requestor is chosen on the first call only, from the dropbox.host system property. Setting that
 * property later has no effect while the static field holds the config.
 */
package com.vellaza.elitemobile;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;

import java.io.IOException;

/**
 * Holds the one DbxRequestConfig the Dropbox client uses: client id "elitemobile" (as
 * DropboxSync uses) and the SDK's standard requestor.
 *
 * When the system property "dropbox.host" is set (host:port, e.g. "127.0.0.1:8080"), every SDK
 * request (API, content and token refresh) goes over plain http to that server instead of the
 * Dropbox hosts. Unset, the app talks to Dropbox as written.
 */
public class DbxRequestConfigFactory {

	private static DbxRequestConfig sDbxRequestConfig;

	public static synchronized DbxRequestConfig getRequestConfig() {
		if (sDbxRequestConfig == null) {
			HttpRequestor requestor = StandardHttpRequestor.INSTANCE;
			String host = System.getProperty("dropbox.host");
			if (host != null && host.length() > 0)
				requestor = new LocalHostRequestor(host);
			sDbxRequestConfig = DbxRequestConfig.newBuilder("elitemobile").withHttpRequestor(requestor).build();
		}
		return sDbxRequestConfig;
	}

	/**
	 * Passes each request to the standard requestor with "https://<dropbox host>" in its URL
	 * replaced by "http://<host>". The SDK builds every URL with https, so a DbxHost alone
	 * cannot point it at a local server.
	 */
	private static class LocalHostRequestor extends HttpRequestor {
		private final String mHost;

		LocalHostRequestor(String host) {
			mHost = host;
		}

		private String local(String url) {
			return url.replaceFirst("^https://[^/]+", "http://" + mHost);
		}

		@Override
		public Response doGet(String url, Iterable<Header> headers) throws IOException {
			// Each override only rewrites the URL; headers, bodies and responses go through the
			// standard requestor as they are.
			return StandardHttpRequestor.INSTANCE.doGet(local(url), headers);
		}

		@Override
		public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
			return StandardHttpRequestor.INSTANCE.startPost(local(url), headers);
		}

		@Override
		public Uploader startPostInStreamingMode(String url, Iterable<Header> headers) throws IOException {
			return StandardHttpRequestor.INSTANCE.startPostInStreamingMode(local(url), headers);
		}

		@Override
		public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
			return StandardHttpRequestor.INSTANCE.startPut(local(url), headers);
		}
	}
}
