/*
 * Represents one flat search result: the same five fields as the SearchListBean entries plus a
 * String apt, with plain getters and setters and a debug toString.
 */
package com.dalravik.tingting.bean;

import org.jetbrains.annotations.NotNull;

public class SearchRowBean {

    private int type;
    private String id;
    private String title;
    private String cover;
    private String sub_title;
    private String apt;

    public String getApt() {
        return apt;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setApt(String apt) {
        this.apt = apt;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Follows the entry classes' format and appends apt last. For example, type 1, id "3" and all
     * other strings null give SearchRowBean{type=1, id='3', title='null', cover='null',
     * sub_title='null', apt='null'}.
     */
    @NotNull
    @Override
    public String toString() {
        return "SearchRowBean{" +
                "type=" + type +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", cover='" + cover + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", apt='" + apt + '\'' +
                '}';
    }
}
