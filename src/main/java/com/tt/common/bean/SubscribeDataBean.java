/*
 * Maps table subscribe_data_table with a single column, subscribe_id, which is its primary key, so
 * each id is stored at most once. Room builds rows through the one-argument constructor, whose
 * parameter name matches the field.
 */
package com.tt.common.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "subscribe_data_table")
public class SubscribeDataBean {

    @PrimaryKey
    @NonNull
    private String subscribe_id;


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
