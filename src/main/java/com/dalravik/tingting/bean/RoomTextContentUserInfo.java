package com.dalravik.tingting.bean;

/**
 * Sender of a chat room message as the history JSON holds it.
 */
public class RoomTextContentUserInfo {
    private String id;
    private String name;
    private String portrait;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
