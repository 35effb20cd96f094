package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Holds album_id with new_vod_num and timestamp. Any missing number reads as 0.
 */
public class SubscribeResponse$SubscribeInfo1 {
    @Expose
    public int album_id;
    @Expose
    public int new_vod_num;
    @Expose
    public int timestamp;
    final SubscribeResponse this$0;

    public SubscribeResponse$SubscribeInfo1(final SubscribeResponse this$0) {
        super();
        this.this$0 = this$0;
    }
}
