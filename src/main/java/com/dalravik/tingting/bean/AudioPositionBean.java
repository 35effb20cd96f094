/*
 * Room entity for the audio_position table, holding one row per audio id with how far playback
 * got: position, duration, percent and a completed flag. The parent_id column is indexed so all
 * saved positions sharing one parent can be queried together. Room reads and writes the row
 * through the accessors.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "audio_position", indices = @Index("parent_id"))
public class AudioPositionBean {
    private boolean completed;
    /**
     * Primary key, so saving a second position for the same audio collides with the existing row.
     * Whether it overwrites depends on the DAO's conflict strategy.
     */
    @ColumnInfo(name = "audio_id")
    @PrimaryKey
    @NonNull
    private String audioId;
    private long duration;
    @ColumnInfo(name = "parent_id")
    private String parentId;
    private int percent;
    private long position;

    public boolean getCompleted() {
        return completed;
    }

    @NonNull
    public String getAudioId() {
        return audioId;
    }

    public long getDuration() {
        return duration;
    }

    public String getParentId() {
        return parentId;
    }

    public int getPercent() {
        return percent;
    }

    public long getPosition() {
        return position;
    }

    public void setAudioId(@NonNull String audioId) {
        this.audioId = audioId;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
