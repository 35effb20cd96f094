package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The search result's "all" pages, opened with the keyword (and type) that the result page passes. */
@RunWith(RobolectricTestRunner::class)
class SearchAllActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        setUpDevice()
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        EventBus.getDefault().removeAllStickyEvents()
        Fresco.shutDown()
    }

    /** The shared wait, the clock moving 20 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(20), get)

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the rows of a list show (the list lays out no rows here). */
    private fun rows(list: android.widget.AbsListView): List<String> =
            (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }

    private inline fun <reified A : Activity> open(intent: Intent): A =
            Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup().also { opened += it }.get()

    @Test
    fun allAlbumsOfAKeywordOpenTheTappedAlbumAndAllLivesListTheRooms() {
        val albums = open<SearchAllActivity>(Intent().putExtra(AppConstants.SEARCH_ALL_KEYWORD, "Little Radio")
                .putExtra(AppConstants.SEARCH_ALL_TYPE, 1))
        val list = albums.findViewById<PullToRefreshListView>(R.id.ptrlv_search_all).refreshableView as ListView
        await { rows(list).takeIf { "The Little Radio" in it } }
        list.performItemClick(null, 1, 1)
        val started = shadowOf(albums).nextStartedActivity
        assertEquals(AlbumDetailsActivity::class.java.name, started.component!!.className)
        assertEquals("a1", started.getStringExtra("ALBUM_CLASS_ID_KEY"))

        val lives = open<SearchAllLiveActivity>(Intent().putExtra(AppConstants.SEARCH_ALL_KEYWORD, "chat"))
        val rooms = lives.findViewById<PullToRefreshListView>(R.id.ptrlv_search_all_live).refreshableView
        await { rows(rooms).takeIf { "Morning News chat | Host Li" in it } }
    }
}
