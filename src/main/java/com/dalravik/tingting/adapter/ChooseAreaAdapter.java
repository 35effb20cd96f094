/*
 * Shows a list of areas grouped by the first character of each area's sort key. A header appears
 * above the first row of each group. The section number of a row is the char code of that first
 * character. getPositionForSection finds the first row whose key starts with that character,
 * ignoring case, and getView shows the header only when the row is that first row. The header of
 * row 0 is a fixed string resource instead of its sort key.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FmAreaInfo;

import java.util.ArrayList;

public class ChooseAreaAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 数据源
     */
    private ArrayList<FmAreaInfo> areas;

    public ChooseAreaAdapter(Context context, ArrayList<FmAreaInfo> areas) {
        this.context = context;
        this.areas = areas;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseAreaHolder holder = null;
        FmAreaInfo area = areas.get(position);
        if (convertView == null) {
            holder = new ChooseAreaHolder(this);
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_choose_area, null);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.choose_area_name);
            holder.sortKeyText = (TextView) convertView
                    .findViewById(R.id.choose_area_sort_key);
            convertView.setTag(holder);
        } else {
            holder = (ChooseAreaHolder) convertView.getTag();
        }

        /**
         * 部分按首字母归类显示
         */
        int section = getSectionForPosition(position);
        // For sort keys "A", "A", "B", rows 0 and 2 show headers and row 1 hides it. With "a" then
        // "A", row 1's section 'A' maps back to row 0, so row 1 gets no header.
        if (position == getPositionForSection(section)) {
            if (position == 0) {
                holder.sortKeyText.setText(context.getResources().getString(
                        R.string.discover_native_select_area_maybe_value));
            } else {
                holder.sortKeyText.setText(area.getSortKey());
            }
            holder.sortKeyText.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the header's space entirely, so rows inside a group stay compact.
            holder.sortKeyText.setVisibility(View.GONE);
        }
        holder.nameText.setText(area.getName());
        return convertView;
    }

    public void updateData(ArrayList<FmAreaInfo> areas) {
        this.areas = areas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return areas != null && areas.size() > 0 ? areas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return areas != null && areas.size() > 0 ? areas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return areas != null && areas.size() > 0 ? position : 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first match, or -1 when no key starts with that character
        // in either case.
        int length = getCount();
        for (int i = 0; i < length; i++) {
            // Every sort key must be non-empty, because charAt(0) is read for each row scanned.
            char first = areas.get(i).getSortKey().toUpperCase().charAt(0);
            if (first == section || areas.get(i).getSortKey().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character, not upper-cased, as the int section value.
        return areas.get(position).getSortKey().charAt(0);
    }

    static class ChooseAreaHolder {
        TextView nameText, sortKeyText;

        ChooseAreaHolder(ChooseAreaAdapter owner) {
        }
    }
}
