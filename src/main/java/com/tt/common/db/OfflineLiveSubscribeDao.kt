/*
 * Stores offline live subscriptions per live id and user id, and removes them singly, all at once,
 * or once their st value has been reached.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tt.common.bean.OfflineLiveSubscribeBean

@Dao
interface OfflineLiveSubscribeDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSubscribe(subscribe: OfflineLiveSubscribeBean): Long

    /**
     * Returns the deleted row count, so 0 means no subscription existed for that live and user.
     */
    @Query("DELETE FROM offline_live_subscribe_table WHERE h_live_id = :h_live_id AND userId = :userId")
    fun deleteSubscribe(h_live_id: String, userId: String): Int

    /**
     * Inclusive bound: with serviceTime 1000, rows whose st is 1000 or less go and a row with st
     * 1001 stays.
     */
    @Query("DELETE FROM offline_live_subscribe_table WHERE st <= :serviceTime")
    fun deleteExpiredSubscribes(serviceTime: Int)

    @Query("SELECT * FROM offline_live_subscribe_table WHERE h_live_id = :h_live_id AND userId = :userId")
    fun getSubscribe(h_live_id: String, userId: String): OfflineLiveSubscribeBean?


    @Query("DELETE FROM offline_live_subscribe_table")
    fun deleteAll()

    @Query("SELECT * FROM offline_live_subscribe_table")
    fun getAllSubscribes(): List<OfflineLiveSubscribeBean>
}
