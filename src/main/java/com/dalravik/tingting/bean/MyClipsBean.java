/*
 * Record for one clip: id, title, file URL, cover, int duration and m_date, and a play type that
 * starts at 0. It has only plain getters and setters.
 */
package com.dalravik.tingting.bean;

public class MyClipsBean {

    private String h_audio_id;
    private String title;
    private String file_url;
    /**
     * duration and m_date are plain ints; nothing here converts them or checks their range.
     */
    private int duration;
    private String cover;
    private int m_date;
    /**
     * Starts at 0 and changes only through setmPlayType; the meaning of other values is left to
     * callers.
     */
    private int mPlayType = 0;

    public String getCover() {
        return cover;
    }

    public int getDuration() {
        return duration;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getH_audio_id() {
        return h_audio_id;
    }

    public int getM_date() {
        return m_date;
    }

    public String getTitle() {
        return title;
    }

    public int getmPlayType() {
        return mPlayType;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public void setH_audio_id(String h_audio_id) {
        this.h_audio_id = h_audio_id;
    }

    public void setM_date(int m_date) {
        this.m_date = m_date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmPlayType(int mPlayType) {
        this.mPlayType = mPlayType;
    }
}
