/*
 * Carries a chat room question and its answer options as message content. encode writes the fields
 * as UTF-8 JSON, and the byte[] constructor reads that JSON back. writeToParcel, the Parcel
 * constructor and CREATOR move the same six fields across Android parcels. A null string field is
 * dropped from the JSON by put, and decode copies a key only when it is present, so a null comes
 * back as null. select_index and roomtype live only on the instance: neither the JSON nor the
 * parcel carries them.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.dalravik.tingting.bean.ReplySelectInfo;
import com.google.gson.Gson;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name this content is sent and matched under; the other message classes
 * here use different names.
 */
@MessageTag(flag = 3, value = "TT:QuestionMsg")
public class ChatroomQuestionMsg extends MessageContent {
    // 问题ID
    private String question_id;
    // 问题主题
    private String title;
    // 答案
    private ArrayList<ReplySelectInfo> option;
    // 倒计时
    private int count_down_time;
    // 答案结束时间
    private int end_time;
    // 扩展
    private String extra;

    /**
     * Stays -1 after every constructor, because neither the JSON nor the parcel constructor
     * assigns it; only setSelect_index changes it.
     */
    private int select_index = -1;

    public int roomtype;

    public ChatroomQuestionMsg() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException here still lets encode return the keys put before the failure.
        try {
            // Android's JSONObject.put removes the key when the value is null, so an unset
            // question_id is simply absent from the output.
            jsonObject.put("question_id", question_id);
            jsonObject.put("title", title);
            // putOpt writes nothing when option is null; else an array of {index, name}, as decoded.
            jsonObject.putOpt("option", option == null ? null : new JSONArray(new Gson().toJson(option)));
            jsonObject.put("count_down_time", count_down_time);
            jsonObject.put("end_time", end_time);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UTF-8 matches the charset the byte[] constructor decodes with, so non-ASCII titles
        // survive the round trip.
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public int getCount_down_time() {
        return count_down_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getExtra() {
        return extra;
    }

    public ArrayList<ReplySelectInfo> getOption() {
        return option;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public int getSelect_index() {
        return select_index;
    }

    public String getTitle() {
        return title;
    }

    public void setCount_down_time(int count_down_time) {
        this.count_down_time = count_down_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setOption(ArrayList<ReplySelectInfo> option) {
        this.option = option;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setSelect_index(int select_index) {
        this.select_index = select_index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes must stay in the same order as the reads in the Parcel constructor: question_id,
        // title, option, count_down_time, end_time, extra. A field added to one side must go at
        // the same position on the other.
        ParcelUtils.writeToParcel(dest, question_id);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeListToParcel(dest, option);
        ParcelUtils.writeToParcel(dest, count_down_time);
        ParcelUtils.writeToParcel(dest, end_time);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * Absent keys leave the field defaults: null strings, 0 for the ints and -1 for select_index.
     */
    public ChatroomQuestionMsg(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("question_id")){
                this.question_id = jsonObject.optString("question_id");
            }
            if (jsonObject.has("title")){
                this.title = jsonObject.optString("title");
            }
            // A present option key always yields a non-null list. If the value is not an array,
            // getJSONArray throws into the inner catch after the list is created, so option stays
            // empty and the later keys are still read.
            if (jsonObject.has("option")){
                option = new ArrayList<>();
                try {
                    JSONArray optionS = jsonObject.getJSONArray("option");
                    for (int i = 0; i < optionS.length(); i++) {
                        JSONObject everyOption = (JSONObject) optionS.get(i);
                        // A missing index becomes 0 and a missing name becomes "".
                        int index = everyOption.optInt("index");
                        String name = everyOption.optString("name");
                        ReplySelectInfo replySelectInfo = new ReplySelectInfo(index, name);
                        option.add(replySelectInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has("count_down_time")){
                // optInt converts numeric strings, so "30" gives 30; a non-numeric value gives 0.
                this.count_down_time = jsonObject.optInt("count_down_time");
            }
            if (jsonObject.has("end_time")){
                this.end_time = jsonObject.optInt("end_time");
            }
            if (jsonObject.has("extra")){
                this.extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            // Only the parse of the whole string can throw here, so invalid JSON leaves every
            // field at its default.
            e.printStackTrace();
        }
    }

    /**
     * Reads in the exact order writeToParcel wrote.
     */
    protected ChatroomQuestionMsg(Parcel in) {
        this.question_id = ParcelUtils.readFromParcel(in);
        this.title = ParcelUtils.readFromParcel(in);
        this.option = ParcelUtils.readListFromParcel(in, ReplySelectInfo.class);
        this.count_down_time = ParcelUtils.readIntFromParcel(in);
        this.end_time = ParcelUtils.readIntFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable looks up this static field by the exact name CREATOR to rebuild instances.
     */
    public static final Creator<ChatroomQuestionMsg> CREATOR = new Creator<ChatroomQuestionMsg>() {
        @Override
        public ChatroomQuestionMsg createFromParcel(Parcel in) {
            return new ChatroomQuestionMsg(in);
        }

        @Override
        public ChatroomQuestionMsg[] newArray(int size) {
            return new ChatroomQuestionMsg[size];
        }
    };
}
