/*
 * Shows radio areas in a grid and marks the one whose id matches selectedId with a different text
 * color and background. Each bind sets both the text color and the background, so recycled cells
 * never keep an old highlight.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.RadioAreaInfo;

public class TtRadioGridListAdapter extends CommonAdapter<RadioAreaInfo> {
    /**
     * Empty by default, so no cell is selected until setSelectedId is called.
     */
    private String selectedId="";

    public TtRadioGridListAdapter(Context context, int layoutId) {
        super(context, layoutId);

        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, RadioAreaInfo radioAreaInfo) {
        TextView tv_title = viewHolder.getViewById(R.id.tt_radio_grid_view_item_txt);
        LinearLayout linearLayout=viewHolder.getViewById(R.id.tt_radio_grid_view_item_layout);
        tv_title.setText(radioAreaInfo.getName());
        // equals is called on selectedId, so a null item id simply counts as not selected.
        if(selectedId.equals(radioAreaInfo.getId())){
            tv_title.setTextColor(ContextCompat.getColor(tv_title.getContext(), R.color.color_4a90e2));
            linearLayout.setBackgroundResource(R.drawable.tt_local_radio_item_bg_b);
        }else{
            tv_title.setTextColor(ContextCompat.getColor(tv_title.getContext(), R.color.color_333333));
            linearLayout.setBackgroundResource(R.drawable.tt_local_radio_item_bg);
        }
    }

    /**
     * Affects only cells bound afterwards. Cells already on screen change on their next bind.
     */
    public void setSelectedId(String selectedId){
        this.selectedId=selectedId;
    }
}
