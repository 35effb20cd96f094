/*
 * Carries an image message whose fields are kept flat rather than nested: full and thumbnail URIs,
 * thumbnail width and height as strings, an extra string and the sender's user info. encode writes
 * them as UTF-8 JSON under the same key names the byte[] constructor reads back. writeToParcel and
 * the Parcel constructor move the same six values in a fixed order. Image status, room type and
 * the show flag exist only in memory, so any rebuilt copy has them back at 0 or false.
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
 * @des：自定义图片消息
 */

@MessageTag(value = "TT:NewImgMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomNewImage extends MessageContent {


    private String imageUri;
    private String mThumUri;

    private String extra;
    private int mImageStatus = 0;
    public int roomtype;
    /**
     * Width and height stay strings exactly as optString returns them; nothing here parses them as
     * numbers.
     */
    private String thumbnail_width;
    private String thumbnail_height;
    private boolean isShow = false;
    public static final Creator<ChatroomNewImage> CREATOR = new Creator<ChatroomNewImage>() {
        public ChatroomNewImage createFromParcel(Parcel source) {
            return new ChatroomNewImage(source);
        }

        public ChatroomNewImage[] newArray(int size) {
            return new ChatroomNewImage[size];
        }
    };

    public ChatroomNewImage(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        // Each key is read only when present, otherwise the field stays null. "user" is read last,
        // so a user value that is not an object loses nothing else, and its JSONException is only
        // printed. Bytes that are not valid JSON at all leave every field null.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("imageUri")) {
                setImageUri(jsonObject.optString("imageUri"));
            }
            if (jsonObject.has("mThumUri")) {
                setmThumUri(jsonObject.optString("mThumUri"));
            }

            if (jsonObject.has("thumbnail_width")) {
                setThumbnail_width(jsonObject.optString("thumbnail_width"));
            }

            if (jsonObject.has("thumbnail_height")) {
                setThumbnail_height(jsonObject.optString("thumbnail_height"));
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



    /**
     * Builds a message from a local path alone; the thumbnail URI, sizes and extra stay null until
     * they are set.
     */
    public ChatroomNewImage(String localPath) {
        imageUri = localPath;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // In Android's org.json, put with a null value removes the key, so fields that are
            // still null are left out of the JSON.
            jsonObject.put("imageUri", imageUri);
            jsonObject.put("mThumUri", mThumUri);
            jsonObject.put("thumbnail_width", thumbnail_width);
            jsonObject.put("thumbnail_height", thumbnail_height);
            jsonObject.put("extra", extra);
            if (getJSONUserInfo() != null) {
                jsonObject.putOpt("user", getJSONUserInfo());
            }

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
     * The order imageUri, mThumUri, width, height, extra, user must match the Parcel constructor
     * line for line.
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

    public ChatroomNewImage() {
    }

    /**
     * Reads back in writeToParcel's order; the in-memory-only fields keep their defaults.
     */
    protected ChatroomNewImage(Parcel in) {
        imageUri = ParcelUtils.readFromParcel(in);
        mThumUri = ParcelUtils.readFromParcel(in);
        thumbnail_width = ParcelUtils.readFromParcel(in);
        thumbnail_height = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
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

    public String getThumbnail_height() {
        return thumbnail_height;
    }

    public String getThumbnail_width() {
        return thumbnail_width;
    }

    public String getmThumUri() {
        return mThumUri;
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

    public void setThumbnail_height(String thumbnail_height) {
        this.thumbnail_height = thumbnail_height;
    }

    public void setThumbnail_width(String thumbnail_width) {
        this.thumbnail_width = thumbnail_width;
    }

    public void setmThumUri(String mThumUri) {
        this.mThumUri = mThumUri;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
