/*
 * Binds a collected radio station into the shared collection row, using the same view ids as the
 * on-demand collection adapter.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tt.base.bean.CollectionListBean;
import com.tt.base.utils.image.ImageShowUtils;

/**
 * 我的收藏 - 电台
 *
 */

public class MyCollectionBroadcastAdapter extends CommonAdapter<CollectionListBean.RadioBean> {

    public MyCollectionBroadcastAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, CollectionListBean.RadioBean radioBean) {
        SimpleDraweeView sdv_img = viewHolder.getViewById(R.id.iv_collection_icon);
        TextView tv_name = viewHolder.getViewById(R.id.tv_collection_title);
        TextView tv_frequency = viewHolder.getViewById(R.id.tv_collection_content);

        // For a null bean, the row keeps whatever a recycled view showed before.
        if (radioBean != null) {
            // Name and frequency are joined with no separator between them.
            tv_name.setText(radioBean.getName() + radioBean.getFm());
            // The second line is the program now showing, after a fixed live label.
            tv_frequency.setText("正在直播：" + radioBean.getShowing_program());
            ImageShowUtils.instance.loadFrescoWhenLaidOut(radioBean.getCover(), sdv_img);
        }
    }

}
