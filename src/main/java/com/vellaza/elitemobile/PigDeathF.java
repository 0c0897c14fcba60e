/*
 * Shows all piglet deaths in a TableFixHeaders grid with a fixed first column and header row.
 * EventListAdapter reads every row from GWA.mDbHelper.fetchPigletDeaths() in its constructor,
 * copies each into an EventRow, and counts them in the static rowCount. The adapter and table are
 * static so PigDeathA and PigDeathNewA can rebuild the list after edits. The row whose eventkey
 * equals PigDeathNewF.mEventKey is drawn yellow. A tapped row reaches the host activity through
 * setPigKey and mCallbacks.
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

public class PigDeathF extends Fragment {

	/**
	 * Static so the activities can replace the adapter without holding this fragment.
	 */
	public static PigTableAdapter tableAdapter;
	public static TableFixHeaders tableFixHeaders;
	/**
	 * Reset to 0 by each new adapter, then increased once per row read.
	 */
	public static int rowCount = 0;
	private static String mEventKey;
	private static String mEventDate;
	private static Callbacks mCallbacks;

	/**
	 * The adapter constructor finds the empty-table view through this, so onCreate must run before
	 * any adapter is built.
	 */
	private static Activity fActivity;

	/**
	 * No-op callbacks used after detach, so a row selection then does nothing.
	 */
	private static Callbacks EventCallbacks = new Callbacks() {
		@Override
		public void onEventItemSelected(String id) {
		}
	};

	public interface Callbacks {
		public void onEventItemSelected(String id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fActivity = getActivity();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Activities containing this fragment must implement its callbacks
		if (!(activity instanceof Callbacks)) {
			// Fails at attach time when the host cannot receive row selections.
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}
		
		mCallbacks = (Callbacks) activity;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = EventCallbacks;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater
				.inflate(R.layout.pig_death_f, container, false);

	      // table
        tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);
        
        return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Tells PigDeathA's first onResume not to build a second adapter straight after this one.
		PigDeathA.initrefresh = true;
		
        tableAdapter = new EventListAdapter(getActivity());
        tableFixHeaders.setAdapter(tableAdapter);
        tableFixHeaders.scrollBy(0,Integer.MAX_VALUE);
	}
	
	public static class EventListAdapter extends PigTableAdapter {

		private final EventData eventList = new EventData("Events");
		/**
		 * Widths in dp; index 0 is the fixed first column (column -1) and the last, width 0,
		 * belongs to the eventkey.
		 */
		private final int[] widths = new int[] {
			96, 100, 67, 65, 110, 70, 0 };
		private final String[] headers = new String[] {
			"Death Date", "Litter ID", "No Died", "Gender", "Death Reason", "Batch", "eventkey" }; 
		
	public EventListAdapter(Context context) {
				super(context);
		// Counting restarts here because rowCount is static and shared.
		rowCount = 0;
		TextView noRecs = (TextView) fActivity.findViewById(R.id.empty_table);
		Cursor cEvent = GWA.mDbHelper.fetchPigletDeaths();
		// When there is no cursor or it has no rows, the empty-table message shows and rowCount
		// stays 0.
		noRecs.setVisibility(View.VISIBLE);
		if (!(cEvent == null) && cEvent.getCount() > 0) {
			noRecs.setVisibility(View.GONE);
			while (cEvent.moveToNext()) 
				{
				mEventKey = cEvent.getString(cEvent.getColumnIndex("eventkey"));
				// edate is stored in seconds, so multiplying by 1000 gives milliseconds, e.g.
				// 1,000,000 becomes 1,000,000,000.
				long longDateTime = cEvent.getLong(cEvent.getColumnIndex("edate")) * 1000;
				GWA.cal.setTimeInMillis(longDateTime);
				mEventDate = GWA.df.format(GWA.cal.getTime());
			eventList.list.add(new EventRow(mEventDate,
					cEvent.getString(cEvent.getColumnIndex("LITTERID")),  
					cEvent.getString(cEvent.getColumnIndex("PDNUMBER")),
					cEvent.getString(cEvent.getColumnIndex("gender")),
					cEvent.getString(cEvent.getColumnIndex("reason")),
					cEvent.getString(cEvent.getColumnIndex("batch")),
					mEventKey
			));
			rowCount++;
		}
	}
		// Every value has already been copied into strings, so the cursor can be closed.
		if (cEvent != null) {
			cEvent.close();
		}

 }

		@Override
		public int getRowCount() {
			return rowCount;
		}

		@Override
		public int getWidth(int column) {
			// The table numbers the fixed column -1, hence column+1; e.g. column 2 uses 65 dp,
			// which is 130 px at density 2 with col_adjust 1.
			return Math.round(widths[column+1] * GWA.density * GWA.col_adjust);
		}

		@Override
		public int getHeight(int row) {
			return GWA.RowHeight;
		}

		@Override
		public String getCellString(int row, int column) {
			// Row -1 is the header row.
			if (row == -1) {
				return headers[column+1];
				} else {
			return eventList.get(row).data[column+1];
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
			case 2:
				// data[6] is the eventkey, so the record last opened in the editor is highlighted
				// in yellow.
				if (eventList.get(row).data[6].equals(Long.toString(PigDeathNewF.mEventKey))) {
					layoutResource = R.layout.item_table_yellow_first;
				} else {
					layoutResource = R.layout.item_table_green_first;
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
		public void setPigKey(String pigKey) {
			// Notify the active callbacks interface (the activity, if the
			// fragment is attached to one) that an item has been selected 
			mCallbacks.onEventItemSelected(pigKey);
		}
		
		@Override
		public int getColumnCount() {
			// Six scrollable columns, 0 to 5, plus the fixed column -1; the eventkey at data[6] is
			// never shown.
			return 6;
		}

		@Override
		public int getItemViewType(int row, int column) {
			// Type 0 is the corner cell, 1 the header row, 2 the fixed first column, and 3 the
			// body cells.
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

	private static class EventRow {
		private final String[] data;
		private EventRow(String edate, String pnumber, String pdnum, String gender, String reason, String batch, String eventKey) {
			// Order matches headers and widths; the last slot holds the key used for highlighting
			// and selection.
			this.data = new String[] { edate, pnumber, pdnum, gender, reason, batch, eventKey };
			
		}
	}

	private static class EventData {
		private final List<EventRow> list;

		EventData(String tag) {
			list = new ArrayList<EventRow>();
		}

		public EventRow get(int index) {
			return list.get(index);
		}
	}
	
}
