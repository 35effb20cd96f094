/*
 * Carries the result of a chat room question: the question id, a user id and name, a message text
 * and an extra string. encode writes these five strings as UTF-8 JSON, and the byte[] constructor
 * reads back each key that is present. writeToParcel and the Parcel constructor move the same five
 * strings in one fixed order. A null field is left out of the JSON by put and so decodes back to
 * null. roomtype is kept only on the instance.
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
 * Tag value under which this content is sent and matched, separate from the question message's own
 * name.
 */
@MessageTag(flag = 3, value = "TT:QuestionWinMsg")
public class ChatroomQuestionWinMsg extends MessageContent {
    // 问题ID
    private String question_id;
    // 用户ID
    private String user_id;
    // 用户名称
    private String user_name;
    // 消息说明
    private String message_text;
    // 扩展
    private String extra;

    public int roomtype;

    public ChatroomQuestionWinMsg() {
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException would still return the keys already put; a null value removes its key
        // instead of writing JSON null.
        try {
            jsonObject.put("question_id", question_id);
            jsonObject.put("user_id", user_id);
            jsonObject.put("user_name", user_name);
            jsonObject.put("message_text", message_text);
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Bytes are UTF-8, the same charset the byte[] constructor uses.
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage_text() {
        return message_text;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order question_id, user_id, user_name, message_text, extra must match the Parcel
        // constructor exactly.
        ParcelUtils.writeToParcel(dest, question_id);
        ParcelUtils.writeToParcel(dest, user_id);
        ParcelUtils.writeToParcel(dest, user_name);
        ParcelUtils.writeToParcel(dest, message_text);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * Each key is copied only when present, so a missing user_name stays null rather than becoming
     * "".
     */
    public ChatroomQuestionWinMsg(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("question_id")){
                this.question_id = jsonObject.optString("question_id");
            }
            if (jsonObject.has("user_id")){
                this.user_id = jsonObject.optString("user_id");
            }
            if (jsonObject.has("user_name")){
                this.user_name = jsonObject.optString("user_name");
            }
            if (jsonObject.has("message_text")){
                this.message_text = jsonObject.optString("message_text");
            }
            if (jsonObject.has("extra")){
                this.extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            // Only the initial parse can throw, so malformed JSON leaves all five strings null.
            e.printStackTrace();
        }
    }

    /**
     * Reads in writeToParcel's order; any reordering would shift every later string into the wrong
     * field.
     */
    protected ChatroomQuestionWinMsg(Parcel in) {
        this.question_id = ParcelUtils.readFromParcel(in);
        this.user_id = ParcelUtils.readFromParcel(in);
        this.user_name = ParcelUtils.readFromParcel(in);
        this.message_text = ParcelUtils.readFromParcel(in);
        this.extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    /**
     * Parcelable requires this static field to be named exactly CREATOR.
     */
    public static final Creator<ChatroomQuestionWinMsg> CREATOR = new Creator<ChatroomQuestionWinMsg>() {
        @Override
        public ChatroomQuestionWinMsg createFromParcel(Parcel in) {
            return new ChatroomQuestionWinMsg(in);
        }

        @Override
        public ChatroomQuestionWinMsg[] newArray(int size) {
            return new ChatroomQuestionWinMsg[size];
        }
    };
}
