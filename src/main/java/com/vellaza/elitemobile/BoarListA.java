/*
 * Shows the boar list and, depending on act_source, either browses boar events and details or
 * picks a boar for the sow form and closes. A boar chosen from the list, a search result or a
 * scanned tag goes through onBItemSelected, which stores the selection in static fields, shared
 * with the fragments and with the static UpdateBoarList. In three-pane mode it then fills the
 * events pane, and onEventItemSelected fills the details pane. Filter and delete dialog callbacks
 * rebuild the table through RefreshTables and reselect a row. Tag reads arrive from the serial LF
 * reader or the Bluetooth handler and are routed by GWA.actForm.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

/**
 * Receives callbacks from the list, events and details fragments and from the action bar's event
 * dropdown, so every pane reports back to this activity.
 */
public class BoarListA extends Activity implements 
BoarListF.Callbacks,BoarEventsF.Callbacks, BoarDetailsF.Callbacks, ActionBar.OnNavigationListener {

	private ActionBar actionBar;
	private MenuItem searchMenuItem;
	private SearchView searchView;
	/**
	 * act_source picks the mode: 0 browses, 1 fills the sow form and finishes. LastRowPosition is
	 * a pixel scroll offset, row index times GWA.RowHeight.
	 */
	public static int LastRowPosition, act_source, mType, mBatch, mBreed, mLoc;
	private int mTS;
	/**
	 * Current boar selection, kept static so UpdateBoarList and other classes can use it; m_id is
	 * the row id searched for in BoarListF.row_ids.
	 */
	public static String mBoarID, mAltID, boarRowCount, mBoarKey, mTypeKey, mBreedKey, mEntryDate, m_id;
	/**
	 * True while a non-empty filter is applied; it turns the filter icon yellow and makes
	 * refreshes reselect a row.
	 */
	public static boolean  setFilter = false;
	/**
	 * Static reference that the reader listener uses to post onto the UI thread.
	 */
	private static Activity mA;
	/**
	 * Remembers that three-pane mode was on before pick mode opened, so onDestroy can switch it
	 * back on.
	 */
	private static boolean old_m3Pane;
	/**
	 * Controls both the visibility of menu item 4 and whether onDetailsItemSelected opens an
	 * editor.
	 */
	private boolean editMenu=true;
	/**
	 * Set in single-pane mode when the filter changes, so the next onBItemSelected updates the
	 * title instead of opening BoarEventsA.
	 */
	private boolean filterClicked = false;
	/**
	 * Dropdown labels: index 0 is a hidden placeholder, and indexes 1 to 6 stand for event types
	 * 2, 13, 14, 15, 18 and 20.
	 */
	private String[] mEventTypes;
	/**
	 * Type of the event selected in the details pane; type 1 is handled as the entry event.
	 */
	private int eventtype;
	/**
	 * LastEventType is the last type chosen from the dropdown and is reused by the repeat item;
	 * NewBoarEvent is cleared by onResume after the list has been refreshed.
	 */
	public static int LastEventType = 0, NewBoarEvent=0; 
	public static String mEventName;
	/**
	 * Key of the last selected boar; a change of selection stores the current scroll offset.
	 */
	private String oldboarkey = "0";
	private CharSequence cs;
	
	private Agrident_LF lfReader = null;
	/**
	 * Stays a NullDeviceConnector unless GWA.mBTEnabled replaces it with a Bluetooth connector.
	 */
	private DeviceConnector mDeviceConnector = new NullDeviceConnector();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);	 
        // Window features have to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        mA = this;  
        // Browse mode uses boar_list_a; pick mode uses boar_list_a1 and saves the current pane
        // setting.
        if(act_source == 0)setContentView(R.layout.boar_list_a);
        else {
           setContentView(R.layout.boar_list_a1);
           old_m3Pane = GWA.m3Pane;
        }
		// Resets type, location, batch, breed, the row count and both filter strings on each
		// creation, so a filter never carries over from an earlier visit.
		mType=0;mLoc=-1;mBatch=-1;mBreed=70;boarRowCount=null;setFilter=false;DbAdapter.B_Filter="";DbAdapter.oldFilter="";           
	    hideSearchBox();
	    actionBar = getActionBar();
		    if(actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
			// Three-pane mode needs the boar_events container in the layout and browse mode; the
			// GWA.m3Pane flag set here decides behaviour in most other methods.
			if (findViewById(R.id.boar_events) != null && act_source == 0) {
		    	GWA.m3Pane = true;
				// Get string array from Java resources
				mEventTypes = getResources().getStringArray(R.array.boar_events);
				// Set up adapter for navigation dropdown
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(actionBar.getThemedContext(), R.layout.spinner_closed, mEventTypes)  {
					@Override
				    public View getDropDownView(int position, View convertView, ViewGroup parent) {
				        View v;
						// Row 0 is only a placeholder, so it is drawn with zero height in the open
						// list while the closed spinner can still rest on it.
						if (position == 0) {
				            // Hide first row
				            TextView tv = new TextView(getContext());
				            tv.setHeight(0);
				            tv.setVisibility(View.GONE);
				            v = tv;
				        }
				        else {
				            // Passes null instead of convertView so the zero-height view made for
				            // row 0 is never reused for a real row.
				            v = super.getDropDownView(position, null, parent);
				            if (v instanceof TextView) {
			 	               ((TextView)v).setTextSize(GWA.SpinTextSize);	
			 	            }
				        }

				        // Hide scroll bar
				        parent.setVerticalScrollBarEnabled(false);
				        return v;
				    }
				};		
				adapter.setDropDownViewResource(R.layout.spinner_f);
				// Set adapter for navigation dropdown
				actionBar.setListNavigationCallbacks(adapter, this);
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);  
			}    
		else GWA.m3Pane = false;
		// actForm 2 makes mHandler send Bluetooth tag reads to getBoarEID on this screen.
		if(GWA.mBTEnabled) {
			GWA.actForm=2;
			MessageHandlerImpl handler = new MessageHandlerImpl(mHandler);
			mDeviceConnector = new BluetoothDeviceConnector(handler, GWA.defBTdevice);
			mDeviceConnector.connect();
		} 
		// Handles a search result that started the activity; later intents arrive through
		// onNewIntent.
		handleIntent(this.getIntent());
		lfReader = new Agrident_LF(this);
		
		lfReader.setListener(new Agrident_LF.RFIDEventListener() {
			@Override
			public void onTagRead(final StringBuffer sb) {
				// The callback runs off the UI thread, so the tag text is copied here and the
				// lookup is posted through runOnUiThread; an empty read is ignored.
				final String tagString = sb.toString();
				mA.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!tagString.equals("")) {
							Agrident_LF.beep();
							getBoarEID(tagString); 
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
		// Only ACTION_VIEW intents, whose data URI points at one boar row, are handled. Columns
		// are read by position: 0 row id, 1 boar id, 2 alt id, 3 key, 4 type key, 5 breed key, 6
		// entry date.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			Cursor c;
			Uri uri = (Uri) intent.getData();
			c = getContentResolver().query(uri, null, null, null, null);
	        // A null cursor closes the activity.
	        if(c==null){
	        	finish();
	        }
	        else{
	        	c.moveToFirst();
	        	m_id = c.getString(c.getColumnIndex(c.getColumnName(0)));
				mBoarKey = c.getString(c.getColumnIndex(c.getColumnName(3)));
				mBoarID = c.getString(c.getColumnIndex(c.getColumnName(1)));
				mAltID = c.getString(c.getColumnIndex(c.getColumnName(2)));
				mTypeKey = c.getString(c.getColumnIndex(c.getColumnName(4)));
				mBreedKey = c.getString(c.getColumnIndex(c.getColumnName(5)));
				mEntryDate = c.getString(c.getColumnIndex(c.getColumnName(6)));
				
				// Pick mode copies the boar into the sow form, sets the service type spinner from
				// the type key and finishes.
				if(act_source == 1) { 
					int spinnerPosition; 
					SowNewF.txtBoarID.setText(""+mBoarID);                                   
	     			if(mAltID == null) mAltID="";                          
	     			SowNewF.txtAltID.setText(""+mAltID);  
	     			SowNewF.txtBoarKey = mBoarKey; 
	     			
	     			// Type key "33" selects GWA.def_servtype2, "37" the entry with code key 206,
	     			// and any other key GWA.def_servtype.
	     			switch (mTypeKey) {
		 	            case "33":
		 	            	spinnerPosition = getSpinnerPosition(GWA.l_servtype, GWA.def_servtype2);
		 	            	break;    	
		 	            case "37":
		 	            	spinnerPosition = getSpinnerPosition(GWA.l_servtype, 206);
		 	                break;
		 	            default:
		 	            	spinnerPosition = getSpinnerPosition(GWA.l_servtype, GWA.def_servtype);
		 	                break;
	     			}	
	     			SowNewF.mSpin1.setSelection(spinnerPosition);
	     			finish();
				} else if(act_source == 0) { 
					// Browse mode selects and scrolls only when the row is in the loaded list; for
					// example row 4 with RowHeight 40 scrolls to 160.
					int position = BoarListF.row_ids.indexOf(m_id);	
				    if(position > -1) {
				    	int rowPosition = (position * GWA.RowHeight);		
				    	onBItemSelected(mBoarKey, mBoarID, mAltID, mTypeKey, mBreedKey, mEntryDate, m_id);	   
					    LastRowPosition = rowPosition;
					    BoarListF.tableFixHeaders.scrollTo(0,rowPosition);
				    } 
				}
				c.close(); 
	        }          
			// Collapses the search view after a result has been used.
			hideSearchBox();	
		}
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
	    // Single pane inflates the full menu but hides items 0 and 4. Three-pane mode uses the
	    // full menu only when GWA.wdp is at least 850 and shows item 4 only if editMenu is set and
	    // mTS is 1.
	    if (!GWA.m3Pane) {
	    	inflater.inflate(R.menu.listmenu_b, menu);
	    	menu.getItem(0).setVisible(false);
	    	menu.getItem(4).setVisible(false);
        } else { 	
	    	if(GWA.wdp >= 850.0f ) inflater.inflate(R.menu.listmenu_b, menu);
	         else inflater.inflate(R.menu.listmenu_b_i, menu);     
	        MenuItem mItem = menu.getItem(4);
	        if(editMenu) {
	        	if(mTS==1) {mItem.setVisible(true);
	        	}
	        	else mItem.setVisible(false);
	        }	
	        else mItem.setVisible(false);     
        }
	    //set filter icon   
	    MenuItem item3 = menu.getItem(2);    
	    if(setFilter) item3.setIcon(R.drawable.menu_filter_yellow);	
	    else item3.setIcon(R.drawable.menu_filter);
	    // Pick mode hides item 3.
	    if(act_source > 0)menu.getItem(3).setVisible(false);
	    
	    // Associate searchable configuration with the SearchView 
	    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    searchMenuItem = menu.findItem(R.id.search);
	    searchView = (SearchView) searchMenuItem.getActionView();
	    searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Text searches use capital letters unless the numeric keyboard option is on;
				// losing focus collapses the box.
				if(!GWA.Numerickeyboard)searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);    	
				if(!hasFocus) hideSearchBox();		
			}	
	    });
	    searchView.setSearchableInfo(searchManager .getSearchableInfo(getComponentName()));
	    searchView.setIconifiedByDefault(true);
	    return true;
    } 
    
    private void hideSearchBox() { 
	    // Does nothing before the menu exists, which is the case when onCreate calls it.
	    if(searchMenuItem != null) {
		    searchMenuItem.collapseActionView();
		    searchView.setQuery("", false);
	    }
	}
 
    @Override 	
   	public boolean onOptionsItemSelected(MenuItem item) {  
       	// The home icon returns to GWA and clears the activities above it.
       	if (item.getItemId() == android.R.id.home) {
	            // app icon in action bar clicked; goto parent activity.
			Intent intent = new Intent(this, GWA.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
	     }
      	int itemId_ = item.getItemId();
 		    Intent intent; 	      
     	switch (itemId_) {
	      case R.id.delete: 
	    		DeleteDialogBF.newInstance(0).show(getFragmentManager(), "dialog"); 		   
	    		return true;
	      case R.id.filter: 
	    	  // Filtering is only allowed when GWA.avgGest is positive; otherwise a confirm-style
	    	  // message is shown.
	    	  if(GWA.avgGest > 0) FilterDialogBF.newInstance(R.string.filter_dialog_btitle).show(getFragmentManager(), "dialog");
	    	  else makeCroutonStr(cs = getString(R.string.e_boar_filtering),1);
	    	  return true; 
	      case R.id.repeat: 
	    	  setProgressBarIndeterminateVisibility(true);
	   		  intent = new Intent(this, BoarNewA.class);
	   		  // Maps the stored event type back to its dropdown label, the reverse of
	   		  // onNavigationItemSelected; an unknown type gives an empty name.
	   		  switch (LastEventType) {
	   		  	case 2: mEventName = mEventTypes[1]; break;
			   	case 13: mEventName = mEventTypes[2]; break;
			   	case 14: mEventName = mEventTypes[3]; break;
			   	case 15: mEventName = mEventTypes[4]; break;
			   	case 18: mEventName = mEventTypes[5]; break;
			   	case 20: mEventName = mEventTypes[6]; break; 
			   	default: mEventName = ""; break;   		  	
	   		  }	
	   		  // A last status of 20 blocks a new event; the message is shown and the dropdown goes
	   		  // back to the placeholder.
	   		  if(GWA.mDbHelper.GetLastBoarStatus(mBoarKey) != 20) {
		   		  intent.putExtra("event_name", mEventName);
		   		  intent.putExtra("event_type", LastEventType);   
		   		  intent.putExtra("boar_id", mBoarID); 
		   		  intent.putExtra("boar_key", mBoarKey); 
		    	  intent.putExtra("ts", 0);
		    	  startActivity(intent);	     
	   		  } else {
	   			  makeCroutonStr(cs = String.format(getString(R.string.e_boar_status), mEventName),0);
	    		  actionBar.setSelectedNavigationItem(0);
	    		  setProgressBarIndeterminateVisibility(false);
	   		  }	   
	    	  return true;
	      case R.id.search: 
	    	  // The search item's action view expands by itself, so nothing else is needed here.
	    	  return true;
	      case R.id.addboar: 
	    	  // A new boar opens AnimalA with event_key -1 and sex 1, under the same avgGest check
	    	  // as filtering.
	    	  if(GWA.avgGest > 0 ) {
	    		  setProgressBarIndeterminateVisibility(true);
	    		  intent = new Intent(this, AnimalA.class);      		              		
	    		  intent.putExtra("event_key", -1L);      
	    		  intent.putExtra("sex", 1); 
	    		  startActivity(intent);
	    	  }
	    	  else makeCroutonStr(cs = getString(R.string.e_new_boar_entry),1);
	    	  return true;       	      
	      default:       	           	
	          return super.onOptionsItemSelected(item);
      }              
    }    
    
	public void getBoarEID(String ElID) {
		// The matching row is found through the current m_id, and the boar is selected and
		// scrolled to only if it is in the loaded list; an unknown tag shows an alert naming the
		// tag.
		if(GWA.mDbHelper.FindBoarEID(ElID) > 0) {
			int position = BoarListF.row_ids.indexOf(m_id);
			if(position > -1) {
				int rowPosition = (position * GWA.RowHeight);
				onBItemSelected(mBoarKey, mBoarID, mAltID, mTypeKey, mBreedKey, mEntryDate, m_id);	   
				LastRowPosition = rowPosition;
				BoarListF.tableFixHeaders.scrollTo(0,rowPosition);
			}    
		} else  
			makeCroutonStr(cs = String.format(getString(R.string.boar_eid_notfound), ElID),0);	
	}

    /**
     * Runs when the delete dialog is confirmed; a missing mComKey is passed as 0.
     */
    public void doPositiveClick() { 
    	long comkey=0, eventkey;
    	if(BoarDetailsF.mComKey != null) comkey = BoarDetailsF.mComKey;
    	// An entry event (type 1) may be deleted only if it is the boar's only event. Afterwards
    	// m_id is set to "-1", so UpdateBoarList falls back to the first row.
    	if(eventtype==1) {    		
    		if(GWA.mDbHelper.getBEventCount(mBoarKey) > 1) {
        	  makeCroutonStr(cs = getString(R.string.e_boar_entry_delete),0);
        	  return;
    		} else {
    			eventkey = Long.parseLong(BoarDetailsF.mEventKey);
    			GWA.mDbHelper.deleteBEvent(mBoarKey, eventkey, comkey, BoarDetailsF.mEventType);
    			RefreshTables();
    			m_id = "-1";
    	 		UpdateBoarList();
    		}
    	} else { 
    		// Other events are deleted in place; with a filter active, the boar may no longer
    		// match, so the selection is recomputed.
    		eventkey = Long.parseLong(BoarDetailsF.mEventKey);
    		GWA.mDbHelper.deleteBEvent(mBoarKey, eventkey, comkey, BoarDetailsF.mEventType);
    		RefreshTables();
    		if(setFilter) UpdateBoarList();
    	}
    	BoarListF.tableFixHeaders.scrollTo(0,LastRowPosition);
    	onBItemSelected(mBoarKey, mBoarID, mAltID, mTypeKey, mBreedKey, mEntryDate, m_id);
	}
    
    public void doCancelFilter() {
    	// Clears the filter text first, so the comparison below with oldFilter shows whether a
    	// filter was actually in force.
    	DbAdapter.B_Filter = "";hideSearchBox();
		if(setFilter) {
			
	        setFilter = false;
		    // The table is rebuilt only when the filter text changed; with no rows left, no row is
		    // reselected.
		    if(!DbAdapter.B_Filter.equals(DbAdapter.oldFilter)) {    
		    	if(!GWA.m3Pane)filterClicked = true;    		  
		   		invalidateOptionsMenu();
				RefreshTables();
				if(BoarListF.rowCount > 0) {
					m_id = "-1";
					UpdateBoarList();
					onBItemSelected(mBoarKey, mBoarID, mAltID, mTypeKey, mBreedKey, mEntryDate, m_id);
				}	
	    		DbAdapter.oldFilter = DbAdapter.B_Filter;	
	        }
		 }
		setProgressBarIndeterminateVisibility(false);
    }
    
	public void doSetFilter(String filter) {
		DbAdapter.B_Filter = filter; hideSearchBox();
		// An empty filter string clears the filter flag.
		if(filter.length() > 0 ){ 
			setFilter = true;	
		}
		else if(setFilter) setFilter = false;
     			
		// Setting the same filter again skips the rebuild, because oldFilter is only updated after
		// a rebuild.
		if(!DbAdapter.B_Filter.equals(DbAdapter.oldFilter)) {    
	    	if(!GWA.m3Pane)filterClicked = true;    		  
	    	invalidateOptionsMenu();
			RefreshTables();
			// Reselection is skipped when the filtered table is empty, because the fallback in
			// UpdateBoarList reads row 0.
			if(BoarListF.rowCount > 0) {
				m_id = "-1";
				UpdateBoarList();
				onBItemSelected(mBoarKey, mBoarID, mAltID, mTypeKey, mBreedKey, mEntryDate, m_id);
			}	
	    	DbAdapter.oldFilter = DbAdapter.B_Filter;	
	    }
		setProgressBarIndeterminateVisibility(false);
	}
	
	public void doNegativeClick() {
	}
	
	@Override
	public void onBItemSelected(String bkey, String bid,String aid,String typekey, String breedkey, String entrydate, String mNewID) {
		if (!"-1".equals(bkey)) {    		
			setProgressBarIndeterminateVisibility(true);
    		mBoarKey = bkey; 
    		mBoarID = bid;
    		mAltID = aid;
    		mTypeKey = typekey;
    		m_id = mNewID;
			if (entrydate != null && entrydate.length() > 0) GWA.BEntryDate = Long.valueOf(entrydate);
			else GWA.BEntryDate = 0L;
			
    		// When a different boar is chosen, the current scroll offset is stored so later
    		// refreshes can return to it.
    		if(bkey != oldboarkey) {
    			LastRowPosition = BoarListF.tableFixHeaders.getActualScrollY();
    			oldboarkey = bkey;
    		}  		
    		// Three-pane mode titles the screen as "ID   [ count ]" and replaces the events pane
    		// with a new fragment whose argument bundle is empty.
    		if(GWA.m3Pane) { 		
    		  if(BoarListF.rowCount > 0) setTitle(mBoarID+"   [ "+boarRowCount+" ]");
    		  else setTitle(getString(R.string.boars_not_found));     		 
    		   	Bundle arguments = new Bundle(); 
    		  
    		   	BoarEventsF fragment = new BoarEventsF();
    		   	fragment.setArguments(arguments);
    		   	getFragmentManager().beginTransaction()
    		                    .replace(R.id.boar_events, fragment)
    		                    .commit();
    		 }	
    	  else {    		
    			// actForm 0 stops tag reads from being routed here while another screen is in
    			// front.
    			GWA.actForm = 0;
	    		// In browse mode, BoarEventsA opens unless the selection came from a filter
	    		// change, which only updates the title. In pick mode the sow form is filled as in
	    		// handleIntent and the activity finishes.
	    		if(act_source == 0) {  		
		    		if(!filterClicked){
		    			Intent intent1 = new Intent(this,  BoarEventsA.class);	   
		                startActivity(intent1);
		    		} else {
		    			filterClicked = false;
		    			if(BoarListF.rowCount > 0) setTitle(mBoarID+"   [ "+boarRowCount+" ]");
	    		  		else setTitle(getString(R.string.boars_not_found));	
		    		}		
		        } else if(filterClicked) {
		        	filterClicked = false;
		        } else if(act_source == 1) { 
		        	int spinnerPosition; 
		        	SowNewF.txtBoarID.setText(mBoarID);                                   
			        if(mAltID == null) mAltID="";                          
			        SowNewF.txtAltID.setText(mAltID);  
			        SowNewF.txtBoarKey = mBoarKey; 	
			        switch (mTypeKey) {
			 	            case "33":
			 	            	spinnerPosition = getSpinnerPosition(GWA.l_servtype, GWA.def_servtype2);
			 	            	break;
			 	            case "37":
			 	            	spinnerPosition = getSpinnerPosition(GWA.l_servtype, 206);
			 	                break;
			 	            default:
			 	            	spinnerPosition = getSpinnerPosition(GWA.l_servtype, GWA.def_servtype);
			 	                break;
	        	    }	
		     		SowNewF.mSpin1.setSelection(spinnerPosition);
		     		finish();        	
		        }
	    	  }	
    	} else {
    		mBoarKey = null; 
    		RefreshTables();
    	}
    	
    }	
    
	// Returns the list size when no entry has the key
	private int getSpinnerPosition(ArrayList<GWA.StringInt> arraylst, int key) {         	
    	// Linear scan comparing each code key with key; for codes [201, 206, 210] and key 206 it
    	// returns 1.
    	int spinnerPosition;                  
    	for(spinnerPosition = 0; spinnerPosition < arraylst.size(); spinnerPosition++){	                       	            			
    	    if ((Integer.valueOf(arraylst.get(spinnerPosition).getCodeKey())).equals(key)){
    	        break;
    	    }
    	}
    	return spinnerPosition;	     	
    }	
    
    @Override
	public void onResume() {
   	super.onResume();  
   	// Routes tag reads to this screen again after another activity had taken them.
   	GWA.actForm=2;
    	if(GWA.m3Pane) {
    		// Resets the dropdown to the placeholder so the same event can be picked again.
    		actionBar.setSelectedNavigationItem(0);
    		// After a new event was saved elsewhere, the table is rebuilt, the selection kept or
    		// reset, scrolled back and reselected, and then the flag is cleared.
    		if(NewBoarEvent == 1) { 
    			RefreshTables();
    			if(BoarListF.rowCount > 0)  {
    				if(setFilter || (NewBoarEvent==1)) UpdateBoarList();
    			}
    			BoarListF.tableFixHeaders.scrollTo(0,LastRowPosition);
    			onBItemSelected(mBoarKey, mBoarID, mAltID, mTypeKey, mBreedKey, mEntryDate, m_id);	 
    			NewBoarEvent = 0; 
    		}
    	} else {	
    		// Single pane only refreshes the selection and scroll position, without rebuilding the
    		// table.
    		if(setFilter) hideSearchBox();
    		if(BoarListF.rowCount > 0 && NewBoarEvent == 1) {
    				UpdateBoarList();
    				BoarListF.tableFixHeaders.scrollTo(0,LastRowPosition);
    				NewBoarEvent = 0; 
    		}
    	}   
    	if(BoarListF.rowCount > 0) {
    		// The row count text is filled in on first use.
    		if(boarRowCount == null) GetBoarCount();
    		setTitle(mBoarID+"   [ "+boarRowCount+" ]");
    		setProgressBarIndeterminateVisibility(false);
    	} else setTitle(getString(R.string.boars_not_found));    
    }	
    
    
    public void RefreshTables() {
    	// Replaces the table adapter with a fresh one, then titles the screen from
    	// BoarListF.rowCount.
    	BoarListF.tableAdapter = null;  	
		BoarListF.tableAdapter = new BoarListF.BoarListAdapter(this);
		BoarListF.tableFixHeaders.setAdapter(BoarListF.tableAdapter);
		if(BoarListF.rowCount > 0) {
			GetBoarCount();
			setTitle(mBoarID+"   [ "+boarRowCount+" ]");
		} else setTitle(getString(R.string.boars_not_found));   
    }	
    
    private void GetBoarCount() {
    	// In pick mode the count shown is one less than the row count, for example 25 rows shows
    	// 24.
    	if(act_source == 0) boarRowCount=String.valueOf(BoarListF.rowCount);
 	    else boarRowCount=String.valueOf(BoarListF.rowCount-1);   
    }	
    
    public static void UpdateBoarList(){
		// If the stored row id is still listed, only the scroll offset is recomputed. Otherwise
		// the first row is selected from table cells (5 key, -1 boar id, 9 breed key, 8 type key,
		// 10 entry date, 11 row id) and the list scrolls to the top.
		int position = BoarListF.row_ids.indexOf(m_id);
		if(position > -1) {
			LastRowPosition = (position * GWA.RowHeight);
		}
		else { 
			mBoarKey = BoarListF.tableAdapter.getCellString(0,5);
			mBoarID = BoarListF.tableAdapter.getCellString(0,-1);
			mBreedKey =  BoarListF.tableAdapter.getCellString(0,9);
			mTypeKey = BoarListF.tableAdapter.getCellString(0,8);
			mEntryDate = BoarListF.tableAdapter.getCellString(0,10);
			m_id = BoarListF.tableAdapter.getCellString(0,11);  
			LastRowPosition = 0;
		}	
	}
    
	@Override
	public final void onEventItemSelected(String EvKey, String EvDate, String EvType, String EvName, String ts) {
    	// A null ts counts as 0. editMenu is true when ts is 1 or the event is an entry; for
    	// example ts "0" with type "13" hides editing. An empty EvType keeps the earlier values.
    	if(ts != null) mTS = Integer.valueOf(ts); else mTS = 0; 
    	if(EvType.length() > 0) {
		   eventtype = Integer.valueOf(EvType);
		   mEventName = EvName;
		   if (mTS != 1 && eventtype != 1) editMenu=false;
		   else editMenu=true;	
    	} 
    	// Redraws the menu so the visibility of item 4 follows the new editMenu.
    	invalidateOptionsMenu();
   		Bundle arguments = new Bundle();
		arguments.putString("boar_id", mBoarID); 
		arguments.putString("boar_key", mBoarKey);
		arguments.putString("event_key", EvKey);   		
		arguments.putString("event_type", EvType);
		arguments.putString("event_date", EvDate);
		arguments.putString("event_name", EvName);   
		arguments.putString("ts", ts); 
		
    	BoarDetailsF fragment = new BoarDetailsF();
		fragment.setArguments(arguments);
		// The details pane gets a new fragment built from these arguments each time an event is
		// chosen.
		getFragmentManager().beginTransaction()
        .replace(R.id.boar_details, fragment)
        .commit();
  		setProgressBarIndeterminateVisibility(false);
	}   
    
	
	@Override
	public void onDetailsItemSelected() {	
		GWA.actForm = 0; 
		// Editing is only offered when editMenu allows it.
		if(editMenu) {
			Intent intent;
			setProgressBarIndeterminateVisibility(true);
			// Events of type above 1 reopen BoarNewA with ts 1 and the com key; types without a
			// case keep the previous event name. Entry events open AnimalA when mTS is 1 and
			// AnimalEA otherwise.
			if (eventtype > 1) {
				intent = new Intent(this, BoarNewA.class); 
				intent.putExtra("event_key", Long.parseLong(BoarDetailsF.mEventKey));    
		   		intent.putExtra("event_type", eventtype);
		   		switch (eventtype) {
		   		  	case 2: mEventName = mEventTypes[1]; break;
				   	case 13: mEventName = mEventTypes[2]; break;
				   	case 14: mEventName = mEventTypes[3]; break;
				   	case 15: mEventName = mEventTypes[4]; break;
				   	case 18: mEventName = mEventTypes[5]; break;
				   	case 20: mEventName = mEventTypes[6]; break;   		  	
		   		 }		   		
		   		intent.putExtra("event_name", mEventName);
		   		intent.putExtra("boar_id", mBoarID); 
		   		intent.putExtra("boar_key", mBoarKey); 
		    	intent.putExtra("ts", 1);
		    	
		    	intent.putExtra("com_key", BoarDetailsF.mComKey.longValue());	    	             
			} else {
				if(mTS==1) intent = new Intent(this, AnimalA.class);
				else intent = new Intent(this, AnimalEA.class);      		              		
				intent.putExtra("event_key", Long.parseLong(BoarDetailsF.mEventKey));     
				intent.putExtra("sex", 1); 
			}  
			startActivity(intent); 			
			
		}	
	}

	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		Intent intent;
		// Position 0 is the placeholder and starts nothing. Positions 1 to 6 map to types 2, 13,
		// 14, 15, 18 and 20, so position 3 gives type 14 and the label mEventTypes[3].
		if (position > 0 ) {	
			setProgressBarIndeterminateVisibility(true);
    		intent = new Intent(this, BoarNewA.class);
    		int evType=0;
    		switch (position) {
    			case 1: evType=2; break;
			   	case 2: evType=13; break;
			   	case 3: evType=14; break;
			   	case 4: evType=15; break;
			   	case 5: evType=18; break;
			   	case 6: evType=20; break;  
			   	default: break;		   		 
	   		  }
    		String mEName = mEventTypes[position];
    		// Uses the same status 20 block as the repeat item.
    		if(GWA.mDbHelper.GetLastBoarStatus(mBoarKey) == 20) {
    			 makeCroutonStr(cs = String.format(getString(R.string.e_boar_status), mEName),0);
    			 actionBar.setSelectedNavigationItem(0);    
           		 setProgressBarIndeterminateVisibility(false);
    		} else {
	    		intent.putExtra("event_name", mEventTypes[position]);   
	    		intent.putExtra("event_type", evType);   
	    		intent.putExtra("boar_id", mBoarID); 
	    		intent.putExtra("boar_key", mBoarKey); 
	    		intent.putExtra("ts", 0);
	    		startActivity(intent);	     
    		}
    		// The name and type are stored even when blocked, so the repeat item reuses this
    		// choice.
    		mEventName = mEventTypes[position];
    		LastEventType = evType;
		}
		return true;
	}
	
	public void makeCroutonStr(CharSequence text, int style) {				
		Style curStyle = null;
		// 0 gives an alert, 1 a confirmation and 2 an info style; other values leave the style
		// null.
		switch(style) {
		case 0:
			curStyle = Style.ALERT;
			break;
		case 1:
			curStyle = Style.CONFIRM;
			break;
		case 2:
			curStyle = Style.INFO;
			break;
		}
		Crouton.makeText(BoarListA.this, text, curStyle).show();	
	}
	
    @Override
    protected void onDestroy() {
    	// Switches three-pane mode back on if pick mode found it on, before the screen is torn
    	// down.
    	if(old_m3Pane) {
			GWA.m3Pane = true;
			old_m3Pane=false;
		}
    	super.onDestroy();
       	 // The Bluetooth link is only closed if it was opened in onCreate; actForm 0 stops routing
       	 // to this screen.
       	 if(GWA.mBTEnabled) {
       		 GWA.actForm = 0;
       		 mDeviceConnector.disconnect();
       	 }
       	// Releases the serial reader and drops the reference; any error is printed and not
       	// rethrown.
       	try {
	  		if (lfReader != null) {
	  			lfReader.finalize();
	  		}
	  		lfReader = null;
  		} catch (Throwable e) {
  			e.printStackTrace();
  		}
    }

	/**
	 * Receives messages from the Bluetooth connector through MessageHandlerImpl; msg.obj is turned
	 * into text for every message and is used in the status messages.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final String lostStr = msg.obj.toString();  
			switch (msg.what) {
				case MessageHandler.MSG_LINE_READ: // tag read
					String RFID=(String)(msg.obj);
					// keep only the last RFIDlength characters
					switch (GWA.RFIDlength) {
						case (byte) 8:
								if (RFID.length() >= 8) RFID = RFID.substring((RFID.length() - 8));
								break;
						case (byte) 16:
							if (RFID.length() >= 16) RFID = RFID.substring((RFID.length() - 16));		    	 
					}
					// actForm 2 looks the tag up in this list. Forms 3 and 4 warn if a boar
					// already has the tag, fill an empty tag field, or otherwise ask before
					// replacing the tag.
					switch (GWA.actForm) {
     		  		  case 2  : 
     		  			  getBoarEID(RFID);    		  			  
     		  			  break;      		  	 
     		  		  case 3 : 
     		  			if (GWA.mDbHelper.getBoarEIDCount(RFID) > 0) {
     		  				cs = String.format(getString(R.string.animal_tag_in_use),"Boar",RFID);
     		  				AnimalEA.makeCroutonStr(cs,0);    		  			
     		  			}
     		  			else if (AnimalEF.txtElID.getText().toString().equals(""))AnimalEF.txtElID.setText(RFID);
     		  			else AnimalEA.askToReplaceSowRFID(RFID);
     			   		break;	
     		  		  case 4  : 
     		  			if (GWA.mDbHelper.getBoarEIDCount(RFID) > 0) {
     		  				cs = String.format(getString(R.string.animal_tag_in_use),"Boar",RFID);
     		  				AnimalA.makeCroutonStr(cs,0);    		  			
     		  			}
	     			  	else if (AnimalF.txtElID.getText().toString().equals(""))AnimalF.txtElID.setText(RFID);
	     			  	else AnimalA.askToReplaceSowRFID(RFID);	     			  	
	     			  	break;	     		  	         			  
					}	   
		      		break;
		       
				case MessageHandler.MSG_BYTES_WRITTEN: // raw data read
               		byte[] readBuf =(byte[]) msg.obj;
               		String readMessage = new String(readBuf);
               		break;

				// Connection messages go to whichever screen actForm names, as an alert when the
				// link is lost and as a confirmation when it connects.
				case MessageHandler.MSG_CONNECTION_LOST: // connection lost
					cs = String.format(getString(R.string.connection_lost), lostStr );
					switch (GWA.actForm) {
	     		  		case 2  : 	    		  			
	     		  			makeCroutonStr(cs,0);    		  			  		  			
		     			break;
		     		  	case 3  : 	    		  					     		  			
		     		  			AnimalEA.makeCroutonStr(cs,0);    		  			  		  					     		  		
		     			break;
	     		  		case 4  :  
			     			AnimalA.makeCroutonStr(cs,0);    		  									  		  			  
			     		break;
	     		  	 }
					break;
				case MessageHandler.MSG_CONNECTED: // reader connected
					cs = String.format(getString(R.string.reader_connected), lostStr );
					switch (GWA.actForm) {
	     		  		case 2  : 	    		  			
	     		  			makeCroutonStr(cs,1);    		  			  		  			
		     			break;
		     		  	case 3  : 	    		  					     		  			
		     		  			AnimalEA.makeCroutonStr(cs,1);    		  			  		  					     		  		
		     			break;
	     		  		case 4  :  
			     			AnimalA.makeCroutonStr(cs,1);    		  									  		  			  
			     		break;
	     		  	 }
					break;
			}
		};
	};
        
     // F2 opens the LF reader's serial port
      @Override
      public boolean onKeyDown(int keyCode, KeyEvent event) {
    		  switch (keyCode) {
    		  case KeyEvent.KEYCODE_F2:
    			  lfReader.openSerialPort();
    			  return true;
    	          	          
    		  default:
	    		  
    			  break;
    		 
    		  }
    	  // Keys other than F2 get the default handling.
    	  return super.onKeyDown(keyCode, event);
      }


	
}
