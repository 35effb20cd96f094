package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpdatePerDataResponse$UpdatePerDataInfo {
    @Expose
    public int succ;
    final UpdatePerDataResponse this$0;
    
    /**
     * Gson cannot call this constructor, so this$0 stays null.
     */
    public UpdatePerDataResponse$UpdatePerDataInfo(final UpdatePerDataResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
