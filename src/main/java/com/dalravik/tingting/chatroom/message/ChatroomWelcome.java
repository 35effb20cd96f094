/*
 * Carries a chat-list line with three fields, extra, msgInfo and roomtype. They are encoded as a
 * UTF-8 JSON object for the IM library and written to a Parcel in the same field order that the
 * Parcel constructor reads.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A line in the chat list about who entered the room (extra holds the name) or, with msgInfo set,
 * a notice of the room itself. roomtype 0 is a live room, any other value an interaction room.
 */
@MessageTag(value = "RC:Chatroom:Welcome", flag = MessageTag.ISCOUNTED)
public class ChatroomWelcome extends MessageContent {
    private String extra;
    private String msgInfo;
    private int roomtype;

    public ChatroomWelcome() {
    }

    /**
     * extra and msgInfo stay null when their keys are missing, but roomtype falls back to 0
     * through optInt. So a payload of {"extra":"x"} decodes as a live-room line, and so does
     * invalid JSON, whose error is only printed.
     */
    public ChatroomWelcome(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
            if (jsonObject.has("msgInfo")) {
                msgInfo = jsonObject.optString("msgInfo");
            }
            roomtype = jsonObject.optInt("roomtype");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The field order extra, msgInfo, roomtype must stay the same as in writeToParcel, since a
     * Parcel carries no field names.
     */
    protected ChatroomWelcome(Parcel in) {
        extra = ParcelUtils.readFromParcel(in);
        msgInfo = ParcelUtils.readFromParcel(in);
        roomtype = ParcelUtils.readIntFromParcel(in);
    }

    @Override
    public byte[] encode() {
        // A null extra or msgInfo is dropped from the object by org.json. roomtype is always
        // written, so the receiver's optInt sees the real value rather than its 0 default.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("extra", extra);
            jsonObject.put("msgInfo", msgInfo);
            jsonObject.put("roomtype", roomtype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, msgInfo);
        // The int overload, read back by readIntFromParcel in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, roomtype);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatroomWelcome> CREATOR = new Creator<ChatroomWelcome>() {
        @Override
        public ChatroomWelcome createFromParcel(Parcel in) {
            return new ChatroomWelcome(in);
        }

        @Override
        public ChatroomWelcome[] newArray(int size) {
            return new ChatroomWelcome[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }
}
