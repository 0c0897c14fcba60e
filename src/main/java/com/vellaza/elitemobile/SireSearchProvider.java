/*
 * Feeds the animal's sire picker through SearchProviderBase: typed text goes to
 * SearchDbAdapterS.getSireIDs and a picked _id goes to getID, with the adapter created once in
 * onCreate.
 */
package com.vellaza.elitemobile;

import android.database.Cursor;

/**
 * Boar suggestions and single-row lookups from BOARLIST1, for the sire picker of an animal (SireIdA).
 */
public class SireSearchProvider extends SearchProviderBase {

	SearchDbAdapterS mSearchDB;

	public SireSearchProvider() {
		super("com.vellaza.elitemobile.SireSearchProvider", "BOARLIST1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapterS(getContext());
		return true;
	}

	@Override
	Cursor ids(String[] selectionArgs) {
		return mSearchDB.getSireIDs(selectionArgs);
	}

	@Override
	Cursor row(String id) {
		return mSearchDB.getID(id);
	}
}
