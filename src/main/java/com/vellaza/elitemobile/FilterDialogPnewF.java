/*
 * Shows a filter dialog for the ProgIDsA potential-animal list with three spinners (gender, breed,
 * location), each filled from a DbAdapterP list and preselected from the matching static field on
 * ProgIDsA. The positive button reads each spinner's selected key, writes it back to those static
 * fields, builds a SQL WHERE fragment from the keys that pass their thresholds and hands it to
 * doSetFilter. The negative button resets the fields to their no-filter defaults and calls
 * doCancelFilter. The fragment must be created through newInstance, and its host activity must be
 * a ProgIDsA, because both button listeners cast to it.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

//======================================================================
// Filter option for program potential animal list
//======================================================================
public class FilterDialogPnewF extends DialogFragment {

    /**
     * Held as fields so the button listeners can read the selected positions after onCreateDialog
     * returns; each position indexes the same DbAdapterP list that backs that spinner.
     */
    private Spinner mSpin1;
    private Spinner mSpin2;
    private Spinner mSpin3;
    //==================================================================
    // Create a new instance with the given title
    //==================================================================
    public static FilterDialogPnewF newInstance(int num) {
        FilterDialogPnewF f = new FilterDialogPnewF();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        // The value is handed to setTitle(int), so it is a string resource id rather than literal
        // text.
        args.putInt("title", num);
        f.setArguments(args);

        return f;
    }
    //==================================================================
    // Create the dialog
    //==================================================================
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is null unless newInstance set the bundle, so this line throws for a
        // fragment built any other way.
        int title = getArguments().getInt("title");

        // Create dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.filter_pnewf, null);

        // Get Gender Spinner and set contents
        TextView tv = (TextView) v.findViewById(R.id.gender_title);
        tv.setText("Gender   ");
        mSpin1 = (Spinner) v.findViewById(R.id.gender_spin);
        // Preselecting from ProgIDsA's static fields makes a reopened dialog show the filter
        // currently in force.
        getSpinnerPosition(mSpin1, DbAdapterP.p_genderF, ProgIDsA.mGender, 1);

        // Get Genetics Spinner and set contents
        tv = (TextView) v.findViewById(R.id.breed_title);
        tv.setText("Breed      ");
        mSpin2 = (Spinner) v.findViewById(R.id.breed_spin);
        getSpinnerPosition(mSpin2, DbAdapterP.p_breedF, ProgIDsA.mBreed, 2);

        // Get Locs Spinner and set contents
        tv = (TextView) v.findViewById(R.id.location_title);
        tv.setText("Location ");
        mSpin3 = (Spinner) v.findViewById(R.id.location_spin);
        getSpinnerPosition(mSpin3, DbAdapterP.p_locsF, ProgIDsA.mLoc, 3);


        // Build the full dialog
        builder .setIcon(R.drawable.pig)
                .setTitle(title)
                .setView(v)

                // Add the standard 'Done' action when user is finished with dialog
                .setPositiveButton(R.string.filter_dialog_set, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each clause after the first gets an " AND " prefix, so qry stays empty
                        // when nothing is chosen; e.g. gender 2, breed 70, location 0 gives
                        // "GENDERKEY = 2 AND (LOCKEY IS NULL OR LOCKEY = 0)".
                        String qry = "";

                        // Set gender filter
                        int mfy = DbAdapterP.p_genderF.get(mSpin1.getSelectedItemPosition()).getCodeKey();
                        // Only a key above 0 adds a clause; 0 is the value Clear restores and
                        // means no gender filter.
                        if (mfy > 0) qry = "GENDERKEY = " + String.valueOf(mfy);
                        ProgIDsA.mGender = mfy;

                        // Genetics
                        int grp = DbAdapterP.p_breedF.get(mSpin2.getSelectedItemPosition()).getCodeKey();
                        // Keys of 70 or below add no clause, 70 being the Clear default; a key of
                        // 72 gives "GENETICSKEY = 72".
                        if (grp > 70) {
                            if (qry.length() > 0) qry += " AND ";
                            qry += "GENETICSKEY = " + String.valueOf(grp);
                        }
                        ProgIDsA.mBreed = grp;

                        // Locs
                        int loc = DbAdapterP.p_locsF.get(mSpin3.getSelectedItemPosition()).getCodeKey();
                        // A key of -1 (the Clear default) adds nothing, 0 matches rows whose
                        // LOCKEY is null or zero, and a positive key matches that exact location.
                        if (loc > -1) {
                            if (qry.length() > 0) qry += " AND ";
                            if (loc > 0) qry += "LOCKEY = " + String.valueOf(loc);
                            else qry += "(LOCKEY IS NULL OR LOCKEY = 0)";
                        }
                        // All three keys are stored even when they add no clause, so the next
                        // dialog reselects exactly what the user picked.
                        ProgIDsA.mLoc = loc;

                        ((ProgIDsA)getActivity()).doSetFilter(qry);
                    }
                })
                // Add the "Clear" action
                .setNegativeButton(R.string.filter_dialog_clear, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Just reset everything to defaults
                        ProgIDsA.mGender = 0;
                        // These defaults sit exactly on the thresholds the positive listener
                        // tests, so none of them adds a clause.
                        ProgIDsA.mLoc = -1;
                        ProgIDsA.mBreed = 70;

                        ((ProgIDsA)getActivity()).doCancelFilter();
                    }
                });
        return builder.create();
    }

    //====================================================================
    // Set up filter spinners with closed and selected DropDown contents
    //====================================================================
    private void setSpinner(Spinner spin, final ArrayList<DbAdapterP.StringInt> vals, int id) {
        final ArrayAdapter<DbAdapterP.StringInt> adapter = new ArrayAdapter<DbAdapterP.StringInt>
                                                            (getActivity(), R.layout.spinner_closed, vals) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                // Passing null in place of cnvtView inflates a new row each call, so the text size
                // is set on a view built here rather than on a recycled one.
                View v = super.getDropDownView(position,null,prnt);

                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        // Closed spinners show spinner_closed rows while open drop-downs use spinner_f, resized to
        // GWA.SpinTextSize.
        adapter.setDropDownViewResource(R.layout.spinner_f);
        spin.setAdapter(adapter);
    }

    //====================================================================
    // Set up filter spinners with closed and selected DropDown contents
    // This one sets the spinner position to a group key for the view
    //====================================================================
    private void getSpinnerPosition(Spinner spin, final ArrayList<DbAdapterP.StringInt> vals, int val, int id) {
        final ArrayAdapter<DbAdapterP.StringInt> adapter = new ArrayAdapter<DbAdapterP.StringInt>
                                                            (getActivity(), R.layout.spinner_closed, vals) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                View v = super.getDropDownView(position, null, prnt);

                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);
        spin.setAdapter(adapter);
        // getCount matches vals.size() because the adapter is backed by vals; with no matching key
        // the loop ends without changing the selection or calling setId.
        for (int ips = 0 ; ips < spin.getCount() ; ips++) {
            // val is autoboxed, so equals compares the two int values.
            if (Integer.valueOf(vals.get(ips).getCodeKey()).equals(val)) {
                spin.setSelection(ips);
                spin.setId(id);
                break;
            }
        }
    }

}
