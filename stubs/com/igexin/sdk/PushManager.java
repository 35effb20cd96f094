/*
 * Stand-in for the Getui push SDK, which no registry serves: no push channel is opened, so no
 * message or command result arrives by itself. Registering hands the app's intent service a
 * client id, as the SDK does once its channel is up.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends Service> pushService;
    private Class<? extends GTIntentService> intentService;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Starts the app's push service; the client id goes out once an intent service is registered too. */
    public void initialize(Context context, Class<? extends Service> userPushService) {
        pushService = userPushService;
        context.startService(new Intent(context, userPushService));
        register(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        intentService = userIntentService;
        register(context);
    }

    /** The client id of this install, kept across starts, is handed to the intent service. */
    private void register(Context context) {
        if (pushService == null || intentService == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("igexin_stand_in", Context.MODE_PRIVATE);
        clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        context.startService(new Intent(context, intentService).putExtra(GTIntentService.CLIENT_ID, clientId));
    }

    /** false: there is no channel to send the feedback on. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** null until the app has registered with the SDK. */
    public String getClientid(Context context) {
        return clientId;
    }
}
