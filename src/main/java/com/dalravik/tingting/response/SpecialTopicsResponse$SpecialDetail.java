package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * This class has no owner field, so Gson builds it with its plain no-argument constructor.
 */
public class SpecialTopicsResponse$SpecialDetail {
    @Expose
    public String publish_admin_name;
    @Expose
    public int special_id;
    @Expose
    public String mtime;
    @Expose
    public String style_name;
    @Expose
    public int play_times;
    @Expose
    public String cover_base_url;
    @Expose
    public String intro;
    @Expose
    public String publish_time;
    @Expose
    public String title;
    @Expose
    public int style_id;
}
