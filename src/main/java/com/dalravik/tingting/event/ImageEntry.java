/*
 * Links an ImageView to a name and a URL. The entry holds a strong reference to the view, so the
 * view stays reachable as long as the entry does.
 */
package com.dalravik.tingting.event;

import android.widget.ImageView;

public class ImageEntry {
    private ImageView imageView;
    private String name;
    private String url;

    public ImageView getImageView() {
        return imageView;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
