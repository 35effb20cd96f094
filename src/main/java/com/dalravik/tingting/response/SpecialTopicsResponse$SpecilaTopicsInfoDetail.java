package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SpecialTopicsResponse$SpecilaTopicsInfoDetail {
    @Expose
    public int id;
    @Expose
    public String album_title;
    @Expose
    public int vod_num;
    @Expose
    public String duration_fmt;
    /**
     * is_end and the other int flags read as 0 when the key is missing.
     */
    @Expose
    public int is_end;
    @Expose
    public String cover_base_url;
    @Expose
    public int belong_album_id;
    @Expose
    public int belong_album_type;
    @Expose
    public int is_subscribe;
    @Expose
    public String belong_title;
    @Expose
    public int fm_id;
    @Expose
    public int belong_program_id;
    @Expose
    public int is_fav;
    @Expose
    public int play_times;
    @Expose
    public int album_type;
    @Expose
    public int is_showing;
    /**
     * The element type comes from HomeItemInfo, so a change to that class changes how this list
     * parses.
     */
    @Expose
    public ArrayList<HomeItemInfo$ShowTime> show_times;
}
