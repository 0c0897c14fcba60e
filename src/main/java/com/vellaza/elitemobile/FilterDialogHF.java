/*
 * Builds the herd statistics filter dialog with a parity button and location, batch and breed
 * spinners. onCreateDialog restores earlier choices from static HerdStatsA fields and preselects
 * them. The set button joins the chosen conditions with AND and hands the string to
 * HerdStatsA.doSetFilter. The clear button restores the no-filter values and calls doCancelFilter.
 * The parity button opens ParityDialogHF, and HerdStatsA.mParityFilter is read only when the set
 * button is pressed.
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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterDialogHF extends DialogFragment {

	private Spinner locSpin, batchSpin, breedSpin;
	/**
	 * Public and static, assigned each time the dialog is built, so it refers to the button of the
	 * latest dialog.
	 */
	public static Button mParityChoice;
	
	/**
	 * @param title
	 *            resource of title of dialog
	 * @return new filter dialog
	 */
	public static FilterDialogHF newInstance(int title) {
		// The title resource travels in the arguments bundle, which the framework keeps on
		// re-creation; onCreateDialog reads it back under the "title" key.
		FilterDialogHF frag = new FilterDialogHF();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.filter_hf, null);
		
		TextView parityText = (TextView) view.findViewById(R.id.parity_title);
		parityText.setText("Parity     ");
		mParityChoice = (Button) view.findViewById(R.id.parityChoice);
		// With no parity chosen yet, the label defaults to all parities and the filter to empty,
		// which adds no clause later.
		if (HerdStatsA.mParityText == null || HerdStatsA.mParityText == "")
		{
			HerdStatsA.mParityText = "  All Parities";
			HerdStatsA.mParityFilter = "";
		}
		mParityChoice.setText(HerdStatsA.mParityText);

		mParityChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ParityDialogHF dialog = ParityDialogHF.newInstance();
				dialog.show(getFragmentManager(), "dialog");
			}
		});

		TextView locText = (TextView) view.findViewById(R.id.location_title);
		locText.setText("Location");
		locSpin = (Spinner) view.findViewById(R.id.location_spin);
		// Each spinner preselects the entry whose code key matches the stored HerdStatsA choice
		// and takes the given view id on a match.
		getSpinnerPosition(locSpin, GWA.l_locsF, HerdStatsA.mHLoc, 2);

		TextView batchText = (TextView) view.findViewById(R.id.batch_title);
		batchText.setText("Batch     ");
		batchSpin = (Spinner) view.findViewById(R.id.batch_spin);
		getSpinnerPosition(batchSpin, GWA.l_batchF, HerdStatsA.mHBatch, 3);

		TextView breedText = (TextView) view.findViewById(R.id.breed_title);
		breedText.setText("Breed     ");
		breedSpin = (Spinner) view.findViewById(R.id.breed_spin);
		getSpinnerPosition(breedSpin, GWA.l_breedF, HerdStatsA.mHBreed, 4);

		return builder
				.setIcon(R.drawable.pig)
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.filter_dialog_set,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Starts from the parity filter and appends location, batch and
								// breed, each joined by " AND " only when a clause precedes it;
								// parity filter P, location 0 and batch 3 give "P AND (LOCKEY IS
								// NULL OR LOCKEY = 0) AND BATCHKEY = 3".
								String currentFilter = HerdStatsA.mParityFilter;
								
								GWA.StringInt loc = GWA.l_locsF.get(locSpin
										.getSelectedItemPosition());
								// Location key -1 adds no condition, 0 matches no location (null
								// or 0), and a positive key matches exactly.
								int filterVal = loc.getCodeKey();
								if (filterVal > -1)
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									if (filterVal > 0)
									{
										currentFilter += ("LOCKEY = " + String
												.valueOf(filterVal));
									}
									else
									{
										currentFilter += "(LOCKEY IS NULL OR LOCKEY = 0)";
									}
								}
								HerdStatsA.mHLoc = filterVal;
								
								// Batch follows the same -1 / 0 / positive rule as location.
								filterVal = GWA.l_batchF.get(
										batchSpin.getSelectedItemPosition())
										.getCodeKey();
								if (filterVal > -1)
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									if (filterVal > 0)
									{
										currentFilter += ("BATCHKEY = " + String
												.valueOf(filterVal));
									}
									else
									{
										currentFilter += "(BATCHKEY IS NULL OR BATCHKEY = 0)";
									}
								}
								HerdStatsA.mHBatch = filterVal;

								filterVal = GWA.l_breedF.get(
										breedSpin.getSelectedItemPosition())
										.getCodeKey();
								// Breed keys of 70 or below add no condition, and the clear button
								// stores 70 as the all-breeds value.
								if (filterVal > 70)
								{
									if (currentFilter.length() > 0)
									{
										currentFilter += " AND ";
									}
									currentFilter += ("GENETICSKEY = " + String
											.valueOf(filterVal));
								}
								HerdStatsA.mHBreed = filterVal;

								// Set filter and redraw list
								((HerdStatsA) getActivity())
										.doSetFilter(currentFilter);
							}
						})
				.setNegativeButton(R.string.filter_dialog_clear,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// When button clicked, call up to owning
								// activity.
								HerdStatsA.mParityText = "  All Parities";
								// Clearing stores the values the set handler skips: -1 for
								// location and batch, 70 for breed and an empty parity filter.
								HerdStatsA.mParityFilter = "";
								HerdStatsA.mHLoc = -1;
								HerdStatsA.mHBatch = -1;
								HerdStatsA.mHBreed = 70;

								((HerdStatsA) getActivity()).doCancelFilter();
							}
						}).create();
	}

	/**
	 * Gives a spinner the enlarged drop-down adapter without selecting any entry.
	 */
	private void setSpinner(Spinner spinner,
			ArrayList<GWA.StringInt> codeValue, int key) 
	{
		ArrayAdapter<GWA.StringInt> spinAdapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, codeValue) 
		{
	        @Override
	        public View getDropDownView(int position, View convertView,
	                ViewGroup parent) {
	            // Passing null instead of convertView makes the adapter inflate a fresh row each
	            // time rather than reuse one.
	            View view = super.getDropDownView(position, null, parent);

				if (view instanceof TextView) 
				{
					((TextView) view).setTextSize(GWA.SpinTextSize);
				}
	            return view;
	        }
		};

		spinAdapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(spinAdapter);
	}
	
	/**
	 * Fills the spinner with codeValue, selects the first entry whose code key equals key and
	 * gives the spinner the id viewId; with no match it keeps the default first entry and its
	 * layout id.
	 */
	private void getSpinnerPosition(Spinner spinner,
			ArrayList<GWA.StringInt> codeValue, int key, int viewId) 
	{
		ArrayAdapter<GWA.StringInt> spinAdapter = new ArrayAdapter<GWA.StringInt>(
				getActivity(), R.layout.spinner_closed, codeValue) 
		{
	        @Override
	        public View getDropDownView(int position, View convertView,
	                ViewGroup parent) {
	            View view = super.getDropDownView(position, null, parent);           
				if (view instanceof TextView) 
				{
					((TextView) view).setTextSize(GWA.SpinTextSize);
				}
	            
	            return view;
	        }
		};

		spinAdapter.setDropDownViewResource(R.layout.spinner_f);
		spinner.setAdapter(spinAdapter);
		for (int index = 0; index < spinner.getCount(); index++) 
		{
			// key is boxed to Integer, so equals compares values, not references.
			if (Integer.valueOf(codeValue.get(index).getCodeKey()).equals(key))
			{
				spinner.setSelection(index);
				spinner.setId(viewId);
				break;
			}
		}
	}
}
