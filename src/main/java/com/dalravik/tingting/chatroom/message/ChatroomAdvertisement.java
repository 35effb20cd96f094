/*
 * Carries a chat-room advertisement made of seven strings: id, cover image, title, link, name,
 * type and a free extra value. encode builds the message body as UTF-8 JSON and the byte[]
 * constructor parses it. writeToParcel and the Parcel constructor carry the same seven strings in
 * one matching order. roomtype is in neither form, so each new or decoded instance holds 0 there
 * until setRoomtype is called.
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
 * The tag value names this content type on the wire, and the flags mark its messages to be stored
 * and counted.
 */
@MessageTag(value = "CHAT:Advertisement", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ChatroomAdvertisement extends MessageContent {

    private String ad_id;
    private String cover_url;
    private String title;
    private String link_url;
    private String ad_name;
    private String ad_type;
    private String extra;

    private int roomtype;

    public ChatroomAdvertisement() {
    }

    /**
     * Each field is set only when its key exists, and a JSON parse failure leaves every field
     * null. ad_type and extra are read as strings, so a numeric value such as 3 arrives as "3".
     */
    public ChatroomAdvertisement(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("ad_id"))
                setAd_id(jsonObj.optString("ad_id"));
            if (jsonObj.has("cover_url"))
                setCover_url(jsonObj.optString("cover_url"));
            if (jsonObj.has("title"))
                setTitle(jsonObj.optString("title"));
            if (jsonObj.has("link_url"))
                setLink_url(jsonObj.optString("link_url"));
            if (jsonObj.has("ad_name"))
                setAd_name(jsonObj.optString("ad_name"));
            if (jsonObj.has("ad_type"))
                setAd_type(jsonObj.optString("ad_type"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Android's Parcel machinery calls createFromParcel to rebuild a message through the protected
     * Parcel constructor.
     */
    public static final Creator<ChatroomAdvertisement> CREATOR = new Creator<ChatroomAdvertisement>() {
        @Override
        public ChatroomAdvertisement createFromParcel(Parcel source) {
            return new ChatroomAdvertisement(source);
        }

        @Override
        public ChatroomAdvertisement[] newArray(int size) {
            return new ChatroomAdvertisement[size];
        }
    };

    @Override
    public byte[] encode() {
        // Every field is put, but a null value removes the key. Encoding a default instance
        // therefore yields {}, and decoding that restores all-null fields.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ad_id", ad_id);
            jsonObj.put("cover_url", cover_url);
            jsonObj.put("title", title);
            jsonObj.put("link_url", link_url);
            jsonObj.put("ad_name", ad_name);
            jsonObj.put("ad_type", ad_type);
            jsonObj.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getExtra() {
        return extra;
    }

    public String getLink_url() {
        return link_url;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public String getTitle() {
        return title;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Read order must match writeToParcel: ad_id, cover_url, title, link_url, ad_name, ad_type,
     * extra. Swapping two lines would silently swap their values instead of failing.
     */
    protected ChatroomAdvertisement(Parcel in) {
        ad_id = ParcelUtils.readFromParcel(in);
        cover_url = ParcelUtils.readFromParcel(in);
        title = ParcelUtils.readFromParcel(in);
        link_url = ParcelUtils.readFromParcel(in);
        ad_name = ParcelUtils.readFromParcel(in);
        ad_type = ParcelUtils.readFromParcel(in);
        extra = ParcelUtils.readFromParcel(in);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, ad_id);
        ParcelUtils.writeToParcel(dest, cover_url);
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, link_url);
        ParcelUtils.writeToParcel(dest, ad_name);
        ParcelUtils.writeToParcel(dest, ad_type);
        ParcelUtils.writeToParcel(dest, extra);
    }

    /**
     * No file descriptors are carried, so this is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
