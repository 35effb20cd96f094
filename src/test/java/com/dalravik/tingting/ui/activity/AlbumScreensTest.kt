package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.widget.TextView
import com.dalravik.tingting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The on-demand screens: an album's and a program's recommendations, a program's details. */
@RunWith(RobolectricTestRunner::class)
class AlbumScreensTest : ListScreensTestBase() {
    @Test
    fun anAlbumAndAProgramRecommendAlbumsLikeThem() {
        open(AlbumDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", "a3")).shows("Bedtime Songs", "More like this", "Kids Stories")
        open(ProgramDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", "p4")).shows("Story Time", "You may also like", "The Little Radio")
    }

    @Test
    fun aProgramShowsItsDetailsAndItsAudios() {
        // My subscriptions open a subscribed program by its id.
        val program = open(ProgramDetailsActivity::class.java, Intent().putExtra("from", "My subscriptions").putExtra("ALBUM_CLASS_ID_KEY", "p1"))
        program.shows("Morning News", "Morning News, 1 June", "Morning News, 2 June")
        assertEquals("Morning News", program.findViewById<TextView>(R.id.album_detail_tv_title).text.toString())
    }
}
