/*
 * Builds a fixed-text yes/cancel dialog that confirms deleting a pig-death event. Both buttons
 * forward to PigDeathNewA's doPositiveClick or doNegativeClick, so only that activity can host
 * this dialog.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DeleteDialogPigDeath extends DialogFragment {

    /**
     * No arguments are set, because the text is static and there is only one possible host.
     */
    public static DeleteDialogPigDeath newInstance() {

        DeleteDialogPigDeath ddpd = new DeleteDialogPigDeath();

        return ddpd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(R.string.delete_pd_event)
                .setMessage(R.string.delete_pd_results)
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {
                    // The cast throws ClassCastException if the dialog is shown from any activity
                    // other than PigDeathNewA.
                    public void onClick(DialogInterface dialog, int whichButton) {

                        ((PigDeathNewA) getActivity()).doPositiveClick();

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        ((PigDeathNewA) getActivity()).doNegativeClick();
                    }
                })
                .create();
    }

}
