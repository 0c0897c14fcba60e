package com.vellaza.elitemobile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the Dropbox HTTP API v2 (api.dropboxapi.com and content.dropboxapi.com) in the tests:
 * an HTTP server on a loopback port that answers only the calls the app makes through the Dropbox
 * SDK (users/get_current_account, files/upload, files/get_metadata, files/download, files/delete and
 * the oauth2/token refresh), in the JSON shapes the SDK parses. Files are kept in a folder, by their
 * lower-case path. Sign-in itself is not stood in for.
 */
public class DropboxStandIn {

	private static final String ACCOUNT = "{\"account_id\":\"dbid:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA\","
			+ "\"name\":{\"given_name\":\"Ann\",\"surname\":\"Field\",\"familiar_name\":\"Ann\","
			+ "\"display_name\":\"Ann Field\",\"abbreviated_name\":\"AF\"},\"email\":\"ann@example.com\","
			+ "\"email_verified\":true,\"disabled\":false,\"locale\":\"en\",\"referral_link\":\"https://db.tt/x\","
			+ "\"is_paired\":false,\"account_type\":{\".tag\":\"basic\"},"
			+ "\"root_info\":{\".tag\":\"user\",\"root_namespace_id\":\"1\",\"home_namespace_id\":\"1\"}}";
	private static final Pattern PATH = Pattern.compile("\"path\"\\s*:\\s*\"([^\"]*)\"");

	public final File folder;
	/** When not 0, every call is answered with this HTTP status (the service failing). */
	public volatile int failWith;
	private final HttpServer server;
	private String token = "";
	private int tokens;

	public DropboxStandIn(File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** host:port, for the "dropbox.host" setting. */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The stored file of a Dropbox path such as "/3EM.db". */
	public File file(String path) {
		return new File(folder, path.substring(1).toLowerCase(Locale.ROOT));
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange x) throws IOException {
		String call = x.getRequestURI().getPath();
		byte[] body = x.getRequestBody().readAllBytes();
		if (failWith != 0) {
			send(x, failWith, "text/plain", "stand-in failure");
			return;
		}
		if (call.equals("/oauth2/token")) {
			token = "token" + ++tokens;
			send(x, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":14400}");
			return;
		}
		// Only the most recently issued token is accepted, so a token goes stale at the next
		// refresh, whereas Dropbox keeps each access token valid until it expires.
		if (!("Bearer " + token).equals(x.getRequestHeaders().getFirst("Authorization"))) {
			send(x, 401, "application/json", "{\"error_summary\":\"expired_access_token/\",\"error\":{\".tag\":\"expired_access_token\"}}");
			return;
		}
		String arg = x.getRequestHeaders().getFirst("Dropbox-API-Arg");
		Matcher m = PATH.matcher(arg != null ? arg : new String(body, StandardCharsets.UTF_8));
		String path = m.find() ? m.group(1) : "/";
		File f = file(path);
		if (call.equals("/2/users/get_current_account")) {
			send(x, 200, "application/json", ACCOUNT);
		} else if (call.equals("/2/files/upload")) {
			// The write mode sent in Dropbox-API-Arg is not read, so an existing file is always
			// replaced, whereas in Dropbox's default add mode an existing file is kept.
			Files.write(f.toPath(), body);
			send(x, 200, "application/json", metadata(path, f));
		} else if (!f.isFile()) {
			String tag = call.equals("/2/files/delete") ? "path_lookup" : "path";
			send(x, 409, "application/json", "{\"error_summary\":\"" + tag + "/not_found/\",\"error\":{\".tag\":\""
					+ tag + "\",\"" + tag + "\":{\".tag\":\"not_found\"}}}");
		} else if (call.equals("/2/files/download")) {
			x.getResponseHeaders().set("Dropbox-API-Result", metadata(path, f));
			send(x, 200, "application/octet-stream", Files.readAllBytes(f.toPath()));
		} else {
			String md = metadata(path, f);
			if (call.equals("/2/files/delete"))
				f.delete();
			send(x, 200, "application/json", md);
		}
	}

	private static String metadata(String path, File f) {
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		String time = iso.format(new Date(f.lastModified()));
		return "{\".tag\":\"file\",\"name\":\"" + path.substring(path.lastIndexOf('/') + 1) + "\",\"id\":\"id:" + f.getName()
				+ "\",\"client_modified\":\"" + time + "\",\"server_modified\":\"" + time + "\",\"rev\":\""
				+ String.format("%09x", f.lastModified()) + "\",\"size\":" + f.length() + ",\"path_lower\":\""
				+ path.toLowerCase(Locale.ROOT) + "\",\"path_display\":\"" + path + "\"}";
	}

	private static void send(HttpExchange x, int status, String type, String text) throws IOException {
		send(x, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int status, String type, byte[] content) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, content.length > 0 ? content.length : -1);
		try (OutputStream out = x.getResponseBody()) {
			out.write(content);
		}
	}
}
