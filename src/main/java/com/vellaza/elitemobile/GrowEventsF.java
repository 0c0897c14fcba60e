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
 * A fragment representing a table of events. In three-pane mode the
 * last event is passed on to be shown in a {@link GrowDetailsF}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */

public class GrowEventsF extends Fragment  {
	/**
	 * Table fix headers adapter
	 */
    public static BETableAdapter tableAdapter;  
    /**
     * Static so activities can swap in a rebuilt adapter after a save or delete.
     */
    public static TableFixHeaders tableFixHeaders;

	private static String mEventKey;	
	private static String mEventDate;
	private static String mEventType;
	private static String mEventName;

	/**
	 * Activity for the Event list
	 */
	private static Activity fActivity;

	/**
	 * Mandatory constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public GrowEventsF() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventListAdapter reads this to find empty_table, so it must be set before any adapter is
		// built.
		fActivity = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		// mCallbacks is static and shared by every instance of this fragment.
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the active callbacks interface to the dummy implementation.
		if (!GWA.m3Pane) {
			// In three-pane mode the activity callbacks are kept after detach; only single-pane
			// mode falls back to the dummy.
			mCallbacks = EventCallbacks;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.table, container, false);
	    tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);  
	    // Built here rather than in onCreateView because the constructor looks up empty_table in
	    // the activity and may call back into it.
	    tableAdapter = new EventListAdapter(getActivity());
	    tableFixHeaders.setAdapter(tableAdapter);
	    // Scroll to end of list
	    tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
  }

	/**
	 * Callbacks interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onEventItemSelected(String eventKey, String eventDate, 
				String eventType, String eventName, String ts);
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface: it does
	 * nothing and ignores any events it receives. Used only when this
	 * fragment is not attached to an activity.
	 */
	private static Callbacks EventCallbacks = new Callbacks() {
		@Override
		public void onEventItemSelected(String eventKey, String eventDate, 
				String eventType, String eventName, String ts) {
		}
	};

	/**
	 * The fragment's current callback object, which is notified of list item clicks.
	 */
	private static Callbacks mCallbacks;

	public static class EventListAdapter extends BETableAdapter {		
		/**
		 * Indexed by column + 1 because the fixed first column is -1; the key and type columns get
		 * zero width, so only date, type and details show.
		 */
		private final int[] widths = { 96, 85, 550, 0, 0, 0};
		private final String[] headers = { "Event Date", "Event Type", "Event Details", 
			"eventkey", "eventtype", "ts"};
		private final EventData eventList = new EventData("Events");
		private int eventsRowCount;

	    public EventListAdapter(Context context) {
	        super(context);
			// The static fields are overwritten for each row, so after the loop they hold the last
			// row read.
			mEventKey = null;
			mEventType = null;
			mEventDate = null;
			mEventName = null;
			// Hide instructions when populating list
			TextView tv = (TextView)fActivity.findViewById(R.id.empty_table);
			// Grab all events associated with the group
			Cursor event = GWA.mDbHelper.fetchGrowEvents();	
			// A null or empty cursor shows the instructions and, in three-pane mode, passes key
			// "0" so the details pane has no event.
			if (event != null && event.getCount() > 0) {
				// Events exist for this group
				tv.setVisibility(View.GONE);
				int ekey = event.getColumnIndex("eventkey");
				int etype = event.getColumnIndex("eventtype");
				int etdesc = event.getColumnIndex("etype");
				int edata = event.getColumnIndex("edetails");
				// Read all events of interest into list, 1 row at a time 
				while (event.moveToNext()) {
					mEventKey = event.getString(ekey);
					mEventType = event.getString(etype);
					long edate = event.getLong(event.getColumnIndex("eventdate"));	
					// Convert to date format
					edate *= 1000;
					GWA.cal.setTimeInMillis(edate);
					mEventDate = GWA.df.format(GWA.cal.getTime());
					mEventName = event.getString(etdesc);
				    // Add row to the table
					eventList.list.add(new EventRow(
							mEventDate,					// Date
							mEventName,					// Event 
							event.getString(edata),		// Details
							mEventKey,					// Event key
							mEventType,					// Event type
							""));						// Last Update Timestamp
					// Must stay equal to the list size, since getRowCount returns it.
					eventsRowCount++;
				}	
				// Set the event data for the details screen
				if (GWA.m3Pane) { 
					// Calls the activity from inside the constructor, so the fragment must already
					// be attached.
					setEventKey(mEventKey, mEventDate, mEventType, mEventName, "");
				}
			} else {
				// No events exist for the grower group
				tv.setVisibility(View.VISIBLE);
				if (GWA.m3Pane) { 
					setEventKey("0", "", "", null, "");
				}
			}
			if (event != null) event.close();
	    }

	    @Override
	    public int getRowCount() {
	        return eventsRowCount;
	    }

	    @Override
	    public int getColumnCount() {
	        return 4;
	    }

	    @Override
	    public int getWidth(int column) {
            // Scales the base width by density and column adjustment; for example, 96 at density
            // 2.0 and adjustment 1.0 gives 192 px.
            return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
	    }

	    @Override
	    public int getHeight(int row) {
	        return GWA.RowHeight;
	    }

	    @Override
	    public String getCellString(int row, int column) {
	        if (row == -1) {
	            // Header row is -1; column + 1 picks the header, from "Event Date" at column -1 to
	            // "eventtype" at column 3. "ts" is never shown.
	            return headers[column+1];
	        } else {
	            return eventList.get(row).data[column+1];
	        }
	    }

	    @Override
	    public int getLayoutResource(int row, int column) {
	        final int layoutResource;
	        // Type 0 is the corner cell, 1 the header row, 2 the first column and 3 the body;
	        // getViewTypeCount must stay 4.
	        switch (getItemViewType(row, column)) {
	            case 0: {
	                layoutResource = R.layout.item_table_header_first;
	                break;
	            }
	            case 1: {
	                layoutResource = R.layout.item_table_header_left;
	                break;
	            }
	            case 2: {
	                layoutResource = R.layout.item_table_green_first;
	                break;
	            }
	            case 3: {
	                layoutResource = R.layout.item_table_blue_left;
	                break;
	            }
	            default:
	                throw new RuntimeException("wtf?");
	        }
	        return layoutResource;
	    }

	    @Override
	    public int getItemViewType(int row, int column) {
	    	if (row == -1 && column == -1) return 0;
	    	if (row == -1) return 1;
	    	if (column == -1) return 2;
	    	return 3;
	    }

	    @Override
	    public int getViewTypeCount() {
	        return 4;
	    }

		@Override
		public void setEventKey(String mEventKey, String mEventDate, 
			String mEventType, String mEventName, String ts) {
		    mCallbacks.onEventItemSelected(mEventKey, mEventDate, mEventType, mEventName, ts);
		}
	}

	private static class EventData {
	    private final List<EventRow> list = new ArrayList<EventRow>();

	    EventData(String string) {
	    }

	    public EventRow get(int row) {
	        return list.get(row);
	    }
	}
	
	private static class EventRow {
		private final String[] data;
	    private EventRow(String date, String eventName, String eventData, String ekey, 
	    		String etype, String ts) {
	        // Field order must match headers and widths.
	        data = new String[]{date, eventName, eventData, ekey, etype, ts};
	    }
	}
}
