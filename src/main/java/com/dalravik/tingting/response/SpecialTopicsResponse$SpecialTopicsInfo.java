package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Topic list entry. Gson fills fields by their exact names, so renaming one breaks parsing.
 */
public class SpecialTopicsResponse$SpecialTopicsInfo {
    @Expose
    public int content_id;
    @Expose
    public String recommendation;
    @Expose
    public int pub_id;
    @Expose
    public String title;
    @Expose
    public String type;
    @Expose
    public String mtime;
    @Expose
    public String ctime;
    @Expose
    public int special_id;
    /**
     * Null when the entry sends no info object.
     */
    @Expose
    public SpecialTopicsResponse$SpecilaTopicsInfoDetail info;
}
