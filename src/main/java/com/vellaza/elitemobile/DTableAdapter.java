/*
 * Base adapter for a fixed-header table. Subclasses supply each cell's layout and text and one
 * shared edit action. getView inflates a new view for every cell, puts the text into the TextView
 * with id android.R.id.text1 (which every cell layout must contain), styles it from the GWA
 * settings, and calls editDetails when a non-header cell is tapped.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class DTableAdapter extends BaseTableAdapter {

    /**
     * Kept only so that subclasses can reach it through getContext.
     */
    private final Context context;
    private final LayoutInflater inflater;

    public DTableAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public abstract int getLayoutResource(int row, int column);
    public abstract String getCellString(int row, int column);
    public abstract void editDetails();

    @Override
    public View getView(final int row, final int column, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a fresh view even when a recycled one is
        // offered.
        final View view = getNewView(row, column, parent);

        setText(view, getCellString(row, column));


        // Every data cell calls the same editDetails with no row or column, so the subclass must
        // track which record to edit.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // header row (-1) is not editable
                if (row != -1)
                    editDetails();
            }
        });

        return view;
    }

    private void setText(View view, String text) {
        final TextView textView = (TextView) view.findViewById(android.R.id.text1);

        textView.setText(text);
        
        // Sizes of 14 or below leave the size set in the cell layout unchanged.
        if ( GWA.CellTextSize > 14) {
        	textView.setTextSize((float)GWA.CellTextSize);
        }
        
        // FontStyle set: normal typeface, otherwise bold
        if (GWA.FontStyle) {
        	// null keeps the current font family and changes only its style.
        	textView.setTypeface(null, Typeface.NORMAL);
        }
        else {
        	textView.setTypeface(null, Typeface.BOLD);
        }
    }

    private View getNewView(int row, int column, ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout parameters and the table
        // adds the view itself.
        View createView = inflater.inflate(getLayoutResource(row, column), container, false);
        return createView;
    }
}
