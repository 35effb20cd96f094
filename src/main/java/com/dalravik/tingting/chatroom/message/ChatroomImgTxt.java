/*
 * Carries a chat message made of text, an optional nested image description, an extra string and
 * the sender's user info. It converts the message to and from UTF-8 JSON bytes for the messaging
 * library, and to and from an Android Parcel. obtain or the setters fill it for sending, and the
 * byte[] constructor and CREATOR rebuild it on receipt. Key names must match between encode and
 * the byte[] constructor, and field order must match between writeToParcel and the Parcel
 * constructor.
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
 * @des：图文消息体
 */

@MessageTag(value = "TT:ImgTxtMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ChatroomImgTxt extends MessageContent {
    private ImageMessageBase img;
    private String txt;
    private String extra;
    /**
     * Kept only in memory: neither the JSON form nor the Parcel form carries it, so any copy
     * rebuilt from bytes or a Parcel starts again at 0.
     */
    private int mImageStatus = 0;
    public static final Creator<ChatroomImgTxt> CREATOR = new Creator<ChatroomImgTxt>() {
        public ChatroomImgTxt createFromParcel(Parcel source) {
            return new ChatroomImgTxt(source);
        }

        public ChatroomImgTxt[] newArray(int size) {
            return new ChatroomImgTxt[size];
        }
    };

    /**
     * @param img       图片消息体
     * @param txt       需要发送的文本
     * @param extra     额外信息 json
     * @return MessageContent
     */
    public static ChatroomImgTxt obtain(String txt, String extra, ImageMessageBase img) {
        // Sets only the text, extra and image; the sender's user info is not set here.
        ChatroomImgTxt imgTxt = new ChatroomImgTxt();
        imgTxt.setTxt(txt);
        imgTxt.setExtra(extra);
        imgTxt.setImg(img);
        return imgTxt;
    }


    /**
     * Reads four string fields from the nested "img" object. optString turns a missing key into ""
     * rather than null, so an object holding only "imageUri" gives an empty thumbnail URI and
     * empty sizes.
     */
    private ImageMessageBase parseJsonToImageMessageBase(JSONObject jsonObject){
        ImageMessageBase imageMessageBase = new ImageMessageBase();
        imageMessageBase.setImageUri(jsonObject.optString("imageUri"));
        imageMessageBase.setmThumUri(jsonObject.optString("mThumUri"));
        imageMessageBase.setThumbnail_width(jsonObject.optString("thumbnail_width"));
        imageMessageBase.setThumbnail_height(jsonObject.optString("thumbnail_height"));
        return imageMessageBase;
    }


    public ChatroomImgTxt(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        // Each key is read only when present, so absent keys leave their fields null. If "img" or
        // "user" is not a JSON object, getJSONObject throws and parsing stops at that key. The
        // exception is only printed and the constructor returns normally, so fields read after it
        // stay null, including extra, which is read last.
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
            // The image goes in as a nested object, which is the shape parseJsonToImageMessageBase
            // reads back.
            if (img != null) {
                jsonObject.putOpt("img", img.getJSONInfo());
            }
            // A "user" key is written only when the base class has user info to give, so messages
            // without a sender carry no such key.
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
     * The order txt, extra, img, user must match the Parcel constructor exactly; changing it on
     * one side only shifts every later value into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, txt);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, img);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public ChatroomImgTxt() {
    }


    protected ChatroomImgTxt(Parcel in) {
        txt = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);
        img = ParcelUtils.readFromParcel(in,ImageMessageBase.class);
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
}
