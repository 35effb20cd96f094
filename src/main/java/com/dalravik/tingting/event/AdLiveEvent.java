package com.dalravik.tingting.event;

/**
 * Posted when a chat-room live ad is tapped: the live it points to, or a link of the given type.
 */
public class AdLiveEvent {
    private String liveId;
    private int type;
    private String link;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
