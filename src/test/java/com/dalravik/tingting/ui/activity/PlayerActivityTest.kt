package com.dalravik.tingting.ui.activity

import android.Manifest
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.base.repo.DownloadRepository
import com.tt.base.ui.activity.ActivityStack
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.viewmodel.AudioPlayerViewModel
import android.arch.lifecycle.ViewModelProviders
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import startapp.MediaSessionSystem
import android.animation.ValueAnimator
import java.time.Duration

/** The audio player screen on the player service, playing an album of the server replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionSystem.ShadowSession::class, MediaSessionSystem.ShadowController::class, MediaSessionSystem.ShadowControls::class])
class PlayerActivityTest : PlayerServiceTestBase() {
    @Test
    fun anAlbumsAudioPlaysTheNextFollowsAndTheSleepTimerStopsIt() {
        // Long enough that no audio ends while the sleep timer runs; the seek bar's animator, which
        // follows the audio to its end, would otherwise move the test's clock frame by frame.
        ValueAnimator.setDurationScale(0f)
        MediaSessionSystem.lengths()
        CommonAudioRequest.playAlbumOrProgramsWithListener("au1", "a1")
        val screen = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        val activity = screen.get()
        val model = ViewModelProviders.of(activity).get(AudioPlayerViewModel::class.java)
        val state = { model.mediaController?.playbackState?.state }
        val title = activity.findViewById<TextView>(R.id.title_content)
        await { state() == PlaybackStateCompat.STATE_PLAYING }
        await { title.text.toString() == "Chapter one" }

        activity.findViewById<View>(R.id.player_controller_next).performClick()
        await { player.queueManager.getCurrentMetadata()?.description?.mediaId == "au2" && state() == PlaybackStateCompat.STATE_PLAYING }
        await { title.text.toString() == "Chapter two" }
        // Thirty seconds on: the player reports the new position.
        activity.findViewById<View>(R.id.player_controller_forward).performClick()
        await { (model.playbackState.value?.position ?: 0) >= 30_000 }
        // Its download is stored under its album, where My downloads lists it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.player_controller_img_download).performClick()
        await { DownloadRepository().queryAudioListByAlbum("a1").subscribeOn(Schedulers.io()).blockingGet().any { it.h_audio_id == "au2" } }

        // The sleep timer's dialog: ten minutes, then the player pauses.
        activity.findViewById<View>(R.id.player_controller_img_favorite).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("定时关闭") as DialogFragment
        dialog.view!!.findViewById<View>(R.id.timer_item_10_minutes).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(2))
        await { state() == PlaybackStateCompat.STATE_PAUSED }
        screen.pause().stop().destroy()
        ActivityStack.getInstance().removeActivity(activity)
    }

    @Test
    fun anUnboughtAlbumsTrialChapterEndsWithoutMovingOnToALockedOne() {
        ValueAnimator.setDurationScale(0f)
        MediaSessionSystem.lengths(3_000)
        // Ancient Voices (a2) is paid: its free trial chapter au3 plays, its end is the queue's end.
        CommonAudioRequest.playAlbumOrProgramsWithListener("au3", "a2")
        val screen = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        val model = ViewModelProviders.of(screen.get()).get(AudioPlayerViewModel::class.java)
        val state = { model.mediaController?.playbackState?.state }
        await { state() == PlaybackStateCompat.STATE_PLAYING }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        await { state() != PlaybackStateCompat.STATE_PLAYING }
        assertEquals("au3", player.queueManager.getCurrentMetadata()?.description?.mediaId)
        assertNotEquals(PlaybackStateCompat.STATE_ERROR, state())
        screen.pause().stop().destroy()
        ActivityStack.getInstance().removeActivity(screen.get())
    }
}
