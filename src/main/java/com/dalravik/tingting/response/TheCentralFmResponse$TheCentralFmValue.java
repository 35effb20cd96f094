package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TheCentralFmResponse$TheCentralFmValue {
    @Expose
    public String area_name;
    @Expose
    public ArrayList<TheCentralFmResponse$TheCentralFmFirstItem> fm_list;
    /**
     * limit, page, total_page and total_records come from the reply as sent. None of them is
     * recomputed from fm_list.
     */
    @Expose
    public int limit;
    @Expose
    public int page;
    @Expose
    public int total_page;
    @Expose
    public int total_records;
    final TheCentralFmResponse this$0;
    
    public TheCentralFmResponse$TheCentralFmValue(final TheCentralFmResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
