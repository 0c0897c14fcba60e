/*
 * Builds the fixed-header table of sows and reports the chosen sow to the host activity through
 * the static mCallbacks. SowListAdapter's constructor queries GWA.mDbHelper.fetchSows with the
 * sort column, order and filter held in DbAdapter. It fills the rows, row_ids and rowCount, and
 * shows or hides the empty-table text. It also copies the first row into SowListA's static
 * selection when none is set. When SowListA.updateLocations is set, the same pass writes a
 * location move for each listed sow and shows the new location. Header taps reach setColOrder,
 * which changes the DbAdapter sort settings and sends a "-1" selection to the host.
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

/**
 * A fragment showing the table of sows.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class SowListF extends Fragment {
    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * All values are strings. setColOrder sends "-1" as the key and row id, with every other
         * value empty.
         */
        void onItemSelected(String sowKey, String sowId,
        		String parity, String statusKey, String entryDate, String rowId);
    }

    /**
     * Mutable no-op "dummy" implementation of the {@link Callbacks} interface
     */
    private static Callbacks sKeyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(String sowKey, String sowID, String parity,
			String statusKey, String entryDate, String rowId) {
			// Nothing selected!
		}
    };
    
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private static Callbacks mCallbacks;
    /**
     * Static and public so other classes can reach the current table and adapter; each new view or
     * adapter replaces them.
     */
    public static TableFixHeaders tableFixHeaders;
    public static STableAdapter tableAdapter;
    /**
     * Sort mark per column, indexed like headers: 0 means none, 1 ascending (shown with an up
     * arrow), 2 descending (a down arrow). getCellString needs it non-null before the header row
     * is drawn.
     */
    public static int[] colOrder;
    /**
     * Set in onCreate and used by the adapter constructor to find R.id.empty_table among the
     * activity's views.
     */
    private static Activity fActivity;
    /**
     * The last moved sow key across the rows of one build; it goes back to 0 once the moves are
     * written, so the next move starts afresh.
     */
    private static Integer lastSowKey = 0;
    /**
     * The _id of each row in table order. It is cleared at the start of each adapter build, so
     * entry n belongs to body row n.
     */
    public static ArrayList<String> row_ids = new ArrayList<String>();
    public static boolean changeLoc;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SowListF() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onActivityCreated, so fActivity is set by the time the adapter is
        // built there.
        fActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sKeyCallbacks;
        // Leaving also ends three-pane mode for the whole app. SowEventsF.onDetach and both
        // adapters then stop sending automatic selections.
        GWA.m3Pane = false;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	if (SowListA.mSowKey != null) {
    		SowListA.NewSowEvent = 1;
    	}
        View rootView = inflater.inflate(R.layout.table, container, false);
        tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Built here, not in onCreateView, because the constructor looks up R.id.empty_table
    	// through the activity, and this fragment's view is in place by this point.
    	tableAdapter = new SowListF.SowListAdapter(getActivity());
        tableFixHeaders.setAdapter(tableAdapter);
    }
    
    /**
     * Twelve strings in the order of headers and fieldNames. getCellString reads data[column+1],
     * and getLayoutResource reads cullkey at 7 and groupkey at 8.
     */
    private static class SowRow {
        private final String[] data;

        private SowRow(String col1, String col2, String col3, String col4,
        		String col5, String col6, String col7, String col8, String col9,
        		String col10, String col11, String col12) {
            data = new String[] {col1, col2, col3, col4, col5, col6, col7,
            	col8, col9, col10, col11, col12};

        }
    }
    
    private static class SowData {
        private final List<SowRow> list = new ArrayList<SowRow>();

        SowData(String name) {
        }

        public SowRow get(int position) {
            return list.get(position);
        }
    }

    // Statically hold the number of Rows.
    public static int rowCount;

    /**
     * This Adapter creates the View used to display row data.
     */
    public static class SowListAdapter extends STableAdapter {

    	// Set the data column widths and labels for each column!
        private final int[] widths = new int[] {100, 70, 30, 90, 70,
        		70, 0, 0, 0, 0, 0, 0};
        /**
         * Columns 6 to 11 have width 0; they hold keys used for colouring and selection, not for
         * display.
         */
        private final String[] headers = new String[] {"Sow ID", "Alt. ID", "P.", "Status",
        		"Location", "Batch", "sowkey", "cullkey", "groupkey", "statuskey", "entrydate", "_id"};
        /**
         * Database column names in table order. setColOrder copies the chosen one into
         * DbAdapter.S_Order_Col for the next fetchSows.
         */
        private final String[] fieldNames = new String[] {"sowid", "altid", "parity", "status",
        		"location", "batch", "sowkey", "cullkey", "groupkey", "statuskey", "entrydate", "_id"};
        private final SowData sowList = new SowData("Sows");

        public SowListAdapter(Context context) {
            super(context);
            row_ids.clear();
            rowCount = 0;
            // Each adapter gets a fresh widths array, so the Alt. ID, Location and Batch flags are
            // checked again on every build.
            if (!GWA.mAltID) {
            	widths[1] = 0;
            }
            if (!GWA.mLocCol) {
            	widths[4] = 0;
            }
            if (!GWA.mBatchCol) {
            	widths[5] = 0;
            }
            TextView tv = (TextView)fActivity.findViewById(R.id.empty_table);
    		// Sort column, order and filter are read from DbAdapter's static fields, so a
    		// setColOrder before the next build changes the row order.
    		Cursor sowCursor = GWA.mDbHelper.fetchSows(DbAdapter.S_Order_Col,
    				DbAdapter.S_Order, DbAdapter.S_Filter);
        	if (sowCursor != null && sowCursor.getCount() > 0) {
        		tv.setVisibility(View.GONE);
        		SowListA.mSowCount = String.valueOf(sowCursor.getCount());
                int idPos = sowCursor.getColumnIndex("_id");
                int sowIdPos = sowCursor.getColumnIndex("sowid");
                int altIdPos = sowCursor.getColumnIndex("altid");
                int parityPos = sowCursor.getColumnIndex("parity");
                int statusPos = sowCursor.getColumnIndex("status");
                int locationPos = sowCursor.getColumnIndex("location");
                int batchPos = sowCursor.getColumnIndex("batch");
                int sowkeyPos = sowCursor.getColumnIndex("sowkey");
                int cullkeyPos = sowCursor.getColumnIndex("cullkey");
                int groupkeyPos = sowCursor.getColumnIndex("groupkey");
                int statusKeyPos = sowCursor.getColumnIndex("statuskey");
                int entryDatePos = sowCursor.getColumnIndex("entrydate");
                String _id;
                String sowid;
                String altid;
                String sowkey = "0";
                String parity = "0";
                String location = "";
                String loc;
                String batch;
                String status;
                String statuskey;
                String groupkey;
                String cullkey;
                String entrydate;
                Integer curKey;
                while (sowCursor.moveToNext()) {
                	_id = sowCursor.getString(idPos);
                	row_ids.add(_id);
                	sowkey = sowCursor.getString(sowkeyPos);
                	sowid = sowCursor.getString(sowIdPos);
                	altid = sowCursor.getString(altIdPos);
                	parity = sowCursor.getString(parityPos);
                	// Location-move pass. Every row shows SowListA.toLoc, and the database writes
                	// happen only when a row's sow key differs from the previous written one.
                	if (SowListA.updateLocations) {
                		curKey = Integer.valueOf(sowkey);
                		// For rows with keys 5, 5, 7, writes happen for 5 and then 7. The second 5
                		// still shows toLoc because location keeps its value.
                		if (curKey.intValue() != lastSowKey.intValue()) {
        	                location = SowListA.toLoc;
        	                DbAdapter.currentkey = DbAdapter.eventkey + 1;
        	                GWA.mDbHelper.insertLocation(SowListA.mDestLoc);
        	                // Location change event.
        	                GWA.mDbHelper.insertSowHistory(curKey, 2,
        	                	Integer.valueOf(parity), SowListA.locDate, "", "Loc: " + location);
        	                // Update the sows table.
        	                GWA.mDbHelper.updateSowLocation(curKey, SowListA.mDestLoc);
    	        	        lastSowKey = curKey;
        	            }
                	} else {
                    	// Outside a move pass, the location shown is the one stored for the sow.
                    	location = sowCursor.getString(locationPos);
                	}
                	loc = location;
                	batch = sowCursor.getString(batchPos);
                	status = sowCursor.getString(statusPos);
                	statuskey = sowCursor.getString(statusKeyPos);
                	groupkey = sowCursor.getString(groupkeyPos);
                	cullkey = sowCursor.getString(cullkeyPos);
                	entrydate = sowCursor.getString(entryDatePos);
                    sowList.list.add(new SowRow(sowid, altid, parity, status, loc,
                    		batch, sowkey, cullkey, groupkey, statuskey, entrydate, _id));
        	        rowCount++;
        	        // Only the first row read fills SowListA's selection, and only when none
        	        // exists. In three-pane mode the host is told at once.
        	        if (SowListA.mSowKey==null) {
        	        	SowListA.mSowKey = sowkey;
        	        	SowListA.mSowID = sowid;
        	        	SowListA.mParity = parity;
        	        	SowListA.mStatusKey = statuskey;
        	        	SowListA.mEntryDate = entrydate;
        	        	if (GWA.m3Pane) {
        	        		setSowKey(SowListA.mSowKey, SowListA.mSowID, SowListA.mParity,
        	        				SowListA.mStatusKey, SowListA.mEntryDate, _id);
        	        	}
        	        }
    			}
        		// Cleared after the whole loop, so the move applies to one build only and later
        		// builds show stored locations. With no rows this branch is skipped and
        		// updateLocations stays set.
        		if (SowListA.updateLocations) {
        			SowListA.updateLocations = false;
        			lastSowKey = 0;
        		}
    		} else {
    			// No Sows are present!
    			tv.setVisibility(View.VISIBLE);
    			SowListA.mSowID = "";
    			SowListA.mSowCount = "0";
    			// In three-pane mode the host still gets a call, with key and status key "0" and
    			// row id "-1".
    			if (GWA.m3Pane) {
    				setSowKey("0", "", "", "0", "", "-1");
    			}
    		}
    		if (sowCursor != null) sowCursor.close();
        }

        @Override
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getWidth(int column) {
            // For Sow ID, column -1 reads widths[0] = 100; with density 1.5 and col_adjust 1 that
            // is 150 pixels. Zeroed columns give 0.
            return Math.round(widths[column+1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
			return GWA.RowHeight;
        }

        @Override
        public String getCellString(int row, int column) {
            if (row == -1) {
            	// The header text gets an arrow from colOrder. For example, the parity column
            	// (column 1, colOrder[2]) marked 2 reads "P. ↓".
            	switch (colOrder[column+1]) {
	            	case 0:
	                    return headers[column+1];
	                case 1:
	                    return headers[column+1] + " \u2191";
	                case 2:
	                	return headers[column+1] + " \u2193";
	                default:
	                	return headers[column+1];
            	}
            } else {
                // Column 9 reads data[10], entrydate, so _id in data[11] is never shown as a cell.
                return sowList.get(row).data[column+1];
            }
        }
        
        // Force table sort based on column choice per row!
        @Override
	    public void setColOrder(int c) {
	    	// On the tapped column, a mark of 0 or 2 becomes 1 with ASC, and 1 becomes 2 with
	    	// DESC, so repeated taps alternate. Every other column goes back to 0, leaving one
	    	// arrow. The loop stops at getColumnCount(), so entries 10 and 11 are never set.
	    	for (int i=0; i<this.getColumnCount(); i++) {
	    		if (i==c) {
	    			if (colOrder[i] == 0 || colOrder[i] == 2) {
	    				colOrder[i] = 1;
	    				DbAdapter.S_Order = " ASC";
	    			} else {
	    				colOrder[i] = 2;
	    				DbAdapter.S_Order = " DESC";
	    			}
	    			DbAdapter.S_Order_Col = fieldNames[i];
	    		} else {
	    			colOrder[i] = 0;
	    		}
	    	}
			// Here, we'll force a total reset.
			mCallbacks.onItemSelected("-1", "", "", "", "", "-1");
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
                	// Check for any significant records before setting color flag!
                	if (sowList.get(row).data[7]==null
                			&& sowList.get(row).data[8]==null) {
                        layoutResource = R.layout.item_table_blue_first;
                	} else if (sowList.get(row).data[8]!=null) {
                		int gkey = Integer.valueOf(sowList.get(row).data[8]);
                		if (gkey==1) {
                			layoutResource = R.layout.item_table_green_first;
                		} else if (gkey==2) {
                			layoutResource = R.layout.item_table_yellow_first;
                		} else {
	                        layoutResource = R.layout.item_table_cyan_first;
                		}
                	} else {
                        layoutResource = R.layout.item_table_pink_first;
                	}
                    break;
                case 3:
                    layoutResource = R.layout.item_table_blue;
                    break;
                default:
                    // Cannot be reached while getItemViewType returns only 0 to 3.
                    throw new RuntimeException("wtf?");
            }
            return layoutResource;
        }

        // Notify the activity of the selected sow.
        @Override
        public void setSowKey(String sowKey, String sowID, String parity, String statusKey, String entryDate, String _ID) {
            // Goes to the host activity, or to the no-op sKeyCallbacks after onDetach.
            mCallbacks.onItemSelected(sowKey, sowID, parity, statusKey, entryDate, _ID);
        }

        @Override
        public int getColumnCount() {
            // Ten scrollable columns plus the fixed column -1 give eleven columns, drawn from the
            // first eleven of the twelve row entries.
            return 10;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Type 0 is the top-left corner, 1 a header cell, 2 the fixed first column and 3 a
            // body cell; getViewTypeCount returns their count of four.
            if (row == -1 && column == -1) {
                return 0;
            } else if (row == -1) {
                return 1;
            } else if (column == -1) {
                return 2;
            } else {
                return 3;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

    }
    
}
