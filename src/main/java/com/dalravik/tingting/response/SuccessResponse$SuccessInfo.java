package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class SuccessResponse$SuccessInfo {
    /**
     * succ is a String here, while the Up* replies read succ as an int.
     */
    @Expose
    public String succ;
    final SuccessResponse this$0;
    
    public SuccessResponse$SuccessInfo(final SuccessResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
