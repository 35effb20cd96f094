package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tt.common.bean.LiveGiftBean

@Dao
interface LiveGiftDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLiveGift(liveGift: LiveGiftBean)

    @Query("DELETE FROM live_gift")
    fun deleteAll()


    /**
     * One gift row is expected per combination of live, user and gift id; null when there is none.
     */
    @Query("SELECT * FROM live_gift WHERE liveId = :liveIdf AND userId = :userIdf AND giftId = :giftIdf")
    fun getLiveGift(liveIdf: String, userIdf: String, giftIdf: Int): LiveGiftBean?

    /**
     * Returned in ascending giftInfo_id order.
     */
    @Query("SELECT * FROM live_gift ORDER BY giftInfo_id ASC")
    fun getAllLiveGifts(): List<LiveGiftBean>


}
