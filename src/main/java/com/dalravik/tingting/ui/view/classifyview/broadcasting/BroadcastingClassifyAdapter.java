/*
 * Backs a single-choice list of broadcast categories. Each row draws an item's value, with a check
 * mark on the row whose value equals the selected value. Rows are recycled through a ViewHolder
 * stored in the view's tag, and the selection is kept as a value string rather than a position.
 */
package com.dalravik.tingting.ui.view.classifyview.broadcasting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.BroadcastingClassifyBean;

import java.util.List;

public class BroadcastingClassifyAdapter extends BaseAdapter {

    private Context context;
    private List<BroadcastingClassifyBean> items;
    /**
     * getView calls equals on this string against each item's value, so it is expected to be
     * non-null.
     */
    private String selectedValue;

    public BroadcastingClassifyAdapter(Context context, List<BroadcastingClassifyBean> items, String itemValue) {
        this.context = context;
        this.items = items;
        this.selectedValue = itemValue;
    }

    /**
     * Neither setter refreshes the list; callers must follow with notifyDataSetChanged.
     */
    public void setItems(List<BroadcastingClassifyBean> items) {
        this.items = items;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        // A null or empty list yields 0 rows, so the list shows nothing.
        int size = 0;
        if (items != null && items.size() > 0) {
            size = items.size();
        }

        return size;
    }

    @Override
    public BroadcastingClassifyBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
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
        BroadcastingClassifyBean classifyBean = getItem(position);
        if (classifyBean != null) {
            holder.valueText.setText(classifyBean.getValue());

            // The check is reset first because a recycled row may still show it from an earlier
            // item; with selected "A" and items "A","B", only the "A" row ends up with a visible
            // check.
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
