/*
 * Feeds the due-to-test list's search through SearchProviderBase: typed text goes to
 * SearchDbAdapterP.getProgenyIDs and a picked _id goes to getProgID, with the adapter created in
 * onCreate.
 */
package com.vellaza.elitemobile;

import android.database.Cursor;

/**
 * Progeny suggestions of the due-to-test list (ProgListA) and single-row lookups, from EMP.db's PROGLIST1.
 */
public class ProgSearchProvider extends SearchProviderBase {

	SearchDbAdapterP mSearchDB;

	public ProgSearchProvider() {
		super("com.vellaza.elitemobile.ProgSearchProvider", "PROGLIST1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapterP(getContext());
		return true;
	}

	@Override
	Cursor ids(String[] selectionArgs) {
		return mSearchDB.getProgenyIDs(selectionArgs);
	}

	@Override
	Cursor row(String id) {
		return mSearchDB.getProgID(id);
	}
}
