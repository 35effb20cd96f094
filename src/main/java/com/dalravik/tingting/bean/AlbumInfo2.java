/*
 * Holds one album as Gson-filled fields, with a nested speaker list. Its AlbumInfoBase getters map
 * the base names onto the JSON field names.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Album entry read from JSON. The overridden getters expose its fields through the AlbumInfoBase
 * accessors.
 */
public class AlbumInfo2 extends AlbumInfoBase {
    @Expose
    public String title;
    @Expose
    public int album_id;
    @Expose
    public String cover_url;
    @Expose
    public int is_end;
    @Expose
    public int album_type;
    @Expose
    public String performer;
    @Expose
    public long update_vod_time;
    public int mUserId = 0;
    public int infoType = 0;
    public int privateRadioId;
    @Expose
    public int download_num;
    @Expose
    public int isDownloaded;
    @Expose
    public String speaker_status_name;
    @Expose
    public ArrayList<SpeakerInfo> speaker_name_list;
    @Expose
    public int program_id;
    @Expose
    public boolean is_favo;
    @Expose
    public int play_times;
    @Expose
    public int vod_num;

    @Override
    public int getAlbumId() {
        return this.album_id;
    }

    @Override
    public String getAlbumName() {
        // getAlbumName is backed by title, not by a field called name.
        return this.title;
    }

    @Override
    public String getAlbumUrl() {
        // The address returned here is the cover image address held in cover_url.
        return this.cover_url;
    }

    @Override
    public int getIsEnd() {
        return this.is_end;
    }

    @Override
    public long getUpdateTime() {
        return this.update_vod_time;
    }

    @Override
    public int getPlayTimes() {
        return this.play_times;
    }

    @Override
    public int getVodNum() {
        return this.vod_num;
    }

    /**
     * Each entry of speaker_name_list carries a speaker id and name.
     */
    public class SpeakerInfo {

        @Expose
        public int id;
        @Expose
        public String name;
    }

}
