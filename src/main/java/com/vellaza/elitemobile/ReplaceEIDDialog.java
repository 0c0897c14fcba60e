/*
 * Asks whether to give an animal a new RFID, with the title naming the RFID and the message naming
 * "Progeny". Yes writes the RFID into ProgNewIDF.txtElID, and cancel closes the dialog without
 * changing anything.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ReplaceEIDDialog extends DialogFragment {
    /**
     * Create a new instance, passing the new RFID
     * as an argument.
     */
    public static ReplaceEIDDialog newInstance(String rfid) {
    	ReplaceEIDDialog dialogfragment = new ReplaceEIDDialog();

        Bundle args = new Bundle();
        
        // The RFID travels in the arguments Bundle, so onCreateDialog and the listener can read it
        // back under the same key.
        args.putString("newRFID", rfid);
        
        dialogfragment.setArguments(args);
        return dialogfragment;
    }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	Dialog dialog = null;
        String newRFID = getArguments().getString("newRFID");
        
		dialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.pig)
				.setTitle(String.format(getString(R.string.replace_new_id), newRFID))
				.setMessage(String.format(getString(R.string.replace_new_results), "Progeny"))
				.setPositiveButton(R.string.alert_dialog_yes,
					new DialogInterface.OnClickListener() {
						// The RFID is read once, when the listener is built, and written into the
						// field only if yes is pressed.
						private String rfid = getArguments().getString("newRFID");  
						public void onClick(DialogInterface dialog, int whichButton) {
							ProgNewIDF.txtElID.setText(rfid);
						}
					}
				)
				.setNegativeButton(R.string.alert_dialog_cancel,
					new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
					}
				}
			)

			.create();
       

		return dialog;
    }
}
