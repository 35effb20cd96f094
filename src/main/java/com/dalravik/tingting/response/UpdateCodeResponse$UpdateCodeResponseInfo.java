package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpdateCodeResponse$UpdateCodeResponseInfo {
    /**
     * An absent succ reads as 0, the same as a sent zero.
     */
    @Expose
    public int succ;
    final UpdateCodeResponse this$0;
    
    public UpdateCodeResponse$UpdateCodeResponseInfo(final UpdateCodeResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
