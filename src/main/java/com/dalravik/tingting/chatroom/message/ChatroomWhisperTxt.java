/*
 * Carries a whisper text as txt, extra and the sender's UserInfo, as UTF-8 JSON for the IM library
 * and as a Parcel within the process. Outgoing messages are built with obtain, since the no-arg
 * constructor is private. Incoming ones come through the byte or Parcel constructor.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whisper text: a text that only the sender and the room's hosts see, {"txt", "extra", "user"} on
 * the wire under the type name "TT:WhisperTxtMsg".
 */
@MessageTag(value = "TT:WhisperTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomWhisperTxt extends MessageContent {
    private String txt;
    private String extra;

    public static final Creator<ChatroomWhisperTxt> CREATOR = new Creator<ChatroomWhisperTxt>() {
        public ChatroomWhisperTxt createFromParcel(Parcel source) {
            return new ChatroomWhisperTxt(source);
        }

        public ChatroomWhisperTxt[] newArray(int size) {
            return new ChatroomWhisperTxt[size];
        }
    };

    /**
     * Private, so code outside the class goes through obtain.
     */
    private ChatroomWhisperTxt() {
    }

    /**
     * Sets only txt and extra. The user stays unset, so encode writes no "user" key unless
     * setUserInfo is called first.
     */
    public static ChatroomWhisperTxt obtain(String txt, String extra) {
        ChatroomWhisperTxt message = new ChatroomWhisperTxt();
        message.txt = txt;
        message.extra = extra;
        return message;
    }

    /**
     * Missing keys leave txt, extra and the user null. Invalid JSON, or a "user" that is not an
     * object, is only printed and leaves the message as far as it got.
     */
    public ChatroomWhisperTxt(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObject.has("txt")) {
                txt = jsonObject.optString("txt");
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected ChatroomWhisperTxt(Parcel in) {
        txt = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        // org.json removes keys whose value is null, so obtain(null, null) with no user encodes as
        // {}.
        try {
            jsonObject.put("txt", txt);
            jsonObject.put("extra", extra);
            jsonObject.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, txt);
        ParcelUtils.writeToParcel(dest, extra);
        // The sender comes from the base class and is written last, after the two strings.
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public String getTxt() {
        return txt;
    }

    public String getExtra() {
        return extra;
    }
}
