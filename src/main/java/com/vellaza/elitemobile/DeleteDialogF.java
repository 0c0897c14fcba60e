/*
 * Builds a yes/cancel dialog that confirms deleting a sow event and forwards the answer to the
 * activity that opened it. The text comes from static fields on SowDetailsF at creation time, so
 * they must hold the event to delete. newInstance stores an activity selector in the arguments;
 * each button listener reads it and calls doPositiveClick or doNegativeClick on the host.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DeleteDialogF extends DialogFragment {

    public static DeleteDialogF newInstance(int activityNo) {

        DeleteDialogF dlgF = new DeleteDialogF();

        Bundle args = new Bundle();
        // Kept in the arguments Bundle so the selector survives fragment recreation.
        args.putInt("actNo", activityNo);
        dlgF.setArguments(args);

        return dlgF;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.delete_s_event), SowDetailsF.mSowID))
                .setMessage(String.format(getString(R.string.delete_event_detail), SowDetailsF.mEventName, SowDetailsF.mEventDate))
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {

                    // A value of 0 sends the click to SowListA, and any other value sends it to
                    // SowDetailsA. The host must really be that class, or the cast throws.
                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (activityNo == 0) {
                            ((SowListA) getActivity()).doPositiveClick();
                        } else {
                            ((SowDetailsA) getActivity()).doPositiveClick();
                        }

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Mirrors the Yes routing, so Cancel reaches the same host.
                        if (activityNo == 0) {
                            ((SowListA) getActivity()).doNegativeClick();
                        } else {
                            ((SowDetailsA) getActivity()).doNegativeClick();
                        }
                    }
                })
                .create();
    }

}
