/*
 * Base adapter for a fixed-header table that inflates each cell from a subclass-chosen layout,
 * fills it with subclass-supplied text and global font settings, and makes it clickable. A click
 * on any cell of a data row passes five of that row's cells to setEventKey, so subclasses define
 * layout, content and click handling through the three abstract methods.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class ETableAdapter extends BaseTableAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    public ETableAdapter(final Context context) {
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
    public View getView(final int row, final int column, final View convertView, final ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View view = inflater.inflate(getLayoutResource(row, column), parent, false);

        // Now bind the data to the view
        setText(view, getCellString(row, column));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on row -1 do nothing. The columns 4, -1, 5, 1 and 3 are passed, in that
                // order, as val, date, ident, eid and event.
                if(row != -1) {
                    setEventKey(getCellString(row,4), getCellString(row,-1), getCellString(row,5), getCellString(row,1), getCellString(row,3));
                }
            }
        });

        return view;
    }

    private void setText(View view, String text) {
        // Every cell layout must contain a TextView with id text1, or this cast or lookup fails.
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        tv.setText(text);
        // Sizes of 14 or less leave the layout's own text size.
        if(GWA.CellTextSize > 14) {
            tv.setTextSize(GWA.CellTextSize);
        }
        // FontStyle true gives normal text, false gives bold.
        if(GWA.FontStyle) {
            tv.setTypeface(null, Typeface.NORMAL);
        }
        else {
            tv.setTypeface(null, Typeface.BOLD);
        }
    }

    public abstract int getLayoutResource(final int row, final int column);
    public abstract String getCellString(final int row, final int column);
    public abstract void setEventKey(final String val, final String date,
                                     final String ident, final String eid, final String event);
}
