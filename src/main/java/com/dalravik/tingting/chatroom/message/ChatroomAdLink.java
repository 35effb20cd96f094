/*
 * Carries a chat-room ad message holding a title, two image addresses and a nested LinkInfo, in
 * two forms. The byte[] constructor and encode turn the message into and out of a UTF-8 JSON body,
 * with parseJsonToLinkInfo building the nested link from its own JSON object. The Parcel
 * constructor and writeToParcel carry the same four values in one fixed order. roomtype travels in
 * neither form, so a decoded or unparceled copy holds 0 there until setRoomtype is called.
 */
package com.dalravik.tingting.chatroom.message;

import android.os.Parcel;

import com.dalravik.tingting.bean.LinkInfo;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value names this content type on the wire, and the flags mark messages of this type to
 * be stored and counted.
 */
@MessageTag(value = "TT:AdLinkMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ChatroomAdLink extends MessageContent {

    private String title;
    private String cover_url;
    private String icon_url;
    private LinkInfo link_info;
    private int roomtype;

    public ChatroomAdLink() {
    }

    /**
     * A field is set only when its key exists, so a missing key leaves it null. Keys are read in
     * this order, so if link_info is not a JSON object, getJSONObject throws after the title and
     * both URLs are already set, and the link stays null.
     */
    public ChatroomAdLink(byte[] data) {
        String jsonStr = new String(data, StandardCharsets.UTF_8);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("title"))
                setTitle(jsonObj.optString("title"));
            if (jsonObj.has("cover_url"))
                setCover_url(jsonObj.optString("cover_url"));
            if (jsonObj.has("icon_url"))
                setIcon_url(jsonObj.optString("icon_url"));
            if (jsonObj.has("link_info"))
                setLink_info(parseJsonToLinkInfo(jsonObj.getJSONObject("link_info")));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<ChatroomAdLink> CREATOR = new Creator<ChatroomAdLink>() {
        @Override
        public ChatroomAdLink createFromParcel(Parcel source) {
            return new ChatroomAdLink(source);
        }

        @Override
        public ChatroomAdLink[] newArray(int size) {
            return new ChatroomAdLink[size];
        }
    };

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("cover_url", cover_url);
            jsonObj.put("icon_url", icon_url);
            // Skipping a null link leaves the key absent, which the decoding constructor's has
            // check then reads as no link.
            if (link_info != null) {
                jsonObj.putOpt("link_info", link_info.getJSONInfo());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public LinkInfo getLink_info() {
        return link_info;
    }

    public int getRoomtype() {
        return roomtype;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A missing id, path or url becomes an empty string, and a missing or non-numeric type becomes
     * 0. The path is URL-decoded, so "a%2Fb+c" is stored as "a/b c".
     */
    public LinkInfo parseJsonToLinkInfo(JSONObject jobj) {
        LinkInfo linkInfo = new LinkInfo();

        linkInfo.setId(jobj.optString("id"));
        linkInfo.setType(jobj.optInt("type"));
        try {
            linkInfo.setPath(URLDecoder.decode(jobj.optString("path"), "utf-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            // If decoding cannot run or the path is malformed, the path is kept as received.
            linkInfo.setPath(jobj.optString("path"));
        }
        linkInfo.setUrl(jobj.optString("url"));
        return linkInfo;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setLink_info(LinkInfo link_info) {
        this.link_info = link_info;
    }

    public void setRoomtype(int roomtype) {
        this.roomtype = roomtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads must follow the exact order writeToParcel uses: title, cover, icon, link.
     */
    private ChatroomAdLink(Parcel source) {
        title = ParcelUtils.readFromParcel(source);
        cover_url = ParcelUtils.readFromParcel(source);
        icon_url = ParcelUtils.readFromParcel(source);
        link_info = ParcelUtils.readFromParcel(source, LinkInfo.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, title);
        ParcelUtils.writeToParcel(dest, cover_url);
        ParcelUtils.writeToParcel(dest, icon_url);
        ParcelUtils.writeToParcel(dest, link_info);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
