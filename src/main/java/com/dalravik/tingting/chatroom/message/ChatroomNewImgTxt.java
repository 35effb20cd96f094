/*
 * Carries a text message with an optional nested image description, an extra string and the
 * sender's user info. It is encoded as UTF-8 JSON bytes for the messaging library and as an
 * Android Parcel. obtain or the setters fill it for sending, and the byte[] constructor and
 * CREATOR rebuild it on receipt. Image status and the show flag exist only in memory, so they are
 * 0 and false on any decoded or unparceled copy.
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
 * @packagename：com.dalravik.tingting.chatroom.message
 */

@MessageTag(value = "TT:NewImgTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomNewImgTxt extends MessageContent {
    private ImageMessageBase img;
    private String txt;
    private String extra;
    private int mImageStatus = 0;
    private boolean isShow = false;

    public static final Creator<ChatroomNewImgTxt> CREATOR = new Creator<ChatroomNewImgTxt>() {
        public ChatroomNewImgTxt createFromParcel(Parcel source) {
            return new ChatroomNewImgTxt(source);
        }

        public ChatroomNewImgTxt[] newArray(int size) {
            return new ChatroomNewImgTxt[size];
        }
    };

    /**
     * @param img   图片消息体
     * @param txt   需要发送的文本
     * @param extra 额外信息 json
     * @return MessageContent
     */
    public static ChatroomNewImgTxt obtain(String txt, String extra, ImageMessageBase img) {
        // Sets only the text, extra and image; user info is left to the base class.
        ChatroomNewImgTxt imgTxt = new ChatroomNewImgTxt();
        imgTxt.setTxt(txt);
        imgTxt.setExtra(extra);
        imgTxt.setImg(img);
        return imgTxt;
    }


    /**
     * Reads four string fields of the nested "img" object. Missing keys become "" rather than
     * null, so a decoded image can have an empty thumbnail URI or empty sizes.
     */
    private ImageMessageBase parseJsonToImageMessageBase(JSONObject jsonObject) {
        ImageMessageBase imageMessageBase = new ImageMessageBase();
        imageMessageBase.setImageUri(jsonObject.optString("imageUri"));
        imageMessageBase.setmThumUri(jsonObject.optString("mThumUri"));
        imageMessageBase.setThumbnail_width(jsonObject.optString("thumbnail_width"));
        imageMessageBase.setThumbnail_height(jsonObject.optString("thumbnail_height"));
        return imageMessageBase;
    }

    public ChatroomNewImgTxt(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);

        // Keys are read in the order txt, img, user, extra. A JSONException at img or user, raised
        // when the value is not an object, is only printed and skips everything after it,
        // including extra.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("txt")) {
                setTxt(jsonObject.optString("txt"));
            }
            if (jsonObject.has("img")) {
                setImg(parseJsonToImageMessageBase(jsonObject.getJSONObject("img")));
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("txt", txt);
            jsonObject.put("extra", extra);
            // putOpt ignores a null value, so a message without an image carries no "img" key, and
            // the decoder then leaves img null.
            jsonObject.putOpt("img", img == null ? null : img.getJSONInfo());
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
     * The order txt, extra, img, user must match the Parcel constructor exactly.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, txt);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, img);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public ChatroomNewImgTxt() {
    }


    protected ChatroomNewImgTxt(Parcel in) {
        txt = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        img = ParcelUtils.readFromParcel(in, ImageMessageBase.class);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public String getExtra() {
        return extra;
    }

    public int getImageStatus() {
        return mImageStatus;
    }

    public ImageMessageBase getImg() {
        return img;
    }

    public String getTxt() {
        return txt;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImageStatus(int imageStatus) {
        mImageStatus = imageStatus;
    }

    public void setImg(ImageMessageBase img) {
        this.img = img;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
