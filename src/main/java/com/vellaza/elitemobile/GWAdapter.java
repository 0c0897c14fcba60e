/*
 * Supplies grid tiles that pair a title with an icon, taking both from two parallel lists indexed
 * by position, so listIcon must have at least as many entries as listTitle. Newly inflated tiles
 * get a background colour chosen from their position, shifted when GWA.ehPro is 0. Each tile keeps
 * its child views in a ViewHolder stored in the view's tag, so a reused view skips the lookups.
 */
package com.vellaza.elitemobile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GWAdapter extends BaseAdapter {
	private final ArrayList<String> listTitle;
	private final ArrayList<Integer> listIcon;
	private final Activity activity;

	public GWAdapter(Activity context, ArrayList<String> listTitle, ArrayList<Integer> listIcon) {
	    super();
	    this.listTitle = listTitle;
	    this.listIcon = listIcon;
	    this.activity = context;
	}
	
	/**
	 * The tile count comes from listTitle alone.
	 */
	public int getCount() {
        return listTitle.size();
    }  

    public String getItem(int position) {
        return listTitle.get(position);  
    }

    public long getItemId(int position) {
    	return 0;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {  
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewHolder viewHolder;
            
        // Only a freshly inflated tile gets a new holder and a background colour; a reused
        // convertView brings its holder back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gridview_row, null);
           
            viewHolder.txtViewTitle = (TextView) convertView.findViewById(R.id.textView1);
            viewHolder.imgViewIcon = (ImageView) convertView.findViewById(R.id.imageView1);
            
            // Without the Pro version, tiles after the fourth take the colours three places further on
            int mskippos = position;
            // Example: without Pro, position 4 maps to colour slot 7 and position 6 to slot 9,
            // while position 7 becomes 10, which matches no branch and keeps the layout's own
            // background. With Pro, positions 0 to 9 map to themselves.
            if ((GWA.ehPro == 0) && (mskippos > 3 ))
        		mskippos += 3;
            
            if (mskippos == 0)
            	convertView.setBackgroundColor(0x9ff000ff);
            else if (mskippos == 1)
            	convertView.setBackgroundColor(0x8f000fff);
            else if (mskippos == 2)
            	convertView.setBackgroundColor(0x900fff00);
            else if (mskippos == 3)
            	convertView.setBackgroundColor(0xffff8c00);
            else if (mskippos == 4)
            	convertView.setBackgroundColor(0x90009fff);
            else if (mskippos == 5)
            	convertView.setBackgroundColor(0x90ff0000);
            else if (mskippos == 6)
            	convertView.setBackgroundColor(0x30ff0000);
            else if (mskippos == 7)
            	convertView.setBackgroundColor(0xff1c86ee);
            else if (mskippos == 8)
            	convertView.setBackgroundColor(0x90ffd700);
            else if (mskippos == 9)
            	convertView.setBackgroundColor(0x5f00ccff);
            convertView.setTag(viewHolder);
        } else {           
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Text and icon are bound on every call, whether the view is new or reused.
        viewHolder.txtViewTitle.setText(listTitle.get(position));       
        viewHolder.imgViewIcon.setImageResource(listIcon.get(position));
        
        return convertView;
    }   

    /**
     * Holds the two child views found once at inflation, so later binds avoid findViewById.
     */
    public static class ViewHolder{  
        public TextView txtViewTitle;
        public ImageView imgViewIcon;      
    }
}
