/*
 * Binds HotRadioListBean stations into CommonAdapter rows. Each row shows a cover loaded once laid
 * out, the name joined to the frequency, the program now live, and the anchor names joined by
 * ListJoinUtils. Tapping a row asks CommonAudioRequest to load that station's programs by
 * h_radio_id. The interaction flag decides whether the description layout or the plain
 * live-program line is visible.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.HotRadioListBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.ListJoinUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.player.audio.CommonAudioRequest;

/**
 * 热门电台 Adapter
 */
public class HotBroadcastAllAdapter extends CommonAdapter<HotRadioListBean> {

    public HotBroadcastAllAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, HotRadioListBean bean) {
        // The views are looked up on each convert call through the holder, rather than cached in
        // fields.
        SimpleDraweeView iconView = (SimpleDraweeView) holder.getViewById(R.id.iv_item_hot_broadcasting_icon);
        TextView titleView = (TextView) holder.getViewById(R.id.tv_item_name);
        TextView languageView = (TextView) holder.getViewById(R.id.tv_item_describe);
        TextView programView = (TextView) holder.getViewById(R.id.tv_item_describe_1);
        TextView authorView = (TextView) holder.getViewById(R.id.tv_item_author);
        RelativeLayout layout = (RelativeLayout) holder.getViewById(R.id.rl_hot_broadcasting_all_layout);
        //节目直播+ interaction    没有：desc文字
        RelativeLayout descriptionLayout = (RelativeLayout) holder.getViewById(R.id.rl_item_describe_layout);

        //电台图片
        ImageShowUtils.instance.loadFrescoWhenLaidOut(bean.getCover(), iconView);
        //电台名称
        titleView.setText(bean.getName() + bean.getFm());
        //电台正在播放
        languageView.setText("正在直播：" + bean.getProgram_name());
        //电台正在播放
        programView.setText("正在直播：" + bean.getProgram_name());
        //电台主播
        authorView.setText(ListJoinUtils.join(bean.getAnchor()));

        // The lambda captures this bind's bean, so the tap loads that station's h_radio_id.
        layout.setOnClickListener(v -> {
            //跳转直播间
            CommonAudioRequest.loadRadioPrograms(bean.getH_radio_id(), true, null, "");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //是否有互动
        if (bean.isIsnteraction()) {
            // Both text views were given the same live-program text above, so the flag only
            // chooses which layout shows it.
            descriptionLayout.setVisibility(View.VISIBLE);
            languageView.setVisibility(View.GONE);
        } else {
            descriptionLayout.setVisibility(View.GONE);
            languageView.setVisibility(View.VISIBLE);
        }
    }
}
