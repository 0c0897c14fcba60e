/*
 * Base class for TableFixHeaders adapters. getView inflates the layout a subclass picks for each
 * cell, fills its text1 view from getCellString using the app's font settings, and turns taps into
 * calls back into the subclass. A tap on the header row calls setColOrder for that column, and a
 * tap on a data row passes four of that row's cells to setProgKey.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class PTableAdapter extends BaseTableAdapter {

    private final LayoutInflater inflater;
	private final Context context;

    public PTableAdapter(Context context) {
        super();
        this.context= context;
        this.inflater = LayoutInflater.from(context);
    }

	public Context getContext() {
		return context;
	}

    public LayoutInflater getInflater() {
		return inflater;
	}

	
	
	public abstract String getCellString(int row, int column);
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
    public View getView(final int row, final int column, View convertView, ViewGroup parent) {

		// A new view is inflated on each call from the subclass's getLayoutResource. That layout
		// must contain a TextView with id android.R.id.text1.
		final View view = inflater.inflate(getLayoutResource(row, column), parent, false);

		setText(view, getCellString(row, column));
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				if (row == -1) {
					// Adds 1 so that the fixed column (-1) is passed as 0.
					setColOrder(column + 1);
				} else {
					// The subclass's rows must provide columns 5, 6 and 7 as well as the fixed
					// column -1.
					setProgKey(getCellString(row, 5), getCellString(row, -1), getCellString(row, 7), getCellString(row, 6));
				}
			}
		});
		
		return view;
	}

	private void setText(View view, String text) {
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);
		// Sizes of 14 or less keep the layout's own text size.
		if(GWA.CellTextSize > 14)
		{
			textView.setTextSize(GWA.CellTextSize);
		}
		if(GWA.FontStyle)
		{
			textView.setTypeface(null, Typeface.NORMAL);
		}
		else
		{
			textView.setTypeface(null, Typeface.BOLD);
		}

    }

    public abstract void setProgKey(String recID, String selection, String header1, String header2);
    
    public abstract int getLayoutResource(int row, int column);
    
    public abstract void setColOrder(int column);
    
}
