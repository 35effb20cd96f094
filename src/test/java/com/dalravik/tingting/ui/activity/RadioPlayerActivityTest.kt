package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.google.gson.JsonParser
import com.tt.base.ui.activity.ActivityStack
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.service.MusicService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import startapp.MediaSessionSystem
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/** The radio player, opened as the station list opens it, on a station of the server replacement. */
@RunWith(RobolectricTestRunner::class)
class RadioPlayerActivityTest : ListScreensTestBase() {
    @After
    fun clearStickyEvents() = EventBus.getDefault().removeAllStickyEvents()

    @Test
    fun theStationsProgrammeOfTheDayShowsAndItsStreamPlays() {
        // The station list loads the station's week and starts the player service, then opens the player.
        val list = open(Activity::class.java, Intent())
        ActivityStack.getInstance().addActivity(list)
        CommonAudioRequest.loadRadioPrograms("r2")
        val command = await { shadowOf(app).nextStartedService?.takeIf { it.hasExtra("CMD_NAME") } }
        val player = open(RadioPlayerActivity::class.java, Intent())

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

    /** Opens the player on a station as the station list does, and its programme list. */
    private fun openPlaylist(radioId: String): View {
        val list = open(Activity::class.java, Intent())
        ActivityStack.getInstance().addActivity(list)
        CommonAudioRequest.loadRadioPrograms(radioId)
        await { shadowOf(app).nextStartedService?.takeIf { it.hasExtra("CMD_NAME") } }
        val player = open(RadioPlayerActivity::class.java, Intent())
        await { player.findViewById<TextView>(R.id.player_info_tv_title).text.toString().takeIf { it.isNotEmpty() } }
        player.findViewById<View>(R.id.player_controller_img_playlist).performClick()
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    /** A tap on the text's view, or on the nearest view around it that takes taps. */
    private fun tap(root: View, text: String) {
        var v: View = await { find(root) { it is TextView && it.text.toString() == text } }
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    @Test
    fun bookingTomorrowsProgrammeBooksItsStartAndMarksItsRow() {
        signIn("13800000001")
        val key = UserSession.getSessionKey()
        val day = openPlaylist("r2")
        tap(day, "明天")
        tap(day, "预约")
        await { texts(day).takeIf { it.contains("已预约") } }
        // The server keeps the programme's start: Music Hour at 00:00 tomorrow.
        val booked = JsonParser.parseString(URL("${ApiUrls.apiHost}/headline/subscribe_list?session_key=$key").readText())
                .asJsonObject.getAsJsonObject("data").getAsJsonArray("list").map { it.asJsonObject.run { get("program_id").asString to get("program_st").asLong } }
        assertTrue(booked.toString(), "p3" to LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() in booked)
        UserSession.logout()
    }

    @Test
    @Config(shadows = [MediaSessionSystem.ShadowSession::class, MediaSessionSystem.ShadowController::class, MediaSessionSystem.ShadowControls::class])
    fun aReplayPickedInTheProgrammeListShowsItsProgramme() {
        MediaSessionSystem.lengths()
        val day = openPlaylist("r1")
        tap(day, "昨天")
        // The day's page slides in as frames are drawn; then a finger taps yesterday's first
        // programme, before the day's last (Evening Talk).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        day.draw(Canvas(Bitmap.createBitmap(day.width, day.height, Bitmap.Config.ARGB_8888)))
        press(day.findViewWithTag<ListView>(4).getChildAt(0))
        val title = ActivityStack.getInstance().topActivity().findViewById<TextView>(R.id.title_content2)
        await(Duration.ofMillis(100)) { title.text.toString().takeIf { it == "Morning News" } }
        // A tap on the cover shows the replay's control layer; left alone, it hides after its time (5 s).
        val player = ActivityStack.getInstance().topActivity()
        val layer = player.findViewById<View>(R.id.radio_player_control_layer)
        player.findViewById<View>(R.id.player_img_cover).performClick()
        assertTrue(layer.isShown)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertFalse(layer.isShown)
    }

    @Test
    fun joiningFromTheOnAirListOpensTheProgrammesChatRoom() {
        val list = open(Activity::class.java, Intent())
        ActivityStack.getInstance().addActivity(list)
        CommonAudioRequest.loadRadioPrograms("r2")
        await { shadowOf(app).nextStartedService?.takeIf { it.hasExtra("CMD_NAME") } }
        // As 参与互动 opens it: with the programme whose chat room opens by itself.
        val player = open(RadioPlayerActivity::class.java, Intent()
                .putExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id", "p3"))
        val room = await {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(player).nextStartedActivityForResult?.intent
        }
        assertEquals(PlayerRoomActivity::class.java.name to "Music Hour", room.component!!.className to room.getStringExtra("progName"))
    }
}
