package com.dalravik.tingting.chatroom;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.RoomUserInfo;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tt.common.bean.UserBean;

/**
 * The live room of the landscape screen (LiveCrosswiseActivity), under the names that screen
 * calls: the live, chat room and player state of ChatRoomController2, plus the chat panel that
 * the back key hides and shows, the loading mark and the viewer count. liveMode comes from the
 * intent's "live_mode"; any value but 0 is live mode, where resuming loads the live again.
 */
public class ChatRoomController extends ChatRoomController2 {
    public boolean isPanelOpen = true;
    public int liveMode;
    private View loadingView;
    private TextView statsView;

    public ChatRoomController(Activity activity) {
        super(activity, 1);
        liveMode = activity.getIntent().getIntExtra("live_mode", 0);
    }

    public void init() {
        initView();
        loadingView = activity.findViewById(R.id.live_loading);
        statsView = activity.findViewById(R.id.live_stats);
    }

    public void onPlayerError() {
        onPlayError();
    }

    /** Asks for the live's stream again; the answer comes as LiveModeEvent 1. */
    public void setStreamType(int streamType) {
        loadLiveInfo();
    }

    /** True while the stream plays, so a player error must wait for a new one. */
    public boolean isStreamReady() {
        return playing;
    }

    public int getLiveState() {
        return getLiveStatus();
    }

    @Override
    public void onFirstFrame() {
        super.onFirstFrame();
        blockLoadingEnd();
    }

    /** Shows how many watch the live, as the last live info gave it. */
    public void updateStats() {
        if (statsView != null && liveInfo != null) {
            statsView.setText(activity.getString(R.string.live_stats_num, liveInfo.getLive_num()));
        }
    }

    public void blockLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void blockLoadingEnd() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** The picture plays again in its new size. */
    public void resolutionChange() {
        blockLoadingEnd();
        updateStats();
    }

    public void hidePanel() {
        isPanelOpen = false;
        if (chatList != null) {
            chatList.setVisibility(View.GONE);
        }
    }

    public void showPanel() {
        isPanelOpen = true;
        if (chatList != null) {
            chatList.setVisibility(View.VISIBLE);
        }
    }

    public void exit() {
        leaveRoom();
        closeRoom();
    }

    public boolean isLiveMode() {
        return liveMode != 0;
    }

    public void resumeLive() {
        loadLiveInfo();
    }

    public void setUser(UserBean user) {
        setUserInfo(user);
    }

    public void setAdmin(int admin) {
        setLiveAdmin(admin);
    }

    public void refreshToken() {
        onTokenReady();
    }

    public boolean isReplayNeeded() {
        return needRebuildPlayer();
    }

    public void handlePayResult(PayResp resp) {
        onPayResult(resp);
    }

    public void setInfoState(int state) {
        setLiveStatus(state);
    }

    public void setHasExtraUrl(boolean hasExtraUrl) {
        setStreamChanged(hasExtraUrl);
    }

    public void closeLive() {
        stopLive();
    }

    public void handleMessage(boolean followed, RoomUserInfo roomUserInfo) {
        onMessage(followed, roomUserInfo);
    }
}
