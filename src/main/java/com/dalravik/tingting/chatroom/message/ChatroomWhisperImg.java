/*
 * Carries a whisper image as five strings (full image URI, thumbnail URI, thumbnail width and
 * height, extra) plus the sender's UserInfo held by MessageContent. They are encoded as UTF-8 JSON
 * and parcelled in a fixed order. The two remaining fields belong to the row that shows the
 * message and come back at their defaults whenever the message is decoded or parcelled.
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
 * Whisper image: an image that only the sender and the room's hosts see. Same payload as
 * ChatroomNewImage under the type name "TT:WhisperImgMsg".
 */
@MessageTag(value = "TT:WhisperImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomWhisperImg extends MessageContent {
    private String imageUri;
    private String mThumUri;
    /**
     * Width and height travel as strings, not numbers, both in JSON and in the Parcel.
     */
    private String thumbnail_width;
    private String thumbnail_height;
    private String extra;
    /**
     * Display state only (0 new, 2 loaded, 3 failed); never encoded or parcelled.
     */
    private int mImageStatus = 0;
    /**
     * Whether the row has shown this image; it is not part of the payload, so it is false again on
     * every decoded or parcelled copy.
     */
    private boolean isShow = false;

    public static final Creator<ChatroomWhisperImg> CREATOR = new Creator<ChatroomWhisperImg>() {
        public ChatroomWhisperImg createFromParcel(Parcel source) {
            return new ChatroomWhisperImg(source);
        }

        public ChatroomWhisperImg[] newArray(int size) {
            return new ChatroomWhisperImg[size];
        }
    };

    public ChatroomWhisperImg() {
    }

    /**
     * Each field stays null when its key is missing. Fields are read in order, so if "user" is not
     * a JSON object, getJSONObject throws and the catch keeps the five strings already set but no
     * user.
     */
    public ChatroomWhisperImg(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObject.has("imageUri")) {
                imageUri = jsonObject.optString("imageUri");
            }
            if (jsonObject.has("mThumUri")) {
                mThumUri = jsonObject.optString("mThumUri");
            }
            if (jsonObject.has("thumbnail_width")) {
                thumbnail_width = jsonObject.optString("thumbnail_width");
            }
            if (jsonObject.has("thumbnail_height")) {
                thumbnail_height = jsonObject.optString("thumbnail_height");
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

    protected ChatroomWhisperImg(Parcel in) {
        imageUri = ParcelUtils.readFromParcel(in);
        mThumUri = ParcelUtils.readFromParcel(in);
        thumbnail_width = ParcelUtils.readFromParcel(in);
        thumbnail_height = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        // UserInfo is read through ParcelUtils with its class, so the sender held by the base
        // class is restored after the strings.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, and putOpt skips a null user.
            // Unset fields are therefore simply absent and decode back to null.
            jsonObject.put("imageUri", imageUri);
            jsonObject.put("mThumUri", mThumUri);
            jsonObject.put("thumbnail_width", thumbnail_width);
            jsonObject.put("thumbnail_height", thumbnail_height);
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
        ParcelUtils.writeToParcel(dest, imageUri);
        ParcelUtils.writeToParcel(dest, mThumUri);
        ParcelUtils.writeToParcel(dest, thumbnail_width);
        ParcelUtils.writeToParcel(dest, thumbnail_height);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getImageUri() {
        return imageUri;
    }

    public String getmThumUri() {
        return mThumUri;
    }

    public int getImageStatus() {
        return mImageStatus;
    }

    public void setImageStatus(int imageStatus) {
        mImageStatus = imageStatus;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
