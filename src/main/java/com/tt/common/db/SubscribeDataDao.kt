/*
 * Caches subscription records in subscribe_data_table, looked up by subscribe_id, offering
 * synchronous and RxJava reads plus single, list and full deletes.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tt.common.bean.SubscribeDataBean
import io.reactivex.Maybe
import io.reactivex.Single

@Dao
interface SubscribeDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSubscribe(subscribe: SubscribeDataBean)

    @Query("DELETE FROM subscribe_data_table")
    fun deleteAll()

    /**
     * Removes only rows whose subscribe_id equals the argument; an unknown id changes nothing.
     */
    @Query("DELETE FROM subscribe_data_table WHERE subscribe_id=:subscribe_id")
    fun deleteSubscribeById(subscribe_id: String)

    @Query("SELECT * FROM subscribe_data_table WHERE subscribe_id=:subscribe_id")
    fun getSubscribe(subscribe_id: String): SubscribeDataBean

    @Query("SELECT * FROM subscribe_data_table")
    fun getAllSubscribes(): Maybe<List<SubscribeDataBean>?>

    /**
     * Same query as getSubscribe, but as a Single that signals an error rather than a value when
     * no row matches.
     */
    @Query("SELECT * FROM subscribe_data_table WHERE subscribe_id = :subscribe_id")
    fun getSubscribeObservable(subscribe_id: String): Single<SubscribeDataBean>

    /**
     * Deletes each bean by its primary key; beans with no stored row are skipped.
     */
    @Delete
    fun deleteSubscribes(subscribes: List<SubscribeDataBean>)

}
