package com.dalravik.tingting.bean;

/**
 * A chat room message as the history JSON holds it: its content (text, or a JSON string of the
 * picture for picture messages), its extra JSON and its sender.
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
