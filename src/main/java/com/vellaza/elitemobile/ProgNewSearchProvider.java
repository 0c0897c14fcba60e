/*
 * Feeds the new IDs list's search through SearchProviderBase: typed text goes to
 * SearchDbAdapterPnew.getProgenyIDs and a picked _id goes to getProgID, with the adapter created
 * in onCreate.
 */
package com.vellaza.elitemobile;

import android.database.Cursor;

/**
 * Progeny suggestions of the new IDs list (ProgIDsA) and single-row lookups, from EMP.db's PROGLIST1.
 */
public class ProgNewSearchProvider extends SearchProviderBase {

	SearchDbAdapterPnew mSearchDB;

	public ProgNewSearchProvider() {
		super("com.vellaza.elitemobile.ProgNewSearchProvider", "PROGLIST1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapterPnew(getContext());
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
