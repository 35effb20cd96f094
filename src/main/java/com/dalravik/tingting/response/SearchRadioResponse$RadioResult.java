package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class SearchRadioResponse$RadioResult {
    @Expose
    public int id;
    @Expose
    public String title;
    /**
     * Null when the reply has no playing object, so check it before reading the program fields.
     */
    @Expose
    public SearchRadioResponse$Playing playing;
    @Expose
    public int week_play_times;
    @Expose
    public int total_play_times;
    @Expose
    public int is_fav;
    @Expose
    public String img;
    final SearchRadioResponse this$0;

    public SearchRadioResponse$RadioResult(final SearchRadioResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
