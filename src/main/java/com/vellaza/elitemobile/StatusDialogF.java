/*
 * Shows a multi-choice dialog of sow statuses and, when the positive button is pressed, turns the
 * checked entries into a status filter for the sow list. _options and _statusKey are parallel
 * arrays, so label o pairs with key o, and the builder keeps _selections in step with the
 * checkboxes. prepareClassFilter joins the checked keys with commas into an SQL IN clause in
 * SowListA.mStatusFilter, and joins the labels with "+" into the text for
 * FilterDialogF.mStatusChoice and SowListA.mStatusText.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class StatusDialogF extends DialogFragment {
	
	protected CharSequence[] _options = { " Arrived ", " Entered ", " Heat No Service ", " Skip heat ", " Not On Heat ", " Served ", " Not In Pig ", " Positive Preg. Test ", " Negative Preg. test ", " Inconclusive Preg. Test ",
		" Aborted ", " Lactating ", " Weaned ", " Nursing ", " Removed " };
	/**
	 * Keys are not in numeric order: " Not On Heat " maps to 6 and " Served " to 5.
	 */
	protected CharSequence[] _statusKey = { "1", "2", "3", "4", "6", "5", "7", "8", "9", "10",
		"11", "12", "13", "14", "16" };
	/**
	 * True until the first checked item is appended; it decides between starting and extending the
	 * filter strings.
	 */
	private boolean firstItem;
	private String statusFilter, statusFilterName;
	protected boolean[] _selections = new boolean[_options.length];
	
	public StatusDialogF() {
		super();
		statusFilter = "";
		statusFilterName = "";
		firstItem = true;
	}
	
	public static StatusDialogF newInstance() {
		StatusDialogF frag = new StatusDialogF();
		Bundle args = new Bundle();
		
		frag.setArguments(args);
		
		return frag;
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setIcon(R.drawable.pig)
			.setTitle(getString(R.string.choose_Statuses))
			.setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
			.setPositiveButton(R.string.filter_dialog_update,
			new DialogButtonClickHandler()); 
		
		return builder.create();
	
	}
		    protected void prepareClassFilter() {
		for(int o=0; o<_options.length;++o)
		{
		  if(_selections[o]) {
			  if(firstItem) {
				  statusFilter = _statusKey[o].toString();
				  statusFilterName = _options[o].toString();
				  firstItem = false;
			  } else {
				  statusFilter = statusFilter + "," + _statusKey[o].toString();
				  statusFilterName = statusFilterName + "+" + _options[o].toString();
			  }
		  	}
		}
		// With nothing checked, the filter is cleared and the choice reads "  All Sows"; checking
		// Arrived and Served gives "(STATUSKEY in (1,5))".
		if(statusFilter.length() > 0) {
			SowListA.mStatusFilter = "(STATUSKEY in (" + statusFilter + "))";
			FilterDialogF.mStatusChoice.setText(statusFilterName);
		} else {
			SowListA.mStatusFilter = "";
			FilterDialogF.mStatusChoice.setText("  All Sows");
		}
		SowListA.mStatusText = statusFilterName;
  	 }
	/**
	 * Left empty because the builder already writes each check into _selections.
	 */
	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
		public void onClick(DialogInterface dialog, int clicked, boolean selected) {
		}
	}
	
	public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
	    public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case DialogInterface.BUTTON_POSITIVE:
				prepareClassFilter();
				break;
			}
		}
	}

}
