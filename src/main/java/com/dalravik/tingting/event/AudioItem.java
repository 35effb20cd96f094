/*
 * Holds one audio entry: an int duration, a file URL and a title behind plain accessors. The
 * duration is 0 and both strings are null until set.
 */
package com.dalravik.tingting.event;

public class AudioItem {
    private int duration;
    private String fileUrl, title;

    public int getDuration() {
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
