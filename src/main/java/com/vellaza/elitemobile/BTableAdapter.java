/*
 * Base adapter for a fixed-header table whose cells are inflated from a subclass layout and text,
 * where a tap either sorts or selects. A tap on the header row (-1) calls setColOrder with the
 * column plus one, so column 0 gives 1 and column -1 gives 0. A tap on any data row hands seven of
 * that row's cells to setBoarKey.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class BTableAdapter extends BaseTableAdapter {

	private final Context context;
	private final LayoutInflater inflater;

	public BTableAdapter(final Context context) {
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
	public void notifyDataSetChanged () {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int row, final int column, View convertView,
			final ViewGroup parent) {
		// A fresh view is inflated for every cell instead of reusing convertView.
		convertView = inflater.inflate(getLayoutResource(row, column), parent,
				false);
		setText(convertView, getCellString(row, column));
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicking the header row sorts by that column
				if (row == -1) {
					setColOrder(column + 1);
				} else {
					// Cells 5, -1, 0, 8, 9, 10 and 11 of the tapped row become date, animal ID,
					// boar ID, event key, status, lpdate and eventday.
					setBoarKey(getCellString(row, 5), getCellString(row, -1),
							getCellString(row, 0), getCellString(row, 8),
							getCellString(row, 9), getCellString(row, 10),
							getCellString(row, 11));
				}
			}
		});
		return convertView;
	}

	private void setText(final View convertView, final String text) {
		TextView v = (TextView) convertView.findViewById(android.R.id.text1);
		v.setText(text);
		// The text size changes only above 14; GWA.FontStyle true gives normal weight, and false
		// gives bold.
		if (GWA.CellTextSize > 14)
			v.setTextSize(GWA.CellTextSize);
		if (GWA.FontStyle)
			v.setTypeface(null, Typeface.NORMAL);
		else
			v.setTypeface(null, Typeface.BOLD);
	}

	public abstract String getCellString(int row, int column);

	public abstract int getLayoutResource(int row, int column);

	public abstract void setBoarKey(String date, String animalID, String boarId,
			String eventkey, String status, String lpdate, String eventday);

	public abstract void setColOrder(int col);
}
