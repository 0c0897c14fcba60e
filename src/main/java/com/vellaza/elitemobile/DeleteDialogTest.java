/*
 * Builds a yes/cancel dialog that confirms deleting test results for a program and forwards the
 * answer to the host activity. The title shows ProgListA.mProgID as it stands when the dialog is
 * created. newInstance stores an activity selector in the arguments; the listeners read it and
 * call doPositiveClick or doNegativeClick on the matching host.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DeleteDialogTest extends DialogFragment {

    public static DeleteDialogTest newInstance(int activityNo) {

        DeleteDialogTest ddt = new DeleteDialogTest();

        Bundle args = new Bundle();
        // Stored in the arguments so the selector survives fragment recreation.
        args.putInt("actNo", activityNo);
        ddt.setArguments(args);

        return ddt;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.delete_t_event), ProgListA.mProgID))
                .setMessage(R.string.delete_test_results)
                .setPositiveButton(R.string.alert_dialog_yes, new DialogInterface.OnClickListener() {

                    // A value of 0 routes the click to ProgListA, and any other value routes it to
                    // ProgNewA. Any other host makes the cast throw.
                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        if (activityNo == 0) {
                            ((ProgListA) getActivity()).doPositiveClick();
                        } else {
                            ((ProgNewA) getActivity()).doPositiveClick();
                        }

                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                    private int activityNo = getArguments().getInt("actNo");

                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Mirrors the Yes routing.
                        if (activityNo == 0) {
                            ((ProgListA) getActivity()).doNegativeClick();
                        } else {
                            ((ProgNewA) getActivity()).doNegativeClick();
                        }
                    }
                })
                .create();
    }

}
