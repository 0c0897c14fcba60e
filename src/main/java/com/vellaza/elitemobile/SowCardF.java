/*
 * Builds a scrollable sow card table for the sow in SowCardA.cSowKey: one row per event from
 * fetchSowCard, followed by an averages row. For each event, DetailsListAdapter reads separate
 * died, fostered, wean-date, weaned and service lookups keyed by the event key, and collects each
 * row into EventRow string arrays held in an EventData list. Only type "6" events feed the running
 * totals behind the averages. The shared calendar and date format in GWA turn second-based
 * timestamps into text, and row colours are chosen from each row's matekey, parity and wean-date
 * cells.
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

public class SowCardF extends Fragment {
/**
 * Static so the static adapter class can reach the host activity; it is set in onCreate, which
 * must run before the adapter is built in onActivityCreated, because the adapter constructor uses
 * it to hide the empty-table label.
 */
private static Activity activity;
	private TableFixHeaders tableFixHeaders;
	private DTableAdapter tableAdapter;

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.sow_card_f, container, false);
	    
	    tableFixHeaders = (TableFixHeaders) view.findViewById(R.id.table);
	    return view;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because the adapter constructor runs every
        // database query and needs the activity field already set.
        tableAdapter = new SowCardF.DetailsListAdapter(getActivity());
        tableFixHeaders.setAdapter(tableAdapter);
    }

	public static class DetailsListAdapter extends DTableAdapter {

        /**
         * Indexed by column + 1, so index 0 is the fixed left (parity) column; the final zero
         * belongs to the matekey slot, which getColumnCount keeps off screen. Values are scaled by
         * GWA.density and GWA.col_adjust in getWidth.
         */
        private final int widths[] = new int[]{
                30,96,30,100,47, 47, 96,  40, 46, 46,  70, 48, 40,  49, 96, 40, 48, 48, 0
        };

        /**
         * Index i names data[i] of every EventRow; the table asks for headers[column + 1], so "P."
         * heads the fixed left column.
         */
        private final String[] headers = new String[]{
                "P." /*0*/, "Serv. Date"/*1*/, "S. No"/*2*/, "Sire ID"/*3*/, "G.L."/*4*/, "F.I."/*5*/, "Farrow Date"/*6*/,
        		"Live"/*7*/, "Dead"/*8*/, "Mum"/*9*/, "Litter ID"/*10*/, "F. Wt"/*11*/, "Died"/*12*/, "Fost"/*13*/, 
        		"Wean Date"/*14*/, "W. No"/*15*/, "W. Wt"/*16*/, "W. Age"/*17*/, "matekey"/*18*/
        };
        /**
         * Counts the event rows plus one averages row; it stays 0 when the cursor is null or
         * empty.
         */
        private int rowCount;
        private final EventData eventList = new EventData("Details");
        public DetailsListAdapter(Context context) {
            super(context);
            // The empty-table label is hidden only when this cursor has rows; otherwise the
            // adapter reports no rows and the label stays visible.
            Cursor events = GWA.mDbHelper.fetchSowCard(SowCardA.cSowKey);
            if(events !=null && (events.getCount() > 0)) {
            	((TextView) activity.findViewById(R.id.empty_table)).setVisibility(View.GONE); 
        		// These strings live outside the loop, so a row that does not reassign one shows
        		// the previous row's text, for example died when getDied returns no rows.
        		String fi = "", wean_age = "", to_wean = "", while_date = "", sire_id = "", serv_no = "", gest_len = "",
        				died = "", fost = "", num_wean = "", wean_wt = "";
        		// Running sums and counts used only to build the averages row after the loop.
        		float avg_t1 = 0, farrw = 0, avg_gl = 0, add_days = 0, lit = 0, l_dead = 0, l_mumys = 0,
        				litwt_tot = 0, lwt = 0, died_tot = 0, fost_tot = 0, weaned = 0, flit = 0,
        				wean_wt_count = 0, wean_wt_tot = 0, post_wean = 0, post_tot = 0;
        		// Kept across rows: a missing lookup reuses the previous row's value
        		int died_num = 0, fost_num = 0, wean_num = 0;
        		// Date in seconds of the previous type "6" event; 0 until the first one, so the
        		// first such event gets no interval.
        		long date1 = 0;

            	while (events.moveToNext()) {
            		String event_type = events.getString(events.getColumnIndex("eventtype"));
            		String born_alive = Integer.toString(events.getInt(events.getColumnIndex("bornalive")));
            		long eve_date = events.getLong(events.getColumnIndex("eventdate"));
            		// Event dates are stored in seconds, and Calendar takes milliseconds.
            		GWA.cal.setTimeInMillis(eve_date * 1000);
        			String farrow_date = GWA.df.format(GWA.cal.getTime());
            		String eveKey = events.getString(events.getColumnIndex("eventkey"));
            		int a_age = events.getInt(events.getColumnIndex("averageage"));
            		
            		// Died, fostered and weaned counts are shown on every row, but only type "6"
            		// rows add them to the totals.
            		Cursor lit_died = GWA.mDbHelper.getDied(eveKey);
            		if (lit_died != null && (lit_died.getCount() > 0)) {
            		    	lit_died.moveToNext();
            		    	died_num = lit_died.getInt(0); 
            		    	if (died_num > 0) { 
            		    		died = Integer.toString(died_num);
   	            				if (event_type.equals("6"))
   	            					died_tot += died_num;
            		    	}
            		    	else 
            		    		died = "";
            		}

            		if (lit_died != null) lit_died.close();
            		Cursor lit_fost = GWA.mDbHelper.getFostered(eveKey);
            		if (lit_fost != null && (lit_fost.getCount() > 0)) {
            		    	lit_fost.moveToNext();
            		    	fost_num = lit_fost.getInt(0); 
            		    	if (fost_num != 0) {   
            		    		fost = Integer.toString(fost_num);
   	            				if (event_type.equals("6"))
   	            					fost_tot += fost_num;
            		    	}
            		    	else 
            		    		fost = "";
            		}

            		if (lit_fost != null) lit_fost.close();
            		String wean_date1;
            		// A wean-date row marks the litter as weaned; without one, the else branch
            		// works out how many piglets are still to be weaned.
            		Cursor wean_dates = GWA.mDbHelper.getWeanDate(eveKey);
            		if (wean_dates != null && (wean_dates.getCount() > 0)) {
            		    	wean_dates.moveToNext();
            		    	long wean_date = wean_dates.getLong(0);
            		    	GWA.cal.setTimeInMillis(wean_date * 1000);
        	        		wean_date1 = GWA.df.format(GWA.cal.getTime());

        					Cursor lit_wean = GWA.mDbHelper.getWeaned(eveKey);
        					if (lit_wean != null && (lit_wean.getCount() > 0)) {
        						lit_wean.moveToNext();
        						wean_num = lit_wean.getInt(0); 
        		    			num_wean = Integer.toString(wean_num);
        		   				if (event_type.equals("6")) {
        		   					weaned += wean_num;
        		   					flit++;
        		   				}
            			    	float weanwt = lit_wean.getFloat(1);
            			    	if (weanwt > 0) {
            			    		wean_wt = Float.toString(weanwt);
            			   				if (event_type.equals("6")) {
            			   					wean_wt_tot += weanwt;
            			   					wean_wt_count++;
            			   				}
            			    	}
            			    	else 
            			    		wean_wt = "";
            			    	// Days between event and weaning, plus the event's average age: a
            			    	// wean date 21 days after the event with averageage 3 gives 24.
            			    	// The long division truncates before the rounding.
            			    	float wa = Math.round((wean_date - eve_date) / (24 * 3600)) + a_age;
            			    	wean_age = String.format(Locale.getDefault(), "%.0f", wa);
               				if (event_type.equals("6")) {
               					post_tot += wa;
               					post_wean++;
               				}
        					}
        					if (lit_wean != null) lit_wean.close();
            		}
            		else {
            			wean_date1 = "";
    					Cursor lit_wean = GWA.mDbHelper.getWeaned(eveKey);
    					if (lit_wean != null && (lit_wean.getCount() > 0)) {
    						lit_wean.moveToNext();
    						wean_num = lit_wean.getInt(0);
    					}
    					if (lit_wean != null) lit_wean.close();
    					// Piglets still to be weaned
    					wean_num = Integer.parseInt(born_alive) - died_num + fost_num - wean_num;
        				// For example, born alive 12, died 1, fostered 2 and weaned 0 gives
        				// "(13)". If getWeaned returns no rows, wean_num keeps the previous row's
        				// value.
        				num_wean = "(" + Integer.toString(wean_num) + ")";
        				// Only the last unweaned row's text survives into the averages row, where
        				// it sits in the Sire ID column.
        				to_wean = "To wean: " + num_wean;
        				wean_age = "";
        				wean_wt = "";
            		}

            		if (wean_dates != null) wean_dates.close();
            		String matekey, born_dead, mumy, litwt;
            		// Only type "6" events carry a service link, litter figures and an interval,
            		// and only they add to the averages.
            		if (event_type.equals("6")) {
                		farrw++;
                		matekey = events.getString(events.getColumnIndex("matekey"));
                		if (date1 > 0) {
                			// Days since the previous type "6" event: 12,960,000 s apart / 86,400
                			// = 150.
                			fi = Integer.toString(Math.round((eve_date - date1) / (24 * 3600)));
                			add_days = add_days + Integer.valueOf(fi);
                		}
                		born_dead = events.getString(events.getColumnIndex("stillborn"));
                		mumy = events.getString(events.getColumnIndex("mumms")) ;
                		litwt = events.getString(events.getColumnIndex("litwt"));
                		lit += Integer.valueOf(born_alive);
                    	if (Integer.valueOf(born_dead) > 0) {
                    		l_dead = l_dead + Integer.valueOf(born_dead);
                    	}
                    	else
                    		born_dead = "";
                    	if (Integer.valueOf(mumy) > 0) {
                    		l_mumys = l_mumys + Integer.valueOf(mumy);
                    	}
                    	else
                    		mumy = "";
                    	// litwt_tot counts rows with a positive litter weight, so the average
                    	// weight is divided by weighed litters and not by all events.
                    	if (Float.valueOf(litwt) > 0) {
                    		litwt_tot++;
                    		lwt = lwt + Float.valueOf(litwt);
                    	}
                    	else
                    		litwt = "";

                    	/* Open next level in database */
                		Cursor mate = GWA.mDbHelper.getService(matekey);
                		if (mate != null && (mate.getCount() > 0)) {
                		        mate.moveToNext();
                		        long date2 = mate.getLong(0);
                		    	serv_no = mate.getString(1);
                		    	sire_id = mate.getString(2);
                		        GWA.cal.setTimeInMillis(date2 * 1000);
                    			while_date = GWA.df.format(GWA.cal.getTime());
                    			// Gestation length in days: a service 9,936,000 s before the event
                    			// gives 115.
                    			gest_len = Integer.toString(Math.round((eve_date-date2) /(24 * 3600)));
                				avg_t1 = avg_t1 + Integer.valueOf(serv_no);
                				avg_gl = avg_gl + Integer.valueOf(gest_len);
                			}
                		if (mate != null) mate.close();
                		// Stored only after the interval is computed, so the next type "6" event
                		// measures from this one.
                		date1 = eve_date;
            		}
            		else {
            			// Other event types show "Nurse" and matekey "0"; getLayoutResource
            			// colours rows with that matekey differently.
            			while_date = "Nurse";
            			matekey = "0";
            			fi = "";
            			sire_id = "";
	            		serv_no = "";
            			gest_len = "";
                		born_dead = "";
                		mumy = "";
                		litwt = "";
            		}

            		// Argument order matches the headers indices 0 to 18.
            		eventList.list.add(new EventRow(events.getString(events.getColumnIndex("parity")), 
            				while_date, serv_no, sire_id, gest_len, fi, farrow_date, 
            				born_alive, born_dead, mumy, events.getString(events.getColumnIndex("litid")), 
            				litwt, died, fost, wean_date1, num_wean, wean_wt,
            				wean_age, matekey)); 
            		rowCount++;
            	}
          		// Averages divide by the count of type "6" events, farrw.
          		String s1 = String.format(Locale.getDefault(), "%.1f", avg_t1 / farrw);
          		String s2 = String.format(Locale.getDefault(), "%.1f", avg_gl / farrw);
          		String s3;
          		// n events give n - 1 intervals: intervals of 150 and 146 give 148.0. With one
          		// event, fi is still empty.
          		if (farrw > 1)
          			s3 = String.format(Locale.getDefault(), "%.1f", add_days / (farrw - 1));
          		else
           			s3 = fi;
          		String s4 = String.format(Locale.getDefault(), "%.1f", lit / farrw);
          		String s5 = String.format(Locale.getDefault(), "%.1f", l_dead / farrw);
          		String s6 = String.format(Locale.getDefault(), "%.1f", l_mumys / farrw);
          		String s7;
          		if (litwt_tot > 0)
          			s7 = String.format(Locale.getDefault(), "%.1f", lwt / litwt_tot);
               	else
           			s7 = "";
          		String s8 = String.format(Locale.getDefault(), "%.1f", died_tot / farrw);
          		String s9 = String.format(Locale.getDefault(), "%.1f", fost_tot / farrw);
          		String s10;
          		// flit counts only type "6" rows that had a weaned record, so litters without one
          		// do not lower the average.
          		if (weaned != 0)
          			s10 = String.format(Locale.getDefault(), "%.1f", weaned / flit);
           		else
           			s10 = "";
          		String s11;
          		if (wean_wt_count > 0)
          			s11 = String.format(Locale.getDefault(), "%.1f", wean_wt_tot / wean_wt_count);
           		else
           			s11 = "";
          		if (post_wean > 0)
          			wean_age = String.format(Locale.getDefault(), "%.1f", post_tot / post_wean);
           		else
           			wean_age = "";
          		// An empty parity and matekey "0" make getLayoutResource use the yellow averages
          		// styling, and pink for the to-wean cell.
          		eventList.list.add(new EventRow("", 
        				"Averages:", s1, to_wean, s2, s3, "", s4, s5, s6, "", s7, s8, s9, "", s10, s11, wean_age,"0")); 
          		rowCount++;
            }
        }

        @Override
        public int getRowCount() {
            return rowCount;
        }

        @Override
        public int getWidth(int column) {
            // Column -1 is the fixed left column, which maps to widths[0].
            return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
            return GWA.RowHeight;
        }

        @Override
        public String getCellString(int row, int column) {
            // Row -1 is the fixed header row.
            if (row == -1) {
                return headers[column + 1];
            } else {
            	return eventList.get(row).data[column + 1];
            }
        }
        @Override
        public void editDetails(){
        }

        @Override
        public int getLayoutResource(int row, int column) {
           final int layoutResource;
           final int itemType = getItemViewType(row, column);
           // The cases follow getItemViewType: 0 is the corner, 1 the header row, 2 the fixed left
           // column and 3 the data cells.
           switch (itemType) {
               case 0:
                   layoutResource = R.layout.item_table_header_first;
                   break;
               case 1:
                   layoutResource = R.layout.item_table_header_left;
                   break;
               case 2:
            	   // Rows with a service link are blue once weaned (data[14] holds the wean date)
            	   // and pink before; other event rows turn green when weaned; the averages row,
            	   // whose parity is empty, is yellow.
            	   if (!(eventList.get(row).data[18]).equals("0")) {
            		   if (!(eventList.get(row).data[14]).equals(""))
            			   layoutResource = R.layout.item_table_blue_first;
            		   else
            			   layoutResource = R.layout.item_table_pink_first;
            	   }
            	   else if (!(eventList.get(row).data[0]).equals("")) {
            		   if (!(eventList.get(row).data[14]).equals(""))
            			   layoutResource = R.layout.item_table_green_first;
            		   else
            			   layoutResource = R.layout.item_table_pink_first;
            	   }
            	   else
            		   layoutResource = R.layout.item_table_yellow_first;
                   break;
               case 3:
            	   // Data cells use the row's matekey and parity: blue for linked rows, green for
            	   // other event rows, and yellow for the averages row except a non-empty to-wean
            	   // cell in column 2.
            	   if ((eventList.get(row).data[18]).equals("0")) {
            		   if(!(eventList.get(row).data[0]).equals(""))
            			   layoutResource = R.layout.item_table_green_left;
            		   else if (column != 2 || (eventList.get(row).data[3]).equals(""))
                           layoutResource = R.layout.item_table_yellow_left;
            		   else
            			   layoutResource = R.layout.item_table_pink_first;
            	   }
                   else
            		   layoutResource = R.layout.item_table_blue_left;
                   break;
               default:
                   throw new RuntimeException("wtf?");
           }
           return layoutResource;
        }



        @Override
        public int getColumnCount() {
            // Columns 0 to 16 plus the fixed left column cover data[0] to data[17]; data[18], the
            // matekey, is used only for colouring.
            return 17;
        }

        @Override
        public int getItemViewType(int row, int column) {
            if (row == -1 && column == -1)
                return 0;
            if (row == -1)
                return 1;
            if (column == -1)
                return 2;
            return 3;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }
    }
    /**
     * Holds one table row as 19 strings stored in argument order, index i matching headers[i].
     */
    private static class EventRow{

        private final String[] data;

        private EventRow(String parity, String lit_key, String cage_id, String litter_id, 
        		String sex,String birth_litwt, String cur_weight, String cull_date,
        		String purch, String rem_date, String coll_pairs, String sires_used,
        		String loc, String current_loc, String loc_detail, String last_ev, String animal_key, String last_update, String ts) {
            this.data = new String[]{
            		parity, lit_key, cage_id, litter_id, sex,birth_litwt, cur_weight, 
            		cull_date, purch, rem_date, coll_pairs, sires_used, loc, current_loc, 
            		loc_detail, last_ev, animal_key, last_update, ts
            };
        }
    }
    /**
     * Wraps the row list that the adapter fills once in its constructor and reads by row index.
     */
    private static class EventData{

        private final List<EventRow> list = new ArrayList<EventRow>();

        EventData(String s) {
        }

        public EventRow get(int index) {
            return list.get(index);
        }
    }

}
