/*
 * A multi-choice dialog for choosing record statuses. When the positive button is pressed, it
 * turns the checked items into a status filter stored in TestListA.mStatusFilter, shows the chosen
 * names in FilterDialogTF.mStatusChoice and saves them in TestListA.mStatusText. _options,
 * _selections and _statusKey are parallel arrays indexed by item position.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class PStatusDialogF extends DialogFragment {

	protected CharSequence[] _options = { " Nucleus ", " Lairage ", " Sold ", " Tested " };
	protected boolean[] _selections = new boolean[_options.length];
	/**
	 * _statusKey[i] is the key written to the filter when _options[i] is checked, so the two
	 * arrays must keep the same length and order.
	 */
	protected CharSequence[] _statusKey = { "250", "249", "260", "240" };
	private String statusFilter = "";
	private String statusFilterName= "";
	private boolean firstItem = true;

	public static PStatusDialogF newInstance() {
		PStatusDialogF dialog = new PStatusDialogF();
		Bundle bundle = new Bundle();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.pig)			// Icon
				.setTitle(getString(R.string.choose_PStatuses))
		        .setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
		        .setPositiveButton(R.string.filter_dialog_update, new DialogButtonClickHandler());

		return builder.create();
	}

	public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
		/**
		 * Left empty because the dialog itself toggles entries of the _selections array it was
		 * given.
		 */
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

	/**
	 * For example, with Nucleus and Sold checked, statusFilter becomes "250,260" and the filter
	 * becomes "(STATUSKEY in (250,260))". With nothing checked, the filter is cleared and "  All
	 * Statuses" is shown.
	 */
	protected void prepareClassFilter() {
		for (int i = 0; i < _options.length; i++) {
			if (_selections[i] == true) {
				if (firstItem) {
					statusFilter= _statusKey[i].toString();
					statusFilterName= _options[i].toString();
					firstItem= false;
				} else {
					statusFilter= statusFilter + "," + _statusKey[i].toString();
					statusFilterName= statusFilterName + "+" + _options[i].toString();
				}
			}
		}
		if (statusFilter.length() > 0) {
			TestListA.mStatusFilter="(STATUSKEY in (" + statusFilter + "))";
			FilterDialogTF.mStatusChoice.setText(statusFilterName);
		} else {
			TestListA.mStatusFilter="";
			FilterDialogTF.mStatusChoice.setText("  All Statuses");
		}
		TestListA.mStatusText= statusFilterName;
	}
}
