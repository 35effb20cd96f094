/*
 * Stand-in for the Umeng feedback SDK, which no registry serves: nothing is sent to or fetched
 * from a feedback server; a sync finds no developer reply.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onReceiveDevReply(List<Reply> replies);
}
