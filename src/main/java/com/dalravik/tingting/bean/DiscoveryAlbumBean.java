/*
 * Plain data holder for one discovery album entry: five strings, a list of anchor strings and two
 * int fields. It has only getters and setters and checks nothing.
 */
package com.dalravik.tingting.bean;

import java.util.List;

public class DiscoveryAlbumBean {
    private String tips;
    private String title;
    /**
     * This is an int, so a missing value reads as 0 rather than null, and callers cannot tell an
     * absent value from zero.
     */
    private int number;
    private String content;
    private List<String> anchor;
    private String description;
    private String file_url;
    /**
     * This is held as an int, not a boolean, and defaults to 0. The meaning of each value is
     * decided by the code that reads it.
     */
    private int is_subscribe;

    public List<String> getAnchor() {
        return anchor;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getFile_url() {
        return file_url;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public int getNumber() {
        return number;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public void setAnchor(List<String> anchor) {
        this.anchor = anchor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
