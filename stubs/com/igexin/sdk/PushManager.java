/*
 * Stand-in for the Getui push SDK, which no registry serves: no push channel is opened, so no
 * client id, message or command result arrives by itself.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** false: there is no channel to send the feedback on. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }

    /** null: with no channel the SDK has issued no client id. */
    public String getClientid(Context context) {
        return null;
    }
}
