/*
 * Feeds the animal's dam picker through SearchProviderBase: typed text goes to
 * SearchDbAdapterD.getDAMIDs and a picked _id goes to getID, with the adapter created once in
 * onCreate.
 */
package com.vellaza.elitemobile;

import android.database.Cursor;

/**
 * Sow suggestions and single-row lookups from SOWLIST3, for the dam picker of an animal (DamIdA).
 */
public class DamSearchProvider extends SearchProviderBase {

	SearchDbAdapterD mSearchDB;

	public DamSearchProvider() {
		super("com.vellaza.elitemobile.DamSearchProvider", "SOWLIST3"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapterD(getContext());
		return true;
	}

	@Override
	Cursor ids(String[] selectionArgs) {
		return mSearchDB.getDAMIDs(selectionArgs);
	}

	@Override
	Cursor row(String id) {
		return mSearchDB.getID(id);
	}
}
