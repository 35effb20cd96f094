/*
 * Carries a like count with an extra string and the sender's user info. It is encoded as UTF-8
 * JSON bytes for the messaging library and as an Android Parcel. Its tag marks it as counted but,
 * unlike the other messages here, not as persisted.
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
 * @packagename：com.dalravik.tingting.chatroom.message
 * @des：点赞消息提示
 */

@MessageTag(value = "RC:Chatroom:Like", flag = MessageTag.ISCOUNTED)
public class ChatroomLike extends MessageContent {
    private int counts;
    private String extra;


    /**
     * A missing "counts" leaves counts at 0. A "user" value that is not a JSON object throws; the
     * exception is only printed, so the constructor still returns with the fields read before it.
     */
    public ChatroomLike(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            if (jsonObject.has("counts")) {
                setCounts(jsonObject.optInt("counts"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }

            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Because counts is a primitive, it is always written, including when it is 0.
            jsonObject.put("counts", counts);
            jsonObject.put("extra", extra);
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString().getBytes(StandardCharsets.UTF_8);
    }


    public int describeContents() {
        return 0;
    }

    /**
     * counts goes first as an int and is read back with readIntFromParcel. The order counts,
     * extra, user must match the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, counts);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public ChatroomLike() {
    }


    protected ChatroomLike(Parcel in) {
        counts = ParcelUtils.readIntFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


    public int getCounts() {
        return counts;
    }

    public String getExtra() {
        return extra;
    }


    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }



    public static final Creator<ChatroomLike> CREATOR = new Creator<ChatroomLike>() {
        public ChatroomLike createFromParcel(Parcel source) {
            return new ChatroomLike(source);
        }

        public ChatroomLike[] newArray(int size) {
            return new ChatroomLike[size];
        }
    };


}
