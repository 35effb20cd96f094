package com.dalravik.tingting.bean;

/**
 * A gift shown in the gift list: its name and the drawable resource of its picture.
 */
public class Gift {
    private final String giftName;
    private final int giftRes;

    public Gift(String giftName, int giftRes) {
        this.giftName = giftName;
        this.giftRes = giftRes;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftRes() {
        return giftRes;
    }
}
