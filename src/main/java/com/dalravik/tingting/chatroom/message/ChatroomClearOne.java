/*
 * Carries a chat-room message that refers to one earlier message by its id, sender, send timestamp
 * and uni_id, plus an extra string. encode and the byte[] constructor map these five strings to
 * and from a UTF-8 JSON body. writeToParcel and the Parcel constructor move them in one fixed
 * order. roomtype is public and is carried by neither form.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;
import android.text.TextUtils;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "TT:ChatRoomClearOne", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ChatroomClearOne extends MessageContent {

    private String id;          //消息ID
    private String fromUserId;  // 消息发送者
    private String extra;       //可扩展的内容
    /**
     * Public, unlike its neighbours, yet also reachable through getRoomtype and setRoomtype. It
     * defaults to 0.
     */
    public int roomtype;       //房间分类标识
    /**
     * Kept as a string, so a numeric timestamp in the JSON is read through optString as its
     * decimal text; for example, 1700 becomes "1700".
     */
    private String sentTimestamp;  //消息发送时间戳
    private String uni_id;

    public ChatroomClearOne() {
    }

    /**
     * Keys are checked one by one. A missing key leaves its field null, and malformed JSON leaves
     * all of them null.
     */
    public ChatroomClearOne(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("id"))
                setId(jsonObj.optString("id"));
            if (jsonObj.has("fromUserId"))
                setFromUserId(jsonObj.optString("fromUserId"));
            if (jsonObj.has("sentTimestamp"))
                setSentTimestamp(jsonObj.optString("sentTimestamp"));
            if (jsonObj.has("uni_id"))
                setUni_id(jsonObj.optString("uni_id"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ChatroomClearOne> CREATOR = new Creator<ChatroomClearOne>() {
        @Override
        public ChatroomClearOne createFromParcel(Parcel source) {
            return new ChatroomClearOne(source);
        }

        @Override
        public ChatroomClearOne[] newArray(int size) {
            return new ChatroomClearOne[size];
        }
    };

    @Override
    public byte[] encode() {
        // Null fields drop out because put with null removes the key, and the has checks in the
        // byte[] constructor then treat them as absent.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("id", id);
            jsonObj.put("fromUserId", fromUserId);
            jsonObj.put("sentTimestamp", sentTimestamp);
            jsonObj.put("uni_id", uni_id);
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getId() {
        return id;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public String getSentTimestamp() {
        return sentTimestamp;
    }

    /**
     * Maps both null and "" to "", so callers can compare or concatenate the result without a null
     * check.
     */
    public String getUni_id() {
        return TextUtils.isEmpty(uni_id) ? "" : uni_id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setSentTimestamp(String sentTimestamp) {
        this.sentTimestamp = sentTimestamp;
    }

    public void setUni_id(String uni_id) {
        this.uni_id = uni_id;
    }

    /**
     * Order must match writeToParcel: id, fromUserId, sentTimestamp, uni_id, extra.
     */
    protected ChatroomClearOne(Parcel in) {
        id = ParcelUtils.readFromParcel(in);
        fromUserId = ParcelUtils.readFromParcel(in);
        sentTimestamp = ParcelUtils.readFromParcel(in);
        uni_id = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, fromUserId);
        ParcelUtils.writeToParcel(dest, sentTimestamp);
        ParcelUtils.writeToParcel(dest, uni_id);
        ParcelUtils.writeToParcel(dest, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
