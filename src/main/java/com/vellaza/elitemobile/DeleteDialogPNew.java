/*
 * Builds a yes/cancel dialog that confirms deleting results for a program ID and forwards the
 * answer to the host activity. The title shows ProgIDsA.mProgID as it stands when the dialog is
 * created; the message is a fixed string. newInstance stores an activity selector in the
 * arguments; the button listeners read it and call doPositiveClick or doNegativeClick on the
 * matching host.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DeleteDialogPNew extends DialogFragment {

    public static DeleteDialogPNew newInstance(int activityNo) {

        DeleteDialogPNew ddpn = new DeleteDialogPNew();

        Bundle args = new Bundle();
        // Kept in the arguments Bundle so the selector survives recreation.
        args.putInt("actNo", activityNo);
        ddpn.setArguments(args);

        return ddpn;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.delete_pnew_id), ProgIDsA.mProgID))
                .setMessage(R.string.delete_pnew_results)
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {

                    // A value of 0 sends the click to ProgIDsA, and any other value sends it to
                    // ProgNewIDA. The cast throws if the host is of another class.
                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (activityNo == 0) {
                            ((ProgIDsA) getActivity()).doPositiveClick();
                        } else {
                            ((ProgNewIDA) getActivity()).doPositiveClick();
                        }

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Same routing as the Yes button.
                        if (activityNo == 0) {
                            ((ProgIDsA) getActivity()).doNegativeClick();
                        } else {
                            ((ProgNewIDA) getActivity()).doNegativeClick();
                        }
                    }
                })
                .create();
    }

}
