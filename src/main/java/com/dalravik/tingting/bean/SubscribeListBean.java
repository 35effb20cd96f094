/*
 * Plain getter/setter holder for one subscribed item: cover, title, description, id, anchor names
 * and episode counts. It has no persistence annotations and no logic.
 */
package com.dalravik.tingting.bean;

import java.util.List;

public class SubscribeListBean {

    private String cover;
    /**
     * Int fields stay 0 when they are never set, so a count of 0 cannot be told apart from a
     * missing value.
     */
    private int audio_num;//单集数
    private int new_audio_count; //新集数
    /**
     * These codes match the values given to SubscribeContentType.ALBUM (1) and PROGRAM (2), but
     * nothing in this class converts between the two.
     */
    private int type;   //1==专辑，2==节目
    private String description;
    private String h_id;
    /**
     * Null until setAnchor is called, so callers need a null check before iterating.
     */
    private List<String> anchor;
    private String title;

    public List<String> getAnchor() {
        return anchor;
    }

    public int getAudio_num() {
        return audio_num;
    }

    public String getCover() {
        return cover;
    }

    public String getDescription() {
        return description;
    }

    public String getH_id() {
        return h_id;
    }

    public int getNew_audio_count() {
        return new_audio_count;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAnchor(List<String> anchor) {
        this.anchor = anchor;
    }

    public void setAudio_num(int audio_num) {
        this.audio_num = audio_num;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }

    public void setNew_audio_count(int new_audio_count) {
        this.new_audio_count = new_audio_count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
