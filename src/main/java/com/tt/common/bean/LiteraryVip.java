/*
 * Stores VIP status fields under Room column names that add a literary_ prefix, so the database
 * columns differ from the Java field names; the accessors only copy values.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;

/**
 * Description 文学城Vip bean
 */
public class LiteraryVip {
    @ColumnInfo(name = "literary_accelerate")
    private String accelerate;
    /**
     * expire_date is an int, not a long, and this code sets no unit for it.
     */
    @ColumnInfo(name = "literary_expire_date")
    private int expire_date;
    @ColumnInfo(name = "literary_is_vip")
    private int is_vip;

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
