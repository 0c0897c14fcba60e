package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Custom Adapter class that uses an LayoutInflator to set the
 * cell data and custom layouts from the tablefixheaders library.
 * This version uses click events for all cells.
 *
 */

public abstract class HTableAdapter extends BaseTableAdapter {
	private final Context context;
	private final LayoutInflater inflater;

	public HTableAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * @return the inflater
	 */
	public LayoutInflater getInflater() {
		return inflater;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int row, final int column, 
			View convertView, ViewGroup parent) {
		final View view;
		// convertView is ignored, so a new cell view is inflated for every cell.
		view = inflater.inflate(getLayoutResource(row, column), parent, false);
		setText(view, getCellString(row, column));
	    view.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Header cells ignore clicks; a body click passes the first column and columns 0
	        	// and 1 of that row.
	        	if (row != -1) {
	        		getStats(getCellString(row, -1), getCellString(row, 0), 
	        				getCellString(row, 1));
	        	}
	        }
	    });   
		return view;
	}

	private void setText(View view, String text) {
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setText(text);
		// Sizes of 14 or less keep the size from the cell layout.
		if (GWA.CellTextSize > 14) {
		    textView.setTextSize(GWA.CellTextSize);
		}
		// FontStyle true means normal text, false means bold.
		if (GWA.FontStyle) {
	        // Set default non-bolded font style
	        textView.setTypeface(null, Typeface.NORMAL);
		} else {
		    // Set bolded font style
		    textView.setTypeface(null, Typeface.BOLD);
		}
	}

	public abstract void getStats(String title, String rowID, String count);

	public abstract int getLayoutResource(int row, int column);

	public abstract String getCellString(int row, int column);
}
