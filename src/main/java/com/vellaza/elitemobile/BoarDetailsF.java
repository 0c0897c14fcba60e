/*
 * Shows one boar event as a two-column table of label and value rows read from the database.
 * onCreate copies the fragment arguments into static fields. onActivityCreated then builds
 * DetailsListAdapter, whose constructor reads those statics, fetches the event's record through
 * GWA.mDbHelper and chooses the rows by the numeric event type code. Each label sits in the
 * table's row-header column and its value in the single data column. Edit requests go from the
 * adapter's editDetails to the host activity through the static mCallbacks set in onAttach.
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

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing the details of a single boar event in a fixed-header table.
 */
public class BoarDetailsF extends Fragment {
	
    public static final String ARG_EVENTKEY = "event_key";
    public static final String ARG_EVENTTYPE = "event_type";
    public static final String ARG_EVENTDATE = "event_date";
    public static final String ARG_EVENTNAME = "event_name";
    public static final String ARG_BOARID = "boar_id";
    public static final String ARG_BOARKEY = "boar_key";
    public static final String ARG_TS = "ts";
    /**
     * These are static so the static nested adapter can read them. Each new instance of the
     * fragment overwrites the values left by the previous one.
     */
    public static String mEventKey;
    public static String mEventType;
    public static String mEventDate;
    public static String mEventName;
    public static String mBoarID;
    public static String mBoarKey;
    public static String mTS;
    /**
     * Set from the record's COMKEY column whenever the adapter loads a record, so it holds the
     * most recently loaded value and stays null until then.
     */
    public static Long mComKey = null;
	/**
	 * Shared by all instances and by the adapter's editDetails. It holds the attached activity, or
	 * the no-op DetailsCallbacks after a detach outside three-pane mode.
	 */
	private static Callbacks mCallbacks;
	/**
	 * Does nothing, so an editDetails call made after the activity has gone reaches no activity.
	 */
	private static Callbacks DetailsCallbacks = new Callbacks() {
		public void onDetailsItemSelected() {
		}
	};
	private TableFixHeaders tableFixHeaders;
	private DTableAdapter tableAdapter;
    
