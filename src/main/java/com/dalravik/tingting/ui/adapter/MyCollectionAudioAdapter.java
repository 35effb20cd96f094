/*
 * Binds a collected on-demand audio item into the shared collection row: title, album name and
 * cover image, each found through the cached holder. Each bind also sends an exposure report.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.utils.ExposureReporter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tt.base.bean.CollectionListBean;
import com.tt.base.utils.image.ImageShowUtils;

/**
 * 我的收藏 - 点播
 *
 */

public class MyCollectionAudioAdapter extends CommonAdapter<CollectionListBean.AudioBean> {

    public MyCollectionAudioAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(CommonViewHolder viewHolder, CollectionListBean.AudioBean audioBean) {
        SimpleDraweeView sdv_img = viewHolder.getViewById(R.id.iv_collection_icon);
        TextView tv_name = viewHolder.getViewById(R.id.tv_collection_title);
        TextView tv_frequency = viewHolder.getViewById(R.id.tv_collection_content);

        // Runs on every bind, including rebinds of recycled rows and binds where audioBean is
        // null. It reports with code 10001 and the my_collection_content string.
        ExposureReporter.INSTANCE.reportClick(tv_name.getContext().getResources().getString(R.string.my_collection_content), "", "", 10001, audioBean, 0);
        // A null bean leaves the recycled row's previous content in place.
        if (audioBean != null) {
            tv_name.setText(audioBean.getTitle());
            tv_frequency.setText(audioBean.getAlbum_name());
            ImageShowUtils.instance.loadFrescoWhenLaidOut(audioBean.getBelong_cover(), sdv_img);
        }
    }

}
