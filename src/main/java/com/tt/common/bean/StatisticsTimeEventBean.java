/*
 * Maps the Room table statistics_timetemp, which holds a content id, an event string and start and
 * end times under the same short column names as the statistics table. The event string itself is
 * the key, not a generated id, so the table holds at most one row per event.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

@Entity(tableName = "statistics_timetemp")
public class StatisticsTimeEventBean {


    @ColumnInfo(name = "cid")
    private String  content_id;
    @ColumnInfo(name = "evt")
    @PrimaryKey
    @NonNull
    private String  event="";
    @ColumnInfo(name = "s_t")
    private long    record_start_time;
    @ColumnInfo(name = "e_t")
    private long    record_end_time;


    @NotNull
    public String getEvent() {
        return event;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public long getRecord_start_time() {
        return record_start_time;
    }

    public void setRecord_start_time(long record_start_time) {
        this.record_start_time = record_start_time;
    }

    public long getRecord_end_time() {
        return record_end_time;
    }

    public void setRecord_end_time(long record_end_time) {
        this.record_end_time = record_end_time;
    }

    public void setEvent(@NotNull String event) {
        this.event = event;
    }

}
