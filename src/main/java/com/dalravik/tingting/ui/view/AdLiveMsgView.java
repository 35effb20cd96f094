/*
 * Renders a chat-room promotion card for either a live-room message or a link message, and routes
 * taps on it. bindMessage copies the cover, title and anchor from whichever message arrives into
 * the inflated views. It keeps that message in a field, so the click listener set during binding
 * acts on the most recent bind. Taps are debounced by a static flag that every instance shares and
 * that is checked together with AdvertMsgView's flag, so a tap on either card type blocks both for
 * a short time.
 */
package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LinkInfo;
import com.dalravik.tingting.chatroom.message.ChatroomAdLink;
import com.dalravik.tingting.chatroom.message.ChatroomAdLive;
import com.dalravik.tingting.chatroom.utils.RoomImgUtils;
import com.dalravik.tingting.common.utils.AppInitializer;
import com.dalravik.tingting.common.utils.BeanExtKt;
import com.dalravik.tingting.event.AdLiveEvent;
import com.dalravik.tingting.ui.activity.webview.WebActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tt.base.utils.ToastUtils;

import io.rong.imlib.model.MessageContent;

import org.greenrobot.eventbus.EventBus;

public class AdLiveMsgView extends BaseMsgView {
    private TextView topicView;
    private TextView anchorView;
    /**
     * Static, so one lock covers every instance. It is set on tap and cleared one second later by
     * a posted runnable.
     */
    public static boolean clickLocked;

    private final ImageView coverView;
    private final LinearLayout rootLayout;

    /**
     * These two fields decide what a click does: liveMessage is non-null only after a
     * ChatroomAdLive is bound, and otherwise the listener falls back to linkMessage.
     */
    private ChatroomAdLive liveMessage = null;
    private ChatroomAdLink linkMessage = null;

    public AdLiveMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_adlive_view, this);
        rootLayout = view.findViewById(R.id.adlive_view_root);
        coverView = view.findViewById(R.id.room_adlive_cover_url);
        topicView = view.findViewById(R.id.room_adlive_topic);
        anchorView = view.findViewById(R.id.room_adlive_anchor);
    }

    @Override
    public void bindMessage(MessageContent ms, boolean isUserSele) {
        int roomType = 1;
        String coverUrl = null;
        String title = null;
        String anchor = null;
        if (ms instanceof ChatroomAdLive) {
            liveMessage = (ChatroomAdLive) ms;
            roomType = liveMessage.getRoomtype();
            coverUrl = liveMessage.getCover_url();
            title = liveMessage.getTopic();
            anchor = liveMessage.getAnchor();
        } else {
            // Cleared so that a view first used for a live message takes the link branch on click
            // after it is rebound to a link message.
            liveMessage = null;
            // Any content that is not a ChatroomAdLive is cast to ChatroomAdLink, so any other
            // message type throws ClassCastException here.
            linkMessage = (ChatroomAdLink) ms;
            roomType = linkMessage.getRoomtype();
            coverUrl = linkMessage.getCover_url();
            title = linkMessage.getTitle();
        }
        // Views are filled only for room type 1; for other values the card keeps whatever it
        // showed before. Link messages carry no anchor, so their anchor row is hidden.
        if (roomType == 1) {
            RoomImgUtils.INSTANCE.loadCover(coverUrl, coverView, 3.2F);
            if (!TextUtils.isEmpty(title)) topicView.setText(title);
            if (!TextUtils.isEmpty(anchor)) {
                anchorView.setVisibility(VISIBLE);
                anchorView.setText(anchor);
            } else {
                // INVISIBLE rather than GONE keeps the row's space, so the card height does not
                // change with the anchor.
                anchorView.setVisibility(INVISIBLE);
            }
        }
        rootLayout.setOnClickListener(v -> {
            if(!AdLiveMsgView.clickLocked &&  !AdvertMsgView.clickLocked){
                AdLiveMsgView.clickLocked = true;
                getHandler().postDelayed(() -> AdLiveMsgView.clickLocked = false, 1000);
                if (liveMessage != null) {
                    AdLiveEvent event = new AdLiveEvent();
                    event.setLiveId(liveMessage.getH_live_id());
                    EventBus.getDefault().post(event);
                } else {
                    LinkInfo linkInfo = linkMessage.getLink_info();
                    // Type 1 opens the URL in the in-app web page, and type 2 launches a WeChat
                    // mini program by id and path; any other type does nothing.
                    if (linkInfo.getType() == 1) {
                        WebActivity.gotoWebActivity(getContext(), linkInfo.getUrl());
                    } else if (linkInfo.getType() == 2) {
                        if(AppInitializer.INSTANCE.isWeixinTimelineSupported(getContext())){
                            BeanExtKt.launchWxMiniProgram(getContext(), linkInfo.getId(), linkInfo.getPath());
                        }else{
                            ToastUtils.showMessageWithNetCheckGlobal(getContext().getString(R.string.wechat_is_not_installed));
                        }
                    }
                }
            }
            // Runs on every tap, including taps swallowed by the lock.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Top padding from setTopPadding is applied only when this flag is set; otherwise the
        // existing padding stays.
        if(isUserSele){
            setTopPadding(getContext(),getViewPos(),rootLayout);
        }
    }
}
