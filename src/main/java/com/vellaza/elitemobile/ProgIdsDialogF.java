/*
 * Builds a dialog that lists one generated progeny ID per newborn, with a checkbox for each, and
 * saves the whole litter when the user confirms. newInstance reads the litter data held in
 * ProgenyF's static fields, formats the IDs according to GWA.pIDMaskType and fills static arrays
 * that onCreateDialog then displays. A checked box means male. Save inserts every entry through
 * DbAdapterP, advances the breed's stored last number for the numeric masks, and closes the
 * progeny screen only if no insert failed.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ProgIdsDialogF extends DialogFragment {
	private CharSequence cs;
	/**
	 * Parallel arrays of length ProgenyF.noprogeny: display ID, male flag and the numeric part
	 * used for each entry.
	 */
	private static CharSequence[] _progids;
	private static boolean[] _selections;
	private static int[] _nids;
	private static int firstid;
	private static int finalid;

	public static ProgIdsDialogF newInstance() {
		ProgIdsDialogF frag = new ProgIdsDialogF();

		Bundle args = new Bundle();

		frag.setArguments(args);


		// Starts optimistic; SaveNewProgenyIDs clears this to 0 on any failed insert, which
		// suppresses the success message and closing.
		ProgenyF.saved = 1;
		_progids = new CharSequence[ProgenyF.noprogeny];
		_selections = new boolean[ProgenyF.noprogeny];
		_nids = new int[ProgenyF.noprogeny];
		String breedcode = DbAdapterP.getBreedCode(Integer.toString(ProgenyF.breedkey));
		// progenyDate is in seconds, so it is scaled to milliseconds for Date.
		String year = new SimpleDateFormat("yy").format(new Date(ProgenyF.progenyDate * 1000L));
		String herd = String.format("%02d", GWA.HerdCode);

		String sfrmt = "%02d", prefix = "", month = "";		
		switch(GWA.pIDMaskType){
		case 0: 
			firstid = Integer.parseInt(ProgenyF.txtFirstID.getText().toString());
			sfrmt = "%04d";
			break;
		case 1: 
			firstid = 1;			
			prefix = ProgenyF.txtFirstID.getText().toString();	
			month = new SimpleDateFormat("MM").format(new Date(ProgenyF.progenyDate * 1000L));
			break;
		case 2: 
			firstid = 1;
			prefix = ProgenyF.txtFirstID.getText().toString();
			break;
		case 3: 
			firstid = Integer.parseInt(ProgenyF.txtFirstID.getText().toString());			
			sfrmt = "%05d";
			break;
		default: 
			break;
		}
		// Example: mask 0, first ID "12", 3 progeny gives finalid 14 and IDs ending "0012",
		// "0013", "0014".
		finalid = firstid + ProgenyF.noprogeny - 1;

		for (int i=0; i < ProgenyF.noprogeny; i++) {
			switch(GWA.pIDMaskType){
			case 0: _progids[i] = breedcode + year + herd + String.format(sfrmt, firstid);
			break;
			case 1: _progids[i] = breedcode + prefix + year + month + String.format(sfrmt, firstid);
			break;
			case 2: _progids[i] = year + prefix + String.format(sfrmt, firstid) ;	
			break;
			case 3: _progids[i] = breedcode + year + herd + String.format(sfrmt, firstid);
			break;
			default: 
				break;
			}
			_nids[i] = firstid;
			// The first nomales entries start checked, that is male; the rest start as female.
			if (ProgenyF.nomales > i){
				_selections[i] = true;
			}
			firstid++;
		}

		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.pig)
		.setTitle(getString(R.string.choose_Gender))
		.setMultiChoiceItems(_progids,
				_selections,
				new DialogSelectionClickHandler())
				.setPositiveButton(R.string.save, 
						new DialogButtonClickHandler())
						.setNegativeButton(R.string.filter_dialog_cancel, new DialogInterface.OnClickListener(){  
							public void onClick(DialogInterface dialog, int which){  

								dismiss();

							}});

		return builder.create();
	}

	/**
	 * Has no body because the framework's multi-choice list writes each toggle back into the
	 * passed _selections array, which is what SaveNewProgenyIDs reads.
	 */
	public class DialogSelectionClickHandler 
	implements DialogInterface.OnMultiChoiceClickListener
	{
		public void onClick(DialogInterface dialog,
				int clicked,
				boolean selected)
		{

		}
	}

	public class DialogButtonClickHandler implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog, int clicked)
		{
			switch (clicked)
			{
			case DialogInterface.BUTTON_POSITIVE:

				SaveNewProgenyIDs();

				if ((GWA.pIDMaskType==0)|| (GWA.pIDMaskType==3)){
					// Only the numeric masks (0 and 3) advance the breed's stored counter, and
					// only when this litter reaches or passes ProgenyF.maxfirstid.
					if (finalid >= ProgenyF.maxfirstid ){
						DbAdapterP.updateLastValue(Integer.toString(ProgenyF.pbreedkey), finalid);
					}
				}
				if (ProgenyF.saved==1) {
					if (ProgenyF.noprogeny >1){
						cs = String.format(getString(R.string.e_progenyNewID_saved), Integer.toString(ProgenyF.noprogeny));
					} else {
						cs = String.format(getString(R.string.e_progenyNewID1_saved), _progids[0].toString());
					}
					ProgIDsA.makeCroutonStr(cs, 1);
					ProgenyA.closeActivity();
				}
				break;
			}
		}
	}

	/**
	 * Inserts each entry, with genno 1 for male and 2 for female. A failed insert (id -1) shows an
	 * alert and clears ProgenyF.saved, but the loop still tries the remaining entries.
	 */
	protected void SaveNewProgenyIDs() {
		String gender;
		int genno;
		for (int i=0; i < ProgenyF.noprogeny; i++){
			if (_selections[i]) {
				gender = "Male";
				genno = 1;
			}else{
				gender = "Female";
				genno = 2;
			}

			long id = DbAdapterP.insertProgeny(
					_progids[i].toString(),
					genno,
					gender,

					ProgenyF.damid,
					ProgenyF.damkey,
					ProgenyF.lockey,
					ProgenyF.location,

					ProgenyF.notekey,    
					GWA.pDefaultStatus, // Status
					ProgenyF.breedkey,
					ProgenyF.breed,

					ProgenyF.progenyDate,
					_nids[i]);

			if (id ==-1){

				cs = String.format(getString(R.string.e_progenyID2_not_saved),_progids[i].toString());

				ProgenyA.makeCroutonStr(cs, 0);
				ProgenyF.saved = 0;				
			} 
		}
	}
}
