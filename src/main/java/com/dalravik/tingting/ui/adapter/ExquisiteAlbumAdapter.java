/*
 * Lists DiscoveryAlbumBean albums in a RecyclerView, with two display modes chosen by isType at
 * construction. One mode shows tips and a 16sp title. The other shows joined anchor names and an
 * 18sp title. The caller supplies the list through setData and gets taps back through
 * AlbumClickListener. Row taps call clickItem, and subscribe-button taps call clickSubscription;
 * both receive the album content ID and the bind position.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.DiscoveryAlbumBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.image.ImageShowUtils;

import java.util.List;

public class ExquisiteAlbumAdapter extends RecyclerView.Adapter<ExquisiteAlbumAdapter.AlbumViewHolder> {
    /**
     * The caller's list reference is kept as given. setData does not notify, so changes show only
     * after the caller triggers a notify.
     */
    private List<DiscoveryAlbumBean> datas;
    private Context context;
    private AlbumClickListener listener;

    /**
     * True selects the tips text and the #333333 16sp title; false selects the anchor list and the
     * #1C1C1C 18sp title.
     */
    private boolean isType = false;

    public ExquisiteAlbumAdapter(Context context, boolean isType) {
        this.context = context;
        this.isType = isType;
    }

    /**
     * A listener passed here can later be replaced through setClassBackListener.
     */
    public ExquisiteAlbumAdapter(Context context, boolean isType, AlbumClickListener listener) {
        this(context, isType);
        this.listener = listener;
    }

    /**
     * Returns null when no list is set or it is empty. Otherwise List.get runs, and an
     * out-of-range position throws.
     */
    public DiscoveryAlbumBean getItem(int position) {
        if (datas != null && datas.size() > 0) {
            return datas.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        if (datas != null && datas.size() > 0) {
            return datas.size();
        }
        return 0;
    }

    /**
     * The click lambdas read this field at tap time, so a listener set after binding still
     * receives taps.
     */
    public void setClassBackListener(AlbumClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<DiscoveryAlbumBean> datas) {
        this.datas = datas;
    }

    /**
     * 修改订阅状态和样式
     */
    void updateSubscribeStyle(int is_subscribe, AlbumViewHolder holder) {
        Button itemSubText = holder.subscribeButton;
        // 0 gives the not-subscribed style and 1 the subscribed style. Any other value leaves the
        // button as a recycled holder last styled it.
        switch (is_subscribe) {
            case 0:
                itemSubText.setBackgroundResource(R.drawable.bg_item_album_not_subscribe);
                itemSubText.setText("订阅");
                itemSubText.setTextColor(Color.parseColor("#4A90E2"));
                break;
            case 1:
                itemSubText.setBackgroundResource(R.drawable.bg_item_album_done_subscribe);
                itemSubText.setText("已订阅");
                itemSubText.setTextColor(Color.parseColor("#777777"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // datas is read directly here. This is reached only when getItemCount is above 0, which
        // requires a non-empty list.
        final DiscoveryAlbumBean bean = datas.get(position);

        if (null != bean) {
            //专辑标题
            holder.titleView.setText(bean.getTitle());
            //专辑描述
            holder.languageView.setText(bean.getDescription());

            if (isType) {//听听厅，主播名称展示tips
                holder.anchorView.setText(bean.getTips());
            } else {//发现页，主播列表拼接
                //主播名称 拼接
                StringBuilder anchorName = new StringBuilder();
                if (bean.getAnchor() != null) {
                    // Every name gets a trailing 、; for example ["A","B"] becomes "A、B、".
                    for (String name : bean.getAnchor()) {
                        anchorName.append(name + "、");
                    }
                }

                String subName = "";
                if (anchorName.length() > 0) {
                    // Removes the last trailing 、, so "A、B、" becomes "A、B". A null or empty anchor
                    // list stays "".
                    subName = anchorName.substring(0, anchorName.length() - 1);
                }

                holder.anchorView.setText(subName);
            }

            //专辑封面
            ImageShowUtils.instance.loadCover(bean.getFile_url(), holder.iconView);
            //是否订阅
            holder.subscribeButton.setVisibility(View.GONE);
            if (isType) {//听听厅
                holder.titleView.setTextColor(Color.parseColor("#333333"));
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            } else {//发现页
                holder.titleView.setTextColor(Color.parseColor("#1C1C1C"));
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
            }
            // The style is applied even though the button was just hidden, so it is correct if the
            // button is shown again.
            updateSubscribeStyle(bean.getIs_subscribe(), holder);
            // Both listeners pass bean.getContent() as the album ID, together with the position
            // captured at bind time.
            holder.subscribeButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.clickSubscription(bean.getContent(), bean.getIs_subscribe(), position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            holder.itemLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.clickItem(bean.getContent(), position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    public ExquisiteAlbumAdapter.AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_exquisite_album_rc, parent, false);
        //新建ViewHolder
        AlbumViewHolder viewHolder = new AlbumViewHolder(view);
        return viewHolder;
    }


    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView languageView;
        TextView anchorView;
        Button subscribeButton;
        RelativeLayout itemLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            subscribeButton = itemView.findViewById(R.id.btn_subscription);
            titleView = itemView.findViewById(R.id.tv_recommend_title);
            languageView = itemView.findViewById(R.id.tv_recommend_language);
            anchorView = itemView.findViewById(R.id.tv_anchor);
            itemLayout = itemView.findViewById(R.id.rl_item_exquisite_ablum);
        }

    }

    /**
     * Callbacks for row taps and subscribe taps, given the album ID and the adapter position.
     */
    public interface AlbumClickListener {
        //点击项
        void clickItem(String albumID, int position);

        //点击订阅按钮
        void clickSubscription(String albumID, int is_subscribe, int position);
    }
}
