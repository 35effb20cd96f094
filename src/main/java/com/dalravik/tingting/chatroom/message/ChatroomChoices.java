/*
 * Carries one string, extra, between clients as a UTF-8 JSON object and within the process as a
 * Parcel. The byte constructor is the decoder paired with encode, and the Parcel constructor
 * undoes writeToParcel.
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
 * Tells the room that the hosts picked new selected messages ("TT:NewSelectMSG"); receivers reload
 * the selection. extra is the only payload.
 */
@MessageTag(flag = 3, value = "TT:NewSelectMSG")
public class ChatroomChoices extends MessageContent {
    private String extra;

    public ChatroomChoices() {
    }

    /**
     * Leaves extra null when the key is absent or the bytes are not valid JSON; the parse error is
     * only printed.
     */
    public ChatroomChoices(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected ChatroomChoices(Parcel in) {
        extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public byte[] encode() {
        // org.json drops a key that is put with a null value, so a message with no extra encodes
        // as {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the message from the single string that writeToParcel wrote.
     */
    public static final Creator<ChatroomChoices> CREATOR = new Creator<ChatroomChoices>() {
        @Override
        public ChatroomChoices createFromParcel(Parcel in) {
            return new ChatroomChoices(in);
        }

        @Override
        public ChatroomChoices[] newArray(int size) {
            return new ChatroomChoices[size];
        }
    };
}
