/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize.media;

/** What the share media types have in common: a title, a description and a thumbnail. */
public abstract class BaseMedia {
    private String title;
    private String description;
    private UMImage thumb;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
