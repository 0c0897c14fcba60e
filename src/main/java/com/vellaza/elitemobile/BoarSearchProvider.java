/*
 * Feeds the boar list's search through SearchProviderBase: typed text goes to
 * SearchDbAdapterB.getBoarIDs and a picked _id goes to getID, with the adapter created once in
 * onCreate.
 */
package com.vellaza.elitemobile;

import android.database.Cursor;

/**
 * Boar suggestions and single-row lookups from BOARS, for the boar list (BoarListA).
 */
public class BoarSearchProvider extends SearchProviderBase {

	SearchDbAdapterB mSearchDB;

	public BoarSearchProvider() {
		super("com.vellaza.elitemobile.BoarSearchProvider", "BOARS"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapterB(getContext());
		return true;
	}

	@Override
	Cursor ids(String[] selectionArgs) {
		return mSearchDB.getBoarIDs(selectionArgs);
	}

	@Override
	Cursor row(String id) {
		return mSearchDB.getID(id);
	}
}
