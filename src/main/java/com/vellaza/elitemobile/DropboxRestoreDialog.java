/*
 * Builds a dialog that lets the user pick one of 21 backup slots stored in GWA.emPrefs and choose
 * whether to do a full restore, then hands the choice to the hosting DropboxSync activity.
 * onCreateDialog refills the shared static list and inflates the layout. setSpinner fills the
 * spinner and attaches the selection listener, and getSpinnerPosition then swaps in a fresh
 * adapter and preselects the slot named by GWA.BackNum. Results go out through static DropboxSync
 * fields before doPositiveClick, so the host activity must be a DropboxSync or the cast fails.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class DropboxRestoreDialog extends DialogFragment {

	private Spinner mSpin1;
	/**
	 * Static so the spinner listener can reach it through the class; each new dialog replaces it
	 * with the newly inflated box.
	 */
	public static CheckBox chkRestoreFull;
	/**
	 * Shared by every instance and cleared on each onCreateDialog, so list index equals spinner
	 * position and entry p holds key p+1.
	 */
	private static  ArrayList<StringInt> backup_list = new ArrayList<StringInt>();

	    /**
	     * The title resource id travels in the fragment arguments and is read back in
	     * onCreateDialog.
	     */
	    public static DropboxRestoreDialog newInstance(int title) {
	        DropboxRestoreDialog frag = new DropboxRestoreDialog();
	        Bundle args = new Bundle();
	        args.putInt("title", title);
	        frag.setArguments(args);
	        return frag;
	    }

	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        int title = getArguments().getInt("title");	
	        backup_list.clear();
			// Runs for keys 1 to 21 inclusive; a slot with no stored text shows as "empty".
			for(int ilp = 1; ilp<22; ilp++){
				String bs = GWA.emPrefs.getString("backup"+Integer.toString(ilp), "empty");
				StringInt spinnerText = new StringInt(bs,ilp); 
				backup_list.add(spinnerText);		
			}			
	    	
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

	        LayoutInflater inflater = getActivity().getLayoutInflater();  
			View v = inflater.inflate(R.layout.dropbox_restore, null);
			
			chkRestoreFull = (CheckBox)v.findViewById(R.id.chkRestoreFull);
			// Mirrors a manual toggle into DropboxSync.checkedFull; a later spinner selection
			// overwrites both the flag and the box.
			chkRestoreFull.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					boolean checked = ((CheckBox) v).isChecked();
					if ( checked ){
						DropboxSync.checkedFull = true;
					}else{
						DropboxSync.checkedFull = false;
					}
				}
			});
			
			TextView backup_no = (TextView) v.findViewById(R.id.backup_no);
			backup_no.setText("");
			mSpin1 = (Spinner) v.findViewById(R.id.backup_spin);
			setSpinner(mSpin1,backup_list,1);
			
			// Set our default backup file
			int d = Integer.parseInt(GWA.BackNum);
			getSpinnerPosition(mSpin1,backup_list,d,1);			

			
	        builder.setIcon(R.drawable.pig).setTitle(title)
	        	.setView(v)
	        	.setPositiveButton(R.string.alert_dialog_yes,
	            new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	int pos = mSpin1.getSelectedItemPosition();
	                	StringInt spinnerText = backup_list.get(pos);
	    				DropboxSync.backupNumber = spinnerText.getCodeKey();
	    				// The name is the first four characters, trimmed, so "EM  ..." yields
	    				// "EM"; text shorter than four characters makes substring throw.
	    				DropboxSync.backupName = spinnerText.getSpinnerText().substring(0,4).trim();
	    				DropboxSync.restoreType = 0;
	                	((DropboxSync)getActivity()).doPositiveClick();
	                }
	            }
	        ).setNegativeButton(R.string.alert_dialog_cancel,
	        	new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	((DropboxSync)getActivity()).doNegativeClick();

	                }
	            }
	        );
	        return builder.create();
	    }
	
	    /**
	     * Fills the spinner with the backup list and keeps the full-restore
	     * check box in step with the selected backup.
	     */
	    private void setSpinner(Spinner spin,final ArrayList<StringInt> backup_list,int position)
	    {

		       ArrayAdapter<StringInt> adapter = new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, backup_list)
		       { 
		          // Passing null instead of convertView inflates every drop-down row anew before
		          // GWA.SpinTextSize is applied.
		          public View getDropDownView(int position, View convertView, ViewGroup parent) 
		          {
		             View row = super.getDropDownView(position, null, parent); 	
		             if(row instanceof TextView) 
		             {
						 ((TextView) row).setTextSize(GWA.SpinTextSize); 
		             }
		             return row;
		          }          
		       }; 
		       adapter.setDropDownViewResource(R.layout.spinner_f); 
		       spin.setAdapter(adapter); 
		       spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		       { 
		          // Only names "EM" or "EMP" force a full restore; any other name clears it, and
		          // the check box is updated to match. The listener stays on the spinner after
		          // getSpinnerPosition swaps the adapter.
		          public void onItemSelected(AdapterView<?> arg0, View v, int pos, long id)
		          {           		  
		        	  // Get our backup file name to check if we need to do full restore automatically
		  			  DropboxSync.backupName = backup_list.get(pos).getSpinnerText().substring(0,4).trim();
		      		  if ((DropboxSync.backupName.equals("EM") ) || (DropboxSync.backupName.equals("EMP") )) {
		    			 DropboxSync.checkedFull = true; 
		    		  } else {
		    			 DropboxSync.checkedFull = false;
		    		  }
		      		  // set our check box on the form
			  		  DropboxRestoreDialog.chkRestoreFull.setChecked(DropboxSync.checkedFull);

		          }           
		           public void onNothingSelected(AdapterView<?> arg0) { } 
		       }); 

	    }

	    /**
	     * Sets a fresh adapter on the spinner and selects the entry whose key
	     * matches backNumber.
	     */
	    private void getSpinnerPosition(Spinner spin, final ArrayList<StringInt> ourList,int backNumber,int id)
	    {
		       ArrayAdapter<StringInt> adapter = new ArrayAdapter<StringInt>(getActivity(), R.layout.spinner_closed, ourList)
		       { 
		          public View getDropDownView(int position, View convertView, ViewGroup parent) 
		          {
		             View row = super.getDropDownView(position, null, parent); 
		             if(row instanceof TextView) 
		             {
						 ((TextView) row).setTextSize(GWA.SpinTextSize); 
		             }
		             return row;
		          }          

		       };	       
		       adapter.setDropDownViewResource(R.layout.spinner_f); 
		       spin.setAdapter(adapter); 
		       
		       // Now select the requested backup
		       for(int i=0; i<spin.getCount();i++){
		    	   // Stops at the first entry whose key equals backNumber; with keys 1 to 21 in
		    	   // order, backNumber 5 selects position 4. The spinner's view id is then set to
		    	   // the passed id.
		    	   if ( Integer.valueOf( ourList.get(i).getCodeKey() ).equals(backNumber)) { 
		    		   spin.setSelection(i);
		    		   spin.setId(id);
		    		   break;
		    	   }
		       }
	    }
	
    /**
     * Pairs a slot's display text with its numeric key; toString returns the text because
     * ArrayAdapter shows each item through toString.
     */
    public class StringInt {

		String spinnerText;
		int CodeKey;

		public StringInt(String text, int key) {
			super();
			this.spinnerText = text;
			this.CodeKey = key;
		}

		public String getSpinnerText() {
			return spinnerText;
		}

		public int getCodeKey() {
			return CodeKey;
		}

		public String toString() {
			// for spinnerText display
			return spinnerText;
		}
	}
}
