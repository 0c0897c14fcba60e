/*
 * Shows the same location-change confirmation for a sow list, with the count taken from
 * SowListA.mSowCount. Yes routes to doPositiveClickF and Cancel routes to doNegativeClickF on the
 * host, which must be a SowListA. Unlike the status version, no shared flag is set, so the host
 * learns the answer only from which callback runs.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

///////////////////////////////////////////////////////////////////////////////////////////////////////
// ChangeLocDialogSL - present on status list - used to prompt user for confirmation to change 
//                     loc
//      use: ChangeLocDialogSL.newInstance("C", "F").show(getFragmentManager(), "dialog");
///////////////////////////////////////////////////////////////////////////////////////////////////////

public class ChangeLocDialogSL extends DialogFragment {
    
    /**
     * Both locations go into the arguments Bundle so that they survive the framework re-creating
     * the fragment.
     */
    public static ChangeLocDialogSL newInstance(String fromLoc, 
            									String toLoc) {
    	ChangeLocDialogSL frag = new ChangeLocDialogSL();
        Bundle args = new Bundle();
        args.putString("fromLoc" , fromLoc);
        args.putString("toLoc" , toLoc);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	// Depends on newInstance having set the arguments; without them getArguments gives nothing
    	// to read.
    	String fromLoc = this.getArguments().getString("fromLoc");
		String toLoc   = this.getArguments().getString("toLoc");
    	
        // The sow count is read once, here, so a later change to it does not update a dialog that
        // is already showing.
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.change_loc_title), fromLoc, toLoc))
                .setMessage(String.format(getString(R.string.change_loc_message), SowListA.mSowCount))
                .setPositiveButton(R.string.alert_dialog_yes,
                    new DialogInterface.OnClickListener() {
						// The click simply hands off to the activity, which decides what a
						// confirmed change does.
						public void onClick(DialogInterface dialog, int which) {
							((SowListA)getActivity()).doPositiveClickF();
                        }
                    }
                )
                .setNegativeButton(R.string.alert_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        // Cancel also calls back, so the activity can reset any pending state.
                        public void onClick(DialogInterface dialog, int which) {
                            ((SowListA)getActivity()).doNegativeClickF();
                        }
                    }
                )
                .create();
    }
}
