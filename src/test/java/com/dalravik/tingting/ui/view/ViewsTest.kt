/*
 * Exercises several home and discovery views under Robolectric by building each one from the
 * application context or a test activity, driving it through clicks, looper time, hand-made drag
 * events or measure and layout passes, and asserting on child views, callbacks and caches. The
 * search switcher test advances the main looper's clock to roll its hot words. The hot-search test
 * listens on the default EventBus through a SearchEvents subscriber and reads SearchHistoryCache.
 * The drag test reaches the grid's private drag listener by reflection. The tests that load
 * pictures initialise Fresco and shut it down in a finally block.
 */
package com.dalravik.tingting.ui.view

import android.app.Activity
import android.app.Application
import android.graphics.BitmapFactory
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchTopicBean
import com.dalravik.tingting.common.cache.SearchHistoryCache
import com.dalravik.tingting.common.utils.GalleryLayoutManager
import com.dalravik.tingting.ui.view.drag.DragChannelGridlayout
import com.dalravik.tingting.ui.view.drag.DragChannelItem
import com.dalravik.tingting.ui.view.homeview.SearchSwitcherView
import com.dalravik.tingting.ui.view.searchview.SearchResultTingTingView
import com.dalravik.tingting.view.AverageViewInViewGroup
import com.dalravik.tingting.view.DiscoverProgramTypeView
import com.dalravik.tingting.view.DiscoverSelectView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.common.CommonEnvironment
import com.tt.common.eventbus.BaseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/**
 * The home search bar's hot words, the hot-search rows and the channel grid that is sorted by
 * dragging.
 */
