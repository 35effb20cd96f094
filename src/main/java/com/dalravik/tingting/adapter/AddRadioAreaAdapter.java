/*
 * Feeds a list view with one text row per area, showing each area's name. setAreas swaps the
 * backing list and asks the view to refresh. Until setAreas is called, or when it is given null,
 * the adapter reports zero rows.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.AddRadioAreaResponse;

import java.util.ArrayList;

public class AddRadioAreaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddRadioAreaResponse.AreaInfo> areas;

    public AddRadioAreaAdapter(Context context) {
        this.context = context;
    }

    public void setAreas(ArrayList<AddRadioAreaResponse.AreaInfo> areas) {
        this.areas = areas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, and getItem and getItemId then return null and 0.
        return areas == null ? 0 : areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas == null ? null : areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return areas == null ? 0 : position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        if (areas == null) {

            return null;
        }
        AreaViewHolder holder;
        // A recycled row already carries its holder in its tag, so the layout is inflated and the
        // text view looked up only for new rows.
        if (v == null) {
            holder = new AreaViewHolder(this);
            v = LayoutInflater.from(context).inflate(R.layout.add_radio_area, null);
            holder.text = (TextView) v.findViewById(R.id.add_radio_area_text);
            v.setTag(holder);
        } else {
            holder = (AreaViewHolder) v.getTag();
        }
        AddRadioAreaResponse.AreaInfo info = areas.get(position);
        holder.text.setText(info.name);

        return v;
    }

    static class AreaViewHolder {
        TextView text;

        AreaViewHolder(AddRadioAreaAdapter owner) {
        }
    }
}
