/*
 * Shows the events of the boar whose key is in BoarListA.mBoarKey in a table with fixed headers.
 * onCreateView inflates the layout and stores the table view in a static field, and
 * onActivityCreated then builds an EventListAdapter, attaches it and scrolls to the bottom. The
 * adapter constructor reads every event row from the database, and in three-pane mode it reports
 * the last event (or a cleared one) to the host activity through the static Callbacks reference.
 * The table and adapter are public statics so BoarNewA can rebuild them after a save.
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

/* A fragment showing the event table of the selected boar. */

public class BoarEventsF extends Fragment {
	/**
	 * These statics hold the values of the most recently read cursor row; the adapter constructor
	 * resets them to null, so after its loop they describe the last event read.
	 */
	private static String mEventKey = null;
	private static String mEventType = null;
	private static String mEventDate = null;
	private static String mEventName = null;
	private static String mTS = null;

	/**
	 * Static so another class can swap in a fresh adapter, as BoarNewA.onPause does; it is set in
	 * onCreateView, which must run before onActivityCreated attaches an adapter.
	 */
	public static TableFixHeaders tableFixHeaders;
	public static BETableAdapter tableAdapter;

	public BoarEventsF() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/* The activity must implement Fragment callback interfaces. */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// setEventKey calls mCallbacks directly, so a host without Callbacks is rejected here with
		// an IllegalStateException.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// In single-pane mode the callback is pointed at the no-op instance; in three-pane mode
		// the previous activity reference is left in place.
		if (!GWA.m3Pane) { // for single pane
			mCallbacks = sEventCallbacks;
		}
	}


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.boar_events_f, container, false);
        
		// Setup the list view
		tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);
		return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tableAdapter = new EventListAdapter(getActivity());
		tableFixHeaders.setAdapter(tableAdapter);
		// Asks for the largest possible downward scroll so the last rows are in view.
		tableFixHeaders.scrollBy(0, Integer.MAX_VALUE);
	}

	/**
	 * The widths and headers arrays are indexed by column + 1 because the fixed left column is
	 * column -1 and uses index 0; the last three widths are zero, so key, type and ts travel with
	 * each row unseen.
	 */
	public static class EventListAdapter extends BETableAdapter {
		// @formatter:off
		private final int[] widths = new int[] { 
				 96, 85, 550,
				// dummy fields
				  0,  0,   0, };
		private final String[] headers = new String[] { 
				"Event Date", "Event Type", "Event Details", 
				// dummy fields
				"eventkey", "eventtype", "ts",  }; 
		// @formatter:on
		private final EventData eventList = new EventData("Events");
		/**
		 * Counts the rows added by the constructor; it stays 0 for a null or empty cursor.
		 */
		private int rowCount;

		public EventListAdapter(Context context) {
			super(context);

			mEventKey = null;
			mEventType = null;
			mEventDate = null;
			mEventName = null;
			mTS = null;
			
			// A null cursor and an empty one both take the else branch; in three-pane mode that
			// branch sends a cleared event.
			Cursor EventCursor = GWA.mDbHelper.fetchBEvents(BoarListA.mBoarKey);
			if (EventCursor != null && EventCursor.getCount() > 0) {
				// uses cursor column names for variable names before replace
				int eventkey = EventCursor.getColumnIndex("eventkey");
				int eventtype = EventCursor.getColumnIndex("eventtype");
				int ename = EventCursor.getColumnIndex("etype");
				int edetails = EventCursor.getColumnIndex("edetails");
				while (EventCursor.moveToNext()) {
					mEventKey = EventCursor.getString(eventkey);
					mEventType = EventCursor.getString(eventtype);
					// eventdate is stored in seconds, and multiplying by 1000L gives milliseconds
					// for the calendar, e.g. 86400 becomes 86,400,000.
					long mLongDate = EventCursor.getLong(EventCursor.getColumnIndex("eventdate")) * 1000L;
					GWA.cal.setTimeInMillis(mLongDate);
					mEventDate = GWA.df.format(GWA.cal.getTime());
					mEventName = EventCursor.getString(ename);
					mTS = EventCursor.getString(EventCursor.getColumnIndex("ts"));
					
					// The argument order must match the headers: date, name and details, then the
					// hidden key, type and ts at indices 3 to 5.
					eventList.list.add(new EventRow(
							mEventDate, mEventName, EventCursor.getString(edetails), 
							mEventKey, mEventType, mTS ));
					rowCount++;
				}
				// The loop has finished, so the m-fields hold the last row read, and that event
				// fills the detail card.
				if (GWA.m3Pane) {
					setEventKey(mEventKey, mEventDate, mEventType, mEventName, mTS);
				}
			} else {
				if (GWA.m3Pane) {  // clear event card content
					// Key "0", an empty date and type, a null name and ts "0" clear the event card
					// for a boar with no events.
					setEventKey("0", "", "", null, "0");
				}
			}
			if (EventCursor != null) {
				EventCursor.close();
			}
		}

		@Override
		public int getRowCount() {
			return rowCount;
		}

		@Override
		public int getWidth(int column) {
			// Column -1 reads widths[0]; e.g. 96 with density 2 and col_adjust 1 gives 192 pixels
			// after rounding.
			int num = (int) Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
			return num;
		}

		@Override
		public int getHeight(int row) {
			return GWA.RowHeight;
		}

		@Override
		public String getCellString(int row, int column) {
			if (row == -1) { // header
				return headers[column + 1];
			} else {
				return eventList.get(row).data[column + 1];
			}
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
			case 2: // left column
				// Colours the left cell from ts (data[5]) and eventtype (data[4]). A null ts with
				// a type other than "18" gives blue; a ts of "1" gives green, "2" gives yellow and
				// any other number gives cyan; a null ts with type "18" gives pink. A non-null ts
				// must parse as an integer.
				if ((eventList.get(row).data[5] == null) && !eventList.get(row).data[4].equals("18")) {
					layoutResource = R.layout.item_table_blue_first;
				} else if (eventList.get(row).data[5] != null) {
					int colorCode = Integer.valueOf(eventList.get(row).data[5]);
					layoutResource = colorCode == 1 ? R.layout.item_table_green_first : (colorCode == 2 ? R.layout.item_table_yellow_first
							: R.layout.item_table_cyan_first);
				} else {
					layoutResource = R.layout.item_table_pink_first;
				}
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
		public void setEventKey(
				String eKey, String eDate, String eType, String eName, String eTS) {
			// Sends the selection to whichever Callbacks mCallbacks currently holds.
			mCallbacks.onEventItemSelected(eKey, eDate, eType, eName, eTS);
		}

		@Override
		public int getColumnCount() {
			// Five data columns plus the left column reach indices 0 to 5, which matches the
			// lengths of widths and headers.
			return 5;
		}

	}

	private static class EventData {
		private final List<EventRow> list = new ArrayList<EventRow>();

		public EventData(String name) {
		}

		public EventRow get(int row) {
			return list.get(row);
		}
	}

	private static class EventRow {
		private final String[] data;

		private EventRow(String date, String type, String details,
				String ekey, String etype, String ts
				) {
			data = new String[] { date, type, details, ekey, etype, ts, };
		}
	}


	/* A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections. */
	public interface Callbacks {
		public void onEventItemSelected(String eKey, String eDate, String eType,
				String eName, String eTS);
	}

	/* A dummy implementation of the {@link Callbacks} interface that does
	 * nothing.  Used only when this fragment is not attached to an activity. */
	private static Callbacks sEventCallbacks = new Callbacks() {
		@Override
		public void onEventItemSelected(
				String eKey, String eDate, String eType, String eName, String eTS) {
		}
	};

	private static Callbacks mCallbacks;

}
