/*
 * Shows the progeny list as a table hosted by ProgIDsF, and opens a progeny's edit screen when a
 * row is picked by tapping, by a view intent or by scanning a tag. The selection is kept in static
 * fields (mProgKey, mProgID, m_id, m_ts, LastRowPosition) that the fragment's adapter also reads
 * and writes. Tag reads arrive from a Bluetooth reader through mHandler or from the Agrident_LF
 * reader, and GWA.actForm sends them to this screen (6) or to ProgNewIDA (7). Filter and sort
 * changes rebuild the adapter, and UpdateProgIDs then restores the selection and scroll position.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class ProgIDsA extends Activity implements ProgIDsF.Callbacks {

	/**
	 * Vertical scroll offset in pixels of the selected row, computed as its index in
	 * ProgIDsF.row_ids times GWA.RowHeight; onResume scrolls back to it.
	 */
	public static int LastRowPosition;
	public static int mGender, mLoc, mBreed;
	/**
	 * Key, ID and _id of the selected row; when mProgKey is null, the next ProgIDsAdapter build
	 * fills all three from its first row.
	 */
	public static String mProgKey;
	public static String mProgID;
	/**
	 * Row count as text, shown in the title as "<progeny id>   [ <count> ]".
	 */
	public static String progRowCount;
	private static CharSequence croutonText;
	/**
	 * True while a non-empty filter is applied; it picks the yellow filter icon in
	 * onCreateOptionsMenu.
	 */
	public static boolean setFilter;
	public static String m_id;
	public static String m_ts;
	private SearchView searchView;
	private MenuItem searchMenuItem;
	private InputMethodManager inputManager;
	private boolean refreshed = false;
	private boolean editSelected = false;
	/**
	 * Static handle to the last created instance, so the static crouton helpers can show messages
	 * without an instance reference.
	 */
	private static Activity myActivity;
	private ProgNewIDF fragment;
	/**
	 * Set by ProgIDsF.onActivityCreated so that the next RefreshTables reuses the adapter the
	 * fragment has just built instead of building a second one.
	 */
	public static boolean initrefresh;
	
	/**
	 * Stays a NullDeviceConnector unless Bluetooth is enabled in onCreate, where it is replaced by
	 * a BluetoothDeviceConnector.
	 */
	private DeviceConnector mDeviceConnector = new NullDeviceConnector();
	private Agrident_LF lfReader = null;
    
    /**
     * Receives reader events from the Bluetooth connector on the main looper and routes each one
     * by GWA.actForm: 6 is the value this activity sets, and 7 hands the event to ProgNewIDA.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            String connectedDeviceName = msg.obj.toString();
            switch (msg.what) {
            case MessageHandler.MSG_CONNECTED:
            	// reader connected
            	croutonText = String.format(getString(R.string.reader_connected), connectedDeviceName);
        		switch (GWA.actForm) {
        		case 6:
            		makeCroutonStr(croutonText, 1);
        			break;
        		case 7:
    	       		ProgNewIDA.makeCroutonStr(croutonText, 1);	
        			break;
        		}
                break;
            case MessageHandler.MSG_CONNECTION_LOST:
            	// connection lost
            	croutonText = String.format(getString(R.string.connection_lost), connectedDeviceName);
        		switch (GWA.actForm) {
        		case 6:
            		makeCroutonStr(croutonText, 0);
        			break;
        		case 7:
    	       		ProgNewIDA.makeCroutonStr(croutonText, 0);
        			break;
        		}
        		
        		break;
            case MessageHandler.MSG_LINE_READ:
            	// RFID read by the bluetooth reader
            	String rfid = (String) msg.obj;
            	switch (GWA.RFIDlength) {
            	case 8:
            		// Keeps only the last GWA.RFIDlength characters: with length 8, the read
            		// "982000123456789A" becomes "3456789A". Shorter reads, and any other
            		// configured length, pass through unchanged.
            		if (rfid.length() >= 8) { rfid = rfid.substring((rfid.length() - 8)); }
            		break;
            	case 16:
            		if (rfid.length() >= 16) { rfid = rfid.substring((rfid.length() - 16)); }
            		break;
            	}
            	
        		switch (GWA.actForm) {
        		case 6:
        			getProgenyEID(rfid);		
        			break;
        		case 7:
        			// On the new-ID screen a tag already stored for another progeny is refused;
        			// otherwise it fills the empty EID field, or asks before replacing one that is
        			// already filled.
        			if ( GWA.mDbHelperP.getProgenyEIDCount(rfid) > 0) { 	
        				croutonText = String.format(getString(R.string.animal_tag_in_use), "Progeny", rfid);
        	       		ProgNewIDA.makeCroutonStr(croutonText, 0);
        			} else {
        				if (ProgNewIDF.txtElID.getText().toString().equals("")) {
        					ProgNewIDF.txtElID.setText(rfid);
        				} else {
            				ProgNewIDA.askToReplaceRFID(rfid);	
        				}
        			}
        			break;
        		}
        		break;
            case MessageHandler.MSG_BYTES_WRITTEN:
            	new String((byte[])msg.obj);
                break;
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so this call must stay above
		// it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		myActivity = this;
		
		// make sure the progeny database is open
        if (GWA.progDB == 0) {
            GWA.initiateProgenyDB();
        }
        
        setContentView(R.layout.prog_ids_a);
		// The static state outlives any single instance, so each new screen starts unfiltered and
		// without a row count.
		mGender = 0;
		mLoc = -1;
		mBreed = 70;
		progRowCount = null;
		setFilter = false;
		DbAdapterP.P_Filter = "";
    	DbAdapterP.oldFilter = "";
    	
		hideSearchBox();

		ActionBar actionBar = getActionBar();
		if (actionBar != null) { actionBar.setDisplayHomeAsUpEnabled(true); }
		
		if (GWA.mBTEnabled) {
			GWA.actForm = 6;
            // Only connects when Bluetooth is enabled; actForm is set first so that the first
            // events are routed to this screen.
            final MessageHandlerImpl mHandlerRef = new MessageHandlerImpl(mHandler);
    		mDeviceConnector = new BluetoothDeviceConnector(mHandlerRef, GWA.defBTdevice);
    		mDeviceConnector.connect();
		}
		
    	handleIntent(getIntent());
    	
		lfReader = new Agrident_LF(this);
		// The listener passes the tag to the UI thread before looking it up, because the lookup
		// opens activities and scrolls the table. Empty reads are ignored.
		lfReader.setListener(new Agrident_LF.RFIDEventListener() {
			public void onTagRead(final StringBuffer tag) {
				final String tagString = tag.toString();
				myActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (!tagString.equals("")) {
							Agrident_LF.beep();
							getProgenyEID(tagString);
						}
					}
				});
        }});
	}

    
	  @Override
	  protected void onNewIntent(Intent intent) {
	    handleIntent(intent);
	  }

	  /**
	   * Handles a view intent by querying its URI and taking columns 0, 1 and 3 of the first row
	   * as m_id, mProgID and mProgKey. A null cursor closes the screen. If that _id is in the
	   * current table, editSelected makes the next onResume skip its refresh, and the editor is
	   * opened.
	   */
	  private void handleIntent(Intent intent) {
		  if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			  	Uri uri = intent.getData();
	    	    Cursor uricursor = getContentResolver().query(uri, null, null, null, null);
	    	    
	    	    if (uricursor == null) {
	    	    	finish();
	    	    } else {
	    	    	uricursor.moveToFirst();
	    	    	m_id = uricursor.getString(uricursor.getColumnIndex(uricursor.getColumnName(0)));
	    	    	mProgKey = uricursor.getString(uricursor.getColumnIndex(uricursor.getColumnName(3)));
	    	    	mProgID = uricursor.getString(uricursor.getColumnIndex(uricursor.getColumnName(1)));
	    	    	int uri_id = ProgIDsF.row_ids.indexOf(m_id);
	    	    	if (uri_id > -1) {
	    	    		uri_id = uri_id * GWA.RowHeight;
	    	    		editSelected = true;
	    	    		onProgenyItemSelected(mProgKey, mProgID, m_id, m_ts);
	    	    	}
	    	    	uricursor.close();
	    	    }
	    	    hideSearchBox();
		  }
	  }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.listmenu_pnew, menu);
        // The second menu item is treated as the filter item; its icon turns yellow while
        // setFilter is true.
        MenuItem m = menu.getItem(1);
        if (setFilter)
        	m.setIcon(R.drawable.menu_filter_yellow);
        else
        	m.setIcon(R.drawable.menu_filter);
		
        SearchManager searchManager =
        (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchMenuItem = menu.findItem(R.id.search);
        searchView =
        (SearchView) searchMenuItem.getActionView();

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
        	   @Override
        	   public void onFocusChange(View v, boolean hasFocus) {
        		   // Unless the numeric keyboard option is set, search input is switched to
        		   // capital letters. Losing focus collapses the search box.
        		   if (GWA.Numerickeyboard == false) {
        			   searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        		   }
        		   if (hasFocus == false) {
        			   hideSearchBox();
        			  }
        	   }
        	});
       
        searchView.setSearchableInfo(
        searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        
        
        return true;
    }
    
    /**
     * Does nothing until onCreateOptionsMenu has set searchMenuItem, so calls from onCreate or
     * handleIntent made before the menu exists are harmless.
     */
    private void hideSearchBox() {
        if (searchMenuItem !=null) {
        	searchMenuItem.collapseActionView();
			searchView.setQuery("", false);
        }
    }
    

	   public boolean onOptionsItemSelected(MenuItem item) {
		   // Handle item selection
	       if (item.getItemId() == android.R.id.home) {
               // app icon in action bar clicked; goto parent activity.
               Intent intent = new Intent(this, GWA.class);
               // CLEAR_TOP returns to the existing GWA instance and drops the activities stacked
               // above it, instead of opening a new one.
               intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
               return true;
           } else {
               switch (item.getItemId()) {
               case R.id.addprogeny:
                   // The spinner switched on here is switched off again by RefreshTables when this
                   // screen resumes.
                   setProgressBarIndeterminateVisibility(true); 
            	   Intent pIntent = new Intent(this, ProgenyA.class);
            	   startActivity(pIntent);
           	       return true;
               case R.id.filter:
            	   FilterDialogPnewF fragment = FilterDialogPnewF.newInstance(R.string.filter_dialog_pnewtitle);
            	   fragment.show(getFragmentManager(), "dialog");
            	   return true;
               case R.id.search:
            	   return true;
               default:
                   return super.onOptionsItemSelected(item);
               }
           }
	   }
	   
	   /**
	    * Deletes the progeny with the current mProgKey and rebuilds the table. Setting m_id to
	    * "-1" makes UpdateProgIDs fail its lookup and select row 0 instead.
	    */
	   public void doPositiveClick() {
		   GWA.mDbHelperP.deleteProgenyID(Long.valueOf(mProgKey));
		   invalidateOptionsMenu();
		   ProgIDsF.tableAdapter = null;
		   ProgIDsF.tableAdapter = new ProgIDsF.ProgIDsAdapter(ProgIDsA.this);
		   ProgIDsF.tableFixHeaders.setAdapter(ProgIDsF.tableAdapter);
		   
		   if (ProgIDsF.rowCount > 0) {
			   m_id = "-1";
			   UpdateProgIDs();
			   progRowCount = String.valueOf(ProgIDsF.rowCount);
			   setTitle(mProgID + "   [ " + progRowCount + " ]");
		   } else {
			   setTitle("Progeny not found");
		   }
	   }
	   
	   public void doNegativeClick() {
		   
	   }
	   
	   /**
	    * A non-empty filter sets setFilter and an empty one clears it. The table reloads only when
	    * the filter differs from oldFilter, which is then updated, so applying the same filter
	    * twice does no work.
	    */
	   public void doSetFilter(String strFilter) {
	        DbAdapterP.P_Filter = strFilter;
			hideSearchBox();
    		
			if (strFilter.length() > 0 ) {
    			setFilter = true;
    		} else if (setFilter == true) {
    			setFilter = false;
    		} 
	        
	        if (!DbAdapterP.P_Filter.equals(DbAdapterP.oldFilter)) {
	    	   invalidateOptionsMenu();
	    	   RefreshTables();
	    	   if (ProgIDsF.rowCount > 0) {
	    		   m_id = "-1";
	    		   UpdateProgIDs();
	    		   progRowCount = String.valueOf(ProgIDsF.rowCount);
	    		   setTitle(mProgID + "   [ " + progRowCount + " ]");
	    	   } else {
	    		   setTitle("Progeny not found");
	    	   }
	    	   DbAdapterP.oldFilter = DbAdapterP.P_Filter;
	    	}
			setProgressBarIndeterminateVisibility(false);
	   }
	   
	   /**
	    * Has effect only while a filter is active. Because oldFilter still holds the previous
	    * non-empty filter, the comparison finds a change, and the table reloads unfiltered.
	    */
	   public void doCancelFilter() {
		   DbAdapterP.P_Filter = "";
		   hideSearchBox();
   		if  (setFilter == true) {
			   setFilter = false;
		   	if (!DbAdapterP.P_Filter.equals(DbAdapterP.oldFilter)) {
		    	invalidateOptionsMenu();
		    	RefreshTables();
		    	if (ProgIDsF.rowCount > 0) {
		    		m_id = "-1";
		    		UpdateProgIDs();
		    		progRowCount = String.valueOf(ProgIDsF.rowCount);
		    		setTitle(mProgID + "   [ " + progRowCount + " ]");
		    	} else {
		    		setTitle("Progeny not found");
		    	}
		    	DbAdapterP.oldFilter = DbAdapterP.P_Filter;
		    }
		   }
		   setProgressBarIndeterminateVisibility(false);
	   }
	   
	   @Override
	   protected void onDestroy() {
		   super.onDestroy();
		   // Resets actForm to 0 so that no screen claims reader events, then drops the Bluetooth
		   // link.
		   if (GWA.mBTEnabled) {
			   GWA.actForm = 0;
			   mDeviceConnector.disconnect();
		   }
			try {
				if (lfReader != null) {
					// Object.finalize is declared to throw Throwable, so the explicit call needs
					// the catch.
					lfReader.finalize();
				}
				lfReader = null;
			} catch (Throwable e) {e.printStackTrace();}
	   }
	
	   @Override
	   public void onResume() {
           super.onResume();
    	   // Claims reader events again, since ProgNewIDA may have set actForm to 7 while it was
    	   // in front.
    	   GWA.actForm = 6;
           // After handleIntent has opened the editor, the first resume only clears the flag;
           // otherwise the table is rebuilt and scrolled back to the remembered row.
           if (editSelected == false) {
        	   if (setFilter == true) { hideSearchBox(); }
           	   RefreshTables();
           	   if (ProgIDsF.rowCount > 0) { 
           		   UpdateProgIDs();
           		   ProgIDsF.tableFixHeaders.scrollTo(0, LastRowPosition);
           	   }
           } else {
        	   editSelected = false;
           }
           
	   }
	   
	   /**
	    * Builds a new adapter, which queries the database with the current filter and order and
	    * recounts rows, except right after the fragment has built one. The title then shows the
	    * progeny ID and count, or "Progeny not found".
	    */
	   public void RefreshTables() {
		   if (!initrefresh) {
			   ProgIDsF.tableAdapter = null;
			   ProgIDsF.tableAdapter = new ProgIDsF.ProgIDsAdapter(ProgIDsA.this);
			   ProgIDsF.tableFixHeaders.setAdapter(ProgIDsF.tableAdapter);
		   } else {
			   initrefresh = false;
		   }
		   
		   if (ProgIDsF.rowCount > 0) {
			   progRowCount = String.valueOf(ProgIDsF.rowCount);
			   setTitle(mProgID + "   [ " + progRowCount + " ]"); 
		   } else {
			   setTitle("Progeny not found");
		   }
		   setProgressBarIndeterminateVisibility(false);
		}
	   
	   /**
	    * Callers check rowCount > 0 first, because the fallback reads row 0. When m_id is found at
	    * index 3 with RowHeight 40, LastRowPosition becomes 120. Otherwise row 0's progkey (column
	    * 5), ID (column -1) and _id (column 7) become the selection and the offset becomes 0.
	    */
	   public static void UpdateProgIDs() {
		   int uri_id = ProgIDsF.row_ids.indexOf(m_id);
		   if (uri_id > -1) { 
    		   LastRowPosition = uri_id * GWA.RowHeight;
		   } else {
			   mProgKey = ProgIDsF.tableAdapter.getCellString(0, 5);
			   mProgID = ProgIDsF.tableAdapter.getCellString(0, -1);
			   m_id = ProgIDsF.tableAdapter.getCellString(0, 7);
			   LastRowPosition = 0;
		   }
	   }

	@Override
	public void onProgenyItemSelected(String pKey, String pID, String p_id, String ts) {
		// Callback method from {@link ProgIDsF.Callbacks} indicating that the item with the given ID was selected.
		mProgID = pID;
		mProgKey = pKey;
		m_id = p_id;
		// A null timestamp is stored as "0".
		if (ts == null) { m_ts = "0"; } else { m_ts = ts; }
		// A key of "-1" is the reload signal sent by setColOrder. It clears mProgKey so that the
		// rebuilt adapter selects its first row, and opens no editor.
		if (!"-1".equals(mProgKey)) {
			setProgressBarIndeterminateVisibility(true);
		    Intent hIntent = new Intent(this, ProgNewIDA.class);
		    hIntent.putExtra("prog_key", pKey);
		    hIntent.putExtra("prog_id", pID);
	   	    startActivity(hIntent);
		} else {
			mProgKey = null;
     		RefreshTables();
		}
	}
	
	public void getProgenyEID(String ProgEID) {
		// A positive result counts as a match. The row located and opened is the one for the
		// current m_id, and the table is scrolled so that it stays the remembered position.
		long eidRec = GWA.mDbHelperP.FindProgenyEID(ProgEID);
		if ( eidRec > 0 ) { 
			int uri_id = ProgIDsF.row_ids.indexOf(m_id);
			if (uri_id > -1) {
				uri_id = uri_id * GWA.RowHeight;
	    	    onProgenyItemSelected(mProgKey, mProgID, m_id, m_ts);
	    	    LastRowPosition = uri_id;
	    	    ProgIDsF.tableFixHeaders.scrollTo(0, uri_id);
	    	    
			}
		} else {
			croutonText = String.format(getString(R.string.progeny_eid_notfound), ProgEID);
			makeCroutonStr(croutonText, 0);
		}
	}
	
	public static void makeCrouton(int crouton_label) {
		Crouton.makeText(myActivity, crouton_label, Style.ALERT).show();
	  }
	
	/**
	 * Style 0 gives ALERT, 1 gives CONFIRM and 2 gives INFO. The message is shown on the most
	 * recently created instance.
	 */
	public static void makeCroutonStr(CharSequence crouton_label, int style) {
		Style croutonStyle = null;
		switch (style) {
        case 0:
        	croutonStyle = Style.ALERT;
			break;
        case 1:
        	croutonStyle = Style.CONFIRM;
			break;
        case 2:
        	croutonStyle = Style.INFO;
			break;
		}
		
		Crouton.makeText(myActivity, crouton_label, croutonStyle).show();
	  }
	
	  @Override
	  public boolean onKeyDown(int keyCode, KeyEvent event){
	      // F2 opens the serial port of the built-in LF reader; other keys take the default
	      // handling.
	      if (keyCode == KeyEvent.KEYCODE_F2) { 
	    	  lfReader.openSerialPort();
	    	  return true;
	      }
	      return super.onKeyDown(keyCode, event);
	  }
}
