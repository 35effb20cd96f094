package com.dalravik.tingting.ui.activity

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The live-radio list screens: an area's stations, the hot stations, the programmes on air now. */
@RunWith(RobolectricTestRunner::class)
class RadioScreensTest : ListScreensTestBase() {
    @Test
    fun aClassesStationListShowsItsStationsOnly() {
        // The category window opens the music stations of all areas (gotoRadioList).
        val list = open(TtRadioListActivity::class.java, Intent().putExtra("cityId", null as String?).putExtra("cityName", null as String?)
                .putExtra("typeId", "bMwa2pd0zv").putExtra("typeName", "Music").putExtra("backTxt", "Back").putExtra("showAll", 0))
        list.shows("Music", "Music Radio")
        assert("News Radio" !in texts(list.window.decorView))
    }

    @Test
    fun theHotStationsListShowsTheServersStations() {
        // As the broadcast tab's "hot stations" opens it (setIntentData): a station list of all classes.
        val hot = open(HotBroadcastingActivity::class.java, Intent().putExtra("TTFM:Broadcast_title", "Hot stations")
                .putExtra("TTFM:Broadcast_classify", 1).putExtra("TTFM:Broadcast_classify_text", "All").putExtra("TTFM:Broadcast_is_page", false)
                .putExtra("TTFM:Broadcast_is_show_classify", true).putExtra("TTFM:Broadcast_type", 1).putExtra("TTFM:Broadcast_key", "")
                .putExtra("TTFM:Broadcast_left_title_key", "Broadcast"))
        // Each row shows the station with its frequency and what it airs now.
        hot.shows("Hot stations", "News RadioFM 101.1", "Music RadioFM 97.4", "正在直播：Music Hour")
    }

    @Test
    fun theOnAirListShowsTheProgrammesOnAirNow() {
        val living = open(BroadcastLivingListActivity::class.java, Intent().putExtra("BroadcastLivingListActivity_back_key", "Back"))
        // Music Hour is on air all day.
        living.shows("Music Hour")
    }
}
