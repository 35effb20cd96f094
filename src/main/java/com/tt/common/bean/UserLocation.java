/*
 * Holds a location value and a disable flag embedded in user_table; the location_ prefixes keep
 * these columns apart from UserBirthday's same field names.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;

public class UserLocation {
    @ColumnInfo(name = "location_disable")
    private int disable;
    @ColumnInfo(name = "location_value")
    private String value;

    public int getDisable() {
        return disable;
    }

    public String getValue() {
        return value;
    }

    public void setDisable(int disable) {
        this.disable = disable;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
