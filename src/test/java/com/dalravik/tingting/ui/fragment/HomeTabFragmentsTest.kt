/*
 * Runs HomeActivity and checks what its home, broadcast and My tabs and its mini player show.
 * home() builds each screen and records its controller, so tearDown can pause, stop and destroy
 * all of them. tearDown then signs out and resets the mini player style preference. Tests find
 * fragments in the activity's fragment manager and wait until texts(), which gathers every
 * TextView's text below a view depth first, contains the expected strings. The mini player test
 * starts playback with CommonAudioRequest and follows it through the media controller held by the
 * fragment's RadioPlayerVM.
 */
package com.dalravik.tingting.ui.fragment

import android.animation.ValueAnimator
import android.arch.lifecycle.ViewModelProviders
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.MyCollectionActivity
import com.dalravik.tingting.ui.activity.PlayerServiceTestBase
import com.dalravik.tingting.ui.activity.signIn
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.audio.CommonAudioRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import startapp.MediaSessionSystem

/**
 * The home screen's fragments, hosted by HomeActivity against the API server replacement: the
 * channel page and the broadcast tab show the server's modules, the My tab the account, the mini
 * player what the player service plays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaSessionSystem.ShadowSession::class, MediaSessionSystem.ShadowController::class, MediaSessionSystem.ShadowControls::class])
class HomeTabFragmentsTest : PlayerServiceTestBase() {
    /**
     * Every screen the test opens, kept so tearDown can end each one's lifecycle.
     */
    private val screens = ArrayList<ActivityController<HomeActivity>>()

    @After
    fun tearDown() {
        // Runs each screen through pause, stop and destroy in that order, so fragments and
        // observers let go before the next test.
        screens.forEach { it.pause().stop().destroy() }
        UserSession.logout()
        // -1 resets the stored mini player style for the next test.
        PreferenceStore.putInt(PlaybackControllerFragment.MINI_PLAYER_STYLE, -1)
    }

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().also { screens.add(it) }.get()

    /**
     * Null and views that are neither text nor groups add nothing, so a fragment without a view
     * gives an empty list.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theChannelPageShowsTheModulesOfTheServersChannel() {
        val home = home()
        // The home tab pages through the server's channels; the first is "Recommended".
        val page = { home.supportFragmentManager.fragments.firstOrNull { it.javaClass == ChannelInformationFragment::class.java } }
        await { texts(page()?.view).containsAll(listOf("Good listening", "The Little Radio", "Bedtime Songs")) }
    }

    @Test
    fun theBroadcastTabListsTheStationsOfAnArea() {
        val home = home()
        home.findViewById<View>(R.id.tv_home_tab_broadcast_start).performClick()
        val page = { home.supportFragmentManager.fragments.firstOrNull { it is BroadcastRadioPageFragment } }
        await { texts(page()?.view).containsAll(listOf("News Radio", "Music Radio", "Station chat rooms")) }
    }

    @Test
    fun theMyTabShowsTheSignedInUserAndTheirEntriesAndTheSignedOutState() {
        var home = home()
        home.findViewById<View>(R.id.tv_home_tab_my_start).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single also checks that exactly one My fragment is attached.
        val out = home.supportFragmentManager.fragments.single { it is MyFragment }.view!!
        assertEquals(View.VISIBLE, out.findViewById<View>(R.id.tv_click_login).visibility)
        // The points entry is hidden while signed out.
        assertEquals(View.GONE, out.findViewById<View>(R.id.hiv_my_integral).visibility)
        out.findViewById<View>(R.id.fl_not_log_in_base_layout).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // Signs in with an SMS code, as the login screen does.
        signIn(MOBILE)

        // A new screen is built, since the first was set up before the sign-in.
        home = home()
        home.findViewById<View>(R.id.tv_home_tab_my_start).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val my = home.supportFragmentManager.fragments.single { it is MyFragment }.view!!
        assertEquals("user0050", my.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // The nickname shows for every user, not only for the identity 1 accounts' own row.
        assertTrue(my.findViewById<View>(R.id.tv_user_name).isShown)
        assertEquals(View.GONE, my.findViewById<View>(R.id.tv_click_login).visibility)
        assertEquals(View.VISIBLE, my.findViewById<View>(R.id.hiv_my_integral).visibility)
        // The points entry shows the signed-in user's 0 points.
        assert(texts(my).contains("0积分"))
        my.findViewById<View>(R.id.ll_collect_new_layout).performClick()
        assertEquals(MyCollectionActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        my.findViewById<View>(R.id.hiv_my_feedback).performClick()
        assertEquals(ApiUrls.feedbackUrl, shadowOf(home).nextStartedActivity.getStringExtra("netUrl"))
    }

    @Test
    fun theMiniPlayerShowsWhatThePlayerServicePlaysAndItsPlayPauseWorks() {
        // The net_audio_and_download preference is set to true before playback starts.
        PreferenceStore.putBoolean("net_audio_and_download", true)
        MediaSessionSystem.lengths(5000)
        // The metadata reaches the mini player before it plays: its seek bar's animator, which
        // follows the audio to its end, would otherwise move the test's clock to the next audio.
        ValueAnimator.setDurationScale(0f)
        val home = home()
        val mini = home.supportFragmentManager.fragments.single { it is PlaybackControllerFragment }
        // The mini player's view model holds the media controller whose state the awaits below
        // read.
        val controller = ViewModelProviders.of(mini).get(RadioPlayerVM::class.java).mediaController!!
        // Plays audio au1 of album a1.
        CommonAudioRequest.playAlbumOrProgramsWithListener("au1", "a1")
        await { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
        await { texts(mini.view).containsAll(listOf("Chapter one", "The Little Radio")) }

        val playPause = mini.view!!.findViewById<View>(R.id.mini_play_fl_pause)
        // Each tap on the same button toggles the state, first to paused, then back to playing.
        playPause.performClick()
        await { controller.playbackState?.state == PlaybackStateCompat.STATE_PAUSED }
        playPause.performClick()
        await { controller.playbackState?.state == PlaybackStateCompat.STATE_PLAYING }
    }

    companion object {
        /**
         * Mobile number used for the SMS sign-in in the My tab test.
         */
        private const val MOBILE = "13900000050"
    }
}
