/*
 * Shows a yes/cancel dialog that offers an estimated mating date, with the gestation length,
 * service date and title variant carried in the fragment arguments. Each button sets
 * SowNewF.estimatedMating and then calls doPositiveClick or doNegativeClick, so the host activity
 * must be SowNewA.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class EstMatingDialogF extends DialogFragment {

    /**
     * Android needs a public no-argument constructor to recreate the fragment; create instances
     * through newInstance.
     */
    public EstMatingDialogF() {
    }

    /**
     * Values go into the arguments Bundle so they survive the fragment being recreated.
     */
    public static EstMatingDialogF newInstance(int days, String date, int type) {
        EstMatingDialogF frag = new EstMatingDialogF();
        Bundle args = new Bundle();
        args.putInt("gestLength", days);
        args.putString("servDate", date);
        args.putInt("titleType", type);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int days = getArguments().getInt("gestLength");
        String date = getArguments().getString("servDate");
        int type = getArguments().getInt("titleType");

        String title;
        // Type 0 puts both the day count and GWA.maxDaysFarrow in the title; any other type shows
        // only the day count.
        if(type == 0) {
            title = String.format(getString(R.string.est_mating_title0), days, Integer.toString(GWA.maxDaysFarrow));
        }
        else {
            title = String.format(getString(R.string.est_mating_title1), days);
        }

        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.pig)
                .setTitle(title)
                .setMessage(String.format(getString(R.string.est_mating_message), date))
                .setPositiveButton(R.string.alert_dialog_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag is set before the activity callback so the callback can
                                // read the choice.
                                SowNewF.estimatedMating = true;
                                ((SowNewA)getActivity()).doPositiveClick();
                            }
                        }
                )
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SowNewF.estimatedMating = false;
                                ((SowNewA)getActivity()).doNegativeClick();
                            }
                        }
                )
                .create();
    }
}
