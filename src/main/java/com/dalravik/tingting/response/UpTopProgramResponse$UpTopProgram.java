package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpTopProgramResponse$UpTopProgram {
    /**
     * A 0 here can mean either a zero value or a missing key.
     */
    @Expose
    public int succ;
    final UpTopProgramResponse this$0;
    
    public UpTopProgramResponse$UpTopProgram(final UpTopProgramResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
