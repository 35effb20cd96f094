package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * One area group. fm_list holds that area's stations and is null if the key is missing.
 */
public class TheCentralFmResponse$TheCentralFmFirstItem {
    @Expose
    public int area_id;
    @Expose
    public String area_name;
    @Expose
    public ArrayList<TheCentralFmResponse$TheCentralFmSecondItem> fm_list;
    final TheCentralFmResponse this$0;
    
    public TheCentralFmResponse$TheCentralFmFirstItem(final TheCentralFmResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
