/*
 * Carries a notice with an id, a title and an extra string. It is encoded as UTF-8 JSON bytes for
 * the messaging library and as an Android Parcel. Unlike the other messages here, neither form
 * includes sender user info. roomtype exists only in memory.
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
 * @packagename：com.dalravik.tingting.chatroom.message
 */

@MessageTag(value = "CHAT:Notice", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomNotice extends MessageContent {
    private String id;
    private String noticeTitle;
    private String extra;
    /**
     * Not encoded or parceled, so it is 0 on any copy rebuilt from bytes or a Parcel.
     */
    private int roomtype;

    public ChatroomNotice(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        // Only has and optString are used after parsing, so the only failure is bytes that are not
        // valid JSON as a whole. That case leaves every field null, and the exception is only
        // printed.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("id")) {
                setId(jsonObject.optString("id"));
            }
            if (jsonObject.has("noticeTitle")) {
                setNoticeTitle(jsonObject.optString("noticeTitle"));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's org.json, putting a null value removes the key, so unset fields are
            // simply absent from the encoded JSON.
            jsonObject.put("id", id);
            jsonObject.put("noticeTitle", noticeTitle);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, noticeTitle, extra must match the Parcel constructor.
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, noticeTitle);
        ParcelUtils.writeToParcel(dest, extra);
    }

    public ChatroomNotice() {
    }

    protected ChatroomNotice(Parcel in) {
        id = ParcelUtils.readFromParcel(in);
        noticeTitle = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    public static final Creator<ChatroomNotice> CREATOR = new Creator<ChatroomNotice>() {
        @Override
        public ChatroomNotice createFromParcel(Parcel in) {
            return new ChatroomNotice(in);
        }

        @Override
        public ChatroomNotice[] newArray(int size) {
            return new ChatroomNotice[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }
}
