/*
 * Stores live background music entries in livebgm_data_table, looked up by h_audio_id, and tracks
 * each entry's download through down_state. The four state queries each select exactly one
 * down_state value from 0 to 3, while the full list and the state-1 list are ordered ascending by
 * info_sort, which updateInfoSort rewrites per entry.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tt.common.bean.LiveBgMusiceInfo

@Dao
interface LiveBgMusicDao {


    /**
     * REPLACE overwrites a conflicting stored entry, so inserting again resets its state, sort
     * number and path to the values passed in.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLiveBgMusic(audio: LiveBgMusiceInfo)


    @Query("DELETE FROM livebgm_data_table WHERE h_audio_id = :h_audio_id")
    fun deleteLiveBgMusicById(h_audio_id: String)

    @Query("SELECT * FROM livebgm_data_table WHERE h_audio_id = :h_audio_id")
    fun getLiveBgMusicById(h_audio_id: String): LiveBgMusiceInfo


    @Query("DELETE FROM livebgm_data_table")
    fun deleteAll()

    @Query("SELECT * FROM livebgm_data_table ORDER BY info_sort ASC")
    fun getAllLiveBgMusic(): List<LiveBgMusiceInfo>

    /**
     * Unlike the full list and the state-1 list, this result has no ORDER BY, so its row order is
     * not fixed.
     */
    @Query("SELECT * FROM livebgm_data_table WHERE down_state == 2")
    fun getCompletedMusic(): List<LiveBgMusiceInfo>

    @Query("SELECT * FROM livebgm_data_table WHERE down_state == 1 ORDER BY info_sort ASC")
    fun getDownloadingMusic(): List<LiveBgMusiceInfo>

    @Query("SELECT * FROM livebgm_data_table WHERE down_state == 0")
    fun getWaitingMusic(): List<LiveBgMusiceInfo>

    @Query("SELECT * FROM livebgm_data_table WHERE down_state == 3")
    fun getFailedMusic(): List<LiveBgMusiceInfo>

    /**
     * 更新音频的下载状态status
     *  @param h_audio_id 音频ID
     * @param down_state 状态status
     * @param down_id 下载 ID
     */
    @Query("UPDATE livebgm_data_table SET down_state = :down_state , down_file_path = :down_file_path , down_id = :down_id WHERE h_audio_id = :h_audio_id ")
    fun updateDownloadState(h_audio_id: String, down_state: Int, down_id: Int, down_file_path: String)


    /**
     * 更新音频的排序号
     *  @param h_audio_id 音频ID
     * @param info_sort 排序号
     */
    @Query("UPDATE livebgm_data_table SET info_sort = :info_sort WHERE h_audio_id = :h_audio_id ")
    fun updateInfoSort(h_audio_id: String, info_sort: Int)

}
