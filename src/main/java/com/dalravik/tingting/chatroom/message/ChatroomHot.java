/*
 * Carries a chat-room message holding one integer value and an extra string. encode and the byte[]
 * constructor move both through a UTF-8 JSON object. writeToParcel and the Parcel constructor move
 * them as an int followed by a string.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "TT:HotMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ChatroomHot extends MessageContent {

    private int value;
    private String extra;

    public ChatroomHot() {
    }

    /**
     * A value given as a numeric string such as "12" is coerced to 12. One that cannot be
     * converted gives 0, and a missing key also leaves 0 through the field default.
     */
    public ChatroomHot(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("value"))
                setValue(jsonObj.optInt("value"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ChatroomHot> CREATOR = new Creator<ChatroomHot>() {
        @Override
        public ChatroomHot createFromParcel(Parcel source) {
            return new ChatroomHot(source);
        }

        @Override
        public ChatroomHot[] newArray(int size) {
            return new ChatroomHot[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            // The int is always written, so value appears in every encoded body, while a null
            // extra is dropped.
            jsonObj.put("value", value);
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public int getValue() {
        return value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * The int must be read first with readIntFromParcel to match the int that writeToParcel writes
     * first.
     */
    protected ChatroomHot(Parcel in) {
        value = ParcelUtils.readIntFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, value);
        ParcelUtils.writeToParcel(dest, extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
