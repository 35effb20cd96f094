/*
 * Observes playback snapshots and keeps the local listening history and per-audio positions up to
 * date. update filters each PlaybackManager.PlaybackSnapshot, passes active states to
 * insertOrUpdateRecord, and clears the sticky CacheMediaRecord event on EventBus.
 * insertOrUpdateRecord fills the reused record and position fields from the metadata and state,
 * then saves them through the two repositories on an Rx chain. buildPosition derives the percent
 * and the completed flag.
 */
package com.tt.player.audio

import android.annotation.SuppressLint
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tt.base.repo.AudioPositionRepository
import com.tt.base.repo.AudioRecordRepository
import com.tt.base.utils.applySchedulers
import com.tt.common.bean.AudioPositionBean
import com.tt.common.bean.AudioRecord
import com.tt.common.bean.CacheMediaRecord
import com.tt.player.audio.playback.PlaybackManager
import org.greenrobot.eventbus.EventBus
import java.util.Observable
import java.util.Observer
import java.util.concurrent.TimeUnit

/**
 *  description ：用于更新本地播放记录的封装
 */
class AudioRecordObserver : Observer {
    private val recordRepo = AudioRecordRepository()
    private val positionRepo = AudioPositionRepository()
    /**
     * These are single instances that are overwritten on every save rather than created per call.
     */
    private var record = AudioRecord()
    private var position = AudioPositionBean()
    private var lastMetadata: MediaMetadataCompat? = null

    @SuppressLint("CheckResult")
    private fun insertOrUpdateRecord(mediaMetadata: MediaMetadataCompat, playbackState: PlaybackStateCompat) {
        val audioId = mediaMetadata.description.mediaId ?: return
        val playbackStateValue = playbackState.state
        // Stopped states pass isActiveState in update but are dropped here, so nothing is written
        // on stop.
        if (playbackStateValue == PlaybackStateCompat.STATE_STOPPED) {
            return
        }
        val artist = mediaMetadata.description.subtitle ?: ""
        val title = mediaMetadata.description.title
        val type = AudioMetadataUtils.getAlbumType(mediaMetadata)
        val parentId = mediaMetadata.getString("com.dalravik.tingting.ALBUM_ID_KEY")
        val duration = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        // The playback position arrives in milliseconds and is stored as whole seconds, so 61500
        // ms becomes 61.
        val position = playbackState.position / 1000L
        // Buffering at zero is skipped so the saved position is not reset before playback starts;
        // type 3 never gets a position entry.
        val positionZero = playbackStateValue == PlaybackStateCompat.STATE_BUFFERING && position == 0L
        val needUpdatePosition = type != 3 && !positionZero
        if (needUpdatePosition) {
            this.position = buildPosition(audioId, parentId, position, duration, playbackStateValue == 14)
        }
        // Type 4 saves only the position and leaves the history record untouched.
        if (type == 4) {
            positionRepo.saveAudioPosition(this.position).toObservable<Any>().throttleLast(500, TimeUnit.MILLISECONDS).applySchedulers().subscribe(
                    { },
                    Throwable::printStackTrace
            )
            return
        }
        record.audioId = audioId
        record.title = title.toString()
        record.addTime = System.currentTimeMillis()
        record.imgUrl = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
        record.duration = duration
        if (type != 1 && type != 2) {
            record.subtitle = artist.toString()
        } else {
            // For types 1 and 2, a missing album title aborts the whole save, including the
            // position already built.
            record.subtitle = mediaMetadata.getString("com.dalravik.tingting.ALBUM_TITLE_KEY") ?: return
        }
        record.type = type
        // state 14 marks a finished track
        if (playbackStateValue == 14) {
            record.isCompleted = true
            record.progress = record.duration
        } else {
            record.progress = playbackState.position / 1000L
            record.isCompleted = false
        }
        record.parentId = parentId
        val saveRecord = recordRepo.saveRecord(record).toObservable<Any>()
        // When the position also changed, merge runs both saves under one subscription whose
        // errors are only printed.
        var task = saveRecord
        if (needUpdatePosition) {
            task = io.reactivex.Observable.merge(saveRecord, positionRepo.saveAudioPosition(this.position).toObservable<Any>())
        }
        task.throttleLast(500, TimeUnit.MILLISECONDS).applySchedulers().subscribe(
                { },
                Throwable::printStackTrace
        )
    }

    private fun buildPosition(
            audioId: String, parentId: String, position: Long,
            duration: Long, completed: Boolean
    ): AudioPositionBean {
        val bean = AudioPositionBean()
        bean.audioId = audioId
        bean.parentId = parentId
        bean.duration = duration
        // With zero or negative duration, the percent keeps the bean's default.
        if (duration > 0) {
            // The percent is rounded up and capped: 61 of 120 gives 50.83, which becomes 51, and a
            // position past the duration is clamped to 100.
            var percent = Math.ceil((position / duration.toDouble() * 100)).toInt()
            if (percent > 100) {
                percent = 100
            }
            bean.percent = percent
        }
        // Rounding up makes anything above 99 percent count as complete; for example, 995 of 1000
        // gives 99.5, which rounds up to 100.
        bean.completed = completed || bean.percent == 100
        bean.position = position
        return bean
    }

    /**
     * Other argument types, and snapshots missing either the state or the metadata, are ignored.
     */
    override fun update(o: Observable, arg: Any) {
        if (arg is PlaybackManager.PlaybackSnapshot) {
            val state = arg.playbackState
            val metadata = arg.metadata
            if (state == null || metadata == null) {
                return
            }
            if (state.errorCode == 0) {
                val playerState = state.state
                if (playerState.isActiveState()) {
                    insertOrUpdateRecord(metadata, state)
                }
                if (playerState == PlaybackStateCompat.STATE_PLAYING) {
                    EventBus.getDefault().removeStickyEvent(CacheMediaRecord::class.java)
                } else if (lastMetadata != null && lastMetadata == metadata) {
                    EventBus.getDefault().removeStickyEvent(CacheMediaRecord::class.java)
                }
                // lastMetadata advances only for error-free snapshots.
                lastMetadata = metadata
            } else if (state.errorCode == 12) {
                EventBus.getDefault().removeStickyEvent(CacheMediaRecord::class.java)
            }
        }
    }

    /**
     * 播放状态
     * Int
     */
    private fun Int.isActiveState(): Boolean {
        // State 14 is included alongside playing, paused and stopped so a finished track still
        // gets its completed record.
        return this == PlaybackStateCompat.STATE_PLAYING
                || this == PlaybackStateCompat.STATE_PAUSED
                || this == PlaybackStateCompat.STATE_STOPPED
                || this == 14
    }
}
