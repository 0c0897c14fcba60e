/*
 * Shows a single-choice status picker for the progeny named by TestListA.mProgID and passes the
 * chosen status code to the host TestListA. The classN argument stored by newInstance is formatted
 * into the title with that ID.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

@SuppressWarnings("ConstantConditions")
public class ProgTestDialogF extends DialogFragment {

    private int statusKey;

    public static ProgTestDialogF newInstance(String classN) {
        ProgTestDialogF frag = new ProgTestDialogF();
        Bundle args = new Bundle();
        args.putString("classN", classN);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Order matters: indexes 0 to 3 map to codes 250, 249, 260 and 240 in the click handler.
     */
    final CharSequence[] items = {" Nucleus ", " Lairage ", " Sold ", " Tested "};

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String classN = getArguments().getString("classN");
        // No item starts selected (-1), so the update happens only on a tap.
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(String.format(getString(R.string.choose_Status_title), TestListA.mProgID, classN))
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int item) {

                        // A tap maps the index to its code, e.g. Sold at index 2 gives 260, then
                        // calls UpdateProgStatus with 0 as the second argument and dismisses; the
                        // host must be a TestListA or the cast fails.
                        switch (item) {
                            case 0:
                                statusKey = 250;
                                break;
                            case 1:
                                statusKey = 249;
                                break;
                            case 2:
                                statusKey = 260;
                                break;
                            case 3:
                                statusKey = 240;
                                break;
                        }
                        ((TestListA) getActivity()).UpdateProgStatus(statusKey, 0);
                        dismiss();
                    }
                })
                .create();
    }

}
