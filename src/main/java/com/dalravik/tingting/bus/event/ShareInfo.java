package com.dalravik.tingting.bus.event;

/**
 * Posted when a vote card's speak button is tapped: the topic id as title, the topic text as url,
 * the chosen option (1 left, 2 right) as type, its name as imageUrl and its id as content.
 */
public class ShareInfo {
    private String title;
    private String url;
    private int type;
    private String imageUrl;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
