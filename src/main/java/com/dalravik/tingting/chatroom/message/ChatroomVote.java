/*
 * Carries a topic vote message. The JSON and parcel forms carry only the extra string. topicVote
 * is held on the instance and reached only through setTopicVote and getTopicVote. encode and the
 * byte[] constructor turn extra into UTF-8 JSON and back, and the parcel path writes and reads
 * that one string.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.dalravik.tingting.bean.NewTopic;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value names this content type for sending and matching.
 */
@MessageTag(flag = 3, value = "TT:TtfmTopicVote")
public class ChatroomVote extends MessageContent {

    /**
     * null after both the byte[] and Parcel constructors, since neither assigns it.
     */
    private NewTopic topicVote;
    private String extra;

    public ChatroomVote() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // put removes the key when extra is null, so encode then returns "{}".
        try {
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public NewTopic getTopicVote() {
        return topicVote;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setTopicVote(NewTopic topicVote) {
        this.topicVote = topicVote;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single string write; the Parcel constructor reads exactly one string back.
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * A JSON body without an extra key, or a malformed one, leaves extra null.
     */
    public ChatroomVote(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("extra")){
                this.extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected ChatroomVote(Parcel in) {
        this.extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this exact static name, CREATOR.
     */
    public static final Creator<ChatroomVote> CREATOR = new Creator<ChatroomVote>() {
        @Override
        public ChatroomVote createFromParcel(Parcel in) {
            return new ChatroomVote(in);
        }

        @Override
        public ChatroomVote[] newArray(int size) {
            return new ChatroomVote[size];
        }
    };
}