@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    /**
     * Set in setUp before each test; lateinit means any read before then throws.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CommonEnvironment.setAppContext(app)
    }

    @Test
    fun searchSwitcherRollsItsHotWordsEveryFiveSecondsAndReportsTheShownOne() {
        val switcher = SearchSwitcherView(app)
        val searchBar = switcher.findViewById<View>(R.id.rl_search_switcher_search_layout)
        val words = switcher.findViewById<ViewSwitcher>(R.id.vs_search_switcher_search)
        val clicked = mutableListOf<String>()
        val shown = mutableListOf<String>()
        // The callback records both the reported word and the text on the switcher's current view,
        // so the two lists show whether the report matches what is on screen.
        switcher.setClickSearchSwitcherView {
            clicked.add(it)
            shown.add(words.currentView.findViewById<TextView>(R.id.tv_search_view_switcher_hot_word).text.toString())
        }
        // the placeholder is shown first, and a tap on it searches for nothing in particular
        searchBar.performClick()

        // After the idle the first word, jazz, replaces the placeholder.
        switcher.setHotWordData(listOf("jazz", "news", "opera"))
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        searchBar.performClick()
        // Each five-second step rolls to the next word and wraps around: jazz, then news, opera
        // and jazz again.
        repeat(3) {
            looper.idleFor(5, TimeUnit.SECONDS)
            searchBar.performClick()
        }
        // The leading empty string is the tap on the placeholder, which shows the default search
        // text.
        assertEquals(listOf("", "jazz", "news", "opera", "jazz"), clicked)
        assertEquals(listOf(app.getString(R.string.home_page_search_default_content), "jazz", "news", "opera", "jazz"), shown)

        // a single word stops the rolling and stays; an empty list keeps the words there are
        clicked.clear()
        switcher.setHotWordData(listOf("sports"))
        // Fifteen seconds would be three rolls if rolling had continued; the click below still
        // reports sports.
        looper.idleFor(15, TimeUnit.SECONDS)
        switcher.setHotWordData(emptyList())
        searchBar.performClick()
        assertEquals(listOf("sports"), clicked)
        // hotWords keeps the single word after the empty list is set.
        assertEquals(listOf("sports"), switcher.hotWords)
    }

    /**
     * Collects the string payload of those BaseEvents whose what and arg1 match the values the
     * hot-search rows post; every other event on the bus is ignored.
     */
    class SearchEvents {
        val words = mutableListOf<String>()

        @Subscribe
        fun onEvent(event: BaseEvent) {
            // The cast throws if a matching event ever carries something other than a String.
            if (event.what == 4144 && event.arg1 == 3) words.add(event.obj as String)
        }
    }

    @Test
    fun aTappedHotWordIsSearchedAndKeptInTheHistory() {
        // The history is cleared and seeded with "older" so that the order of the new entries can
        // be checked against it.
        SearchHistoryCache.getInstance().clearAll()
        SearchHistoryCache.getInstance().saveKeyword("older")
        val events = SearchEvents()
        // Registered before any click; the finally block unregisters it so later tests' events do
        // not reach it.
        EventBus.getDefault().register(events)
        try {
            val layout = HotSearchLayout(app, listOf("jazz", "news"))
            val rows = layout.findViewById<LinearLayout>(R.id.ll_list_content_layout)
            assertEquals(2, rows.childCount)
            // News is tapped before jazz, so the events arrive in that order, while the history
            // puts the latest tap first and keeps "older" last.
            rows.getChildAt(1).performClick()
            rows.getChildAt(0).performClick()
            assertEquals(listOf("news", "jazz"), events.words)
            assertEquals(listOf("jazz", "news", "older"), SearchHistoryCache.getInstance().getKeywords())

            // the rows are those of the first list: a shorter list hides the rest, an empty one the layout
            layout.setWords(listOf("blues"))
            assertEquals(View.GONE, rows.getChildAt(1).visibility)
            assertEquals("blues", rows.getChildAt(0).findViewById<TextView>(R.id.tv_hot_word).text.toString())
            layout.setWords(emptyList())
            assertEquals(View.GONE, layout.visibility)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    /**
     * Builds a DragEvent through its private constructor and sets its private action and
     * coordinate fields by reflection, giving the listener events with chosen positions.
     */
    private fun dragEvent(action: Int, x: Float, y: Float): DragEvent {
        val event = DragEvent::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        for ((name, value) in listOf("mAction" to action, "mX" to x, "mY" to y)) {
            DragEvent::class.java.getDeclaredField(name).apply { isAccessible = true }.set(event, value)
        }
        return event
    }

    @Test
    fun draggingAChannelMovesItToTheSlotItIsHeldOverButFixedChannelsStay() {
        // Drag is switched on and the layout transition removed, so child moves are not animated
        // while the assertions read their positions.
        val grid = DragChannelGridlayout(app)
        grid.setAllowDrag(true)
        grid.layoutTransition = null
        // Home is the one item built with different flags; the test treats it as the fixed
        // channel.
        grid.setBeanItems(listOf(
                DragChannelItem("home", "Home", 0, 1, true),
                DragChannelItem("music", "Music", 0, 0, false),
                DragChannelItem("news", "News", 0, 0, false),
                DragChannelItem("talk", "Talk", 0, 0, false)))
        // An exact width of 1080 with an unspecified height, followed by a layout at the measured
        // height, gives every child real bounds for the drop points below.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        grid.layout(0, 0, 1080, grid.measuredHeight)

        // a fixed channel cannot be picked up
        assertFalse(grid.getChildAt(0).performLongClick())
        // "Talk" is picked up and held over the slot of "Music", then over the fixed "Home"
        grid.getChildAt(3).performLongClick()
        // The bounds are read before the drag starts; their centres serve as the hover points.
        val music = grid.getChildAt(1)
        val home = grid.getChildAt(0)
        // the grid's own drag listener, as the window would call it (the grid is in no window here)
        val listener = DragChannelGridlayout::class.java.getDeclaredField("dragListener")
                .apply { isAccessible = true }.get(grid) as View.OnDragListener
        listener.onDrag(grid, dragEvent(DragEvent.ACTION_DRAG_STARTED, 0f, 0f))
        listener.onDrag(grid, dragEvent(DragEvent.ACTION_DRAG_LOCATION, (music.left + music.right) / 2f, (music.top + music.bottom) / 2f))
        listener.onDrag(grid, dragEvent(DragEvent.ACTION_DRAG_LOCATION, (home.left + home.right) / 2f, (home.top + home.bottom) / 2f))
        listener.onDrag(grid, dragEvent(DragEvent.ACTION_DRAG_ENDED, 0f, 0f))

        // Hovering over Music puts Talk into slot 1 and pushes Music and News one slot right;
        // hovering over the fixed Home afterwards leaves the order unchanged.
        assertEquals(listOf("home", "talk", "music", "news"), grid.allChildViewBean.map { it.id })
        val talkLabel = grid.getChildAt(1) as RelativeLayout
        // The view now at index 1 is Talk's, and its label must be visible.
        assertEquals(View.VISIBLE, talkLabel.findViewById<View>(R.id.tv_channel_label_content).visibility)
    }

    @Test
    fun tagGroupsPutNarrowTagsSideBySideOnTheirFirstMeasure() {
        // The same check runs on three group classes, each holding four 100 by 50 children.
        for (group in listOf(AverageViewInViewGroup(app, null), DiscoverSelectView(app, null), DiscoverProgramTypeView(app, null))) {
            repeat(4) { group.addView(View(app), ViewGroup.LayoutParams(100, 50)) }
            group.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            group.layout(0, 0, 1080, group.measuredHeight)
            val tags = (0 until 4).map { group.getChildAt(it) }
            // one row of four, all on screen, and the group no taller than that row
            assertEquals(group.javaClass.simpleName, listOf(16, 16, 16, 16), tags.map { it.top })
            // A height under 100 means the group is shorter than two 50-pixel rows.
            assertTrue(group.javaClass.simpleName, tags.all { it.left >= 0 && it.right <= 1080 } && group.measuredHeight < 100)
        }
    }

    @Test
    fun aHostFoundWithoutAPictureShowsTheDefaultAvatar() {
        // a device always names the native library folder; Fresco's loader reads it
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        Fresco.initialize(app)
        try {
            // use closes the activity controller when the block ends, even when an assertion
            // fails.
            Robolectric.buildActivity(Activity::class.java).setup().use { screen ->
                val host = SearchResultTingTingView(screen.get())
                screen.get().setContentView(host)
                // Only the host's name is filled in; every other field, including the picture, is
                // an empty string.
                host.setSearchTingTingData(SearchTopicBean("", "", "Radio Host", "", ""))
                // Lets the view set up its image request before the controller is read.
                shadowOf(Looper.getMainLooper()).idle()
                val cover = host.findViewById<SimpleDraweeView>(R.id.sdv_search_host_recommend_img)
                // the cover names a resource by its number, which must open as a picture
                val id = Regex("res://${app.packageName}/(\\d+)").find(cover.controller.toString())!!.groupValues[1].toInt()
                // decodeStream returns null when the resource is not a decodable picture.
                assertNotNull(BitmapFactory.decodeStream(app.resources.openRawResource(id)))
            }
        } finally {
            Fresco.shutDown()
        }
    }

    @Test
    fun theRadioGalleryShowsItsPreselectedStationCentredAtFullSizeOnItsFirstLayout() {
        // a device always names the native library folder; Fresco's loader reads it
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        Fresco.initialize(app)
        try {
            val radio = BroadcastRadioView(app)
            radio.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            radio.layout(0, 0, 1080, radio.measuredHeight)
            val gallery = radio.findViewById<RecyclerView>(R.id.broadcast_radio_recyclerView)
            val manager = gallery.layoutManager as GalleryLayoutManager
            // The preselected position must already have a laid-out view; the !! fails the test if
            // it has none.
            val selected = manager.findViewByPosition(manager.currentSelectedPosition)!!
            // no scroll has run, so no snap: the first layout alone must put it in the middle
            assertEquals(gallery.width / 2, (selected.left + selected.right) / 2)
            // A delta of 0 demands exactly full scale and full opacity.
            assertEquals(1f, selected.scaleX, 0f)
            assertEquals(1f, selected.alpha, 0f)
        } finally {
            Fresco.shutDown()
        }
    }
}
