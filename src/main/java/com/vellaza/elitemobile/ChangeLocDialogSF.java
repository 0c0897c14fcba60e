/*
 * Shows a Yes/Cancel dialog that confirms moving from one location to another. The two location
 * strings travel in the fragment's arguments and fill the title, and the message shows
 * StatsStatusA.mSowCount as it is when the dialog is built. Yes sets StatsStatusF.changeLoc to
 * true and Cancel sets it to false, each before calling back into the host activity, which must be
 * a StatsStatusA or the cast fails.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

///////////////////////////////////////////////////////////////////////////////////////////////////////
// ChangeLocDialogSF - present on status fragment - used to prompt user for confirmation to change 
//                     loc
//      use: ChangeLocDialogSF.newInstance("C", "F").show(getFragmentManager(), "dialog");
///////////////////////////////////////////////////////////////////////////////////////////////////////

public class ChangeLocDialogSF extends DialogFragment {
    
    /**
     * Keeps both strings in the arguments Bundle rather than in fields, because the framework
     * restores fragment arguments when it re-creates the dialog.
     */
    public static ChangeLocDialogSF newInstance(String fromLoc, 
            									String toLoc) {
    	ChangeLocDialogSF frag = new ChangeLocDialogSF();
        Bundle args = new Bundle();
        args.putString("fromLoc" , fromLoc);
        args.putString("toLoc" , toLoc);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
    	// The keys must match those set in newInstance; a fragment made with the bare constructor
    	// has no arguments, so this read would fail.
    	String fromLoc = this.getArguments().getString("fromLoc");
		String toLoc   = this.getArguments().getString("toLoc");
    	
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.change_loc_title), fromLoc, toLoc))
                .setMessage(String.format(getString(R.string.change_loc_message), StatsStatusA.mSowCount))
                .setPositiveButton(R.string.alert_dialog_yes,
                    new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The shared flag is set first, so it already holds true when
							// doPositiveClick runs.
							StatsStatusF.changeLoc = true;
							((StatsStatusA)getActivity()).doPositiveClick();
                        }
                    }
                )
                .setNegativeButton(R.string.alert_dialog_cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
							// Cleared before the callback, so a true value left by an earlier
							// confirmation is not seen during doNegativeClick.
							StatsStatusF.changeLoc = false;
                            ((StatsStatusA)getActivity()).doNegativeClick();
                        }
                    }
                )
                .create();
    }
}
