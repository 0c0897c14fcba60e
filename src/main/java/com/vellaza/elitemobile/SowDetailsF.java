/*
 * Shows the stored details of one sow event as a two-column label/value table inside a
 * TableFixHeaders view. onCreate copies the event identifiers from the arguments into static
 * fields. onActivityCreated then builds a DetailsListAdapter, whose constructor reads those static
 * fields, queries GWA.mDbHelper.fetchDetails and picks the rows to show by event type. This order
 * matters: the adapter sees only what onCreate last stored. The host activity must implement
 * Callbacks, and the adapter's editDetails forwards to it through the static mCallbacks.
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

public class SowDetailsF extends Fragment {

	/**
	 * Static, so it is shared by every instance of this fragment and by the static adapter.
	 * onAttach sets it to the host activity, and onDetach may swap it for the no-op
	 * DetailsCallbacks.
	 */
	private static Callbacks mCallbacks;

	/**
	 * Bundle keys that onCreate reads. A caller must put ARG_EVENTKEY in the arguments, or none of
	 * the other keys are read.
	 */
	public static final String ARG_SOWID = "sow_id";
	public static final String ARG_SOWKEY = "sow_key";
	public static final String ARG_PARITY = "sow_parity";
	public static final String ARG_EVENTKEY = "event_key";
	public static final String ARG_EVENTTYPE = "event_type";
	public static final String ARG_EVENTDATE = "event_date";
	public static final String ARG_EVENTNAME = "event_name";
	public static final String ARG_TS = "ts";

	/**
	 * Static fields copied from the arguments in onCreate. They stay static because the static
	 * nested adapter can reach them only this way, and a new instance keeps the previous values
	 * until its own onCreate overwrites them.
	 */
	public static String mSowID;
	public static String mSowKey;
	public static String mParity;
	public static String mEventKey;
	public static String mEventType;
	public static String mEventDate;
	public static String mEventName;
	/**
	 * Set by the adapter constructor from the COMKEY column of the fetched row, in every
	 * event-type branch including default. It is the only one of these fields that the adapter
	 * writes rather than reads.
	 */
	public static Long mComKey;
	public static String mTS;
	private DTableAdapter tableAdapter;
	private TableFixHeaders tableFixHeaders;

	// Default constructor
	public SowDetailsF() {
	}

	/**
	 * Runs before onCreateView and onActivityCreated, so the static fields are filled before the
	 * adapter constructor reads them. getArguments() must be non-null, or the containsKey call
	 * throws NullPointerException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the event key is tested. Any other key missing from the bundle gives null from
		// getString, and the adapter then treats a null or empty event type as "show nothing".
		if (getArguments().containsKey(ARG_EVENTKEY)) {
			mEventKey = getArguments().getString(ARG_EVENTKEY);
			mEventType = getArguments().getString(ARG_EVENTTYPE);
			mEventDate = getArguments().getString(ARG_EVENTDATE);
			mEventName = getArguments().getString(ARG_EVENTNAME);
			mSowID = getArguments().getString(ARG_SOWID);
			mSowKey = getArguments().getString(ARG_SOWKEY);
			mParity = getArguments().getString(ARG_PARITY);
			mTS = getArguments().getString(ARG_TS);
		}
	}

	/**
	 * Fails fast with IllegalStateException when the host activity does not implement Callbacks,
	 * so editDetails can later call mCallbacks without a type check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	/**
	 * Runs when the fragment leaves its activity, so later editDetails calls no longer reach a
	 * detached activity unless three-pane mode keeps it.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		if (!GWA.m3Pane) {
			mCallbacks = DetailsCallbacks;
		}
	}

	/**
	 * Inflates the layout and keeps the table view so onActivityCreated can attach the adapter.
	 * The table has to be found here, because onActivityCreated runs afterwards and dereferences
	 * it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		view = inflater.inflate(R.layout.sow_details_f, container, false);
		// R.id.table has to be a TableFixHeaders in sow_details_f, or this cast throws
		// ClassCastException.
		tableFixHeaders = (TableFixHeaders) view.findViewById(R.id.table);
		return view;
	}

	/**
	 * By this point onCreate has filled the static fields and onCreateView has found the table, so
	 * the adapter can be built and attached.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter does its database read inside its constructor, so the query runs here on the
		// calling thread, once per onActivityCreated.
		tableAdapter = new DetailsListAdapter(getActivity());
		tableFixHeaders.setAdapter(tableAdapter);
	}

	/**
	 * Adapter for a table with one data column (index 0) plus a row-header column (index -1). Each
	 * row is one EventRow: the label goes in the row header and the value in the body cell. Column
	 * indices are shifted by +1 into its arrays, so -1 maps to element 0 and 0 maps to element 1.
	 */
	public static class DetailsListAdapter extends DTableAdapter {

		/**
		 * Hard-coded in each switch branch, and it must equal the number of rows that branch adds,
		 * because getCellString indexes the list by row. For example, type 4 adds six rows (date,
		 * result, staff, location, batch, comment) and sets 6. The default branch and an empty
		 * cursor leave it at 0, so the table shows only headers.
		 */
		private int rowCount;
		/**
		 * Base widths before scaling. Index 0 (70) is the label column at column -1, and index 1
		 * (110) is the value column at column 0.
		 */
		private final int[] widths = {70, 110};
		/**
		 * The event name comes from the static field when the adapter is constructed. The corner
		 * header (column -1) shows it, and the data column header shows "Event Details".
		 */
		private final String[] headers = {
			mEventName, "Event Details"
		};
		/**
		 * Holds the rows in display order. getCellString reads them by row index.
		 */
		private final EventData eventList = new EventData("Details");

		/**
		 * Builds all rows up front from the first row of the details cursor. When the event type
		 * is null or empty, or the cursor is null or empty, no rows are added and rowCount stays
		 * 0.
		 */
		public DetailsListAdapter(final Context context) {
			super(context);

			//read all the events into the data list varible
			if ((mEventType != null) && (mEventType.length() > 0)) {
				// Takes the event key and the type string as stored. The cursor's column set
				// depends on the type, and each case below reads only the columns it names.
				final Cursor cursor = GWA.mDbHelper.fetchDetails(mEventKey, mEventType);
				if ((cursor != null) && (cursor.getCount() > 0)) {
					// Moves from before-first to the first row. Only this first row is read, even
					// when the cursor holds more.
					cursor.moveToNext();
					// The type string must parse as an int, or parseInt throws
					// NumberFormatException out of the constructor. Types 17, 19 and any value
					// above 20 fall to default.
					switch (Integer.parseInt(mEventType)) {
						case 1:
							eventList.list.add(new EventRow("Arrival Date", mEventDate));
							// The stored value is treated as seconds and scaled to milliseconds,
							// so a stored 86400 becomes 86,400,000 ms, one day after the epoch. A
							// value of 0 or less shows as an empty date instead of the epoch.
							long cdate = cursor.getLong(cursor.getColumnIndex("edate")) * 1000L;
							// Formatting goes through the shared GWA.cal and GWA.df, so this call
							// overwrites whatever time GWA.cal held before.
							if (cdate > 0) {
								GWA.cal.setTimeInMillis(cdate);
								String palped = GWA.df.format(GWA.cal.getTime());
								eventList.list.add(new EventRow("Entry Date", palped));
							} else {
								eventList.list.add(new EventRow("Entry Date", ""));
							}
							long ddate = cursor.getLong(cursor.getColumnIndex("bdate")) * 1000L;
							if (ddate > 0) {
								GWA.cal.setTimeInMillis(ddate);
								String paldc = GWA.df.format(GWA.cal.getTime());
								eventList.list.add(new EventRow("Birth Date", paldc));
							} else {
								eventList.list.add(new EventRow("Birth Date", ""));
							}
							eventList.list.add(new EventRow("Alt. ID", cursor.getString(cursor.getColumnIndex("altid"))));
							eventList.list.add(new EventRow("Breed", cursor.getString(cursor.getColumnIndex("breed"))));
							eventList.list.add(new EventRow("Sire", cursor.getString(cursor.getColumnIndex("sire"))));
							eventList.list.add(new EventRow("Dam", cursor.getString(cursor.getColumnIndex("dam"))));
							eventList.list.add(new EventRow("Initial Parity", cursor.getString(cursor.getColumnIndex("iparity"))));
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
							// The price rows appear only when this setting equals -1. That adds
							// two rows, so rowCount is 26 here and 24 otherwise: 23 fixed rows
							// plus the comment, plus the two price rows.
							if (GWA.useBuyPrice == -1) {
								//only add buy price if used
								eventList.list.add(new EventRow("Buy Price", cursor.getString(cursor.getColumnIndex("buyprice"))));
								eventList.list.add(new EventRow("Sell Price", cursor.getString(cursor.getColumnIndex("remprice"))));
								rowCount = 26;
							} else {
								rowCount = 24;
							}
							// The comment key is read here as in every branch, but this branch
							// adds the Comment row after the price rows, making it the last row.
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							break;
						case 2:
							eventList.list.add(new EventRow("Change Date", mEventDate));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 3;
							break;
						case 3:
							eventList.list.add(new EventRow("Mating Date", mEventDate));
							eventList.list.add(new EventRow("Boar ID", cursor.getString(cursor.getColumnIndex("boarid"))));
							eventList.list.add(new EventRow("Alt. ID", cursor.getString(cursor.getColumnIndex("altid"))));
							eventList.list.add(new EventRow("Service Type", cursor.getString(cursor.getColumnIndex("matetype"))));
							eventList.list.add(new EventRow("Staff Name", cursor.getString(cursor.getColumnIndex("staff"))));
							eventList.list.add(new EventRow("Mate Time", cursor.getString(cursor.getColumnIndex("matetime"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
							eventList.list.add(new EventRow("AI Score", cursor.getString(cursor.getColumnIndex("AISCORE"))));
							eventList.list.add(new EventRow("Mate Group", cursor.getString(cursor.getColumnIndex("MATEGROUP"))));
							// Same seconds-to-milliseconds scaling as the arrival-branch dates. A
							// due date of 0 or less gives an empty cell.
							long mdate = cursor.getLong(cursor.getColumnIndex("DUEDATE")) * 1000L;
							String madc;
							if (mdate > 0L) {
								GWA.cal.setTimeInMillis(mdate);
								madc = GWA.df.format(GWA.cal.getTime());
							} else {
								madc = "";
							}
							eventList.list.add(new EventRow("Due Date", madc));
							eventList.list.add(new EventRow("Sow Score", cursor.getString(cursor.getColumnIndex("SCORE"))));
							eventList.list.add(new EventRow("Sow Weight", cursor.getString(cursor.getColumnIndex("WEIGHT"))));
							eventList.list.add(new EventRow("Sow Backfat", cursor.getString(cursor.getColumnIndex("BACKFAT"))));
							eventList.list.add(new EventRow("Sow Note", cursor.getString(cursor.getColumnIndex("sownote"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 16;
							break;
						case 4:
							eventList.list.add(new EventRow("Check Date", mEventDate));
							eventList.list.add(new EventRow("Result", cursor.getString(cursor.getColumnIndex("result"))));
							eventList.list.add(new EventRow("Staff Name", cursor.getString(cursor.getColumnIndex("staff"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 6;
							break;
						case 5:
							eventList.list.add(new EventRow("Abortion Date", mEventDate));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							rowCount = 2;
							break;
						case 6:
							eventList.list.add(new EventRow("Farrow Date", mEventDate));
							eventList.list.add(new EventRow("Born Alive", cursor.getString(cursor.getColumnIndex("BORNALIVE"))));
							eventList.list.add(new EventRow("Born Dead", cursor.getString(cursor.getColumnIndex("STILLBORN"))));
							eventList.list.add(new EventRow("Mummified", cursor.getString(cursor.getColumnIndex("MUMMIFIED"))));
							eventList.list.add(new EventRow("Litter Weight", cursor.getString(cursor.getColumnIndex("LITTERWEIGHT"))));
							eventList.list.add(new EventRow("Litter ID", cursor.getString(cursor.getColumnIndex("LITTERID"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
							eventList.list.add(new EventRow("Farrow Type", cursor.getString(cursor.getColumnIndex("ftype"))));
							eventList.list.add(new EventRow("Assisted", cursor.getString(cursor.getColumnIndex("assist"))));
							eventList.list.add(new EventRow("Males Born", cursor.getString(cursor.getColumnIndex("MALES"))));
							eventList.list.add(new EventRow("Sow Score", cursor.getString(cursor.getColumnIndex("SCORE"))));
							eventList.list.add(new EventRow("Sow Weight", cursor.getString(cursor.getColumnIndex("WEIGHT"))));
							eventList.list.add(new EventRow("Sow Backfat", cursor.getString(cursor.getColumnIndex("BACKFAT"))));
							eventList.list.add(new EventRow("Sow Note", cursor.getString(cursor.getColumnIndex("sownote"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 16;
							break;
						case 7:
							eventList.list.add(new EventRow("Death Date", mEventDate));
							eventList.list.add(new EventRow("No. Died", cursor.getString(cursor.getColumnIndex("PDNUMBER"))));
							eventList.list.add(new EventRow("Death Reason", cursor.getString(cursor.getColumnIndex("reason"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 4;
							break;
						case 8:
							eventList.list.add(new EventRow("Foster Date", mEventDate));
							eventList.list.add(new EventRow("No. Fostered", cursor.getString(cursor.getColumnIndex("FOSTNUMBER"))));
							eventList.list.add(new EventRow("Foster Reason", cursor.getString(cursor.getColumnIndex("reason"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 4;
							break;
						case 9:
							eventList.list.add(new EventRow("Weight Date", mEventDate));
							eventList.list.add(new EventRow("No. Weighed", cursor.getString(cursor.getColumnIndex("PIGNUMBER"))));
							eventList.list.add(new EventRow("Litter Weight", cursor.getString(cursor.getColumnIndex("TOTALWGT"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 4;
							break;
						case 10:
							eventList.list.add(new EventRow("Weaning Date", mEventDate));
							eventList.list.add(new EventRow("Weaning Age", cursor.getString(cursor.getColumnIndex("AVERAGEAGE"))));
							eventList.list.add(new EventRow("No. Weaned", cursor.getString(cursor.getColumnIndex("WEANED"))));
							eventList.list.add(new EventRow("Total Weight", cursor.getString(cursor.getColumnIndex("WEANWEIGHT"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 6;
							break;
						case 11:
							String lblone = "Sow Score";
							// Both settings must equal -1 to relabel this row. The value still
							// comes from the SCORE column, so only the label changes.
							if ((GWA.ehPro == -1) && (GWA.useNoWeighed == -1)) {
								lblone = "No. Weighed";
							}
							eventList.list.add(new EventRow("Weaning Date", mEventDate));
							eventList.list.add(new EventRow("Weaning Age", cursor.getString(cursor.getColumnIndex("AVERAGEAGE"))));
							eventList.list.add(new EventRow("No. Weaned", cursor.getString(cursor.getColumnIndex("WEANED"))));
							eventList.list.add(new EventRow("Total Weight", cursor.getString(cursor.getColumnIndex("WEANWEIGHT"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
							eventList.list.add(new EventRow(lblone, cursor.getString(cursor.getColumnIndex("SCORE"))));
							eventList.list.add(new EventRow("Sow Weight", cursor.getString(cursor.getColumnIndex("WEIGHT"))));
							eventList.list.add(new EventRow("Sow Backfat", cursor.getString(cursor.getColumnIndex("BACKFAT"))));
							eventList.list.add(new EventRow("Sow Note", cursor.getString(cursor.getColumnIndex("sownote"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 11;
							break;
						case 12:
							eventList.list.add(new EventRow("Nurse Date", mEventDate));
							eventList.list.add(new EventRow("No. Nursed", cursor.getString(cursor.getColumnIndex("BORNALIVE"))));
							eventList.list.add(new EventRow("Average Age", cursor.getString(cursor.getColumnIndex("AVERAGEAGE"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 6;
							break;
						case 13:
							eventList.list.add(new EventRow("Disease Date", mEventDate));
							eventList.list.add(new EventRow("Disease Type", cursor.getString(cursor.getColumnIndex("distype"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
							eventList.list.add(new EventRow("Follow up days", cursor.getString(cursor.getColumnIndex("FOLLOWUP"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 6;
							break;
						case 14:
							eventList.list.add(new EventRow("Treatment Date", mEventDate));
							eventList.list.add(new EventRow("Treatment Type", cursor.getString(cursor.getColumnIndex("treatment"))));
							eventList.list.add(new EventRow("Staff Name", cursor.getString(cursor.getColumnIndex("staff"))));
							eventList.list.add(new EventRow("Treatment Reason", cursor.getString(cursor.getColumnIndex("reason"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							eventList.list.add(new EventRow("Batch", cursor.getString(cursor.getColumnIndex("batch"))));
							eventList.list.add(new EventRow("Sow Weight", cursor.getString(cursor.getColumnIndex("WEIGHT"))));
							eventList.list.add(new EventRow("Dose Rate", cursor.getString(cursor.getColumnIndex("DOSE"))));
							eventList.list.add(new EventRow("Dosage", cursor.getString(cursor.getColumnIndex("DOSAGE"))));
							// Reads DUEDATE, scales seconds to milliseconds, and shows it as the
							// earliest sale date. Values of 0 or less give an empty cell.
							long edate = cursor.getLong(cursor.getColumnIndex("DUEDATE")) * 1000L;
							String potwdte;
							if (edate > 0L) {
								GWA.cal.setTimeInMillis(edate);
								potwdte = GWA.df.format(GWA.cal.getTime());
							} else {
								potwdte = "";
							}
							eventList.list.add(new EventRow("Earliest Sale Date", potwdte));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 11;
							break;
						case 15:
							eventList.list.add(new EventRow("Condition Date", mEventDate));
							eventList.list.add(new EventRow("Score", cursor.getString(cursor.getColumnIndex("SCORE"))));
							eventList.list.add(new EventRow("Weight", cursor.getString(cursor.getColumnIndex("WEIGHT"))));
							eventList.list.add(new EventRow("Backfat", cursor.getString(cursor.getColumnIndex("BACKFAT"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 5;
							break;
						case 16:
							eventList.list.add(new EventRow("Progeny Date", mEventDate));
							eventList.list.add(new EventRow("No. Progeny", cursor.getString(cursor.getColumnIndex("PROGNUMBER"))));
							eventList.list.add(new EventRow("Genetics", cursor.getString(cursor.getColumnIndex("breed"))));
							eventList.list.add(new EventRow("Litter #", cursor.getString(cursor.getColumnIndex("LITTERID"))));
							eventList.list.add(new EventRow("Litter Mark", cursor.getString(cursor.getColumnIndex("LITTERMARK"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 7;
							break;
						case 18:
							eventList.list.add(new EventRow("To Cull Date", mEventDate));
							eventList.list.add(new EventRow("1st Reason", cursor.getString(cursor.getColumnIndex("reason1"))));
							eventList.list.add(new EventRow("2nd Reason", cursor.getString(cursor.getColumnIndex("reason2"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 5;
							break;
						case 20:
							eventList.list.add(new EventRow("Removal Date", mEventDate));
							eventList.list.add(new EventRow("Removal Type", cursor.getString(cursor.getColumnIndex("remtype"))));
							eventList.list.add(new EventRow("1st Reason", cursor.getString(cursor.getColumnIndex("reason1"))));
							eventList.list.add(new EventRow("2nd Reason", cursor.getString(cursor.getColumnIndex("reason2"))));
							eventList.list.add(new EventRow("Location", cursor.getString(cursor.getColumnIndex("location"))));
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							eventList.list.add(new EventRow("Comment", cursor.getString(cursor.getColumnIndex("comment"))));
							rowCount = 6;
							break;
						// Unknown types still set mComKey but add no rows, and rowCount stays 0.
						default:
							mComKey = cursor.getLong(cursor.getColumnIndex("COMKEY"));
							break;
					}
					// Reached only when the cursor had rows.
					cursor.close();
				}
			}
		}

		/**
		 * Counts the value column only. The row-header column is requested as index -1 and is not
		 * included in this count.
		 */
		@Override
		public int getColumnCount() {
			return 1;
		}

		@Override
		public int getRowCount() {
			return rowCount;
		}

		/**
		 * Scales the base width by screen density and the user's column adjustment, then rounds.
		 * For example, with density 2.0 and col_adjust 1.0, column 0 gets round(110 × 2.0) = 220
		 * px and column -1 gets 140 px.
		 */
		@Override
		public int getWidth(final int column) {
			return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
		}

		/**
		 * Every row, including the header row -1, uses the same global height.
		 */
		@Override
		public int getHeight(final int row) {
			return GWA.RowHeight;
		}

		/**
		 * Row -1 is the header row. For a data row, column -1 returns the label (data[0]) and
		 * column 0 the value (data[1]). Asking for a row at or beyond the list size throws
		 * IndexOutOfBoundsException, which is why rowCount must match the list.
		 */
		@Override
		public String getCellString(final int row, final int column) {
			if (row == -1) {
				return headers[column + 1];
			} else {
				return eventList.get(row).data[column + 1];
			}
		}

		/**
		 * Maps the four view types to layouts. Every value that getItemViewType can return has a
		 * case, so the throwing default is reached only if the two methods fall out of step.
		 */
		@Override
		public int getLayoutResource(final int row, final int column) {
			final int layoutResource;
			switch (getItemViewType(row, column)) {
				case 0:
					layoutResource = R.layout.item_table_header_first;
					break;
				case 1:
					layoutResource = R.layout.item_table_header_left;
					break;
				case 2:
					// "1".equals tolerates a null mTS. Only the exact string "1" turns the label
					// cells green, and anything else, including null, gives blue.
					if ("1".equals(mTS)) {
						layoutResource = R.layout.item_table_green_first;
					} else {
						layoutResource = R.layout.item_table_blue_first;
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

		// 0 = corner header, 1 = column header, 2 = row header, 3 = body cell
		@Override
		public int getItemViewType(final int row, final int column) {
			// The corner cell is tested first because it also has row -1. For example, (-1, 0)
			// gives 1, (3, -1) gives 2 and (3, 0) gives 3.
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

		/**
		 * Must match the number of distinct values getItemViewType returns, here 0 through 3.
		 */
		@Override
		public int getViewTypeCount() {
			return 4;
		}

		/**
		 * Forwards to whichever Callbacks is current in the static field. That is the attached
		 * activity, or the no-op after onDetach outside three-pane mode.
		 */
		@Override
		public void editDetails() {
			mCallbacks.onDetailsItemSelected();
		}
	}

	/**
	 * The host activity implements this and is notified when the details are to be edited.
	 */
	public interface Callbacks {

		/**
		 * Callback for when an item has been selected.
		 */
		public void onDetailsItemSelected();
	}

	private static Callbacks DetailsCallbacks = new Callbacks() {
		@Override
		public void onDetailsItemSelected() {
		}
	};

	/**
	 * Ordered container for the table rows. The adapter appends to list directly and reads through
	 * get.
	 */
	private static class EventData {

		private final List<EventRow> list = new ArrayList<EventRow>();

		EventData(final String type) {
		}

		/**
		 * Delegates to the list, so an out-of-range position throws IndexOutOfBoundsException.
		 */
		public EventRow get(final int position) {
			return list.get(position);
		}
	}

	/**
	 * One table row as a two-element array: the label at index 0 and the value at index 1,
	 * matching the column + 1 indexing in getCellString.
	 */
	private static class EventRow {

		private final String[] data;

		/**
		 * Values taken from the cursor may be null when the column is empty, and are stored as
		 * they are.
		 */
		private EventRow(final String col1, final String col2) {
			data = new String[]{
				col1, col2
			};
		}
	}
}
