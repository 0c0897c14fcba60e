/*
 * Builds the about dialog. newInstance stores the version, registration, VellaZa version and
 * build-date strings in static fields and the title resource in the arguments bundle.
 * onCreateDialog then inflates the about_f layout, fills its four text views from those fields,
 * and wraps it in an AlertDialog with a close button and a credits button.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutDialogF extends DialogFragment {

	//Define Strings for text in the about tab
	private static String mVersionName ,mRegisteredTo ,mEHVersion ,mBuildDate;
	
	public static AboutDialogF newInstance(int title, String mVersionName, String mRegisteredTo, String mEHVersion, String mBuildDate) {
		AboutDialogF frag = new AboutDialogF();
		AboutDialogF.mVersionName = mVersionName;
		AboutDialogF.mRegisteredTo = mRegisteredTo;
		AboutDialogF.mEHVersion = mEHVersion;
		AboutDialogF.mBuildDate = mBuildDate;
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The title is a string resource id handed to setTitle, not literal text.
		int title = getArguments().getInt("title");
		AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
		View cv = getActivity().getLayoutInflater().inflate(R.layout.about_f, null);
		
		((TextView)cv.findViewById(R.id.versionName)).setText("Version " + mVersionName);
		((TextView)cv.findViewById(R.id.registeredTo)).setText("Registered to " + mRegisteredTo);
		((TextView)cv.findViewById(R.id.ehVersion)).setText("VellaZa version " + mEHVersion);
		((TextView)cv.findViewById(R.id.ehBuildDate)).setText(mBuildDate);
		
        ab.setIcon(R.drawable.pig)
        .setTitle(title)
        .setView(cv)
        .setNegativeButton(R.string.about_dialog_close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                getDialog().dismiss();
            }
        })
        .setPositiveButton(R.string.credits, new DialogInterface.OnClickListener() {
            // The credits button casts the host activity to GWA, so this dialog must be shown from
            // a GWA activity.
            public void onClick(DialogInterface dialog, int which) {
                ((GWA) getActivity()).openCredits();  
            }
        } );
        return ab.create();
	}

}
