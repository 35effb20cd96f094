/*
 * Reads and writes saved playback positions in audio_position, which holds one row per audio_id.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query
import com.tt.common.bean.AudioPositionBean
import io.reactivex.Single

@Dao
interface AudioPositionDao {

    /**
     * This is a blocking call that returns null when no row matches. Room rejects it on the main
     * thread, because the builder does not allow main-thread queries.
     */
    @Query("SELECT * FROM audio_position WHERE parent_id = :albumId AND audio_id = :audioId")
    fun findPosition(albumId: String, audioId: String): AudioPositionBean?

    @Query("SELECT * FROM audio_position WHERE parent_id = :albumId AND audio_id = :audioId")
    fun observePosition(albumId: String, audioId: String): Single<AudioPositionBean>

    @Insert(onConflict = REPLACE)
    fun insert(audioPositionBean: AudioPositionBean)


    /**
     * Matches on audio_id alone, the primary key, so parent_id is left unchanged.
     */
    @Query("UPDATE audio_position SET position =:pos WHERE audio_id = :audioId  ")
    fun updatePosition(pos : Long , audioId :String)
}
