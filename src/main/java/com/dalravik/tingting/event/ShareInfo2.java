/*
 * Bundles what a share action needs: content, an image URL, a title, a target URL and an int type.
 * All are stored as given, and unset fields are null or 0. The meaning of each type value is left
 * to the code that reads it.
 */
package com.dalravik.tingting.event;

public class ShareInfo2 {
    private String content, imageUrl, title, url;
    private int type;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
