/*
 * Room entity for the audio_history table, one playback history entry per row with its title,
 * subtitle, image, duration, progress and completion flag. The audio id is the primary key. The
 * unique index on parent_id allows at most one entry per parent value, so two audios that share a
 * parent cannot both have rows. Room builds objects through the no-arg constructor and setters,
 * while the full constructor is @Ignore and is used by clone.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * 播放历史数据结构
 */
@Entity(tableName = "audio_history", indices = @Index(value = "parent_id", unique = true))
public class AudioRecord {
    @ColumnInfo(name = "add_time")
    private long addTime;
    @ColumnInfo(name = "audio_id")
    @PrimaryKey
    @NonNull
    private String audioId;
    /**
     * Stored in the completed column and starts false.
     */
    @ColumnInfo(name = "completed")
    private boolean isCompleted = false;
    private long duration;
    @ColumnInfo(name = "image_url")
    private String imgUrl;
    private long progress;
    @ColumnInfo(name = "parent_id")
    private String parentId;
    private String subtitle;
    private String title;
    /**
     * 当前历史记录类型
     */
    private int type;
    /**
     * Stored as a string, unlike addTime, which is a long.
     */
    @ColumnInfo(name = "update_time")
    private String updateTime;
    public AudioRecord() {

    }

    @Ignore
    public AudioRecord(@NonNull String audioId, String parentId, int type, String title, String subtitle, long duration, long progress, long addTime, String imgUrl, String updateTime, boolean isCompleted) {
        this.audioId = audioId;
        this.parentId = parentId;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.duration = duration;
        this.progress = progress;
        this.addTime = addTime;
        this.imgUrl = imgUrl;
        this.updateTime = updateTime;
        this.isCompleted = isCompleted;
    }

    /**
     * Builds a new record from the current field values. Each field is a primitive or a String, so
     * the copy shares no mutable state with the original. It does not call super.clone, so no
     * CloneNotSupportedException can arise even though the class does not implement Cloneable.
     */
    @Override
    protected Object clone() {
        return new AudioRecord(audioId, parentId, type, title, subtitle, duration, progress, addTime, imgUrl, updateTime, isCompleted);
    }

    public long getAddTime() {
        return addTime;
    }

    public String getAudioId() {
        return audioId;
    }

    public long getDuration() {
        return duration;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getParentId() {
        return parentId;
    }

    public long getProgress() {
        return progress;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
