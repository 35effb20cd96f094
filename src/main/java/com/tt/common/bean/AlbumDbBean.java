/*
 * Room entity for one downloaded album in table download_album, with a generated row id and a
 * unique index on h_album_id. AudioDbBean's foreign key points at h_album_id, so that column, and
 * not id, links downloaded audios to their album. That makes h_album_id the field that must stay
 * stable once audios refer to it.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(
        tableName =
            "download_album",
        indices = {@Index(unique = true, value = "h_album_id")})
public class AlbumDbBean {

  // Row id assigned by Room on insert; links from other tables use h_album_id instead.
  @PrimaryKey(autoGenerate = true)
  private int id;

  private String cover;
  private String title;
  private String anchor;
  private int type;
  private String h_album_id;

  // Stored under column album_sort and 0 until set.
  @ColumnInfo(name = "album_sort")
  private int sort = 0;

  private int is_subscribe;
  private long last_update_time;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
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

  public String getH_album_id() {
    return h_album_id;
  }

  public void setH_album_id(String h_album_id) {
    this.h_album_id = h_album_id;
  }

  public int getIs_subscribe() {
    return is_subscribe;
  }

  public void setIs_subscribe(int is_subscribe) {
    this.is_subscribe = is_subscribe;
  }

  public long getLast_update_time() {
    return last_update_time;
  }

  public void setLast_update_time(long last_update_time) {
    this.last_update_time = last_update_time;
  }

  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }
}
