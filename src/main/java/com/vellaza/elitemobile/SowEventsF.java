/*
 * Builds a fixed-header table of the events recorded for the sow whose key is in SowListA.mSowKey
 * and reports event choices to the host activity. onCreateView inflates the layout and sets the
 * header title from SowListA.mSowID. onActivityCreated then builds EventListAdapter, which reads
 * every row from GWA.mDbHelper.fetchEvents in its constructor, and scrolls the table to the
 * bottom. The adapter forwards a chosen row through setEventKey to the static mCallbacks, which
 * onAttach points at the host activity. In three-pane mode the constructor itself selects the last
 * row read, or sends a placeholder when there are no rows. The callback, the table view, the
 * adapter and the per-row values are static, so every instance of this fragment shares them.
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
 * A fragment showing the event table of the selected sow.
 */
public class SowEventsF extends Fragment {

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface Callbacks {
        /**
         * All values arrive as strings: the row's event key, formatted date, type and name, and
         * its ts value, which may be null.
         */
        void onEventItemSelected(String eventKey, String eventDate,
        		String eventType, String eventName, String ts);
    }

    /**
     * Mutable no-op "dummy" implementation of the {@link Callbacks} interface
     */
    private static Callbacks EventCallbacks = new Callbacks() {
		@Override
		public void onEventItemSelected(String eventKey, String eventDate,
				String eventType, String eventName, String ts) {
			// Nothing selected!
		}
    };
    
