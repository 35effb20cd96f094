/*
 * Stores a user's booking of a broadcast program in program_appoint_table: who booked, which
 * program and station, and when it starts.
 */
package com.tt.common.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The unique index over user_id, program_id and start_timestamp means one user can hold at most
 * one row for a given program airing; a second insert with the same three values breaks the
 * constraint.
 */
@Entity(tableName = "program_appoint_table",
        indices = {@Index(value = {"user_id", "program_id", "start_timestamp"},
                unique = true)}
)
public class RecordProgramAppointment {

    // id is a boxed Integer, so null marks a row not yet inserted and Room generates the key.
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    private Integer id;

    /**
     * 用户唯一标识
     */
    @ColumnInfo(name = "user_id")
    private String userID;

    /**
     * 节目ID
     */
    @ColumnInfo(name = "program_id")
    private String programId;

    /**
     * 节目名称
     */
    @ColumnInfo(name = "program_name")
    private String programName;

    /**
     * 播放电台的ID
     */
    @ColumnInfo(name = "radio_id")
    private String radioId;

    /**
     * 节目的开始时间戳
     */
    @ColumnInfo(name = "start_timestamp")
    private long startTimestamp;

    public Integer getId() {
        return id;
    }

    @NonNull
    public String getProgramId() {
        return programId;
    }

    @NonNull
    public String getProgramName() {
        return programName;
    }

    @NonNull
    public String getRadioId() {
        return radioId;
    }

    // startTimestamp is part of the unique key, so changing it on a stored row turns it into a
    // different airing for the index.
    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getUserID() {
        return userID;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setProgramId(@NonNull String programId) {
        this.programId = programId;
    }

    public void setProgramName(@NonNull String programName) {
        this.programName = programName;
    }

    public void setRadioId(@NonNull String radioId) {
        this.radioId = radioId;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
