package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.widget.GridView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveBackRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** An anchor's page: who they are and their past lives. */
@RunWith(RobolectricTestRunner::class)
class LiveAnchorActivityTest : ListScreensTestBase() {
    @Test
    fun anAnchorsPageShowsEachPastLiveOnceAfterComingBack() {
        val page = open(LiveAnchorActivity::class.java, Intent().putExtra("userId", "u3"))
        val grid = page.findViewById<GridView>(R.id.live_anchor_gridView)
        fun lives() = (0 until grid.adapter.count).mapNotNull { grid.adapter.getItem(it) as? LiveBackRecord }.map { it.h_live_id }.sorted()
        val first = await { if (page.isSetData) page.anchorInfo else null }
        assertEquals(listOf("l1", "l2"), lives())
        // Back from a playback or the login: the page resumes and loads the anchor again.
        screens.last().pause().resume()
        await { page.anchorInfo.takeIf { it !== first } }
        assertEquals(listOf("l1", "l2"), lives())
        // The loading shown for the reload is gone once the anchor is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
