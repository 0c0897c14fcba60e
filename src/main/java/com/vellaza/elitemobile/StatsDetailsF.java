/*
 * Builds and shows a table of herd statistic details for the category in HerdStatsA.mRowID, using
 * the TableFixHeaders library. onCreate captures the activity and resets the shared sort state to
 * sow ID ascending, onCreateView finds the table, and onActivityCreated sets a new
 * DetailsListAdapter on it. The adapter's constructor does all the work: it runs the matching
 * DbAdapter query, relabels and resizes columns, turns each cursor row into an EventRow, and
 * appends totals and averages rows. While building, it can also move sows to a new location, and
 * it writes summary counts into StatsDetailsA static fields. setColOrder changes DbAdapter's
 * static sort fields and then asks the hosting activity, through Callbacks, to repaint.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StatsDetailsF extends Fragment {

    // Activity interface
    private static Callbacks mCallbacks;
    /**
     * Implemented by the hosting activity and checked in onAttach. The adapter calls onSowSelected
     * to open a sow's card (getSowCard). After a sort change (setColOrder) it calls it with an
     * empty ID and "-1" keys.
     */
    public interface Callbacks {
        /** Callback for when an item has been selected. */
        public void onSowSelected(String sSowID, String sSowKey, String sSowDate, String sSowParity,
                                  String sSowStatus, int pos, String sLastRec);
    }

    // Dummy callbacks implementation - implements Activity interface.
    private static Callbacks statsCallbacks = new Callbacks() {

        // No-op installed by onDetach, so adapter callbacks that arrive after the activity has
        // gone do nothing instead of reaching the old activity.
        @Override
        public void onSowSelected(String sSowID, String sSowKey, String sSowDate, String sSowParity,
                                  String sSowStatus, int pos, String sLastRec) {}
    };

    // Pie chart
    public static ArrayList<StringInt> pie_chart = new ArrayList<>();
    /**
     * Sort state per data column, indexed like EventRow.data: 0 unsorted, 1 ascending, 2
     * descending. getCellString turns 1 and 2 into arrows in the header.
     */
    public static int[] colOrder;
    public static boolean changeLoc = false;

    // hosting activity
    private static Activity fActivity;
    /**
     * Sow key of the last row whose location was updated. Runs of consecutive rows for one sow are
     * updated only once. Reset to 0 before each build's loop.
     */
    private static Integer lastSowKey = 0;
    /**
     * UTC zone used in getLayoutResource to parse the short date in data[7] when colouring row
     * headers.
     */
    private static TimeZone tz;

    // Table view
    public static TableFixHeaders tableFixHeaders;
    /**
     * Replaced each time onActivityCreated runs.
     */
    public static StatTableAdapter tableAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored statically because the static adapter class looks up the empty-table view through
        // it, so this must be set before onActivityCreated builds the adapter.
        fActivity = getActivity();
        // Status rows add pie slices, so clearing here keeps slices from an earlier fragment out
        // of this one.
        pie_chart.clear();
        // Index 0 is marked ascending to match SD_Order_Col "sowid" and " ASC" below. Every fetch
        // in the adapter constructor is passed these DbAdapter statics, so a new fragment starts
        // sorted by sow ID ascending.
        colOrder = new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        DbAdapter.SD_Order_Col = "sowid";  // initial sort column
        DbAdapter.SD_Order = " ASC";  // initial sort order

        // Used only in getLayoutResource.
        tz = TimeZone.getTimeZone("UTC");  // UTC time zone
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities using this fragment must implement the callbacks interface
        if (!(activity instanceof Callbacks)) {
            // Rejecting the host here means setColOrder and getSowCard are not left calling into
            // an activity that lacks the interface.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        // Held statically so the static adapter class can reach it.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation
        mCallbacks = statsCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.stats_details_f, container, false);

        // onActivityCreated sets the adapter on this view, so it must be found here first.
        tableFixHeaders = (TableFixHeaders) v.findViewById(R.id.table);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // fill in table
        tableAdapter = new DetailsListAdapter(getActivity());
        // Setting the adapter makes the table ask it for row and column counts, widths, layouts
        // and cell strings.
        tableFixHeaders.setAdapter(tableAdapter);
    }

    /**
     * Column c of the table shows EventRow.data[c+1], and the fixed left column (-1) shows
     * data[0]. Widths, headers and sort state use the same c+1 indexing.
     */
    public static class DetailsListAdapter extends StatTableAdapter {

        /**
         * Rows in display order: one per shown cursor row, then an optional totals or overall row
         * and an optional averages row.
         */
        private final EventData eventList;
        /**
         * Widths in dp, indexed like EventRow.data. A width of 0 collapses a column, as for the
         * sow key at index 1 and the status key, entry date and group key at 12 to 14.
         */
        private final int[] widths;
        private final String[] headers;
        /**
         * Database column for each data index, used by setColOrder as the sort column. Cases
         * overwrite entries 4 to 8 so they match their query.
         */
        private final String[] fieldNames;
        /**
         * Number of table rows. It must equal eventList.list's size, because getCellString and
         * getLayoutResource index the list by row; the decrements below keep the two in step when
         * a row is skipped.
         */
        private int rowCount;

        /**
         * Each construction runs the database queries again. When StatsDetailsA.updateLocations is
         * set, it also writes sow location changes.
         */
        public DetailsListAdapter(Context context) {
            super(context);
            eventList = new EventData("Details");
            widths = new int[]{100, 0, 96, 30, 60, 46, 46, 48, 70, 80, 70, 70, 0, 0, 0};
            headers = new String[]{"Sow ID", "", "Farrow Date",  "P.", "Born Live", "Dead", "Mum", "F. Wt", "Litter ID", "Breed", "Location", "Batch", "", "", ""};
            fieldNames = new String[]{"sowid", "sowkey", "edate", "parity", "bornalive", "stillborn", "mumms", "litwt",  "litid",  "breed",  "location", "batch", "statuskey", "entrydate", "groupkey"};
            // Cursor column whose value fills data[8] of each sow row. In cases 7, 9 and 10 it is
            // "averageage", which the loop also reads for the pig-weighted wean age.
            String last = "litid";
            Cursor cursor = null;

            // 0 is sow status, 1 to 12 are sow events and 22 to 25 are grower groups. Any other
            // value leaves cursor null, so the empty view is shown.
            switch (HerdStatsA.mRowID) {
                case 0:
                    // Sow status
                    cursor = GWA.mDbHelper.fetchSowStatus();
                    pie_chart.clear();
                    // The status view uses column 0 for the status title, 2 for the sow count and
                    // 4 for the percentage. Zero widths hide the other columns.
                    headers[0] = "Sow Status";
                    headers[2] = "No. Sows";
                    headers[3] = "";
                    headers[4] = "% Sows";
                    widths[0] = 120;
                    widths[2] = 65;
                    widths[3] = 0;
                    widths[4] = 55;
                    widths[5] = 0;
                    widths[6] = 0;
                    widths[7] = 0;
                    widths[8] = 0;
                    widths[9] = 0;
                    widths[10] = 0;
                    widths[11] = 0;
                    break;

                // Cases 1, 3 and 4 share the same litter query. They differ only in which total
                // becomes StatsDetailsA.recCount after the loop.
                case 3:
                case 4:
                case 1:
                    // Litter ID
                    fieldNames[4] = "bornalive";
                    fieldNames[5] = "stillborn";
                    fieldNames[6] = "mumms";
                    fieldNames[7] = "litwt";
                    fieldNames[8] = "litid";

                    // The first argument selects the lactation query. Cases 2 and 8 use the same
                    // call with 14 and 15.
                    cursor = GWA.mDbHelper.fetchLactStats(12, DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    break;

                case 2:
                    // Nursing
                    fieldNames[4] = "bornalive";
                    fieldNames[5] = "stillborn";
                    fieldNames[6] = "mumms";
                    fieldNames[7] = "litwt";
                    fieldNames[8] = "litid";


                    cursor = GWA.mDbHelper.fetchLactStats(14, DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    headers[2] = "Nurse Date";
                    headers[4] = "No. Nursed";
                    widths[4] = 80;
                    widths[5] = 0;
                    widths[6] = 0;
                    widths[7] = 0;
                    widths[8] = 0;
                    break;

                case 8:
                    // Weaning
                    fieldNames[4] = "bornalive";
                    fieldNames[5] = "stillborn";
                    fieldNames[6] = "mumms";
                    fieldNames[7] = "litwt";
                    fieldNames[8] = "litid";

                    cursor = GWA.mDbHelper.fetchLactStats(15, DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    break;
                // Cases 9 and 10 share the full wean query. Column 6 shows the wean type text
                // instead of a count.
                case 9:
                case 10:
                    // Weaning
                    fieldNames[4] = "weaned";
                    fieldNames[6] = "weantype";
                    fieldNames[7] = "weanweight";
                    fieldNames[8] = "averageage";

                    cursor = GWA.mDbHelper.fetchWeanStats(DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    headers[2] = "Wean Date";
                    headers[4] = "No. Weaned";
                    headers[6] = "W. Type";
                    headers[7] = "W. Wt";
                    headers[8] = "W. Age";
                    widths[4] = 85;
                    widths[5] = 0;
                    widths[6] = 65;
                    widths[8] = 60;
                    last = "averageage";
                    break;

                // Column 6 keeps its width but is blanked for every row in the loop.
                case 7:
                    // Part Weaned
                    fieldNames[4] = "weaned";
                    fieldNames[7] = "weanweight";
                    fieldNames[8] = "averageage";

                    cursor = GWA.mDbHelper.fetchPartWeanStats(DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    headers[2] = "Wean Date";
                    headers[4] = "Part Weaned";
                    headers[7] = "W. Wt";
                    headers[8] = "W. Age";
                    widths[4] = 85;
                    widths[5] = 0;
                    widths[6] = 0;
                    widths[8] = 60;
                    last = "averageage";
                    break;

                case 5:
                    // Foster Off
                    fieldNames[4] = "fostnumber";
                    fieldNames[8] = "reason";

                    cursor = GWA.mDbHelper.fetchFosterStats(DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    headers[2] = "Foster Date";
                    headers[4] = "No. Foster";
                    headers[8] = "Foster Reason";
                    widths[4] = 75;
                    widths[5] = 0;
                    widths[6] = 0;
                    widths[7] = 0;
                    widths[8] = 110;
                    last = "reason";
                    break;

                case 6:
                    // Deaths
                    fieldNames[4] = "died";
                    fieldNames[8] = "reason";

                    cursor = GWA.mDbHelper.fetchDiedStats(DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    headers[2] = "Death Date";
                    headers[4] = "No. Died";
                    headers[8] = "Death Reason";
                    widths[4] = 60;
                    widths[5] = 0;
                    widths[6] = 0;
                    widths[7] = 0;
                    widths[8] = 110;
                    last = "reason";
                    break;

                case 11:
                    // Treatments
                    if (DbAdapter.HS_Filter == "") {
                        StatsDetailsA.checkedF = true;
                        StatsDetailsA.checkedT = true;
                        StatsDetailsA.setHSFilter = true;
                        StatsDetailsA.fromDate = (StatsDetailsA.toDate - 28 * 86400);
                        DbAdapter.HS_Filter = " edate >= " + StatsDetailsA.fromDate + " AND edate <= " + StatsDetailsA.toDate;
                    }
                    fieldNames[4] = "treatment";
                    fieldNames[5] = "status";
                    fieldNames[6] = "reason";
                    fieldNames[7] = "DUEDATE";
                    fieldNames[8] = "comment";

                    cursor = GWA.mDbHelper.fetchTreatStats(DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    headers[2] = "Treatment Date";
                    headers[4] = "Treatment";
                    headers[5] = "Sow Status";
                    headers[6] = "Reason";
                    headers[7] = "Due Date";
                    headers[8] = "Comment";
                    widths[4] = 120;
                    widths[5] = 80;
                    widths[6] = 80;
                    widths[7] = 100;
                    widths[8] = 100;
                    last = "comment";
                    break;

                case 12:
                    // Disease
                    if (DbAdapter.HS_Filter == "") {
                        StatsDetailsA.checkedF = true;
                        StatsDetailsA.checkedT = true;
                        StatsDetailsA.setHSFilter = true;
                        StatsDetailsA.fromDate = (StatsDetailsA.toDate - 28 * 86400);
                        DbAdapter.HS_Filter = " edate >= " + StatsDetailsA.fromDate + " AND edate <= " + StatsDetailsA.toDate;
                    }
                    fieldNames[4] = "distype";
                    fieldNames[5] = "status";
                    fieldNames[6] = "followup";
                    fieldNames[7] = "followdate";
                    fieldNames[8] = "comment";

                    cursor = GWA.mDbHelper.fetchDiseaseStats(DbAdapter.HS_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
                    headers[2] = "Disease Date";
                    headers[4] = "Disease Type";
                    headers[5] = "Sow Status";
                    headers[6] = "Follow Up (days)";
                    headers[7] = "Follow Date";
                    headers[8] = "Comment";
                    widths[4] = 120;
                    widths[5] = 80;
                    widths[6] = 80;
                    widths[7] = 120;
                    widths[8] = 100;
                    last = "comment";
                    break;

                case 22:
                case 23:
                case 24:
                case 25:
                    // The grower query takes the category value itself. Headers 7 to 11 are
                    // relabelled for weight, value and age.
                    cursor = GWA.mDbHelper.fetchGrowerStats(HerdStatsA.mRowID);
                    headers[0] = "Prod. Stage";
                    headers[2] = "Location";
                    headers[4] = "No. Pigs";
                    headers[7] = "Avg. Wgt";
                    headers[8] = "Tot. Wgt";
                    headers[9] = "Avg. Val";
                    headers[10] = "Tot. Val";
                    headers[11] = "Est. Age";
                    widths[0] = 90;
                    // The location column is shown only when GWA.useLocations is -1. The same test
                    // later decides whether an Overall row is added.
                    if (GWA.useLocations == -1) {
                        widths[2] = 80;
                    } else {
                        widths[2] = 0;
                    }
                    widths[3] = 0;
                    widths[4] = 70;
                    widths[5] = 0;
                    widths[6] = 0;
                    widths[7] = 70;
                    widths[8] = 80;
                    widths[9] = 70;
                    widths[10] = 80;
                    break;
            }

            // Only a non-empty cursor fills the table. Otherwise the else branch reports zero
            // counts and shows the empty-table view.
            if (cursor != null && cursor.getCount() > 0) {
                TextView mEmptyView = (TextView) fActivity.findViewById(R.id.empty_table);
                mEmptyView.setVisibility(View.GONE);  // remove empty text view

                // The raw cursor row count, before any status rows are skipped.
                StatsDetailsA.mSowCount = String.valueOf(cursor.getCount());  // initialise usage

                // rows is the divisor for per-row averages and is lowered in the wean cases. count
                // is the number of rows with a positive weight, the divisor for the weight
                // average.
                int rows = 0;
                // For sow events, totbirth, totvol, totval and totage sum data columns 4 to 7. The
                // grower view reuses totvol as the number of pigs that have an average weight.
                float totbirth = 0;
                float totweanage = 0;
                float totvol = 0;
                float totval = 0;
                float totage = 0;

                // Grower sums: totvol_1 is total weight, totval_1 total value, totage_1
                // pig-weighted age and tot_1 all pigs. av_1 holds the current row's per-pig
                // figure.
                float totvol_1 = 0;
                float totval_1 = 0;
                float totage_1 = 0;
                float tot_1 = 0;
                float av_1 = 0;
                String toLoc;
                String loc = "";

                // These values carry over between iterations unless the current case reassigns
                // them.
                String parity = "";
                String field0 = "";
                String field1 = "";
                String field2 = "";
                String field4 = "";
                String field5 = "";
                String field6 = "";
                String field7 = "";
                String field8 = "";
                String field9 = "";
                String field10 = "";
                String statusKey = "";
                String entryDate = "";
                // Only sow-event rows read groupKey, so it stays null for status and grower rows.
                // A null group key later selects the blue row header.
                String groupKey = null;
                int count = 0;
                int rec = 0;
                // Resetting here makes the first sow in this build count as a new key when
                // locations are updated.
                lastSowKey = 0;
                while (cursor.moveToNext()) {
                    // define column field contents
                    if (HerdStatsA.mRowID > 0 && HerdStatsA.mRowID < 22) {
                        field1 = cursor.getString(cursor.getColumnIndex("sowkey"));
                        field0 = cursor.getString(cursor.getColumnIndex("sowid"));
                        long unixDate = cursor.getLong(cursor.getColumnIndex("edate"));
                        GWA.cal.setTimeInMillis(unixDate * 1000);
                        field2 = GWA.df.format(GWA.cal.getTime());
                        parity = cursor.getString(cursor.getColumnIndex("parity"));
                        statusKey = cursor.getString(cursor.getColumnIndex("statuskey"));
                        entryDate = cursor.getString(cursor.getColumnIndex("entrydate"));
                        groupKey = cursor.getString(cursor.getColumnIndex("groupkey"));
                    }
                    switch (HerdStatsA.mRowID) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 8:
                            field4 = cursor.getString(cursor.getColumnIndex("bornalive"));  // number of live birth
                            field5 = cursor.getString(cursor.getColumnIndex("stillborn"));  // still birth
                            field6 = cursor.getString(cursor.getColumnIndex("mumms"));  // mumma
                            field7 = cursor.getString(cursor.getColumnIndex("litwt"));  // litter birth wt
                            // Only positive counts enter totvol and totval. For example, stillborn
                            // values 2, 0 and 1 give totvol 3 and show as "2", "" and "1".
                            totbirth = totbirth + Integer.valueOf(field4);

                            if (field5 == null || Integer.valueOf(field5) <= 0) {
                                field5 = "";
                            } else {
                                totvol = totvol + Integer.valueOf(field5);
                            }
                            if (field6 == null || Integer.valueOf(field6) <= 0) {
                                field6 = "";
                            } else {
                                totval = totval + Integer.valueOf(field6);
                            }
                            // Only positive weights enter totage and count, so the average weight
                            // ignores litters with no weight. For example, weights 15.2 and 0 give
                            // totage 15.2 and count 1.
                            if (field7 == null || Float.valueOf(field7) <= 0) {
                                field7 = "";
                            } else {
                                totage = totage + Float.valueOf(field7);
                                count = count + 1;
                            }
                            break;

                        case 5:
                            field4 = cursor.getString(cursor.getColumnIndex("fostnumber"));  // number fostered
                            totbirth = totbirth + Integer.valueOf(field4);
                            field5 = "";
                            field6 = "";
                            field7 = "";
                            break;

                        case 6:
                            field4 = cursor.getString(cursor.getColumnIndex("died"));  // number died
                            totbirth = totbirth + Integer.valueOf(field4);
                            field5 = "";
                            field6 = "";
                            field7 = "";
                            break;

                        case 7:
                            field4 = cursor.getString(cursor.getColumnIndex("weaned"));  // number weaned
                            totbirth = totbirth + Integer.valueOf(field4);
                            field7 = cursor.getString(cursor.getColumnIndex("weanweight"));  // wean weight
                            // Sums weaned × average wean age, which is later divided by total
                            // weaned. For example, 10 pigs at 21 days adds 210.
                            totweanage = totweanage + (Integer.valueOf(field4) * cursor.getFloat(cursor.getColumnIndex(last)));  // total wean age
                            if (field7 == null || Float.valueOf(field7) <= 0) {
                                field7 = "";
                            } else {
                                totage = totage + Float.valueOf(field7);
                                count = count + 1;
                            }
                            field5 = "";
                            field6 = "";
                            break;

                        case 9:
                        case 10:
                            field4 = cursor.getString(cursor.getColumnIndex("weaned"));  // number weaned
                            totbirth = totbirth + Integer.valueOf(field4);
                            field7 = cursor.getString(cursor.getColumnIndex("weanweight"));  // wean weight
                            field6 = cursor.getString(cursor.getColumnIndex("weantype"));  // wean type
                            String weanType = cursor.getString(cursor.getColumnIndex("weantypekey"));  // wean type
                            totweanage = totweanage + (Integer.valueOf(field4) * cursor.getFloat(cursor.getColumnIndex(last)));  // total wean age
                            // A row with wean type key "361" lowers rows to cancel the increment
                            // after the switch, so it is left out of the per-row averages. Its
                            // weight is kept out of count, but its pigs and weight still enter
                            // totbirth and totage.
                            if (weanType.equals("361")) {
                                rows = rows - 1;
                            }
                            if (field7 == null || Float.valueOf(field7) <= 0) {
                                field7 = "";
                            } else {
                                totage = totage + Float.valueOf(field7);
                                if (!weanType.equals("361")) {
                                    count = count + 1;
                                }
                            }
                            field5 = "";
                            break;

                        case 11: {
                            field4 = cursor.getString(cursor.getColumnIndex("treatment"));  // treatment
                            field5 = cursor.getString(cursor.getColumnIndex("status"));  // status
                            field6 = cursor.getString(cursor.getColumnIndex("reason"));  // reason
                            long unixDate = cursor.getLong(cursor.getColumnIndex("DUEDATE"));
                            // A due date of 0 or less shows as blank.
                            if (unixDate > 0) {
                                GWA.cal.setTimeInMillis(unixDate * 1000);
                                field7 = GWA.df.format(GWA.cal.getTime());
                            } else {
                                field7 = "";
                            }
                            // Treatment and disease rows carry no numeric totals.
                            totbirth = 0;
                            break;
                        }

                        case 12:
                            field4 = cursor.getString(cursor.getColumnIndex("distype"));  // disease type
                            field5 = cursor.getString(cursor.getColumnIndex("status"));  // status
                            field6 = cursor.getString(cursor.getColumnIndex("FOLLOWUP"));  // follow up
                            // A follow date is shown only when the follow-up days are positive.
                            if (cursor.getInt(cursor.getColumnIndex("FOLLOWUP")) > 0) {
                                long unixDate = cursor.getLong(cursor.getColumnIndex("followdate"));
                                GWA.cal.setTimeInMillis(unixDate * 1000);
                                field7 = GWA.df.format(GWA.cal.getTime());
                            } else {
                                field7 = "";
                            }
                            totbirth = 0;
                            break;

                        case 0:
                            // Counts sows in this status, narrowed by H_Filter when it is
                            // non-empty.
                            String sF = "STATUSKEY = " + cursor.getString(cursor.getColumnIndex("CODEKEY"));
                            if (!DbAdapter.H_Filter.equals("")) {
                                sF = sF + " AND " + DbAdapter.H_Filter;
                            }
                            rec = GWA.mDbHelper.getSowsCount(sF);

                            if (rec > 0) {
                                // Sow status
                                field0 = cursor.getString(cursor.getColumnIndex("TITLE"));
                                // Percentage of active sows: rec × 100 is computed as an int, then
                                // divided by GWA.actSows parsed as a float. For example, rec 25
                                // and actSows "200" give 12.5, shown as "12.5" in the default
                                // locale's format.
                                double f = (rec * 100) / Float.valueOf(GWA.actSows);
                                parity = String.format(Locale.getDefault(), "%.1f", f);
                                statusKey = cursor.getString(cursor.getColumnIndex("CODEKEY"));
                                // Only statuses that have sows get a pie slice. pie_chart is
                                // cleared above for each new adapter, so a rebuild does not add
                                // the slices again.
                                pie_chart.add(new StringInt(field0, rec));
                            }
                            break;

                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            field0 = cursor.getString(cursor.getColumnIndex("stage"));  // production stage
                            // Without locations, field2 keeps its initial "".
                            if (GWA.useLocations == -1) {
                               if (cursor.getString(cursor.getColumnIndex("loc")) != null) {
                                   field2 = cursor.getString(cursor.getColumnIndex("loc"));  // location
                               } else {
                                   field2 = "none";
                               }
                            }
                            field4 = cursor.getString(cursor.getColumnIndex("nopigs"));  // number of pigs
                            // totvol counts only pigs with an average weight: they are added here
                            // and taken back when avgwgt is null. tot_1 counts every pig.
                            totvol = totvol + Integer.valueOf(field4);
                            tot_1 = tot_1 + Integer.valueOf(field4);

                            if (cursor.getString(cursor.getColumnIndex("avgwgt")) != null) {
                                av_1 = Float.valueOf(cursor.getString(cursor.getColumnIndex("avgwgt")));  //Avg wt.
                                field7 = String.format(Locale.getDefault(), "%.1f", av_1);

                                // Row total weight is pigs × average weight. For example, 10 pigs
                                // at 30.5 gives 305.0.
                                totvol_1 = totvol_1 + (Integer.valueOf(field4) * av_1);
                                field8 = String.format(Locale.getDefault(), "%.1f", (Integer.valueOf(field4) * av_1));
                            } else {
                                field7 = "";
                                field8 = "";
                                totvol = totvol - Integer.valueOf(field4);
                            }
                            if (cursor.getString(cursor.getColumnIndex("avgval")) != null) {
                                av_1 = Float.valueOf(cursor.getString(cursor.getColumnIndex("avgval")));  //Avg val
                                field6 = String.format(Locale.getDefault(), "%.1f", av_1);

                                totval_1 = totval_1 + (Integer.valueOf(field4) * av_1);
                                field9 = String.format(Locale.getDefault(), "%.1f", (Integer.valueOf(field4) * av_1));
                            } else {
                                field6 = "";
                                field9 = "";
                            }
                            if (cursor.getString(cursor.getColumnIndex("estage")) != null) {
                                av_1 = Float.valueOf(cursor.getString(cursor.getColumnIndex("estage")));  //Age
                                field10 = String.format(Locale.getDefault(), "%.0f", av_1);

                                totage_1 = totage_1 + (Integer.valueOf(field4) * av_1);
                            } else {
                                field10 = "";
                            }
                            break;
                    }
                    // Counts every cursor row, including status rows with no sows.
                    rows = rows + 1;
                    if (HerdStatsA.mRowID < 22) {
                        // sow detail
                        if (HerdStatsA.mRowID == 0) {
                            // Statuses with no sows are not shown, and the decrement cancels the
                            // rowCount increment at the end of the loop.
                            if (rec > 0) {
                                eventList.list.add(new EventRow(field0, "", Integer.toString(rec), "0", parity, "", "", "", "", "", "", "", statusKey, "", groupKey));
                            } else {
                                rowCount = rowCount - 1;
                            }
                        } else {
                            // counts
                            if (StatsDetailsA.updateLocations) {
                                toLoc = StatsDetailsA.toLoc; // globals for updating sow locations
                                // Updates run once per run of consecutive rows with the same sow
                                // key. The sow is moved, gets a history entry and is marked with
                                // group key "1", which shows it green. lastSowKey is reset before
                                // the loop, so each move starts afresh.
                                if (lastSowKey.intValue() != Integer.valueOf(field1)) {
                                    loc = toLoc;  // reset to dest. if next update is another row for same sow
                                    // update location
                                    DbAdapter.currentkey = DbAdapter.eventkey + 1;
                                    // The location record and the sow update use
                                    // StatsDetailsA.mDestLoc. The history entry, type 2 with the
                                    // row's parity and StatsDetailsA.locDate, stores the toLoc
                                    // text.
                                    GWA.mDbHelper.insertLocation(StatsDetailsA.mDestLoc);

                                    // update sow history
                                    GWA.mDbHelper.insertSowHistory(Long.valueOf(field1), 2, Integer.valueOf(parity), StatsDetailsA.locDate, "", "Loc: " + loc);
                                    // update sow location
                                    GWA.mDbHelper.updateSowLocation(Long.valueOf(field1), StatsDetailsA.mDestLoc);
                                    lastSowKey = Integer.valueOf(field1);
                                    groupKey = "1";
                                }
                            } else {
                                // Without an update, the location column comes straight from the
                                // cursor.
                                loc = cursor.getString(cursor.getColumnIndex("location"));
                            }
                            // data[8] comes from column last, and data[9] to data[11] from breed,
                            // location and batch. Every sow-event query must return these columns.
                            eventList.list.add(new EventRow(field0, field1, field2, parity, field4, field5, field6, field7, cursor.getString(cursor.getColumnIndex(last)), cursor.getString(cursor.getColumnIndex("breed")), loc, cursor.getString(cursor.getColumnIndex("batch")), statusKey, entryDate, groupKey));
                        }
                    } else {
                        // grower detail
                        eventList.list.add(new EventRow(field0, "", field2, "0", field4, "", "", field7, field8, field6, field9, field10, "", "", groupKey));
                    }
                    // Counts the row just added. A skipped status row was offset by its earlier
                    // decrement.
                    rowCount = rowCount + 1;
                }

                // totals
                if (HerdStatsA.mRowID < 22) {
                    // sow detail
                    if (StatsDetailsA.updateLocations) {
                        // Cleared after one pass, so rebuilding the adapter does not move the same
                        // sows again.
                        StatsDetailsA.updateLocations = false;
                    }
                    if (HerdStatsA.mRowID == 0) {
                        // Status totals put GWA.actSows under the count and "100 %" under the
                        // percentage. data[3] is "", which styles the row yellow.
                        eventList.list.add(new EventRow("Totals:", "", GWA.actSows, "", "100 %", "", "", "", "","", "", "", "", "", groupKey));
                        StatsDetailsA.recCount = GWA.actSows;
                    } else {
                        // Sums formatted for the totals row and for recCount. totage keeps one
                        // decimal place.
                        String fields = String.format(Locale.getDefault(), "%.0f", totbirth);
                        String fields_1 = String.format(Locale.getDefault(), "%.0f", totvol);
                        String fields_2 = String.format(Locale.getDefault(), "%.0f", totval);
                        String fields_3 = String.format(Locale.getDefault(), "%.1f", totage);
                        // recCount gets the figure for this category. Cases 1 and 2 use the row
                        // count, cases 3, 5, 6, 7 and 10 use the column 4 total, and cases 9, 11
                        // and 12 use separate database counts.
                        switch (HerdStatsA.mRowID) {
                            case 1:
                            case 2:
                                StatsDetailsA.recCount = String.valueOf(rowCount);
                                break;

                            case 3:
                            case 5:
                            case 6:
                            case 7:
                            case 10:
                                StatsDetailsA.recCount = fields;
                                break;
                            case 4:
                                // Sum of the column 5 and column 6 totals.
                                StatsDetailsA.recCount = String.format(Locale.getDefault(), "%.0f", totvol + totval);
                                break;

                            case 8:
                                // pigs born less died and part weaned
                                int i = (int) totbirth;
                                Cursor cursor1 = GWA.mDbHelper.getPigsDied(DbAdapter.HS_Filter);
                                if (cursor1 != null && cursor1.getCount() > 0) {
                                    cursor1.moveToNext();
                                    i = i - cursor1.getInt(0);
                                }
                                cursor1 = GWA.mDbHelper.getPigsPartWeaned(DbAdapter.HS_Filter);
                                if (cursor1 != null && cursor1.getCount() > 0) {
                                    cursor1.moveToNext();
                                    i = i - cursor1.getInt(0);
                                }

                                StatsDetailsA.recCount = String.valueOf(i);
                                break;

                            case 9:
                                StatsDetailsA.recCount = String.valueOf(GWA.mDbHelper.getFullWeanedSows(DbAdapter.HS_Filter));
                                break;

                            case 11:
                                StatsDetailsA.recCount = String.valueOf(GWA.mDbHelper.getTreatCount(DbAdapter.HS_Filter));
                                fields = "";
                                fields_1 = "";
                                fields_2 = "";
                                fields_3 = "";
                                break;
                            case 12:
                                StatsDetailsA.recCount = String.valueOf(GWA.mDbHelper.getDiseaseCount(DbAdapter.HS_Filter));
                                fields = "";
                                fields_1 = "";
                                fields_2 = "";
                                fields_3 = "";
                                break;
                        }
                        // Column 6 holds wean type text in these cases, so it has no total.
                        if (HerdStatsA.mRowID == 9 || HerdStatsA.mRowID == 10) {
                            fields_2 = "";
                        }
                        // rowCount, which does not yet include this row, goes under the date
                        // column. data[3] is "", which marks a totals row for getLayoutResource.
                        eventList.list.add(new EventRow("Totals:", "", String.valueOf(rowCount), "", fields, fields_1, fields_2, fields_3, "", "", "", "", "", "", ""));
                    }
                } else {
                    // grower detail
                    if (GWA.useLocations == -1) {
                        // avg
                        field4 = String.format(Locale.getDefault(), "%.0f", tot_1);  //Total pigs
                        // The average weight, value and age all divide by totvol, the pigs with an
                        // average weight. For example, 10 pigs at 30 kg and 20 at 40 kg give 1100
                        // / 30 = 36.7.
                        field7 = String.format(Locale.getDefault(), "%.1f", totvol_1 / totvol);  //Avg wt.
                        field6 = String.format(Locale.getDefault(), "%.1f", totval_1 / totvol);  //Avg val.
                        field10 = String.format(Locale.getDefault(), "%.1f", totage_1 / totvol);  //Avg age.

                        // totals
                        field8 = String.format(Locale.getDefault(), "%.1f", totvol_1);  //Total wt.
                        field9 = String.format(Locale.getDefault(), "%.1f", totval_1);  //Total val.
                        StatsDetailsA.recCount = field4;

                        eventList.list.add(new EventRow("Overall:", "", "", "", field4, "", "", field7, field8, field6, field9, field10, "", "", ""));
                    } else {
                        StatsDetailsA.recCount = String.format(Locale.getDefault(), "%.0f", tot_1);
                        // No Overall row is added, so this cancels the increment that follows.
                        rowCount = rowCount - 1;
                    }
                }
                // Counts the totals or overall row.
                rowCount = rowCount + 1;

                // An averages row is added only for sow-event categories 1 to 10.
                if (HerdStatsA.mRowID > 0 && HerdStatsA.mRowID < 11) {
                    // Float division by the cursor rows. For example, litters born alive 12, 10
                    // and 14 give 36 / 3 = "12.0".
                    String f_1 = String.format(Locale.getDefault(), "%.1f", totbirth / rows);
                    String f_2 = String.format(Locale.getDefault(), "%.1f", totvol / rows);
                    String f_3 = String.format(Locale.getDefault(), "%.1f", totval / rows);
                    // The average weight is taken over rows with a positive weight only.
                    String f_5 = String.format(Locale.getDefault(), "%.1f", totage / count);
                    String f_6 = "";
                    if (HerdStatsA.mRowID == 7 || HerdStatsA.mRowID == 9 || HerdStatsA.mRowID == 10) {
                        // Pig-weighted wean age. For example, 10 pigs at 21 days and 8 at 28 give
                        // (210 + 224) / 18 = 24.1. Column 6 is blanked in these cases.
                        f_6 = String.format(Locale.getDefault(), "%.1f", totweanage / totbirth);
                        f_3 = "";
                    }
                    eventList.list.add(new EventRow("Averages:", "", "", "", f_1, f_2, f_3, f_5, f_6, "", "", "", "", "", ""));
                    rowCount = rowCount + 1;
                }
            } else {
                // rowCount stays 0, so the table shows only headers.
                StatsDetailsA.recCount = "0";
                StatsDetailsA.mSowCount = "0";
                fActivity.findViewById(R.id.empty_table).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getColumnCount() {
            // The 14 columns map to data indexes 1 to 14. data[0] is drawn in the fixed left
            // column.
            return 14;
        }

        /**
         * Converts dp to px as widths[c+1] × GWA.density × GWA.col_adjust, rounded. For example,
         * 96 dp at density 2.0 and adjust 1.0 gives 192 px. The fixed column (-1) uses widths[0].
         */
        @Override
        public int getWidth(int columnPosition) {
            //width provided in dp, return mapped px value
            int width = Math.round(widths[(columnPosition+1)] * GWA.density * GWA.col_adjust);

            return width;
        }

        @Override
        public int getHeight(int rowPosition) {
            return GWA.RowHeight;
        }

        @Override
        public String getCellString(int rowPosition, int columnPosition) {
            String s = headers[columnPosition+1];
            if (rowPosition == -1) {
                // Arrows appear only in the sow-event views, whose queries take SD_Order_Col and
                // SD_Order.
                if (HerdStatsA.mRowID > 0 && HerdStatsA.mRowID < 22) {
                    switch (colOrder[columnPosition+1]) {
                        case 1:
                            s+= " \u2191";  // ascending
                            break;
                        case 2:
                            s+= " \u2193"; // descending
                            break;
                    }
                }
                return s;
            } else {
                // The body cell reads the EventRow at this row.
                return eventList.get(rowPosition).data[columnPosition+1];
            }
        }

        @Override
        public int getLayoutResource(int row, int column) {
            int layoutResource;
            int colours = 0;
            // Type 2 is the fixed left cell of a data row. An empty data[3] marks a totals or
            // averages row, which is drawn yellow.
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table_header_first;
                    break;
                case 1:
                    layoutResource = R.layout.item_table_header_left;
                    break;
                case 2:
                    if (!eventList.get(row).data[3].equals("")) {
                        // Above category 10, the colour comes from the date in data[7]. It is
                        // parsed as a short date in UTC and compared in seconds with
                        // GWA.currentDate: on or after is pink, and earlier, blank or unparsable
                        // is blue.
                        if (HerdStatsA.mRowID > 10) {
                            //date button
                            DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
                            df.setTimeZone(tz);
                            String f = eventList.get(row).data[7];
                            long unix;
                            if (f != "") {
                                try {
                                    unix = df.parse(f).getTime()/1000;
                                    if (unix >= GWA.currentDate) {
                                        layoutResource = R.layout.item_table_pink_first;
                                    } else {
                                        layoutResource = R.layout.item_table_blue_left;
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    layoutResource = R.layout.item_table_blue_left;
                                }
                            } else {
                                layoutResource = R.layout.item_table_blue_left;
                            }
                        } else {
                            //sow button
                            if (eventList.get(row).data[14] != null) {
                                colours = Integer.valueOf(eventList.get(row).data[14]);

                                if (colours == 1) {
                                    layoutResource = R.layout.item_table_green_first;
                                } else {
                                    layoutResource = R.layout.item_table_yellow_first;
                                }
                            } else {
                                layoutResource = R.layout.item_table_blue_left;
                            }
                        }
                    } else {
                        layoutResource = R.layout.item_table_yellow_first;
                    }
                    break;
                case 3:
                    // Body cells are yellow for totals and averages rows and blue otherwise.
                    if (eventList.get(row).data[3].equals("")) {
                        layoutResource = R.layout.item_table_yellow_left;
                    } else {
                        layoutResource = R.layout.item_table_blue_left;
                    }
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }

            return layoutResource;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Position -1 means the header row or the fixed left column.
            if (row == -1 && column == -1) {
                return 0;
            } else if (row == -1) {
                return 1;
            } else if (column == -1) {
                return 2;
            }
            return 3;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }


        @Override
        public void setColOrder(int col) {
            // col is a data index, since it addresses colOrder and fieldNames. Unsorted or
            // descending becomes ascending, and ascending becomes descending; every other column
            // resets to 0. For example, choosing index 2 twice sorts by edate " ASC", then "
            // DESC".
            for (int i = 0; i < getColumnCount(); i++) {
                if (i == col) {
                    if (colOrder[i] == 0 || colOrder[i] == 2) {
                        colOrder[i] = 1;
                        DbAdapter.SD_Order = " ASC";
                    } else {
                        colOrder[i] = 2;
                        DbAdapter.SD_Order = " DESC";
                    }
                    DbAdapter.SD_Order_Col = fieldNames[i];
                } else {
                    colOrder[i] = 0;
                }
            }
            // The new sort fields take effect only when an adapter is built again; this call hands
            // control to the activity.
            mCallbacks.onSowSelected("", "-1","", "", "", 0, "-1"); // repaint activity
        }

        @Override
        public void getSowCard(String field0, String field1, String field2,
                               String parity, String statusKey, int pos, String groupKey) {
            // Forwards the row's identifying fields to the hosting activity unchanged.
            mCallbacks.onSowSelected(field0, field1, field2, parity, statusKey, pos, groupKey);
        }
    }

    /**
     * One table row. Index 0 is the fixed column text, 1 the sow key, 2 a date or count, and 3 the
     * parity, which is "" for totals and averages. Indexes 4 to 11 are shown figures, 12 the
     * status key, 13 the entry date and 14 the group key that picks the row colour.
     */
    private static class EventRow {

        private final String[] data;

        private EventRow(String s1, String s1k, String s2, String s4, String f1, String f2, String f3, String f4, String f5, String f6, String f7, String f8, String statusKey, String entryDate, String groupKey) {
            data = new String[]{s1, s1k, s2, s4, f1, f2, f3, f4, f5, f6, f7, f8, statusKey, entryDate, groupKey};
        }
    }

    /**
     * get indexes the list directly, so rows at or beyond its size throw
     * IndexOutOfBoundsException. The adapter keeps rowCount equal to the list size.
     */
    private static class EventData {
        private final List<EventRow> list;

        EventData(String name) {
            this.list = new ArrayList<>();
        }

        public EventRow get(int row) {
            return list.get(row);
        }
    }

    /**
     * Label and sow count of one pie chart slice. toString returns the label.
     */
    public static class StringInt {
        String spinnerText;
        int CodeKey;

        public StringInt(String spinnerText, int codeKey){
            this.spinnerText = spinnerText;
            this.CodeKey = codeKey;
        }

        public String getSpinnerText() {
            return spinnerText;
        }

        public int getCodeKey() {
            return CodeKey;
        }

        @Override
        public String toString() {
            return spinnerText;
        }
    }
}
