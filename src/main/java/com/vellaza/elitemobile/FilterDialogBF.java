/*
 * Builds the boar-list filter dialog: four spinners for type, location, batch and breed, each
 * preselected to the value currently stored in BoarListA. Set turns the selections into a
 * condition string joined with AND, writes them back to BoarListA's static fields and calls
 * doSetFilter. Clear restores the default values and calls doCancelFilter, so the host activity
 * must be BoarListA.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterDialogBF extends DialogFragment {

    /**
     * Kept as fields so the Set listener can read the selections after the dialog is built.
     */
    private Spinner mSpin1;
    private Spinner mSpin2;
    private Spinner mSpin3;
    private Spinner mSpin4;

    public FilterDialogBF() {
    }

    public static FilterDialogBF newInstance(int title) {
        FilterDialogBF frag = new FilterDialogBF();
        Bundle args = new Bundle();
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");

        // build dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // inflate custom layout
        final View mFilterView = getActivity().getLayoutInflater().inflate(R.layout.filter_bf, null);

        final TextView Title1 = (TextView) mFilterView.findViewById(R.id.type_title);
        Title1.setText("Type       ");
        mSpin1 = (Spinner) mFilterView.findViewById(R.id.type_spin);
        // Each spinner is filled from a GWA list and set to the entry whose code key equals
        // BoarListA's current value; the last argument becomes the spinner's view id.
        getSpinnerPosition(mSpin1, GWA.l_boartypeF, BoarListA.mType, 1);

        final TextView Title2 = (TextView) mFilterView.findViewById(R.id.location_title);
        Title2.setText("Location");
        mSpin2 = (Spinner) mFilterView.findViewById(R.id.location_spin);
        getSpinnerPosition(mSpin2, GWA.l_locsF, BoarListA.mLoc, 2);

        final TextView Title3 = (TextView) mFilterView.findViewById(R.id.batch_title);
        Title3.setText("Batch     ");
        mSpin3 = (Spinner) mFilterView.findViewById(R.id.batch_spin);
        getSpinnerPosition(mSpin3, GWA.l_batchF, BoarListA.mBatch, 3);

        final TextView Title4 = (TextView) mFilterView.findViewById(R.id.breed_title);
        Title4.setText("Breed     ");
        mSpin4 = (Spinner) mFilterView.findViewById(R.id.breed_spin);
        getSpinnerPosition(mSpin4, GWA.l_breedF, BoarListA.mBreed, 4);

        return builder
                .setIcon(R.drawable.pig)
                .setTitle(title)
                .setView(mFilterView)
                .setPositiveButton(R.string.filter_dialog_set,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String strFilter = "";
                                // The selected position indexes the same list the adapter shows,
                                // which maps the selection back to its code key.
                                int boartype = GWA.l_boartypeF.get(mSpin1.getSelectedItemPosition()).getCodeKey();
                                // A type key of 0 or less adds no condition.
                                if (boartype > 0) {
                                    strFilter = "BOARTYPEKEY = " + String.valueOf(boartype);
                                }
                                BoarListA.mType = boartype;

                                int location = GWA.l_locsF.get(mSpin2.getSelectedItemPosition()).getCodeKey();
                                // -1 means any location, 0 matches boars with no location, stored
                                // as NULL or 0, and a positive key matches exactly. Type 3 with
                                // location 0 gives "BOARTYPEKEY = 3 AND (LOCKEY IS NULL OR LOCKEY
                                // = 0)".
                                if (location > -1) {
                                    // " AND " is added only when an earlier condition exists, so
                                    // the string never starts with it.
                                    if (strFilter.length() > 0) {
                                        strFilter += " AND ";
                                    }
                                    if (location > 0) {
                                        strFilter += "LOCKEY = " + String.valueOf(location);
                                    }
                                    else {
                                        strFilter += "(LOCKEY IS NULL OR LOCKEY = 0)";
                                    }
                                }
                                BoarListA.mLoc = location;

                                int batch = GWA.l_batchF.get(mSpin3.getSelectedItemPosition()).getCodeKey();
                                // Batch keys follow the same rules as location: -1 any, 0
                                // unassigned, positive exact.
                                if (batch > -1) {
                                    if (strFilter.length() > 0) {
                                        strFilter += " AND ";
                                    }
                                    if (batch > 0) {
                                        strFilter += "BATCHKEY = " + String.valueOf(batch);
                                    }
                                    else {
                                        strFilter += "(BATCHKEY IS NULL OR BATCHKEY = 0)";
                                    }
                                }
                                BoarListA.mBatch = batch;

                                int geneticskey = GWA.l_breedF.get(mSpin4.getSelectedItemPosition()).getCodeKey();
                                // Breed keys of 70 or less add no condition, and Clear resets the
                                // breed to 70.
                                if (geneticskey > 70) {
                                    if (strFilter.length() > 0) {
                                        strFilter += " AND ";
                                    }
                                    strFilter += "GENETICSKEY = " + String.valueOf(geneticskey);
                                }
                                BoarListA.mBreed = geneticskey;

                                ((BoarListA)getActivity()).doSetFilter(strFilter);
                            }
                        }
                )
                .setNegativeButton(R.string.filter_dialog_clear,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // These defaults are the values that add no condition when Set is
                                // used next.
                                BoarListA.mType = 0;
                                BoarListA.mLoc = -1;
                                BoarListA.mBatch = -1;
                                BoarListA.mBreed = 70;
                                ((BoarListA)getActivity()).doCancelFilter();
                            }
                        }
                )
                .create();
    }

    /**
     * Installs the styled adapter without choosing a selection.
     */
    private void setSpinner(final Spinner spinner, final ArrayList<GWA.StringInt> data, final int mVal) {
        // Each spinner needs an adapter for it
        ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_closed, data) {

            // This is for styling the spinners text view
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Passing null instead of convertView inflates each drop-down row anew before its
                // text is resized to GWA.SpinTextSize.
                View v = super.getDropDownView(position, null, parent);

                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);
        spinner.setAdapter(adapter);
    }

    private void getSpinnerPosition(final Spinner spinner, final ArrayList<GWA.StringInt> data, final int mVal, final int id) {
        // Each spinner needs an adapter for it
        ArrayAdapter<GWA.StringInt> adapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_closed, data) {
            // This is for styling the spinners text view
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, null, parent);

                if (v instanceof TextView) {
                    ((TextView) v).setTextSize(GWA.SpinTextSize);
                }
                return v;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_f);

        spinner.setAdapter(adapter);
        // Linear scan that stops at the first matching key. With no match the spinner keeps its
        // default first item and its id is left unchanged.
        for(int i=0; i < spinner.getCount();i++){
            int val = Integer.valueOf(data.get(i).getCodeKey());
            if(val == mVal) {
                spinner.setSelection(i);
                spinner.setId(id);
                break;
            }
        }
    }
}
