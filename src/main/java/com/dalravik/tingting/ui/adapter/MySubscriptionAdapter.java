/*
 * Binds a subscribed album into a row: title, description, joined anchor names, cover and a count
 * of new audio. Each bind with a non-null bean sends an exposure report with code 10002.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.utils.ExposureReporter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tt.base.bean.SubscribeListBean;
import com.tt.base.utils.ListJoinUtils;
import com.tt.base.utils.image.ImageShowUtils;

/**
 * 我的订阅 - 列表
 *
 */

public class MySubscriptionAdapter extends CommonAdapter<SubscribeListBean> {

    public MySubscriptionAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, SubscribeListBean subscribeListBean) {
        SimpleDraweeView sdv_img = viewHolder.getViewById(R.id.iv_subscription_icon);
        TextView tv_update_number = viewHolder.getViewById(R.id.tv_update_number);
        TextView tv_name = viewHolder.getViewById(R.id.tv_subscription_name);
        TextView tv_recommended_language = viewHolder.getViewById(R.id.tv_subscription_recommended_language);
        TextView tv_auth = viewHolder.getViewById(R.id.tv_subscription_auth);

        if (subscribeListBean != null) {
            ExposureReporter.INSTANCE.reportClick(tv_auth.getResources().getString(R.string.my_subscribe), "", "", 10002, subscribeListBean, 0);
            tv_name.setText(subscribeListBean.getTitle());
            tv_recommended_language.setText(subscribeListBean.getDescription());
            // ListJoinUtils.joinNames joins the anchor names into one string.
            tv_auth.setText(ListJoinUtils.joinNames(subscribeListBean.getAnchor()));
            tv_update_number.setText(context.getString(R.string.subscribe_update_number, ListJoinUtils.formatCount(subscribeListBean.getNew_audio_count())));
            // Visibility is reset to VISIBLE first, because a recycled row may still be INVISIBLE
            // from an earlier item with no new audio.
            tv_update_number.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(subscribeListBean.getCover())) {
                ImageShowUtils.instance.loadFrescoWhenLaidOut(subscribeListBean.getCover(), sdv_img);
            } else {
                // Clearing the controller stops a recycled row from showing the previous item's
                // cover when this item has none.
                sdv_img.setController(null);
            }
            // Zero new audio hides the count with INVISIBLE, which keeps its space in the layout.
            if (subscribeListBean.getNew_audio_count() == 0) {
                tv_update_number.setVisibility(View.INVISIBLE);
            }
        }
    }

}
