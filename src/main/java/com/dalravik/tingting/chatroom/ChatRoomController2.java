package com.dalravik.tingting.chatroom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.LiveInfo;
import com.dalravik.tingting.bean.LiveModeEvent;
import com.dalravik.tingting.bean.NewTopic;
import com.dalravik.tingting.bean.RoomUserInfo;
import com.dalravik.tingting.bean.Urls;
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg;
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils;
import com.dalravik.tingting.repository.ChatRoomRepository;
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter;
import com.dalravik.tingting.ui.view.LiveUserDialog;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tt.common.bean.UserBean;
import com.tt.common.log.Logger;
import com.tt.common.prefs.AppConstants;
import com.tt.common.prefs.PreferenceStore;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import kotlin.Unit;

/**
 * The live room behind LiveModeActivity's player. It loads the live named by the intent's
 * "live_id" (ChatRoomRepository), joins the live's IM chat room through PlayerChatUtils once the
 * room token is stored, and tells the screen through LiveModeEvent 1 to play the pull URL while the
 * live runs. It keeps the live status and stream flags the
 * player asks about and shows the card of a user tapped in the chat.
 */
public class ChatRoomController2 implements PlayerChatUtils.UtilsCallback {
    private static final String TAG = "ChatRoomController";
    /** live_status of a running live; the player plays only then. */
    static final int LIVE_RUNNING = 1;

    protected final Activity activity;
    protected final int isVideo;
    /** h_live_id: the live this screen shows, also the id of its play record. */
    private final String liveId;
    private final ChatRoomRepository repository = new ChatRoomRepository();
    private final PlayerRoomAdapter chatAdapter;
    private PlayerChatUtils chatUtils;
    private String programId = "";
    private int liveStatus;
    private int liveAdmin;
    private boolean liveClosed;
    private boolean streamChanged;
    /** Set by a player error, cleared by the next first frame. */
    protected boolean playerFailed;
    protected boolean playing;
    private boolean joined;
    protected LiveInfo liveInfo;
    protected ListView chatList;
    private LiveUserDialog userDialog;

    public ChatRoomController2(Activity activity, int isVideo) {
        this.activity = activity;
        this.isVideo = isVideo;
        Intent intent = activity.getIntent();
        String id = intent.getStringExtra("live_id");
        liveId = id == null ? "" : id;
        liveStatus = intent.getIntExtra("live_state", 0);
        chatAdapter = new PlayerRoomAdapter(activity);
    }

    /** Binds the chat list of the inflated room layout and loads the live. */
    public void initView() {
        chatList = activity.findViewById(R.id.live_chat_list);
        if (chatList != null) {
            chatList.setAdapter(chatAdapter);
        }
        loadLiveInfo();
    }

    protected void loadLiveInfo() {
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        repository.fetchLiveInfoCallbacks(liveId, info -> {
            onLiveInfo(info);
            return Unit.INSTANCE;
        }, error -> {
            Logger.error(TAG, "live info error:" + error.getUrl());
            return Unit.INSTANCE;
        });
    }

    protected void onLiveInfo(LiveInfo info) {
        liveInfo = info;
        liveStatus = info.getLive_status();
        if (!TextUtils.isEmpty(info.getH_program_id())) {
            programId = info.getH_program_id();
        }
        if (chatUtils == null && !TextUtils.isEmpty(info.getChatroom_id())) {
            chatUtils = new PlayerChatUtils(info.getChatroom_id(), chatAdapter, this);
            chatUtils.setRoomRole(liveAdmin);
            joinChatRoom();
        }
        if (liveStatus == LIVE_RUNNING) {
            EventBus.getDefault().post(new LiveModeEvent(1, pullUrl(info.getPull_url())));
        }
    }

    /** The HLS entry as "url?auth_key=ak", or "" when the live has none. */
    private static String pullUrl(Urls urls) {
        if (urls == null || urls.getHls() == null) {
            return "";
        }
        return urls.getHls().getUrl() + "?auth_key=" + urls.getHls().getAk();
    }

    /** Joins with the stored room token, once the live's chat room is known. */
    private void joinChatRoom() {
        String token = PreferenceStore.instance.getString(AppConstants.LIVEING_TOKEN);
        if (chatUtils != null && !joined && !TextUtils.isEmpty(token)) {
            chatUtils.joinChatRoom(token);
        }
    }

    public void onTokenReady() {
        joinChatRoom();
    }

    public void setLiveAdmin(int liveAdmin) {
        this.liveAdmin = liveAdmin;
        if (chatUtils != null) {
            chatUtils.setRoomRole(liveAdmin);
        }
    }

