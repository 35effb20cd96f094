package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class UpDateProgramResponse$UpDateProgramResult {
    @Expose
    public int succ;
    final UpDateProgramResponse this$0;
    
    /**
     * Parsed results skip this constructor, so this$0 stays null.
     */
    public UpDateProgramResponse$UpDateProgramResult(final UpDateProgramResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
