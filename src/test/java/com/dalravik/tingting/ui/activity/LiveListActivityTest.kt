package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v4.media.MediaBrowserServiceCompat
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.activity.ActivityStack
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.player.service.MusicService
import com.squareup.picasso.PicassoProvider
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The live list (opened from discover with no extras), its hosts, a host's page with their lives, and the recommended hosts. */
@RunWith(RobolectricTestRunner::class)
class LiveListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        LocalServer.start()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        val player = Robolectric.setupService(MusicService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
                player.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        AppInitializer.initSdks(app as TTApplication)
        // The system creates the providers of the app's libraries at its start: Picasso's gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The banner scrolls by itself for as long as the list shows.
        ValueAnimator.setDurationScale(0f)
    }

    @After
    fun tearDown() {
        opened.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get()); it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        ValueAnimator.setDurationScale(1f)
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        EventBus.getDefault().removeAllStickyEvents()
        Fresco.shutDown()
    }

    private fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            get()?.let { return it }
            if (System.currentTimeMillis() > end) fail("no result")
            Thread.sleep(10)
        }
    }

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
    fun theListShowsTheRoomsAndTheirHostsAndAHostsPageTheirLives() {
        val lives = open<LiveListActivity>(Intent())
        val grid = lives.findViewById<GridView>(R.id.live_list_gridView)
        await { rows(grid).takeIf { it.containsAll(listOf("Morning News chat Ⅰ Host Li", "Ann reads live Ⅰ Ann Reader")) } }
        // The hosts of the rooms, one avatar each.
        val head = grid.adapter.getView(0, null, grid)
        assertEquals(2, head.findViewById<ViewGroup>(R.id.live_list_comLayout).childCount)
        head.findViewById<View>(R.id.livelist_compere_layout).performClick()
        assertEquals(LiveCompereActivity::class.java.name, shadowOf(lives).nextStartedActivity.component!!.className)

        val host = open<LiveAnchorActivity>(Intent().putExtra("userId", "u3"))
        val past = host.findViewById<GridView>(R.id.live_anchor_gridView)
        await { rows(past).takeIf { it.containsAll(listOf("Host Li", "Morning News chat", "Music Hour requests")) } }
    }

    @Test
    fun aRecommendedHostEntersTheHostsLive() {
        val hosts = open<LiveCompereActivity>(Intent())
        val list = hosts.findViewById<RecyclerView>(R.id.live_compere_list)
        val row = await { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains("Host Li") } }
        row.findViewById<View>(R.id.liveCompere_itemLayout).performClick()
        val room = await { shadowOf(hosts).nextStartedActivity }
        assertEquals("l1", room.getParcelableExtra<PlayerRoomLiveBean>("liveInfo")!!.h_live_id)
    }
}
