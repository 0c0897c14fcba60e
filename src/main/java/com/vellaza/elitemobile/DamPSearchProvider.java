/*
 * Feeds the litter's dam picker through SearchProviderBase: typed text goes to
 * SearchDbAdapterPD.getDAMIDs and a picked _id goes to getID, with the adapter created once in
 * onCreate.
 */
package com.vellaza.elitemobile;

import android.database.Cursor;

/**
 * Sow suggestions and single-row lookups from EMP.db's SOWLIST1, for the dam picker of a litter (DamIdPA).
 */
public class DamPSearchProvider extends SearchProviderBase {

	SearchDbAdapterPD mSearchDB;

	public DamPSearchProvider() {
		super("com.vellaza.elitemobile.DamPSearchProvider", "SOWLIST1"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean onCreate() {
		mSearchDB = new SearchDbAdapterPD(getContext());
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
