/*
 * Builds the progeny table shown in ProgIDsA, using a TableFixHeaders view whose adapter loads
 * every matching row from the progeny database when it is constructed. Row data, row count, row
 * _ids and sort state are static, so ProgIDsA can rebuild the adapter and read the selection
 * without a fragment reference. Column -1 is the fixed Progeny ID column, and column c maps to
 * index c + 1 of the widths, headers, fieldNames and row data arrays. Row taps and header sorts
 * reach the hosting activity through the Callbacks interface, and a sort asks the activity to
 * reload with the new order.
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

public class ProgIDsF extends Fragment {
	
	/**
	 * Current adapter; ProgIDsA replaces it whenever the table must be reloaded.
	 */
	public static PTableAdapter tableAdapter;
	public static TableFixHeaders tableFixHeaders;
	/**
	 * Set in onCreate; the adapter constructor uses it to find the empty-table view, so the
	 * fragment must be created before any adapter is built.
	 */
	private static Activity fActivity;
	/**
	 * The _id of each loaded row, in table order, so that indexOf gives the row index that
	 * ProgIDsA multiplies by the row height.
	 */
	public static ArrayList<String> row_ids = new ArrayList<String>();
	/**
	 * Sort state for each column: 0 unsorted, 1 ascending, 2 descending; it decides the arrow
	 * added to header text.
	 */
	public static int[] colOrder;		
	public static int rowCount;
	
    private static ProgIDsF.Callbacks mCallbacks;
    /**
     * No-op callbacks installed on detach, so that later adapter calls do nothing.
     */
    private static Callbacks sKeyCallbacks = new Callbacks() {

		@Override
		public void onProgenyItemSelected(String pKey, String pID, String p_id, String ts) {
		}
    };
    
    /**
     * A callback interface that all activities containing this fragment must implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when an item has been selected.
         */
        void onProgenyItemSelected(String pKey, String pID, String p_id, String ts);
    }

    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		fActivity = getActivity();
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to an activity that does not implement Callbacks fails with
        // IllegalStateException.
        if (!(activity instanceof ProgIDsF.Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (ProgIDsF.Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = sKeyCallbacks;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.table, container, false);
    	tableFixHeaders = (TableFixHeaders) view.findViewById(R.id.table);
    	return view;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Flags the adapter built below so that ProgIDsA.RefreshTables does not replace it on the
        // first resume.
        ProgIDsA.initrefresh = true;
    	tableAdapter = new ProgIDsAdapter(getActivity());
		tableFixHeaders.setAdapter(tableAdapter);
	}
	    
		public static class ProgIDsAdapter extends PTableAdapter {

	        public ProgIDsAdapter(Context context) {
	            super(context);

	            // Clears the shared row state before loading, because the static lists survive
	            // across adapters.
	            row_ids.clear();
	            rowCount = 0;
	            final TextView emptyView = (TextView)fActivity.findViewById(R.id.empty_table);
	            int col0, col1, col2, col3, col4, col5, col6, col7;
	            // Rows come in the column and direction chosen by setColOrder and are limited by
	            // the filter that ProgIDsA sets. A null or empty cursor shows the empty-table view
	            // and sets mProgID to "".
	            Cursor cursor = GWA.mDbHelperP.fetchProgeny0(DbAdapterP.P_Order_Col, DbAdapterP.P_Order, DbAdapterP.P_Filter);
				if ((cursor != null) && (cursor.getCount() > 0)) {
					emptyView.setVisibility(View.GONE);
					col0 = cursor.getColumnIndex("_id");
					col1 = cursor.getColumnIndex("progenyid");
					col2 = cursor.getColumnIndex("gender");
					col3 = cursor.getColumnIndex("breed");
					col4 = cursor.getColumnIndex("sireid");
					col5 = cursor.getColumnIndex("damid");
					col6 = cursor.getColumnIndex("location");
					col7 = cursor.getColumnIndex("progkey");
					int col8 = cursor.getColumnIndex("ts");
					while (cursor.moveToNext()) {
						row_ids.add(cursor.getString(col0));
						ProgIDs.list.add(new ProgRow(cursor.getString(col1), cursor.getString(col2), cursor.getString(col3), cursor.getString(col4), cursor.getString(col5), cursor.getString(col6), cursor.getString(col7), cursor.getString(col8), cursor.getString(col0)));
						rowCount++;
						// When ProgIDsA has no selection, the first loaded row becomes the
						// selection.
						if (ProgIDsA.mProgKey == null) { 
							ProgIDsA.mProgKey = cursor.getString(col7);
							ProgIDsA.mProgID = cursor.getString(col1);
							ProgIDsA.m_id = cursor.getString(col0);
						}
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
					ProgIDsA.mProgID = "";
				}
				if (cursor != null) cursor.close();
	        }
	        
	        /**
	         * Hidden columns (progkey, ts, _id) have width 0, so they are stored but not shown.
	         */
	        private final int[] widths = new int[] { 105, 60, 70, 90, 90, 70, 0, 0, 0 };
            private final String[] headers = new String[] { "Progeny ID", "Gender", "Genetics", "Sire ID", "Dam ID", "Location", "progkey", "ts", "_id" };
            private final String[] fieldNames = new String[] {"progenyid", "gender", "breed", "sireid", "damid", "location", "progkey", "ts", "_id"};            

            private static class ProgRow {
                private ProgRow(String progenyid, String gender, String breed, String sireid, String damid, String location, String progkey, String ts, String _id) {
                    data = new String[] { progenyid, gender, breed, sireid, damid, location, progkey, ts, _id };
                }
                private final String[] data;
            }

            private static class ProgData {
            	@SuppressWarnings("unused")
				ProgData(String progkey) {
                }
                public ProgRow get(int rowNumber) {
                    return list.get(rowNumber);
                }
                private final List<ProgRow> list = new ArrayList<ProgRow>();
            }

	        private final ProgData ProgIDs = new ProgData("Progeny");

	        @Override
	        public int getRowCount() {
	            return rowCount;
	        }

	        @Override
	        public int getWidth(int column) {
	            // Scales the base width by screen density and GWA.col_adjust: column -1 at density
	            // 2 and adjustment 1 gives round(105 * 2 * 1) = 210.
	            return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
	        }

	        @Override
	        public int getHeight(int row) {
	            return GWA.RowHeight;
	        }
	        
	        @Override
	        public String getCellString(int row, int column) {
	        	if (row == -1) {
	        		switch (colOrder[column+1]) {
	        		case 0:
	        			return headers[column+1];
	        		case 1:
	        			return headers[column+1] + " \u2191";
	        		case 2:
	        			return headers[column+1] + " \u2193";
	        		}
	        		return headers[column+1];
	        	}
	        	// Data cells read data[column + 1], so column 5 is progkey and column 7 is _id,
	        	// the indexes UpdateProgIDs relies on.
	        	return ProgIDs.get(row).data[column + 1];
	        }
	        
	        @Override
	        public void setColOrder(int column) {
	            for (int i = 0; i < getColumnCount(); ++i) {
	                if (i == column) {
	                	if (colOrder[i] == 0 || colOrder[i] == 2) {
	                		colOrder[i] = 1;
		                	DbAdapterP.P_Order = " ASC";
	                	} else {
	                		colOrder[i] = 2;
		                	DbAdapterP.P_Order = " DESC";
	                	}
	                	DbAdapterP.P_Order_Col = fieldNames[i];

	                } else {
	                	colOrder[i] = 0;
	                }
	            }
	            // reload the table with the new sort order
	            mCallbacks.onProgenyItemSelected("-1", "", "-1", "-1");
	        }

	        @Override
	        public int getLayoutResource(int row, int column) {
	            final int layoutResource;
	            switch (getItemViewType(row, column)) {
	                case 0:
	                    layoutResource = R.layout.item_table_header_first;
	                    break;
	                case 1:
	                    layoutResource = R.layout.item_table_header;
	                    break;
	                case 2:
	                	// The fixed ID cell of each data row is coloured by its ts value: "1"
	                	// gives green, "4" gives yellow, and anything else or null gives blue.
	                	if (ProgIDs.get(row).data[7] != null) {
	                		if (ProgIDs.get(row).data[7].equals("1")) {
			                    layoutResource = R.layout.item_table_green_first;
	                		} else if (ProgIDs.get(row).data[7].equals("4")) {
	                			layoutResource = R.layout.item_table_yellow_first;
	                		} else {
			                    layoutResource = R.layout.item_table_blue_first;
	                		}
	                	} else {
	                		layoutResource = R.layout.item_table_blue_first;
	                	}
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
	        public void setProgKey(String pKey, String pID, String p_id, String ts) {
	          // Passes a tapped row's key, ID, _id and timestamp to the host, which opens that
	          // progeny's editor.
	          mCallbacks.onProgenyItemSelected(pKey, pID, p_id, ts);
	        }
	        
	        @Override
	        public int getColumnCount() {
	            // Nine headers minus the fixed column -1 leaves 8 scrollable columns, numbered 0
	            // to 7.
	            return headers.length - 1;
	        }

	        @Override
	        public int getItemViewType(int row, int column) {
	            final int itemViewType;
	            // Type 0 is the corner cell, 1 a header cell, 2 the fixed ID cell of a data row,
	            // and 3 a body cell; getLayoutResource picks a layout for each type.
	            if (row == -1 && column == -1) {
	                itemViewType = 0;
	            } else if (row == -1) {
	                itemViewType = 1;
	            } else if (column == -1) {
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
	    }
}
