/*
 * Stand-in for the Rong IM client SDK, which no registry serves: an in-process chat-room client
 * for the one app process, with no network. connect with a non-empty token succeeds (the token
 * names the user) and reports CONNECTING then CONNECTED to the status listener; joinChatRoom and
 * quitChatRoom keep the rooms joined; sendMessage encodes the content, decodes it again through
 * the type registered for its @MessageTag name, as a receiver would, and delivers that copy to the
 * receive listener when its room is joined. Each room keeps its last ISPERSISTED messages and
 * hands up to the asked count of them to the receive listener on join. Errors reach the callbacks.
 * Callbacks run on the caller's thread.
 */
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RongIMClient {
    private static final int KEPT_PER_ROOM = 50;
    private static final RongIMClient INSTANCE = new RongIMClient();

    private static final Map<String, Class<? extends MessageContent>> types = new HashMap<>();
    /** What every room holds: its last persisted messages, as received. */
    private static final Map<String, List<Message>> roomMessages = new HashMap<>();
    private static final Set<String> joinedRooms = new HashSet<>();
    private static boolean initialized;
    private static String userId;
    private static ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;

    static {
        registerType(TextMessage.class);
    }

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        initialized = true;
    }

    public static void connect(String token, ConnectCallback callback) {
        if (!initialized) {
            callback.onError(ErrorCode.NOT_INITIALIZED);
        } else if (token == null || token.isEmpty()) {
            callback.onError(ErrorCode.TOKEN_INCORRECT);
        } else {
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
            userId = token;
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            callback.onSuccess(userId);
        }
    }

    /** Each class must carry @MessageTag and have a (byte[]) constructor that decodes encode(). */
    public static void registerMessageType(List<Class<? extends MessageContent>> classes) {
        for (Class<? extends MessageContent> type : classes) {
            registerType(type);
        }
    }

    private static void registerType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        types.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private static void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        if (statusListener != null) {
            statusListener.onChanged(newStatus);
        }
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        joinedRooms.clear();
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Joins the room, then hands its last defMessageCount kept messages to the receive listener. */
    public void joinChatRoom(String roomId, int defMessageCount, OperationCallback callback) {
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(ErrorCode.NOT_CONNECTED);
            return;
        }
        if (roomId == null || roomId.isEmpty()) {
            callback.onError(ErrorCode.INVALID_PARAMETER);
            return;
        }
        joinedRooms.add(roomId);
        callback.onSuccess();
        List<Message> kept = roomMessages.get(roomId);
        if (kept == null) {
            return;
        }
        List<Message> recent = new ArrayList<>(kept.subList(Math.max(0, kept.size() - Math.max(0, defMessageCount)), kept.size()));
        for (int i = 0; i < recent.size(); i++) {
            deliver(recent.get(i), recent.size() - 1 - i);
        }
    }

    public void quitChatRoom(String roomId, OperationCallback callback) {
        if (joinedRooms.remove(roomId)) {
            callback.onSuccess();
        } else {
            callback.onError(ErrorCode.NOT_IN_CHATROOM);
        }
    }

    /** pushContent and pushData are for offline pushes, which chat rooms do not get. */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        callback.onAttached(message);
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            callback.onError(message, ErrorCode.NOT_CONNECTED);
            return;
        }
        if (message.getConversationType() != Conversation.ConversationType.CHATROOM
                || !joinedRooms.contains(message.getTargetId())) {
            callback.onError(message, ErrorCode.NOT_IN_CHATROOM);
            return;
        }
        MessageContent content = message.getContent();
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || types.get(tag.value()) != content.getClass()) {
            callback.onError(message, ErrorCode.UNKNOWN_MESSAGE_TYPE);
            return;
        }
        message.setObjectName(tag.value());
        if (message.getSenderUserId() == null) {
            message.setSenderUserId(userId);
        }
        message.setSentTime(System.currentTimeMillis());
        message.setUId(UUID.randomUUID().toString());
        Message received;
        try {
            received = decodedCopy(message);
        } catch (ReflectiveOperationException e) {
            callback.onError(message, ErrorCode.UNKNOWN_MESSAGE_TYPE);
            return;
        }
        if ((tag.flag() & MessageTag.ISPERSISTED) != 0) {
            List<Message> kept = roomMessages.get(message.getTargetId());
            if (kept == null) {
                kept = new ArrayList<>();
                roomMessages.put(message.getTargetId(), kept);
            }
            kept.add(received);
            if (kept.size() > KEPT_PER_ROOM) {
                kept.remove(0);
            }
        }
        callback.onSuccess(message);
        deliver(received, 0);
    }

    /** Hands a fresh decoded copy to the receive listener when the message's room is joined. */
    private static void deliver(Message message, int left) {
        if (receiveListener == null || !joinedRooms.contains(message.getTargetId())) {
            return;
        }
        try {
            receiveListener.onReceived(decodedCopy(message), left);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message as a receiver gets it: the content encoded and decoded by its registered type. */
    private static Message decodedCopy(Message message) throws ReflectiveOperationException {
        Class<? extends MessageContent> type = types.get(message.getObjectName());
        MessageContent content = type.getConstructor(byte[].class).newInstance((Object) message.getContent().encode());
        Message copy = Message.obtain(message.getTargetId(), Conversation.ConversationType.CHATROOM, content);
        copy.setObjectName(message.getObjectName());
        copy.setSenderUserId(message.getSenderUserId());
        copy.setSentTime(message.getSentTime());
        copy.setUId(message.getUId());
        return copy;
    }

    public enum ErrorCode {
        NOT_INITIALIZED(1),
        TOKEN_INCORRECT(2),
        NOT_CONNECTED(3),
        NOT_IN_CHATROOM(4),
        UNKNOWN_MESSAGE_TYPE(5),
        INVALID_PARAMETER(6);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ConnectCallback {
        /** userId is the user the token names. */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left is how many messages of the same batch are still to come. */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            NETWORK_UNAVAILABLE(3);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }
}
