/*
 * Room entity for one downloaded audio in table download_audios, keyed by the string h_audio_id
 * and linked to its album through parent_id. It extends AudioBase so that a stored download can be
 * passed wherever a MediaItem is taken. The overrides map its columns onto MediaItem getters,
 * using the local file path as the playable URI and the remote URL for every quality variant.
 * Getters it does not override keep AudioBase's empty or zero values.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * The foreign key ties parent_id to h_album_id in download_album, and parent_id is indexed for
 * lookups by album.
 */
@Entity(
        tableName =
            "download_audios",
        foreignKeys = {
          @ForeignKey(
              entity = AlbumDbBean.class,
              parentColumns = "h_album_id",
              childColumns = "parent_id")
        },
        indices = {@Index(value = {"parent_id"})})
public final class AudioDbBean extends AudioBase {
  // 可以播放
  public final static int AUDIO_STATUS_PLAYABLE = 1;
  // 没有付费,购买
  public final static int AUDIO_STATUS_NOT_PLAYABLE = 0;
  // vip过期了，导致不能播放
  public final static int AUDIO_STATUS_VIP_EXPIRED = 2;
  // 专辑信息改了或者删除
  public final static int AUDIO_STATUS_ALBUM_CHANGE=3;
  // A primary key must not be null, so it starts as "" rather than null.
  @PrimaryKey
  @NonNull
  private String h_audio_id = "";

  private String title;
  private String album_title;
  private String cover;
  // Starts as "" so that getArtists has a non-null value before setAnchor is called.
  private String anchor = "";

  @ColumnInfo(name = "parent_id")
  private String mAlbumId;

  /**
   * 声音真实地址
   */
  @ColumnInfo(name = "audio_url")
  private String mMediaUri;

  /**
   * 本地存储路径
   */
  @ColumnInfo(name = "audio_path")
  private String mPath;

  // A new row counts as playable until it is set to one of the other status constants; the four
  // values run from 0 to 3.
  @ColumnInfo(name = "audio_status")
  private int mAudioStatus = AUDIO_STATUS_PLAYABLE;

  private int type;
  @ColumnInfo(name = "download_id")
  private int downloadId;
  private int is_favorite;

  /**
   * 文件总大小
   */
  @ColumnInfo(name = "total_size")
  private long mFileSize;

  /**
   * 下载的状态
   */
  @ColumnInfo(name = "download_state")
  private int mState;

  /**
   * 下载数据的时长
   */
  private String mDuration;

  /**
   * 下载数据的更新时间
   */
  @ColumnInfo(name = "update_time")
  private long mUpdateTime;

  @ColumnInfo(name = "sort_value")
  private int sortNum = 0;

  // @Ignore fields are not stored: percent and completed live only in memory and read 0 and false
  // after a row is loaded.
  @Ignore
  private int percent;
  @Ignore
  private boolean completed;

  @NotNull
  public String getH_audio_id() {
    return h_audio_id;
  }

  public void setH_audio_id(@NotNull String h_audio_id) {
    this.h_audio_id = h_audio_id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getAlbum_title() {
    return album_title;
  }

  public void setAlbum_title(String album_title) {
    this.album_title = album_title;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getAnchor() {
    return anchor;
  }

  public void setAnchor(String anchor) {
    this.anchor = anchor;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getDownloadId() {
    return downloadId;
  }

  public void setDownloadId(int downloadId) {
    this.downloadId = downloadId;
  }

  public boolean getCompleted() {
    return completed;
  }

  public void setCompleted(boolean completed) {
    this.completed = completed;
  }

  public int getPercent() {
    return percent;
  }

  public void setPercent(int percent) {
    this.percent = percent;
  }

  public int getIs_favorite() {
    return is_favorite;
  }

  public void setIs_favorite(int is_favorite) {
    this.is_favorite = is_favorite;
  }

  @Override
  @Ignore
  @NotNull
  public String getMediaID() {
    // The primary key doubles as the media id.
    return h_audio_id;
  }

  @Override
  @NotNull
  public String getName() {
    return title;
  }

  @Override
  @NotNull
  public String getMediaURI() {
    // The playback URI is the local path, not the remote URL.
    return mPath;
  }

  @Override
  @NotNull
  public String getMediaURIHD() {
    // HD, LD and SD all return the same remote URL.
    return mMediaUri;
  }

  @Override
  @NotNull
  public String getMediaURILD() {
    return mMediaUri;
  }

  @Override
  @NotNull
  public String getMediaURISD() {
    return mMediaUri;
  }

  @Override
  @Ignore
  public long getDuration() {
    // Parses the stored text: "125" gives 125, while null or text such as "12.5" makes
    // Long.parseLong throw NumberFormatException.
    return Long.parseLong(mDuration);
  }

  @Override
  @Ignore
  @NotNull
  public String getAlbumId() {
    // Same value as getMAlbumId, the parent_id column.
    return mAlbumId;
  }


  @NotNull
  @Override
  public String getAlbumTitle() {
    return album_title;
  }

  @Ignore
  @Override
  @NotNull
  public String getArtists() {
    return anchor;
  }

  @NotNull
  @Override
  public String getAlbumArtURI() {
    return cover;
  }
  @Override
  public int getAlbumType() {
    // The type column serves as the album type.
    return type;
  }

  @Override
  public int isFavorite() {
    return is_favorite;
  }

  public String getMAlbumId() {
    return mAlbumId;
  }

  public void setMAlbumId(String mAlbumId) {
    this.mAlbumId = mAlbumId;
  }

  public String getMMediaUri() {
    return mMediaUri;
  }

  public void setMMediaUri(String mMediaUri) {
    this.mMediaUri = mMediaUri;
  }

  public String getMPath() {
    return mPath;
  }

  public void setMPath(String mPath) {
    this.mPath = mPath;
  }

  public int getMAudioStatus() {
    return mAudioStatus;
  }

  public void setMAudioStatus(int mAudioStatus) {
    this.mAudioStatus = mAudioStatus;
  }


  public long getMFileSize() {
    return mFileSize;
  }

  public void setMFileSize(long mFileSize) {
    this.mFileSize = mFileSize;
  }

  public int getMState() {
    return mState;
  }

  public void setMState(int mState) {
    this.mState = mState;
  }

  public String getMDuration() {
    return mDuration;
  }

  public void setMDuration(String mDuration) {
    this.mDuration = mDuration;
  }

  public long getMUpdateTime() {
    return mUpdateTime;
  }

  public void setMUpdateTime(long mUpdateTime) {
    this.mUpdateTime = mUpdateTime;
  }

  public int getSortNum() {
    return sortNum;
  }

  public void setSortNum(int sortNum) {
    this.sortNum = sortNum;
  }


}
