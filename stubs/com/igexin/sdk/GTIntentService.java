/*
 * Stand-in for the Getui push SDK, which no registry serves: no push channel is opened, so no
 * message or command result arrives by itself; the client id comes when the app registers.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/** Receives what the push channel delivers: the client id once registered (PushManager), nothing else. */
public abstract class GTIntentService extends Service {
    static final String CLIENT_ID = "com.igexin.sdk.CLIENT_ID";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String clientId = intent == null ? null : intent.getStringExtra(CLIENT_ID);
        if (clientId != null) {
            onReceiveClientId(this, clientId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
