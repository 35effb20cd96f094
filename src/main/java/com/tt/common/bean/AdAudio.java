/*
 * Room entity for one audio ad in table ad_audio, with a generated row id and a unique index on
 * ad_id. isAvailable and equals look only at the ad's identity fields and never at local state
 * such as filePath or played.
 */
package com.tt.common.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Objects;

@Entity(
        tableName =
            "ad_audio",
        indices = {@Index(unique = true, value = "ad_id")})
public class AdAudio {

  public long getDuration() {
    return duration;
  }

  // With autoGenerate, a value of 0 lets Room assign the next id on insert.
  @PrimaryKey(autoGenerate = true)
  private int id;

  // 广告ID
  private String ad_id;
  // 广告音频URL
  private String audio_url;
  // 音频时长
  private long duration;
  // 本地文件路径
  private String filePath;
  // 是否播放过
  private boolean played;

  // Leaves id at 0 and played at false; both are set later through their setters.
  public AdAudio(String ad_id, String audio_url, long duration, String filePath) {
    this.ad_id = ad_id;
    this.audio_url = audio_url;
    this.duration = duration;
    this.filePath = filePath;
  }

  // True only when ad_id and audio_url are both non-empty; duration and filePath are not checked,
  // so an ad with no local file still counts.
  public boolean isAvailable() {
    return !TextUtils.isEmpty(ad_id) && !TextUtils.isEmpty(audio_url);
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getAd_id() {
    return ad_id;
  }

  public void setAd_id(String ad_id) {
    this.ad_id = ad_id;
  }

  public String getAudio_url() {
    return audio_url;
  }

  public void setAudio_url(String audio_url) {
    this.audio_url = audio_url;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public boolean isPlayed() {
    return played;
  }

  public void setPlayed(boolean played) {
    this.played = played;
  }

  @NonNull
  @Override
  public String toString() {
    return " ad_id = " + ad_id + ", audio_url = " + audio_url + " , duration = " + duration;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    // Two ads are equal when ad_id, audio_url and duration match, whatever their id, filePath or
    // played flag; through Objects.equals, two null values count as equal.
    if (obj instanceof AdAudio) {
      AdAudio audio = (AdAudio) obj;
      if (Objects.equals(audio.ad_id, this.ad_id)
          && Objects.equals(audio.audio_url, this.audio_url)
          && audio.duration == this.duration) {
        return true;
      }
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal objects share a hash.
    return Objects.hash(ad_id, audio_url, duration);
  }
}
