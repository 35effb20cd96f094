/*
 * Room entity for the statistics_timetemp table, with the same evt, cid, s_t and e_t columns as
 * the statistics table. Here the event string itself is the key, so there is no auto id and no
 * extension column. The table can hold at most one row per event string.
 */
package com.dalravik.tingting.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "statistics_timetemp")
public class StatisticsTimeEventBean {

    /**
     * Room requires a non-null String primary key, so event must be set before the bean is
     * inserted.
     */
    @PrimaryKey
    @ColumnInfo(name = "evt")
    @NonNull
    private String event;       //事件类型

    @ColumnInfo(name = "cid")
    private String content_id;  //栏目id

    @ColumnInfo(name = "s_t")
    private long record_start_time;    //记录开始时间

    @ColumnInfo(name = "e_t")
    private long record_end_time;      //记录结束时间

    public String getContent_id() {
        return content_id;
    }

    public String getEvent() {
        return event;
    }

    public long getRecord_end_time() {
        return record_end_time;
    }

    public long getRecord_start_time() {
        return record_start_time;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setRecord_end_time(long record_end_time) {
        this.record_end_time = record_end_time;
    }

    public void setRecord_start_time(long record_start_time) {
        this.record_start_time = record_start_time;
    }
}
