/*
 * Loads progeny records from a database cursor into a table with a fixed header row and a fixed
 * first column, and reports row taps and sort changes to the hosting activity. The lifecycle runs
 * in order: onCreate stores the activity, onAttach stores it as the callback target, onCreateView
 * finds the table view, and onActivityCreated builds the adapter and attaches it. The adapter
 * constructor reads every row up front. Every cell, width and header lookup adds one to the column
 * index, so the fixed column -1 maps to array index 0. Most state is static and shared with
 * TestListA and DbAdapterP, including the sort column and direction used by the next query.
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
 * A fragment showing the progeny test list in a table with fixed headers.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class TestListF extends Fragment {
    /**
     * Number of data rows loaded by the last adapter construction; reset to 0 there and returned
     * by getRowCount.
     */
    public static int rowCount;
    /**
     * Sort marker per column, indexed like headers: 0 unsorted, 1 ascending, 2 descending. It must
     * hold an array of at least 17 entries before the header row is drawn or setColOrder runs,
     * because neither this fragment nor the adapter allocates it.
     */
    public static int[] colOrder;
    /**
     * The _id of each loaded row in cursor order; cleared and refilled by each new adapter.
     */
    public static ArrayList<String> row_ids = new ArrayList<>();
    public static TableFixHeaders tableFixHeaders;
    public static TTableAdapter tableAdapter;

    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private static Callbacks mCallbacks;
    /**
     * Set in onCreate; the adapter constructor uses it to find the empty-table view, so no adapter
     * may be built before onCreate has run.
     */
    private static Activity fActivity;
    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sKeyCallbacks = new Callbacks() {
        @Override
        public void onProgenyItemSelected(String id, String progKey, String record_id, String timestamp,
                                          String classKey, String statusKey, String teats, String sireId, String damId, String breedCode) {
        }
    };

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TestListF() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Fails at attach time, so a host that lacks the interface is caught at once rather
            // than on its first tap.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sKeyCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself; the table view is kept in a static field for onActivityCreated to fill.
        View rootView = inflater.inflate(R.layout.table, container, false);
        tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TestListA.initrefresh = true;

        // Building the adapter runs the query and reads every row on the calling thread; the
        // adapter is also published in tableAdapter.
        TestListAdapter mAdapter = new TestListAdapter(getActivity());
        tableAdapter = mAdapter;
        tableFixHeaders.setAdapter(mAdapter);
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * Callback for when a progeny row was selected or the sort order changed.
         */
        void onProgenyItemSelected(String id, String progKey, String record_id,
                                   String originalSync, String classKey, String statusKey,
                                   String teats, String sireId, String damId, String breedCode);
    }

    public static class TestListAdapter extends TTableAdapter {

        /**
         * Base widths indexed like headers, scaled in getWidth; entries 1 to 6 are 0, so those key
         * fields travel with each row but draw with no width.
         */
        private final int[] widths = {105, 0, 0, 0, 0, 0, 0, 100, 100, 45, 58, 50, 40, 40, 70, 70, 70};
        private final String[] headers = {"Progeny ID", "progkey", "_id", "ts", "classkey", "statuskey",
                "teats", "Sire ID", "Dam ID", "Breed", "Gender", "Test Wt", "Fat", "ADG", "BV N5D",
                "BV Index", "Class"};
        /**
         * Cursor column names indexed like headers; setColOrder copies the chosen entry into
         * DbAdapterP.T_Order_Col for the next query.
         */
        private final String[] fieldNames = {"progenyid", "progkey", "_id", "ts", "classkey", "statuskey",
                "teats", "sireid", "damid", "breedcode", "gendercode", "testlwt", "fat", "adg", "bvnba","bvindex",
                "classx"};
        private final ProgData progList = new ProgData("Progeny");

        public TestListAdapter(Context context) {
            super(context);
            row_ids.clear();
            rowCount = 0;

            // Requires fActivity to be set and its layout to hold this view; it is hidden when
            // rows come back and shown when none do.
            TextView empty = (TextView) fActivity.findViewById(R.id.empty_table);

            // The sort column, sort direction and filter come from DbAdapterP's static fields, so
            // a sort change shows only after a new adapter is built.
            Cursor pCursor = GWA.mDbHelperP.fetchProgeny2(DbAdapterP.T_Order_Col, DbAdapterP.T_Order,
                    DbAdapterP.T_Filter);

            if (pCursor != null && pCursor.getCount() > 0) {
                empty.setVisibility(View.GONE);
                // Column indexes are looked up once, before the loop, rather than for every row.
                int mIProgKey = pCursor.getColumnIndex("progenyid");
                int mIPK = pCursor.getColumnIndex("progkey");
                int mIID = pCursor.getColumnIndex("_id");
                int mITS = pCursor.getColumnIndex("ts");
                int mIClass = pCursor.getColumnIndex("classkey");
                int mIStatus = pCursor.getColumnIndex("statuskey");
                int mITeats = pCursor.getColumnIndex("teats");
                int mISire = pCursor.getColumnIndex("sireid");
                int mIDam = pCursor.getColumnIndex("damid");
                int mIBreed = pCursor.getColumnIndex("breedcode");
                int mIGender = pCursor.getColumnIndex("gendercode");
                int mITestLWt = pCursor.getColumnIndex("testlwt");
                int mIFat = pCursor.getColumnIndex("fat");
                int mIADG = pCursor.getColumnIndex("adg");
                int mIBV = pCursor.getColumnIndex("bvnba");
                int mII = pCursor.getColumnIndex("bvindex");
                int mIC = pCursor.getColumnIndex("classx");


                // Each cursor row becomes one ProgRow with its 17 values in headers order, and its
                // _id is appended to row_ids, so row_ids and progList share positions.
                while (pCursor.moveToNext()) {

                    row_ids.add(pCursor.getString(mIID));
                    progList.list.add(new ProgRow(pCursor.getString(mIProgKey), pCursor.getString(mIPK),
                            pCursor.getString(mIID), pCursor.getString(mITS),
                            pCursor.getString(mIClass), pCursor.getString(mIStatus),
                            pCursor.getString(mITeats), pCursor.getString(mISire),
                            pCursor.getString(mIDam), pCursor.getString(mIBreed),
                            pCursor.getString(mIGender), pCursor.getString(mITestLWt),
                            pCursor.getString(mIFat), pCursor.getString(mIADG),
                            pCursor.getString(mIBV), pCursor.getString(mII),
                            pCursor.getString(mIC)));

                    rowCount++;

                    // Only the first row loaded while TestListA.mProgKey is still null seeds the
                    // current selection; an existing selection is kept.
                    if (TestListA.mProgKey == null) {
                        TestListA.mProgKey = pCursor.getString(mIPK);
                        TestListA.mProgID = pCursor.getString(mIProgKey);
                    }
                }
            } else {
                empty.setVisibility(View.VISIBLE);
                // With no rows, the selected ID is cleared to an empty string, while mProgKey
                // keeps its value.
                TestListA.mProgID = "";
            }
            // Closed in both branches, since every value has already been copied into progList.
            if (pCursor != null) {
                pCursor.close();
            }
        }

        @Override
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getColumnCount() {
            // 16 scrolling columns: the 17 array entries minus index 0, which is drawn as the
            // fixed column -1.
            return 16;
        }

        public int getWidth(int column) {
            // Example: column -1 reads widths[0] = 105; with density 2.0 and col_adjust 1.0,
            // Math.round(210.0) gives 210.
            return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
            return GWA.RowHeight;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Type 0 is the corner cell, 1 a header cell, 2 the fixed first column, 3 the last
            // column (15, Class) and 4 any other body cell; getViewTypeCount must stay at 5 to
            // cover them all.
            if (row == -1 && column == -1)
                return 0;
            if (row == -1)
                return 1;
            else if (column == -1)
                return 2;
            else if (column == getColumnCount() - 1)
                return 3;
            else {
                return 4;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public String getCellString(int row, int column) {
            int order;
            // In the header row, an up arrow is appended for marker 1 and a down arrow for marker
            // 2, and any other value shows the plain header. Example: column 6 reads colOrder[7],
            // and if it is 1 the cell shows "Sire ID ↑".
            if (row == -1) {
                order = colOrder[column + 1];
                switch (order) {
                    case 0:
                        return headers[column + 1];
                    case 1:
                        return headers[column + 1] + " \u2191";
                    case 2:
                        return headers[column + 1] + " \u2193";
                    default:
                        return headers[column + 1];
                }
            }
            // Body cells use the same +1 shift, so column -1 shows the progeny ID stored at index
            // 0.
            return progList.get(row).data[column + 1];
        }

        @Override
        public void setColOrder(int columnPosition) {
            // Walks all 17 markers, from 0 to getColumnCount() inclusive. The chosen index becomes
            // ascending unless it already was, in which case it becomes descending, and every
            // other index resets to 0. Example: choosing index 7 twice goes from 0 to 1 (" ASC")
            // and then to 2 (" DESC"), with T_Order_Col set to "sireid".
            for (int i = 0; i <= getColumnCount(); i++) {
                if (i == columnPosition) {
                    if (colOrder[i] == 0 || colOrder[i] == 2) {
                        colOrder[i] = 1;
                        DbAdapterP.T_Order = " ASC";
                    } else {
                        colOrder[i] = 2;
                        DbAdapterP.T_Order = " DESC";
                    }
                    DbAdapterP.T_Order_Col = fieldNames[i];
                } else
                    colOrder[i] = 0;
            }
            // Reports the sort change with "-1" ids and blank fields instead of a real row's
            // values, which separates it from a row selection.
            mCallbacks.onProgenyItemSelected("-1", "", "-1", "", "", "",
                    "", "", "", "");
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
                    // The fixed column's colour comes from the row's statuskey (index 5) parsed as
                    // an integer: three specific values pick yellow, pink or cyan, and every other
                    // value falls back to blue.
                    int order = Integer.valueOf(progList.get(row).data[5]);
                    switch (order) {
                        case 249:
                            layoutResource = R.layout.item_table_yellow_first;
                            break;
                        case 260:
                            layoutResource = R.layout.item_table_pink_first;
                            break;
                        case 250:
                            layoutResource = R.layout.item_table_cyan_first;
                            break;
                        default:
                            layoutResource = R.layout.item_table_blue_first;
                    }
                    break;
                case 3:
                    // The last column's colour comes from classkey (index 4): 1 cyan, 2 yellow, 3
                    // green, 4 pink, and any other value or null gives blue.
                    if (progList.get(row).data[4] != null) {
                        int mClass = Integer.valueOf(progList.get(row).data[4]);
                        if (mClass == 1)
                            layoutResource = R.layout.item_table_cyan_first;
                        else if (mClass == 2)
                            layoutResource = R.layout.item_table_yellow_first;
                        else if (mClass == 3)
                            layoutResource = R.layout.item_table_green_first;
                        else if (mClass == 4)
                            layoutResource = R.layout.item_table_pink_first;
                        else layoutResource = R.layout.item_table_blue_first;
                    } else layoutResource = R.layout.item_table_blue_first;
                    break;
                case 4:
                    layoutResource = R.layout.item_table_blue;
                    break;
                default:
                    // Reached only if getItemViewType returns something outside 0 to 4.
                    throw new RuntimeException("wtf?");
            }
            return layoutResource;
        }

        @Override
        public void setProgKey(String rowId, String progKey, String record_id, String timestamp, String classKey, String statusKey,
                               String teats, String sireId, String damId, String breedCode) {
            // Passes the tapped row's values unchanged to the current callback: the host activity
            // while attached, or the no-op after onDetach.
            mCallbacks.onProgenyItemSelected(rowId, progKey, record_id, timestamp, classKey, statusKey, teats,
                    sireId, damId, breedCode);
        }
    }

    private static class ProgRow {

        /**
         * One row's 17 values in headers and fieldNames order, so data[i] backs table column i-1.
         */
        private final String[] data;

        private ProgRow(String progKey, String pK, String id, String timestamp,
                        String classKey, String statusKey, String teats, String sireId,
                        String damId, String breedCode, String gender, String testLWt,
                        String fat, String adg, String bv, String _i, String _c) {
            data = new String[]{progKey, pK, id, timestamp, classKey, statusKey, teats, sireId,
                    damId, breedCode, gender, testLWt, fat, adg, bv, _i, _c};
        }
    }

    private static class ProgData {
        /**
         * Rows in cursor order; get(position) throws IndexOutOfBoundsException for any position at
         * or past the loaded count.
         */
        private final List<ProgRow> list = new ArrayList<>();

        ProgData(String name) {

        }

        public ProgRow get(int position) {
            return list.get(position);
        }
    }


}
