/*
 * Shows a scrollable table of sows for the status in StatsDetailsA.mStatKey, with rows loaded from
 * GWA.mDbHelper once, when DetailsListAdapter is built in onActivityCreated. The adapter's switch
 * picks the query, the column headers, the column widths and the sort field names for that status.
 * It then copies each cursor row into an EventRow and appends a Totals row and, for statuses 12 to
 * 14, an Averages row. Static fields hold the activity, callbacks, sort state and table, so
 * onCreate and onCreateView must run before the adapter is built. DbAdapter.SD_Order_Col and
 * SD_Order carry a header tap from setColOrder into the next query.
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
import java.util.Locale;

public class StatsStatusF extends Fragment {

/**
 * Sort state per field, indexed like fieldNames and EventRow.data; table column c reads entry c +
 * 1.
 */
public static int[] colOrder;

	/**
	 * Set in onCreate; the adapter constructor uses it to show or hide the empty_table view, so it
	 * must be set before onActivityCreated builds the adapter.
	 */
	private static Activity fActivity;
	/**
	 * Sow key last moved during a location update; reset to 0 before each load loop.
	 */
	private static Integer lastSowKey = 0;
	public static TableFixHeaders tableFixHeaders;
	public static StatTableAdapter tableAdapter;
	public static boolean changeLoc = false;
	
	/**
	 * Receives sow selections and sort changes: the host activity while attached, statsCallbacks
	 * after detach.
	 */
	private static Callbacks mCallbacks;
	/**
	 * No-op callbacks, so adapter calls made after detach do nothing.
	 */
	private static Callbacks statsCallbacks = new Callbacks() {
		@Override
		public void onSowSelected(String sowkey, String sowid, String dia, String pari, String stati, int chosen, String fresh) {
		}
	};

	/**
	 * setColOrder calls it with sowkey and sowid "-1" and no sow data; getSowCard forwards a real
	 * selection.
	 */
	public interface Callbacks {
		public void onSowSelected(String sowkey, String sowid, String dia, String pari, String stati, int chosen, String fresh);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fActivity = this.getActivity();
		// sort indicator per column: 0 none, 1 ascending, 2 descending; first column ascending by default
		colOrder = new int[15];
		colOrder[0] = 1;
		for(int o=1; o<15; o++) { colOrder[o] = 0; }
		// The default query order matches colOrder[0], sowid ascending, so the first header shows
		// the up arrow.
		DbAdapter.SD_Order_Col = "sowid";
		DbAdapter.SD_Order = " ASC";
	}
