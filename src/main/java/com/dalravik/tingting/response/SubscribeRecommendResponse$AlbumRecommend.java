package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SubscribeRecommendResponse$AlbumRecommend {
    /**
     * The field name must match the reply's key recmmend_list exactly as spelled.
     */
    @Expose
    public ArrayList<SubscribeRecommendResponse$RecommendItem> recmmend_list;
    @Expose
    public int limit;
    @Expose
    public int page;
    @Expose
    public int total_page;
    @Expose
    public int total_records;
    final SubscribeRecommendResponse this$0;
    
    /**
     * Parsed objects skip this constructor, leaving this$0 null.
     */
    public SubscribeRecommendResponse$AlbumRecommend(final SubscribeRecommendResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
