/*
 * Base table adapter that inflates each cell from a layout chosen by the subclass, fills it with
 * the subclass's cell string and styles it from the GWA font settings. Every cell gets a click
 * handler: a header click asks the subclass to re-sort, and a data-row click reads that row's
 * cells and passes them to setProgKey. Subclasses therefore supply the data, the layouts and both
 * reactions.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * Progeny TestListF Table
 *
 */

public abstract class TTableAdapter extends BaseTableAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    public TTableAdapter(Context context) {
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
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int row, final int column, View convertView, ViewGroup parent) {
        final View view;
        // A new view is inflated on each call, so the layout chosen for this row and column always
        // applies.
        view = inflater.inflate(getLayoutResource(row, column), parent, false);
        setText(view, getCellString(row, column));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // header row click changes the sort column
                if ( row == -1 ) {
                    // Row -1 is the header row; the column index is shifted by one before it is
                    // passed, so header column 0 requests sort column 1.
                    setColOrder(column + 1);
                } else {
                    // Column indexes are fixed positions in the subclass's row data: column -1
                    // holds the short ID and column 0 the progeny key. Reordering the table's
                    // columns means changing these indexes. The sire ID (column 12) is passed
                    // before gender (column 11), matching setProgKey's parameter order rather than
                    // the column order.
                    setProgKey(
                            getCellString(row, 0), // progKey - hidden in 0 position,
                            getCellString(row, -1), // progID, this is the short ID
                            getCellString(row, 1), // rowid
                            getCellString(row, 3), // classKey
							getCellString(row, 4), // statusKey
                            getCellString(row, 5), // Teats
                            getCellString(row, 9), // Fat
                            getCellString(row, 12), // Sire ID
                            getCellString(row, 11), // gender
                            getCellString(row, 6)  // Adg
							
                    );
                }
            }
        });
        return view;
    }

    private void setText(View view, String text) {
        // Every cell layout must contain a TextView with id android.R.id.text1; otherwise
        // findViewById returns null here.
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(text);

        // set font size
        if (GWA.CellTextSize > 14) {
            textView.setTextSize(GWA.CellTextSize);
        }

        // FontStyle true selects normal weight; false makes every cell bold.
        if ( GWA.FontStyle ) {
            textView.setTypeface(null, Typeface.NORMAL);
        } else {
            textView.setTypeface(null, Typeface.BOLD);
        }
    }

    public abstract String getCellString(int row, int column);

    public abstract int getLayoutResource(int row, int column);

    public abstract void setColOrder( int colNum );

    public abstract void setProgKey(String progKey, String progID, String id, String classKey, String statusKey,  
                                    String teats, String fat, String sireID, String gender,   String Adg);

}
