/*
 * Room entity for the download_audios table that also serves the player as a MediaItem. Each row
 * is keyed by h_audio_id and names its album through parent_id. Under the foreign key, parent_id
 * must match an h_album_id already stored in download_album. The MediaItem methods map
 * player-facing names onto stored fields: cover as artwork, anchor as artists, title as name,
 * mPath as the media URI, and mDuration parsed into a long. The completed and percent fields are
 * @Ignore, so they exist only in memory and are at their defaults on each object Room builds.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.dalravik.tingting.common.player.MediaItem;

import org.jetbrains.annotations.NotNull;

/**
 * The index on parent_id backs the foreign key, so checks and lookups by album avoid scanning the
 * whole table. No onDelete action is given, so SQLite's default applies when an album row is
 * removed.
 */
@Entity(tableName = "download_audios",
        indices = @Index(value = "parent_id"),
        foreignKeys = @ForeignKey(entity = AlbumDbBean.class,
                parentColumns = "h_album_id",
                childColumns = "parent_id"))
public final class AudioDbBean implements MediaItem {
    /**
     * Values for mAudioStatus; the field's initializer starts new objects at
     * AUDIO_STATUS_PLAYABLE.
     */
    public static final int AUDIO_STATUS_NOT_PLAYABLE = 0;
    public static final int AUDIO_STATUS_PLAYABLE = 1;
    private String album_title;
    @Ignore
    private boolean completed;
    private String cover;
    @ColumnInfo(name = "download_id")
    private int downloadId;
    /**
     * Primary key, so it must be non-null and unique among downloaded audios.
     */
    @PrimaryKey
    @NonNull
    private String h_audio_id;
    private int is_favorite;
    /**
     * Stored as parent_id; it must equal an existing download_album.h_album_id when the row is
     * written.
     */
    @ColumnInfo(name = "parent_id")
    private String mAlbumId;
    @ColumnInfo(name = "audio_status")
    private int mAudioStatus = 1;
    /**
     * The duration is kept as text, and getDuration parses it again on each call.
     */
    private String mDuration;
    /**
     * 文件大小
     */
    @ColumnInfo(name = "total_size")
    private long mFileSize;
    /**
     * Local file path; getMediaURI returns this value, not mMediaUri.
     */
    @ColumnInfo(name = "audio_path")
    private String mPath;
    /**
     * Remote address stored in audio_url; no MediaItem method returns it.
     */
    @ColumnInfo(name = "audio_url")
    private String mMediaUri;
    @ColumnInfo(name = "download_state")
    private int mState;
    @ColumnInfo(name = "update_time")
    private long mUpdateTime;
    /**
     * Kept only in memory and never written to a column.
     */
    @Ignore
    private int percent;
    @ColumnInfo(name = "sort_value")
    private int sortNum = 0;
    private String title;

    private int type;

    private String anchor = "";

    @NotNull
    @Override
    public String getAlbumArtURI() {
        return cover;
    }

    /**
     * Returns the same value as getMAlbumId.
     */
    @Ignore
    @NotNull
    @Override
    public String getAlbumId() {
        return mAlbumId;
    }

    @NotNull
    @Override
    public String getAlbumTitle() {
        return album_title;
    }

    @Override
    public int getAlbumType() {
        return type;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public String getAnchor() {
        return anchor;
    }

    /**
     * Exposes anchor as the MediaItem artists value; it is an empty string until set.
     */
    @Ignore
    @NotNull
    @Override
    public String getArtists() {
        return anchor;
    }

    public boolean getCompleted() {
        return completed;
    }

    public String getCover() {
        return cover;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /**
     * Parses mDuration as a base-10 long, so "185000" gives 185000. A null, empty or non-numeric
     * value throws NumberFormatException.
     */
    @Ignore
    @Override
    public long getDuration() {
        return Long.parseLong(mDuration);
    }

    public String getH_audio_id() {
        return h_audio_id;
    }

    public int getIs_favorite() {
        return is_favorite;
    }

    public String getMAlbumId() {
        return mAlbumId;
    }

    public int getMAudioStatus() {
        return mAudioStatus;
    }

    public String getMDuration() {
        return mDuration;
    }

    public long getMFileSize() {
        return mFileSize;
    }

    public String getMMediaUri() {
        return mMediaUri;
    }

    public String getMPath() {
        return mPath;
    }

    public int getMState() {
        return mState;
    }

    public long getMUpdateTime() {
        return mUpdateTime;
    }

    @Ignore
    @NotNull
    @Override
    public String getMediaID() {
        return h_audio_id;
    }

    /**
     * Returns the local path mPath, so the player is given the saved file rather than audio_url.
     */
    @NotNull
    @Override
    public String getMediaURI() {
        return mPath;
    }

    @NotNull
    @Override
    public String getName() {
        return title;
    }

    public int getPercent() {
        return percent;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the stored integer as it is, not a boolean.
     */
    @Override
    public int isFavorite() {
        return is_favorite;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setH_audio_id(String h_audio_id) {
        this.h_audio_id = h_audio_id;
    }

    public void setIs_favorite(int is_favorite) {
        this.is_favorite = is_favorite;
    }

    public void setMAlbumId(String mAlbumId) {
        this.mAlbumId = mAlbumId;
    }

    public void setMAudioStatus(int mAudioStatus) {
        this.mAudioStatus = mAudioStatus;
    }

    public void setMDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public void setMFileSize(long mFileSize) {
        this.mFileSize = mFileSize;
    }

    public void setMMediaUri(String mMediaUri) {
        this.mMediaUri = mMediaUri;
    }

    /**
     * The parameter is named MPath, but it sets mPath, the audio_path column.
     */
    public void setMPath(String MPath) {
        this.mPath = MPath;
    }

    public void setMState(int mState) {
        this.mState = mState;
    }

    public void setMUpdateTime(long mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
