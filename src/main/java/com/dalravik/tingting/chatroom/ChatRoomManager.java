/*
 * Keeps one process-wide chat-room session on top of RongIMClient and maps message type names to
 * int view types and view classes for display. init must run first: it starts the client, installs
 * the receive listener and fills the static lookup maps. joinChatRoom stores the room id that
 * sendMessage and quitChatRoom later use. Received messages, send successes and send failures fan
 * out to every registered Handler as android.os.Message objects, with receiveCode, sentCode or
 * sendErrorCode as what and the client Message as obj. All state is static and shared by every
 * caller.
 */
package com.dalravik.tingting.chatroom;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.chatroom.message.ChatroomAdLink;
import com.dalravik.tingting.chatroom.message.ChatroomAdLive;
import com.dalravik.tingting.chatroom.message.ChatroomAdvertisement;
import com.dalravik.tingting.chatroom.message.ChatroomChoices;
import com.dalravik.tingting.chatroom.message.ChatroomClearOne;
import com.dalravik.tingting.chatroom.message.ChatroomHot;
import com.dalravik.tingting.chatroom.message.ChatroomImage;
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt;
import com.dalravik.tingting.chatroom.message.ChatroomLevel;
import com.dalravik.tingting.chatroom.message.ChatroomLike;
import com.dalravik.tingting.chatroom.message.ChatroomNewImage;
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt;
import com.dalravik.tingting.chatroom.message.ChatroomNotice;
import com.dalravik.tingting.chatroom.message.ChatroomQuestionMsg;
import com.dalravik.tingting.chatroom.message.ChatroomQuestionWinMsg;
import com.dalravik.tingting.chatroom.message.ChatroomSelect;
import com.dalravik.tingting.chatroom.message.ChatroomTopic;
import com.dalravik.tingting.chatroom.message.ChatroomUpdateTopicMsg;
import com.dalravik.tingting.chatroom.message.ChatroomUserQuit;
import com.dalravik.tingting.chatroom.message.ChatroomVote;
import com.dalravik.tingting.chatroom.message.ChatroomWelcome;
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImg;
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt;
import com.dalravik.tingting.chatroom.message.ChatroomWhisperTxt;
import com.dalravik.tingting.chatroom.message.HistoryChatroomVote;
import com.dalravik.tingting.ui.view.AdLiveMsgView;
import com.dalravik.tingting.ui.view.AdvertMsgView;
import com.dalravik.tingting.ui.view.BaseMsgView;
import com.dalravik.tingting.ui.view.HistoryVoteMsgView;
import com.dalravik.tingting.ui.view.ImageMsgView;
import com.dalravik.tingting.ui.view.NoticeMsgView;
import com.dalravik.tingting.ui.view.QuestionWinMsgView;
import com.dalravik.tingting.ui.view.SelectMsgView;
import com.dalravik.tingting.ui.view.TextMsgView;
import com.dalravik.tingting.ui.view.TopicMsgView;
import com.dalravik.tingting.ui.view.UserQuitMsgView;
import com.dalravik.tingting.ui.view.VoteMsgView;
import com.dalravik.tingting.ui.view.WelcomeMsgView;
import com.dalravik.tingting.ui.view.WhisperImageMsgView;
import com.dalravik.tingting.ui.view.WhisperImageTextMsgView;
import com.dalravik.tingting.ui.view.WhisperTxtMsgView;
import com.dalravik.tingting.ui.view.message.ImageTextMsgView;
import com.tt.common.log.Logger;
import com.tt.common.prefs.PreferenceStore;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatRoomManager {
    /**
     * Wire type names as the client reports them. Only names passed to registerMessageView resolve
     * to an int type; the others here, such as likeMsgType, giftMsgType or questionMsgType, make
     * getTypeByName return -1.
     */
    public static final String userQuitMsgType = "RC:Chatroom:User:Quit";
    public static final String likeMsgType = "RC:Chatroom:Like";
    public static final String giftMsgType = "RC:Chatroom:Gift";
    public static final String welcomeMsgType = "RC:Chatroom:Welcome";
    public static final String textMsgType = "RC:TxtMsg";
    public static final String clearOneMsgType = "TT:ChatRoomClearOne";
    public static final String newSelectMsgType = "TT:NewSelectMSG";
    public static final String imageMsgType = "TT:ImgMsg";
    public static final String addRaffleMsgType = "TT:ChatRoomAddRaffle";
    public static final String levelMsgType = "TT:LevelMsg";
    public static final String adLiveMsgType = "TT:AdLiveMsg";
    public static final String adLinkMsgType = "TT:AdLinkMsg";
    public static final String hotMsgType = "TT:HotMsg";
    public static final String imageTextMsgType = "TT:ImgTxtMsg";
    public static final String newImageMsgType = "TT:NewImgMsg";
    public static final String newImageTextMsgType = "TT:NewImgTxtMsg";
    public static final String whisperTextMsgType = "TT:WhisperTxtMsg";
    public static final String whisperImgMsgType = "TT:WhisperImgMsg";
    public static final String whisperImgTxtMsgType = "TT:WhisperImgTxtMsg";

    public static final String topicMsgType = "TT:TtfmTopic";
    public static final String topicVoteMsgType = "TT:TtfmTopicVote";

    public static final String noticeMsgType = "CHAT:Notice";
    public static final String advertMsgType = "CHAT:Advertisement";
    public static final String updateTopicMsgType = "TT:UpdateTopicMsg";
    public static final String historyVoteMsgType = "TT:TtfmHistoryVote";
    public static final String questionMsgType = "TT:QuestionMsg";
    public static final String questionWinMsgType = "TT:QuestionWinMsg";


    /**
     * View type ids run without gaps from 0 to 17, so the 18 values can serve as dense indices;
     * getTypeCount reports the same count after init.
     */
    private static final int textType = 0;
    private static final int imageType = 1;
    private static final int welcomeType = 2;
    private static final int selectType = 3;
    private static final int topicType = 4;
    private static final int noticeType = 5;
    private static final int advertType = 6;
    private static final int adLiveType = 7;
    private static final int adLinkType = 8;
    private static final int imageTextType = 9;
    private static final int whisperTextType = 10;
    private static final int whisperImageType = 11;
    private static final int whisperImageTextType = 12;
    private static final int newImageType = 13;
    private static final int newImageTextType = 14;
    private static final int voteType = 15;
    private static final int historyVoteType = 16;
    public static final int questionWinType = 17;

    /**
     * Values placed in android.os.Message.what by the notify methods, so handlers can tell a
     * received message, a confirmed send and a failed send apart.
     */
    public static final int receiveCode = 0;
    public static final int sentCode = 1;
    public static final int sendErrorCode = -1;

    /**
     * Session state shared by all callers; chatRoomId is written only by joinChatRoom and is not
     * cleared by quitChatRoom or logout.
     */
    private static UserInfo currentUser;
    private static boolean loggedIn;
    private static String chatRoomId;
    /** Set when a room is joined, cleared when it is quit or the user logs out. */
    private static boolean inRoom;

    /**
     * Keyed by content class rather than by type name; after init it holds only TextMessage,
     * ChatroomWelcome and ChatroomUserQuit, so getViewClassByContent returns null for any other
     * content class.
     */
    private static HashMap<Class<? extends MessageContent>, Class<? extends BaseMsgView>> contentViewClasses = new HashMap<>();
    /**
     * Guarded by the class lock, which addHandler, removeHandler and both notify methods take, so
     * the list never changes while a notify loop walks it.
     */
    private static ArrayList<Handler> handlers = new ArrayList<>();

    private static void registerViewForContent(Class<? extends MessageContent> contentClass, Class<? extends BaseMsgView> viewClass) {
        contentViewClasses.put(contentClass, viewClass);
    }

    /**
     * Every incoming message goes to the handlers with what = receiveCode; leftCount is ignored,
     * so each message is posted on its own even during a burst.
     */
    private static RongIMClient.OnReceiveMessageListener messageReceiveListener = (message, leftCount) -> {
        notifyHandlers(receiveCode, message);
        return false;
    };

    /**
     * Both maps are filled together by registerMessageView; for example "TT:NewImgMsg" maps to 13
     * here and 13 maps to ImageMsgView.
     */
    private static HashMap<Integer, Class<? extends BaseMsgView>> viewClassByType = new HashMap<>();

    private static HashMap<String, Integer> typeByName = new HashMap<>();


    /**
     * Takes the same lock as the notify loops, so a handler removed here is not posted to by a
     * notify call that starts afterwards.
     */
    public static synchronized void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * Sends to the room last passed to joinChatRoom. With no current user the message is dropped
     * after a log line, and no handler hears about it.
     */
    public static void sendMessage(final MessageContent message) {
        final UserInfo user = currentUser;
        if (user == null) {
            Logger.error("chatroomkit", "currentUser should not be null");
            return;
        }

        // The sender's UserInfo travels inside the content, and the sender id is set on the
        // wrapping message as well.
        message.setUserInfo(user);
        Message msg = Message.obtain(chatRoomId, Conversation.ConversationType.CHATROOM, message);
        msg.setSenderUserId(currentUser.getUserId());

        // onAttached does nothing, so handlers hear about a send only once it succeeds or fails.
        RongIMClient.getInstance().sendMessage(msg, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                Logger.error("ChatRoomActivityth", "send onSuccess");
                // The confirmed message goes to every handler as obj with what = sentCode.
                notifyHandlers(sentCode, message);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.error("ChatRoomActivityth", "send onError");
                // arg1 carries the numeric error code and arg2 is always 0; obj is the message
                // that failed.
                notifyHandlersWithArgs(sendErrorCode, errorCode.getValue(), 0, message);
            }
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener connectionStatusListener) {
        RongIMClient.setConnectionStatusListener(connectionStatusListener);
    }
    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    public static synchronized void addHandler(Handler handler) {
        // A handler that is already present is not added again, so each handler gets one message
        // per event.
        if (!ChatRoomManager.handlers.contains(handler)) {
            ChatRoomManager.handlers.add(handler);
        }
    }

    private static void registerWelcomeType() {
        registerMessageType(ChatroomWelcome.class);
    }

    public static void clearLiveToken() {
        // Stores an empty string under the token key rather than removing the key.
        PreferenceStore.instance.putString("liveing_token", "");
    }

    public static void connect(String token, RongIMClient.ConnectCallback connectCallback) {
        RongIMClient.connect(token, connectCallback);
    }

    public static RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public static String getChatRoomId() {
        return chatRoomId;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static boolean isInRoom() {
        return inRoom;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Counts names, not view classes: after init this is 18, one per registerMessageView call,
     * even though several types share a view class.
     */
    public static int getTypeCount() {
        return typeByName.size();
    }

    public static Class<? extends BaseMsgView> getViewClassByType(Integer msgType) {
        return viewClassByType.get(msgType);
    }

    public static Class<? extends BaseMsgView> getViewClassByContent(Class<? extends MessageContent> clz) {
        return contentViewClasses.get(clz);
    }

    /**
     * Unknown names give -1 instead of null; for example "TT:ImgTxtMsg" gives 9, while
     * "RC:Chatroom:Like" gives -1 because it is never passed to registerMessageView.
     */
    public static Integer getTypeByName(String messageType) {
        Integer resutl;
        if (typeByName.get(messageType) != null) {
            resutl = typeByName.get(messageType);
        } else {
            resutl = -1;
        }
        return resutl;
    }

    /**
     * Used for send failures, where the error code has to travel in arg1 next to the message in
     * obj.
     */
    private static synchronized void notifyHandlersWithArgs(int what, int arg1, int arg2, Object args) {
        for (Handler handler : handlers) {
            // Each handler gets its own Message from the pool, because one android.os.Message
            // cannot sit in two queues at once.
            android.os.Message msg = android.os.Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj = args;
            handler.sendMessage(msg);
        }
    }

    /**
     * handler.sendMessage only queues the message, so no handler code runs while the lock is held
     * and the list cannot change under the loop.
     */
    private static synchronized void notifyHandlers(int what, Object args) {
        for (Handler handler : handlers) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = what;
            msg.obj = args;

            handler.sendMessage(msg);
        }
    }

    public static void init(Context context, String appKey) {
        // The client is initialised before the listener and the custom message types are passed to
        // it.
        RongIMClient.init(context, appKey);
        ChatTextParser.init(context);
        RongIMClient.setOnReceiveMessageListener(messageReceiveListener);

        //设置用户自定义消息类型
        registerWelcomeType();

        // View mappings come from two steps: registerDefaultViews fills the content-class map, and
        // registerTypeMappings fills the name and int maps.
        registerDefaultViews();
        registerTypeMappings();
    }


    /**
     * The room id is stored before joining so that sendMessage and quitChatRoom target this
     * room. defMessageCount is passed through to the client unchanged.
     */
    public static void joinChatRoom(String roomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        chatRoomId = roomId;
        // inRoom is set before the client is asked to join, so isInRoom is true from this call on,
        // whatever the callback later reports.
        inRoom = true;
        RongIMClient.getInstance().joinChatRoom(chatRoomId, defMessageCount, callback);
    }

    /**
     * The user is cleared first, so any sendMessage call after this point is dropped rather than
     * sent under the old identity.
     */
    public static void logout() {
        ChatRoomManager.setCurrentUser(null);
        RongIMClient.getInstance().logout();
        ChatRoomManager.setLoggedIn(false);
        inRoom = false;
    }

    private static void registerMessageView(String type, Integer typeInt, Class<? extends BaseMsgView> viewClass) {
        // Puts a later registration over an earlier one with the same name or int; several ints
        // may point to one view class, as imageType and newImageType both use ImageMsgView.
        typeByName.put(type, typeInt);
        viewClassByType.put(typeInt, viewClass);
    }

    public static void quitChatRoom(RongIMClient.OperationCallback callback){
        Logger.error("toChatRoom", "quitChatRoom currentRoomId:"+ chatRoomId);
        // inRoom is cleared at once, before the quit callback runs; the room id is logged and
        // kept.
        inRoom = false;
        RongIMClient.getInstance().quitChatRoom(chatRoomId, callback);
    }

    public static void resetChatState() {
        // Clears the stored question id and the live token to empty strings, then runs logout,
        // which drops the user and the room flag.
        PreferenceStore.instance.putString("TTFM:chat_room_question_id_flag", "");
        clearLiveToken();
        logout();
    }

    private static void registerDefaultViews() {
        ChatRoomManager.registerViewForContent(TextMessage.class, TextMsgView.class);
        ChatRoomManager.registerViewForContent(ChatroomWelcome.class, WelcomeMsgView.class);

        // ChatroomLike is registered with the client only; it gets no view mapping in either map.
        registerMessageType(ChatroomLike.class);
        registerMessageType(ChatroomUserQuit.class);

        // ChatroomUserQuit gets a content-class view mapping but no name mapping, so getTypeByName
        // returns -1 for its type name.
        ChatRoomManager.registerViewForContent(ChatroomUserQuit.class, UserQuitMsgView.class);
    }



    private static void registerTypeMappings() {
        registerMessageType(ChatroomChoices.class); //选择消息
        registerMessageType(ChatroomHot.class);
        registerMessageType(ChatroomClearOne.class);

        registerMessageType(ChatroomQuestionMsg.class);
        registerMessageType(ChatroomQuestionWinMsg.class);
        // The question-win message is the only one here whose int type constant is public.
        registerMessageView(questionWinMsgType, questionWinType, QuestionWinMsgView.class);

        registerMessageView(textMsgType, textType, TextMsgView.class);
        registerMessageView(welcomeMsgType, welcomeType, WelcomeMsgView.class);

        registerMessageType(ChatroomSelect.class);
        // The raffle type name maps to selectType and SelectMsgView; newSelectMsgType is not
        // mapped.
        registerMessageView(addRaffleMsgType, selectType, SelectMsgView.class);

        registerMessageType(ChatroomImgTxt.class);
        registerMessageView(imageTextMsgType, imageTextType, ImageTextMsgView.class);

        registerMessageType(ChatroomNewImgTxt.class);
        registerMessageView(newImageTextMsgType, newImageTextType, ImageTextMsgView.class);

        registerMessageType(ChatroomImage.class);
        registerMessageView(imageMsgType, imageType, ImageMsgView.class);

        registerMessageType(ChatroomNewImage.class);
        registerMessageView(newImageMsgType, newImageType, ImageMsgView.class);


        registerMessageType(ChatroomTopic.class);
        registerMessageView(topicMsgType, topicType, TopicMsgView.class);

        registerMessageType(ChatroomVote.class);
        registerMessageView(topicVoteMsgType, voteType, VoteMsgView.class);

        registerMessageType(HistoryChatroomVote.class);
        registerMessageView(historyVoteMsgType, historyVoteType, HistoryVoteMsgView.class);

        registerMessageType(ChatroomNotice.class);
        registerMessageView(noticeMsgType, noticeType, NoticeMsgView.class);

        registerMessageType(ChatroomAdvertisement.class);
        registerMessageView(advertMsgType, advertType, AdvertMsgView.class);

        registerMessageType(ChatroomAdLive.class);
        registerMessageView(adLiveMsgType, adLiveType, AdLiveMsgView.class);

        registerMessageType(ChatroomAdLink.class);
        // The ad-link type keeps its own int, 8, but shares AdLiveMsgView with the ad-live type.
        registerMessageView(adLinkMsgType, adLinkType, AdLiveMsgView.class);

        // ChatroomLevel and ChatroomUpdateTopicMsg, like ChatroomChoices, ChatroomHot,
        // ChatroomClearOne and ChatroomQuestionMsg, are registered with the client but get no view
        // mapping.
        registerMessageType(ChatroomLevel.class);
        registerMessageType(ChatroomWhisperTxt.class);
        registerMessageView(whisperTextMsgType, whisperTextType, WhisperTxtMsgView.class);

        registerMessageType(ChatroomWhisperImg.class);
        registerMessageView(whisperImgMsgType, whisperImageType, WhisperImageMsgView.class);

        registerMessageType(ChatroomWhisperImgTxt.class);
        registerMessageView(whisperImgTxtMsgType, whisperImageTextType, WhisperImageTextMsgView.class);

        registerMessageType(ChatroomUpdateTopicMsg.class);
    }

    private static void registerMessageType(Class<? extends MessageContent> clz) {
        // The client registration call takes a list, so each content class is wrapped in a
        // one-element list and registered on its own.
        List<Class<? extends MessageContent>> types = new ArrayList<>();
        types.add(clz);
        RongIMClient.registerMessageType(types);
    }
}
