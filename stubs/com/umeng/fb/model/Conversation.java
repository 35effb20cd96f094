/*
 * Stand-in for the Umeng feedback SDK, which no registry serves: nothing is sent to or fetched
 * from a feedback server; a sync finds no developer reply.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();

    /** The messages of this conversation: here only the user's own. */
    public List<Reply> getReplyList() {
        return replies;
    }

    /** The user's message joins the conversation; nothing is sent. */
    public void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    /** No server is asked, so no developer reply arrives. */
    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
