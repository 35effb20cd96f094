/*
 * Adapter for a single-choice list of class types. Each row shows an item's value, plus a check
 * mark when that value equals the selected value, and uses the same row layout as the broadcast
 * category list. Recycled rows carry their ViewHolder in the view's tag.
 */
package com.dalravik.tingting.ui.view.classifyview.wonderfulprogram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.ClassTypeInfo;

import java.util.List;

public class WonderfulProgramClassifyAdapter extends BaseAdapter {

    private Context context;
    private List<ClassTypeInfo> items;
    /**
     * Matched by value, not by position, and used as the receiver of equals, so it is expected to
     * be non-null.
     */
    private String selectedValue;

    public WonderfulProgramClassifyAdapter(Context context, List<ClassTypeInfo> items, String itemValue) {
        this.context = context;
        this.items = items;
        this.selectedValue = itemValue;
    }

    /**
     * Changes reach the screen only after notifyDataSetChanged.
     */
    public void setItems(List<ClassTypeInfo> items) {
        this.items = items;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as 0 rows.
        int size = 0;
        if (items != null && items.size() > 0) {
            size = items.size();
        }

        return size;
    }

    @Override
    public ClassTypeInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_broadcast_classify_lv, parent, false);
            holder = new ViewHolder();
            holder.valueText = convertView.findViewById(R.id.tv_value);
            holder.checkIcon = convertView.findViewById(R.id.iv_duihao);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassTypeInfo classifyBean = getItem(position);
        if (classifyBean != null) {
            holder.valueText.setText(classifyBean.getValue());

            // Hidden first so a recycled row does not keep an old check; with selected "News",
            // only the row whose value is "News" shows it.
            holder.checkIcon.setVisibility(View.INVISIBLE);
            if (selectedValue.equals(classifyBean.getValue())) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView valueText;
        ImageView checkIcon;
    }

}
