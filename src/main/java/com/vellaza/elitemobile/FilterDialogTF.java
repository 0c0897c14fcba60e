/*
 * Shows a dialog for choosing filters on a list held by TestListA. Gender, breed and location come
 * from spinners over DbAdapterP lists, while class and status are picked in separate dialogs
 * opened from two buttons. The current choices live in TestListA's static fields: they seed the
 * spinner selections and button texts when the dialog is built, and they are written back when the
 * user confirms. The positive button joins the active conditions with AND into a WHERE-style
 * string and passes it to TestListA.doSetFilter. The negative button resets every static to its
 * no-filter value and calls doCancelFilter.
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
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterDialogTF extends DialogFragment {

	private Spinner mSpin1, mSpin2, mSpin5;
	/**
	 * Static and public, so these buttons can be reached without holding this fragment; each
	 * onCreateDialog replaces them with the buttons of the newly inflated layout.
	 */
	public static Button mClassChoice, mStatusChoice;

	 /**
	  * Stores the title string resource id in the arguments so it survives fragment recreation;
	  * onCreateDialog reads it back under the same "title" key.
	  */
	 public static FilterDialogTF newInstance(int title) {
	    	
		 FilterDialogTF frag = new FilterDialogTF();
		 Bundle args = new Bundle();
		 args.putInt("title", title);
		 frag.setArguments(args);
	    	
		 return frag;
	 }
	 
	 
	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
	    	
		 // The fragment must be attached to a TestListA, since both dialog buttons cast
		 // getActivity() to it.
		 int title = getArguments().getInt("title");
		 AlertDialog.Builder filterBuilder = new AlertDialog.Builder(getActivity());

		 LayoutInflater inflater = getActivity().getLayoutInflater();
		 View filterlayout = inflater.inflate(R.layout.filter_tf, null);

		 ((TextView)filterlayout.findViewById(R.id.gender_title)).setText("Gender   ");
		 mSpin1 = (Spinner) filterlayout.findViewById(R.id.gender_spin);
		 // The last argument becomes the spinner's view id only if the stored key is found in the
		 // list.
		 getSpinnerPosition(mSpin1, DbAdapterP.p_genderF, TestListA.mGenderInt, 1);

		 ((TextView)filterlayout.findViewById(R.id.breed_title)).setText("Breed      ");
		 mSpin2 = (Spinner) filterlayout.findViewById(R.id.breed_spin);
		 getSpinnerPosition(mSpin2, DbAdapterP.p_breedF, TestListA.mBreed, 2);

		 ((TextView)filterlayout.findViewById(R.id.class_title)).setText("Class       ");
		 mClassChoice = (Button)filterlayout.findViewById(R.id.classChoice);
		 // When no class has been chosen yet, the label and filter get their all-classes defaults,
		 // so the positive handler can call length() on mClassFilter.
		 if ((TestListA.mClassText == null) || (TestListA.mClassText == "")) {
			 TestListA.mClassText = "  All Classes";
			 TestListA.mClassFilter = "";
		 }
		 mClassChoice.setText(TestListA.mClassText);
		 // Opens ClassDialogF on top of this dialog; the chosen condition reaches the filter only
		 // through TestListA.mClassFilter, which is read when the positive button is pressed.
		 mClassChoice.setOnClickListener(new View.OnClickListener() {

			 @Override		
			 public void onClick(View v) {

				 DialogFragment newFragment = ClassDialogF.newInstance(); 
				 newFragment.show(getFragmentManager(), "dialog");	
			 }
		 });

		 ((TextView)filterlayout.findViewById(R.id.status_title)).setText("Status     ");
		 mStatusChoice = (Button)filterlayout.findViewById(R.id.pstatusChoice);
		 // Same defaulting as for class, so that mStatusFilter holds a string when the positive
		 // handler reads it.
		 if ((TestListA.mStatusText == null) || (TestListA.mStatusText == "")) {
			 TestListA.mStatusText = "  All Statuses";
			 TestListA.mStatusFilter = "";
		 }
		 mStatusChoice.setText(TestListA.mStatusText);
		 mStatusChoice.setOnClickListener(new View.OnClickListener() {

			 @Override
			 public void onClick(View v) {

				 DialogFragment newFragment = PStatusDialogF.newInstance(); 
				 newFragment.show(getFragmentManager(), "dialog");	
			 }
		 });

		 ((TextView)filterlayout.findViewById(R.id.location_title)).setText("Location ");
		 mSpin5 = (Spinner) filterlayout.findViewById(R.id.location_spin);
		 getSpinnerPosition(mSpin5, DbAdapterP.p_locsF, TestListA.mLoc, 5);

		 filterBuilder
		 .setIcon(R.drawable.pig)
		 .setTitle(title)
		 .setView(filterlayout)
		 .setPositiveButton(R.string.filter_dialog_set, 
				 new DialogInterface.OnClickListener() {

			 public void onClick(DialogInterface dialog, int whichButton) {

				 // Each spinner's selected index is looked up in the same DbAdapterP list its
				 // adapter wraps, and the entry's code key decides whether a condition is added.
				 // Example: gender key 2, breed key 70, location key 0 and no class or status
				 // filter give "GENDERKEY = 2 AND (LOCKEY IS NULL OR LOCKEY = 0)".
				 String mFilter = "";

				 Integer pos = DbAdapterP.p_genderF.get(mSpin1.getSelectedItemPosition()).getCodeKey();
				 // Gender key 0 adds no condition; any positive key adds one.
				 if (pos > 0)
					 mFilter = "GENDERKEY = " + String.valueOf(pos);
				 // Written back so the next dialog preselects this entry.
				 TestListA.mGenderInt = pos;

				 pos = DbAdapterP.p_breedF.get(mSpin2.getSelectedItemPosition()).getCodeKey();
				 // Breed keys of 70 or below add no condition; 70 is the value the clear button
				 // stores.
				 if (pos > 70) {

					 if (mFilter.length() > 0)
						 mFilter = mFilter + " AND ";
					 mFilter = mFilter + "GENETICSKEY = " + String.valueOf(pos);
				 }
				 TestListA.mBreed = pos;

				 pos = DbAdapterP.p_locsF.get(mSpin5.getSelectedItemPosition()).getCodeKey();
				 // Location -1 adds no condition, 0 matches rows with no location, and a positive
				 // key matches that location.
				 if (pos > -1) {

					 if (mFilter.length() > 0)
						 mFilter = mFilter + " AND ";

					 if ((pos > 0))
						 mFilter = mFilter + "LOCKEY = " + String.valueOf(pos);
					 else
						 mFilter = mFilter + "(LOCKEY IS NULL OR LOCKEY = 0)";
				 }
				 TestListA.mLoc = pos;

				 // Class and status conditions arrive as already-built strings and are appended
				 // after the spinner conditions.
				 if (TestListA.mClassFilter.length() > 0) {

					 if (mFilter.length() > 0)
						 mFilter = mFilter + " AND ";

					 mFilter = mFilter + TestListA.mClassFilter;
				 }

				 if (TestListA.mStatusFilter.length() > 0) {

					 if (mFilter.length() > 0)
						 mFilter = mFilter + " AND ";

					 mFilter = mFilter + TestListA.mStatusFilter;
				 }

				 ((TestListA) getActivity()).doSetFilter(mFilter);
			 }
		 }
				 )
				 .setNegativeButton(R.string.filter_dialog_clear,
						 new DialogInterface.OnClickListener() {

					 public void onClick(DialogInterface dialog, int whichButton) {

						 // Resets each static to the value the positive handler treats as no
						 // condition: gender 0, breed 70, location -1, and empty class and status
						 // filters.
						 TestListA.mClassText = "  All Classes";
						 TestListA.mClassFilter = "";
						 TestListA.mStatusText = "  All Statuses";
						 TestListA.mStatusFilter = "";
						 TestListA.mGenderInt = 0;
						 TestListA.mLoc = -1;
						 TestListA.mBreed = 70;

						 ((TestListA) getActivity()).doCancelFilter();
					 }
				 }
						 );  

		 return filterBuilder.create();
	 }

    
	 private void setSpinner(Spinner spin, ArrayList<DbAdapterP.StringInt> category, int key) {

		 ArrayAdapter<DbAdapterP.StringInt> Adapter = new ArrayAdapter<DbAdapterP.StringInt>(getActivity(),
				 R.layout.spinner_closed, category) {

			 @Override
			 public View getDropDownView(int position, View convertView, ViewGroup parent) {
				 View v = super.getDropDownView(position, null, parent);     
				 if(v instanceof TextView)
					 ((TextView) v).setTextSize(GWA.SpinTextSize);
				 return v;
			 }
		 };

		 Adapter.setDropDownViewResource(R.layout.spinner_f);
		 spin.setAdapter(Adapter);
	 } 

	 /**
	  * Fills the spinner from category and selects the first entry whose code key equals key, then
	  * sets the spinner's view id to mID. When no entry matches, the spinner keeps its default
	  * selection and its id. The loop bound spin.getCount() equals category.size() because the
	  * adapter wraps category.
	  */
	 private void getSpinnerPosition(Spinner spin, ArrayList<DbAdapterP.StringInt> category, int key, int mID) {

		 ArrayAdapter<DbAdapterP.StringInt> Adapter = new ArrayAdapter<DbAdapterP.StringInt>(getActivity(),
				 R.layout.spinner_closed, category) {

			 @Override
			 public View getDropDownView(int position, View convertView, ViewGroup parent) {
				 // Passing null instead of convertView inflates every drop-down row fresh, so each
				 // one gets GWA.SpinTextSize.
				 View v = super.getDropDownView(position, null, parent);     
				 if(v instanceof TextView)
					 ((TextView) v).setTextSize(GWA.SpinTextSize);
				 return v;
			 }
		 };

		 Adapter.setDropDownViewResource(R.layout.spinner_f);      
		 spin.setAdapter(Adapter);

		 for(int i=0; i<spin.getCount();i++) {

			 Integer gkey = Integer.valueOf(category.get(i).getCodeKey());

			 // Compares Integer values with equals, not object references.
			 if(gkey.equals((Integer)key)) {
				 spin.setSelection(i);
				 spin.setId(mID);
				 break;
			 }		}
	 }

}
