/*
 * Read-only content provider that serves sow searches and search suggestions by passing each query
 * to a SearchDbAdapter. The URI matcher sorts incoming URIs into the suggestion path, the plain
 * SOWSEARCH path, and SOWSEARCH followed by a numeric id. The adapter is created in onCreate,
 * before any query arrives. Insert, update, delete and getType all throw
 * UnsupportedOperationException.
 */
package com.vellaza.elitemobile;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class SearchProvider extends ContentProvider {

	public static final String AUTHORITY = "com.vellaza.elitemobile.SearchProvider"; //$NON-NLS-1$
	/**
	 * Its path is the SEARCH_ID pattern, so querying this URI runs the sow search.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY //$NON-NLS-1$
			+ "/SOWSEARCH"); //$NON-NLS-1$

	private static final int SUGGESTIONS_IDS = 1;
	private static final int SEARCH_ID = 2;
	private static final int GET_ID = 3;

	SearchDbAdapter mSearchDB = null;

	/**
	 * Built when the provider is constructed; it does not depend on the adapter.
	 */
	UriMatcher mUriMatcher = buildUriMatcher();

	private UriMatcher buildUriMatcher() {
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
				SUGGESTIONS_IDS);
		uriMatcher.addURI(AUTHORITY, "SOWSEARCH", SEARCH_ID); //$NON-NLS-1$
		// "#" matches only a numeric segment, so a path such as SOWSEARCH/abc matches nothing and
		// query returns null.
		uriMatcher.addURI(AUTHORITY, "SOWSEARCH/#", GET_ID); //$NON-NLS-1$
		return uriMatcher;
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapter(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor c = null;

		// The caller's projection, selection and sortOrder are ignored, because the adapter sets
		// its own. A URI that matches no pattern leaves c null.
		switch (mUriMatcher.match(uri)) {
		case SEARCH_ID:

			c = mSearchDB.getSowIDs(selectionArgs);

			break;
		// The suggestion path runs the same search as SEARCH_ID.
		case SUGGESTIONS_IDS:

			c = mSearchDB.getSowIDs(selectionArgs);
			break;
		case GET_ID:
			String ID = uri.getLastPathSegment();
			c = mSearchDB.getID(ID);
			break;

		}

		return c;
	}

	/**
	 * The provider does not support changes, so this operation throws for every URI.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		throw new UnsupportedOperationException();

	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Uri insert(Uri uri, ContentValues cv) {

		throw new UnsupportedOperationException();

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] where) {

		throw new UnsupportedOperationException();

	}

}
