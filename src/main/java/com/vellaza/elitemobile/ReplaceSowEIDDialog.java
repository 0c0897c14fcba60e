/*
 * Asks whether to give a sow or boar a new RFID, naming the RFID in the title and the animal in
 * the message. Yes writes it into the ID field of AnimalF or AnimalEF, depending on the form id
 * passed to newInstance.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ReplaceSowEIDDialog extends DialogFragment {
    /**
     * Create a new instance, passing the new RFID, the form id
     * and the animal type as arguments.
     */
    public static ReplaceSowEIDDialog newInstance(String rfid,int formid, int atype) {
    	ReplaceSowEIDDialog dialogfragment = new ReplaceSowEIDDialog();

        Bundle args = new Bundle();
        
        args.putString("newRFID", rfid);
        args.putInt("formid", formid);
        // Type 2 is labelled "Sow"; any other value is labelled "Boar".
        if (atype == 2)
            args.putString("animal", "Sow");
        else
            args.putString("animal", "Boar");

        
        dialogfragment.setArguments(args);
        return dialogfragment;
    }
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

    	Dialog dialog = null;
        String newRFID = getArguments().getString("newRFID");
        String animal = getArguments().getString("animal");
        

		dialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.pig)
				.setTitle(String.format(getString(R.string.replace_new_id), newRFID))
				.setMessage(String.format(getString(R.string.replace_new_results), animal))
				.setPositiveButton(R.string.alert_dialog_yes,
					new DialogInterface.OnClickListener() {
						// Both values are read from the arguments when the listener is built, so
						// the yes button acts on the values passed to newInstance.
						private String rfid = getArguments().getString("newRFID");  
						private int formid = getArguments().getInt("formid");
						public void onClick(DialogInterface dialog, int whichButton) {
							// Form id 1 targets AnimalF.txtElID, and every other form id targets
							// AnimalEF.txtElID.
							if (formid == 1)
								AnimalF.txtElID.setText(rfid);
							else
								AnimalEF.txtElID.setText(rfid);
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
