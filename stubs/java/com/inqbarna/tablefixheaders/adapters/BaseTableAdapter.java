// Local replacement of BaseTableAdapter from the TableFixHeaders library
// (com.inqbarna.tablefixheaders), which is not served here. Written from the app's callers.
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Cells of a TableFixHeaders table. Row -1 is the fixed header row, column -1 the fixed first
 * column, (-1, -1) the corner. Widths and heights are in pixels.
 */
public abstract class BaseTableAdapter {
	private final DataSetObservable observable = new DataSetObservable();

	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/** Tells the tables showing this adapter to rebuild their cells. */
	public void notifyDataSetChanged() {
		observable.notifyChanged();
	}

	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract View getView(int row, int column, View convertView, ViewGroup parent);

	public abstract int getWidth(int column);

	public abstract int getHeight(int row);

	/**
	 * The TableFixHeaders here never calls this or getViewTypeCount, because it never recycles
	 * cells; the library uses both to reuse cells by type.
	 */
	public abstract int getItemViewType(int row, int column);

	public abstract int getViewTypeCount();
}
