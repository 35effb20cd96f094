/*
 * Binds a radio station row: the cover image, the station name, the current program placed in the
 * chat_room_living string, the joined anchor names, and a live icon. All five views are set on
 * each bind, so a recycled row shows only the new station's data.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.TtRadioListInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tt.base.utils.ListJoinUtils;
import com.tt.base.utils.image.ImageShowUtils;

/**
 * 电台列表
 *
 */

public class TtRadioListAdapter extends CommonAdapter<TtRadioListInfo> {


    public TtRadioListAdapter(Context context, int layoutId) {
        super(context, layoutId);

        this.context = context;
    }


    @Override
    public void convert(CommonViewHolder viewHolder, TtRadioListInfo ttRadioListInfo) {
        SimpleDraweeView sdv_img = viewHolder.getViewById(R.id.tt_radio_list_img);
        TextView tv_title = viewHolder.getViewById(R.id.tt_radio_list_title);
        TextView tv_subTitle = viewHolder.getViewById(R.id.tt_radio_list_subTitle);
        ImageView living_icon = viewHolder.getViewById(R.id.tt_radio_list_subTitle_living);
        TextView tv_anchor = viewHolder.getViewById(R.id.tt_radio_list_anchor);

        ImageShowUtils.instance.loadFrescoWhenLaidOut(ttRadioListInfo.getImg(), sdv_img);
        tv_title.setText(ttRadioListInfo.getRadio_name());
        // The program name fills the placeholder in the chat_room_living string resource.
        tv_subTitle.setText(tv_subTitle.getContext().getResources().getString(R.string.chat_room_living, ttRadioListInfo.getProgram_name()));
        tv_anchor.setText(ListJoinUtils.joinNames(ttRadioListInfo.getAnchor()));
        //每个item数据单独显示
        if (ttRadioListInfo.is_acting() == 1) {
            // Only is_acting equal to 1 shows the live icon. Any other value uses GONE, which also
            // frees its space. Both branches are set so a recycled row doesn't keep the icon.
            living_icon.setVisibility(View.VISIBLE);
        } else {
            living_icon.setVisibility(View.GONE);
        }
    }
}
