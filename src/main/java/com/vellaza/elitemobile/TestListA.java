/*
 * Lists progeny test records in the TestListF table and opens a detail dialog for a chosen animal.
 * An animal can be picked by tapping a row, by a search suggestion delivered as a VIEW intent, or
 * by an EID tag. Tags come from a Bluetooth reader through mHandler or from the Agrident LF
 * reader, and each one goes to getProgenyEIDTest. Selection, filter and scroll position live in
 * public static fields shared with TestListF, DbAdapterP and the dialogs. RefreshTables must run
 * before UpdateTestList, because the latter reads row_ids and the first row of the adapter the
 * former rebuilds.
 */
package com.vellaza.elitemobile;

import android.app.ActionBar;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.SearchView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Progeny Test List Activity 
 *
 */

public class TestListA extends Activity
        implements TestListF.Callbacks
{
    /**
     * Static, so the list fragment, filter dialogs and static helpers can read and set the current
     * selection and filter without an instance. Values persist across activity instances until
     * onCreate resets the filter fields.
     */
    public static String mProgKey, mClassKey, mTeats, mAdg, mFat, mSireID, 
            mStatusKey, mProgID, mGender, m_id, progRowCount, mClassText, mClassFilter, mStatusText, mStatusFilter;
    /**
     * LastRowPosition is a vertical scroll offset, computed as row index times GWA.RowHeight.
     */
    public static int LastRowPosition, mLoc, mBreed, mGenderInt ;
    public static boolean setFilter = false, initrefresh;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private boolean editSelected = false;
    private static CharSequence cs;
    /**
     * Set in onCreate; the static crouton helpers and the LF reader callback use it to reach the
     * live activity.
     */
    private static Activity myActivity;

    private DeviceConnector mDeviceConnector = new NullDeviceConnector();
    private Agrident_LF lfReader = null;
    /**
     * Receives reader events posted through MessageHandlerImpl. Tags and connection notices are
     * acted on only while GWA.actForm is 6, which onCreate sets when Bluetooth is enabled and
     * onDestroy clears.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Converted before the switch, so every message must carry a non-null obj.
            final String rmac = msg.obj.toString();
            switch(msg.what) {
                case MessageHandler.MSG_CONNECTION_LOST:
                cs = String.format(getString(R.string.connection_lost), rmac);
                if ( GWA.actForm == 6 )
                    makeCroutonStr(cs, 0);
                break;
                case MessageHandler.MSG_CONNECTED:
                cs = String.format(getString(R.string.reader_connected), rmac);             
                if ( GWA.actForm == 6 )
                    makeCroutonStr(cs, 1);
                break;

                case MessageHandler.MSG_BYTES_WRITTEN:
                    // construct a string from the buffer
                    String writeMessage = new String((byte[]) msg.obj);
                break;

                case MessageHandler.MSG_LINE_READ:
                    String tagStr = (String)msg.obj;
                    // Keeps only the trailing characters of a longer read: with RFIDlength 16, the
                    // 18-character line "999000123456789012" becomes "9000123456789012". Shorter
                    // reads and other configured lengths pass unchanged.
                    if ( GWA.RFIDlength  == 16 ) {
                        if (tagStr.length() >= 16) {
                            tagStr = tagStr.substring(tagStr.length()-16);
                        }
                    } else if ( GWA.RFIDlength  == 8 ) {
                        if (tagStr.length() >= 8) {
                            tagStr = tagStr.substring(tagStr.length()-8);
                        }
                    }
                    
                    if ( GWA.actForm == 6 ) {
                        getProgenyEIDTest(tagStr);
                    }

                break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be requested before setContentView so setProgressBarIndeterminateVisibility can
        // toggle the action-bar spinner later.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        TestListA.myActivity = this; 

        // Opens the progeny database when GWA.progDB is 0, before the layout and its list fragment
        // are inflated.
        if ( GWA.progDB == 0 )
            GWA.initiateProgenyDB();

        setContentView(R.layout.test_list_a);
        // Each launch starts unfiltered: the class, status and DbAdapterP filter strings are
        // cleared, so a filter from an earlier visit does not carry over.
        mClassText = "  All Classes";
        mClassFilter = "";

        mStatusText = "  All Statuses";
        mStatusFilter = "";

        mGenderInt = 0; // 1 = Boars, 2 = Gilts, 3 = Barrows
        mLoc = -1;
        mBreed = 70; // all breeds
        progRowCount = null;
        TestListA.setFilter = false;
        DbAdapterP.T_Filter = "";
        DbAdapterP.oldFilterT = "";

        // On first creation the menu does not exist yet, so this call has no effect then; see
        // hideSearchBox.
        hideSearchBox();

        // Show the Up button in the action bar.
        ActionBar actionBar = getActionBar();
        if ( actionBar != null )
            actionBar.setDisplayHomeAsUpEnabled(true);

        // with a bluetooth reader, enable reader 
        if ( GWA.mBTEnabled ) {
            // Marks this screen as the active reader target; mHandler ignores tags unless actForm
            // is 6.
            GWA.actForm = 6;
            MessageHandlerImpl messageHandler = new MessageHandlerImpl(mHandler);

            mDeviceConnector = new BluetoothDeviceConnector( messageHandler, GWA.defBTdevice);
            mDeviceConnector.connect();
        } 

        // Handles the intent that started the activity, such as a search suggestion; later intents
        // arrive through onNewIntent.
        handleIntent(getIntent());

        lfReader = new Agrident_LF(this);
        lfReader.setListener(new Agrident_LF.RFIDEventListener() {
            public void onTagRead(StringBuffer rfid) {
                final String tag = rfid.toString();

                // run on UI Thread to prioritize scan and display of event
                TestListA.myActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if ( !tag.equals("") ) {
                            // send a short beep for successful read from antenna
                            Agrident_LF.beep();
                            getProgenyEIDTest(tag); 
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            // The URI comes from a search suggestion; a null cursor ends the activity.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                finish();
            } else {
                cursor.moveToFirst();
                // Columns are read by position: 0 row id, 1 short ID, 3 progeny key, 4 class, 5
                // status, 6 teats, 7 gender, 8 ADG, 9 fat, 10 sire ID. The
                // getColumnIndex(getColumnName(n)) pair resolves to the first column with that
                // name.
                m_id = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(0)));

                mProgKey    = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(3)));
                mProgID     = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(1)));
                mClassKey   = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(4)));
                mStatusKey  = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(5)));
                mTeats      = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(6)));
                mGender     = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(7)));
                mAdg       = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(8)));
                mFat        = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(9)));
                mSireID      = cursor.getString(cursor.getColumnIndex(cursor.getColumnName(10)));

                // The dialog opens only if the row is in the currently loaded table. editSelected
                // then makes the next onResume skip one refresh, so the table and scroll position
                // stay as they are.
                if( TestListF.row_ids.indexOf(m_id) > -1 ) {
                    int rowPosition = GWA.RowHeight;
                    editSelected = true;
                    onProgenyItemSelected(mProgKey, mProgID, m_id, mClassKey, mStatusKey, mTeats, mGender, mAdg, mFat, mSireID);                            
                }
                cursor.close();
            }
            hideSearchBox();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.listmenu_t_e, menu);

        // Assumes the filter action is the second item in listmenu_t_e. Its icon turns yellow
        // while a filter is active, and invalidateOptionsMenu re-runs this method to update it.
        MenuItem filterItem = menu.getItem(1);
        if ( TestListA.setFilter )
            filterItem.setIcon(R.drawable.menu_filter_yellow);
        else
            filterItem.setIcon(R.drawable.menu_filter);    

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Get the SearchView and set the searchable configuration
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unless the numeric keyboard preference is set, the search field forces capital
                // letters; losing focus collapses and clears it.
                if ( !GWA.Numerickeyboard ) {
                    searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);    
                }
                if ( !hasFocus ) {
                    hideSearchBox();
                }
            }});
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        return true;
    }

    /**
     * searchMenuItem stays null until onCreateOptionsMenu runs, so earlier calls do nothing.
     */
    private void hideSearchBox () {
        if ( searchMenuItem != null ) {
            searchMenuItem.collapseActionView();
            searchView.setQuery("", false);          
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // CLEAR_TOP returns to an existing GWA instance and removes the activities above it
            // instead of stacking a new one.
            Intent it = new Intent(this, GWA.class);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            return true;
        } else switch (item.getItemId())
        {
            case R.id.filter:
                android.app.FragmentManager fT = getFragmentManager();
                final FilterDialogTF filterDialogT = FilterDialogTF.newInstance(R.string.filter_dialog_ttitle);
                filterDialogT.show(fT, "dialog");
                break;
            case R.id.search:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Called with the filter built by the filter dialog. The table is rebuilt only when the filter
     * differs from DbAdapterP.oldFilterT, which is updated afterwards, so reapplying the same
     * filter skips the rebuild.
     */
    public void doSetFilter(String filter) {
        DbAdapterP.T_Filter = filter;
        hideSearchBox();

        if (DbAdapterP.T_Filter.length() > 0) {
            // some filtering set
            TestListA.setFilter = true;
        } else {
            if (TestListA.setFilter) {
                // clear any existing filtering
                TestListA.setFilter = false;
            }
        }
        if (!DbAdapterP.T_Filter
                .equals(DbAdapterP.oldFilterT)) {
            invalidateOptionsMenu();
            RefreshTables();
            if ( TestListF.rowCount > 0 )  {
                // Setting m_id to "-1" drops the old selection, so UpdateTestList falls back to
                // the first row of the filtered table.
                TestListA.m_id = "-1";  
                TestListA.UpdateTestList();
                TestListA.progRowCount = String.valueOf(TestListF.rowCount);
                setTitle(TestListA.mProgID + "   [ " + TestListA.progRowCount + " ]");
            } else
                setTitle(R.string.progeny_not_found);

            DbAdapterP.oldFilterT = DbAdapterP.T_Filter;
        }
        TestListA.this.setProgressBarIndeterminateVisibility(false);
    }

    /**
     * Clears the filter; the table is rebuilt only if a filter was active and the previously
     * applied filter string was non-empty.
     */
    public void doCancelFilter() {
        DbAdapterP.T_Filter = "";
        hideSearchBox();
        if (TestListA.setFilter) {
            TestListA.setFilter = false;

            if (!DbAdapterP.T_Filter
                    .equals(DbAdapterP.oldFilterT)) {
                invalidateOptionsMenu();
                RefreshTables();
                if ( TestListF.rowCount > 0 )  {
                    TestListA.m_id = "-1";
                    TestListA.UpdateTestList();
                    TestListA.progRowCount = String.valueOf(TestListF.rowCount);
                    setTitle(TestListA.mProgID + "   [ " + TestListA.progRowCount + " ]");
                } else
                    setTitle(R.string.progeny_not_found);

                DbAdapterP.oldFilterT = DbAdapterP.T_Filter;
            }

        }
        TestListA.this.setProgressBarIndeterminateVisibility(false);
    }

	/**
	 * mProgKey must hold a numeric key, because Long.valueOf throws on null or non-digits. After
	 * the update the table is rebuilt and scrolled back to the saved row offset.
	 */
	public void UpdateProgStatus(int statusKey, int testCode) {
		hideSearchBox();

		GWA.mDbHelperP.updateProgenyStatus(Long.valueOf(TestListA.mProgKey),
				statusKey, testCode);
		RefreshTables();
		UpdateTestList();
		TestListF.tableFixHeaders.scrollTo(0, LastRowPosition);

	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the Bluetooth reader and sets actForm back to 0 so mHandler stops acting on
        // tags. The LF reader is released by calling finalize directly, and any Throwable from
        // that is only printed.
        if ( GWA.mBTEnabled ) {
            GWA.actForm = 0;
            mDeviceConnector.disconnect();
        }
        try {
            if (lfReader != null)
                    lfReader.finalize();
            lfReader = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // handleIntent sets editSelected when it opened a dialog; that one resume skips the
        // refresh and clears the flag.
        if (!editSelected) {
            if (TestListA.setFilter) {
                hideSearchBox();
            }
            // get host data for active program
            RefreshTables();
            // Scrolling is restored only when the rebuilt table has rows.
            if ( TestListF.rowCount > 0 )  {
                UpdateTestList();
                TestListF.tableFixHeaders.scrollTo(0, LastRowPosition);
            }

        } else {
            editSelected = false;
        }
    }

    public void RefreshTables() {
        // When initrefresh is true, one call skips rebuilding the adapter and clears the flag.
        // Otherwise a new TestListAdapter is built and attached to the table.
        if ( !TestListA.initrefresh ) {
            TestListF.tableAdapter = null;
            TestListF.tableAdapter = new TestListF.TestListAdapter(this);
            TestListF.tableFixHeaders.setAdapter(TestListF.tableAdapter);
        } else {
            TestListA.initrefresh = false;
        }

        // The title shows the selected short ID and the row count, for example "TT 56789   [ 42
        // ]".
        if ( TestListF.rowCount > 0 )  {
            TestListA.progRowCount = String.valueOf(TestListF.rowCount);
            this.setTitle(TestListA.mProgID + "   [ " + TestListA.progRowCount + " ]");
        }
        else
            this.setTitle(R.string.progeny_not_found);
        TestListA.this.setProgressBarIndeterminateVisibility(false);
    }

    public static void UpdateTestList () {
        // m_id = rowid within the progeny database
        // mProgKey = VellaZa system REST Key
        // mProgID = Progeny ID value preferably formatted, e.g. "TT 56789"
        // first check if current selected progeny included in host refresh
        int rowPosition = TestListF.row_ids.indexOf(m_id);
        // If the selected row id is still in the table, its scroll offset is saved: index 3 with
        // RowHeight 40 gives 120. Otherwise the first row is selected, reading progeny key, short
        // ID and row id from cells 0, -1 and 1 as TTableAdapter's click handler does, and the
        // offset is 0. TestListF.tableAdapter must already be set.
        if ( rowPosition > -1 ) {
            LastRowPosition = rowPosition * GWA.RowHeight;

        } else {

            // if not then keep the ScrollTable scrolled to top position
            mProgKey = TestListF.tableAdapter.getCellString(0, 0);
            mProgID = TestListF.tableAdapter.getCellString(0, -1);
            m_id = TestListF.tableAdapter.getCellString(0, 1);
            LastRowPosition = 0;
        }

	}

	@Override
	public void onProgenyItemSelected(String pkey, String pID, String _rowid, String classKey, String statusKey,String teats, 
									  String gender, String adg, String fat, String pedigree) {
		// A progeny key of "-1" clears the selection and rebuilds the table instead of opening a
		// dialog.
		if (!pkey.equals("-1")) {
			TestListA.mProgID = pID;
			TestListA.mProgKey = pkey;
			TestListA.m_id = _rowid;

			setTitle(TestListA.mProgID + "   [ " + TestListA.progRowCount + " ]");

			String classStr="ADVAN";
			String statusStr="Tested";

			if ( classKey != null ) {
				// classKey and statusKey must be numeric strings, since Integer.valueOf throws
				// otherwise. Example: classKey "2" with statusKey "260" gives "EXCEL" and "Sold".
				// Other class codes become "CULL" and other status codes "Tested".
				switch ( Integer.valueOf(classKey)) {
					case 1:
						classStr = "ELITE";
						break;
					case 2:
						classStr = "EXCEL";
						break;
					case 3:
						classStr = "ADVAN";
						break;
					default:
						classStr = "CULL";
				}
			} else {
				classStr = "No BLUP test";
			}
			if ( statusKey != null ) {
				switch ( Integer.valueOf(statusKey)) {
					case 240:
						statusStr = "Tested";
						break;
					case 249:
						statusStr = "Lairage";
						break;
					case 250:
						statusStr = "Nucleus";
						break;
					case 260:
						statusStr = "Sold";
						break;
					default:
						statusStr = "Tested";
				}
			} else {
				statusStr = "Mising Status";
			}

			// The pedigree argument carries the sire ID passed by the callers; teats, gender, ADG
			// and fat go to the dialog unchanged.
			ProgTestDialogTeatsF.newInstance(classStr, statusStr, teats, gender, adg,
					fat, pedigree).show(getFragmentManager(), "dialog");
        } else {

            TestListA.mProgKey = null;                
            RefreshTables();
        }
    }



    public void  getProgenyEIDTest(String eidStr) {

        int testScroll = 0;
        // progRowId only decides found or not found. The row to scroll to and the values shown
        // come from the static m_id and m* fields as they stand when this runs.
        long progRowId = GWA.mDbHelperP.FindProgenyEIDTest(eidStr);
        if ( progRowId > 0 ) {

            int rowPosition = TestListF.row_ids.indexOf(m_id);
            if ( rowPosition  > -1 ) {
                // Example: m_id at index 5 with RowHeight 40 scrolls to offset 200, which is also
                // kept as LastRowPosition for the next resume.
                testScroll = rowPosition * GWA.RowHeight;

                onProgenyItemSelected(mProgKey, mProgID, m_id, mClassKey, mStatusKey, mTeats, mGender, mAdg, mFat, mSireID);                            
                LastRowPosition = testScroll;
                TestListF.tableFixHeaders.scrollTo(0, testScroll);
            }  

        } else { // eid not found in database table

            // The tag text is inserted into the not-found message and shown as an alert.
            cs = String.format(getString(R.string.progeny_eid_notfound), eidStr);
            makeCroutonStr(cs, 0);
        }

    }


    // ** Toast Messaging
    public static void makeCrouton(int resourceMsg) {
        Crouton.makeText(myActivity, resourceMsg, Style.ALERT).show();
    }

    public static void makeCroutonStr(CharSequence message, int type) {
        Style cuStyle = null;
        // Type 0 shows an alert, 1 a confirmation and 2 an info style; any other value leaves the
        // style null.
        switch (type) {
        case 0:
            cuStyle = Style.ALERT;
            break;
        case 1:
            cuStyle = Style.CONFIRM;
            break;
        case 2:
            cuStyle = Style.INFO;
            break;
        }
        Crouton.makeText(myActivity, message, cuStyle).show();

    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent keyevent )  {
        // The F2 key opens the LF reader's serial port and consumes the event; other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_F2) {
            lfReader.openSerialPort();
            return true;
        } else {
            return super.onKeyDown(keyCode,keyevent);
        }
    }

}
