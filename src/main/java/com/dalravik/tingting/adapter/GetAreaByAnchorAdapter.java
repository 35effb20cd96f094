/*
 * Lists anchor areas as rows of text and highlights one selected row with its own text and
 * background colors. Each row's text is a string resource formatted with the area's name and
 * count. The caller moves the highlight with setSelectedPosition, which does not redraw, so the
 * list must be refreshed for the new colors to appear.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.GetAreaByAnchorResponse.AnchorArea;

import java.util.ArrayList;

public class GetAreaByAnchorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AnchorArea> areas = new ArrayList<AnchorArea>();
    /**
     * Position of the highlighted row. It starts at 0, so the first area is highlighted until the
     * caller picks another.
     */
    private int selectedPosition = 0;
    private boolean selectable = true;
    public GetAreaByAnchorAdapter(Context context, ArrayList<AnchorArea> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return (areas == null || areas.size() <= 0) ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return (areas == null || areas.size() <= 0) ? null : areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (areas == null || areas.size() <= 0) ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty or missing list returns no view; getCount reports zero in that case.
        if (areas == null || areas.size() == 0) {
            return null;
        }
        AnchorArea area = areas.get(position);
        GetAreaByAnchorHolder holder;
        if (convertView == null) {
            holder = new GetAreaByAnchorHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_anchor_area_list, null);
            holder.areaText = (TextView)convertView.findViewById(R.id.item_anchor_area_list_text);
            convertView.setTag(holder);
        } else {
            holder = (GetAreaByAnchorHolder) convertView.getTag();
        }
        // Both branches set the text and background colors, because a recycled row may still carry
        // the other state's colors.
        if (selectedPosition == position) {
            holder.areaText.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
            holder.areaText.setBackgroundColor(context.getResources().getColor(R.color.color_f8f8f8));
        }else{
	            holder.areaText.setTextColor(context.getResources().getColor(R.color.color_666666));
	            holder.areaText.setBackgroundColor(context.getResources().getColor(R.color.color_ebebeb));
        }
        String item1out = context.getString(R.string.discover_anchor_left_item_text_value, area.name, area.num);
        holder.areaText.setText(item1out);
        return convertView;
    }

	/**
	 * Only stores the position and does not call notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	static class GetAreaByAnchorHolder {
		TextView areaText;

		GetAreaByAnchorHolder(GetAreaByAnchorAdapter owner) {
		}
	}
}
