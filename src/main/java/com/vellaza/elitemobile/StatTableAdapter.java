/*
 * Base adapter for the TableFixHeaders statistics tables. Subclasses provide each cell's layout
 * and text and handle clicks. getView inflates a fresh view for every cell, styles its text from
 * GWA settings and attaches a click listener. A click on header row -1 calls setColOrder with the
 * column plus one. A click on any other row calls getSowCard with that row's cells from columns
 * -1, 0, 2, 11, 12 and 1, plus the clicked column.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class StatTableAdapter extends BaseTableAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    
    public StatTableAdapter(Context context) {
    	this.context = context;
    	inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
    	return context;
    }
    
    public LayoutInflater getInflater() {
    	return inflater;
    }

    @Override
    public View getView(final int row, final int column, View convertView, ViewGroup parent) {
    	View view;
    	// convertView is ignored, so every call inflates a new view.
    	view = inflater.inflate(getLayoutResource(row, column), parent, false);
    	setText(view, getCellString(row, column));
    	
    	view.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View view) {
    			if (row == -1){
    				// Columns are shifted by one, so a click on header column 0 requests order 1.
    				setColOrder(column+1);
    			}else{
    				// Argument order: column -1 gives the ID, 0 the key, 2 the parity, 11 the
    				// status key, 12 the entry date and 1 the count.
    				getSowCard(getCellString(row, -1), getCellString(row, 0), getCellString(row, 2), getCellString(row, 11), getCellString(row,12), column, getCellString(row, 1));
    			}
    		}
    	});
    	return view;
    }
    
    private void setText(View view, String text) {
    	TextView textView = (TextView) view.findViewById(android.R.id.text1);
    	textView.setText(text);
    	
    	// Sizes of 14 or less leave the layout's own text size unchanged.
    	if (GWA.CellTextSize > 14)
    		textView.setTextSize(GWA.CellTextSize);
    	
    	// FontStyle true gives normal weight and false gives bold.
    	if (GWA.FontStyle)
    		textView.setTypeface(null, Typeface.NORMAL);
    	else
    		textView.setTypeface(null, Typeface.BOLD);
    }
    
    public abstract void getSowCard(String cSowID, String cSowKey, String mParity, String mStatusKey, String entryDate, int column, String mCount);  
    public abstract void setColOrder(int column);
    public abstract int getLayoutResource(int row, int column);
    public abstract String getCellString(int row, int column);
}
