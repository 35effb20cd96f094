package com.dalravik.tingting.event;

/**
 * Posted when a chat-room ad opens its link; the room screen reports it to the analytics.
 */
public class AdClickEvent {
    public String ad_id;
    public String ad_name;
    public String ad_type;

    public void setAdId(String adId) {
        this.ad_id = adId;
    }

    public void setAdName(String adName) {
        this.ad_name = adName;
    }

    public void setAdType(String adType) {
        this.ad_type = adType;
    }
}
