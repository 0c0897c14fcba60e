/*
 * Shows progeny records in a table with a fixed header row and first column, and tells the host
 * activity about selections and sort changes. The host must implement Callbacks (onAttach enforces
 * it), and onCreate must store the activity before onActivityCreated builds ProgListAdapter, whose
 * constructor runs the query at once. The query uses the sort and filter statics in DbAdapterP.
 * The adapter fills the static row_ids, rowCount and row store, and picks a current record in
 * ProgListA if none is set. Header taps rewrite the sort statics, and those take effect the next
 * time an adapter is built.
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

public class ProgListF extends Fragment {

    /**
     * Holds the _id of each loaded row in display order, so index n matches table row n; the
     * adapter constructor clears and refills it on every build.
     */
    public static ArrayList<String> row_ids = new ArrayList<>();

    public static TableFixHeaders tableFixHeaders;
    public static PTableAdapter tableAdapter;
    private static Activity fActivity;

    /**
     * Rows loaded by the latest adapter build; the constructor resets it to zero and counts up,
     * and getRowCount returns it as is.
     */
    public static int rowCount;

    /**
     * Per-column sort marker: 0 none, 1 ascending, 2 descending. It must be assigned an array of
     * at least nine entries before the header row is drawn, because getCellString reads index
     * column + 1 up to 8.
     */
    public static int[] colOrder;

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    private static Callbacks mCallbacks;

    /**
     * No-op listener put in place on detach, so adapter calls made later do nothing instead of
     * reaching the old activity.
     */
    private static Callbacks sKeyCallbacks = new Callbacks() {
        @Override
        public void onProgenyItemSelected(String id, String pid, String row, String col) {
        }
    };

    public interface Callbacks {
        void onProgenyItemSelected(String id, String pid, String row, String col);
    }

    public ProgListF() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept static because the static nested adapter looks up the empty-table view through it;
        // onCreate runs before onActivityCreated builds the adapter, so it is set in time.
        fActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast below needs the host to implement Callbacks; any other activity fails here with
        // an exception.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mCallbacks = sKeyCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.table, container, false);
        tableFixHeaders = (TableFixHeaders) view.findViewById(R.id.table);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ProgListA.initrefresh = true;
        // Building the adapter runs the database query immediately, so the DbAdapterP sort column,
        // order and filter must be set before this line.
        tableAdapter = new ProgListAdapter(this.getActivity());

        tableFixHeaders.setAdapter(tableAdapter);
    }

    /**
     * Row store for the adapter; the type argument is accepted but not kept, and the adapter
     * constructor appends to list directly.
     */
    private static class ProgData {

        private final List<ProgRow> list = new ArrayList<ProgRow>();

        ProgData(String type) {
        }

        public ProgRow get(int index) {
            return list.get(index);
        }
    }

    private static class ProgRow {
        /**
         * Cell values indexed like headers and fieldNames, from 0 progeny ID to 8 _id; index 7
         * holds ts, which picks the colour of the row's first cell.
         */
        private final String[] data;

        private ProgRow(String pid, String pgen, String pbre, String psir, String pdam, String ploc, String pkey, String ts, String _id) {
            data = new String[]{pid, pgen, pbre, psir, pdam, ploc, pkey, ts, _id};
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class ProgListAdapter extends PTableAdapter {

        /**
         * Base widths per data index; the last three are 0, so progkey, ts and _id are loaded but
         * take no screen width.
         */
        private final int[] widths = {105, 60, 70, 90, 90, 70, 0, 0, 0};
        private final String[] headers = {"Progeny ID", "Gender", "Genetics", "Sire ID", "Dam ID", "Location", "progkey", "ts", "_id"};
        private final String[] fieldNames = {"progenyid", "gender", "breed", "sireid", "damid", "location", "progkey", "ts", "_id"};
        private final ProgData progList = new ProgData("Progeny");

        public ProgListAdapter(Context c) {
            super(c);

            // Shared row state is reset so a rebuilt adapter does not append to the previous rows.
            ProgListF.row_ids.clear();
            ProgListF.rowCount = 0;

            TextView textNoTable = fActivity.findViewById(R.id.empty_table);

            Cursor prog_cursorC = GWA.mDbHelperP.fetchProgeny1(DbAdapterP.D_Order_Col, DbAdapterP.D_Order, DbAdapterP.P_Filter);
            if (prog_cursorC != null && prog_cursorC.getCount() > 0) {
                textNoTable.setVisibility(TextView.GONE);

                // Column indexes are resolved once before the loop instead of once per row.
                int _id_col = prog_cursorC.getColumnIndex("_id");
                int progenyID_col = prog_cursorC.getColumnIndex("progenyid");
                int gender_col = prog_cursorC.getColumnIndex("gender");
                int breed_col = prog_cursorC.getColumnIndex("breed");
                int sireID_col = prog_cursorC.getColumnIndex("sireid");
                int damID_col = prog_cursorC.getColumnIndex("damid");
                int location_col = prog_cursorC.getColumnIndex("location");
                int progkey_col = prog_cursorC.getColumnIndex("progkey");
                int ts_col = prog_cursorC.getColumnIndex("ts");

                while (prog_cursorC.moveToNext()) {
                    ProgListF.row_ids.add(prog_cursorC.getString(_id_col));
                    progList.list.add(new ProgRow(prog_cursorC.getString(progenyID_col), prog_cursorC.getString(gender_col), prog_cursorC.getString(breed_col),
                            prog_cursorC.getString(sireID_col), prog_cursorC.getString(damID_col), prog_cursorC.getString(location_col),
                            prog_cursorC.getString(progkey_col), prog_cursorC.getString(ts_col), prog_cursorC.getString(_id_col)));
                    rowCount++;

                    // A current record is chosen only while none is set, so normally the first row
                    // in sort order is chosen; if that row's progkey is null the key stays null
                    // and the next row is tried.
                    if (ProgListA.mProgKey == null) {
                        ProgListA.mProgKey = prog_cursorC.getString(progkey_col);
                        ProgListA.mProgID = prog_cursorC.getString(progenyID_col);
                        ProgListA.m_id = prog_cursorC.getString(_id_col);
                    }
                }
            } else {
                // With no rows the empty-table text shows and the selected ID is cleared; in
                // three-pane mode the callback also gets key 0 with row and column -1.
                textNoTable.setVisibility(TextView.VISIBLE);
                ProgListA.mProgID = "";
                if (GWA.m3Pane)
                    setProgKey("0", "", "-1", "-1");
            }
            // Closed in both branches, including a non-null cursor with zero rows.
            if (prog_cursorC != null) prog_cursorC.close();
        }

        @Override
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getWidth(int column) {
            // The table numbers the fixed column -1, so column + 1 maps it to index 0; e.g. column
            // -1 with density 2 and col_adjust 1 gives round(105 × 2 × 1) = 210 pixels.
            return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
            return GWA.RowHeight;
        }

        @Override
        public String getCellString(int row, int column) {
            if (row == -1) {
                // Marker 1 adds an up arrow and 2 a down arrow; any other value shows the plain
                // header, e.g. column -1 with colOrder[0] = 2 shows "Progeny ID ↓".
                return colOrder[column + 1] == 0 ? headers[column + 1] : colOrder[column + 1] == 1 ? headers[column + 1] + " \u2191" : colOrder[column + 1] == 2 ? headers[column + 1] + " \u2193" : headers[column + 1];
            } else
                return progList.get(row).data[column + 1];
        }

        @Override
        public void setColOrder(int column) {
            // Indexes colOrder and fieldNames by the column value as given, without the +1 used by
            // getCellString; every index other than the tapped one is reset to 0.
            for (int i = 0; i < getColumnCount(); i++)
                if (i == column) {
                    // Unsorted or descending becomes ascending, ascending becomes descending;
                    // tapping one column twice gives ASC, then DESC.
                    if (colOrder[i] == 0 || colOrder[i] == 2) {
                        colOrder[i] = 1;
                        DbAdapterP.D_Order = " ASC";
                    } else {
                        colOrder[i] = 2;
                        DbAdapterP.D_Order = " DESC";
                    }
                    DbAdapterP.D_Order_Col = fieldNames[i];
                } else
                    colOrder[i] = 0;

            // Passes -1 in place of a real key and cell; the new order reaches the rows only when
            // an adapter is constructed again, since the query runs in the constructor.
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
                    // A row's fixed first cell is green when its ts value equals "2" and blue
                    // otherwise; the null check keeps equals off a missing ts.
                    if (progList.get(row).data[7] != null && progList.get(row).data[7].equals("2"))
                        layoutResource = R.layout.item_table_green_first;
                    else
                        layoutResource = R.layout.item_table_blue_first;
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
        public void setProgKey(String key, String pid, String row, String col) {
            mCallbacks.onProgenyItemSelected(key, pid, row, col);
        }

        @Override
        public int getColumnCount() {
            // Eight scrolling columns plus the fixed column -1 cover all nine data indexes.
            return 8;
        }

        @Override
        public int getItemViewType(int row, int column) {
            final int itemViewType;

            // Type 0 is the corner cell, 1 a header cell, 2 a row's fixed first cell and 3 a body
            // cell; getLayoutResource switches on these codes.
            if (row == -1 && column == -1)
                itemViewType = 0;
            else if (row == -1)
                itemViewType = 1;
            else if (column == -1)
                itemViewType = 2;
            else
                itemViewType = 3;

            return itemViewType;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }
    }
}