	public interface Callbacks {
		public void onDetailsItemSelected();
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BoarDetailsF() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are copied only when an event key is passed; otherwise the statics keep whatever
        // an earlier instance stored. getArguments() must not be null, so the fragment has to be
        // given arguments through setArguments.
        if (getArguments().containsKey(ARG_EVENTKEY)) {
            mEventKey = getArguments().getString(ARG_EVENTKEY);
            mEventType = getArguments().getString(ARG_EVENTTYPE);
            mEventDate = getArguments().getString(ARG_EVENTDATE);
            mEventName = getArguments().getString(ARG_EVENTNAME);
            mBoarID = getArguments().getString(ARG_BOARID);
            mBoarKey = getArguments().getString(ARG_BOARKEY);
            mTS = getArguments().getString(ARG_TS);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, so that editDetails can later call the host directly.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallbacks = (Callbacks) activity;
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        // In three-pane mode the activity reference is kept after detach; otherwise it is replaced
        // by the no-op callbacks.
        if (!GWA.m3Pane) {
        	mCallbacks = DetailsCallbacks;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater,
    		ViewGroup container, Bundle savedInstanceState) {
    	View DetailsView = inflater.inflate(R.layout.boar_details_f, container, false);
		
    	// Kept for onActivityCreated, which attaches the adapter once the activity exists.
    	tableFixHeaders = (TableFixHeaders) DetailsView.findViewById(R.id.table);
    	
        return DetailsView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter reads the static event fields and queries the database in its constructor.
        // It must therefore run after onCreate has stored the arguments, which the fragment
        // lifecycle guarantees.
        tableAdapter = new DetailsListAdapter(getActivity());
        tableFixHeaders.setAdapter(tableAdapter);
    }
    
  	/**
  	 * Builds every row once, in the constructor; later calls only index into eventList. Row -1 and
  	 * column -1 are the table's header row and row-header column, so the cell methods add one to
  	 * the column to index two-element arrays.
  	 */
  	public static class DetailsListAdapter extends DTableAdapter {

  	    /**
  	     * Index 0 is the label column (column -1) and index 1 the value column (column 0), in
  	     * unscaled units that getWidth multiplies by density and col_adjust.
  	     */
  	    private final int[] widths = {
  	    		70, 110
  	    };

  	    /**
  	     * mEventName is read when the adapter is constructed, so the corner cell shows the event
  	     * name current at that moment.
  	     */
  	    private final String[] headers = {
  	    		mEventName,
  	    		"Event Details"
  	    };

  	    private final EventData eventList = new EventData("Details");

  	    /**
  	     * Equals the number of rows the chosen case adds. It stays 0 when there is no type, no
  	     * record or an unlisted type code, which gives an empty table.
  	     */
  	    private int rowCount;

  	    public DetailsListAdapter(Context context) {
  	        super(context);

  	        Cursor cursor = null;
  	        // A null or empty type skips the query, which leaves cursor null and the table empty.
  	        if (mEventType != null && mEventType.length() > 0) {
  	        	cursor = GWA.mDbHelper.fetchBDetails(mEventKey, mEventType);
  	        }
  	        if (cursor != null && cursor.getCount() > 0) {
  	        	// Only the first row of the result is read.
  	        	cursor.moveToNext();
  	        	String comment = "";
  	        	long ts;
  	        	// The type string must be numeric; a non-numeric value makes parseInt throw
  	        	// NumberFormatException.
  	        	int i = Integer.parseInt(mEventType);
  	        	mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
  	        	// Read before the switch because every case ends with a Comment row.
  	        	comment = cursor.getString(cursor.getColumnIndex("comment"));
  	        	String TreatmentDate;
  	        	switch(i) {
  	        	case 1: // Entry
  	        		eventList.list.add(new EventRow("Arrival Date", mEventDate));
  	        		// The column holds seconds and is converted to milliseconds for the shared
  	        		// calendar, so 86400 becomes 86,400,000 ms. A zero or negative value gives an
  	        		// empty date cell.
  	        		ts = cursor.getLong(cursor.getColumnIndex("edate")) * 1000;
  	        		if (ts > 0) {
	        			GWA.cal.setTimeInMillis(ts);
	        			String temp = GWA.df.format(GWA.cal.getTime());
	        			eventList.list.add(new EventRow("Entry Date", temp));
  	        		} else {
	        			eventList.list.add(new EventRow("Entry Date", ""));
  	        		}
  	        		ts = cursor.getLong(cursor.getColumnIndex("bdate")) * 1000;
  	        		if (ts > 0) {
	        			GWA.cal.setTimeInMillis(ts);
	        			String temp = GWA.df.format(GWA.cal.getTime());
	        			eventList.list.add(new EventRow("Birth Date", temp));
  	        		} else {
	        			eventList.list.add(new EventRow("Birth Date", ""));
  	        		}
  	        		eventList.list.add(new EventRow("Alt. ID", cursor.getString(cursor.getColumnIndex("altid"))));
  	        		eventList.list.add(new EventRow("Breed", cursor.getString(cursor.getColumnIndex("breed"))));
  	        		eventList.list.add(new EventRow("Sire", cursor.getString(cursor.getColumnIndex("sire"))));
  	        		eventList.list.add(new EventRow("Dam", cursor.getString(cursor.getColumnIndex("dam"))));
  	        		eventList.list.add(new EventRow("Boar Type", cursor.getString(cursor.getColumnIndex("boartype"))));
  	        		eventList.list.add(new EventRow("Current Status", cursor.getString(cursor.getColumnIndex("status"))));
  	        		eventList.list.add(new EventRow("Genetic Origin", cursor.getString(cursor.getColumnIndex("origin"))));
  	        		eventList.list.add(new EventRow("Genetic Line", cursor.getString(cursor.getColumnIndex("genline"))));
  	        		eventList.list.add(new EventRow("Source", cursor.getString(cursor.getColumnIndex("source"))));
  	        		eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
  	        		eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
  	        		eventList.list.add(new EventRow("Note 1", cursor.getString(cursor.getColumnIndex("note1"))));
  	        		eventList.list.add(new EventRow("Note 2", cursor.getString(cursor.getColumnIndex("note2"))));
  	        		eventList.list.add(new EventRow("Genetic ID", cursor.getString(cursor.getColumnIndex("geneticid"))));
  	        		eventList.list.add(new EventRow("Electronic ID", cursor.getString(cursor.getColumnIndex("electronicid"))));
  	        		eventList.list.add(new EventRow("Hal Gene", cursor.getString(cursor.getColumnIndex("halgene"))));
  	        		eventList.list.add(new EventRow("ADG", cursor.getString(cursor.getColumnIndex("adg"))));
  	        		eventList.list.add(new EventRow("Live Weight", cursor.getString(cursor.getColumnIndex("testwt"))));
  	        		eventList.list.add(new EventRow("Backfat", cursor.getString(cursor.getColumnIndex("fat"))));
  	        		eventList.list.add(new EventRow("Teats", cursor.getString(cursor.getColumnIndex("teats"))));
  	        		// Buy and sell prices are shown only when GWA.useBuyPrice is -1. The count is
  	        		// 23 fixed rows plus the Comment row, which gives 24, or 26 with both price
  	        		// rows.
  	        		if (GWA.useBuyPrice == -1) {
  	        			eventList.list.add(new EventRow("Buy Price", cursor.getString(cursor.getColumnIndex("buyprice"))));
  	        			eventList.list.add(new EventRow("Sell Price", cursor.getString(cursor.getColumnIndex("remprice"))));
  	        			rowCount = 26;
  	        		} else {
  	        			rowCount = 24;
  	        		}
  	        		eventList.list.add(new EventRow("Comment", comment));
 	        		break;
  	        	case 2: // Location Change
  	        		eventList.list.add(new EventRow("Change Date", mEventDate));
  	        		eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
  	        		eventList.list.add(new EventRow("Comment", comment));
  	        		rowCount = 3;
  	        		break;
  	        	case 13: // Disease
  	        		eventList.list.add(new EventRow("Disease Date", mEventDate));
  	        		eventList.list.add(new EventRow("Disease Type", cursor.getString(cursor.getColumnIndex("distype"))));
  	        		eventList.list.add(new EventRow("Comment", comment));
  	        		rowCount = 3;
  	        		break;
  	        	case 14: // Treatment
  	        		eventList.list.add(new EventRow("Treatment Date", mEventDate));
  	        		eventList.list.add(new EventRow("Treatment Type", cursor.getString(cursor.getColumnIndex("treatment"))));
  	        		eventList.list.add(new EventRow("Staff Name", cursor.getString(cursor.getColumnIndex("staff"))));
  	        		// Uses the same seconds-to-milliseconds rule as the entry dates; without a due
  	        		// date the Earliest Sale Date cell is blank.
  	        		ts = cursor.getLong(cursor.getColumnIndex("DUEDATE")) * 1000;
  	        		TreatmentDate = "";
  	        		if (ts > 0) {
	        			GWA.cal.setTimeInMillis(ts);
	        			TreatmentDate = GWA.df.format(GWA.cal.getTime());
  	        		}
  	        		eventList.list.add(new EventRow("Earliest Sale Date", TreatmentDate));
  	        		eventList.list.add(new EventRow("Comment", comment));
  	        		rowCount = 5;
  	        		break;
  	        	case 15: // Condition
  	        		eventList.list.add(new EventRow("Condition Date", mEventDate));
  	        		eventList.list.add(new EventRow("Score", cursor.getString(cursor.getColumnIndex("SCORE"))));
  	        		eventList.list.add(new EventRow("Weight", cursor.getString(cursor.getColumnIndex("WEIGHT"))));
  	        		eventList.list.add(new EventRow("Backfat", cursor.getString(cursor.getColumnIndex("BACKFAT"))));
  	        		eventList.list.add(new EventRow("Comment", comment));
  	        		rowCount = 5;
  	        		break;
  	        	case 18: // Cull
  	        		eventList.list.add(new EventRow("To Cull Date", mEventDate));
  	        		eventList.list.add(new EventRow("1st Reason", cursor.getString(cursor.getColumnIndex("reason1"))));
  	        		eventList.list.add(new EventRow("2nd Reason", cursor.getString(cursor.getColumnIndex("reason2"))));
  	        		eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
  	        		eventList.list.add(new EventRow("Comment", comment));
  	        		rowCount = 5;
  	        		break;
  	        	case 20: // Removal
  	        		eventList.list.add(new EventRow("Removal Date", mEventDate));
  	        		eventList.list.add(new EventRow("Removal Type", cursor.getString(cursor.getColumnIndex("remtype"))));
  	        		eventList.list.add(new EventRow("1st Reason", cursor.getString(cursor.getColumnIndex("reason1"))));
  	        		eventList.list.add(new EventRow("2nd Reason", cursor.getString(cursor.getColumnIndex("reason2"))));
  	        		eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
  	        		eventList.list.add(new EventRow("Comment", comment));
  	        		rowCount = 6;
  	        		break;
  	        	}
                // Closed here, after every needed value has been copied into eventList.
                cursor.close();
            }
        }
  	    	
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getWidth(int column) {
            // column is -1 for labels and 0 for values, so widths[0] or widths[1] is used. For
            // example, with density 2 and col_adjust 1 the value column is round(110 × 2 × 1) =
            // 220 pixels.
            return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
            return GWA.RowHeight;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Type 0 is the top-left corner, 1 the header row, 2 the label column and 3 the value
            // cells; getLayoutResource maps each type to a layout.
            if (row == -1 && column == -1) {
                return 0;
            }

            if (row == -1) {
                return 1;
            }

            if (column == -1) {
                return 2;
            }

            return 3;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table_header_first;
                    break;
                case 1:
                    layoutResource = R.layout.item_table_header_left;
                    break;
                case 2:
                    // Label cells are green when the ts argument is exactly "1" and blue
                    // otherwise, which includes a null ts.
                    layoutResource = "1".equals(mTS) ? R.layout.item_table_green_first : R.layout.item_table_blue_first;
                    break;
                case 3:
                    layoutResource = R.layout.item_table_blue_left;
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }
            return layoutResource;
        }

        @Override
        public String getCellString(int row, int column) {
            if (row == -1) {
            	// Column -1 maps to headers[0], the event name, and column 0 maps to headers[1].
            	return headers[column + 1];
            } else {
            	// data[0] is the row's label and data[1] its value. row must stay below rowCount,
            	// which matches the size of the list.
            	return eventList.get(row).data[column + 1];
            }
        }

        @Override
        public void editDetails() {
        	// Reaches the host activity, or the no-op callbacks after a detach outside three-pane
        	// mode.
        	mCallbacks.onDetailsItemSelected();
        }
        
  	}
  	
  	private static class EventData {
    	
        private final List<EventRow> list = new ArrayList<EventRow>();

        EventData(String topLeft) {
        }

        public EventRow get(int index) {
            return list.get(index);
        }
    }

    /**
     * One table row: a label paired with its value.
     */
    private static class EventRow {

        private final String[] data;

        private EventRow(String data1, String data2) {
            this.data = new String[] {
            	data1,
            	data2
            };
        }
    }
  	
}
