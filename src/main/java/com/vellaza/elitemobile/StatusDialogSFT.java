/*
 * Shows a multi-choice list of sow statuses and turns the checked entries into a status filter
 * when the positive button is pressed. The dialog writes each toggle into _selections.
 * prepareClassFilter then walks that array and joins the matching keys into an SQL "STATUSKEY in
 * (...)" clause stored in StatsDetailsA.mStatusFilter. It also puts the joined labels into
 * FilterDialogSFT.mStatusChoice and StatsDetailsA.mStatusText.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Elite Mobile
 * StatusDialogSFT 
 *
 */
public class StatusDialogSFT extends DialogFragment {
	// Statuses
	protected CharSequence[] _options = { " Arrived ", " Entered ", " Heat No Service ", " Skip heat ",
					" Not On Heat ", " Served ", " Not In Pig ", " Positive Preg. Test ", " Negative Preg. test ", " Inconclusive Preg. Test ",
					" Aborted ", " Lactating ", " Weaned ", " Nursing ", " Removed " };
	/**
	 * Keys pair with _options by index, not in numeric order: " Not On Heat " at index 4 maps to
	 * "6" and " Served " at index 5 maps to "5". Both arrays must keep the same length.
	 */
	protected CharSequence[] _statusKey = {  "1", "2", "3","4", "6", "5", "7", "8", "9", "10", "11", "12", "13", "14", "16" };
	/**
	 * Sized from _options so each label has one checked flag; AlertDialog updates this array in
	 * place as items are toggled.
	 */
	protected boolean[] _selections = new boolean[_options.length];

	private String statusFilter = "";
	private String statusFilterName = "";
	private boolean firstItem = true;

	public static StatusDialogSFT newInstance() {
		StatusDialogSFT statusDialogSFT = new StatusDialogSFT();
		Bundle args = new Bundle();
		statusDialogSFT.setArguments(args);
		return statusDialogSFT;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.pig)
			.setTitle(getString(R.string.choose_Statuses))
			.setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler());
		// Add the buttons
		builder.setPositiveButton(R.string.filter_dialog_update, new DialogButtonClickHandler());
		// Create the AlertDialog object and return it
		return builder.create();
	}

	public class DialogSelectionClickHandler implements
			DialogInterface.OnMultiChoiceClickListener {
		public void onClick(DialogInterface dialog, int clicked, boolean selected) {
		}
	}

	public class DialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int clicked) {
			switch (clicked) {
			case Dialog.BUTTON_POSITIVE:
				prepareClassFilter();
				break;
			}
		}
	}

	/**
	 * Worked case: checking " Arrived " and " Served " on the first call gives statusFilter "1,5",
	 * the clause "(STATUSKEY in (1,5))" and the label " Arrived + Served ". With nothing checked
	 * the SQL filter is emptied and the button shows all sows.
	 */
	protected void prepareClassFilter() {
		for(int i = 0; i < _options.length; i++) {
			if (_selections[i]) {
				if (firstItem) {
					statusFilter = _statusKey[i].toString();
					statusFilterName=_options[i].toString();
					firstItem = false;
				} else {
					statusFilter += "," +  _statusKey[i].toString();
					statusFilterName += "+" +  _options[i].toString();
				}
			}
		}

		if (statusFilter.length() > 0) {
			StatsDetailsA.mStatusFilter = "(STATUSKEY in (" + statusFilter + "))";
			FilterDialogSFT.mStatusChoice.setText(statusFilterName);
		} else {
			StatsDetailsA.mStatusFilter = "";
			FilterDialogSFT.mStatusChoice.setText("  All Sows");
		}

		StatsDetailsA.mStatusText = statusFilterName;
	}

}
