/*
 * Opens album and program detail screens by the id in ALBUM_CLASS_ID_KEY and checks the texts they
 * show. It also drives a program's date filter through its picker dialog.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.dalravik.tingting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The on-demand screens: an album's and a program's recommendations, a program's details. */
@RunWith(RobolectricTestRunner::class)
class AlbumScreensTest : ListScreensTestBase() {
    @Test
    fun anAlbumAndAProgramRecommendAlbumsLikeThem() {
        // Each screen shows its title, a recommendations heading and a recommended title.
        open(AlbumDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", "a3")).shows("Bedtime Songs", "相似推荐", "Kids Stories")
        open(ProgramDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", "p4")).shows("Story Time", "猜你喜欢", "The Little Radio")
    }

    @Test
    fun aProgramShowsItsDetailsAndItsAudios() {
        // My subscriptions open a subscribed program by its id.
        val program = open(ProgramDetailsActivity::class.java, Intent().putExtra("from", "My subscriptions").putExtra("ALBUM_CLASS_ID_KEY", "p1"))
        program.shows("Morning News", "Morning News, 1 June", "Morning News, 2 June")
        assertEquals("Morning News", program.findViewById<TextView>(R.id.album_detail_tv_title).text.toString())
        // The date filter: the earliest month (first year, its last month) lists that month's replay and those before it.
        program.findViewById<View>(R.id.program_list_img_filter).performClick()
        // The picker's wheels are found in the view tree's order, so the first one is the year and
        // the second the month.
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = allViews(picker).filterIsInstance<NumberPicker>()
        // Year index 0 with the highest month value selects the earliest month offered.
        wheels[0].value = 0
        wheels[1].value = wheels[1].maxValue
        picker.findViewById<View>(R.id.custom_picker_view_confirm).performClick()
        // The wait ends only when the April replay is listed and the 1 June one is gone.
        await({ texts(program.window.decorView).takeIf { "Morning News, 3 April" in it && "Morning News, 1 June" !in it } }, { texts(program.window.decorView) })
    }

    /**
     * Depth-first walk, parent before children, so views come in layout order.
     */
    private fun allViews(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
