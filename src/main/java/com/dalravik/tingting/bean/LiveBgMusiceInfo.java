/*
 * Room entity for livebgm_data_table, one row per background-music audio with its download path,
 * download id and state, file size, URL and sort value. Identity rests only on h_audio_id: it is
 * the primary key, and equals and hashCode both use it alone. Two objects with the same id
 * therefore match in sets and list lookups even when their other fields differ.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "livebgm_data_table")
public class LiveBgMusiceInfo {
  private String down_file_path; //音频存储路径
  private int down_id; //下载ID
  private int down_state; //下载状态
  private int duration;
  private String ext_one;
  private int ext_two;
  /**
   * The file size is held as a string, not a number.
   */
  private String file_size;//音频文件大小
  private String file_url;
  @PrimaryKey
  @NonNull
  private String h_audio_id;//音频id
  private int info_sort;
  private String title;//音频的标题

  /**
   * Two instances are equal when their h_audio_id strings match, whatever their other fields hold.
   * For any other type it falls back to Object identity, so a non-LiveBgMusiceInfo argument gives
   * false. This instance's h_audio_id must be non-null, or the comparison throws
   * NullPointerException.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof LiveBgMusiceInfo) {
      LiveBgMusiceInfo bgminfo = (LiveBgMusiceInfo) o;
      if (h_audio_id.equals(bgminfo.getH_audio_id())) {
        return true;
      }
      return false;
    }
    return super.equals(o);
  }

  /**
   * Matches equals by hashing the id alone, and maps a null id to 0 so hashing never throws.
   */
  @Override
  public int hashCode() {
    return h_audio_id == null ? 0 : h_audio_id.hashCode();
  }

  public String getDown_file_path() {
    return down_file_path;
  }

  public int getDown_id() {
    return down_id;
  }

  public int getDown_state() {
    return down_state;
  }

  public int getDuration() {
    return duration;
  }

  public String getExt_one() {
    return ext_one;
  }

  public int getExt_two() {
    return ext_two;
  }

  public String getFile_size() {
    return file_size;
  }

  public String getFile_url() {
    return file_url;
  }

  public String getH_audio_id() {
    return h_audio_id;
  }

  public int getInfo_sort() {
    return info_sort;
  }

  public String getTitle() {
    return title;
  }

  public void setDown_file_path(String down_file_path) {
    this.down_file_path = down_file_path;
  }

  public void setDown_id(int down_id) {
    this.down_id = down_id;
  }

  public void setDown_state(int down_state) {
    this.down_state = down_state;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setExt_one(String ext_one) {
    this.ext_one = ext_one;
  }

  public void setExt_two(int ext_two) {
    this.ext_two = ext_two;
  }

  public void setFile_size(String file_size) {
    this.file_size = file_size;
  }

  public void setFile_url(String file_url) {
    this.file_url = file_url;
  }

  public void setH_audio_id(String h_audio_id) {
    this.h_audio_id = h_audio_id;
  }

  public void setInfo_sort(int info_sort) {
    this.info_sort = info_sort;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
