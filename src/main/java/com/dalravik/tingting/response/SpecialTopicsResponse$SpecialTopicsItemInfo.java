package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SpecialTopicsResponse$SpecialTopicsItemInfo {
    @Expose
    public SpecialTopicsResponse$SpecialDetail special_detail;
    @Expose
    public ArrayList<SpecialTopicsResponse$SpecialTopicsInfo> list;
    /**
     * total, page_num and page_limit come straight from the reply. Nothing here checks them
     * against the size of list.
     */
    @Expose
    public int total;
    @Expose
    public int page_num;
    @Expose
    public int page_limit;
}
