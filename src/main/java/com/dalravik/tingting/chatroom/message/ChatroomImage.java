/*
 * Carries a chat-room image message: an image address, an extra string, and the sender's UserInfo
 * held by the MessageContent base class. encode and the byte[] constructor map these to and from
 * UTF-8 JSON, with the user under the user key. The Parcel form carries the same three values in
 * the same order. The image status and the show flag are local state that neither form carries.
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

@MessageTag(value = "TT:ImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ChatroomImage extends MessageContent {

    private String imageUri;    //图片URL
    private String extra;      //可扩展的内容
    public int roomtype;       //房间分类标识

    /**
     * Starts at 0 and changes only through setImageStatus. It is lost on encode or parceling.
     */
    private int mImageStatus = 0;

    private boolean isShow = false;

    public ChatroomImage() {
    }

    public ChatroomImage(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("imageUri"))
                setImageUri(jsonObj.optString("imageUri"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            // The user object is parsed with the inherited parseJsonToUserInfo. If user is not a
            // JSON object, the exception skips it, leaving imageUri and extra already set.
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ChatroomImage> CREATOR = new Creator<ChatroomImage>() {
        @Override
        public ChatroomImage createFromParcel(Parcel source) {
            return new ChatroomImage(source);
        }

        @Override
        public ChatroomImage[] newArray(int size) {
            return new ChatroomImage[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("imageUri", imageUri);
            jsonObj.put("extra", extra);
            // The user key is written only when the inherited getJSONUserInfo gives a non-null
            // object.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getExtra() {
        return extra;
    }

    public int getImageStatus() {
        return mImageStatus;
    }

    public String getImageUri() {
        return imageUri;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImageStatus(int imageStatus) {
        mImageStatus = imageStatus;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Leaves extra and the user info null, and roomtype at 0.
     */
    public ChatroomImage(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Reads the image address, extra, then UserInfo, matching writeToParcel's order. The user is
     * restored through setUserInfo.
     */
    protected ChatroomImage(Parcel in) {
        imageUri = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, imageUri);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
