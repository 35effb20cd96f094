/*
 * Declares the Room operations on the ad_audio table, where lookup, deletion and the played flag
 * are all matched by ad_id.
 */
package com.tt.common.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.tt.common.bean.AdAudio;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface AdAudioDao {

    /**
     * Replaces any row that conflicts on a unique key and returns the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AdAudio adAudio);

    @Query("SELECT * FROM ad_audio")
    List<AdAudio> getAll();

    @Query("DELETE  FROM ad_audio")
    void deleteAll();

    /**
     * Signals an error instead of a null item when no row has this ad_id.
     */
    @Query("SELECT * FROM ad_audio WHERE ad_id = :id")
    Single<AdAudio> getById(String id);

    @Query("DELETE FROM ad_audio WHERE ad_id = :id")
    void deleteById(String id);

    @Query("UPDATE ad_audio SET played = :played WHERE ad_id = :adId")
    void updatePlayed(String adId, boolean played);
}
