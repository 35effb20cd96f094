/*
 * Keeps program appointments identified by program id, start timestamp and user id together, with
 * lookup and removal by that triple and bulk removal of all or already started appointments.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tt.common.bean.RecordProgramAppointment

@Dao
interface ProgramAppointDao {
    /**
     * Returns the new row id; REPLACE first drops any row conflicting on a unique key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAppointment(appointment: RecordProgramAppointment): Long

    /**
     * Returns how many rows matched all three values; 0 means nothing was stored for that triple.
     */
    @Query("DELETE FROM program_appoint_table WHERE program_id = :programId AND start_timestamp = :startTimestamp AND user_id = :userId")
    fun deleteAppointment(programId: String, startTimestamp: Long, userId: String): Int

    /**
     * The bound is inclusive, so an appointment starting exactly at nowTime is removed too.
     */
    @Query("DELETE FROM program_appoint_table WHERE start_timestamp <= :nowTime")
    fun deleteAppointmentsBefore(nowTime: Long)

    @Query("DELETE FROM program_appoint_table")
    fun deleteAllAppointments()

    @Query("SELECT * FROM program_appoint_table WHERE program_id = :programId AND start_timestamp = :startTimestamp AND user_id = :userId")
    fun getAppointment(programId: String, startTimestamp: Long, userId: String): RecordProgramAppointment?

    @Query("SELECT * FROM program_appoint_table")
    fun getAllAppointments(): List<RecordProgramAppointment>
}
