/*
 * Shows herd statistics as a two-column name/value table in a TableFixHeaders view. The fragment
 * stores its activity in onCreate and grabs the table view in onCreateView. In onActivityCreated
 * it builds a StatsListAdapter, whose constructor queries GWA.mDbHelper once, fills an in-memory
 * list of rows and counts them in the static rowCount. The row ids chosen in the constructor later
 * pick each cell's colour layout. The host activity must implement Callbacks, because the
 * adapter's getStats forwards to it; after detach a no-op callback takes its place.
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

public class HerdStatsF extends Fragment {

    /**
     * Static so the static adapter class can reach it from getStats. It is set in onAttach and
     * replaced by the no-op statsCallbacks in onDetach.
     */
    private static Callbacks mCallbacks;    
    /**
     * The adapter constructor reads string resources through this field, so onCreate must run
     * before any StatsListAdapter is built.
     */
    private static Activity fActivity;
	/**
	 * Must equal the number of rows in the adapter's list. The constructor zeroes it and adds one
	 * for every row it appends, and getRowCount returns it.
	 */
	public static int rowCount = 0;
    public static TableFixHeaders tableFixHeaders;
    public static HTableAdapter tableAdapter;

    public interface Callbacks {
        public void onStatsItemSelected(String recID, String recordKey, String header);
    }

    /**
     * No-op callback installed on detach, so calls through mCallbacks do nothing once the activity
     * is gone.
     */
    private static Callbacks statsCallbacks = new Callbacks() {
        public void onStatsItemSelected(String recID, String recordKey, String header) {
        }
    };

    public HerdStatsF() { }    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fActivity = getActivity();
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time when the host cannot receive stat selections, rather than with a
        // ClassCastException at the cast below.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        mCallbacks = statsCallbacks;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.herd_stats_f, container, false);

        // Kept in a static field because onActivityCreated, which runs after this method, attaches
        // the adapter to it.
        tableFixHeaders = (TableFixHeaders) v.findViewById(R.id.table);

        return v;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

      // Building the adapter runs every database query, so the table's contents are fixed at this
      // point.
      tableAdapter = new StatsListAdapter(getActivity());
      tableFixHeaders.setAdapter(tableAdapter);

	}

	/**
	 * One table row. data[0] is the row id that getLayoutResource uses to pick a layout, data[1]
	 * is the label shown in column 0 and data[2] is the value shown in column 1.
	 */
	private static class StatRow {
		private final String[] data;

		private StatRow(String id, String key, String grp) {
			this.data = new String[] { id, key, grp };
		}
	}
	
	private static class StatsData {
		
		private final List<StatRow> list = new ArrayList<StatRow>();
		
		StatsData(String s) {
			
		}
		public StatRow get(int position) {
			return list.get(position);
		}
	}

    public static class StatsListAdapter extends HTableAdapter {

    	/**
    	 * Indexed by column + 1, so the hidden id column (-1) gets width 0 and the label and value
    	 * columns get 150 and 80 before scaling.
    	 */
    	private final int widths[] = { 0, 150, 80 };
    	
		/**
		 * Also indexed by column + 1, so getCellString(-1, -1) returns "_id" for the corner cell.
		 */
		private final String headers[] = { "_id"
				, "Statistic Name", "Value" 
				};

        private final StatsData statList = new StatsData("Stats");
        

        /**
         * Runs every query on the calling thread. A row is appended only when its cursor has at
         * least one row, so the list can be shorter than the full set of ids, and rowCount rises
         * in step with each append.
         */
        public StatsListAdapter(Context context) {

            super(context);
			HerdStatsF.rowCount = 0;
			
			// The sow and litter rows (ids 0 to 12) are built only when GWA.avgGest is positive.
			// The grower rows after this block are built in either case.
			if (GWA.avgGest> 0) {
				
				// Also stores the count in GWA.actSows as a side effect.
				GWA.actSows= String.valueOf(GWA.mDbHelper.getSowsCount(DbAdapter.H_Filter));
				statList.list.add(new StatRow("0", HerdStatsF.fActivity.getString(R.string.stats_actsows), GWA.actSows));

				String lactSows = String.valueOf(GWA.mDbHelper.getLactSowCount("SOWS", 12, DbAdapter.H_Filter));
				statList.list.add(new StatRow("1", HerdStatsF.fActivity.getString(R.string.stats_lactsows), lactSows));

				String nurseSows = String.valueOf(GWA.mDbHelper.getLactSowCount("SOWS", 14, DbAdapter.H_Filter));
				statList.list.add(new StatRow("2", HerdStatsF.fActivity.getString(R.string.stats_nursesows), nurseSows));
				HerdStatsF.rowCount += 3;

				// expWean is the live-born count plus the first column of getNursing, minus the
				// died and part-weaned counts; for example 100 + 20 - 5 - 10 gives 105. A query
				// whose cursor is null or empty adds nothing to it.
				int expWean = 0;
				int totLive= 0;
				Cursor statsPigs= GWA.mDbHelper.getBorn(DbAdapter.H_Filter);
				if (statsPigs != null) {
					if (statsPigs.getCount() > 0) {
						statsPigs.moveToNext();
						totLive = statsPigs.getInt(0);
						expWean+= statsPigs.getInt(0);
						String totLiveStr = String.valueOf(totLive);
						statList.list.add(new StatRow("3", HerdStatsF.fActivity.getString(R.string.stats_totlive), totLiveStr));

						// The dead total is the sum of the cursor's second and third columns; for
						// example 3 + 2 gives 5.
						String totDeadStr= String.valueOf(statsPigs.getInt(1) + statsPigs.getInt(2));
						statList.list.add(new StatRow("4", HerdStatsF.fActivity.getString(R.string.stats_totdead), totDeadStr));
						HerdStatsF.rowCount += 2;
					}
				}
				if (statsPigs != null) statsPigs.close();
				statsPigs= GWA.mDbHelper.getNursing(DbAdapter.H_Filter);
				if (statsPigs != null) {
					if (statsPigs.getCount() > 0) {
						statsPigs.moveToNext();
						expWean+= statsPigs.getInt(0);
					}
				}
				if (statsPigs != null) statsPigs.close();
				statsPigs= GWA.mDbHelper.getPigsFostered(DbAdapter.H_Filter);
				if (statsPigs != null) {
					if (statsPigs.getCount() > 0) {
						statsPigs.moveToNext();
						String totFostStr = String.valueOf(statsPigs.getInt(0));
						statList.list.add(new StatRow("5", HerdStatsF.fActivity.getString(R.string.stats_totfoster), totFostStr));
						HerdStatsF.rowCount += 1;
					}
				}
				if (statsPigs != null) statsPigs.close();
				statsPigs= GWA.mDbHelper.getPigsDied(DbAdapter.H_Filter);
				if (statsPigs != null) {
					if (statsPigs.getCount() > 0) {
						statsPigs.moveToNext();
						String totDiedStr = String.valueOf(statsPigs.getInt(0));
						expWean-= statsPigs.getInt(0);
						statList.list.add(new StatRow("6", HerdStatsF.fActivity.getString(R.string.stats_totdied), totDiedStr));
						HerdStatsF.rowCount += 1;
					}
				}
				if (statsPigs != null) statsPigs.close();
				statsPigs= GWA.mDbHelper.getPigsPartWeaned(DbAdapter.H_Filter);
				if (statsPigs != null) {
					if (statsPigs.getCount() > 0) {
						statsPigs.moveToNext();
						String totPartStr = String.valueOf(statsPigs.getInt(0));
						expWean-= statsPigs.getInt(0);
						statList.list.add(new StatRow("7", HerdStatsF.fActivity.getString(R.string.stats_totpartwean), totPartStr));
						HerdStatsF.rowCount += 1;
					}
				}
				// Always added inside this block, even when every contributing query returned
				// nothing, in which case it shows 0.
				String expWeanStr = String.valueOf(expWean);
				statList.list.add(new StatRow("8", HerdStatsF.fActivity.getString(R.string.stats_expwean), expWeanStr));
				HerdStatsF.rowCount += 1;
				
				String weanSows= String.valueOf(GWA.mDbHelper.getWeanSowCount(DbAdapter.H_Filter));
				statList.list.add(new StatRow("9", HerdStatsF.fActivity.getString(R.string.stats_weansows), weanSows));
				HerdStatsF.rowCount += 1;

				if (statsPigs != null) statsPigs.close();
				statsPigs= GWA.mDbHelper.getPigsWeaned(DbAdapter.H_Filter);
				if (statsPigs != null) {
					if (statsPigs.getCount() > 0) {
						statsPigs.moveToNext();
						statList.list.add(new StatRow("10", HerdStatsF.fActivity.getString(R.string.stats_totwean), String.valueOf(statsPigs.getInt(0))));
						HerdStatsF.rowCount += 1;
					}
				}

				if (statsPigs != null) statsPigs.close();
				// Both this count and the next overwrite StatsDetailsA.recCount, so after
				// construction it holds the disease count.
				StatsDetailsA.recCount= String.valueOf(GWA.mDbHelper.getTreatCount(DbAdapter.H_Filter));
				statList.list.add(new StatRow("11", HerdStatsF.fActivity.getString(R.string.stats_sowtreatments), StatsDetailsA.recCount));
				HerdStatsF.rowCount += 1;

				StatsDetailsA.recCount= String.valueOf(GWA.mDbHelper.getDiseaseCount(DbAdapter.H_Filter));
				statList.list.add(new StatRow("12", HerdStatsF.fActivity.getString(R.string.stats_sowdiseases), StatsDetailsA.recCount));

				HerdStatsF.rowCount += 1;
			}
	    	
			// Grower rows use the same number for the query argument and the row id. Unlike the
			// sow rows, they are skipped when the count is zero.
			Cursor statsPigs= GWA.mDbHelper.getGrowerPigs(22);
			if (statsPigs != null) {
				if (statsPigs.getCount() > 0) {
					statsPigs.moveToNext();
					if (statsPigs.getInt(0)>0) {
						statList.list.add(new StatRow("22", HerdStatsF.fActivity.getString(R.string.stats_totnursery), String.valueOf(statsPigs.getInt(0))));
						HerdStatsF.rowCount += 1;
					}
				}
			}
			if (statsPigs != null) statsPigs.close();
			statsPigs= GWA.mDbHelper.getGrowerPigs(23);
			if (statsPigs != null) {
				if (statsPigs.getCount() > 0) {
					statsPigs.moveToNext();
					if (statsPigs.getInt(0)>0) {
						statList.list.add(new StatRow("23", HerdStatsF.fActivity.getString(R.string.stats_totalweaner), String.valueOf(statsPigs.getInt(0))));
						HerdStatsF.rowCount += 1;
					}
				}
			}
			if (statsPigs != null) statsPigs.close();
			statsPigs= GWA.mDbHelper.getGrowerPigs(24);
			if (statsPigs != null) {
				if (statsPigs.getCount() > 0) {
					statsPigs.moveToNext();
					if (statsPigs.getInt(0)>0) {
						statList.list.add(new StatRow("24", HerdStatsF.fActivity.getString(R.string.stats_totalgrower), String.valueOf(statsPigs.getInt(0))));
						HerdStatsF.rowCount += 1;
					}
				}
			}
			if (statsPigs != null) statsPigs.close();
			statsPigs= GWA.mDbHelper.getGrowerPigs(25);
			if (statsPigs != null) {
				if (statsPigs.getCount() > 0) {
					statsPigs.moveToNext();
					if (statsPigs.getInt(0)>0) {
						statList.list.add(new StatRow("25", HerdStatsF.fActivity.getString(R.string.stats_totalfinisher), String.valueOf(statsPigs.getInt(0))));
						HerdStatsF.rowCount += 1;
					}
				}
			}
			if (statsPigs != null) statsPigs.close();
        }
        
        @Override
        public int getColumnCount() {
            // Three headers less the id header gives two visible columns; the id is reached as
            // column -1.
            return headers.length - 1;
        }

        @Override
        public int getRowCount() {
        	return HerdStatsF.rowCount;
        }

        @Override
        public int getWidth(int column) {
            // The base width is scaled by GWA.density and GWA.col_adjust and then rounded. For
            // column 0 with density 2.0 and col_adjust 1.0, this gives 150 * 2.0 * 1.0 = 300 px.
            return Math.round(widths[column + 1] * GWA.density * GWA.col_adjust);
        }

        @Override
        public int getHeight(int row) {
            return GWA.RowHeight;
        }

        @Override
        public String getCellString(int row, int column) {

			// Row -1 is the header row. Other rows are read from the list with the same column + 1
			// offset, so row must be below rowCount.
			if (row == -1) {
				return headers[column + 1];
			} 
			return statList.get(row).data[column + 1];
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
                    layoutResource = R.layout.item_table_blue_first;
                    break;
                case 3:
                	// Group
					int idx = Integer.valueOf(statList.get(row).data[0]);
					if (idx == 0) {
						layoutResource = R.layout.item_table_blue_left;		// Active sows
					} else if (idx <= 8) {
						layoutResource = R.layout.item_table_green_left;	// Reproductive
					} else if (idx <= 10) {
						layoutResource = R.layout.item_table_yellow_left;	// Weaning
					} else if (idx <= 12) {
						layoutResource = R.layout.item_table_blue_first;	// Record Counts
					} else {
						layoutResource = R.layout.item_table_pink_first;	// Grower inventories
					}
                    break;
                default:
                    throw new RuntimeException("wtf?");
            }

            return layoutResource;
        }

		@Override
		public void getStats(String recID, String recordKey, String header) {
			// Forwards to the host activity, or to the no-op callback once the fragment is
			// detached.
			mCallbacks.onStatsItemSelected(recID, recordKey, header);
		}

        @Override
        public int getItemViewType(int row, int column) {

            final int itemViewType;
            if (row == -1 && column == -1) {
                itemViewType = 0; // the very first header (table's header)
            } else if (row == -1) {
                itemViewType = 1; // first row (the headers row)
            } else if (column == -1) {
                itemViewType = 2; // first (fixed) column;
            } else {
                itemViewType = 3; // normal table cell
            }

            return itemViewType;
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }
    }
   
}
