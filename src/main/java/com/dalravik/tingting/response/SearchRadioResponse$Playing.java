package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SearchRadioResponse$Playing {
    @Expose
    public int program_id;
    @Expose
    public String program_name;
    /**
     * st and et stay as the strings sent. Nothing here parses them into times.
     */
    @Expose
    public String st;
    @Expose
    public String et;
    @Expose
    public ArrayList<Integer> anchors_list;
    final SearchRadioResponse this$0;

    public SearchRadioResponse$Playing(final SearchRadioResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
