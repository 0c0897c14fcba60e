/*
 * Asks the user to confirm moving from one location to another, using StatsDetailsA.mSowCount in
 * the message. Yes sets StatsDetailsF.changeLoc to true and calls doPositiveClick on the host, and
 * cancel sets it to false and calls doNegativeClick. The host must be a StatsDetailsA, because it
 * is cast directly.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ChangeLocDialogF extends DialogFragment {

	/**
	* Create a new instance, with the from and to locations as
	* arguments.
	*/
	public static ChangeLocDialogF newInstance(String fromLoc, String toLoc) {
		ChangeLocDialogF f = new ChangeLocDialogF();

		// Supply parameters as an argument.
		Bundle args = new Bundle();
		// Passed through the arguments bundle so the locations are still there when the dialog is
		// recreated.
		args.putString("fromLoc", fromLoc);
		args.putString("toLoc", toLoc);
		f.setArguments(args);
		
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	  // Pick Yes or No.
	  String fromLoc = getArguments().getString("fromLoc");
	  String toLoc = getArguments().getString("toLoc");
	  return new AlertDialog.Builder(getActivity())
	    .setIcon(R.drawable.pig)
	    .setTitle(String.format(getString(R.string.change_loc_title), fromLoc, toLoc))
	    .setMessage(String.format(getString(R.string.change_loc_message), StatsDetailsA.mSowCount))
	    .setPositiveButton(R.string.alert_dialog_yes,
	      new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				  // The flag is set before the activity is called, so doPositiveClick can read it.
				  StatsDetailsF.changeLoc = true;
	        	((StatsDetailsA) getActivity()).doPositiveClick();
	        }
	      }
	    )
	    .setNegativeButton(R.string.alert_dialog_cancel,
	      new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
				  StatsDetailsF.changeLoc = false;
	          ((StatsDetailsA) getActivity()).doNegativeClick();
	        }
	    })
	    .create();
	}
}
