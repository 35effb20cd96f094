/*
 * Carries a chat-room message describing a live session: its id, cover image, topic, anchor and
 * icon. The byte[] constructor and encode convert it from and to a UTF-8 JSON object with the same
 * five keys. The Parcel constructor and writeToParcel move the same five strings in one fixed
 * order. roomtype is part of neither form and changes only through setRoomtype.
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
 * The tag value names this content type on the wire, and the flags mark its messages to be stored
 * and counted.
 */
@MessageTag(value = "TT:AdLiveMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ChatroomAdLive extends MessageContent {

    private String h_live_id;
    private String cover_url;
    private String topic;
    private String anchor;
    private String icon_url;
    private int roomtype;

    public ChatroomAdLive() {
    }

    /**
     * Each key is copied only when present, so absent keys leave null. Malformed JSON is caught
     * and printed before any field is set, giving an object whose fields are all null instead of
     * an exception.
     */
    public ChatroomAdLive(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("h_live_id"))
                setH_live_id(jsonObj.optString("h_live_id"));

            if (jsonObj.has("cover_url"))
                setCover_url(jsonObj.optString("cover_url"));

            if (jsonObj.has("topic"))
                setTopic(jsonObj.optString("topic"));

            if (jsonObj.has("anchor"))
                setAnchor(jsonObj.optString("anchor"));

            if (jsonObj.has("icon_url"))
                setIcon_url(jsonObj.optString("icon_url"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android's Parcel unmarshalling uses this to rebuild instances through the protected Parcel
     * constructor.
     */
    public static final Creator<ChatroomAdLive> CREATOR = new Creator<ChatroomAdLive>() {
        @Override
        public ChatroomAdLive createFromParcel(Parcel source) {
            return new ChatroomAdLive(source);
        }

        @Override
        public ChatroomAdLive[] newArray(int size) {
            return new ChatroomAdLive[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // put with a null value drops the key, so null fields are left out of the JSON and
            // read back as null by the byte[] constructor.
            jsonObj.put("h_live_id", h_live_id);
            jsonObj.put("cover_url", cover_url);
            jsonObj.put("topic", topic);
            jsonObj.put("anchor", anchor);
            jsonObj.put("icon_url", icon_url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getAnchor() {
        return anchor;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getH_live_id() {
        return h_live_id;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public String getTopic() {
        return topic;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setH_live_id(String h_live_id) {
        this.h_live_id = h_live_id;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * Reads must mirror writeToParcel's order exactly. Adding a field means adding it at the same
     * position in both methods.
     */
    protected ChatroomAdLive(Parcel in) {
        h_live_id = ParcelUtils.readFromParcel(in);
        cover_url = ParcelUtils.readFromParcel(in);
        topic = ParcelUtils.readFromParcel(in);
        anchor = ParcelUtils.readFromParcel(in);
        icon_url = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, h_live_id);
        ParcelUtils.writeToParcel(dest, cover_url);
        ParcelUtils.writeToParcel(dest, topic);
        ParcelUtils.writeToParcel(dest, anchor);
        ParcelUtils.writeToParcel(dest, icon_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
