/*
 * Handles three custom notification actions for the music service. A "none" action closes system
 * dialogs and shows a toast. A cancel action stops playback, removes the notification and takes
 * the service out of the foreground. A select-content action opens the player screen that fits the
 * current queue item, unless the top activity is a live room, which handles it itself. The
 * receiver is built with the service and reads the service's queue and playback managers once, at
 * construction.
 */
package com.dalravik.tingting.ui.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalravik.tingting.R
import com.dalravik.tingting.common.player.MediaUtils
import com.dalravik.tingting.common.player.MusicService
import com.dalravik.tingting.common.player.playback.PlaybackManager
import com.dalravik.tingting.common.player.playback.QueueManager
import com.dalravik.tingting.common.utils.ToastUtils
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.PlayerActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.activity.RadioPlayerActivity
import com.dalravik.tingting.ui.activity.base.ActivityStack

class MediaNotifyReceiver(mService: MusicService) : BroadcastReceiver() {

    val musicService: MusicService = mService

    /**
     * Both managers are read from the service here, so the service must have them set before this
     * receiver is created.
     */
    private val queueManager: QueueManager = musicService.queueManager
    private val playbackManager: PlaybackManager = musicService.playbackManager

    /**
     * 如果要回退正在观看的直播间
     */
    private fun backFromLiveRoom(): Boolean {
        val stack = ActivityStack.getInstance()
        val currentActivity = stack.currentActivity
        // Returns true whenever the top activity is a PlayerRoomActivity, whichever branch runs,
        // so the caller then skips its own launch.
        return if (currentActivity != null && currentActivity is PlayerRoomActivity) {
            // When the live activity count is below 1, the player is opened with the service as
            // context; otherwise the room's own backFun handles the request.
            if (TTApplication.getLiveActivityCount() < 1) {
                launchPlayer(musicService)
            } else {
                currentActivity.backFun()
            }
            true
        } else {
            false
        }
    }

    /**
     * 消费掉 back消息
     */
    private fun consumeBack(): Boolean {
        if (backFromLiveRoom()) {
            return true
        }
        return false
    }

    /**
     * A null intent is ignored, and unknown actions match no branch and do nothing.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        intent?.let {
            when (intent.action) {
                "com.dalravik.tingtingfm.ACTION_NONE" -> {
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                    ToastUtils.show(context, R.string.notification_tips_now_watch_living)
                }
                "com.dalravik.tingtingfm.CANCEL_NOTIFICATION" -> {
                    playbackManager.stop()
                    // Notification id 666 is cancelled only if the notification manager is
                    // non-null; stopForeground(true) also removes the foreground notification.
                    musicService.mediaNotificationMgr.notificationManager?.cancel(666)
                    musicService.stopForeground(true)
                }
                "com.dalravik.tingtingfm.ACTION_SELECT_NOTIFY_CONTENT" -> {
                    if (!consumeBack()) {
                        launchPlayer(context)
                    }

                }
            }
        }
    }

    private fun launchPlayer(context: Context) {
        val description = queueManager.currentMetadata
        // With no current metadata, no activity is started.
        description?.let {
            val playActivityIntent: Intent
            // Media ids judged to be radio open RadioPlayerActivity; all others open
            // PlayerActivity with an empty CACHE_AUDIO_ID extra.
            if (!MediaUtils.isRadio(MediaUtils.getMediaId(description))) {
                playActivityIntent = Intent(context, PlayerActivity::class.java)
                        .putExtra("CACHE_AUDIO_ID", "")
            } else {
                playActivityIntent = Intent(context, RadioPlayerActivity::class.java)
            }
            // NEW_TASK is needed because the context may be a receiver or service context rather
            // than an activity. CLEAR_TOP clears any activities above an existing instance of the
            // target.
            playActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(playActivityIntent)
        }
    }
}
