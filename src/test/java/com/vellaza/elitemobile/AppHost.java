/*
 * Gives the tests a device-like host: a fixed directory is mounted as external storage, the app's
 * database handles are closed between tests, and the main activity is launched with the launcher
 * intent. Screens the app starts are built from their recorded intents by next and remembered so
 * closeFinished can tear down those the app finished; mount forgets them. sql and value go through
 * the main database handle the started app holds, so tests call them after start.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the tests: one device storage for the whole run (the app fixes its database
 * paths once per process, as on a device), mounted, and the app started from the launcher intent.
 */
public final class AppHost {

	public static final File STORAGE = new File("target/device-storage").getAbsoluteFile();

	private AppHost() {
	}

	/** Mounts the device storage; with wipe, the app's files go, as on a new install. */
	public static void mount(boolean wipe) {
		// a message left queued by the last test would hold back this test's messages
		de.keyboardsurfer.android.widget.crouton.Crouton.cancelAllCroutons();
		OPENED.clear();
		// Closing the open handles lets a mount without wipe act as a process restart on the same
		// files; the isOpen checks keep an already closed handle from being closed again.
		if (GWA.dbpath != null && DbAdapter.mDb != null && DbAdapter.mDb.isOpen()) {
			DbAdapter.mDb.close();
		}
		// a new process has no progeny database open
		if (GWA.dbpath != null && DbAdapterP.mDb != null && DbAdapterP.mDb.isOpen()) {
			DbAdapterP.mDb.close();
		}
		GWA.mDbHelperP = null;
		if (wipe) {
			// Wiping comes after the handles are closed, so no open database still points at
			// deleted files.
			delete(STORAGE);
		}
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Depth first: a directory's children go before it, since File.delete does not remove a
	 * non-empty directory; listFiles gives null for a plain file, which ends the recursion, and
	 * failed deletes are ignored.
	 */
	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/** Starts the app as its launcher does. */
	public static GWA start() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.vellaza.elitemobile", GWA.class.getName());
		return Robolectric.buildActivity(GWA.class, launch).setup().get();
	}

	/** Taps a tile of the main grid. */
	public static void tap(GWA gwa, int position) {
		GridView grid = gwa.findViewById(R.id.gridView1);
		grid.performItemClick(grid.getChildAt(position), position, position);
		ShadowLooper.idleMainLooper();
	}

	/** Brings up the activity the given one started last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// Consumes the recorded intent, so each call takes the next one; the activity must already
		// have started one, with an explicit component, since its class is loaded by name.
		Intent i = shadowOf(from).getNextStartedActivity();
		Class<T> cls;
		try {
			cls = (Class<T>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
		OPENED.add(c);
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	private static final List<ActivityController<?>> OPENED = new ArrayList<>();

	/** Closes the screens that finished, as the system does (their onPause and onDestroy run). */
	public static void closeFinished() {
		for (ActivityController<?> c : OPENED) {
			// Only screens the app itself finished and that are still alive are torn down; the
			// rest are simply forgotten by the clear below.
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		OPENED.clear();
	}

	public static void sql(String statement, Object... args) {
		DbAdapter.mDb.execSQL(statement, args);
	}

	/** The first column of the first row of a query, or null. */
	public static String value(String query, String... args) {
		try (Cursor c = DbAdapter.mDb.rawQuery(query, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
