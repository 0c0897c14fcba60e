/*
 * A multi-choice dialog for picking sow parities. When the positive button is pressed, it builds a
 * parity filter string for SowListA.mParityFilter, shows the chosen names in
 * FilterDialogF.mParityChoice and saves them in SowListA.mParityText. _options, _selections and
 * _parityNo are parallel arrays indexed by item position.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ParityDialogF extends DialogFragment {

	protected CharSequence[] _options = { " 0 ", " 1 ", " 2 ", " 3 ", " 4 ", " 5 ", " 6+ " };
	protected boolean[] _selections = new boolean[_options.length];
	/**
	 * _parityNo[i] is the number written to the filter when _options[i] is checked. The last entry
	 * is 6, for the " 6+ " item.
	 */
	protected CharSequence[] _parityNo = { "0", "1", "2", "3", "4", "5", "6" };
	private String parityFilter = "";
	private String parityFilterName= "";
	private boolean firstItem = true;

	public static ParityDialogF newInstance() {
		ParityDialogF dialog = new ParityDialogF();
		Bundle bundle = new Bundle();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.pig)			// Icon
				.setTitle(getString(R.string.choose_Parities))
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
				prepareParityFilter();
				break;
			}
		}
	}

	protected void prepareParityFilter() {
		for (int i = 0; i < _options.length; i++) {
			if (_selections[i] == true) {
				if (firstItem) {
					parityFilter= _parityNo[i].toString();
					parityFilterName= _options[i].toString();
					firstItem= false;
				} else {
					parityFilter= parityFilter + "," + _parityNo[i].toString();
					parityFilterName= parityFilterName + "+" + _options[i].toString();
				}
			}
		}
		if (parityFilter.length() > 0) {
			// Index 6 is the " 6+ " item. Parity 6 is already in the IN list, so parities above 6
			// are added with an OR; for example, checking 1 and 6+ gives "((PARITY in (1,6)) or
			// (PARITY > 6))".
			if (_selections[6]) {
				SowListA.mParityFilter="((PARITY in (" + parityFilter + ")) or (PARITY > 6))";
			} else {
				SowListA.mParityFilter="(PARITY in (" + parityFilter + "))";
			}
			FilterDialogF.mParityChoice.setText(parityFilterName);
		} else {
			// With nothing checked the filter is cleared, so all parities are shown.
			SowListA.mParityFilter="";
			FilterDialogF.mParityChoice.setText("  All Parities");
		}
		SowListA.mParityText= parityFilterName;
	}
}
