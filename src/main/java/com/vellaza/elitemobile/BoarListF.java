/*
 * Lists the boars returned by fetchBoars in a table with fixed headers, sorted and filtered by the
 * static order, column and filter fields in DbAdapter. onActivityCreated builds a BoarListAdapter.
 * Its constructor resets the shared static row_ids and rowCount, hides optional columns, toggles
 * the empty-table text, can insert a placeholder row, and selects the first boar when none is
 * selected yet. Selections and sort changes reach the host activity through the static Callbacks
 * reference, and setColOrder rewrites the DbAdapter sort fields for the next query.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

/* A fragment representing a list of Boars.
 * Activities containing this fragment MUST implement the {@link
 * Callbacks} interface. */

public class BoarListF extends Fragment {
	/**
	 * Set in onCreate and used by the adapter constructor to find the empty_table view, so an
	 * adapter can only be built after a BoarListF has been created, even when another context is
	 * passed in, as BoarNewA does.
	 */
	private static Activity fActivity;
	public static TableFixHeaders tableFixHeaders;
	public static BTableAdapter tableAdapter;
	/**
	 * Holds the _id of each table row in row order, or "0" for the placeholder row; it is cleared
	 * whenever an adapter is built.
	 */
	public static ArrayList<String> row_ids = new ArrayList<String>();
	/**
	 * Sort state per column index: 0 none, 1 ascending, 2 descending. It must be non-null and long
	 * enough for getCellString's column + 1 index and setColOrder's loop before headers are drawn
	 * or a sort is chosen.
	 */
	public static int[] colOrder;
	public static int rowCount = 0;

