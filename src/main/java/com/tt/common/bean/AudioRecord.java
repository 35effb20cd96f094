/*
 * Room entity for listening history in table audio_history: one row per audio_id holding title,
 * subtitle, cover URL, duration, progress, the time it was added and whether playback finished.
 * parent_id has a unique index, so the table holds at most one record per parent, and a second
 * record with the same parent_id conflicts at insert. Because it is Cloneable, a copy can be taken
 * before a record is changed.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

@Entity(
        tableName = "audio_history",
        indices =  {@Index(value = {"parent_id"}, unique = true)}
)
public class AudioRecord implements Cloneable {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "audio_id")
    private String audioId = "";
    // Stored as column completed; false until setCompleted(true) is called.
    @ColumnInfo(name = "completed")
    private boolean isCompleted = false; //当前音频是否播放完毕

    // Room uses this no-arg constructor for the rows it reads, then fills the private fields
    // through their setters.
    public AudioRecord() {
    }

    // @Ignore keeps Room from choosing this constructor; it builds a complete record in one call.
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

    @NotNull
    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, so the assignments below write the same values
        // again; all fields are primitives or immutable Strings, so the copy shares no mutable
        // state with the original.
        AudioRecord audioRecord=((AudioRecord)super.clone());
        audioRecord.audioId=this.audioId;
        audioRecord.parentId=this.parentId;
        audioRecord.type=this.type;
        audioRecord.title=this.title;
        audioRecord.subtitle=this.subtitle;
        audioRecord.duration=this.duration;
        audioRecord.progress=this.progress;
        audioRecord.addTime=this.addTime;
        audioRecord.imgUrl=this.imgUrl;
        audioRecord.updateTime=this.updateTime;
        audioRecord.isCompleted=this.isCompleted;
        return audioRecord;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @ColumnInfo(name = "parent_id")
    private String parentId;

    private int type;
    private String title;
    private String subtitle;
    private long duration;
    private long progress;

    @NotNull
    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(@NotNull String audioId) {
        this.audioId = audioId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // addTime is a long, while updateTime below is stored as text.
    @ColumnInfo(name = "add_time")
    private long addTime;

    @ColumnInfo(name = "image_url")
    private String imgUrl;

    @ColumnInfo(name = "update_time")
    private String updateTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
