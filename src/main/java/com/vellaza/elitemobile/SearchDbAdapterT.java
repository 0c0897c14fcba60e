/*
 * Runs the search queries over the PROGLIST2 table through DbAdapterP.mDb for the search
 * suggestion framework. getProgenyIDs always matches on PROGENYID and adds DbAdapterP.T_Filter
 * when that is non-empty. Unlike the PROGLIST1 searches, it applies no age limit. getProgID reads
 * a wider set of columns for one row by _id. Both methods store their cursor in the shared field
 * c.
 */
package com.vellaza.elitemobile;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.HashMap;
import java.util.Locale;

public class SearchDbAdapterT {

	private static final String TABLE_NAME = "PROGLIST2";
	private static final String FIELD_NAME = "PROGENYID";
	private static final String FIELD_NAME2 = "BREED";
	private static final String FIELD_ID = "_id";
	
	private HashMap<String, String> mColMap = new HashMap<String, String>();
	
	private Cursor c;
	private String selection;

	public SearchDbAdapterT(Context context) {

		mColMap.put("_ID", FIELD_ID + " as _id"); //$NON-NLS-1$ //$NON-NLS-2$
		mColMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1, FIELD_NAME + " as " //$NON-NLS-1$
				+ SearchManager.SUGGEST_COLUMN_TEXT_1);
		// BREED supplies only the second suggestion line; it is never part of the match.
		mColMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2, FIELD_NAME2 + " as " //$NON-NLS-1$
				+ SearchManager.SUGGEST_COLUMN_TEXT_2);
		// icon column holds the drawable resource id
		mColMap.put(SearchManager.SUGGEST_COLUMN_ICON_1,"2131034156 as " //$NON-NLS-1$
				+ SearchManager.SUGGEST_COLUMN_ICON_1);
		mColMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, FIELD_ID
				+ " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID); //$NON-NLS-1$

	}

	/**
	 * Returns a cursor positioned on the first match, or null when nothing matches. It overwrites
	 * element 0 of the caller's array with the pattern.
	 */
	public Cursor getProgenyIDs(String[] selectionArgs) {
		
		
		String TempSelection = "";
		
		// T_Filter is joined with AND as raw SQL. When it is empty, the selection is just the LIKE
		// test on PROGENYID.
		if (DbAdapterP.T_Filter.length() > 0) {
			TempSelection = " AND " + DbAdapterP.T_Filter;
		} 
		
		
		selection = FIELD_NAME + " LIKE ? " + TempSelection;
		

		
		if (selectionArgs!= null){
			// Example: "a9" becomes "%a9%" and then "%A9%".
			selectionArgs[0] = "%" + selectionArgs[0] + "%";
			selectionArgs[0] = selectionArgs[0].toUpperCase(Locale.ENGLISH);

		}
		 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		 builder.setTables(TABLE_NAME);
		 builder.setProjectionMap(mColMap);
		
		 c = builder.query(DbAdapterP.mDb, new String[] { "_ID", // $NON-NLS-1$
				SearchManager.SUGGEST_COLUMN_TEXT_1,
				SearchManager.SUGGEST_COLUMN_TEXT_2,
				SearchManager.SUGGEST_COLUMN_ICON_1,
				SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID }, selection, selectionArgs, null, null, FIELD_NAME + " ASC ");
		 
		 if (c == null) {
		 return null;
		 } else if (!c.moveToFirst()) {
		 // The cursor is closed when it has no rows, because the caller gets null instead.
		 c.close();
		 return null;
		 }

		 return c;

	}

	/**
	 * Fetches one row by _id through the limit "1", with the column names passed through as
	 * written. The unpositioned, possibly empty cursor is returned for the caller to read and
	 * close.
	 */
	public Cursor getProgID(String ID) {

		String selection = FIELD_ID + " = ?";

		 SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		 builder.setTables(TABLE_NAME);
		
		c =  builder.query(DbAdapterP.mDb, new String[] {"_id", // $NON-NLS-1$
				"progenyid", "breed", "progkey" ,"classkey", "statuskey" , "teats", "gendercode","adg", "fat", "sireid"
				}
				, selection, new String[] { ID }, //$NON-NLS-1$
				null, null, null, "1"); //$NON-NLS-1$
		 return c;

		
	}
	
}
