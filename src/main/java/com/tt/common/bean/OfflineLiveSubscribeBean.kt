/*
 * Room entity holding one user's subscription to an offline live broadcast, with its program,
 * start and end values, and a generated row key.
 */
package com.tt.common.bean

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import android.support.annotation.NonNull

/**
 * The unique index on userId plus h_live_id allows at most one row per user per live.
 */
@Entity(tableName = "offline_live_subscribe_table", indices = [Index(value = ["userId", "h_live_id"],
    unique = true)])
/**
 * Leaving _id at 0 lets Room generate the key on insert.
 */
data class OfflineLiveSubscribeBean(
        @NonNull var h_live_id: String,
        @NonNull var h_program_id: String,
        @NonNull var userId: String,
        @NonNull var st: Int,
        @NonNull var et: Int,
        @NonNull @ColumnInfo(name = "programe_name") var programeName: String = "",
        @NonNull var topic: String = "",
        @PrimaryKey(autoGenerate = true) var _id: Int = 0
)
