/*
 * Lists stored comments for an event category and appends a tapped comment to the comment field of
 * one of three forms. newInstance maps the event type to a spinner position through getComCat and
 * keeps the state in static fields that onCreateDialog reads, so only one such dialog's settings
 * exist at a time. Changing the spinner maps the position back to an event type, refills the
 * shared comments list through getComments, and refreshes the adapter. Tapping a row appends that
 * text to SowNewF, BoarNewF or AnimalF, chosen by mFragment 0, 1 or 2, and then closes the dialog.
 */
package com.vellaza.elitemobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/////////////////////////////////////////////////////////////////////
// CommentDialogF.java - used to get stored event comments
//       useage: newInstance(titleResId, eventTypeKey, fragment).show(getFragmentManager(), "dialog");
/////////////////////////////////////////////////////////////////////

public class CommentDialogF extends DialogFragment  {
	
	/**
	 * This is the adapter's backing list. getComments clears and refills it in place so that
	 * notifyDataSetChanged shows the new rows, which means it must not be replaced with a new
	 * list.
	 */
	private ArrayList<String> comments = new ArrayList<String>();
	private TextView row_text;
	private Spinner mSpin1;
	/**
	 * Static, set by newInstance before any instance builds its view, so the value is shared
	 * across instances.
	 */
	private static Integer mComCat;
	private static Integer mFragment;
	private static String eventType;
	
    /**
     * Example: key 4 gives mComCat 3 and eventType "4". Key 2, which has no category, gives
     * mComCat 0 and eventType "0", meaning all comments.
     */
    public static CommentDialogF newInstance(int title, int eventTypeKey, int fragment) {
    	CommentDialogF frag = new CommentDialogF();
    	// Must run before the check below, because this call is what sets mComCat.
    	getComCat(eventTypeKey);
    	if (mComCat > 0) {
    		eventType = String.valueOf(eventTypeKey);
    	}
    	else
    	{
    		 eventType = "0";
    	}
    	// Only 0, 1 and 2 name a target form; any other value leaves every field untouched, but a
    	// tap still closes the dialog.
    	mFragment = fragment;
        Bundle args = new Bundle();
        // Only the title goes through the Bundle; the category, the event type and the target form
        // live in statics.
        args.putInt("title", title);
        frag.setArguments(args);
        return frag;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
        int title = getArguments().getInt("title");
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
        LayoutInflater Li = getActivity().getLayoutInflater();
        View view = Li.inflate(R.layout.comment_f, null);
        
        mSpin1 = (Spinner)view.findViewById(R.id.comcat_spin);
        
        // Preselects the spinner at mComCat, so the shown category matches the type passed to
        // newInstance.
        setSpinner(mSpin1, GWA.l_comcat, mComCat);
        
        // The list is filled before the adapter is made, so the first display already shows the
        // right comments.
        getComments(eventType);
        
        ListView lv = (ListView)view.findViewById(R.id.comlist);	
		// getView is overridden only to apply GWA.SpinTextSize to each row's text.
		final ArrayAdapter<String> list_adapter = new ArrayAdapter<String>(getActivity(), R.layout.comment_row, R.id.comRow, comments) {
				
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				View view = super.getView(position, convertView, parent);
				row_text = (TextView) view.findViewById(R.id.comRow);
				row_text.setTextSize(GWA.SpinTextSize);
				row_text.setText(comments.get(position));
				
				return view;
			}
		};
        
