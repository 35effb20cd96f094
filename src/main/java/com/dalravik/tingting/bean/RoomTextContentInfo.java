package com.dalravik.tingting.bean;

/**
 * A chat room message as the history JSON holds it: content (the text, or a JSON string for image
 * and ad messages), extra and user. Plain holder; fields stay null until set.
 */
public class RoomTextContentInfo {
    private String content;
    private String extra;
    private RoomTextContentUserInfo user;

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public RoomTextContentUserInfo getUser() {
        return user;
    }
}
