/*
 * Carries a chat room quit notice with three strings: id, extra and force. encode writes them as
 * UTF-8 JSON, and the byte[] constructor copies back each key that is present. writeToParcel and
 * the Parcel constructor move the same three strings in the same order.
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
 * The tag value is the name under which this content is sent and matched, registered by this
 * class.
 */
@MessageTag(flag = 3, value = "RC:Chatroom:User:Quit")
public class ChatroomUserQuit extends MessageContent {
    private String id;
    private String extra;
    /**
     * force is kept as a string on every path, not as a boolean.
     */
    private String force;

    public ChatroomUserQuit() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException still returns the keys already put; null fields are omitted by put.
        try {
            jsonObject.put("id", id);
            jsonObject.put("extra", extra);
            jsonObject.put("force", force);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public String getForce() {
        return force;
    }

    public String getId() {
        return id;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, extra, force must match the reads in the Parcel constructor.
        ParcelUtils.writeToParcel(dest, id);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, force);
    }

    /**
     * A missing key leaves its field null. Only the initial parse can throw, so malformed JSON
     * leaves all three fields null.
     */
    public ChatroomUserQuit(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("id")){
                this.id = jsonObject.optString("id");
            }
            if (jsonObject.has("extra")){
                this.extra = jsonObject.optString("extra");
            }
            if (jsonObject.has("force")){
                this.force = jsonObject.optString("force");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the three strings in writeToParcel's order.
     */
    protected ChatroomUserQuit(Parcel in) {
        this.id = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
        this.force = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Parcelable looks this factory up by the exact name CREATOR.
     */
    public static final Creator<ChatroomUserQuit> CREATOR = new Creator<ChatroomUserQuit>() {
        @Override
        public ChatroomUserQuit createFromParcel(Parcel in) {
            return new ChatroomUserQuit(in);
        }

        @Override
        public ChatroomUserQuit[] newArray(int size) {
            return new ChatroomUserQuit[size];
        }
    };
}
