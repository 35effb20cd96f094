/*
 * Binds paid-content PayBean items into the rows of a RecyclerView list built on RVBaseAdapter.
 * That base class uses getItemViewId and getViewHolder to build rows, then calls bindHolder for
 * each one. Binding sets the row width from where it sits in the list and scales two top paddings
 * by screen height. It then fills the title, description, prices, label and cover, and wires the
 * row tap. A tap posts a BaseEvent on the default EventBus that carries the bean, so whatever the
 * tap does happens in the subscriber that handles what 4151.
 */
package com.dalravik.tingting.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.PayBean;
import com.dalravik.tingting.core.TTApplication;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.DisplayUtils;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class DiscoveryPayFineAdapter extends RVBaseAdapter<PayBean, DiscoveryPayFineAdapter.DiscoveryPayViewHolder> {

    /**
     * Sets the row width from the row's place in groups of three. Every row in the last group of
     * up to three gets the full screen width, and every earlier row gets 93% of it. For 7 items
     * there are 2 full groups and a remainder of 1, so positions 0–5 get 0.93 × width and position
     * 6 gets full width. For 6 items the remainder is 0, so positions 3–5 are the last group and
     * get full width, while 0–2 get 0.93.
     */
    private void setLayoutM(int position, final DiscoveryPayViewHolder holder) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int zhengNum = (getData().size() / 3);
        int yuNum = (getData().size() % 3);
        if (position < zhengNum * 3 || yuNum == 0) {
            if (yuNum == 0) {
                // With no remainder, this test picks out positions zhengNum*3-3 through
                // zhengNum*3-1, which form the final full group.
                if (zhengNum * 3 - position <= 3 && (zhengNum * 3 - 3 == position || zhengNum * 3 - 1 == position || zhengNum * 3 - 2 == position)) {
                    layoutParams.width = DisplayUtils.getScreenWidth();
                } else if (zhengNum == 0) {
                    layoutParams.width = DisplayUtils.getScreenWidth();
                } else {
                    layoutParams.width = (int) (DisplayUtils.getScreenWidth() * 0.93);
                }
            } else {
                layoutParams.width = (int) (DisplayUtils.getScreenWidth() * 0.93);
            }
        } else {
            // These are positions in the trailing partial group, and every remainder branch gives
            // full width.
            if (position % 3 == 0) {
                layoutParams.width = DisplayUtils.getScreenWidth();
            } else if (position % 3 == 1) {
                layoutParams.width = DisplayUtils.getScreenWidth();
            } else if (position % 3 == 2) {
                layoutParams.width = DisplayUtils.getScreenWidth();
            }
        }
        // New params are set on each bind so a recycled holder does not keep the width of its
        // earlier position. Height stays WRAP_CONTENT.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindHolder(@NotNull DiscoveryPayViewHolder holder, int position, final PayBean bean) {
        super.bindHolder(holder, position, bean);
        // When the bean is null, nothing is reset, and the recycled row keeps its previous
        // content.
        if (bean != null) {
            setLayoutM(position, holder);

            // The dp padding is scaled by real screen height over 1920. A 1920px-tall screen keeps
            // dip2px(3.67) unchanged, and a 960px screen halves it.
            holder.titleLayout.setPadding(0, (int) ((DensityUtils.dip2px(TTApplication.getAppContext(), 3.67F)
                    * (DisplayUtils.getRealScreenHeight() / 1920.0f))), 0, 0);

            holder.descriptionLayout.setPadding(0, (int) ((DensityUtils.dip2px(TTApplication.getAppContext(), 7.33F)
                    * (DisplayUtils.getRealScreenHeight() / 1920.0f))), 0, 0);

            holder.titleView.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
            holder.descriptionView.setText(TextUtils.isEmpty(bean.getDescription()) ? "" : bean.getDescription());

            holder.priceView.setText(TextUtils.isEmpty(bean.getPrice()) ? "" : bean.getPrice());
            // INVISIBLE rather than GONE keeps the space of the original price, so the row layout
            // does not shift between items.
            if (TextUtils.isEmpty(bean.getOrigin_price())) {
                holder.originPriceView.setText("");
                holder.originPriceView.setVisibility(View.INVISIBLE);
            } else {
                holder.originPriceView.setText(bean.getOrigin_price() + "元");
                // setFlags replaces all of the paint's flags with strike-through plus anti-alias,
                // rather than adding to the flags already there.
                holder.originPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.originPriceView.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(bean.getLabel())) {
                holder.labelView.setText("");
                holder.labelView.setVisibility(View.INVISIBLE);
            } else {
                holder.labelView.setText(bean.getLabel());
                holder.labelView.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(bean.getCover())) {
                holder.coverView.setImageURI(bean.getCover());
            } else {
                // A null URI clears the cover, so a reused holder does not show the previous
                // item's image.
                holder.coverView.setImageURI((String) null);
            }
            // The lambda captures the bean of this bind, and the posted event hands that bean to
            // EventBus subscribers.
            holder.baseLayout.setOnClickListener(v -> {
                BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
                event.what = 4151;
                event.obj = bean;
                EventBus.getDefault().post(event);
                // Reports the click to the Sensors Data analytics SDK after the event is posted.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    protected void handleItemView(@NotNull View view) {

    }

    @Override
    protected int getItemViewId() {
        // This layout is used for every row, since the adapter has a single view type.
        return R.layout.item_discovery_pay_fine_lv_layout;
    }

    @NotNull
    @Override
    protected DiscoveryPayViewHolder getViewHolder(@NotNull View v) {
        return new DiscoveryPayViewHolder(v);
    }

    /**
     * Looks up each child view once per holder, so binds only set values on cached references.
     */
    static class DiscoveryPayViewHolder extends BaseViewHolder {
        SimpleDraweeView coverView;
        TextView descriptionView;
        TextView priceView;
        TextView originPriceView;
        TextView labelView;
        TextView titleView;
        LinearLayout titleLayout;
        LinearLayout descriptionLayout;
        RelativeLayout baseLayout;
        RelativeLayout priceLayout;

        public DiscoveryPayViewHolder(@NotNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_discovery_item_pay_fine_icon);
            titleView = itemView.findViewById(R.id.tv_discovery_pay_fine_title);
            descriptionView = itemView.findViewById(R.id.tv_discovery_pay_fine_description);
            priceView = itemView.findViewById(R.id.tv_discovery_pay_fine_price);
            originPriceView = itemView.findViewById(R.id.tv_discovery_pay_fine_origin_price);
            labelView = itemView.findViewById(R.id.tv_discovery_pay_fine_label);
            baseLayout = itemView.findViewById(R.id.rl_discovery_pay_fine_lv_base_layout);
            priceLayout = itemView.findViewById(R.id.rl_discovery_pay_fine_price_layout);
            titleLayout = itemView.findViewById(R.id.ll_discovery_pay_fine_title_layout);
            descriptionLayout = itemView.findViewById(R.id.ll_discovery_pay_fine_description_layout);
        }
    }
}
