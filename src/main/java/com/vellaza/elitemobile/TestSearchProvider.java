/*
 * Feeds the test results list's search through SearchProviderBase: typed text goes to
 * SearchDbAdapterT.getProgenyIDs and a picked _id goes to getProgID, with the adapter created in
 * onCreate.
 */
package com.vellaza.elitemobile;

import android.database.Cursor;

/**
 * Progeny suggestions of the test results list (TestListA) and single-row lookups, from EMP.db's PROGLIST2.
 */
public class TestSearchProvider extends SearchProviderBase {

	SearchDbAdapterT mSearchDB;

	public TestSearchProvider() {
		super("com.vellaza.elitemobile.TestSearchProvider", "PROGLIST2"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapterT(getContext());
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
