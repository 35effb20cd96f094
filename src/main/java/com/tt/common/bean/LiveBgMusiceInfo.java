/*
 * Represents one live-room background music track stored in the livebgm_data_table Room table,
 * with its URL, size, local download path, download id and state, display order and duration.
 * Identity rests on h_audio_id alone: it is the primary key, and equals and hashCode use only it.
 * Two instances with the same id therefore match in sets and maps even if their download state
 * differs.
 */
package com.tt.common.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * @Describe 直播间背景音乐
 */
@Entity(tableName = "livebgm_data_table")
public class LiveBgMusiceInfo {

    /**
     * Room needs a non-null primary key, so the field starts as an empty string and its setter
     * takes a non-null argument.
     */
    @PrimaryKey
    @NonNull
    private String h_audio_id = "";  //全表唯一索引id

    private String ext_one;  //扩展字段

    private String title;  //背景音标题

    private String file_url;  //背景音网址

    private String file_size;  //文件大小

    private String down_file_path;  //音频文件下载到本地的路径

    private int down_id;  //下载id

    private int ext_two;   //扩展字段

    private int down_state;  //下载状态

    private int info_sort;  //列表展示音频顺序

    private int duration;  //时长


    /**
     * Compares only h_audio_id; an argument of any other type, or null, falls to Object identity,
     * which returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof LiveBgMusiceInfo){
            LiveBgMusiceInfo info = (LiveBgMusiceInfo) obj;
            return h_audio_id.equals(info.getH_audio_id());
        }
        return super.equals(obj);
    }

    /**
     * Hashes the same single field that equals uses, so equal objects land in the same hash
     * bucket; a null id hashes to 0.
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

    @NotNull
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

    public void setH_audio_id(@NotNull String h_audio_id) {
        this.h_audio_id = h_audio_id;
    }

    public void setInfo_sort(int info_sort) {
        this.info_sort = info_sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