	public BoarListF() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fActivity = getActivity();
	}

	/* The activity must implement all Fragment callback interfaces. */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = sKeyCallbacks;
		// Leaving the activity also turns off three-pane mode.
		GWA.m3Pane = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// If a boar is already selected when the view is rebuilt, the event flag is raised.
		if (BoarListA.mBoarKey != null ) {
			BoarListA.NewBoarEvent = 1;
		}
		View rootView = inflater.inflate(R.layout.table, container, false);

		// Setup the list view
		tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tableAdapter = new BoarListAdapter(getActivity());
		tableFixHeaders.setAdapter(tableAdapter);
	}

	/**
	 * Index 0 of widths and headers is the fixed left Boar ID column; with 10 columns, indices 0
	 * to 10 are reached, of which index 6 onward have zero width, and entrydate and _id at 11 and
	 * 12 are never shown.
	 */
	public static class BoarListAdapter extends BTableAdapter {
		// @formatter:off
		private final int[] widths = new int[] { 
				100,  70, 80, 70, 70, 70, 
				// dummy fields
				  0,   0,  0,  0,  0,  0,   0, };
		private final String[] headers = new String[] { 
				"Boar ID", "Alt. ID", "Boar Type", "Genetics", "Location", "Batch",
				// dummy fields
				"boarkey",   "cullkey", "groupkey",
				"boartypekey",  "geneticskey",  "entrydate", "_id"
		};   
		private final String[] fieldNames = new String[] { 
				"boarid", "altid", "boartype", "breed", "location", "batch",
				// dummy fields
				"boarkey",   "cullkey", "groupkey",
				"boartypekey",  "geneticskey",  "entrydate","_id"
		};   
		// @formatter:on
		private final BoarData boarList = new BoarData("Boars");

		public BoarListAdapter(Context context) {
			super(context);
			// These are statics shared by every adapter, so they are reset before the new rows are
			// counted.
			row_ids.clear();
			rowCount = 0;

			// these columns can be made width zero if not in use
			if (!GWA.mAltID) {
				widths[1] = 0;
			}
			if (!GWA.mLocCol) {
				widths[4] = 0;
			}
			if (!GWA.mBatchCol) {
				widths[5] = 0;
			}
			
			final TextView emptyTable = (TextView) fActivity
					.findViewById(R.id.empty_table);
			
			Cursor BCursor = GWA.mDbHelper.fetchBoars(DbAdapter.B_Order_Col,
					DbAdapter.B_Order, DbAdapter.B_Filter);
			if (BCursor != null && BCursor.getCount() > 0) {
				emptyTable.setVisibility(View.GONE);  // table not empty
				// uses cursor column names for variable names before replace
				int Boar_id = BCursor.getColumnIndex("boarid");
				int id = BCursor.getColumnIndex("_id");
				int altid = BCursor.getColumnIndex("altid");
				int boartype = BCursor.getColumnIndex("boartype");
				int geneticskey = BCursor.getColumnIndex("breed");
				int location = BCursor.getColumnIndex("location");
				int batch = BCursor.getColumnIndex("batch");
				int boarkey = BCursor.getColumnIndex("boarkey");
				int cullkey = BCursor.getColumnIndex("cullkey");
				int groupkey = BCursor.getColumnIndex("groupkey");
				int boartypekey = BCursor.getColumnIndex("boartypekey");
				int breedkey = BCursor.getColumnIndex("geneticskey");
				int entrydate = BCursor.getColumnIndex("entrydate");

				// When act_source > 0, an ".unknown" row comes first with boar key "0", the
				// default boar type and null cull and group keys (so its left cell is blue);
				// row_ids and rowCount are advanced with it to keep indices aligned.
				if (BoarListA.act_source > 0) {
					row_ids.add("0");
					boarList.list.add(new BoarRow(".unknown", "", null,
							null, null, null, "0", null, null,
							Integer.toString(GWA.def_boartype), null, null, null));
					rowCount++;
				}
				// row_ids, boarList and rowCount grow together, so row n in each refers to the
				// same boar.
				while (BCursor.moveToNext()) {
					row_ids.add(BCursor.getString(id));
					boarList.list.add(new BoarRow(BCursor.getString(Boar_id),
							BCursor.getString(altid), 
							BCursor.getString(boartype),
							BCursor.getString(geneticskey), 
							BCursor.getString(location),
							BCursor.getString(batch), 
							BCursor.getString(boarkey),
							BCursor.getString(cullkey), 
							BCursor.getString(groupkey),
							BCursor.getString(boartypekey),
							BCursor.getString(breedkey),
							BCursor.getString(entrydate), 
							BCursor.getString(id)));
					rowCount++;
					
					// Only the first cursor row with a non-null boarkey is auto-selected, because
					// later rows see mBoarKey already set; the placeholder row is never selected
					// here.
					if (BoarListA.mBoarKey == null) {
						BoarListA.mBoarKey = BCursor.getString(boarkey);
						BoarListA.mBoarID = BCursor.getString(Boar_id);
						BoarListA.mAltID = BCursor.getString(altid);
						BoarListA.mTypeKey = BCursor.getString(boartypekey);
						BoarListA.mBreedKey = BCursor.getString(breedkey);
						BoarListA.mEntryDate = BCursor.getString(entrydate);
						if (GWA.m3Pane) { // sets pro tab content on refresh
							setBoarKey(BoarListA.mBoarKey, BoarListA.mBoarID,
									BoarListA.mAltID, 
									BoarListA.mTypeKey, 
									BoarListA.mBreedKey,
									BoarListA.mEntryDate, BCursor.getString(id));
						}
					}
				}
			} else {
				// For an empty result the text is shown and the ID cleared; in three-pane mode key
				// "0" and row id "-1" clear the detail tabs.
				emptyTable.setVisibility(View.VISIBLE);  // table is empty
				BoarListA.mBoarID = "";
				if (GWA.m3Pane) { //  clear pro tab content on refresh
					setBoarKey("0", "", "", "", "", "0", "-1");
				}
			}
			if (BCursor != null) BCursor.close();
		}

		@Override
		public int getRowCount() {
			return rowCount;
		}

		@Override
		public int getWidth(int column) {
			int num = (int) Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
			return num;
		}

		@Override
		public int getHeight(int row) {
			return GWA.RowHeight;
		}

		@Override
		public String getCellString(int row, int column) {
			if (row == -1) { // header, not category header
				// A sorted header gets an arrow; e.g. colOrder[1] == 2 for column 0 shows "Alt. ID
				// ↓".
				switch (colOrder[column +1 ]) {
				case 0:
					return headers[column + 1];	
				case 1:
					return headers[column + 1] + " \u2191";	
				case 2:
					return headers[column + 1] + " \u2193";	
				default:
					return headers[column + 1];	
				}
			} else {
				return boarList.get(row).data[column + 1];
			}
		}

		/* Sets the sort column and toggles its sort direction. */
		@Override
		public void setColOrder(int column) {
			// The chosen column cycles: 0 becomes 1 (ASC), 1 becomes 2 (DESC), and 2 becomes 1
			// again; every other column is reset to 0. Its field name, e.g. "boartype" for index
			// 2, becomes the sort column.
			for (int i = 0; i < getColumnCount(); i++) {
				if (i == column) {
					if (colOrder[i] != 0 && colOrder[i] != 2) {
						colOrder[i] = 2;  // descending
						DbAdapter.B_Order = " DESC";
					} else {
						colOrder[i] = 1;  // ascending
						DbAdapter.B_Order = " ASC";
					}
					DbAdapter.B_Order_Col = fieldNames[i];
				} else {
					colOrder[i] = 0;  // no sort
				}

			}
			// After the sort state changes, the activity is notified with row id "-1" and empty
			// fields instead of a boar.
			mCallbacks.onBItemSelected("-1", "", "", "", "", "","-1");
		}

		@Override
		public int getLayoutResource(int row, int column) {
			final int layoutResource;
			switch (this.getItemViewType(row, column)) {
			case 0:
				layoutResource = R.layout.item_table_header_first;
				break;
			case 1:
				layoutResource = R.layout.item_table_header;   // category header row
				break;
			case 2: // left column
				// conditional color for left column based on cull and group keys
				layoutResource = ((boarList.get(row).data[7] == null) && 
						(boarList.get(row).data[8] == null)) ?
							R.layout.item_table_blue_first
							: (boarList.get(row).data[8] != null) ?
							((Integer.valueOf(boarList.get(row).data[8]) == 1) ?  
							 R.layout.item_table_green_first : R.layout.item_table_yellow_first)
							 : R.layout.item_table_pink_first; 
				break;
			case 3:
				layoutResource = R.layout.item_table_blue;
				break;
			default:
				throw new RuntimeException("wtf?");
			}

			return layoutResource;
		}

		@Override
		public int getItemViewType(int row, int column) {
			final int itemViewType;
			if (row == -1 && column == -1) { // top left header
				itemViewType = 0;
			} else if (row == -1) { // header row
				itemViewType = 1;
			} else if (column == -1) { // left column
				itemViewType = 2;
			} else {
				itemViewType = 3;
			}
			return itemViewType;
		}

		@Override
		public int getViewTypeCount() {
			return 4;
		}		

		@Override
		public void setBoarKey(
				String gKey, String bId, String bAlt, String tKey, String bKey, String eDate, String bRowId) {
			mCallbacks.onBItemSelected(gKey, bId, bAlt, tKey, bKey, eDate, bRowId);
		}
		
		@Override
		public int getColumnCount() {
			// Ten data columns plus the left column reach widths and headers indices 0 to 10.
			return 10;
		}

	}

	private static class BoarData {
		private final List<BoarRow> list = new ArrayList<BoarRow>();

		public BoarData(String name) {
		}

		public BoarRow get(int row) {
			return list.get(row);
		}
	}

	private static class BoarRow {
		private final String[] data;

		private BoarRow(String boarid, String altid,
				String breed, String genetics,
				String location, String batch,
				String boarkey,
				String cullkey, String groupkey,
				String boartypekey, String breedkey,
				String entrydate, 
				String id) {
			data = new String[] { boarid, 
					altid, breed, genetics, 
					location, batch, 
					boarkey, cullkey, groupkey, boartypekey, breedkey,
					entrydate, 
					id};
		}
	}

	/* A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections. */
	public interface Callbacks {

		public void onBItemSelected(
				String gKey, String bId, 	String bAlt, 
				String tKey, String bKey, 
				String eDate, String bRowId);
	
	}

	/* A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity. */
	private static Callbacks sKeyCallbacks = new Callbacks() {
		
		@Override
		public void onBItemSelected(
				String bKey, String bId, String bAlt,
				String tKey, String bKey1, String eDate, String bRowId) {
		}
	};

	private static Callbacks mCallbacks;

}
