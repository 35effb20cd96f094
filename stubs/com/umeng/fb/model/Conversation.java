/*
 * Stand-in for the Umeng feedback SDK, which no registry serves: nothing is sent to or fetched
 * from a feedback server; a sync finds no developer reply.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;

public class Conversation {
    /** No server is asked, so no developer reply arrives. */
    public void sync(SyncListener listener) {
        if (listener != null) {
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
