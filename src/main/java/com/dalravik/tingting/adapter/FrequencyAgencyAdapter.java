/*
 * Adapts a list of frequency entries into rows that show each entry's name and a formatted member
 * count. The list comes from the constructor or from setFrequencies, which also redraws the list.
 * getView binds a row from the entry at its position.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.GetFrequencyAgencyResponse.Frequency;

import java.util.ArrayList;

public class FrequencyAgencyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Frequency> frequencies = new ArrayList<Frequency>();

    public FrequencyAgencyAdapter(Context context, ArrayList<Frequency> frequencies) {
        this.context = context;
        this.frequencies = frequencies;
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list does not ask getView for any
        // position in that case.
        return (frequencies == null || frequencies.size() <= 0) ? 0 : frequencies.size();
    }

    @Override
    public Object getItem(int position) {
        return (frequencies == null || frequencies.size() <= 0) ? null : frequencies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (frequencies == null || frequencies.size() <= 0) ? 0 : position;
    }

    public void setFrequencies(ArrayList<Frequency> frequencies) {
        this.frequencies = frequencies;
        // Without this notification the list would keep drawing with the old row count and the old
        // entries.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Frequency frequency = frequencies.get(position);
        FrequencyAgencyHolder holder;
        // The two text views are inflated and cached in a holder only when no recycled view is
        // offered. A recycled view brings its holder through the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_frequency, null);
            holder = new FrequencyAgencyHolder(this);
            holder.name = (TextView) convertView.findViewById(R.id.frequency_top_name);
            holder.personNum = (TextView) convertView.findViewById(R.id.frequency_person_num);
            convertView.setTag(holder);
        } else {
            holder = (FrequencyAgencyHolder) convertView.getTag();
        }
        holder.name.setText(frequency.name);
        // The count is formatted into a string resource, so its wording and placement come from
        // that resource's format arguments.
        holder.personNum.setText(context.getString(
                R.string.discover_anchor_right_list_item_count_value, frequency.num));
        return convertView;
    }

    static class FrequencyAgencyHolder {
        TextView name, personNum;

        FrequencyAgencyHolder(FrequencyAgencyAdapter owner) {
        }
    }
}
