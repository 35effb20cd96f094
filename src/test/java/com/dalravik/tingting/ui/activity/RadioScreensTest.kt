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
    fun theOnAirListShowsTheProgrammesOnAirNow() {
        val living = open(BroadcastLivingListActivity::class.java, Intent().putExtra("BroadcastLivingListActivity_back_key", "Back"))
        // Music Hour is on air all day.
        living.shows("Music Hour")
    }
}
