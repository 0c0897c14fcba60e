/*
 * Shows a one-button notice about the Dropbox export flag. Its only button, labelled OK, closes
 * the dialog and calls doNegativeClick on the host, which must be GWA.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class DropboxExportFlagDialog extends DialogFragment {

    public static DropboxExportFlagDialog newInstance() {

        DropboxExportFlagDialog dpxDialog = new DropboxExportFlagDialog();

        Bundle args = new Bundle();
        // The Bundle is empty, because the dialog needs no parameters; the fixed title and message
        // come from resources.
        dpxDialog.setArguments(args);

        return dpxDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the Holo light theme, unlike the delete dialogs, which use the host's default
        // theme.
        return new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                .setIcon(R.drawable.pig)
                .setTitle(R.string.dropbox_exportflag_t)
                .setMessage(R.string.dropbox_exportflag)
                .setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {

                    // Wired as the negative button, so pressing OK reaches the host's
                    // doNegativeClick handler. The cast throws if the host is not GWA.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((GWA) getActivity()).doNegativeClick();
                    }
                })
                .create();
    }
}
