/*
 * Stand-in for the Umeng feedback SDK, which no registry serves: nothing is sent to or fetched
 * from a feedback server; a sync finds no developer reply.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Conversation conversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return conversation;
    }

    /** 0: the user's contact info has never been saved. */
    public long getUserInfoLastUpdateAt() {
        return 0;
    }
}
