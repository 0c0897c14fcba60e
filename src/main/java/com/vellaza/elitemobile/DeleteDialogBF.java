/*
 * Builds a yes/cancel dialog that confirms deleting a boar event and passes the user's answer back
 * to the activity that opened it. The title and message are formatted from static fields on
 * BoarDetailsF when the dialog is created, so those fields must already describe the event. The
 * dialog deletes nothing itself; the host's doPositiveClick or doNegativeClick does the work.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DeleteDialogBF extends DialogFragment {

    public static DeleteDialogBF newInstance(int activityNo) {

        DeleteDialogBF ddb = new DeleteDialogBF();

        Bundle args = new Bundle();
        // The selector goes into the arguments Bundle so the listeners below can still read it if
        // the framework recreates the fragment.
        args.putInt("actNo", activityNo);
        ddb.setArguments(args);

        return ddb;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.delete_b_event), BoarDetailsF.mBoarID))
                .setMessage(String.format(getString(R.string.delete_event_detail), BoarDetailsF.mEventName, BoarDetailsF.mEventDate))
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {

                    // Read once, when the listener is built. A value of 0 routes the call to
                    // BoarListA, and any other value routes it to BoarDetailsA. If the host is of
                    // any other class, the cast throws ClassCastException.
                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (activityNo == 0) {
                            ((BoarListA) getActivity()).doPositiveClick();
                        } else {
                            ((BoarDetailsA) getActivity()).doPositiveClick();
                        }

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Uses the same 0 / non-zero routing as the Yes button, so Cancel reaches
                        // the same host.
                        if (activityNo == 0) {
                            ((BoarListA) getActivity()).doNegativeClick();
                        } else {
                            ((BoarDetailsA) getActivity()).doNegativeClick();
                        }
                    }
                })
                .create();
    }

}
