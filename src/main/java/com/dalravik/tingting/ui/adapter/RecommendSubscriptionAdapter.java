/*
 * Shows recommended albums in a RecyclerView through RVBaseAdapter, using
 * item_recommend_subscription_rc and a RecommendViewHolder for each item. bindHolder fills the
 * title, description, tips and icon. It also sets each item's width by where it falls in groups of
 * three, and posts clicks as events on the default EventBus. An item's width therefore depends on
 * the size of the whole data list, not only on its own data.
 */
package com.dalravik.tingting.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.DiscoveryAlbumBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.DisplayUtils;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class RecommendSubscriptionAdapter extends RVBaseAdapter<DiscoveryAlbumBean, RecommendSubscriptionAdapter.RecommendViewHolder> {

    @Override
    protected void handleItemView(@NotNull View itemView) {

    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_recommend_subscription_rc;
    }

    @Override
    @NotNull
    protected RecommendViewHolder getViewHolder(@NotNull View itemView) {
        return new RecommendViewHolder(itemView);
    }

    @Override
    protected void bindHolder(@NotNull RecommendViewHolder holder, int position, DiscoveryAlbumBean data) {
        super.bindHolder(holder, position, data);
        // A null item skips all binding, so a recycled holder keeps its previous contents and
        // click listener.
        if (data == null) return;
        setLayoutM(position,holder);
        // Null or empty text becomes "", so a recycled view doesn't keep old text.
        holder.title.setText(TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle());
        holder.description.setText(TextUtils.isEmpty(data.getDescription()) ? "" : data.getDescription());
        holder.tips.setText(TextUtils.isEmpty(data.getTips()) ? "" : data.getTips());
        // With no URL the icon isn't set, and a recycled view keeps the earlier image.
        if (!TextUtils.isEmpty(data.getFile_url())) {
            holder.icon.setImageURI(data.getFile_url());
        }
        holder.layout.setOnClickListener(v -> {
            // Sends a BaseEvent with what 4105 and the clicked bean. Any EventBus subscriber can
            // react without holding a reference to this adapter.
            BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
            event.what = 4105;
            event.obj = data;
            EventBus.getDefault().post(event);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void setLayoutM(int position,RecommendViewHolder holder) {
        // The base width. Each item gets either this full value or 93% of it.
        float center = DisplayUtils.getScreenWidth();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        List<DiscoveryAlbumBean> allData = getData();
        //求余
        int rowCount = allData.size() / 3; //整行数量
        int rowRemain = allData.size() % 3; //为0说明最后一行是整行
        int itemCount = rowCount * 3; //整行内的条目数
        // Items in the last, partial group of three get full width, and the switch sets the same
        // width in all three cases. For 7 items: rowCount is 2, rowRemain is 1 and itemCount is 6.
        // Position 6 gets full width, while positions 0 to 5 reach the final else and get 93%.
        if (position >= itemCount && rowRemain != 0) {
            switch (position % 3) {
                case 0:
                    layoutParams.width = (int) center;
                    break;
                case 1:
                    layoutParams.width = (int) center;
                    break;
                case 2:
                    layoutParams.width = (int) center;
                    break;
            }
        } else if (rowRemain == 0) {
            // When the size is a multiple of three, the last three positions get full width. For 6
            // items, positions 3, 4 and 5 pass this test, and positions 0 to 2 get 93%.
            if (itemCount - position <= 3 && (itemCount - 3 == position || itemCount - 1 == position || itemCount - 2 == position)) {
                layoutParams.width = (int) center;
            } else if(rowCount==0){

                layoutParams.width = (int) center;

            } else {

                layoutParams.width = (int) (center * 0.93);

            }
        } else {
            layoutParams.width = (int) (center * 0.93);

        }

        // Replaces the item's layout params on every bind, with WRAP_CONTENT height.
        holder.itemView.setLayoutParams(layoutParams);

    }

    static class RecommendViewHolder extends BaseViewHolder {
        /**
         * These fields are looked up once in the constructor and reused on every bind.
         */
        SimpleDraweeView icon;
        TextView title;
        TextView description;
        TextView tips;
        RelativeLayout layout;

        public RecommendViewHolder(@NotNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_subscription_icon);
            title = itemView.findViewById(R.id.tv_title);
            description = itemView.findViewById(R.id.tv_description);
            tips = itemView.findViewById(R.id.tv_tips);
            layout = itemView.findViewById(R.id.rl_recommend_subscription_layout);
        }
    }


}
