/*
 * Reads and writes the two download tables through Room: download_album holds albums and
 * download_audios holds their audios, linked by parent_id to h_album_id. Across these queries a
 * download_state of 0 marks a pending audio and any other value a started one, so the pending
 * queries and getActiveAudios/deleteStartedAudios split the audio table between them. Albums are
 * listed most recently touched first by last_update_time, which the two album-time updates
 * refresh. Methods without an RxJava return type run their SQL synchronously on the calling
 * thread.
 */
package com.tt.common.db

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * @Description: dao
 */
@Dao
interface DownloadAudioDao {


    /**
     * Writes audio_status, a column separate from download_state; changing one leaves the other as
     * it was.
     */
    @Query("UPDATE download_audios SET audio_status = :status WHERE h_audio_id = :audioId")
    fun updateAudioStatus(audioId: String, status: Int)

    @Query("UPDATE download_album SET last_update_time = :time WHERE h_album_id = :h_album_id")
    fun updateAlbumTime(time: Long, h_album_id: String)

    /**
     * Finds the album through the audio's parent_id, so one call bumps that album's time and lifts
     * it to the top of getAllAlbums; if no audio has this id, no album row changes.
     */
    @Query("UPDATE download_album SET last_update_time = :time WHERE h_album_id IN (SELECT parent_id FROM download_audios where h_audio_id = :audioId)")
    fun updateAlbumTimeByAudioId(time: Long, audioId: String)


    /**
     * Setting state to 0 puts the audio back in the pending set that the pending and sorted
     * queries read and getTotalSize sums.
     */
    @Query("UPDATE download_audios SET download_state = :state WHERE h_audio_id = :audioId")
    fun updateDownloadState(audioId: String, state: Int)

    /**
     * 更新音频的文件大小
     * @param audioId 音频ID
     * @param totalSize 文件大小（单位：字节）
     */
    @Query("UPDATE download_audios SET total_size = :totalSize WHERE h_audio_id = :audioId")
    fun updateTotalSize(audioId: String, totalSize: Long)


    @Query("UPDATE download_audios SET download_id = :id WHERE h_audio_id = :audioId")
    fun updateDownloadId(audioId: String, id: Int)

    /**
     * Unlike the neighbouring updates, this takes the path first and the audio id second.
     */
    @Query("UPDATE download_audios SET audio_path = :path WHERE h_audio_id = :audioId")
    fun updateAudioPath(path: String, audioId: String)


    /**
     * Ordered by last_update_time descending, so the album touched most recently comes first.
     */
    @Query("SELECT * FROM download_album ORDER BY last_update_time DESC")
    fun getAllAlbums(): Maybe<List<AlbumDbBean>>

    /**
     * 根据专辑id查询专辑
     */
    @Query("SELECT * FROM download_album WHERE h_album_id = :id")
    fun getAlbumById(id: String): Maybe<AlbumDbBean>

    /**
     *  所有状态的音频都返回
     */
    @Query(value = "SELECT * FROM download_audios WHERE parent_id =:id")
    fun getAudiosByAlbum(id: String): Single<List<AudioDbBean>>

    /**
     * 查询所有的 待下载 的音频
     */
    @Query(value = "SELECT * FROM download_audios WHERE parent_id =:id AND download_state = 0")
    fun getPendingAudiosByAlbum(id: String): Single<List<AudioDbBean>>

    /**
     * 所有状态的音频队列
     */
    @Query(value = "SELECT * FROM download_audios WHERE download_state != 0 ORDER BY update_time")
    fun getActiveAudios(): Maybe<List<AudioDbBean>>


    /**
     * 根据专辑内部音频的顺序排列
     */
    @Query(value = "SELECT * FROM download_audios WHERE parent_id =:id AND download_state = 0 ORDER BY sort_value DESC")
    fun getSortedAudiosByAlbumSingle(id: String): Single<List<AudioDbBean>>

    /**
     * 根据专辑内部音频的顺序排列
     */
    @Query(value = "SELECT * FROM download_audios WHERE parent_id =:id AND download_state = 0 ORDER BY sort_value DESC")
    fun getSortedAudiosByAlbumFlowable(id: String): Flowable<List<AudioDbBean>>


    /**
     * 某个专辑中待下载的音频  根据专辑内部音频的顺序排列
     */
    @Query(value = "SELECT * FROM download_audios WHERE parent_id =:id AND download_state = 0 ORDER BY sort_value DESC")
    fun getSortedPendingAudiosByAlbum(id: String): Maybe<List<AudioDbBean>>


    /**
     * Sums total_size over the album's pending audios only; e.g. pending sizes of 1000 and 2500
     * bytes give 3500, while audios with a nonzero download_state are left out.
     */
    @Query(value = "SELECT SUM(total_size) FROM download_audios WHERE  download_audios.parent_id = :id AND download_audios.download_state = 0")
    fun getTotalSize(id: String): Long

    /**
     * 查找某个专辑中待下载的音频数量
     */
    @Query(value = "SELECT COUNT(download_state) FROM download_audios WHERE  download_audios.parent_id = :albumId AND download_audios.download_state = 0")
    fun countPendingAudios(albumId: String): Int


    /**
     * COUNT always yields one row, so this emits 0 when the audio is absent rather than completing
     * empty.
     */
    @Query("SELECT COUNT(h_audio_id) FROM download_audios WHERE  h_audio_id = :audioId")
    fun countAudioById(audioId: String): Maybe<Int>

    /**
     * @dec 向专辑下载列表中插入一条数据
     * @param album
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAlbum(album: AlbumDbBean): Long


    /**
     * @desc 删除一条专辑数据
     * @param albumId 专辑id
     */
    @Query("DELETE FROM download_album WHERE h_album_id = :albumId")
    fun deleteAlbum(albumId: String)


    /**
     * 删除指定专辑中所有待下载的音频数据
     */
    @Query("DELETE FROM download_audios WHERE parent_id = :albumId AND download_state = 0")
    fun deletePendingAudiosByAlbum(albumId: String)

    /**
     * @dec 向某一个专辑下放 添加上下载的音频
     * @param audios
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAudios(audios: List<AudioDbBean>)

    /**
     * REPLACE deletes any row that conflicts on a unique key and inserts this one, so adding an
     * audio again overwrites all its stored columns.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAudio(audio: AudioDbBean)

    /**
     * Returns the number of rows deleted, 0 when the id is unknown.
     */
    @Query("DELETE FROM download_audios WHERE h_audio_id = :audioId")
    fun deleteAudioById(audioId: String): Int

    /**
     * Clears every started audio in all albums at once; pending rows with state 0 stay.
     */
    @Query("DELETE FROM download_audios WHERE download_state != 0 ")
    fun deleteStartedAudios()

    /**
     * Returns null when no row matches; the Single variant below signals an error instead of a
     * value in that case.
     */
    @Query("SELECT * FROM download_audios WHERE h_audio_id = :audioID")
    fun getAudioById(audioID: String): AudioDbBean?

    @Query("SELECT * FROM download_audios WHERE h_audio_id = :audioID")
    fun getAudioByIdObservable(audioID: String): Single<AudioDbBean>


}
