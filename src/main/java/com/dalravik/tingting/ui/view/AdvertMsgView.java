/*
 * Renders a chat-room advertisement card whose layout depends on which of title and link URL the
 * message carries, and opens the link on tap. For room type 1, bindMessage sizes the image block
 * to a fraction of the screen width and then picks one of three layouts. Neither field set gives a
 * blurred short banner, both set give a plain cover with a linked title, and only one set gives a
 * plain cover with either a plain title or a prompt to look. Taps share a static debounce lock
 * with AdLiveMsgView, and each tap that passes the lock also records a statistic and posts an
 * AdClickEvent.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.chatroom.message.ChatroomAdvertisement;
import com.dalravik.tingting.event.AdClickEvent;
import com.dalravik.tingting.ui.activity.webview.WebActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.DisplayUtils;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.base.utils.image.ImageShowUtils;

import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

public class AdvertMsgView extends BaseMsgView {
    /**
     * Static lock shared by every advert card. It is cleared 500 ms after a tap and checked
     * together with AdLiveMsgView's lock.
     */
    public static boolean clickLocked;
    private OvalImageView coverImage;
    private ImageView smallCoverImage;
    private final LinearLayout imageLayout;
    private final RelativeLayout rootLayout;

    private RelativeLayout titleLayout;
    private ImageView leftIcon;
    private TextView titleView;

    public AdvertMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_advert_view, this);
        rootLayout = view.findViewById(R.id.advert_view_root);
        titleLayout = view.findViewById(R.id.rl_msg_advert_icon_and_title_layout);
        imageLayout = view.findViewById(R.id.advert_view_imgLayout);
        coverImage = view.findViewById(R.id.room_advert_cover_url);
        smallCoverImage = view.findViewById(R.id.room_advert_cover_url1);
        leftIcon = view.findViewById(R.id.iv_msg_advert_left_icon);
        titleView = view.findViewById(R.id.tv_msg_advert_title);
    }

    @Override
    public void bindMessage(MessageContent ms, boolean isUserSele) {
        // Any other MessageContent type fails this cast.
        final ChatroomAdvertisement bean = (ChatroomAdvertisement) ms;

        // Sizing and content are set only for room type 1; other types leave the views as they
        // were last bound.
        if (bean.getRoomtype() == 1) {
            // Worked example: on a 1080 px wide screen the image block is (int)(0.8787 * 1080) =
            // 948 px wide.
            int width = (int) (0.8787 * DisplayUtils.getScreenWidth());
            ViewGroup.LayoutParams imgLayoutParams = imageLayout.getLayoutParams();
            imgLayoutParams.width = width;
            imgLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageLayout.setLayoutParams(imgLayoutParams);
            // 链接 title没内容
            if (TextUtils.isEmpty(bean.getTitle()) && TextUtils.isEmpty(bean.getLink_url())) {
                coverImage.setVisibility(GONE);
                smallCoverImage.setVisibility(VISIBLE);
                ViewGroup.LayoutParams layoutParams = smallCoverImage.getLayoutParams();
                layoutParams.width = width;
                // Banner ratio: a 948 px width gives (int)(948 * 0.274) = 259 px height.
                layoutParams.height = ((int) (width * 0.274));
                smallCoverImage.setLayoutParams(layoutParams);
                ImageShowUtils.instance.loadBlurred(bean.getCover_url(), smallCoverImage);
                titleLayout.setVisibility(GONE);
            } else if (!TextUtils.isEmpty(bean.getTitle()) && !TextUtils.isEmpty(bean.getLink_url())) {
                coverImage.setVisibility(VISIBLE);
                smallCoverImage.setVisibility(GONE);
                ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                layoutParams.width = width;
                // A 948 px width gives (int)(948 * 0.2772) = 262 px height, slightly taller than
                // the blurred banner.
                layoutParams.height = ((int) (width * 0.2772));
                coverImage.setLayoutParams(layoutParams);
                ImageShowUtils.instance.loadPlain(bean.getCover_url(), coverImage);
                // 更改下半部分title,链接
                titleLayout.setVisibility(VISIBLE);
                leftIcon.setVisibility(VISIBLE);
                titleView.setText(bean.getTitle());
                titleView.setTextColor(Color.parseColor("#4a90e2"));
            } else {
                // Reached when exactly one of title and link is non-empty, so only one of the two
                // blocks below runs. Either the title shows as plain text without the icon, or the
                // chat_room_look string shows with the icon in the link colour.
                int coverHeight = (int) (0.2772 * width);
                coverImage.setVisibility(VISIBLE);
                smallCoverImage.setVisibility(GONE);
                ViewGroup.LayoutParams layoutParams = coverImage.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = coverHeight;
                coverImage.setLayoutParams(layoutParams);
                ImageShowUtils.instance.loadPlain(bean.getCover_url(), coverImage);
                titleLayout.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(bean.getTitle())) {
                    titleView.setText(bean.getTitle());
                    titleView.setTextColor(Color.parseColor("#333333"));
                    leftIcon.setVisibility(GONE);
                }
                if(!TextUtils.isEmpty(bean.getLink_url())){
                    titleView.setText(R.string.chat_room_look);
                    titleView.setTextColor(Color.parseColor("#4a90e2"));
                    leftIcon.setVisibility(VISIBLE);
                }
            }
        }
        rootLayout.setOnClickListener(v -> {
            // Cards without a link ignore taps, apart from the tracking call below.
            if (!TextUtils.isEmpty(bean.getLink_url())) {
                if(!AdvertMsgView.clickLocked &&  !AdLiveMsgView.clickLocked){
                    AdvertMsgView.clickLocked = true;
                    // The lock lasts 500 ms, half of AdLiveMsgView's one second.
                    getHandler().postDelayed(() -> AdvertMsgView.clickLocked = false, 500);
                    // Opens the link URL with an extra argument of 1, records the click against
                    // the ad id, and broadcasts the id, name and type on the default EventBus.
                    WebActivity.gotoWebActivity(getContext(), bean.getLink_url(), 1);
                    StatisticsUtil.instance.recordAdRadioRoomClickNum(bean.getAd_id());

                    AdClickEvent adClick = new AdClickEvent();
                    adClick.setAdId(bean.getAd_id());
                    adClick.setAdName(bean.getAd_name());
                    adClick.setAdType(bean.getAd_type());
                    EventBus.getDefault().post(adClick);
                }
            }
            // Runs on every tap, whether or not a link was opened.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if(isUserSele){
            setTopPadding(getContext(),getViewPos(),rootLayout);
        }
    }
}
