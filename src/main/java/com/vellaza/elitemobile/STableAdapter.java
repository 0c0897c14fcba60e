/*
 * Base adapter for a table with fixed headers: subclasses supply each cell's text and layout, and
 * this class builds the cells and styles their text from the GWA font settings. A click on the
 * header row asks the subclass to reorder by that column. A click on a data row gathers six of its
 * cells and passes them to setSowKey.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class STableAdapter extends BaseTableAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	
	public STableAdapter(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public Context getContext() {
		return context;
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public void notifyDataSetChanged(){
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int row, final int column, View convertView, ViewGroup parent) {
		// A new view is inflated for every cell, and convertView is not reused.
		final View view = inflater.inflate(getLayoutResource(row, column), parent, false);
		String cellString = getCellString(row, column);
		
		setText(view, cellString);
		
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Row -1 is the header row; column numbers are passed up by one, so the first
				// column, 0, becomes 1.
				if (row == -1)
					setColOrder(column + 1);
				else {
					// The values come from fixed column indexes 5, -1, 1, 8, 9 and 10 of the
					// clicked row, so those indexes must match what getCellString returns.
					String pigID = getCellString(row,  5);
					String yob = getCellString(row,  -1);
					String gen = getCellString(row,  1);
					String gen_key = getCellString(row,  8);
					String gen_mom_key = getCellString(row,  9);
					String gen_dad_key = getCellString(row,  10);
					setSowKey(pigID, yob, gen, gen_key, gen_mom_key, gen_dad_key);
				}
			}			
		});
		
	    return view;
	}
	private void setText(View view, String cellString) {
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(cellString);
		// The text size is changed only when GWA.CellTextSize is above 14; otherwise the layout's
		// size stays.
		if (GWA.CellTextSize >14)
			textView.setTextSize(GWA.CellTextSize);
		// A true GWA.FontStyle gives normal weight, and false gives bold.
		if (GWA.FontStyle == true)
			textView.setTypeface(null, Typeface.NORMAL);
		else
			textView.setTypeface(null, Typeface.BOLD);
	}

	public abstract String getCellString(int row, int column);

	public abstract int getLayoutResource(int row, int column);

	public abstract void setSowKey(String pigid, String yob, String gen, String gen_key,String gen_mom_key, String gen_dad_key);

	public abstract void setColOrder(int n);
}
