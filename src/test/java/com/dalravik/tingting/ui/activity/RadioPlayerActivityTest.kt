package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.view.toast.ToastHelper
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.service.MusicService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The radio player, opened as the station list opens it, on a station of the server replacement. */
@RunWith(RobolectricTestRunner::class)
class RadioPlayerActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        setUpDevice()
        AppInitializer.initSdks(app as TTApplication)
    }

    /** The screens are closed again, so that no later test finds them on the stack or the event bus. */
    private val opened = ArrayList<ActivityController<out Activity>>()

    @After
    fun tearDown() {
        opened.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get()); it.pause().stop().destroy() }
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        EventBus.getDefault().removeAllStickyEvents()
        Fresco.shutDown()
        // A toast that this test left in the queue would hold back the next test's.
        ToastHelper.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theStationsProgrammeOfTheDayShowsAndItsStreamPlays() {
        // The station list loads the station's week and starts the player service, then opens the player.
        val list = Robolectric.buildActivity(Activity::class.java).setup().also { opened += it }.get()
        ActivityStack.getInstance().addActivity(list)
        CommonAudioRequest.loadRadioPrograms("r2")
        val command = await { shadowOf(app).nextStartedService?.takeIf { it.hasExtra("CMD_NAME") } }
        val player = Robolectric.buildActivity(RadioPlayerActivity::class.java).setup().also { opened += it }.get()

        val title = player.findViewById<TextView>(R.id.player_info_tv_title)
        await { title.text.toString().takeIf { it == "Music Hour" } }
        // The player service is told to play the station's stream (command 4000, play a media id).
        assertEquals(listOf(MusicService::class.java.name, 4000, "r2"), listOf(command.component!!.className,
                command.getIntExtra("CMD_NAME", 0), command.getStringExtra("com.tingtingfm.example.command.MEDIA_ID")))

        // The schedule button lists the day's programmes by their start, the one on air marked.
        player.findViewById<View>(R.id.player_controller_img_playlist).performClick()
        val day = ShadowDialog.getLatestDialog().window!!.decorView
        await { texts(day).takeIf { it.containsAll(listOf("00:00", "Music Hour", "直播中")) } }
    }

    @Test
    fun joiningFromTheOnAirListOpensTheProgrammesChatRoom() {
        val list = Robolectric.buildActivity(Activity::class.java).setup().also { opened += it }.get()
        ActivityStack.getInstance().addActivity(list)
        CommonAudioRequest.loadRadioPrograms("r2")
        await { shadowOf(app).nextStartedService?.takeIf { it.hasExtra("CMD_NAME") } }
        // As 参与互动 opens it: with the programme whose chat room opens by itself.
        val player = Robolectric.buildActivity(RadioPlayerActivity::class.java, Intent(app, RadioPlayerActivity::class.java)
                .putExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id", "p3")).setup().also { opened += it }.get()
        val room = await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(player).nextStartedActivityForResult?.intent
        }
        assertEquals(PlayerRoomActivity::class.java.name to "Music Hour", room.component!!.className to room.getStringExtra("progName"))
    }
}
