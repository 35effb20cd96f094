/*
 * Room DAO for audio_history. It offers lookup by audio_id, full and paged listings, whole-row
 * replace on insert, and single-column updates matched on audio_id.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import com.tt.common.bean.AudioRecord
import io.reactivex.Single
import io.reactivex.Flowable

@Dao
interface AudioHistoryDao {

    /**
     * Room's Single signals an error instead of emitting when no row has this audio_id.
     */
    @Query("SELECT * FROM audio_history WHERE audio_id = :audioId")
    fun findHistory(audioId: String): Single<AudioRecord?>

    @Insert(onConflict = REPLACE)
    fun insert(audio: AudioRecord)

    /**
     * The Flowable emits the full list again whenever the table changes.
     */
    @Query("SELECT * FROM audio_history")
    fun getAllHistory(): Flowable<List<AudioRecord>?>

    /**
     * Newest add_time first. With offset 40 and limit 20, this returns the 41st to 60th rows.
     */
    @Query("SELECT * from audio_history order by add_time desc limit :limit offset :offset")
    fun getHistoryPage(offset: Int, limit: Int): Flowable<List<AudioRecord>?>

    /**
     * When audioId has no row, these updates change nothing and raise no error, so the record must
     * be inserted first.
     */
    @Query("UPDATE audio_history SET progress = :progress WHERE audio_id = :audioId ")
    fun updateProgress(audioId: String, progress: Long)

    @Query("UPDATE audio_history SET update_time = :time WHERE audio_id = :audioId ")
    fun updateUpdateTime(audioId: String, time: Long)

    @Query("DELETE FROM audio_history")
    fun deleteAll()

    /**
     * Room stores the Boolean as 1 or 0.
     */
    @Query("UPDATE audio_history SET completed = :completed WHERE audio_id = :audioId")
    fun updateCompleted(audioId :String , completed :Boolean)

}
