package com.dalravik.tingting.bean;

/**
 * The picture of a chat room picture message: the full picture and its thumbnail.
 */
public class ImageInfoKit {
    private String url;
    private String thumbnail_url;

    public String getUrl() {
        return url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }
}