    /** The profile the user's chat messages carry, once connected. */
    public void setUserInfo(UserBean userInfo) {
        if (userInfo != null && ChatRoomManager.isLoggedIn() && ChatRoomManager.getCurrentUser() != null) {
            String face = userInfo.getFace_url();
            ChatRoomManager.setCurrentUser(new UserInfo(ChatRoomManager.getCurrentUser().getUserId(), userInfo.getNickname(),
                    TextUtils.isEmpty(face) ? null : Uri.parse(face)));
        }
    }

    public void onPlayError() {
        playing = false;
        playerFailed = true;
    }

    public void onFirstFrame() {
        playing = true;
        playerFailed = false;
    }

    /** A new stream URL or a failed player needs a new player; a new URL asks only once. */
    public boolean needRebuildPlayer() {
        boolean rebuild = streamChanged || playerFailed;
        streamChanged = false;
        return rebuild;
    }

    public String getRecordId() {
        return liveId;
    }

    public String getRoomId() {
        return liveId;
    }

    public boolean isLiveClosed() {
        return liveClosed;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setStreamChanged(boolean streamChanged) {
        this.streamChanged = streamChanged;
    }

    /** A line at the end of the chat saying the live is over. */
    public void showLiveClosed() {
        if (chatUtils != null) {
            chatUtils.sendWelcomeMsg(activity.getString(R.string.live_room_closed));
        }
    }

    public void stopLive() {
        liveClosed = true;
        playing = false;
        showLiveClosed();
    }

    public void leaveRoom() {
        if (chatUtils != null && joined) {
            chatUtils.quitChatRoom(programId);
            joined = false;
        }
    }

    public void closeRoom() {
        activity.finish();
    }

    public void release() {
        leaveRoom();
        if (chatUtils != null) {
            chatUtils.release();
        }
        repository.clearDisposables();
        if (userDialog != null && userDialog.isShowing()) {
            userDialog.dismiss();
        }
    }

    /** A paid live is loaded again after a successful payment, so that it plays. */
    public void onPayResult(PayResp resp) {
        if (resp != null && resp.errCode == 0) {
            loadLiveInfo();
        }
    }

    /** The card of a user tapped in the chat. */
    public void onMessage(boolean followed, RoomUserInfo roomUserInfo) {
        if (roomUserInfo == null || roomUserInfo.getUserInfo() == null) {
            return;
        }
        UserInfo user = roomUserInfo.getUserInfo();
        if (userDialog != null && userDialog.isShowing()) {
            userDialog.dismiss();
        }
        userDialog = new LiveUserDialog(activity);
        userDialog.setUserId(user.getUserId());
        userDialog.setUserName(user.getName());
        userDialog.setFaceUrl(user.getPortraitUri() == null ? null : user.getPortraitUri().toString());
        userDialog.setGender(roomUserInfo.getGender());
        userDialog.setFollowed(followed);
        userDialog.show();
    }

    // ---- PlayerChatUtils.UtilsCallback ------------------------------------------------------

    @Override
    public void onJoinedRoom() {
        joined = true;
    }

    @Override
    public void onJoinFailed() {
        joined = false;
    }

    @Override
    public void onMessageAdded() {
        if (chatList != null) {
            chatList.setSelection(chatAdapter.getCount() - 1);
        }
    }

    // The live screens show no hot value, raffle, ad link, question, topic or send state.
    @Override
    public void onClearOneReceived() {
    }

    @Override
    public void onRaffleWon(String fromUserId, String addPrize) {
    }

    @Override
    public void onHotValue(int hot) {
    }

    @Override
    public void onMessageReceiving() {
    }

    @Override
    public void onMessagePreprocess(String objName) {
    }

    @Override
    public void onMessageSendFailed(String objName) {
    }

    @Override
    public void onAdLinkShown(Message msg, String iconUrl) {
    }

    @Override
    public void onTopicAction(int opCode, String id) {
    }

    @Override
    public void showQuestionOnGoing(String url) {
    }

    @Override
    public void onQuestionReceived(ChatroomQuestionMsg msg) {
    }

    @Override
    public void onTimer(int timerFlag, long timer, String questionId) {
    }

    @Override
    public void onStatusUpdate(String noteDraft) {
    }

    @Override
    public void onNewSelect() {
    }

    @Override
    public void onTopicsUpdated(ArrayList<NewTopic> newTopic) {
    }

    @Override
    public void onRefreshRequested() {
    }
}
