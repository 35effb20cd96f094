/*
 * Plain pair embedded in UserBean's table; with no @ColumnInfo, Room names the columns accelerate
 * and expire_date after the fields.
 */
package com.tt.common.bean;

public class UserVip {
    private String accelerate;
    private int expire_date;

    public String getAccelerate() {
        return accelerate;
    }

    public int getExpire_date() {
        return expire_date;
    }

    public void setAccelerate(String accelerate) {
        this.accelerate = accelerate;
    }

    public void setExpire_date(int expire_date) {
        this.expire_date = expire_date;
    }
}
