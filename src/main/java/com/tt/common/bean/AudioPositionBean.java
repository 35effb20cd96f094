/*
 * Room entity in table audio_position that saves where playback of one audio stopped: position,
 * duration, percent and a completed flag. audio_id is the primary key, so each audio has at most
 * one row. The parent_id index is not unique, so many rows may share a parent.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(
        tableName = "audio_position",
        indices =  {@Index(value = {"parent_id"})}
)
public class AudioPositionBean {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "audio_id")
    private String audioId = "";

    private long position;

    private long duration;

    public boolean getCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    private boolean  completed; //是否已经播放完成了

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @ColumnInfo(name = "parent_id")
    private String parentId;

    // Unlike percent in AudioDbBean, this field has no @Ignore, so it is stored as a column, as
    // completed is.
    private int  percent ;
    @NonNull
    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(@NonNull String audioId) {
        this.audioId = audioId;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long postion) {
        this.position = postion;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

}
