/*
 * Binds AnchorCircleHost items into list cells showing an avatar, a name, tags and a follow
 * button. Clicks are not handled here. They post ContentPage events on the default EventBus, code
 * 1 for following and code 3 for opening a user space, with the item's user id as the title. The
 * follow button's look depends on the login state, on whether the item is the logged-in user and
 * on is_follow. Each bind resets every view and listener because holders are recycled.
 */
package com.dalravik.tingting.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AnchorCircleHost;
import com.dalravik.tingting.event.ContentPage;
import com.dalravik.tingting.common.utils.AnalyticsTracker;
import com.dalravik.tingting.core.TTApplication;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.ListJoinUtils;
import com.tt.base.utils.image.ImageShowUtils;
import com.tt.common.bean.UserBean;
import com.tt.common.user.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class AnchorCircleRecyclerViewAdapter extends RVBaseAdapter<AnchorCircleHost, AnchorCircleRecyclerViewAdapter.AnchorCircleViewHolder> {

    /**
     * Shared by the item tap and by the follow button when it does not follow.
     */
    private void enterUserSpace(AnchorCircleHost item) {
        ContentPage mcontentPage = new ContentPage(3);
        mcontentPage.setTitle(item.getUser_id());
        EventBus.getDefault().post(mcontentPage);
    }

    @Override
    protected void bindHolder(@NotNull AnchorCircleViewHolder holder, int position, AnchorCircleHost item) {
        super.bindHolder(holder, position, item);
        // A null item leaves the recycled holder showing whatever it last bound.
        if (null != item) {
            // The cast requires the item layout's parent to be a LinearLayout, or a
            // ClassCastException is thrown.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
            // The first item gets an 11dp left margin, the last an 11dp right margin, and the rest
            // zero, which clears margins left from an earlier bind. With one item, position 0 is
            // also the last, and only the left margin is set.
            if (position == 0) {
                params.setMargins(DensityUtils.dp2px(TTApplication.getAppContext(), 11.0F), 0, 0, 0);
            } else if (position == getData().size() - 1) {
                params.setMargins(0, 0, DensityUtils.dp2px(TTApplication.getAppContext(), 11.0F), 0);
            } else {
                params.setMargins(0, 0, 0, 0);
            }
            // A null or empty face URL falls back to the bundled default header image.
            if (TextUtils.isEmpty(item.getFace_url())) {
                holder.avatarImg.setImageResource(R.mipmap.default_header_large);
            } else {
                // Loads the avatar resized to a 58dp square, converted to pixels for this screen.
                ImageShowUtils.instance.loadAvatarResized(item.getFace_url(), holder.avatarImg,
                        DensityUtils.dp2px(TTApplication.getAppContext(),58.0F),
                        DensityUtils.dp2px(TTApplication.getAppContext(),58.0F));
            }
            if (!TextUtils.isEmpty(item.getNick_name())) {
                holder.nameText.setText(item.getNick_name());
            } else {
                // Cleared explicitly so a recycled cell does not keep the previous name.
                holder.nameText.setText("");
            }
            //标签
            if (item.getTags() != null && item.getTags().size() > 0) {
                // Puts "、" between tags but not after the last; tags [A, B, C] give "A、B、C".
                StringBuilder tagsBuilder = new StringBuilder();
                for (int i = 0; i < item.getTags().size(); i++) {
                    if (i < item.getTags().size() - 1) {
                        tagsBuilder.append(item.getTags().get(i));
                        tagsBuilder.append("、");
                    } else {
                        tagsBuilder.append(item.getTags().get(i));
                    }
                }
                holder.tagsText.setText(tagsBuilder.toString());
            } else {
                // With no tags the line shows a fallback string resource instead.
                holder.tagsText.setText(TTApplication.getAppContext().getString(R.string.anchor_enter_user_space));
            }
            //关注按钮
            if (UserSession.INSTANCE.isLoggedIn()) {
                UserBean userBean = UserSession.INSTANCE.loadUser();
                // For the logged-in user's own item, the follow button is hidden and the "mine"
                // label is shown.
                if (item.getUser_id().equals(userBean.getH_user_id())) {
                    holder.followButton.setVisibility(View.GONE);
                    holder.myTagText.setVisibility(View.VISIBLE);
                } else {
                    holder.myTagText.setVisibility(View.GONE);
                    holder.followButton.setVisibility(View.VISIBLE);
                    // An is_follow of 1 gets the plain grey style with no background; any other
                    // value gets the highlighted white-on-drawable style.
                    if (item.is_follow() == 1) {
                        holder.followButton.setBackgroundResource(0);
                        holder.followButton.setText(R.string.live_hb_concern);
                        holder.followButton.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.color_acacac));
                    } else {
                        holder.followButton.setBackgroundResource(R.drawable.anchor_cricle_follow);
                        holder.followButton.setText(R.string.attention_content);
                        holder.followButton.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.white));
                    }
                }
            } else {
                // Logged out, no item counts as the user's own, so the label is hidden and the
                // button is styled by is_follow.
                holder.myTagText.setVisibility(View.GONE);
                holder.followButton.setVisibility(View.VISIBLE);
                if (item.is_follow() == 1) {
                    holder.followButton.setBackgroundResource(0);
                    holder.followButton.setText(R.string.live_hb_concern);
                    holder.followButton.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.color_acacac));
                } else {
                    holder.followButton.setBackgroundResource(R.drawable.anchor_cricle_follow);
                    holder.followButton.setText(R.string.attention_content);
                    holder.followButton.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.white));
                }
            }
            holder.followButton.setOnClickListener(v -> {
                // Only is_follow 0 posts a follow event; any other value opens the user space. The
                // display check above tests for 1.
                if (item.is_follow() == 0) {
                    //关注
                    ContentPage mcontentPage = new ContentPage(1);
                    mcontentPage.setTitle(item.getUser_id());
                    EventBus.getDefault().post(mcontentPage);
                    String anchorAttribute = "";
                    if (item.getTags() != null && item.getTags().size() > 0) {
                        // Stays an empty string when the item has no tags.
                        anchorAttribute = ListJoinUtils.join(item.getTags());
                    }
                    // Reports the follow tap with the nick name, the joined tags and this block's
                    // name string.
                    AnalyticsTracker.INSTANCE.trackFollow(false, item.getNick_name(),
                            anchorAttribute, holder.followButton.getContext()
                                    .getString(R.string.anchor_block_name), "", 0, 0);
                } else {
                    //进入个人空间
                    enterUserSpace(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // Tapping anywhere on the item opens the user space, whatever the follow state.
            holder.itemRoot.setOnClickListener(v -> {
                enterUserSpace(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    @Override
    @NotNull
    protected AnchorCircleViewHolder getViewHolder(@NotNull View itemView) {
        return new AnchorCircleViewHolder(itemView);
    }

    @Override
    protected int getItemViewId() {
        return R.layout.anchor_circle_recycler_item;
    }

    @Override
    protected void handleItemView(@NotNull View view) {

    }

    /**
     * Looks each child view up once, so binding reuses the references.
     */
    static class AnchorCircleViewHolder extends BaseViewHolder {

        ImageView avatarImg;
        TextView nameText;
        TextView tagsText;
        TextView followButton;
        TextView myTagText;
        LinearLayout itemRoot;
        LinearLayout itemLayout;

        public AnchorCircleViewHolder(@NotNull View itemView) {
            super(itemView);
            avatarImg = (ImageView) itemView.findViewById(R.id.anchor_circle_recycler_img);
            nameText = (TextView) itemView.findViewById(R.id.anchor_circle_recycler_name);
            tagsText = (TextView) itemView.findViewById(R.id.anchor_circle_recycler_txt);
            followButton = (TextView) itemView.findViewById(R.id.anchor_circle_recycler_follow);
            myTagText = (TextView) itemView.findViewById(R.id.anchor_circle_recycler_myt);
            itemRoot = (LinearLayout) itemView.findViewById(R.id.anchor_chircle_item_root);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.anchor_chircle_item_layout);
        }
    }
}
