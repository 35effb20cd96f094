/*
 * Playback state: duration, progress, title and cover URL. Progress starts at 0, and both numbers
 * are plain ints set by callers. Nothing here checks that progress stays within duration.
 */
package com.dalravik.tingting.event;

public class PlaybackInfo {
    private int duration;
    private int progress = 0;
    private String title, coverUrl;

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
