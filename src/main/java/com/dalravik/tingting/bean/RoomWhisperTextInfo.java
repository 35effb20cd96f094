/*
 * Holds one text entry: its txt string, an extra string and a RoomTextContentUserInfo object, all
 * null until their setters are called.
 */
package com.dalravik.tingting.bean;

public class RoomWhisperTextInfo {
    private String extra;
    private RoomTextContentUserInfo user;
    private String txt;

    public String getExtra() {
        return extra;
    }

    public String getTxt() {
        return txt;
    }

    public RoomTextContentUserInfo getUser() {
        return user;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setUser(RoomTextContentUserInfo user) {
        this.user = user;
    }
}
