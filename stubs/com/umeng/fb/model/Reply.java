/*
 * Stand-in for the Umeng feedback SDK, which no registry serves: nothing is sent to or fetched
 * from a feedback server; a sync finds no developer reply.
 */
package com.umeng.fb.model;

public class Reply {
    private final String content;

    public Reply(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
