/*
 * Keeps one WebSocket connection for the app's main process, pinging while it is open and
 * reconnecting with doubling delays after it drops. getInstance creates the singleton and decides
 * once whether this process is the main one; only then does it build the client and connect, and
 * the other entry points return early in any other process. Client callbacks post messages to
 * MessageHandler, so state changes run on the handler's thread. On open it resets the delay and
 * starts heartbeats, and on close or error it stops them and schedules a reconnect. A reconnect
 * message replaces the client with a fresh one.
 */
package com.tt.common.websocket;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tt.common.CommonEnvironment;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;
import com.tt.common.log.Logger;
import com.tt.common.net.RequestEntity;
import com.tt.common.net.api.ApiUrls;
import com.tt.common.utils.timer.CountdownTimer;

import org.java_websocket.handshake.ServerHandshake;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public final class WebSocketManager {
    private static final String LOG_TAG = Logger.getTag(WebSocketManager.class);

    /**
     * Only their distinctness matters; they are the Message.what codes MessageHandler switches on.
     */
    private static final int MSG_OPEN = 256;
    private static final int MSG_CLOSE = 512;
    private static final int MSG_ERROR = 768;
    private static final int MSG_MESSAGE = 1024;
    private static final int MSG_RECONNECT = 1280;

    private static WebSocketManager instance = null;
    /**
     * Set only in getInstance; it stays false if the process check throws, which leaves every
     * instance method a no-op.
     */
    private static boolean _isMainProcess = false;

    private SecureWebSocketClient _socketClient = null;
    private CountdownTimer _pingTimer = null;

    // 最大幂延迟时间为2^6 64 秒后重连
    private static final int MAX_POWER = 6;
    /**
     * Seconds to wait before the next scheduled reconnect; 0 means retry at once.
     */
    private int _reconnectDelay = 0;
    /**
     * Guards against stacking retries when one failure raises both onError and onClose.
     */
    private boolean _reconnectScheduled = false;

    /**
     * 使用 WeakReference 来防止内存泄漏
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<WebSocketManager> managerRef;

        MessageHandler(WebSocketManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(@NotNull Message msg) {
            super.handleMessage(msg);

            WebSocketManager manager = managerRef.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case MSG_OPEN:
                    manager.resetReconnectDelay();
                    manager.startHeartbeat();
                    // join again 统计
                    manager.postJoinAgainEvent();
                    break;
                case MSG_CLOSE:
                case MSG_ERROR:
                    manager.stopHeartbeatSafely();
                    manager.scheduleReconnect();
                    break;
                case MSG_RECONNECT:
                    // disconnect clears _socketClient, so connect builds a new client, because a
                    // library client can be connected only once.
                    manager.disconnect();
                    manager.connect();
                    break;
                case MSG_MESSAGE:
                    // Any received message proves the link works, so the next drop retries
                    // immediately.
                    manager.resetReconnectDelay();
                    break;
            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that first calls
     * getInstance, so that thread needs one.
     */
    private final MessageHandler handler = new MessageHandler(this);

    private WebSocketManager() {
    }

    /**
     * 线程安全停止心跳
     */
    private synchronized void stopHeartbeatSafely() {
        cancelHeartbeat();
    }

    private void disconnect() {
        if (!_isMainProcess) {
            return;
        }

        if (_socketClient == null) {
            return;
        }

        try {
            _socketClient.close();
            _socketClient = null;
            Logger.info(LOG_TAG, "disconnect:");
        } catch (Exception e) {
            Logger.info(LOG_TAG, "disconnect: catch Exception" + e);
        }
    }

    private void cancelHeartbeat() {
        if (_pingTimer != null) {
            _pingTimer.cancel();
            _pingTimer = null;
        }
    }

    /**
     * Finds this pid among the running app processes; if the pid is not listed or the lookup
     * throws, the result is empty.
     */
    private static String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) CommonEnvironment.AppContextHolder.getContext().getSystemService
                (Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningAppProcessInfo> infoList = manager.getRunningAppProcesses();
            if (infoList != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : infoList) {
                    if (processInfo.pid == pid) {
                        processName = processInfo.processName;
                        return processName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return processName;
    }

    /**
     * Builds a client only when none exists; if the URL fails to parse, the exception is logged
     * and _socketClient stays null.
     */
    private void createSocket() {
        if (!_isMainProcess) {
            return;
        }

        if (_socketClient == null) {
            RequestEntity requestEntity = new RequestEntity(ApiUrls.wsUrl);
            String requestUrl = requestEntity.getUrl();
            Logger.info(LOG_TAG, " request :" + requestUrl);

            try {
                _socketClient = new SecureWebSocketClient(new URI(requestUrl)) {
                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Logger.info(LOG_TAG, "[onClose]closed with exit code " + code +
                                " additional info: " + reason);
                        Message message = handler.obtainMessage(MSG_CLOSE);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Exception ex) {
                        Logger.info(LOG_TAG, "[onError]an error occurred:" + ex);
                        Message message = handler.obtainMessage(MSG_ERROR);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onMessage(String message) {
                        Logger.info(LOG_TAG, "[onMessage] received message" + message);
                        Message msg = handler.obtainMessage(MSG_MESSAGE);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        Logger.info(LOG_TAG, "[onOpen] new connection opened");
                        Message message = handler.obtainMessage(MSG_OPEN);
                        handler.sendMessage(message);
                    }
                };
            } catch (Exception e) {
                Logger.info(LOG_TAG, "init: catch Exception" + e);
            }
        }
    }

    private void sendHeartbeat() {
        if (!_isMainProcess) {
            return;
        }

        try {
            if (_socketClient == null) {
                return;
            }
            if (!_socketClient.isOpen()) {
                return;
            }

            _socketClient.sendPing();
            Logger.info(LOG_TAG, "[Ping] send Ping");
        } catch (Exception e) {
            Logger.info(LOG_TAG, "ping: catch Exception" + e);
        }
    }

    /**
     * Fires on every open, the first connection included.
     */
    private void postJoinAgainEvent() {
        final BaseEvent event = new ReflectEventFactory().createEvent(BaseEvent.class);
        event.what = BaseEvent.EventType.StatisticJoinAgain.getValue();
        EventBus.getDefault().post(event);
    }

    private void resetReconnectDelay() {
        _reconnectDelay = 0;
    }

    public static WebSocketManager getInstance() {
        synchronized (WebSocketManager.class) {
            if (instance == null) {
                instance = new WebSocketManager();

                try {
                    String mainProcessName = CommonEnvironment.AppContextHolder.getContext().getPackageName();
                    String curProcessName = getCurrentProcessName();
                    // Only the process named after the package connects; any other process keeps
                    // an inert instance.
                    if (!mainProcessName.equals(curProcessName)) {
                        _isMainProcess = false;
                    } else {
                        _isMainProcess = true;

                        instance.createSocket();
                        instance.connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    /**
     * 线程安全版本
     */
    private synchronized void startHeartbeat() {
        cancelHeartbeat();

        // Arguments are 360,000,000 ms (100 hours) and 30,000 ms (30 s); each onTick sends one
        // ping, skipped while the socket is closed.
        _pingTimer = new CountdownTimer(1000 * 60 * 60 * 100, 1000 * 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendHeartbeat();
            }

            @Override
            public void onFinish() {
            }
        };
        _pingTimer.start2();
    }

    private void scheduleReconnect() {
        if (_reconnectScheduled) {
            return;
        }

        // Starting from 0, attempts wait 0, 2, 4, 8, 16, 32 and 64 seconds; after the 64-second
        // one the delay becomes 128, exceeds 64, and further drops schedule nothing until an open,
        // a message or send resets it.
        if (_reconnectDelay > (1 << MAX_POWER)) {
            return;
        }

        _reconnectScheduled = true;

        // 计算延迟：2^n秒，最大限制
        handler.postDelayed(() -> {
            Message message = handler.obtainMessage(MSG_RECONNECT);
            handler.sendMessage(message);
            // Cleared only once the reconnect message is queued, so failures reported before the
            // runnable runs are ignored.
            _reconnectScheduled = false;
        }, _reconnectDelay * 1000);

        if (_reconnectDelay == 0) {
            _reconnectDelay = 1;
        }
        _reconnectDelay = _reconnectDelay * 2;
    }

    public void connect() {
        if (!_isMainProcess) {
            return;
        }

        try {
            if (_socketClient == null) {
                createSocket();
            }

            if (_socketClient.isOpen()) {
                return;
            }

            _socketClient.connect();
        } catch (Exception e) {
            Logger.info(LOG_TAG, "connect: catch Exception" + e);
        }
    }

    public void send(String text) {
        if (!_isMainProcess) {
            return;
        }

        try {
            if (_socketClient == null) {
                return;
            }
            if (!_socketClient.isOpen()) {
                // Starts a retry at once and drops this text; it is not queued for later sending.
                resetReconnectDelay();
                scheduleReconnect();
                return;
            }
            Logger.info(LOG_TAG, "send:" + text);
            _socketClient.send(text);
        } catch (Exception e) {
            Logger.info(LOG_TAG, "send: catch Exception" + e);
        }
    }
}
