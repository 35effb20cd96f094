/*
 * Turns a playback state, session token and metadata into a media-style Notification for
 * MusicService; the caller posts it. Previous and next buttons appear only when onlyAudio is off
 * and the state's action flags allow them. Play or pause always appears, chosen by whether the
 * state is STATE_PLAYING. Buttons become media-button intents for the session, or ACTION_NONE
 * broadcasts when actions are disabled. setOnlyAudio takes effect from the next buildNotification
 * call.
 */
package com.tt.player.audio

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaButtonReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.tt.player.R
import com.tt.player.service.MusicService

/**
 * Builds the player's media notification. Its buttons send media buttons to the session, or, with
 * actions disabled, ACTION_NONE; a tap on it sends ACTION_SELECT_NOTIFY_CONTENT and dismissing it
 * CANCEL_NOTIFICATION, both to the service's MediaNotifyReceiver.
 */
class MediaNotificationManager(private val service: MusicService) {

    /**
     * Nullable cast: if the service hands back no manager, channel creation is skipped instead of
     * failing.
     */
    val systemNotificationManager: NotificationManager? =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    /**
     * Only this audio plays: the notification offers no previous or next.
     */
    private var onlyAudio = false

    init {
        // Channels exist only from Android O on; creating this one at construction makes
        // CHANNEL_ID valid before the first build, and low importance keeps the notification from
        // making sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            systemNotificationManager?.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    service.getString(R.string.player_notification_channel), NotificationManager.IMPORTANCE_LOW))
        }
    }

    fun setOnlyAudio(onlyAudio: Boolean) {
        this.onlyAudio = onlyAudio
    }

    fun buildNotification(state: PlaybackStateCompat, token: MediaSessionCompat.Token,
                          metadata: MediaMetadataCompat, disableActions: Boolean): Notification {
        val playing = state.state == PlaybackStateCompat.STATE_PLAYING
        val builder = NotificationCompat.Builder(service, CHANNEL_ID)
        // Indices of the buttons that the compact view shows, in the order they are added to the
        // builder.
        val compactActions = ArrayList<Int>()
        if (!onlyAudio && state.actions and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS != 0L) {
            // Each button's index is the number of buttons added before it: with previous and next
            // both allowed this gives [0, 1, 2]; without previous, play/pause gets 0 and next gets
            // 1.
            compactActions.add(compactActions.size)
            builder.addAction(R.drawable.ic_player_previous, service.getString(R.string.player_action_previous),
                    actionIntent(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS, disableActions))
        }
        // Play or pause is always added, so the compact view is never empty.
        compactActions.add(compactActions.size)
        if (playing) {
            builder.addAction(R.drawable.ic_player_pause, service.getString(R.string.player_action_pause),
                    actionIntent(PlaybackStateCompat.ACTION_PAUSE, disableActions))
        } else {
            builder.addAction(R.drawable.ic_player_play, service.getString(R.string.player_action_play),
                    actionIntent(PlaybackStateCompat.ACTION_PLAY, disableActions))
        }
        if (!onlyAudio && state.actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L) {
            compactActions.add(compactActions.size)
            builder.addAction(R.drawable.ic_player_next, service.getString(R.string.player_action_next),
                    actionIntent(PlaybackStateCompat.ACTION_SKIP_TO_NEXT, disableActions))
        }
        val description = metadata.description
        // The session token links the notification to the session. setOngoing(playing) means only
        // a paused notification can be swiped away, and that swipe fires the CANCEL_NOTIFICATION
        // delete intent.
        builder.setStyle(android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(token)
                .setShowActionsInCompactView(*compactActions.toIntArray()))
                .setSmallIcon(R.drawable.ic_player_notification)
                .setContentTitle(description.title)
                .setContentText(description.subtitle)
                .setLargeIcon(description.iconBitmap)
                .setContentIntent(broadcast(ACTION_SELECT_NOTIFY_CONTENT))
                .setDeleteIntent(broadcast(ACTION_CANCEL_NOTIFICATION))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
        return builder.build()
    }

    /**
     * With actions disabled the buttons stay visible but only broadcast ACTION_NONE, so no
     * transport command reaches the session.
     */
    private fun actionIntent(action: Long, disabled: Boolean): PendingIntent =
            if (disabled) broadcast(ACTION_NONE)
            else MediaButtonReceiver.buildMediaButtonPendingIntent(service, action)

    /**
     * The action's hashCode is the request code, so each action string keeps its own
     * PendingIntent. setPackage limits the broadcast to this app, and FLAG_UPDATE_CURRENT reuses a
     * matching intent that already exists.
     */
    private fun broadcast(action: String): PendingIntent =
            PendingIntent.getBroadcast(service, action.hashCode(),
                    Intent(action).setPackage(service.packageName), PendingIntent.FLAG_UPDATE_CURRENT)

    companion object {
        const val CHANNEL_ID = "com.dalravik.tingting.PLAYER"
        const val ACTION_NONE = "com.dalravik.tingtingfm.ACTION_NONE"
        const val ACTION_CANCEL_NOTIFICATION = "com.dalravik.tingtingfm.CANCEL_NOTIFICATION"
        const val ACTION_SELECT_NOTIFY_CONTENT = "com.dalravik.tingtingfm.ACTION_SELECT_NOTIFY_CONTENT"
    }
}
