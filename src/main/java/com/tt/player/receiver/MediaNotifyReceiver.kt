/*
 * Handles broadcasts from the playback notification for a MusicService. It reads the intent action
 * and then does one of three things: shows a toast when a recording or release screen is on top,
 * opens the player screen for the current queue item, or stops playback and takes the service out
 * of the foreground. The service's queue and playback managers are captured once at construction
 * and used for every broadcast. Opening the player first goes through handleTopActivity, which may
 * handle the tap itself; only otherwise is startPlayerActivity called, and it picks the screen
 * from the current metadata's album type.
 */
package com.tt.player.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tt.base.ui.activity.ActivityLifecycleTracker
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.CommonEnvironment
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.player.R
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.audio.playback.QueueManager
import com.tt.player.service.MusicService
import org.greenrobot.eventbus.EventBus

class MediaNotifyReceiver(mService: MusicService) : BroadcastReceiver() {
    private val musicService: MusicService = mService
    private var queueManager: QueueManager = mService.queueManager
    private var playbackManager: PlaybackManager = musicService.playbackManager

    /**
     * A null intent or one without an action is ignored, and unknown actions fall through the when
     * with no effect.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action ?: return
        when (action) {
            "com.dalravik.tingtingfm.ACTION_NONE" -> {
                // Closes system dialogs such as the expanded notification shade first; when
                // neither screen check below matches, this is the only effect.
                context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                val stack = ActivityStack.getInstance()
                // The recording check reads stackTopActivity, which may be null, while the release
                // check reads topActivityNew; both match by substring of the class name.
                if (stack.stackTopActivity?.localClassName?.contains("AudioRecordActivity") == true || stack.stackTopActivity?.localClassName?.contains("IntroductionRecordedVoiceActivity") == true) {
                    ToastUtils.showResourceToast(context, R.string.audio_cur_recording)
                } else if (stack.topActivityNew.contains("ReleasedAudioActivity")) {
                    ToastUtils.showResourceToast(
                        context,
                        R.string.the_sound_is_currently_being_released
                    )

                }
            }
            "com.dalravik.tingtingfm.ACTION_SELECT_NOTIFY_CONTENT" -> {
                if (!isTopActivityHandled()) {
                    startPlayerActivity(context)
                }
            }
            "com.dalravik.tingtingfm.CANCEL_NOTIFICATION" -> {
                // Playback stops before the notification is removed; the cancel call is skipped
                // when systemNotificationManager is null, and stopForeground(true) also drops the
                // service's foreground state together with its notification.
                playbackManager.stopPlayback()
                musicService.mediaNotificationMgr.systemNotificationManager?.cancel(666)
                musicService.stopForeground(true)
            }
        }


    }

    /**
     * Returns exactly what handleTopActivity returns; true tells onReceive not to open the player
     * a second time.
     */
    private fun isTopActivityHandled(): Boolean {
        if (handleTopActivity()) {
            return true
        }

        return false
    }

    /**
     * Returns true when the top screen was dealt with here. With PlayerRoomActivity on top, the
     * player is opened only when the started-activity count is below 1 (for example 0); otherwise
     * an event asking that room to close with animation is posted on the default EventBus. With
     * ReleasedAudioActivity on top, only a toast is shown, using the application context because
     * no context is passed in.
     */
    private fun handleTopActivity(): Boolean {
        val stack = ActivityStack.getInstance()
        val topActivity = stack.stackTopActivity
        if (topActivity != null && topActivity.localClassName.contains("PlayerRoomActivity")) {
            if (ActivityLifecycleTracker.startedActivityCount < 1) {
                startPlayerActivity(musicService)
            } else {
                val event = ReflectEventFactory().createEvent(BaseEvent::class.java)
                event.what = BaseEvent.EventType.CLOSE_RADIO_CHAT_ROOM_WITH_ANIMATION.value.toInt()

                EventBus.getDefault().post(event)
            }
            return true
        } else if (stack.topActivityNew.contains("ReleasedAudioActivity")){
            ToastUtils.showResourceToast(
                CommonEnvironment.AppContextHolder.getAppContext(),
                R.string.the_sound_is_currently_being_released
            )
            return true
        }
        return false
    }


    private fun startPlayerActivity(context: Context) {
        // Nothing is opened when the queue has no current metadata.
        val metadata = queueManager.getCurrentMetadata() ?: return
        val albumType = AudioMetadataUtils.getAlbumType(metadata)
        val activity: Intent
        // Album types that are not in the active state open PlayerActivity with an empty
        // CACHE_AUDIO_ID, and active ones open RadioPlayerActivity; both classes are looked up by
        // name at run time.
        if (!AudioMetadataUtils.isActiveState(albumType)) {
            activity = Intent(context, Class.forName("com.dalravik.tingting.ui.activity.PlayerActivity"))
                    .putExtra("CACHE_AUDIO_ID","")
        } else {
            activity = Intent(context, Class.forName("com.dalravik.tingting.ui.activity.RadioPlayerActivity"))
        }
        // NEW_TASK lets a service or receiver context start an activity, and CLEAR_TOP brings an
        // existing instance forward and finishes the activities above it.
        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(activity)
    }
}