		lv.setAdapter(list_adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			 
 			@Override
 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 				  
 				String comment = (String) parent.getItemAtPosition(position);
 				
 				String comMemo = "";
 				
 				// Reads the target field's current text so that the comment is added to it instead
 				// of replacing it.
 				switch(mFragment) {
 					case 0 :
 						comMemo = SowNewF.mComment.getText().toString();
 						break;
 						
 					case 1 :
			 			comMemo = BoarNewF.mComment.getText().toString();
			 			break;
 					
 					case 2 :
 						comMemo = AnimalF.mComment.getText().toString();
 						break;
 				}
 				
				// A space is added only between existing text and the new comment: "lame" plus
				// "thin" gives "lame thin", while an empty field gives just "thin".
				if (comMemo.length() > 0) {
					comMemo += " ";
				}
				
				switch(mFragment) {
					case 0 :
						SowNewF.mComment.setText(comMemo + comment);
						// Moves the cursor to the end so that further typing continues after the
						// appended comment.
						SowNewF.mComment.setSelection(SowNewF.mComment.length());;
						break;
					
					case 1 :
						BoarNewF.mComment.setText(comMemo + comment);
						BoarNewF.mComment.setSelection(BoarNewF.mComment.length());;
						break;
					
					case 2 :
						AnimalF.mComment.setText(comMemo + comment);
						AnimalF.mComment.setSelection(AnimalF.mComment.length());;
						break;
				}
				
 			    getDialog().dismiss();
 			  }
 			});
        
        mSpin1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {
				
				// map the selected category position to its event type
	        	switch	(arg2) {
	        	// Spinner positions map back to event keys, the inverse of getComCat; for example,
	        	// position 2 gives "3".
	        	case 0: // All Categories Selected
	        		eventType = "0";
	        		break;
	        	
	        	case 1: // Litter Failure Event 
	        		eventType = "1";
	        		break;
	        	
	        	case 2: // Still Birth Event
        			eventType = "3";
        			break;
        			
	        	case 3: // Pre-weaning Mortality Event
        			eventType = "4";
        			break; 
        			
	        	case 4: // Estrus Event
        			eventType = "6";
        			break;
        			
	        	case 5: // Check Stage Event
        			eventType = "7";
        			break;
        			
	        	case 6: // Culled Event
        			eventType = "11";
        			break;
	        		
	        	case 7: // Drug Administration Event
        			eventType = "20";
        			break;
	        	      			
	        	// A position beyond 7 leaves eventType unchanged, so the list reloads the previous
	        	// category.
	        	default:
	        		break;
	        	}
	        	
	        	// Refills the list the adapter holds, then tells the adapter so the rows are
	        	// redrawn.
	        	getComments(eventType);
	        	list_adapter.notifyDataSetChanged();

			}

			public void onNothingSelected(AdapterView<?> arg0) {
					
			}
		});
        builder.setIcon(R.drawable.pig)
               .setTitle(title)
               .setView(view)
               .setNegativeButton(R.string.comment_dialog_cancel,
                                    new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											getDialog().dismiss();
						                }
						            }
		);

        return builder.create();
    }
    
    /**
     * Any key not listed falls to category 0, the all-categories position.
     */
    private static void getComCat(int eventTypeKey) {

    	switch(eventTypeKey) {
       	case 1: // Litter Failure Event 
    		mComCat = 1;
    		break;
    	
    	case 3: // Still Birth Event
    		mComCat = 2;
			break;
			
    	case 4: // Pre-weaning Mortality Event
    		mComCat = 3;
			break; 
			
    	case 6: // Estrus Event
    		mComCat = 4;
			break;
			
    	case 7: // Check Stage Event
    		mComCat = 5;
			break;
			
    	case 11: // Culled Event
    		mComCat = 6;
			break;
    		
    	case 20: // Drug Administration Event
    		mComCat = 7;
			break;
    	      			
    	default: // All Categories Displayed
    		mComCat = 0;
    		break;
    	}
    }
    
    /**
     * Clearing first means that a null cursor leaves an empty list rather than the old rows; each
     * row adds its COMMENT column.
     */
    private void getComments(String eventType) {
    	
	   	Cursor test;
	   	String mTest;
	   	
	   	test = GWA.mDbHelper.fetchComments(eventType);
	   	
	   	comments.clear();
	   	
	   	if (test != null) {
			
			while(test.moveToNext()) {
				mTest = test.getString(test.getColumnIndex("COMMENT"));
				comments.add(mTest);
			}
	   	}
    }
    
    /**
     * index is a spinner position, which must lie within sourceArray.
     */
    private void setSpinner(Spinner spin, ArrayList<GWA.StringInt> sourceArray, int index) {
		
		ArrayAdapter<GWA.StringInt> arrayAdapter = new ArrayAdapter<GWA.StringInt>(getActivity(), R.layout.spinner_com, sourceArray) {
				
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				View view = super.getView(position, convertView, parent);
				if(view instanceof TextView) {
					((TextView) view).setTextSize(GWA.SpinTextSize);
				}
				return view;
			}
			
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
					
				// Passing null instead of convertView makes every drop-down row a fresh view
				// instead of a recycled one.
				View view = super.getDropDownView(position, null, parent);
				if(view instanceof TextView) {
						((TextView) view).setTextSize(GWA.SpinTextSize);
				}
				return view;
			}
		};

		arrayAdapter.setDropDownViewResource(R.layout.spinner_com);
		spin.setAdapter(arrayAdapter);
		spin.setSelection(index);
	}

}