    /**
     * The fragment's current callback object, which is notified of list item
     * clicks.
     */
    private static Callbacks mCallbacks;
    /**
     * Scratch fields filled for each cursor row in the adapter constructor. After the loop they
     * hold the last row, which three-pane mode selects.
     */
    private static String mEventKey;
    private static String mEventType;
    private static String mEventDate;
    private static String mEventName;
    private static String mTS;
    /**
     * Header text for the fixed first column. It is set in onCreateView, which runs before
     * onActivityCreated builds the adapter whose headers array copies it.
     */
    private static String dateTitle;
    /**
     * Static so other classes can reach the current table and adapter. Each onCreateView and
     * onActivityCreated replaces them.
     */
    public static TableFixHeaders tableFixHeaders;
    public static ETableAdapter tableAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SowEventsF() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (!GWA.m3Pane) {
        	// Outside three-pane mode the shared callback becomes the no-op EventCallbacks, so a
        	// later setEventKey does not reach the detached activity. In three-pane mode the
        	// previous host stays registered.
        	mCallbacks = EventCallbacks;
        }
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// For example, sow ID 1234 gives a two-line header of 1234 above Event Date.
    	dateTitle = SowListA.mSowID + "\n" + "Event Date";
        View rootView = inflater.inflate(R.layout.sow_events_f, container, false);
        tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);
        return rootView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	tableAdapter = new SowEventsF.EventListAdapter(getActivity());
        tableFixHeaders.setAdapter(tableAdapter);
        // Scrolling by Integer.MAX_VALUE moves the view to the last rows read from the cursor.
        tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
    }
    
    /**
     * One table row, in this order: date, parity, event name, details, ts, event key, event type.
     * getCellString reads data[column+1].
     */
    private static class EventRow {
        private final String[] data;

        private EventRow(String col1, String col2, String col3, String col4,
        			String col5, String col6, String col7) {
            data = new String[] {col1, col2, col3, col4, col5, col6, col7};
        }
    }
    
    /**
     * Rows are kept in cursor order. get throws IndexOutOfBoundsException for a position outside
     * the list.
     */
    private static class EventData {
        private final List<EventRow> list = new ArrayList<EventRow>();

        EventData(String name) {
        }

        public EventRow get(int position) {
            return list.get(position);
        }
    }
    
    /**
     * This Adapter creates the View used to display row data.
     */
    public static class EventListAdapter extends ETableAdapter {

    	// Set the data column widths and labels for each column!
        private final int[] widths = new int[] {96, 30, 85, 550, 0, 0, 0};
        /**
         * The last three columns have width 0, so ts, eventkey and eventtype are carried for
         * colouring and selection but not seen.
         */
        private final String[] headers = new String[] {dateTitle, "P.", "Event Type",
        		"Event Details", "ts", "eventkey", "eventtype"};
        private final EventData eventList = new EventData("Events");
        /**
         * Counts only the rows added in the constructor; the row set never changes afterwards.
         */
        private int rowCount;

        public EventListAdapter(Context context) {
        	super(context);
        	// Clearing the static row fields first keeps a sow with no events from inheriting the
        	// previous sow's values.
        	mEventKey = null;
        	mEventType = null;
        	mEventDate = null;
        	mEventName = null;
        	mTS = null;
    		Cursor eventCursor = GWA.mDbHelper.fetchEvents(SowListA.mSowKey);
        	// A null cursor or one with no rows takes the else branch.
        	if (eventCursor != null && eventCursor.getCount() > 0) {
                int eventkeyPos = eventCursor.getColumnIndex("eventkey");
                int eventTypePos = eventCursor.getColumnIndex("eventtype");
                int eventDatePos = eventCursor.getColumnIndex("eventdate");
                int eventNamePos = eventCursor.getColumnIndex("etype");
                int parityPos = eventCursor.getColumnIndex("parity");
                int detailsPos = eventCursor.getColumnIndex("edetails");
                int tsPos = eventCursor.getColumnIndex("ts");
                while (eventCursor.moveToNext()) {
                	mEventKey = eventCursor.getString(eventkeyPos);
                	mEventType = eventCursor.getString(eventTypePos);
                	Long edate = eventCursor.getLong(eventDatePos);
                	// The stored date is in seconds. For example, 1,700,000,000 becomes
                	// 1,700,000,000,000 ms before GWA.cal and GWA.df turn it into text.
                	long dateInMillis = edate * 1000;
                    GWA.cal.setTimeInMillis(dateInMillis);
                    mEventDate = GWA.df.format(GWA.cal.getTime());
                    mEventName = eventCursor.getString(eventNamePos);
                    mTS = eventCursor.getString(tsPos);
                    eventList.list.add(new EventRow(mEventDate, eventCursor.getString(parityPos),
                        	mEventName, eventCursor.getString(detailsPos),
                        	mTS, mEventKey, mEventType));
        	        rowCount++;
    			}
                // This runs after the loop, so in three-pane mode the last row read becomes the
                // selected event.
                if (GWA.m3Pane) {
                	setEventKey(mEventKey, mEventDate, mEventType, mEventName, mTS);
                }
    		} else {
    			if (GWA.m3Pane) {
    				// With no events, three-pane mode still gets a selection: key and type "0",
    				// empty date and name, and a null ts.
    				setEventKey("0", "", "0", "", null);
    			}
    		}
    		// The cursor is closed on both branches, once every row has been copied into
    		// eventList.
    		if (eventCursor != null) eventCursor.close();
        }
        
        @Override
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getWidth(int column) {
        	// Column -1 is the fixed first column.
    		return Math.round(widths[column+1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
			return GWA.RowHeight;
        }

        @Override
        public String getCellString(int row, int column) {
            // Row -1 is the header row, whose text comes from headers, not from any event.
            if (row == -1) {
            	// Column -1 is the fixed first column.
                return headers[column+1];
            } else {
            	// Column -1 is the fixed first column.
                return eventList.get(row).data[column+1];
            }
        }

        @Override
        public int getLayoutResource(int row, int column) {
            final int layoutResource;
            int hkey = -1;
            switch (getItemViewType(row, column)) {
                case 0:
                    layoutResource = R.layout.item_table_header_first;
                    break;
                case 1:
                    layoutResource = R.layout.item_table_header_left;
                    break;
                case 2:
                	// Color the first column by the ts value or event type 18.
                	if (eventList.get(row).data[4]!=null
                			|| eventList.get(row).data[6].equals("18")) {
                		// A non-null ts decides the colour: 1 is green, 2 is yellow and any other
                		// whole number is cyan. A ts that is not a whole number throws
                		// NumberFormatException. With ts null, event type "18" gives pink, and
                		// every other row is blue.
                		if (eventList.get(row).data[4]!=null) {
                			hkey = Integer.valueOf(eventList.get(row).data[4]);
                			if (hkey==1) {
                				layoutResource = R.layout.item_table_green_first;
                			} else if (hkey==2) {
                				layoutResource = R.layout.item_table_yellow_first;
                			} else {
                				layoutResource = R.layout.item_table_cyan_first;
                			}
                		} else {
                			layoutResource = R.layout.item_table_pink_first;
                		}
                	} else {
                		layoutResource = R.layout.item_table_blue_first;
                	}
                    break;
                case 3:
                    layoutResource = R.layout.item_table_blue_left;
                    break;
                default:
                    // Cannot be reached while getItemViewType returns only 0 to 3.
                    throw new RuntimeException("wtf?");
            }
            return layoutResource;
        }

        @Override
        public void setEventKey(String eventKey, String eventDate, String eventType,
        		String eventName, String ts) {
            // Goes to whichever callback is current: the host activity, or the no-op one after
            // onDetach outside three-pane mode.
            mCallbacks.onEventItemSelected(eventKey, eventDate, eventType, eventName, ts);
        }

        @Override
        public int getColumnCount() {
            // Six scrollable columns plus the fixed column -1 cover all seven entries of each row
            // and of headers.
            return 6;
        }

        @Override
        public int getItemViewType(int row, int column) {
            // Type 0 is the top-left corner, 1 a header cell, 2 the fixed first column and 3 a
            // body cell. getViewTypeCount must stay at four to match.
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
