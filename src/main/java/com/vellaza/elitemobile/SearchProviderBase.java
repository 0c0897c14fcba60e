/*
 * Routes the content queries of a search provider to two abstract lookups, which each subclass
 * backs with its own database adapter. The constructor builds the matcher from the subclass's
 * authority and path. Only query does anything; writes and getType throw
 * UnsupportedOperationException.
 */
package com.vellaza.elitemobile;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * The shape every search provider but the sow list's (SearchProvider) shares: read-only, with
 * SearchProvider's three URI matches on its own authority and path. The suggestions and the path
 * go to ids with the typed text in selectionArgs[0]; PATH/# goes to row with that _id.
 */
public abstract class SearchProviderBase extends ContentProvider {

	private static final int SUGGESTIONS_IDS = 1;
	private static final int SEARCH_ID = 2;
	private static final int GET_ID = 3;

	private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	SearchProviderBase(String authority, String path) {
		mUriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS_IDS);
		mUriMatcher.addURI(authority, path, SEARCH_ID);
		// "#" matches a numeric segment only, so PATH/12 reaches row("12") while PATH/abc matches
		// nothing.
		mUriMatcher.addURI(authority, path + "/#", GET_ID); //$NON-NLS-1$
	}

	abstract Cursor ids(String[] selectionArgs);

	abstract Cursor row(String id);

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		switch (mUriMatcher.match(uri)) {
		case SUGGESTIONS_IDS:
		// The suggestion path and the bare path return the same cursor, so a subclass cannot tell
		// them apart.
		case SEARCH_ID:
			return ids(selectionArgs);
		case GET_ID:
			return row(uri.getLastPathSegment());
		}
		// An unmatched URI gets a null cursor, not an exception.
		return null;
	}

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
	public int update(Uri uri, ContentValues values, String selection, String[] where) {
		throw new UnsupportedOperationException();
	}
}
