/*
 * Binds HotProgramListBean entries into CommonAdapter rows with a cover, name, description and
 * joined anchor names. Tapping a row starts ProgramDetailsActivity for that program.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.HotProgramListBean;
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.ListJoinUtils;
import com.tt.base.utils.image.ImageShowUtils;

/**
 * 热门节目 Adapter
 */
public class HotProgramAllAdapter extends CommonAdapter<HotProgramListBean> {
    /**
     * Kept so the click lambda can start the details activity.
     */
    private Context context;

    public HotProgramAllAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder holder, HotProgramListBean bean) {
        SimpleDraweeView iconView = (SimpleDraweeView) holder.getViewById(R.id.iv_item_hot_broadcasting_icon);
        TextView titleView = (TextView) holder.getViewById(R.id.tv_item_name);
        TextView languageView = (TextView) holder.getViewById(R.id.tv_item_describe);
        TextView authorView = (TextView) holder.getViewById(R.id.tv_item_author);

        //节目图片
        ImageShowUtils.instance.loadFrescoWhenLaidOut(bean.getCover(), iconView);
        //节目名称
        titleView.setText(bean.getName());
        //描述
        languageView.setText(bean.getDescription());
        //电台主播
        authorView.setText(ListJoinUtils.join(bean.getAnchor()));

        holder.getViewById(R.id.rl_hot_broadcasting_all_layout).setOnClickListener(v -> {
            // The program's h_program_id is sent under the extra key "ALBUM_CLASS_ID_KEY", which
            // the details screen reads.
            context.startActivity(new Intent(context, ProgramDetailsActivity.class).putExtra("ALBUM_CLASS_ID_KEY", bean.getH_program_id()));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
