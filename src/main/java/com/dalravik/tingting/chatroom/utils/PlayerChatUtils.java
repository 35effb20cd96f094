package com.dalravik.tingting.chatroom.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.BroadCahtReplyBean;
import com.dalravik.tingting.bean.ImageMessageBase;
import com.dalravik.tingting.bean.MessageExtra;
import com.dalravik.tingting.bean.MessageTopicExtra;
import com.dalravik.tingting.bean.MessageTopicVoteExtra;
import com.dalravik.tingting.bean.MessageTopicVoteSelectExtra;
import com.dalravik.tingting.bean.NewTopic;
import com.dalravik.tingting.bean.TopicNoticeAdvertBean;
import com.dalravik.tingting.bean.TopicVote;
import com.dalravik.tingting.bean.TopicVoteOption;
import com.dalravik.tingting.chatroom.ChatRoomManager;
import com.dalravik.tingting.chatroom.message.ChatroomAdLink;
import com.dalravik.tingting.chatroom.message.ChatroomChoices;
import com.dalravik.tingting.chatroom.message.ChatroomClearOne;
import com.dalravik.tingting.chatroom.message.ChatroomHot;
import com.dalravik.tingting.chatroom.message.ChatroomImage;
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt;
import com.dalravik.tingting.chatroom.message.ChatroomLevel;
import com.dalravik.tingting.chatroom.message.ChatroomNewImage;
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt;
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
import com.tt.common.CommonEnvironment;
import com.dalravik.tingting.event.VoteMsgHolder;
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter;
import com.dalravik.tingting.ui.view.InputDialog;
import com.dalravik.tingting.ui.view.VoteMsgView;
import com.google.gson.Gson;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.common.bean.LevelExpInfo;
import com.tt.common.bean.UserBean;
import com.tt.common.log.Logger;
import com.tt.common.net.api.ApiUrls;
import com.tt.common.user.UserSession;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The live chat room's state and its link to ChatRoomManager: connecting with the room token,
 * joining and quitting, and turning what the room sends into rows of the chat list (through
 * chatListAdapter) or calls on UtilsCallback. It also holds what the input dialog is
 * composing: mode 0 is a plain message (topicText, primaryTopic, primaryFile, replies, whisper
 * flag hasTextChannel), mode 1 a message that takes a side of a vote (pendingText, secondaryTopic,
 * alternateFile, whisper flag alternateFlag).
 */
public class PlayerChatUtils {
    private static final String TAG = "PlayerChatUtils";
    /** Grade from which a plain user may send pictures; level prompts name it. */
    private static final int MIN_GRADE = 3;
    /** Names of what a user sends from the input; their send results end the pending send. */
    private static final String[] TRACKED_TYPES = {"RC:TxtMsg", "TT:ImgMsg", "TT:ImgTxtMsg", "TT:NewImgMsg",
            "TT:NewImgTxtMsg", "TT:WhisperTxtMsg", "TT:WhisperImgMsg", "TT:WhisperImgTxtMsg"};

    private String roomId;
    private final PlayerRoomAdapter chatListAdapter;
    /** Turns the server's history pages into rows of chatListAdapter, for addHistoryData. */
    final HistoryMessageLoader historyLoader;
    private final UtilsCallback callback;
    private String hostProgramId = "";
    private final Handler handler;

    private int mode = 0;
    private int roomRole = 0;
    /** 0 topics loading, 1 topics loaded, anything else asks the topic view to request them. */
    private int cachedLevel = 0;
    private ArrayList<NewTopic> topicInfos = new ArrayList<>();

    private String topicText = "";
    private String pendingText = "";
    private int replyCount = 0;
    private boolean messageFlag = false;
    private final ArrayList<BroadCahtReplyBean> replyBeans = new ArrayList<>();
    private MessageTopicExtra primaryTopic;
    private MessageTopicExtra secondaryTopic;
    private String voteOptionName = "";
    private String voteOptionId = "";
    private File primaryFile;
    private File alternateFile;
    private boolean hasTextChannel = false;
    private boolean alternateFlag = false;
    private VoteMsgView voteView;

    /** True while the user may not speak in this room. */
    private boolean textReceived = false;
    private String groupId = "";
    private String groupName = "";
    private int grade = 0;
    private boolean upgraded = false;