@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = statsCallbacks;
	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	        View RootView = inflater.inflate(R.layout.stats_details_f, container, false);
	        // Kept static so onActivityCreated can attach the adapter once the layout is inflated.
	        tableFixHeaders = (TableFixHeaders) RootView.findViewById(R.id.table);
	        
	        return RootView;
	    }
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {	    	
	        super.onActivityCreated(savedInstanceState);
	    	// Building the adapter runs the database query and fills all rows at once, so the
	    	// table reflects the sort and filter set at this moment.
	    	tableAdapter = new DetailsListAdapter(getActivity());
	    	tableFixHeaders.setAdapter(tableAdapter);
	    }
	/**
	 * Row store for the adapter: get(i) returns row i, with the data rows first, then Totals and,
	 * for statuses 12 to 14, Averages.
	 */
	private static class EventData {
		private final List<EventRow> list = new ArrayList<EventRow>();

		EventData(String table) {
					}

		public EventRow get(int i) {
			return list.get(i);
		}
	}

	/**
	 * One table row of 15 strings in fieldNames order; data[0] is the row header (a sow id or a
	 * summary label) and data[1..14] are columns 0 to 13.
	 */
	private static class EventRow {
		private final String[] data;

		private EventRow(String sid, String skey, String dd, String pr, String ba, String sb, String mu, String fw, String li, String br, String lo, String ba2, String sk, String ed, String gk) {
			data = new String[]{sid, skey, dd, pr, ba, sb, mu, fw, li, br, lo, ba2, sk, ed, gk};
		}
	}

	public static class DetailsListAdapter extends StatTableAdapter {
		/**
		 * Database column names per data index; the constructor rewrites some of them per status,
		 * and setColOrder copies the tapped one into DbAdapter.SD_Order_Col.
		 */
		private String[] fieldNames = new String[] {
				"sowid", "sowkey", "edate", "parity", "bornalive", "stillborn", "mumms", "litwt", "litid", "breed", "location", "batch", "statuskey", "entrydate", "groupkey"
		};
		/**
		 * Base widths before scaling; a 0 gives a column no width, as for sowkey, statuskey,
		 * entrydate and groupkey, which are carried in each row without being shown.
		 */
		private final int[] widths = new int[] {100, 0, 96, 30, 60, 46, 46, 48, 70, 90, 70, 70, 0, 0, 0};
		private final String[] headers = new String[] {
				"Sow ID", "", "Farrow Date", "P.", "Born Live", "Dead", "Mum", "F. Wt" , "Litter ID", "Breed", "Location", "Batch"
				, "", "", ""
		};
		
		private final EventData eventList = new EventData("Details");
		
		/**
		 * Rows the table reports: the data rows plus Totals and, for statuses 12 to 14, Averages;
		 * it stays 0 when the query finds nothing.
		 */
		private int rowCount = 0;
		
		public DetailsListAdapter(Context context) {
			super(context);		
	
			Cursor sdata = null;
			// Each case picks the query and sets headers, widths and fieldNames for the columns it
			// fills; the defaults are the farrowing layout, which case 12 keeps unchanged.
			switch(StatsDetailsA.mStatKey) {
			case 2: //entered
				fieldNames[5] = "status";
				sdata = GWA.mDbHelper.fetchEnteredStats(DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
				headers[2] = "Entry Date";
				headers[5] = "Status";
				widths[4] = 0; widths[5] = 70; widths[6] = 0; widths[7] = 0; widths[8] = 0;
				break;
			case 1: //arrived
				fieldNames[5] = "status";
				sdata = GWA.mDbHelper.fetchArrivedStats(DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order); 
				headers[2] = "Arrival Date";
				headers[5] = "Status";
				widths[4] = 0; widths[5] = 70; widths[6] = 0; widths[7] = 0; widths[8] = 0;
				break;
			// Heat and pregnancy-check statuses share one query, which receives the status key
			// itself.
			case 6: // not on heat
			case 3: // heat
			case 4: // skip
			case 9: // Negative
			case 10: // Inconclusive
			case 7: // Open
			case 8: // Positive
				fieldNames[5] = "status";
				sdata = GWA.mDbHelper.fetchPregStats(StatsDetailsA.mStatKey, DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
			    headers[2] = "Check Date";
				headers[5] = "Check Type";
				widths[4] = 0; widths[5] = 90; widths[6] = 0; widths[7] = 0; widths[8] = 0;
				break;
			case 5: // serve
				//REUSING STOCK TABLE FIELDS
				fieldNames[4] = "boarid";
				fieldNames[5] = "matetype";
				fieldNames[6] = "servnum";
				fieldNames[7] = "duedate";
				fieldNames[8] = "staff";
				sdata = GWA.mDbHelper.fetchServStats(DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
				headers[2] = "Mate Date";
				headers[4] = "Boar ID";
				headers[5] = "Serv. Type";
				headers[6] = "Serv. Num.";
				headers[7] = "Due Date";
				headers[8] = "Staff Name";
				widths[4] = 80; widths[5] = 65; widths[6] = 67; widths[7] = 96; widths[8] = 80;
				break;
			case 11: //abort
				fieldNames[5] = "status";
				sdata = GWA.mDbHelper.fetchAbortStats(DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
				headers[2] = "Abort Date";
				headers[5] = "Status";
				widths[4] = 0; widths[5] = 70; widths[6] = 0; widths[7] = 0; widths[8] = 0;
				break;
			// Only the field names are set; the default headers and widths apply.
			case 12:
				//REUSING STOCK TABLE FIELDS
				fieldNames[4] = "bornalive";
				fieldNames[5] = "stillborn";
				fieldNames[6] = "mumms";
				fieldNames[7] = "litwt";
				fieldNames[8] = "litid";
				sdata = GWA.mDbHelper.fetchLactStats(12, DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
				break;
			case 13: //wean
				//REUSING STOCK TABLE FIELDS
				fieldNames[4] = "weaned";
				fieldNames[6] = "weantype";
				fieldNames[7] = "weanweight";
				fieldNames[8] = "averageage";
				sdata = GWA.mDbHelper.fetchWeanStats(DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
				headers[2] = "Wean Date";
				headers[4] = "No. Weaned";
				headers[6] = "W. Type";
				headers[7] = "W. Wt";
				headers[8] = "W. Age";
				// widths[5] is 0 because stillborn is not shown for weaning; the row loop blanks
				// that column.
				widths[4] = 85; widths[5] = 0; widths[6] = 65; widths[8] = 60;
				break;
			case 14:
				//REUSING STOCK TABLE FIELDS
				fieldNames[4] = "bornalive";
				fieldNames[5] = "stillborn";
				fieldNames[6] = "mumms";
				fieldNames[7] = "litwt";
				fieldNames[8] = "litid";
				headers[2] = "Nurse Date";
                headers[4] = "No. Nursed";
				widths[4] = 80; widths[5] = 0; widths[6] = 0; widths[7] = 0; widths[8] = 0;
				sdata = GWA.mDbHelper.fetchLactStats(14, DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
				break;
			case 16:
				//repurposing unused table fields
				fieldNames[5] = "remtype";
				fieldNames[6] = "reason1";
				fieldNames[7] = "reason2";
				sdata = GWA.mDbHelper.fetchRemoveStats(DbAdapter.H_Filter, DbAdapter.SD_Order_Col, DbAdapter.SD_Order);
				headers[2] = "Removal Date";
				headers[5] = "Removal Type";
				headers[6] = "Removal Reason 1";
				headers[7] = "Removal Reason 2";
				widths[4] = 0; widths[5] = 90; widths[6] = 110; widths[7] = 110; widths[8] = 0;
				break;
			// Any other status key leaves sdata null, which leads to the empty-table branch.
			default:
				break;
			}
				
			// An empty result counts as no data too: mSowCount becomes "0" and no rows are added,
			// not even Totals.
			if((sdata != null) && (sdata.getCount() > 0)) {
				//stats got data
				TextView wst = (TextView) fActivity.findViewById(R.id.empty_table);
				wst.setVisibility(View.GONE);
			
				// Counts data rows only; the Totals and Averages rows are not included.
				StatsStatusA.mSowCount = String.valueOf(sdata.getCount());
				String sowkey;
				// Declared outside the loop, so a field that a status never reads keeps its
				// initial empty string on every row.
				String sowid, pari, sobat = "", dia = "", sta = "", galt = "", bite = "", bite2 = "", bite3 = "", bite4 = "";
				String ent = "", fresh = "";
				long dia2;
				// Running sums for statuses 12 to 14: tbite is born alive or weaned, tmumi
				// stillborn, tfair mummified, wa weights with wt the number of weights summed, aa
				// pigs weaned times average age, and counting is the divisor for per-row averages.
				float tbite = 0, tmumi = 0, tfair = 0, wa = 0, counting = 0f, wt = 0, aa = 0;
				rowCount = 0;
				lastSowKey = 0;
				for(sdata.moveToFirst();!sdata.isAfterLast(); sdata.moveToNext())  {
					
					sowkey = sdata.getString(sdata.getColumnIndex("sowkey"));
					sowid = sdata.getString(sdata.getColumnIndex("sowid"));
					// edate is stored in seconds; multiplying by 1000 gives the milliseconds
					// Calendar expects before the shared GWA.cal and GWA.df format it.
					dia2 = sdata.getLong(sdata.getColumnIndex("edate"));
					GWA.cal.setTimeInMillis(dia2*1000);				
					dia = GWA.df.format(GWA.cal.getTime()); 
					pari = sdata.getString(sdata.getColumnIndex("parity"));
					galt = sdata.getString(sdata.getColumnIndex("statuskey"));

					// Arrivals (key 1) get "0" instead of reading entrydate.
					ent = StatsDetailsA.mStatKey > 1 ? sdata.getString(sdata.getColumnIndex("entrydate")) : "0";
					fresh = sdata.getString(sdata.getColumnIndex("groupkey"));
					switch(StatsDetailsA.mStatKey) {
					case 1: //arrive
					case 2: //entered
						bite = sdata.getString(sdata.getColumnIndex("status"));
						break;
					case 3: //heat
				    case 6: //not on heat
					case 4: //skip heat
					case 10: //inconclusive preg check
					case 7: // Open
				    case 8: //positive preg check
				    case 9: //negative preg check
					case 11: //abort
						bite = sdata.getString(sdata.getColumnIndex("status"));
						break;
					case 5: //served
						sta = sdata.getString(sdata.getColumnIndex("boarid"));
						bite = sdata.getString(sdata.getColumnIndex("matetype"));
						bite2 = sdata.getString(sdata.getColumnIndex("servnum"));
						dia2 = sdata.getLong(sdata.getColumnIndex("duedate"));
						GWA.cal.setTimeInMillis(dia2*1000);
						bite3 = GWA.df.format(GWA.cal.getTime());
						bite4 = sdata.getString(sdata.getColumnIndex("staff"));
						break;
					case 12:
						sta = sdata.getString(sdata.getColumnIndex("bornalive"));
						bite = sdata.getString(sdata.getColumnIndex("stillborn"));
						bite2 = sdata.getString(sdata.getColumnIndex("mumms"));
						bite3 = sdata.getString(sdata.getColumnIndex("litwt"));
						// Integer.valueOf throws NumberFormatException on null or non-numeric
						// text, so bornalive must hold a number here.
						tbite = tbite + Integer.valueOf(sta);
						bite4 = sdata.getString(sdata.getColumnIndex("litid"));
						// Zero or missing counts show blank and are left out of the sums:
						// stillborn 0 shows empty, while 2 adds 2 to tmumi.
						if((bite != null) && (Integer.valueOf(bite) > 0)) { 
							tmumi = tmumi + Integer.valueOf(bite); 
						} else { 
							bite = ""; 
						}
						if((bite2 != null) && (Integer.valueOf(bite2) > 0)) {
							tfair = tfair + Integer.valueOf(bite2);
						} else {
							bite2 = "";
						}
						// Only positive litter weights add to wa and wt, so the weight average
						// covers weighed litters only: 14.5 and 16.5 plus one unweighed litter
						// give 31.0 / 2 = 15.5.
						if((bite3 != null) && (Float.valueOf(bite3) > 0)) {
							wa = wa + Float.valueOf(bite3);
							++wt;
						} else {
							bite3 = "";	
						}
						break;
					case 13:
						sta = sdata.getString(sdata.getColumnIndex("weaned"));
						tbite += Integer.valueOf(sta);
						bite3 = sdata.getString(sdata.getColumnIndex("weanweight"));
						bite2 = sdata.getString(sdata.getColumnIndex("weantype"));
						String weanTypeKey = sdata.getString(sdata.getColumnIndex("weantypekey"));
						bite4 = sdata.getString(sdata.getColumnIndex("averageage"));
						// Weights average age by pigs weaned, so aa / tbite later gives age per
						// pig: 10 pigs at 21 and 12 at 24 give 498 / 22 = 22.6.
						aa =  aa + (Integer.valueOf(sta) * sdata.getFloat(sdata.getColumnIndex("averageage")));
						// wean type 361 is left out of the averages
						if(weanTypeKey.equals("361")) { counting -= 1; }
						if((bite3 != null) && (Float.valueOf(bite3) > 0)) { 
							wa = wa + Float.valueOf(bite3);
							// A row of wean type 361 still adds its weight to wa but does not
							// raise wt.
							if(!weanTypeKey.equals("361")) { ++wt; }
						} else {
							bite3 = "";
						}
						bite = "";
						break;
					case 14:
						sta = sdata.getString(sdata.getColumnIndex("bornalive"));
						bite = sdata.getString(sdata.getColumnIndex("stillborn"));
						bite2 = sdata.getString(sdata.getColumnIndex("mumms"));
						bite3 = sdata.getString(sdata.getColumnIndex("litwt"));
						tbite = tbite + Integer.valueOf(sta);
						bite4 = sdata.getString(sdata.getColumnIndex("litid"));
						if((bite != null) && (Integer.valueOf(bite) > 0)) { 
							tmumi = tmumi + Integer.valueOf(bite); 
						} else { 
							bite = ""; 
						}
						if((bite2 != null) && (Integer.valueOf(bite2) > 0)) {
							tfair = tfair + Integer.valueOf(bite2);
						} else {
							bite2 = "";
						}
						if((bite3 != null) && (Float.valueOf(bite3) > 0)) {
							wa = wa + Float.valueOf(bite3);
							++wt;
						} else {
							bite3 = "";
						}
						break;
					case 16:
						bite = sdata.getString(sdata.getColumnIndex("remtype"));
						bite2 = sdata.getString(sdata.getColumnIndex("reason1"));
						bite3 = sdata.getString(sdata.getColumnIndex("reason2"));
						break;	
					default:
						break;
					}
					++rowCount;
				// Normally the location comes from the query; when StatsStatusA.updateLocations is
				// set, loading instead moves each sow to StatsStatusA.toLoc in the database.
				if(!StatsStatusA.updateLocations) {			
					sobat = sdata.getString(sdata.getColumnIndex("location"));
				} else {
					//want to make locations equal to destination location
					int key = Integer.valueOf(sowkey);
					// Only a change of sowkey from the previous row writes a location, a history
					// entry and a sow update, so consecutive rows for one sow are moved once.
					// lastSowKey is reset before the loop, so each move starts afresh.
					if(key != lastSowKey) {
						sobat = StatsStatusA.toLoc;
						DbAdapter.currentkey = DbAdapter.eventkey + 1;
						GWA.mDbHelper.insertLocation(StatsStatusA.mDestLoc);
						GWA.mDbHelper.insertSowHistory(key, 2, Integer.valueOf(pari), StatsStatusA.locDate, "", "Loc: " + sobat);
						GWA.mDbHelper.updateSowLocation(key, StatsStatusA.mDestLoc);
						lastSowKey = key;
						// Marks the moved row so getLayoutResource gives its row header the green
						// layout.
						fresh = "1";
					}
				}
				// Counts each data row, less the wean type 361 adjustment, as the divisor for the
				// per-row averages.
				counting += 1f;
				eventList.list.add(new EventRow(sowid, sowkey, dia, pari, sta, bite, bite2, bite3, bite4, sdata.getString(sdata.getColumnIndex("breed")), sobat, sdata.getString(sdata.getColumnIndex("batch")), galt, ent, fresh));
			}
				// Cleared after one pass, so a later rebuild of the adapter reads locations rather
				// than moving the sows again.
				if(StatsStatusA.updateLocations) { StatsStatusA.updateLocations = false; }
			// Statuses 12 to 14 put sums in the Totals row: born alive or weaned, stillborn,
			// mummified (blank for weaning) and total weight, with the row count in the date
			// column.
			if(((StatsDetailsA.mStatKey > 11) && (StatsDetailsA.mStatKey < 15))) {
				dia = String.format(Locale.getDefault(), "%.0f", tbite);
				sta = String.format(Locale.getDefault(), "%.0f", tmumi);
				bite3 = String.format(Locale.getDefault(), "%.0f", tfair);
				// dia2 is reused as a flag: -1 marks weaning, whose mummified column stays blank.
				dia2 = (StatsDetailsA.mStatKey == 13 ? -1 : 0);
				if(dia2 == -1) { bite3 = ""; }
				bite2 = String.format(Locale.getDefault(), "%.1f", wa);
				// The empty parity field, data[3], is what getLayoutResource uses to tell this
				// summary row from a sow row.
				eventList.list.add(new EventRow("Totals:", "", String.valueOf(rowCount), "", dia, sta, bite3, bite2, "", "", "", "", "", "", ""));
			} else {
				eventList.list.add(new EventRow("Totals:", "", String.valueOf(rowCount), "", "", "", "", "", "", "", "", "", "", "", ""));
			}
			
			// Counts the Totals row, so getRowCount includes it.
			++rowCount;
			if(((StatsDetailsA.mStatKey > 11) && (StatsDetailsA.mStatKey < 15))) {
				// Per-row averages divide by counting, so 22 born alive over 2 litters gives 11.0;
				// the weight divides by wt, and when wt is 0 the float division 0/0 gives NaN,
				// which is formatted as "NaN".
				dia = String.format(Locale.getDefault(), "%.1f", tbite / counting);
				sta = String.format(Locale.getDefault(), "%.1f", tmumi / counting);
				bite3 = String.format(Locale.getDefault(), "%.1f", tfair / counting);
				dia2 = (StatsDetailsA.mStatKey == 13 ? -1 : 0);
				if(dia2 == -1) { bite3 = ""; }
				bite2 = String.format(Locale.getDefault(), "%.1f", wa / wt);
				bite4 = "";
				if(StatsDetailsA.mStatKey == 13) {
					// Weaning shows the pig-weighted average age in column 8 and blanks the
					// mummified column.
					bite4 = String.format(Locale.getDefault(), "%.1f", aa / tbite);
					bite3 = "";
					}
				eventList.list.add(new EventRow("Averages:", "", "", "", dia, sta, bite3, bite2, bite4, "", "", "", "", "", ""));
				++rowCount;
			} 
			} else {
				// No rows are added, so rowCount stays 0 and the table is empty while the
				// empty_table view is shown.
				StatsStatusA.mSowCount = "0";
				fActivity.findViewById(R.id.empty_table).setVisibility(View.VISIBLE);
			}
	
		}
        
        @Override
        public int getRowCount() {
                return rowCount; 
        }

        @Override
        public int getColumnCount() {
                // Fourteen scrolling columns map to data[1..14]; data[0] is the fixed row header
                // at column -1.
                return 14;
        }

        @Override
        public int getWidth(int column) {
                // Adding 1 lets column -1, the row header, read widths[0]; a width of 96 at
                // density 2 and col_adjust 1 gives 192 pixels.
                return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
                return GWA.RowHeight;
        }

        @Override
        public String getCellString(int row, int column) {
        	
        	// Row -1 is the header row; its sort arrow comes from colOrder at the same shifted
        	// index.
        	if(row == -1){
        		int c = colOrder[column + 1];
        		switch(c) {
        		case 0:
        			return headers[column + 1];
        		case 1:
        			return headers[column + 1] + " ↑";        			
        		case 2:
        			return headers[column + 1] + " ↓";
        		}
        	} else {
                // Column -1 returns data[0], the sow id or the Totals/Averages label.
                return eventList.get(row).data[column + 1];
        	}
        	// Reached only when colOrder holds a value other than 0, 1 or 2.
        	return headers[column + 1];
        }

        @Override
        public int getLayoutResource(int row, int column) {
        	final int layoutResource;
            // View types come from getItemViewType: 0 is the corner, 1 a column header, 2 a row
            // header and 3 a body cell.
            switch (getItemViewType(row, column)) {
                    case 0:
                            layoutResource = R.layout.item_table_header_first;
                            break;
                    case 1:
                            layoutResource = R.layout.item_table_header_left;
                            break;
                    case 2:
                    	// Summary rows (empty parity) are yellow; sow rows are green when groupkey
                    	// is 1, blue when it is null and yellow for any other value.
                    	if (eventList.get(row).data[3].equals("")) {
                            layoutResource = R.layout.item_table_yellow_first;
                    	} else if(eventList.get(row).data[14] == null) {
                    		layoutResource = R.layout.item_table_blue_first;
                    	} else if(Integer.valueOf(eventList.get(row).data[14]) == 1) { 
                    			layoutResource = R.layout.item_table_green_first;
                    		} else {
                    			layoutResource = R.layout.item_table_yellow_first;
                    		}
                    	break;
                    case 3:
                    	// Body cells are yellow on summary rows and blue on sow rows.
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
        public void getSowCard(String k, String id, String dd, String parity, String status, int ga, String fr) {
    		         		
        	mCallbacks.onSowSelected(k, id, dd, parity, status, ga, fr);
        }
        
        @Override
        public void setColOrder(int c) {
          // Toggles only the tapped index c: unsorted or descending becomes ascending, and
          // ascending becomes descending; the other indexes from 0 to 13 are cleared. c indexes
          // colOrder and fieldNames alike.
          for(int o=0; o<this.getColumnCount(); o++) { 
        	  if(o==c){
        		  if(colOrder[o] == 0 || colOrder[o] == 2) {
        			  colOrder[o] = 1;
        			  DbAdapter.SD_Order = " ASC";
        		  } else {
        			  colOrder[o] = 2;
        			  DbAdapter.SD_Order = " DESC"; }
        		  // The new order is applied only when a DetailsListAdapter is next constructed
        		  // and runs its query.
        		  DbAdapter.SD_Order_Col = fieldNames[o];
        	  } else {
        	  colOrder[o] = 0; }
        	  }
          
          // After a sort change, calls the host with key, id and group set to -1 and no sow data.
          mCallbacks.onSowSelected("-1", "-1", "", "", "", 0, "-1");
          
        }
        
        @Override
        public int getViewTypeCount() {
                // Matches the four values getItemViewType returns.
                return 4;
        }
        
        @Override
        public int getItemViewType(int row, int column) {
                if (row == -1 && column == -1) {
                        return 0;
                } else if (row == -1) {
                        return 1;
                } else if (column == -1) {
                        return 2;
                }

                return 3;
        }
         
}

}
