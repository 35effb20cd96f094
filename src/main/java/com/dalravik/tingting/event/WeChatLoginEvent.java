/*
 * Event with WeChat login values. Each getter reads its key from the event data and caches any
 * non-empty result in a field that starts as "".
 */
package com.dalravik.tingting.event;

import android.text.TextUtils;

import com.tt.common.eventbus.BaseEvent;

public class WeChatLoginEvent extends BaseEvent{
    private String accessToken = "";
    private String openId = "";

    // Falls back to the last known value when the event data has none
    public String getAccessToken() {
        String token = getData().getString("WX:Access_Token");
        if (!TextUtils.isEmpty(token)) {
            accessToken = token;
        }
        return accessToken;
    }

    /**
     * Works the same way as getAccessToken. The local variable shadows the field, so the cache
     * must be written through this.openId.
     */
    public String getOpenId() {
        String openId = getData().getString("WX:Open_Id");
        if (!TextUtils.isEmpty(openId)) {
            this.openId = openId;
        }
        return this.openId;
    }
}
