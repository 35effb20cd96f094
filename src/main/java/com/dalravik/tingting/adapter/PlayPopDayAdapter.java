/*
 * Shows day labels in a popup list, one menu_listview_item row per string, with the icon hidden.
 * The row at selectedIndex is drawn in color_1fa7cd and the rest in color_333333. A null list from
 * the caller is replaced by an empty one, so getCount is zero rather than throwing.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;

import java.util.ArrayList;

public class PlayPopDayAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> days = new ArrayList<String>();
    /**
     * Defaults to 6, the seventh entry, until setSelectedIndex is called; an index outside the
     * list highlights nothing. setSelectedIndex does not refresh, so a new highlight shows on the
     * next getView pass.
     */
    private int selectedIndex = 6;
    
    public void setSelectedIndex(int index) {
    	this.selectedIndex = index;
    }

    public PlayPopDayAdapter(Context context, ArrayList<String> days) {
        super();
        this.context = context;
        if(null != days) {
        	this.days = days;
        }
    }

    @Override
    public int getCount() {
        return this.days.size();
    }

    @Override
    public Object getItem(int position) {
        return this.days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	PopDayHolder holder = null;
    	// With no days this returns null; getCount is then zero, so a list asks for no rows.
    	if (days.size() == 0) {
			convertView = null;
		}else{
        	
        	if (convertView == null) {
    			holder = new PopDayHolder(this);
    			convertView = LayoutInflater.from(context).inflate(R.layout.menu_listview_item, null);
    			holder.iconView = (ImageView)convertView.findViewById(R.id.menu_listiVew_imageView);
    			holder.textView = (TextView)convertView.findViewById(R.id.menu_listView_textView);
    			convertView.setTag(holder);
    		}else {
    			holder = (PopDayHolder)convertView.getTag();
    		}
    		holder.textView.setText(days.get(position));
    		// Both branches set a colour, so a recycled row does not keep an earlier highlight.
    		if (position == this.selectedIndex) {
    			holder.textView.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
			}else {
				holder.textView.setTextColor(context.getResources().getColor(R.color.color_333333));
			}
    		// The shared menu layout has an icon, and every bind hides it for these day rows.
    		holder.iconView.setVisibility(View.GONE);
		}
        return convertView;
    }

    static class PopDayHolder {
        ImageView iconView;
        TextView textView;

        PopDayHolder(PlayPopDayAdapter owner) {
        }
    }
}
