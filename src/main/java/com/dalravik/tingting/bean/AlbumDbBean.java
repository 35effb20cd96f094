/*
 * Room entity for the download_album table, one row per album. The unique index on h_album_id lets
 * each album id appear only once, and lets download_audios rows point at it as a foreign-key
 * parent. Room maps each field to a column of the same name, except sort, and reads and writes the
 * row through the getters and setters.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * SQLite needs a foreign-key parent column to be a primary key or to carry a unique index, so this
 * index is what lets AudioDbBean reference h_album_id. Inserting a second album with an existing
 * h_album_id breaks the constraint unless the DAO uses another conflict strategy.
 */
@Entity(tableName = "download_album", indices = @Index(value = "h_album_id", unique = true))
public class AlbumDbBean {
    /**
     * With autoGenerate, Room treats 0 as unset on insert and lets SQLite assign the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    private int id;
    private String anchor;
    private String cover;

    private String h_album_id;
    private int is_subscribe;
    private long last_update_time;
    /**
     * Stored in the album_sort column, not sort, and starts at 0 on new objects.
     */
    @ColumnInfo(name = "album_sort")
    private int sort = 0;
    private String title;
    private int type;

    public String getAnchor() {
        return anchor;
    }

    public String getCover() {
        return cover;
    }

    public String getH_album_id() {
        return h_album_id;
    }

    @NonNull
    public int getId() {
        return id;
    }

    public int getIs_subscribe() {
        return is_subscribe;
    }

    public long getLast_update_time() {
        return last_update_time;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setH_album_id(String h_album_id) {
        this.h_album_id = h_album_id;
    }

    public void setId(@NonNull int id) {
        this.id = id;
    }

    public void setIs_subscribe(int is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public void setLast_update_time(long last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
