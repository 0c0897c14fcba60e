/*
 * Base adapter for the fixed-header table library. Each cell is inflated from a layout the
 * subclass chooses, filled in its android.R.id.text1 with the subclass's cell string, and styled
 * from GWA settings. Clicking a cell in any row except -1 reads column 5 of that row and passes it
 * to setPigKey, whose handling the subclass defines.
 */
package com.vellaza.elitemobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public abstract class PigTableAdapter extends BaseTableAdapter {

    private final Context context;
    private final LayoutInflater inflater;

   	public PigTableAdapter(Context context) {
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

    public abstract String getCellString(int row, int column);

    public abstract int getLayoutResource(int row, int column);

    /**
     * Inflates a new view on every call; convertView is not reused.
     */
    public View getView(final int row, int column, View convertView, ViewGroup parent) {
        final View view = inflater.inflate(getLayoutResource(row, column), parent, false);

        setText(view, getCellString(row, column));
 
         view.setOnClickListener(new View.OnClickListener()
        {
        	@Override
            public void onClick(View view)
            {
       			if (row != -1) {
					String  pig_key = getCellString(row, 5);
					setPigKey(pig_key);
        		}
            }
        });

        return view;
    }
    private void setText(View root, String text) {
        final TextView textView = (TextView) root.findViewById(android.R.id.text1);
        textView.setText(text);
        // Text size is overridden only above 14. FontStyle true gives the normal style (0), false
        // gives bold (1).
        if (GWA.CellTextSize > 14)
        	textView.setTextSize(GWA.CellTextSize);
        if (GWA.FontStyle)
        	textView.setTypeface(null, 0);
        else
        	textView.setTypeface(null, 1);
        
    }
    public abstract void setPigKey(String str);
  }
