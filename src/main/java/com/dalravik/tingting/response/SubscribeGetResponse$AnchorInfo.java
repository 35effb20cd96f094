package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class SubscribeGetResponse$AnchorInfo {
    @Expose
    public int id;
    @Expose
    public String name;
    final SubscribeGetResponse this$0;

    /**
     * Parsed anchors skip this constructor, so this$0 is null on them.
     */
    public SubscribeGetResponse$AnchorInfo(final SubscribeGetResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
