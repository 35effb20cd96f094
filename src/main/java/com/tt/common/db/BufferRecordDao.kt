/*
 * Stores buffer records, reads them all back as one Maybe, and deletes every row with clear.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import com.tt.common.bean.BufferRecord
import io.reactivex.Maybe

@Dao
interface BufferRecordDao {

    @Insert(onConflict = REPLACE)
    fun insert(record: BufferRecord)

    @Query("SELECT * FROM buffer_records")
    fun getAllRecords(): Maybe<List<BufferRecord>>

    /**
     * Deletes every row, but the AUTOINCREMENT counter keeps counting.
     */
    @Query(" DELETE FROM buffer_records")
    fun clear()
}
