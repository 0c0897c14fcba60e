/*
 * Shows a multi-choice list of parities 0 to 6+ and, when the positive button is pressed, turns
 * the checked items into an SQL condition in StatsDetailsA.mSParityFilter and a readable label in
 * StatsDetailsA.mSParityText. The builder is given _selections as its checked-items array, and the
 * dialog writes each tick back into that array, so the empty selection listener is enough.
 * prepareParityFilter walks the array in option order and builds both strings. It then puts the
 * label on FilterDialogSF or FilterDialogSFT, depending on HerdStatsA.mRowID.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class ParityDialogSF extends DialogFragment {
	/**
	 * Labels shown in the list; _parityNo holds the SQL value at the same index, and index 6
	 * stands for 6 and over.
	 */
	protected CharSequence[] _options = new CharSequence[] {" 0 ", " 1 ", " 2 "," 3 ", " 4 "," 5 "," 6+ "};
	protected CharSequence[] _parityNo = new CharSequence[] {"0", "1", "2", "3", "4","5","6"};
	/**
	 * One tick state per option, all false at start.
	 */
	protected boolean[] _selections =  new boolean[ _options.length ];
	private String parityFilter = "";
	private String parityFilterName = "";
	/**
	 * Stays true until the first ticked item starts both strings, so that item gets no leading
	 * separator.
	 */
	private boolean firstItem = true;
	
    /** Create a new instance of the parity filter dialog with an empty argument bundle. */
    public static ParityDialogSF newInstance( ) {
    	ParityDialogSF f = new ParityDialogSF();
    	Bundle args = new Bundle();
    	f.setArguments(args);
    	return f;
    }

    public class DialogSelectionClickHandler implements DialogInterface.OnMultiChoiceClickListener {
        public void onClick( DialogInterface dialog, int clicked, boolean selected )
        {
        }
    }

    public class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        public void onClick( DialogInterface dialog, int clicked )
        {
            // Only the positive button builds a filter; any other button leaves the current filter
            // as it was.
            switch( clicked )
            {
            case DialogInterface.BUTTON_POSITIVE:
                prepareParityFilter();
                break;
            }
        }
    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	CharSequence title = getString( R.string.choose_Parities );
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder
        	.setIcon(R.drawable.pig )
            .setTitle(title)
            .setMultiChoiceItems(_options, _selections, new DialogSelectionClickHandler())
            .setPositiveButton(R.string.filter_dialog_update, new DialogButtonClickHandler() );
    	return builder.create();
	}
	
    protected void prepareParityFilter() {
        // Build the SQL parity list and the display name from the checked items
        for (int i = 0;i < _options.length;i++) {
        	if (_selections[i]) {
        		if (firstItem) { 
        			parityFilter = _parityNo[i].toString(); 
        			parityFilterName = _options[i].toString(); 
        			firstItem = false;
        			} else {
        				parityFilter += ("," + _parityNo[i].toString());
        				parityFilterName += ("+" + _options[i].toString());
        			}
        	}
        }
        // An empty list means nothing was ticked, so the filter is cleared and the label reads
        // "All Parities".
        if (parityFilter.length() > 0) {
    		// With 6+ ticked, "or (PARITY > 6)" is added so higher parities also match, e.g.
    		// "((PARITY in (1,6)) or (PARITY > 6))".
    		if (!_selections[6]) {
    			StatsDetailsA.mSParityFilter = "(PARITY in (" + parityFilter + "))";
    		} else {
    			StatsDetailsA.mSParityFilter = "((PARITY in (" + parityFilter + ")) or (PARITY > 6))"; 
    		}
            // A row id below 11 uses the FilterDialogSF label; any other id uses FilterDialogSFT.
            if (HerdStatsA.mRowID < 11) {
            	FilterDialogSF.mParityChoice.setText(parityFilterName);
    		} else {
    			FilterDialogSFT.mParityChoice.setText(parityFilterName);
    		}
 		} else { 
 			StatsDetailsA.mSParityFilter = "";
            if (HerdStatsA.mRowID < 11) {
    		FilterDialogSF.mParityChoice.setText("  All Parities");
    		} else {
    		FilterDialogSFT.mParityChoice.setText("  All Parities");
    		}
        }
    	// Set in both branches; it is empty when nothing was ticked.
    	StatsDetailsA.mSParityText = parityFilterName;
    }
}
