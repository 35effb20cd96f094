/*
 * Binds mixed search results into one row layout: a title, a cover, and a subtitle line whose text
 * and visibility depend on the result type. Every field comes from the nested data object of each
 * result.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.SearchResultBeanV4;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tt.base.utils.image.ImageShowUtils;

public class SearchAllAdapter extends CommonAdapter<SearchResultBeanV4> {
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private final int typeThree = 3;

    private final int typeFour = 4;
    private final int typeFive = 5;


    public SearchAllAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }


    @Override
    public void convert(CommonViewHolder viewHolder, SearchResultBeanV4 dataBean) {
        SimpleDraweeView sdv_img = viewHolder.getViewById(R.id.sdv_search_all_item_icon);
        TextView tv_title = viewHolder.getViewById(R.id.tv_search_all_title);
        TextView tv_album = viewHolder.getViewById(R.id.tv_search_all_content);

        if (dataBean != null) {
            // getData() is read for every non-null result, and every field shown comes from it.
            tv_title.setText(dataBean.getData().getTitle());

            // Type 3 results put a live label before the subtitle.
            if (dataBean.getType() == typeThree) {
                tv_album.setVisibility(View.VISIBLE);
                tv_album.setText("正在直播：" + dataBean.getData().getSub_title());

            } else if (dataBean.getType() == typeFive) {
                // Type 5 results hide the subtitle line with GONE. Every branch sets visibility
                // because rows are recycled.
                tv_album.setVisibility(View.GONE);
            } else {
                // All other types show the plain subtitle.
                tv_album.setVisibility(View.VISIBLE);
                tv_album.setText(dataBean.getData().getSub_title());
            }

            ImageShowUtils.instance.loadFrescoWhenLaidOut(dataBean.getData().getCover(), sdv_img);
        }
    }
}
