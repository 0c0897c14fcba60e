/*
 * Builds a yes/cancel dialog that confirms deleting a grow event and forwards the answer to the
 * activity that opened it. The title and message read GrowDetailsF's static event name and date
 * when the dialog is created. newInstance stores an activity selector in the arguments; each
 * button listener reads it and calls doPositiveClick or doNegativeClick on the host.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DeleteDialogG extends DialogFragment {

    public static DeleteDialogG newInstance(int activityNo) {

        DeleteDialogG dlgG = new DeleteDialogG();

        Bundle args = new Bundle();
        // Stored in the arguments so the selector survives fragment recreation.
        args.putInt("actNo", activityNo);
        dlgG.setArguments(args);

        return dlgG;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.delete_g_event), GrowDetailsF.mEventName))
                .setMessage(String.format(getString(R.string.delete_event_detail), GrowDetailsF.mEventName, GrowDetailsF.mEventDate))
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {

                    // A value of 0 routes the click to GrowEventsA, and any other value routes it
                    // to GrowDetailsA. Any other host class makes the cast throw.
                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (activityNo == 0) {
                            ((GrowEventsA) getActivity()).doPositiveClick();
                        } else {
                            ((GrowDetailsA) getActivity()).doPositiveClick();
                        }

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Same routing as the Yes button.
                        if (activityNo == 0) {
                            ((GrowEventsA) getActivity()).doNegativeClick();
                        } else {
                            ((GrowDetailsA) getActivity()).doNegativeClick();
                        }
                    }
                })
                .create();
    }

}