    private String lastMessageText = "";
    private String lastMessageImage = "";

    private double enterTime = 0;
    private long segmentStart = 0;
    private long listenMillis = 0;

    private CountDownTimer sendTimer;
    private CountDownTimer answerTimer;
    private long countDownEnd = 0;
    private ClipboardManager clipboard;

    public PlayerChatUtils(String roomId, PlayerRoomAdapter chatListAdapter, UtilsCallback callback) {
        this.roomId = roomId;
        this.callback = callback;
        this.chatListAdapter = chatListAdapter;
        historyLoader = new HistoryMessageLoader();
        historyLoader.setChatListAdapter(chatListAdapter);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                onRoomEvent(msg);
            }
        };
    }

    // ---- connection and room -----------------------------------------------------------------

    /** Connects to the chat service with the room token, then joins the room. */
    public void connectRongIM(String token) {
        ChatRoomManager.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                Logger.error(TAG, "connect success:" + userId);
                ChatRoomManager.setCurrentUser(buildCurrentUser(userId));
                ChatRoomManager.setLoggedIn(true);
                joinRoom(false);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error(TAG, "connect error:" + errorCode);
                ChatRoomManager.clearLiveToken();
                callback.onJoinFailed();
            }
        });
    }

    /**
     * Joins straight away when already connected as a user, otherwise connects with the token first
     * (leaving a room clears the user that messages are sent as).
     */
    public void joinChatRoom(String token) {
        if (ChatRoomManager.isLoggedIn() && ChatRoomManager.getCurrentUser() != null
                && ChatRoomManager.getConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            joinRoom(false);
        } else {
            connectRongIM(token);
        }
    }

    /**
     * Joins roomId. The client replays no history: the room's earlier messages come from the
     * server's history list, which the screen asks for once the list's first row shows.
     */
    public void joinRoom(boolean retry) {
        registerHandler();
        ChatRoomManager.joinChatRoom(roomId, 0, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                callback.onJoinedRoom();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error(TAG, "join error:" + errorCode);
                callback.onJoinFailed();
            }
        });
    }

    public void quitChatRoom(String programId) {
        StatisticsUtil.INSTANCE.leaveProgram(programId);
        ChatRoomManager.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                Logger.error(TAG, "quit " + roomId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error(TAG, "quit error:" + errorCode);
            }
        });
    }

    public void registerHandler() {
        ChatRoomManager.addHandler(handler);
    }

    public void unregisterHandler() {
        ChatRoomManager.removeHandler(handler);
    }

    /** Leaves the manager's handlers and stops the countdowns. */
    public void release() {
        unregisterHandler();
        handler.removeCallbacksAndMessages(null);
        cancelTimer(sendTimer);
        cancelTimer(answerTimer);
    }

    private UserInfo buildCurrentUser(String userId) {
        UserBean user = UserSession.INSTANCE.loadUser();
        if (user == null) {
            return new UserInfo(userId, userId, null);
        }
        return new UserInfo(userId, user.getNickname(), TextUtils.isEmpty(user.getFace_url()) ? null : android.net.Uri.parse(user.getFace_url()));
    }

    // ---- what the room sends ----------------------------------------------------------------

    private void onRoomEvent(android.os.Message msg) {
        Message message = (Message) msg.obj;
        if (msg.what == ChatRoomManager.sendErrorCode) {
            callback.onMessageSendFailed(message.getObjectName());
        } else if (msg.what == ChatRoomManager.sentCode) {
            callback.onMessagePreprocess(message.getObjectName());
        } else if (msg.what == ChatRoomManager.receiveCode && roomId.equals(message.getTargetId())) {
            callback.onMessageReceiving();
            onReceived(message);
        }
    }

    private void onReceived(Message message) {
        MessageContent content = message.getContent();
        if (content instanceof ChatroomHot) {
            callback.onHotValue(((ChatroomHot) content).getValue());
        } else if (content instanceof ChatroomClearOne) {
            ChatroomClearOne clear = (ChatroomClearOne) content;
            deleteMessage(clear.getFromUserId(), clear.getSentTimestamp(), clear.getUni_id());
            callback.onClearOneReceived();
        } else if (content instanceof ChatroomChoices) {
            callback.onNewSelect();
        } else if (content instanceof ChatroomQuestionMsg) {
            ChatroomQuestionMsg question = (ChatroomQuestionMsg) content;
            startAnswerTimer(question.getEnd_time(), question.getQuestion_id());
            callback.onQuestionReceived(question);
        } else if (content instanceof ChatroomUpdateTopicMsg) {
            ArrayList<NewTopic> topics = ((ChatroomUpdateTopicMsg) content).getNew_topic();
            callback.onTopicsUpdated(topics == null ? new ArrayList<>() : topics);
        } else if (content instanceof ChatroomLevel) {
            ChatroomLevel level = (ChatroomLevel) content;
            LevelExpInfo exp = level.getExp();
            if (exp != null && isCurrentUser(level.getUid())) {
                updateGroupInfo(exp.getGroup_id(), exp.getGroup_name(),
                        resolveGrade(exp.getCurrent_grade(), exp.getCurrent_new_grade()), exp.getIs_upgrade());
            }
        } else if (content instanceof ChatroomUserQuit) {
            // Removal from the room by its hosts: the user may no longer speak.
            if (isCurrentUser(((ChatroomUserQuit) content).getId())) {
                textReceived = true;
                callback.onStatusUpdate(topicText);
            }
        } else if (ChatRoomManager.getTypeByName(message.getObjectName()) >= 0) {
            addMessage(message);
        }
    }

    /** Adds a row the list can show and tells the screen. */
    private void addMessage(Message message) {
        chatListAdapter.addMessage(message);
        chatListAdapter.notifyDataSetChanged();
        MessageContent content = message.getContent();
        if (content instanceof ChatroomSelect) {
            ChatroomSelect select = (ChatroomSelect) content;
            callback.onRaffleWon(select.getFromUserId(), select.getAdd_prize());
        } else if (content instanceof ChatroomAdLink) {
            callback.onAdLinkShown(message, ((ChatroomAdLink) content).getIcon_url());
        } else if (content instanceof ChatroomQuestionWinMsg) {
            callback.showQuestionOnGoing(ApiUrls.QUESTION_ON_GING);
        }
        callback.onMessageAdded();
        callback.onRefreshRequested();
    }

    private boolean isCurrentUser(String userId) {
        UserBean user = UserSession.INSTANCE.loadUser();
        return user != null && userId != null && userId.equals(user.getH_user_id());
    }

    public boolean isTrackedMessageType(String objectName) {
        for (String type : TRACKED_TYPES) {
            if (type.equals(objectName)) {
                return true;
            }
        }
        return false;
    }

    /** A local line at the end of the list, such as "the chat room is closed". */
    public void sendWelcomeMsg(String text) {
        ChatroomWelcome welcome = new ChatroomWelcome();
        welcome.setMsgInfo(text);
        welcome.setRoomtype(1);
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, welcome);
        message.setSentTime(System.currentTimeMillis());
        chatListAdapter.addMessage(message);
        chatListAdapter.notifyDataSetChanged();
        callback.onMessageAdded();
    }

    /**
     * Removes the message a host deleted: by its unique id, else by sender and send time (in
     * milliseconds, or in seconds as the server writes it).
     */
    public void deleteMessage(String userId, String sendTime, String uniId) {
        Iterator<Message> iterator = chatListAdapter.getMessages().iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            String sent = String.valueOf(message.getSentTime());
            boolean sameUniId = !TextUtils.isEmpty(uniId) && uniId.equals(getUniIdFromMessage(message));
            boolean sameSender = userId != null && userId.equals(message.getSenderUserId())
                    && sendTime != null && (sendTime.equals(sent) || sendTime.equals(String.valueOf(message.getSentTime() / 1000)));
            if (sameUniId || sameSender) {
                iterator.remove();
                chatListAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void clearMessages() {
        chatListAdapter.clear();
    }

    /**
     * Puts the notice card (and the vote of the first topic, when it has votes) at the head of
     * the list, on the handler's thread.
     */
    public void dispatchTopicNotice(TopicNoticeAdvertBean bean, Handler target) {
        target.post(() -> {
            ArrayList<NewTopic> topics = bean.getNew_topic();
            if (topics == null || topics.isEmpty()) {
                return;
            }
            historyLoader.removeWelcomeMessage();
            NewTopic first = topics.get(0);
            if (first.getVote() != null && first.getVote().getTotal() > 0) {
                ChatroomVote vote = new ChatroomVote();
                vote.setTopicVote(first);
                chatListAdapter.getMessages().add(0, localMessage(vote, ChatRoomManager.topicVoteMsgType, "sendVote"));
            }
            ChatroomTopic notice = new ChatroomTopic();
            notice.setTopicList(topics);
            chatListAdapter.getMessages().add(0, localMessage(notice, ChatRoomManager.topicMsgType, "sendTopic"));
            chatListAdapter.notifyDataSetChanged();
        });
    }

    private Message localMessage(MessageContent content, String objectName, String sender) {
        Message message = Message.obtain(roomId, Conversation.ConversationType.CHATROOM, content);
        message.setObjectName(objectName);
        message.setSenderUserId(sender);
        message.setSentTime(System.currentTimeMillis());
        return message;
    }

    public void replaceTopicInfos(ArrayList<NewTopic> topics) {
        topicInfos = topics == null ? new ArrayList<>() : topics;
    }

    public ArrayList<NewTopic> getTopics() {
        return topicInfos;
    }

    public void setTopics(ArrayList<NewTopic> topics) {
        replaceTopicInfos(topics);
    }

    public ArrayList<NewTopic> getTopicInfos() {
        return topicInfos;
    }

    /** The topic list state the topic view shows; the same as cachedLevel. */
    public int getTopicStatus() {
        return cachedLevel;
    }

    public int getCachedLevel() {
        return cachedLevel;
    }

    public void setCachedLevel(int cachedLevel) {
        this.cachedLevel = cachedLevel;
    }

    // ---- the message the user composes -------------------------------------------------------

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getTopicText() {
        return topicText;
    }

    public void setTopicText(String topicText) {
        this.topicText = topicText == null ? "" : topicText;
    }

    public String getPendingText() {
        return pendingText;
    }

    public void setPendingText(String pendingText) {
        this.pendingText = pendingText == null ? "" : pendingText;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean getMessageFlag() {
        return messageFlag;
    }

    public void setMessageFlag(boolean messageFlag) {
        this.messageFlag = messageFlag;
    }

    public List<BroadCahtReplyBean> getReplyBeans() {
        return replyBeans;
    }

    public void addReplyBean(BroadCahtReplyBean bean) {
        replyBeans.add(bean);
    }

    public void clearReplyBeans() {
        replyBeans.clear();
    }

    public MessageTopicExtra getPrimaryTopic() {
        return primaryTopic;
    }

    public void setPrimaryTopic(MessageTopicExtra primaryTopic) {
        this.primaryTopic = primaryTopic;
    }

    public MessageTopicExtra getSecondaryTopic() {
        return secondaryTopic;
    }

    /** The topic the message is about, as the input dialog picked it. */
    public void setTopicExtra(String id, String name) {
        MessageTopicExtra topic = new MessageTopicExtra();
        topic.setId(id);
        topic.setName(name);
        primaryTopic = topic;
    }

    /**
     * Mode 1: the user speaks for option index (1 left, 2 right) of the topic's vote.
     */
    public void setTopicVote(String topicId, String topicText, int index, String optionName, String optionId) {
        MessageTopicVoteSelectExtra select = new MessageTopicVoteSelectExtra();
        select.setIndex(index);
        MessageTopicVoteExtra vote = new MessageTopicVoteExtra();
        vote.setSelect(select);
        MessageTopicExtra topic = new MessageTopicExtra();
        topic.setId(topicId);
        topic.setName(topicText);
        topic.setVote(vote);
        secondaryTopic = topic;
        voteOptionName = optionName == null ? "" : optionName;
        voteOptionId = optionId == null ? "" : optionId;
        pendingText = "";
    }

    public void setTopicViewEvent(VoteMsgHolder holder) {
        voteView = holder.getVoteView();
    }

    /** The reply to the user's vote: the vote row shows its results, from the option the user chose. */
    public void updateVoteResult(TopicVote vote) {
        if (voteView == null) return;
        for (TopicVoteOption option : vote.getOption()) {
            if (option.is_select() == 1) voteView.updateOptions(vote.getOption(), option.getId());
        }
    }

    /** Shows on the vote row that the user's message for the chosen option is on its way. */
    public void updateVoteView(boolean sending) {
        if (voteView != null) {
            voteView.setSendingState(sending, voteOptionName);
        }
    }

    /** The side label that leads a mode 1 message, such as "[option 1] ". */
    public String getUserMsgPrefix() {
        int index = secondaryTopic != null && secondaryTopic.getVote() != null && secondaryTopic.getVote().getSelect() != null
                ? secondaryTopic.getVote().getSelect().getIndex() : 1;
        return "[" + optionName(index) + "] ";
    }

    private String optionName(int index) {
        return CommonEnvironment.AppContextHolder.getAppContext().getString(index == 2 ? R.string.room_user_msg_option2 : R.string.room_user_msg_option1);
    }

    /** The side label in its side's colour (2 blue, any other red) followed by the text. */
    public CharSequence buildUserMsgSpan(String text, int index) {
        String prefix = "[" + optionName(index) + "] ";
        SpannableString span = new SpannableString(prefix + text);
        int color = CommonEnvironment.AppContextHolder.getAppContext().getResources().getColor(index == 2 ? R.color.color_4a90e2 : R.color.color_e94f55);
        span.setSpan(new ForegroundColorSpan(color), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The colour a topic name is shown in: blue for everyone, the hosts' colour for hosts. */
    public int getHighlightLevel() {
        return computeIdentityType() == 0 ? R.color.text_4a90e2 : R.color.color_ff8c795c;
    }

    /** The text with its leading topic flag in the colour given by level. */
    public CharSequence buildOptionSpan(String text, String topicFlag, int level) {
        SpannableString span = new SpannableString(text);
        if (text.startsWith(topicFlag)) {
            int color = CommonEnvironment.AppContextHolder.getAppContext().getResources().getColor(level);
            span.setSpan(new ForegroundColorSpan(color), 0, topicFlag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public boolean isInputEmpty() {
        if (mode == 0) {
            return topicText.length() == 0 && primaryFile == null && primaryTopic == null;
        }
        return mode == 1 && pendingText.length() == 0 && alternateFile == null;
    }

    public boolean getHasTextChannel() {
        return hasTextChannel;
    }

    public void setHasTextChannel(boolean hasTextChannel) {
        this.hasTextChannel = hasTextChannel;
    }

    public boolean getAlternateFlag() {
        return alternateFlag;
    }

    public void setAlternateFlag(boolean alternateFlag) {
        this.alternateFlag = alternateFlag;
    }

    public File getPrimaryFile() {
        return primaryFile;
    }

    public File getAlternateFile() {
        return alternateFile;
    }

    /** The picture of the message being composed in the current mode. */
    public File getCurrentFile() {
        return mode == 1 ? alternateFile : primaryFile;
    }

    public boolean isFileAbsent() {
        return getCurrentFile() == null;
    }

    /** isGif tells how the screen shows the picture; the file itself is what gets sent. */
    public void setFileFromOriginal(File file, boolean isGif) {
        if (mode == 1) {
            alternateFile = file;
        } else {
            primaryFile = file;
        }
    }


    public void clearCurrentFile() {
        setFileFromOriginal(null, false);
    }

    /** Shows the current mode's picture in a freshly opened input dialog. */
    public void applyFileToDialog(InputDialog dialog) {
        File file = getCurrentFile();
        if (dialog != null && file != null) {
            dialog.setPic(file.getAbsolutePath(), false);
        }
    }

    /** Anyone but a plain user below MIN_GRADE may send pictures. */
    public boolean canSendFreely() {
        return computeIdentityType() != 0 || grade >= MIN_GRADE;
    }


    /** Forgets what was being composed, in both modes. */
    public void resetState() {
        mode = 0;
        topicText = "";
        pendingText = "";
        replyCount = 0;
        messageFlag = false;
        replyBeans.clear();
        primaryTopic = null;
        secondaryTopic = null;
        primaryFile = null;
        alternateFile = null;
        hasTextChannel = false;
        alternateFlag = false;
    }

    public void resetTopicState() {
        cachedLevel = 0;
        topicInfos = new ArrayList<>();
        primaryTopic = null;
        secondaryTopic = null;
    }

    // ---- who the user is here ------------------------------------------------------------------

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setHostProgramId(String programId) {
        hostProgramId = programId == null ? "" : programId;
    }

    public int getRoomRole() {
        return roomRole;
    }

    /** 1 when the user is one of the room's admins. */
    public void setRoomRole(int roomRole) {
        this.roomRole = roomRole;
    }

    public boolean isAnchorOfProgram(UserBean user) {
        return user != null && user.getIs_anchor() == 1 && user.getPrograms() != null && user.getPrograms().contains(hostProgramId);
    }

    /** 1 the program's anchor, 2 an admin of the room, 0 anyone else. */
    public int computeIdentityType() {
        if (UserSession.INSTANCE.isLoggedIn() && isAnchorOfProgram(UserSession.INSTANCE.loadUser())) {
            return 1;
        }
        return roomRole == 1 ? 2 : 0;
    }

    public int currentIdentity() {
        return computeIdentityType();
    }

    public int getIdentityTypeOf(Message message) {
        MessageExtra extra = extraOf(message);
        return extra == null ? 0 : extra.getIdentityType();
    }

    public String getUniIdFromMessage(Message message) {
        MessageExtra extra = extraOf(message);
        return extra != null && !TextUtils.isEmpty(extra.getUni_id()) ? extra.getUni_id() : message.getUId();
    }

    private MessageExtra extraOf(Message message) {
        String extra = extraString(message.getContent());
        try {
            return TextUtils.isEmpty(extra) ? null : new Gson().fromJson(extra, MessageExtra.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String extraString(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getExtra();
        if (content instanceof ChatroomImage) return ((ChatroomImage) content).getExtra();
        if (content instanceof ChatroomNewImage) return ((ChatroomNewImage) content).getExtra();
        if (content instanceof ChatroomImgTxt) return ((ChatroomImgTxt) content).getExtra();
        if (content instanceof ChatroomNewImgTxt) return ((ChatroomNewImgTxt) content).getExtra();
        if (content instanceof ChatroomWhisperTxt) return ((ChatroomWhisperTxt) content).getExtra();
        if (content instanceof ChatroomWhisperImg) return ((ChatroomWhisperImg) content).getExtra();
        if (content instanceof ChatroomWhisperImgTxt) return ((ChatroomWhisperImgTxt) content).getExtra();
        return null;
    }

    // ---- what the user sends ----------------------------------------------------------------

    /**
     * The extra a sent message carries: the sender's grade, group and identity, the host's program, the
     * topic (in mode 1 the vote side), the unique id the server gave the message and room type 1,
     * as the history tags every message (the picture rows bind nothing for another room type).
     */
    private String buildSendExtra(String uniId) {
        MessageExtra extra = new MessageExtra();
        extra.setRoomType(1);
        extra.setGrade(grade);
        extra.setIdentityType(computeIdentityType());
        extra.setGroup_id(groupId);
        extra.setGrade_name(groupName);
        extra.setH_program_id(hostProgramId);
        extra.setTopic(mode == 1 ? secondaryTopic : primaryTopic);
        extra.setUni_id(uniId);
        return new Gson().toJson(extra);
    }

    /** Sends the user's text to the room: with a picture as an image-text message, else as text. */
    public void sendImgTxtMsg(String text, ImageMessageBase img, String uniId) {
        if (img == null) {
            TextMessage message = TextMessage.obtain(text);
            message.setExtra(buildSendExtra(uniId));
            ChatRoomManager.sendMessage(message);
        } else {
            ChatRoomManager.sendMessage(ChatroomImgTxt.obtain(text, buildSendExtra(uniId), img));
        }
    }

    /** Sends a picture with no text, as the new image message. */
    public void sendWhisperOrNewImage(String thumbUrl, String url, int thumbWidth, int thumbHeight, String uniId) {
        ChatroomNewImage image = new ChatroomNewImage();
        image.setImageUri(url);
        image.setmThumUri(thumbUrl);
        image.setThumbnail_width(String.valueOf(thumbWidth));
        image.setThumbnail_height(String.valueOf(thumbHeight));
        image.setExtra(buildSendExtra(uniId));
        ChatRoomManager.sendMessage(image);
    }

    /** Remembers the text and picture of the message the user pressed, for a report. */
    public void updateLastMessage(Message message) {
        MessageContent content = message.getContent();
        lastMessageText = "";
        lastMessageImage = "";
        if (content instanceof TextMessage) {
            lastMessageText = ((TextMessage) content).getContent();
        } else if (content instanceof ChatroomWhisperTxt) {
            lastMessageText = ((ChatroomWhisperTxt) content).getTxt();
        } else if (content instanceof ChatroomImage) {
            lastMessageImage = ((ChatroomImage) content).getImageUri();
        } else if (content instanceof ChatroomNewImage) {
            lastMessageImage = ((ChatroomNewImage) content).getImageUri();
        } else if (content instanceof ChatroomWhisperImg) {
            lastMessageImage = ((ChatroomWhisperImg) content).getImageUri();
        } else if (content instanceof ChatroomImgTxt) {
            lastMessageText = ((ChatroomImgTxt) content).getTxt();
            lastMessageImage = ((ChatroomImgTxt) content).getImg().getImageUri();
        } else if (content instanceof ChatroomNewImgTxt) {
            lastMessageText = ((ChatroomNewImgTxt) content).getTxt();
            lastMessageImage = ((ChatroomNewImgTxt) content).getImg().getImageUri();
        } else if (content instanceof ChatroomWhisperImgTxt) {
            lastMessageText = ((ChatroomWhisperImgTxt) content).getTxt();
            lastMessageImage = ((ChatroomWhisperImgTxt) content).getImg().getImageUri();
        }
    }

    public String getLastMessageText() {
        return lastMessageText;
    }

    public String getLastMessageImage() {
        return lastMessageImage;
    }

    public boolean isTextReceived() {
        return textReceived;
    }

    public void setTextReceived(boolean textReceived) {
        this.textReceived = textReceived;
    }

    // ---- the user's fan group in this program -------------------------------------------------

    public String getGroupId() {
        return groupId;
    }

    public int getGrade() {
        return grade;
    }

    public int getMinGrade() {
        return MIN_GRADE;
    }

    public boolean isUpgraded() {
        return upgraded;
    }

    public void setUpgraded(boolean upgraded) {
        this.upgraded = upgraded;
    }

    /** The grade shown: the pendant grade when there is one, else the plain grade. */
    public int resolveGrade(int grade, int pendantGrade) {
        return pendantGrade != 0 ? pendantGrade : grade;
    }

    /** isUpgrade 1 marks that the user just rose a grade; the next send prompts it once. */
    public void updateGroupInfo(String groupId, String groupName, int grade, int isUpgrade) {
        this.groupId = groupId == null ? "" : groupId;
        this.groupName = groupName == null ? "" : groupName;
        this.grade = grade;
        if (isUpgrade == 1) {
            upgraded = true;
        }
    }

    // ---- question countdowns ------------------------------------------------------------------

    /**
     * The time a host has to send the question: ticks reach onTimer with flag 0 each second and
     * 0 at the end.
     */
    public void startCountDown(int seconds, String questionId) {
        cancelTimer(sendTimer);
        countDownEnd = SystemClock.elapsedRealtime() + seconds * 1000L;
        sendTimer = startTimer(0, seconds * 1000L, questionId);
    }

    /** The answer time of a question, until its end_time (seconds since the epoch); flag 1. */
    private void startAnswerTimer(long endTime, String questionId) {
        long left = endTime * 1000L - System.currentTimeMillis();
        if (left > 0) {
            cancelTimer(answerTimer);
            answerTimer = startTimer(1, left, questionId);
        }
    }

    private CountDownTimer startTimer(int flag, long millis, String questionId) {
        return new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                callback.onTimer(flag, millisUntilFinished, questionId);
            }

            @Override
            public void onFinish() {
                callback.onTimer(flag, 0, questionId);
            }
        }.start();
    }

    private static void cancelTimer(CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /** When the send countdown ends, in SystemClock.elapsedRealtime() time. */
    public long getCountDownEnd() {
        return countDownEnd;
    }

    /** Hands a question card action (0 list, 1 send, 2 answer) with its id to the screen. */
    public void sendTopicAction(int action, String id) {
        callback.onTopicAction(action, id);
    }

    // ---- clipboard -------------------------------------------------------------------------

    public void initClipboard() {
        clipboard = (ClipboardManager) CommonEnvironment.AppContextHolder.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Text copied from the editor carries the topic flag of the message; it is taken out so that
     * pasting it elsewhere does not post into the topic.
     */
    public void replaceClipboardKeyword() {
        if (clipboard == null || primaryTopic == null || !clipboard.hasPrimaryClip()) {
            return;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        String flag = CommonEnvironment.AppContextHolder.getAppContext().getString(R.string.chat_topic_title_flag, primaryTopic.getName());
        if (text.contains(flag)) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text.replace(flag, "")));
        }
    }

    // ---- time in the room and statistics ------------------------------------------------------

    /** Seconds since the epoch when the user entered. */
    public void setEnterTime(double seconds) {
        enterTime = seconds;
        listenMillis = 0;
        segmentStart = 0;
    }

    /** Playback started: a listening segment begins (unless one is open). */
    public void markSegmentStart() {
        if (segmentStart == 0) {
            segmentStart = SystemClock.elapsedRealtime();
        }
    }

    /** Playback stopped: the open segment counts into the listening time. */
    public void accumulateListenTime() {
        if (segmentStart != 0) {
            listenMillis += SystemClock.elapsedRealtime() - segmentStart;
            segmentStart = 0;
        }
    }

    /** Records how long the user stayed and listened, then starts counting anew. */
    public void reportLeaveRoom() {
        accumulateListenTime();
        Map<String, Object> map = new HashMap<>();
        map.put("program_id", hostProgramId);
        map.put("stay_time", (long) (System.currentTimeMillis() / 1000.0 - enterTime));
        map.put("listen_time", listenMillis / 1000);
        StatisticsUtil.INSTANCE.recordMobclickEvent("ChatroomLeave", map);
        setEnterTime(System.currentTimeMillis() / 1000.0);
    }

    public void reportEvent(String event, int roomType, String programId, String programName, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("room_type", roomType);
        map.put("program_id", programId);
        map.put("program_name", programName);
        if (content != null) {
            map.put("content", content);
        }
        StatisticsUtil.INSTANCE.recordMobclickEvent(event, map);
    }

    public void reportClickEvent(String event, int roomType, String programId, String programName) {
        reportEvent(event, roomType, programId, programName, null);
    }

    public void reportLoadingEvent(String event, int roomType, String programId, String programName) {
        reportEvent(event, roomType, programId, programName, null);
    }

    public void reportAwardClick(int roomType, String programId, String programName) {
        reportEvent("ChatroomAwardClick", roomType, programId, programName, null);
    }

    public void reportButtonClick(String buttonName, int roomType, String programId, String programName) {
        reportEvent("ChatroomButtonClick", roomType, programId, programName, buttonName);
    }

    /**
     * How the chat room tells its screen what happened; every call comes on the main thread.
     */
    public interface UtilsCallback {
        void onClearOneReceived();

        void onRaffleWon(String fromUserId, String addPrize);

        void onJoinedRoom();

        void onJoinFailed();

        void onHotValue(int hot);

        void onMessageAdded();

        void onMessageReceiving();

        /** A message of the user's was sent. */
        void onMessagePreprocess(String objName);

        void onMessageSendFailed(String objName);

        void onAdLinkShown(Message msg, String iconUrl);

        void onTopicAction(int opCode, String id);

        void showQuestionOnGoing(String url);

        void onQuestionReceived(ChatroomQuestionMsg msg);

        /** flag 0 the send countdown, 1 the answer countdown; timer is the milliseconds left. */
        void onTimer(int timerFlag, long timer, String questionId);

        /** The user may no longer send; noteDraft is what was being composed. */
        void onStatusUpdate(String noteDraft);

        void onNewSelect();

        void onTopicsUpdated(ArrayList<NewTopic> newTopic);

        void onRefreshRequested();
    }
}
