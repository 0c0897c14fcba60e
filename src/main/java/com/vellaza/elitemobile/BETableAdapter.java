/*
 * Base adapter for a fixed-header table that builds each cell from a layout and string supplied by
 * a subclass, and routes taps on data rows to setEventKey. getView inflates a new view for every
 * cell, fills android.R.id.text1, applies the shared text size and font style, and attaches the
 * click handler.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class BETableAdapter extends BaseTableAdapter {

	private final Context context;
	private final LayoutInflater inflater;

	public BETableAdapter(final Context context) {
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
	public View getView(final int row, final int column, View convertView,
			final ViewGroup parent) {
		// convertView is replaced by a fresh inflation on every call, so the layout resource can
		// differ per cell.
		convertView = inflater.inflate(getLayoutResource(row, column), parent,
				false);
		setText(convertView, getCellString(row, column));
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Header row (-1) is not clickable
				if (row != -1) {
					// The tapped row's cells 2, -1, 3, 0 and 4 become date, animal ID, boar ID,
					// event key and status, whichever column was tapped.
					setEventKey(getCellString(row, 2), getCellString(row, -1),
							getCellString(row, 3), getCellString(row, 0),
							getCellString(row, 4));
				}
			}
		});
		return convertView;
	}

	private void setText(View convertView, String text) {
		TextView tv = ((TextView) convertView.findViewById(android.R.id.text1));
		tv.setText(text);
		// The text size changes only above 14; GWA.FontStyle true gives normal weight, and false
		// gives bold.
		if (GWA.CellTextSize > 14)
			tv.setTextSize(GWA.CellTextSize);
		if (GWA.FontStyle)
			tv.setTypeface(null, Typeface.NORMAL);
		else
			tv.setTypeface(null, Typeface.BOLD);
	}

	public abstract String getCellString(int row, int column);

	public abstract int getLayoutResource(int row, int column);

	public abstract void setEventKey(String date, String animalID,
			String boarId, String eventkey, String status);
}
