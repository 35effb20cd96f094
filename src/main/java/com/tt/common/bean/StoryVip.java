/*
 * Holds is_vip, expire_date and accelerate under story_-prefixed column names but has no @Entity,
 * so Room uses those names only where it maps this class as part of another entity or a query
 * result, and the prefix keeps them from clashing with plain is_vip-style columns there.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;

public class StoryVip {
    @ColumnInfo(name = "story_is_vip")
    private int     is_vip;
    @ColumnInfo(name = "story_expire_date")
    private int     expire_date;
    @ColumnInfo(name = "story_accelerate")
    private String  accelerate;

    public String getAccelerate() {
        return accelerate;
    }

    public int getExpire_date() {
        return expire_date;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setAccelerate(String accelerate) {
        this.accelerate = accelerate;
    }

    public void setExpire_date(int expire_date) {
        this.expire_date = expire_date;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }
}
