/*
 * Holds the fields of one forwarded item, an int id and string title, cover, second title, type,
 * FM frequency and url type, each behind a getter and setter with no JSON annotations.
 */
package com.dalravik.tingting.bean;

public class Forward {
    private int forwardId;
    private String forwardTitle;
    private String forwardCoverUrl;
    private String forwardTitle2;
    private String forwardType;
    /**
     * The frequency is stored as text, not as a number.
     */
    private String forwardFMFrequency;
    private String forwardUrlType;

    public String getForwardUrlType() {
        return forwardUrlType;
    }

    public void setForwardUrlType(String forwardUrlType) {
        this.forwardUrlType = forwardUrlType;
    }

    public int getForwardId() {
        return forwardId;
    }

    public void setForwardId(int forwardId) {
        this.forwardId = forwardId;
    }

    public String getForwardTitle() {
        return forwardTitle;
    }

    public void setForwardTitle(String forwardTitle) {
        this.forwardTitle = forwardTitle;
    }

    public String getForwardCoverUrl() {
        return forwardCoverUrl;
    }

    public void setForwardCoverUrl(String forwardCoverUrl) {
        this.forwardCoverUrl = forwardCoverUrl;
    }

    /**
     * The getter is named for a nickname but returns forwardTitle2, the field that
     * setForwardTitle2 writes; this pair is the only access to that private field.
     */
    public String getForwardNickName() {
        return forwardTitle2;
    }

    public void setForwardTitle2(String forwardNickName) {
        this.forwardTitle2 = forwardNickName;
    }

    public String getForwardType() {
        return forwardType;
    }

    public void setForwardType(String forwardType) {
        this.forwardType = forwardType;
    }

    public String getForwardFMFrequency() {
        return forwardFMFrequency;
    }

    public void setForwardFMFrequency(String forwardFMFrequency) {
        this.forwardFMFrequency = forwardFMFrequency;
    }


}
