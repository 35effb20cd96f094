/*
 * Carries a whisper text with an optional image: txt, extra, an ImageMessageBase and the sender's
 * UserInfo. In JSON the image is a nested object under "img" holding the four image strings. In
 * the Parcel it is written as one ImageMessageBase between extra and the user. Image status and
 * isShow live only in the row that shows it.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.dalravik.tingting.bean.ImageMessageBase;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whisper image with text: seen only by the sender and the room's hosts. Same payload as
 * ChatroomNewImgTxt under the type name "TT:WhisperImgTxtMsg".
 */
@MessageTag(value = "TT:WhisperImgTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomWhisperImgTxt extends MessageContent {
    private ImageMessageBase img;
    private String txt;
    private String extra;
    /**
     * Display state only (0 new, 2 loaded, 3 failed); never encoded or parcelled.
     */
    private int mImageStatus = 0;
    /**
     * Display state like the image status; it is false on every decoded or parcelled copy.
     */
    private boolean isShow = false;

    public static final Creator<ChatroomWhisperImgTxt> CREATOR = new Creator<ChatroomWhisperImgTxt>() {
        public ChatroomWhisperImgTxt createFromParcel(Parcel source) {
            return new ChatroomWhisperImgTxt(source);
        }

        public ChatroomWhisperImgTxt[] newArray(int size) {
            return new ChatroomWhisperImgTxt[size];
        }
    };

    public ChatroomWhisperImgTxt() {
    }

    /**
     * Decoding builds an ImageMessageBase only when "img" is present. Inside it, optString turns a
     * missing key into "" rather than null, so {"img":{"imageUri":"u"}} gives a thumbnail URI,
     * width and height of "". A non-object "img" or "user" throws, and the catch keeps whatever
     * was read before it.
     */
    public ChatroomWhisperImgTxt(byte[] data) {
        try {
            JSONObject jsonObject = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (jsonObject.has("txt")) {
                txt = jsonObject.optString("txt");
            }
            if (jsonObject.has("img")) {
                JSONObject imgJson = jsonObject.getJSONObject("img");
                img = new ImageMessageBase();
                img.setImageUri(imgJson.optString("imageUri"));
                img.setmThumUri(imgJson.optString("mThumUri"));
                img.setThumbnail_width(imgJson.optString("thumbnail_width"));
                img.setThumbnail_height(imgJson.optString("thumbnail_height"));
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("extra")) {
                extra = jsonObject.optString("extra");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The Parcel order (txt, extra, img, user) differs from the JSON constructor's order (txt,
     * img, user, extra). Only this order has to stay in step with writeToParcel.
     */
    protected ChatroomWhisperImgTxt(Parcel in) {
        txt = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        img = ParcelUtils.readFromParcel(in, ImageMessageBase.class);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txt", txt);
            jsonObject.put("extra", extra);
            // With no image or no user, putOpt leaves out "img" or "user", so the receiver's has()
            // checks keep those fields null.
            jsonObject.putOpt("img", img == null ? null : img.getJSONInfo());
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
        ParcelUtils.writeToParcel(dest, img);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * This class has no setter for img or txt; they are filled only by decoding or unparcelling.
     */
    public ImageMessageBase getImg() {
        return img;
    }

    public String getTxt() {
        return txt;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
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
