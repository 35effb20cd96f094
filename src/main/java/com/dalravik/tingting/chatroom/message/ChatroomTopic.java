/*
 * Holds a list of NewTopic for the room's notice card and converts it both ways. encode nests the
 * Gson JSON of the list as a string value under "topicList", and the byte constructor reads that
 * string back and lets Gson parse it into the list. The Parcel pair writes and reads the same list
 * without JSON.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.dalravik.tingting.bean.NewTopic;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room's notice card: its current topics. The loaders build it locally under the type name
 * "TT:TtfmTopic" and put it at the head of the chat list; the topics travel as Gson JSON.
 */
@MessageTag(flag = 3, value = "TT:TtfmTopic")
public class ChatroomTopic extends MessageContent {
    /**
     * Starts empty, so a message built with the no-arg constructor, or decoded from bytes without
     * "topicList", encodes and parcels as an empty list.
     */
    private ArrayList<NewTopic> topicList = new ArrayList<>();

    public ChatroomTopic() {
    }

    public ChatroomTopic(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObject.has("topicList")) {
                // The list arrives double-encoded, e.g. {"topicList":"[{...}]"}. optString yields
                // the JSON array text, and Gson turns it into an ArrayList through the TypeToken.
                topicList = new Gson().fromJson(jsonObject.optString("topicList"), new TypeToken<ArrayList<NewTopic>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected ChatroomTopic(Parcel in) {
        // Reads the list with NewTopic as the element class, the same list that writeListToParcel
        // writes below.
        topicList = ParcelUtils.readListFromParcel(in, NewTopic.class);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topicList", new Gson().toJson(topicList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeListToParcel(dest, topicList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatroomTopic> CREATOR = new Creator<ChatroomTopic>() {
        @Override
        public ChatroomTopic createFromParcel(Parcel in) {
            return new ChatroomTopic(in);
        }

        @Override
        public ChatroomTopic[] newArray(int size) {
            return new ChatroomTopic[size];
        }
    };

    public ArrayList<NewTopic> getTopicList() {
        return topicList;
    }

    public void setTopicList(ArrayList<NewTopic> topicList) {
        this.topicList = topicList;
    }
}
