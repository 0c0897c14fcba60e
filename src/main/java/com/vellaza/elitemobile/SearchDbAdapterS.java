/*
 * Runs the search queries over the BOARLIST1 table through DbAdapter.mDb, producing rows shaped
 * for the search suggestion framework. The shared flag GWA.BoarIdSearch chooses BOARID or ALTID
 * for both the LIKE test and the sort order, and no extra filter is added. The constructor fills
 * the projection map once for getSireIDs. getID returns _id, boarid and boarkey for one row. Both
 * methods keep their cursor in the same field c.
 */
package com.vellaza.elitemobile;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;
import java.util.Locale;

public class SearchDbAdapterS {

	private static final String TABLE_NAME = "BOARLIST1";
	private static final String FIELD_NAME = "BOARID";
	private static final String FIELD_NAME2 = "ALTID";
	private static final String FIELD_ID = "_id";
	
	/**
	 * Lets SQLiteQueryBuilder turn the requested suggestion column names into aliased table
	 * columns.
	 */
	private HashMap<String, String> mColMap = new HashMap<String, String>();
	
	private Cursor c;
	private String selection;

	public SearchDbAdapterS(Context context) {

		mColMap.put("_ID", FIELD_ID + " as _id"); //$NON-NLS-1$ //$NON-NLS-2$
		mColMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, FIELD_NAME + " as " //$NON-NLS-1$
				+ SearchManager.SUGGEST_COLUMN_TEXT_1);
		mColMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, FIELD_NAME2 + " as " //$NON-NLS-1$
				+ SearchManager.SUGGEST_COLUMN_TEXT_2);
		// icon column holds the drawable resource id
		mColMap.put(SearchManager.SUGGEST_COLUMN_ICON_1,
				"2131034156 as " //$NON-NLS-1$
						+ SearchManager.SUGGEST_COLUMN_ICON_1);
		// A selected suggestion carries its row's _id as the intent data id.
		mColMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, FIELD_ID
				+ " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID); //$NON-NLS-1$

	}

	/**
	 * Returns a cursor on its first row, or null when there is no cursor or no row. Element 0 of
	 * the caller's selectionArgs is replaced.
	 */
	public Cursor getSireIDs(String[] selectionArgs) {
		
		// The same flag is read again for ORDER BY, so matching and sorting always use the same
		// column.
		if (GWA.BoarIdSearch) {
			selection = FIELD_NAME + " LIKE ? ";
		} else {
			selection = FIELD_NAME2 + " LIKE ? ";
		}
		if (selectionArgs!= null){
			// Example: "22" becomes "%22%", which matches any id that contains 22. Uppercasing
			// with Locale.ENGLISH gives the same result on any device locale.
			selectionArgs[0] = "%" + selectionArgs[0] + "%";
			selectionArgs[0] = selectionArgs[0].toUpperCase(Locale.ENGLISH);

		}
		 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		 builder.setTables(TABLE_NAME);
		 builder.setProjectionMap(mColMap);
		 if (GWA.BoarIdSearch) {
		 c = builder.query(DbAdapter.mDb, new String[] { "_ID", // $NON-NLS-1$
				SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_TEXT_2,
				SearchManager.SUGGEST_COLUMN_ICON_1,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID }, selection, selectionArgs, null, null, FIELD_NAME + " ASC "); //$NON-NLS-1$
		 }
		 else {
			 c = builder.query(DbAdapter.mDb, new String[] { "_ID", // $NON-NLS-1$
					 SearchManager.SUGGEST_COLUMN_TEXT_1,
					 SearchManager.SUGGEST_COLUMN_TEXT_2,
					 SearchManager.SUGGEST_COLUMN_ICON_1,
					 SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID }, selection, selectionArgs, null, null, FIELD_NAME2 + " ASC "); //$NON-NLS-1$
		 }
		 if (c == null) {
		 return null;
		 } else if (!c.moveToFirst()) {
		 // An empty cursor is closed here, since only null is handed back.
		 c.close();
		 return null;
		 }

		 return c;

	}

	/**
	 * Selects at most one row by _id, through the limit "1", without a projection map. The cursor
	 * is returned unpositioned and may be empty; the caller closes it.
	 */
	public Cursor getID(String ID) {

		String selection = FIELD_ID + " = ?";

		 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		 builder.setTables(TABLE_NAME);
		
		c =  builder.query(DbAdapter.mDb, new String[] { "_id", // $NON-NLS-1$
				"boarid", "boarkey", }, selection, new String[] { ID }, //$NON-NLS-1$
				null, null, null, "1"); //$NON-NLS-1$
		 return c;

		
	}
	
}
