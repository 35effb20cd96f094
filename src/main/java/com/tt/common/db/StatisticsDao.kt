/*
 * Buffers statistics events in the statistics table and timed events in statistics_timetemp, where
 * each timed event is looked up by its evt value.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.StatisticsTimeEventBean
import io.reactivex.Flowable
import io.reactivex.Maybe

@Dao
interface StatisticsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertEvent(event: StatisticsEventBean) : Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTimeEvent(event: StatisticsTimeEventBean) : Long

    /**
     * Room emits the whole list again each time the statistics table changes, so subscribers see
     * inserts and deletes without querying again.
     */
    @Query("select * from statistics")
    fun getAllEvents(): Flowable<MutableList<StatisticsEventBean>>

    @Delete
    fun deleteEvent(event: StatisticsEventBean)

    @Delete
    fun deleteEvents(events : List<StatisticsEventBean>)

    /**
     * Completes without a value when no row has this evt.
     */
    @Query("SELECT * FROM statistics_timetemp where evt = :evt ")
    fun getTimeEvent(evt: String): Maybe<StatisticsTimeEventBean>

    @Delete
    fun deleteTimeEvent(event: StatisticsTimeEventBean)

}
