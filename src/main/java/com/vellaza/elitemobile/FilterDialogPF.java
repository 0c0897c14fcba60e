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
// Filter options for program animal lists
//======================================================================
public class FilterDialogPF extends DialogFragment {

    /**
     * Kept as fields so the button listeners can read the chosen positions after the dialog has
     * been built.
     */
    private Spinner mSpin1;
    private Spinner mSpin2;
    private Spinner mSpin3;

    //==================================================================
    // Create a new instance with the given title
    //==================================================================
    public static FilterDialogPF newInstance(int num) {
        FilterDialogPF f = new FilterDialogPF();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        // The value is later passed to setTitle, so it must be a string resource id. Arguments set
        // here are restored with the fragment when it is recreated.
        args.putInt("title", num);
        f.setArguments(args);

        return f;
    }
    //==================================================================
    // Create the dialog
    //==================================================================
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");

        // Create dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.filter_pf, null);

        // Get Gender Spinner and set contents
        TextView tv = (TextView) v.findViewById(R.id.gender_title);
        tv.setText("Gender   ");
        mSpin1 = (Spinner) v.findViewById(R.id.gender_spin);
        // Preselects the entry whose code key equals the saved choice. The last argument becomes
        // the spinner's view id only when a match is found.
        getSpinnerPosition(mSpin1, DbAdapterP.p_genderF, ProgListA.mGender, 1);

        // Get Genetics Spinner and set contents
        tv = (TextView) v.findViewById(R.id.breed_title);
        tv.setText("Breed      ");
        mSpin2 = (Spinner) v.findViewById(R.id.breed_spin);
        getSpinnerPosition(mSpin2, DbAdapterP.p_breedF, ProgListA.mBreed, 2);

        // Get Locs Spinner and set contents
        tv = (TextView) v.findViewById(R.id.location_title);
        tv.setText("Location ");
        mSpin3 = (Spinner) v.findViewById(R.id.location_spin);
        getSpinnerPosition(mSpin3, DbAdapterP.p_locsF, ProgListA.mLoc, 3);

        // Build the full dialog
        builder.setIcon(R.drawable.pig)
               .setTitle(title)
               .setView(v)

              // Add the standard 'Done' action when user is finished with dialog
              .setPositiveButton(R.string.filter_dialog_set, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   // Conditions are joined with " AND " only once one exists, so the text never
                   // starts with AND. When every spinner is at its default, it stays empty.
                   String qry = "";

                   // Set gender filter
                   int mfy = DbAdapterP.p_genderF.get(mSpin1.getSelectedItemPosition()).getCodeKey();
                   // Each selected position indexes the same list the adapter was built from, so
                   // each list must be non-empty. Gender key 0 adds no condition. For example,
                   // gender 2, breed 75 and location 0 give "GENDERKEY = 2 AND GENETICSKEY = 75
                   // AND (LOCKEY IS NULL OR LOCKEY = 0)".
                   if (mfy > 0) qry = "GENDERKEY = " + String.valueOf(mfy);
                   // Saved even when no condition was added, so the next opening preselects this
                   // entry.
                   ProgListA.mGender = mfy;

                   // If genetics applied as filter
                   int grp = DbAdapterP.p_breedF.get(mSpin2.getSelectedItemPosition()).getCodeKey();
                   // Only keys above 70 filter. Clear restores 70, so 70 and below match every
                   // breed.
                   if (grp > 70) {
                       if (qry.length() > 0) qry += " AND ";
                       qry += "GENETICSKEY = " + String.valueOf(grp);
                   }
                   ProgListA.mBreed = grp;

                   // If location applied as filter
                   int loc = DbAdapterP.p_locsF.get(mSpin3.getSelectedItemPosition()).getCodeKey();
                   // A value of -1 means any location. A value of 0 matches rows with no location,
                   // stored as either NULL or 0. Any other key must match exactly.
                   if (loc > -1) {
                       if (qry.length() > 0) qry += " AND ";
                       if (loc > 0) qry += "LOCKEY = " + String.valueOf(loc);
                       else qry += "(LOCKEY IS NULL OR LOCKEY = 0)";
                   }
                   ProgListA.mLoc = loc;

                   ((ProgListA) getActivity()).doSetFilter(qry);
               }
           })
           // Add the "Clear" action
           .setNegativeButton(R.string.filter_dialog_clear, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   // Just reset everything to defaults
                   ProgListA.mGender = 0;
                   // These are the same values the Done handler treats as adding no condition:
                   // gender 0, location -1 and breed 70.
                   ProgListA.mLoc = -1;
                   ProgListA.mBreed = 70;

                   ((ProgListA) getActivity()).doCancelFilter();
               }
           });
        return builder.create();
    }

    //====================================================================
    // Set up filter spinners with closed and selected DropDown contents
    //====================================================================
    private void setSpinner(Spinner spin, final ArrayList<DbAdapterP.StringInt> vals, int id) {
        // Same adapter setup as getSpinnerPosition, but no entry is selected.
        final ArrayAdapter<DbAdapterP.StringInt> adapter = new ArrayAdapter<DbAdapterP.StringInt>
                                                                        (getActivity(), R.layout.spinner_closed, vals) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                // Passing null instead of cnvtView inflates a fresh row each time, and the text
                // size below is set on every row.
                View v = super.getDropDownView(position,null,prnt);

                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        // Rows in the open list use spinner_f, while the closed spinner uses spinner_closed.
        adapter.setDropDownViewResource(R.layout.spinner_f);
        spin.setAdapter(adapter);
      }

    //====================================================================
    // Set up filter spinners with closed and selected DropDown contents
    // This one sets the spinner position to a group key for the view
    //====================================================================
    private void getSpinnerPosition(Spinner spin, final ArrayList<DbAdapterP.StringInt> vals,
                                    int val, int id) {
        final ArrayAdapter<DbAdapterP.StringInt> adapter = new ArrayAdapter<DbAdapterP.StringInt>
                                                                (getActivity(), R.layout.spinner_closed, vals) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                View v = super.getDropDownView(position,null,prnt);

                if (v instanceof TextView) {
                    TextView tv = (TextView) v;
                    tv.setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);
        spin.setAdapter(adapter);
        // spin.getCount() equals vals.size() because the adapter wraps vals. If no key matches,
        // the spinner stays on its first entry and keeps its id.
        for (int ips = 0 ; ips < spin.getCount() ; ips++) {
            // Compares by value. When keys repeat, the first matching entry wins.
            if (Integer.valueOf(vals.get(ips).getCodeKey()).equals(val)) {
                spin.setSelection(ips);
                spin.setId(id);
                break;
            }
        }
    }

 }
