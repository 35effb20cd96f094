/*
 * Holds a thumbnail URL and a big image URL as plain strings; both are null until set.
 */
package com.dalravik.tingting.bean;

public class DynamicImgInfoBean {

    private String thumb_url;
    private String big_url;

    public String getBig_url() {
        return big_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public void setBig_url(String big_url) {
        this.big_url = big_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }
}
