/*
 * Offers four animal classes as checkboxes and, on the update button, turns the checked ones into
 * a list filter. The checks are written straight into _selections. prepareClassFilter reads that
 * array in index order and builds a clause such as "(CLASSKEY in (1,4))" for
 * TestListA.mClassFilter, plus a display name for FilterDialogTF.mClassChoice and
 * TestListA.mClassText.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

//////////////////////////////////////////////////////////////////////////////////
// ClassDialogF call with : ClassDialogF.newInstance().show(getFragmentManager(), "dialog");
/////////////////////////////////////////////////////////////////////////////////

public class ClassDialogF extends DialogFragment {
	
	/**
	 * _options and _classKey are parallel by index: " Elite " maps to key "1" and " Cull " to key
	 * "4". The padding spaces are carried into the joined display name.
	 */
	protected CharSequence[] _options = {" Elite ", " Excel ", " Advantage ", " Cull "};
	protected CharSequence[] _classKey = {"1", "2", "3", "4"};
	/**
	 * Sized from _options, so every option has a slot; all start false, meaning nothing is
	 * checked.
	 */
	protected boolean[] _selections =  new boolean [ _options.length ];
	
	private String classFilter = "";
	private String classFilterName = "";
	/**
	 * True until the first checked item is written, so that the first item starts both strings and
	 * later items are appended with a separator.
	 */
	private boolean firstItem = true;

    /**
     * No arguments are needed; the empty Bundle only gives getArguments something to return.
     */
    public static ClassDialogF newInstance() {
    	ClassDialogF frag = new ClassDialogF();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );  
    	// setMultiChoiceItems writes each check into _selections in place, and that array is what
    	// prepareClassFilter later reads.
    	builder.setIcon(R.drawable.pig)
    	   	   .setTitle(getString(R.string.choose_Classes))
    	       .setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
    	       .setPositiveButton(R.string.filter_dialog_update, new DialogButtonClickHandler()); 
    	
        return builder.create();
    }
    
    /**
     * Nothing is needed per click, because the dialog itself records the checks in _selections.
     */
    public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
        public void onClick( DialogInterface dialog, int clicked, boolean selected) {
        }
    } 
    
    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        public void onClick( DialogInterface dialog, int clicked) {

             // Only the positive button is wired, so no other button produces a filter.
             switch( clicked ) {
                 case DialogInterface.BUTTON_POSITIVE:
                     prepareClassFilter();
                     break;
             }
        }
    }
    
    protected void prepareClassFilter() {
    	
    	// Example: with Elite and Cull checked, classFilter becomes "1,4" and classFilterName
    	// becomes " Elite + Cull ".
    	for(int i = 0; i < _options.length; i++) {
          if(_selections[i]) {
        	  if (firstItem) {
        		  classFilter = _classKey[i].toString();
        		  classFilterName = _options[i].toString();
        		  firstItem = false;
        	  }
        	  else {
        		  classFilter += "," + _classKey[i].toString();
        		  classFilterName += "+" + _options[i].toString();
        	  }
          }
      }
    	
      // An empty key list means nothing was checked. In that case the filter is cleared, not set
      // to an empty IN list.
      if (classFilter.length() > 0) {
    	  TestListA.mClassFilter = "(CLASSKEY in (" + classFilter + "))";
    	  FilterDialogTF.mClassChoice.setText(classFilterName);
     }
      else {
      	TestListA.mClassFilter = "";
      	FilterDialogTF.mClassChoice.setText("  All Classes");
      }
      // Set in both branches; it is empty when no class was picked.
      TestListA.mClassText = classFilterName;
    }
}
