package com.dalravik.tingting.bean;

/**
 * The image of a "TT:ImgMsg" chat message as its JSON content string holds it: the full image url
 * and its thumbnail_url. Plain holder.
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
