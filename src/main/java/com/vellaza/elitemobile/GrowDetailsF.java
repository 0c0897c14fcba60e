/*
 * Shows the details of one grow event as a two-column table of labels and values inside a
 * TableFixHeaders view. onCreate copies the event key, type, date and name from the arguments into
 * static fields. onActivityCreated then builds a DetailsListAdapter, whose constructor reads those
 * statics, fetches the event's row through GWA.mDbHelper.fetchGrowDetails and adds EventRow
 * entries chosen by the numeric event type. For some event types the adapter also saves stage,
 * location and pig-count values in public statics, and its editDetails call goes to whichever
 * activity onAttach stored last.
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

public class GrowDetailsF extends Fragment {

	/**
	 * The fragment arguments describing the event that this fragment shows.
	 */
	public static final String ARG_EVENTDATE = "event_date";
	public static final String ARG_EVENTKEY = "event_key";
	public static final String ARG_EVENTNAME = "event_name";
	public static final String ARG_EVENTTYPE = "event_type";
	/**
	 * These statics are shared by every instance, so the fragment created last overwrites them.
	 * The adapter reads them while it is being constructed, so they must be set before
	 * onActivityCreated runs.
	 */
	public static String mEventKey;
	public static String mEventDate;
	public static String mEventName;
	public static String mEventType;
	private TableFixHeaders tableFixHeaders;
	private DTableAdapter tableAdapter;
	/**
	 * Only the adapter constructor writes these, and only for some event types. Types 4, 5, 6 and
	 * 11 set the pig count and stage keys, plus the location keys when locations are on. Types 7
	 * and 8 set mFromstage, mNopigs and, with locations, mFromloc. All other types leave the
	 * values from the previous event in place.
	 */
	public static int mFromstage, mTostage, mNopigs, mFromloc, mToloc;

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onDetailsItemSelected();
	}

	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks DetailsCallbacks = new Callbacks() {

		@Override
		public void onDetailsItemSelected() {
		}
	};

	/**
	 * The current activity's listener for item events in the dual-pane
	 * interface.
	 */
	private static Callbacks mCallbacks;

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public GrowDetailsF() {
	}

	@SuppressWarnings("static-access")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An arguments bundle is required here. When it has no event key, the four statics keep
		// whatever values an earlier fragment left.
		if (getArguments().containsKey(ARG_EVENTKEY)) {
			mEventKey = getArguments().getString(ARG_EVENTKEY);
			mEventType = getArguments().getString(ARG_EVENTTYPE);
			mEventDate = getArguments().getString(ARG_EVENTDATE);
			mEventName = getArguments().getString(ARG_EVENTNAME);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		// mCallbacks is static, so the activity attached most recently is the one that receives
		// editDetails from any adapter.
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		// The reset below is skipped while GWA.m3Pane is true. In that mode the detached activity
		// stays the target of editDetails.
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.

		if (!GWA.m3Pane)
			mCallbacks = DetailsCallbacks;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.grow_details_f, container, false);
		// The table is kept so that onActivityCreated can set the adapter once the view hierarchy
		// exists.
		tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter constructor runs the database query on this thread and depends on the
		// statics that onCreate set.
		DetailsListAdapter adapter = new DetailsListAdapter(getActivity());
		tableAdapter = adapter;
		tableFixHeaders.setAdapter(adapter);
	}

	public static class DetailsListAdapter extends DTableAdapter {

		/**
		 * mEventName is captured once, at construction. It fills the corner cell, and the value
		 * column's header reads "Event Details".
		 */
		private final String[] headers = { mEventName, "Event Details" };
		/**
		 * The title argument is ignored by the EventData constructor.
		 */
		private final EventData eventList = new EventData("Details");
		/**
		 * These widths are indexed by column + 1: 70 is for the label column (-1) and 110 is for
		 * the value column (0).
		 */
		private final int[] widths = { 70, 110 };
		/**
		 * This must equal the number of EventRows added, because getCellString indexes the list by
		 * row. It stays 0, giving an empty table, when the type is empty, the cursor is null or
		 * empty, or the type is not one of the cases.
		 */
		private int rowCount;

		public DetailsListAdapter(Context context) {
			super(context);

			if (mEventType == null || mEventType.length() <= 0)
				return;

			Cursor result = GWA.mDbHelper.fetchGrowDetails(mEventKey,
					mEventType);
			if (result != null && result.getCount() > 0) {
				// Only the first row of the cursor is read.
				result.moveToNext();
				// The type string must parse as an integer. Any value outside the listed cases
				// adds no rows.
				int event = Integer.parseInt(mEventType);
				// useLocations == -1 means locations are in use
				switch (event) {
				case 1:
				case 2:
					eventList.list.add(new EventRow("Event Date", mEventDate));
					eventList.list.add(new EventRow("Prod. Stage", result
							.getString(result.getColumnIndex("stage"))));
					if (GWA.useLocations == -1)
						eventList.list.add(new EventRow("Location", result
								.getString(result.getColumnIndex("loc"))));
					eventList.list.add(new EventRow("Feed Name", result
							.getString(result.getColumnIndex("diet"))));
					eventList.list.add(new EventRow("Amount (t)", result
							.getString(result.getColumnIndex("amount"))));
					eventList.list.add(new EventRow("Unit Price", result
							.getString(result.getColumnIndex("unitprice"))));
					eventList.list.add(new EventRow("DE MJ/kg", result
							.getString(result.getColumnIndex("mjde"))));
					eventList.list.add(new EventRow("A. Lys (%)", result
							.getString(result.getColumnIndex("lys"))));
					eventList.list.add(new EventRow("Note", result
							.getString(result.getColumnIndex("note"))));
					// Without locations there are 8 rows: Event Date, Prod. Stage, Feed Name,
					// Amount, Unit Price, DE, A. Lys and Note. Adding Location makes 9.
					rowCount = 8;
					if (GWA.useLocations == -1)
						rowCount++;
					break;

				case 3:
					eventList.list.add(new EventRow("Event Date", mEventDate));
					eventList.list.add(new EventRow("Prod. Stage", result
							.getString(result.getColumnIndex("tostage"))));
					if (GWA.useLocations == -1)
						eventList.list.add(new EventRow("Location", result
								.getString(result.getColumnIndex("toloc"))));
					eventList.list.add(new EventRow("No. Pigs", result
							.getString(result.getColumnIndex("nopigs"))));
					eventList.list.add(new EventRow("Pig Type", result
							.getString(result.getColumnIndex("pigtype"))));
					eventList.list.add(new EventRow("Note", result
							.getString(result.getColumnIndex("note"))));
					// The five fixed rows are Event Date, Prod. Stage, No. Pigs, Pig Type and
					// Note. Location adds a sixth.
					rowCount = 5;
					if (GWA.useLocations == -1)
						rowCount++;
					break;

				case 4:
				case 5:
				case 6:
				case 11:
					// The count starts at 0 and each optional row adds one as it is written. The
					// 10 fixed rows are added at the end of the case. For example, event 6 with
					// locations gets From Location, To Location and Group Link, giving 13, while
					// event 11 with locations gets only From Location, giving 11.
					rowCount = 0;
					eventList.list.add(new EventRow("Event Date", mEventDate));
					// Event 4 shows the fromstage column under the label Source. The other three
					// types label it From Stage.
					if (event == 4)
						eventList.list.add(new EventRow("Source", result
								.getString(result.getColumnIndex("fromstage"))));
					else
						eventList.list
								.add(new EventRow(
										"From Stage",
										result.getString(result
												.getColumnIndex("fromstage"))));
					// Within this case, event > 5 means only types 6 and 11.
					if (GWA.useLocations == -1 && event > 5) {
						eventList.list
								.add(new EventRow(
										"From Location",
										result.getString(result
												.getColumnIndex("fromloc"))));
						mFromloc = result.getInt(result
								.getColumnIndex("fromlockey"));
						rowCount++;
					}
					eventList.list
							.add(new EventRow("To Stage",
									result.getString(result
											.getColumnIndex("tostage"))));
					// Within this case, event < 11 means types 4, 5 and 6.
					if (GWA.useLocations == -1
							&& event < 11) {
						eventList.list
								.add(new EventRow(
										"To Location",
										result.getString(result
												.getColumnIndex("toloc"))));
						mToloc = result.getInt(result
								.getColumnIndex("tolockey"));
						rowCount++;
					}
					eventList.list.add(new EventRow("No. Pigs", result
							.getString(result.getColumnIndex("nopigs"))));
					// The pig count is read again as an int so that it can be stored in mNopigs
					// alongside the stage keys.
					mNopigs = result.getInt(result.getColumnIndex("nopigs"));
					mFromstage = result.getInt(result
							.getColumnIndex("fromkey"));
					mTostage = result.getInt(result
							.getColumnIndex("tokey"));
					eventList.list.add(new EventRow("Avg. Wgt", result
							.getString(result.getColumnIndex("avgwgt"))));
					eventList.list.add(new EventRow("Avg. Age", result
							.getString(result.getColumnIndex("weanage"))));
					eventList.list.add(new EventRow("Avg. Value", result
							.getString(result.getColumnIndex("avgval"))));
					eventList.list.add(new EventRow("Est. Age", result
							.getString(result.getColumnIndex("estage"))));
					eventList.list.add(new EventRow("Pig Type", result
							.getString(result.getColumnIndex("pigtype"))));
					if (GWA.useLocations == -1 && event == 6) {
						String linkstr = result.getString(result
								.getColumnIndex("link"));
						// Only the exact string "1" shows Yes. A null, empty or any other value
						// shows No.
						if (linkstr != null && linkstr.length() > 0
								&& linkstr.equals("1"))
							eventList.list.add(new EventRow("Group Link", "Yes"));
						else
							eventList.list.add(new EventRow("Group Link", "No"));
						rowCount++;
					}
					eventList.list.add(new EventRow("Note", result
							.getString(result.getColumnIndex("note"))));
					rowCount += 10;
					break;

				case 7:
					eventList.list.add(new EventRow("Event Date", mEventDate));
					eventList.list.add(new EventRow("Prod. Stage", result
							.getString(result.getColumnIndex("stage"))));
					mFromstage = result.getInt(result
							.getColumnIndex("stagekey"));
					if (GWA.useLocations == -1) {
						eventList.list.add(new EventRow("Location", result
								.getString(result.getColumnIndex("loc"))));
						mFromloc = result.getInt(result
								.getColumnIndex("lockey"));
					}
					eventList.list.add(new EventRow("Buyer", result
							.getString(result.getColumnIndex("buyer"))));
					eventList.list.add(new EventRow("Sale Type", result
							.getString(result.getColumnIndex("saletype"))));
					eventList.list.add(new EventRow("No. Pigs", result
							.getString(result.getColumnIndex("nopigs"))));
					mNopigs = result.getInt(result.getColumnIndex("nopigs"));
					eventList.list.add(new EventRow("Total Cwt", result
							.getString(result.getColumnIndex("totcwt"))));
					eventList.list.add(new EventRow("Total Lwt", result
							.getString(result.getColumnIndex("totlwt"))));
					eventList.list.add(new EventRow("Dressing %", result
							.getString(result.getColumnIndex("dressing"))));
					eventList.list.add(new EventRow("Total Value", result
							.getString(result.getColumnIndex("totval"))));
					eventList.list.add(new EventRow("Avg. Fat", result
							.getString(result.getColumnIndex("avgfat"))));
					eventList.list.add(new EventRow("Avg. Lean", result
							.getString(result.getColumnIndex("avglean"))));
					String linkstr = result.getString(result
							.getColumnIndex("paid"));
					if (linkstr != null && linkstr.length() > 0
							&& linkstr.equals("1"))
						eventList.list.add(new EventRow("Sale Paid", "Yes"));
					else
						eventList.list.add(new EventRow("Sale Paid", "No"));
					eventList.list.add(new EventRow("Note", result
							.getString(result.getColumnIndex("note"))));
					// The 13 fixed rows run from Event Date through Note, including Sale Paid.
					// Location adds a fourteenth.
					rowCount = 13;
					if (GWA.useLocations == -1)
						rowCount++;
					break;

				case 8:
					eventList.list.add(new EventRow("Event Date", mEventDate));
					eventList.list.add(new EventRow("Prod. Stage", result
							.getString(result.getColumnIndex("stage"))));
					mFromstage = result.getInt(result
							.getColumnIndex("stagekey"));
					if (GWA.useLocations == -1) {
						eventList.list.add(new EventRow("Location", result
								.getString(result.getColumnIndex("loc"))));
						mFromloc = result.getInt(result
								.getColumnIndex("lockey"));
					}
					eventList.list.add(new EventRow("Death Reason", result
							.getString(result.getColumnIndex("reason"))));
					eventList.list.add(new EventRow("Destroyed", result
							.getString(result.getColumnIndex("destr"))));
					eventList.list.add(new EventRow("No. Pigs", result
							.getString(result.getColumnIndex("nopigs"))));
					mNopigs = result.getInt(result.getColumnIndex("nopigs"));
					eventList.list.add(new EventRow("Total Weight", result
							.getString(result.getColumnIndex("totlwt"))));
					eventList.list.add(new EventRow("Death Age", result
							.getString(result.getColumnIndex("deathage"))));
					eventList.list.add(new EventRow("Note", result
							.getString(result.getColumnIndex("note"))));
					// The eight rows are Event Date, Prod. Stage, Death Reason, Destroyed, No.
					// Pigs, Total Weight, Death Age and Note.
					rowCount = 8;
					if (GWA.useLocations == -1)
						rowCount++;
					break;

				case 9:
					eventList.list.add(new EventRow("Event Date", mEventDate));
					eventList.list.add(new EventRow("Prod. Stage", result
							.getString(result.getColumnIndex("stage"))));
					if (GWA.useLocations == -1)
						eventList.list.add(new EventRow("Location", result
								.getString(result.getColumnIndex("loc"))));
					eventList.list.add(new EventRow("Treatment Type", result
							.getString(result.getColumnIndex("treatment"))));
					eventList.list.add(new EventRow("Treatment Reason", result
							.getString(result.getColumnIndex("reason"))));
					eventList.list.add(new EventRow("No. Pigs", result
							.getString(result.getColumnIndex("nopigs"))));
					eventList.list.add(new EventRow("Total Weight", result
							.getString(result.getColumnIndex("totlwt"))));
					eventList.list.add(new EventRow("Dose", result
							.getString(result.getColumnIndex("dose"))));
					eventList.list.add(new EventRow("Dosage", result
							.getString(result.getColumnIndex("dosage"))));
					eventList.list.add(new EventRow("Unit Cost", result
							.getString(result.getColumnIndex("unitcost"))));
					eventList.list.add(new EventRow("Total Cost", result
							.getString(result.getColumnIndex("totalcost"))));
					// DUEDATE is stored in seconds
					long mseconds = result.getLong(result
							.getColumnIndex("DUEDATE")) * 1000;
					// A zero or negative due date leaves Earliest Sale Date blank. Otherwise, for
					// example, 86400 becomes 86,400,000 ms and is formatted through the shared
					// GWA.cal, which this overwrites, and GWA.df.
					String datestr = "";
					if (mseconds > 0) {
						GWA.cal.setTimeInMillis(mseconds);
						datestr = GWA.df.format(GWA.cal.getTime());
					}
					eventList.list.add(new EventRow("Earliest Sale Date",
							datestr));
					eventList.list.add(new EventRow("Note", result
							.getString(result.getColumnIndex("note"))));
					// The 12 fixed rows are Event Date, Prod. Stage, Treatment Type, Treatment
					// Reason, No. Pigs, Total Weight, Dose, Dosage, Unit Cost, Total Cost,
					// Earliest Sale Date and Note.
					rowCount = 12;
					if (GWA.useLocations == -1)
						rowCount++;
					break;

				case 10:
					eventList.list.add(new EventRow("Event Date", mEventDate));
					eventList.list.add(new EventRow("Prod. Stage", result
							.getString(result.getColumnIndex("stage"))));
					if (GWA.useLocations == -1)
						eventList.list.add(new EventRow("Location", result
								.getString(result.getColumnIndex("loc"))));
					eventList.list.add(new EventRow("Cost Type", result
							.getString(result.getColumnIndex("cost"))));
					eventList.list.add(new EventRow("Amount", result
							.getString(result.getColumnIndex("amount"))));
					eventList.list.add(new EventRow("Unit Cost", result
							.getString(result.getColumnIndex("unitcost"))));
					eventList.list.add(new EventRow("Total Cost", result
							.getString(result.getColumnIndex("totalcost"))));
					eventList.list.add(new EventRow("Note", result
							.getString(result.getColumnIndex("note"))));
					// The seven rows are Event Date, Prod. Stage, Cost Type, Amount, Unit Cost,
					// Total Cost and Note. Location adds an eighth.
					rowCount = 7;
					if (GWA.useLocations == -1)
						rowCount++;
				}
				result.close();
			}
		}

		/**
		 * A fixed number of columns of header data.
		 */
		@Override
		public int getColumnCount() {
			// There is one value column, index 0. The label column is the table's fixed column -1,
			// so it is not counted here.
			return 1;
		}

		/**
		 * The number of detail rows filled from the cursor.
		 */
		@Override
		public int getRowCount() {
			return rowCount;
		}

		/**
		 * Let's vary cell width.
		 */
		@Override
		public int getWidth(int column) {
			// For example, column 0 uses widths[1] = 110. With density 2 and col_adjust 1 that
			// gives 220 pixels.
			return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
		}

		/**
		 * A uniform height for every cell of data.
		 */
		@Override
		public int getHeight(int row) {
			return GWA.RowHeight;
		}

		/**
		 * Row -1 is the header row; column -1 is the label column.
		 */
		@Override
		public String getCellString(int row, int column) {
			if (row == -1) {
				// In the header row, column -1 gives mEventName and column 0 gives "Event
				// Details".
				return headers[column + 1];
			} else {
				// Column -1 reads the label in data[0] and column 0 reads the value in data[1].
				return eventList.get(row).data[column + 1];
			}
		}

		/**
		 * Picks the cell layout for the cell's view type.
		 */
		@Override
		public int getLayoutResource(int row, int column) {
			final int layoutResource;
			// Each of the four view types from getItemViewType maps to one cell layout. Any other
			// value throws.
			switch (getItemViewType(row, column)) {
			case 0:
				layoutResource = R.layout.item_table_header_first;
				break;
			case 1:
				layoutResource = R.layout.item_table_header_left;
				break;
			case 2:
				layoutResource = R.layout.item_table_green_first;
				break;
			case 3:
				layoutResource = R.layout.item_table_blue_left;
				break;
			default:
				throw new RuntimeException("wtf?");
			}
			return layoutResource;
		}

		/**
		 * We must distinguish between the types of cells at the top scroll
		 * corner, the headers themselves, and data elements in left and right
		 * columns.
		 */
		@Override
		public int getItemViewType(int row, int column) {
			// The corner cell is type 0, header cells are 1, label cells are 2 and value cells are
			// 3.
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
			// This must match the four types that getItemViewType returns, so that the table
			// recycles cell views of the right kind.
			return 4;
		}

		@Override
		public void editDetails() {
			// This relies on onAttach having stored an activity in the static mCallbacks.
			mCallbacks.onDetailsItemSelected();
		}
	}

	/**
	 * The rows are kept in insertion order, and that order is the order in which they are
	 * displayed.
	 */
	private static class EventData {

		private final List<EventRow> list = new ArrayList<EventRow>();

		EventData(String title) {
		}

		public EventRow get(int position) {
			return list.get(position);
		}
	}

	private static class EventRow {

		private final String[] data;

		/**
		 * The label goes in slot 0 and the value in slot 1, matching the column + 1 indexing used
		 * in getCellString.
		 */
		private EventRow(String title, String title2) {
			data = new String[2];
			data[0] = title;
			data[1] = title2;
		}
	}
}
