/*
 * Packs title, subtitle, cover, type, play status and content id into JSON, in either fastjson or
 * org.json form, using the same six snake_case keys. Values are fixed at construction and can be
 * changed later by setters. Both converters read the fields at call time, so earlier setter calls
 * are reflected in the output.
 */
package com.dalravik.tingting.bean;

import com.alibaba.fastjson.JSONObject;

import org.json.JSONException;

/**
 * 传给小程序的数据接收
 */
public class UniMpPlayInfo {
    /**
     * 音频/专辑/节目名字
     */
    private String title;

    /**
     * 音频/专辑/节目描述
     */
    private String subTitle;

    /**
     * 音频/专辑/节目封面
     */
    private String cover;

    /**
     * 音频类型
     */

    private Integer type;

    /**
     * 专辑/节目状态
     */
    private Integer playStatus;

    /**
     * 节目/专辑ID
     */
    private String contentID;

    /**
     * This is the only constructor, so every instance starts from these six values; type and
     * playStatus are Integer and may be null.
     */
    public UniMpPlayInfo(String title, String subTitle, String cover, Integer type, Integer playStatus, String contentID) {
        this.title = title;
        this.subTitle = subTitle;
        this.cover = cover;
        this.type = type;
        this.playStatus = playStatus;
        this.contentID = contentID;
    }

    public String getContentID() {
        return contentID;
    }

    public String getCover() {
        return cover;
    }

    public Integer getPlayStatus() {
        return playStatus;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPlayStatus(Integer playStatus) {
        this.playStatus = playStatus;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Maps playStatus to "play_status", subTitle to "sub_title" and contentID to "id"; a null
     * field is still put into the map under its key.
     */
    public JSONObject toFastJSON(){
        JSONObject object=new JSONObject();
        object.put("type",type);
        object.put("play_status",playStatus);
        object.put("title",title);
        object.put("sub_title",subTitle);
        object.put("cover",cover);
        object.put("id",contentID);
        return object;
    }

    /**
     * Uses the same keys as toFastJSON, but org.json's put removes a key whose value is null; for
     * example, a null cover gives an object with no "cover" entry. JSONException is only declared
     * because put declares it.
     */
    public org.json.JSONObject toOrgJSON() throws JSONException {
        org.json.JSONObject object=new org.json.JSONObject();
        object.put("type",type);
        object.put("play_status",playStatus);
        object.put("title",title);
        object.put("sub_title",subTitle);
        object.put("cover",cover);
        object.put("id",contentID);
        return object;
    }
}
