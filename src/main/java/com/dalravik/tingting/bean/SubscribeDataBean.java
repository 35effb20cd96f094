/*
 * Room entity whose only column, subscribe_id, is also its primary key, so the table acts as a set
 * of ids without duplicates.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "subscribe_data_table")
public class SubscribeDataBean {

    @PrimaryKey
    @NonNull
    private String subscribe_id;

    /**
     * The only constructor takes the id, and Room uses it when building beans from rows.
     */
    public SubscribeDataBean(@NonNull String subscribe_id) {
        this.subscribe_id = subscribe_id;
    }

    @NonNull
    public String getSubscribe_id() {
        return subscribe_id;
    }

    public void setSubscribe_id(@NonNull String subscribe_id) {
        this.subscribe_id = subscribe_id;
    }
}
