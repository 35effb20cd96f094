/*
 * A chat message content that carries one topic and its vote. encode writes it as UTF-8 JSON whose
 * "topicVote" key holds the topic as a nested Gson JSON string, and the byte constructor reads
 * that string back. The Parcel constructor and writeToParcel carry the same single field through
 * ParcelUtils for CREATOR.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.dalravik.tingting.bean.NewTopic;
import com.google.gson.Gson;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vote of the room's first topic as the loaders show it under the notice card, type name
 * "TT:TtfmHistoryVote". Built locally; the topic travels as Gson JSON.
 */
@MessageTag(flag = 3, value = "TT:TtfmHistoryVote")
public class HistoryChatroomVote extends MessageContent {
    private NewTopic topicVote;

    public HistoryChatroomVote() {
    }

    public HistoryChatroomVote(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObject.has("topicVote")) {
                // The value is a JSON string rather than an object, so optString fetches it and
                // Gson parses it; a missing key leaves topicVote null.
                topicVote = new Gson().fromJson(jsonObject.optString("topicVote"), NewTopic.class);
            }
        } catch (JSONException e) {
            // Malformed bytes are logged and leave topicVote null instead of failing construction.
            e.printStackTrace();
        }
    }

    protected HistoryChatroomVote(Parcel in) {
        // Reads the one field that writeToParcel writes.
        topicVote = ParcelUtils.readFromParcel(in, NewTopic.class);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips a null value, so a null topic encodes as {} and decodes back to null.
            jsonObject.putOpt("topicVote", topicVote == null ? null : new Gson().toJson(topicVote));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, topicVote);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryChatroomVote> CREATOR = new Creator<HistoryChatroomVote>() {
        @Override
        public HistoryChatroomVote createFromParcel(Parcel in) {
            return new HistoryChatroomVote(in);
        }

        @Override
        public HistoryChatroomVote[] newArray(int size) {
            return new HistoryChatroomVote[size];
        }
    };

    public NewTopic getTopicVote() {
        return topicVote;
    }

    public void setTopicVote(NewTopic topicVote) {
        this.topicVote = topicVote;
    }
}
