/*
 * Plays an album's ad audio on a separate IjkAudioPlayer instead of the main player, using its own
 * MediaSessionCompat.Callback while the ad is active. handleAdAudioData takes the ad from the
 * sticky album and checks the repository for a cached copy. It then plays the cached file, or
 * downloads the ad and plays it when the download completes, or hands control back through
 * fallBackToMainPlayer. buildPlaybackState combines the ad player's state with the main player's
 * position and queue, and updatePlaybackState pushes the result to the service and notification.
 * currentAdAudio links these paths: the load paths set it, onPlay reads it, and releaseAdPlayer
 * clears it.
 */
package com.tt.player.audio.ads

import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.tt.common.CommonEnvironment
import com.tt.common.bean.AdAudio
import com.tt.player.audio.playback.IjkAudioPlayer
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.event.AlertSoundPlayer
import com.tt.player.event.PlayerEventBus
import com.tt.player.repository.AdAudiosRepo
import com.tt.player.service.MusicService

import java.io.File

/**
 *
 * 广告音频播放管理
 * 替换主音频的[MediaSessionCompat.Callback]
 *
 */
class AdAudioPlayManager(
        private val mService: MusicService,
        val mPlaybackManager: PlaybackManager
) {
    private var currentAdAudio: AdAudio? = null
    val adAudiosRepo = AdAudiosRepo(CommonEnvironment.getAppContext())
    val mediaSessionCallback = AdMediaSessionCallback()
    private val adPlayer = IjkAudioPlayer(this)

    // 广告播放时支持的基础 actions
    private val baseActions = PlaybackStateCompat.ACTION_PLAY_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
            PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH

    /**
     * 取当前专辑的广告音频
     */
    private fun fetchAlbumAd(): AdAudio? {
        // Null when there is no sticky album or the album has no ad.
        val stickyAlbum = PlayerEventBus.getStickyAlbum()
        return stickyAlbum?.ad
    }

    private fun buildPlaybackState(isDownloading: Boolean): PlaybackStateCompat {
        // The state's position comes from the ad player, while the SEEK_POSITION_KEY extra carries
        // the main player's position.
        val seekPosition = adPlayer.getCurrentPosition()
        val currentState = adPlayer.getState()
        val playbackBuilder = PlaybackStateCompat.Builder()
        val speed = adPlayer.getSpeed()
        // A playing ad adds ACTION_PAUSE and any other state adds ACTION_PLAY, so only one of the
        // two is offered.
        val stateActions = baseActions or if (currentState == PlaybackStateCompat.STATE_PLAYING) {
            PlaybackStateCompat.ACTION_PAUSE
        } else {
            PlaybackStateCompat.ACTION_PLAY
        }
        val mainSeekPosition = mPlaybackManager.playbackPosition
        val extras = Bundle().apply {
            putLong(MediaMetadataCompat.METADATA_KEY_DURATION, adPlayer.getDuration())
            putBoolean(AdPlayerKeys.DOWNLOADING_KEY, isDownloading)
            putLong(AdPlayerKeys.SEEK_POSITION_KEY, mainSeekPosition)
        }

        val manager = mPlaybackManager.queueManager
        // Skip actions follow the main queue: the first item gets no previous, the last gets no
        // next, and a one-item queue gets neither.
        val finalStateActions = if (!manager.isFirst()) {
            stateActions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
        } else {
            stateActions
        }.let {
            if (!manager.isLast()) {
                it or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            } else {
                it
            }
        }
        playbackBuilder.setExtras(extras)
        playbackBuilder.setActions(finalStateActions)
        // Using elapsedRealtime as the update time lets session clients estimate the current
        // position from the given speed.
        playbackBuilder.setState(currentState, seekPosition, speed, SystemClock.elapsedRealtime())
        return playbackBuilder.build()
    }

    /**
     * 检查广告音频是否已缓存到本地：
     * 1. 有缓存文件就直接播放
     * 2. 缓存文件不存在就回到主播放器并删除记录
     * 3. 没有记录就先下载再播放
     */
    fun handleAdAudioData() {
        val adsMetadata = fetchAlbumAd()
        // A missing or unavailable ad sends control straight back to the main player.
        if (null == adsMetadata || !adsMetadata.isAvailable()) {
            fallBackToMainPlayer()
            return
        }
        // 先查是否已存在该广告的缓存文件，有则直接播放，没有则下载完成后再播放
        adAudiosRepo.queryAdAudio(
                adsMetadata,
                { adAudio ->
                    val file = File(adAudio.filePath)
                    // A record whose file is gone causes a fallback, and the record is deleted so
                    // the next call takes the download path.
                    if (file.exists()) {
                        // 存在缓存文件
                        currentAdAudio = adAudio
                        mediaSessionCallback.play()
                    } else {
                        // 文件已被删除（损坏等），则回到主播放器并删除数据库记录
                        fallBackToMainPlayer()
                        adAudiosRepo.deleteAdAudioBean(adsMetadata)
                    }
                },
                {
                    // 不存在下载文件，全新下载播放
                    this.currentAdAudio = adsMetadata
                    adPlayer.setRepeatMode(2)
                    // The state is published with the downloading flag set before the download
                    // starts, so DOWNLOADING_KEY is true while the download runs.
                    updatePlaybackState(true)
                    adAudiosRepo.insertAdAudioAndDown(
                            adsMetadata,
                    ) {
                        // On completion, the repository's record replaces the album's ad before
                        // playback starts.
                        this.currentAdAudio = it
                        mediaSessionCallback.play()
                    }
                }
        )

    }

    /**
     * Switches back to the main player and releases the ads player.
     */
    fun fallBackToMainPlayer() {
        // Asks the service to switch back first, then stops the download and the ad player and
        // clears currentAdAudio.
        mService.sendCustomEvent("CHANGE_BACK_AUDIO_PLAYER", null)
        releaseAdPlayer()
    }

    /**
     * Clear all ads resources.
     */
    fun releaseAdPlayer() {
        adAudiosRepo.stopDownload()
        adPlayer.stop()
        // With currentAdAudio null, any later onPlay falls back to the main player again.
        currentAdAudio = null
    }

    fun updatePlaybackState(isDownloading: Boolean = false) {
        // Builds the state from this manager and lets the service publish it and refresh the
        // notification.
        mService.run {
            val playbackState = buildPlaybackState(isDownloading)
            onPlaybackUpdated(playbackState)
            updateNotification(false)
        }
    }

    inner class AdMediaSessionCallback : MediaSessionCompat.Callback() {

        /**
         * The media id is the ad's ad_id, which onPlay compares with adPlayer.getMediaId to decide
         * whether to resume or reload.
         */
        private fun covertToMediaMetadataWithAd(adAudio: AdAudio): MediaMetadataCompat {
            return MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, adAudio.ad_id)
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, adAudio.filePath)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, adAudio.duration)
                    .build()
        }

        override fun onPlay() {
            val adAudio = currentAdAudio
            if (adAudio == null || !adAudio.isAvailable()) {
                fallBackToMainPlayer()
                return
            }
            // Play is ignored while the repository is busy, for example during a download; the
            // download's completion callback calls play again.
            if (!adAudiosRepo.isIdle()) return
            val playingAdPlayerMediaId = adPlayer.getMediaId()
            // If the same ad is already loaded, it resumes. Otherwise the file is loaded, played
            // and marked as played in the repository.
            if (adAudio.ad_id == playingAdPlayerMediaId) {
                adPlayer.start()
            } else {
                adPlayer.setDataSource(true, covertToMediaMetadataWithAd(adAudio))
                adPlayer.play()
                adAudiosRepo.updatePlayStatus(adAudio, true)
            }
        }

        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            super.onPlayFromMediaId(mediaId, extras)
            if (mediaId == null) return
            val queueManager = mPlaybackManager.queueManager
            val currentMetadata = queueManager.getCurrentMetadata()
            // A request for the main queue's current item keeps the ad playing; any other id
            // returns to the main player and forwards the request.
            if (currentMetadata != null && currentMetadata.description.mediaId == mediaId) {
                adPlayer.start() // 继续播放广告
            } else {
                fallBackToMainPlayer()
                mPlaybackManager.sessionCallback.onPlayFromMediaId(mediaId, extras)
            }
        }

        override fun onPause() {
            super.onPause()
            adPlayer.pause()
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
            super.onCustomAction(action, extras)
            if (action == null) {
                return
            }
            // UPDATE_PLAYBACK_STATE rebuilds the state, with downloading set while the repository
            // is not idle. The four listed actions go to the main player's callback, and all other
            // actions are dropped.
            when (action) {
                // 更新播放状态（含下载中标记）
                "com.dalravik.tingting.command.UPDATE_PLAYBACK_STATE" -> {
                    updatePlaybackState(!adAudiosRepo.isIdle())
                }
                "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE",
                "com.dalravik.tingting.command.PLAYER_SLEEP_TIME_KEY",
                "com.dalravik.tingting.PLAYBACK_MANAGER_LOAD_TIMER",
                "com.dalravik.tingting.command.PLAYER_UPDATE_ALBUM_COVER" -> {
                    // 交给主播放器处理
                    mPlaybackManager.sessionCallback.onCustomAction(action, extras)
                }
                else -> {
                    // 其他事件不处理
                }
            }
        }

        fun play() {
            // Marks the alert-sound player ready, then runs the same checks as onPlay.
            AlertSoundPlayer.getInstance().markReady()
            onPlay()
        }
    }


}
