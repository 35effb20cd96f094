/*
 * Opens HomeActivity on its first channel against the server replacement and checks the modules
 * its list builds; three module views are also built alone and fed hand-made data. channelList
 * finds the ChannelInformationFragment, which may sit inside another fragment, and waits until its
 * adapter holds items. It then lays the list out twice around an idle of the main looper, so the
 * rows exist as children before their texts are read. The local idle and await move the clock 100
 * ms per step, and tearDown signs out so the booking test's session does not reach the other
 * tests.
 */
package com.dalravik.tingting.ui.view

import android.content.Intent
import android.os.Looper
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.GuessLikeInfo
import com.dalravik.tingting.bean.QuickEntryBean
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.ListScreensTestBase
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.signIn
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.fragment.ChannelInformationFragment
import com.dalravik.tingting.ui.view.homeview.BannerView
import com.dalravik.tingting.ui.view.homeview.GriddingThreeAndTwoView
import com.dalravik.tingting.ui.view.homeview.GuessLikeView
import com.dalravik.tingting.ui.view.homeview.LeftImageRightTextView
import com.dalravik.tingting.ui.view.homeview.QuickEntryView
import com.dalravik.tingting.ui.view.homeview.WaterfallFlowNoTitleView
import com.dalravik.tingting.ui.view.homeview.WaterfallFlowView
import com.google.gson.Gson
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The home channel's modules lay out the items the server gives them, in their order, with their
 * "all" and "change" actions.
 */
@RunWith(RobolectricTestRunner::class)
class HomeModulesTest : ListScreensTestBase() {
    @After
    fun tearDown() {
        UserSession.logout()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The shared wait, the clock moving 100 ms a round. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    /**
     * Fixes the width at 1080 px and lets the height grow to at most 20 000 px, then lays the view
     * out at its measured height, so a RecyclerView creates its rows beyond a single screen's
     * worth.
     */
    private fun layOut(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        view.layout(0, 0, 1080, view.measuredHeight)
    }

    /**
     * A RecyclerView's children are only the rows it has laid out, so callers lay the list out
     * first.
     */
    private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }

    /**
     * Reads one TextView from each laid-out row; a row without that id would fail on the null
     * view.
     */
    private fun texts(list: RecyclerView, id: Int) = children(list).map { it.findViewById<TextView>(id).text.toString() }

    /** The home channel's list of modules, once the server's modules are in it. */
    private fun channelList(home: HomeActivity): RecyclerView {
        val list = await {
            // Searches the activity's fragments together with their child fragments, since the
            // channel fragment may sit one level down.
            home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }
                    .filterIsInstance<ChannelInformationFragment>().firstOrNull()?.view
                    ?.findViewById<ProgramListPtrRecyclerView>(R.id.fragment_channel_list_ptr_recycler_view)?.refreshableView
                    ?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        layOut(list)
        // the rows measure their anchors once laid out; the window's own pass sizes the list to the screen again
        idle()
        layOut(list)
        return list
    }

    @Test
    fun theRecommendedChannelShowsTheServersModulesInOrderAndAllOpensTheModulesList() {
        val home = open(HomeActivity::class.java, Intent())
        val modules = children(channelList(home))
        // the waterfall's first item heads the module, the others follow as rows of their own
        assertEquals(listOf(BannerView::class, QuickEntryView::class, GriddingThreeAndTwoView::class, LeftImageRightTextView::class,
                HomeChatRoomView::class, WaterfallFlowView::class, WaterfallFlowNoTitleView::class, WaterfallFlowNoTitleView::class,
                WaterfallFlowNoTitleView::class), modules.map { it::class })
        // five quick entries fill the row
        assertEquals(View.VISIBLE, modules[1].visibility)

        val grid = modules[2]
        assertEquals("Good listening", grid.findViewById<TextView>(R.id.tv_gridding_title).text.toString())
        val cards = texts(grid.findViewById(R.id.rv_gridding_content), R.id.tv_aap_card_title)
        // zip compares the cards pairwise, and endsWith lets a card put text before the title; zip
        // drops extra cards, which the size check below catches.
        listOf("The Little Radio", "Ancient Voices", "Bedtime Songs", "Kids Stories").zip(cards).forEach { (title, card) -> assertTrue(card, card.endsWith(title)) }
        assertEquals(4, cards.size)
        assertEquals(listOf("Ancient Voices", "Bedtime Songs"), texts(modules[3].findViewById(R.id.rv_left_right_content), R.id.tv_title_content))
        // a module without a more-link has no "all"
        assertEquals(View.GONE, modules[3].findViewById<View>(R.id.rl_left_right_change_data_layout).visibility)
        // The chat-room module lays out three rooms in its tag list.
        assertEquals(3, modules[4].findViewById<RecyclerView>(R.id.tag_recycler_view).childCount)
        // Positions 5 and 6 are the waterfall's head and its first row, each showing one item's
        // title.
        assertEquals(listOf("The Little Radio", "Chapter one"), modules.subList(5, 7).map {
            it.findViewById<TextView>(R.id.tv_waterfall_flow_title_content).text.toString() })

        // The grid's "all" opens the module list as a web page whose url ends in the list path.
        grid.findViewById<View>(R.id.rl_gridding_change_data_layout).performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getStringExtra("netUrl")!!.endsWith("/mobile/v3/app/toutiao/list"))
        // the chat rooms' "all" opens the interaction tab on its chat rooms
        modules[4].findViewById<View>(R.id.tt_base_tag_more).performClick()
        // Lets the switch to the interaction tab run before its pager is read.
        idle()
        assertTrue(home.findViewById<View>(R.id.home_interaction_page_view_start).isShown)
        assertEquals(InteractionPageView.CHAT_ROOM_TAB, home.findViewById<ViewPager>(R.id.interaction_page_viewPager).currentItem)
    }

    /** The banner turns while it is on screen, stops once scrolled away, and turns again back at the top. */
    @Test
    fun theBannerTurnsAgainOnceTheListIsScrolledBackToTheTop() {
        val list = channelList(open(HomeActivity::class.java, Intent()))
        val banner = children(list).filterIsInstance<BannerView>().single()
        // shorter than its modules, so that the list scrolls
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 640)
        // The banner loops only while it is on screen: 3000 px moves it out of the 640 px window,
        // and scrolling the same distance back returns it.
        assertTrue(banner.isAutoLoop())
        list.scrollBy(0, 3000)
        assertFalse(banner.isAutoLoop())
        list.scrollBy(0, -3000)
        assertTrue(banner.isAutoLoop())
    }

    /** A chat room that is not on air reads 预约 to a user who has not booked it; its notice books it, and the server keeps the booking. */
    @Test
    fun anAnnouncedChatRoomIsBookedFromItsNotice() {
        val mobile = "13910000800"
        signIn(mobile)
        // Finds the chat-room module's single row with the announced title and returns its notice
        // text; it looks it up anew on each call, so a reopened home is read on its own.
        fun notice(home: HomeActivity) = children(channelList(home)).firstNotNullOf { it as? HomeChatRoomView }.findViewById<RecyclerView>(R.id.tag_recycler_view)
                .let { rows -> children(rows).single { it.findViewById<TextView>(R.id.home_cr_item_title).text == "Ann reads tonight" } }
                .findViewById<TextView>(R.id.home_one_three_item_noticce)
        val notice = notice(open(HomeActivity::class.java, Intent()))
        assertEquals("预约", notice.text.toString())
        notice.performClick()
        // The booking goes through the server, so the text changes only once the reply arrives.
        await { notice.text.toString().takeIf { it == "已预约" } }
        // A second home reads the booking back from the server rather than from the first screen's
        // views.
        assertEquals("已预约", notice(open(HomeActivity::class.java, Intent())).text.toString())
    }

    @Test
    fun fiveQuickEntriesFillTheFixedRowAndMoreScrollInAList() {
        val view = QuickEntryView(app)
        val tapped = mutableListOf<String>()
        view.setOnClickQuickEntryMethod { tapped.add(it.name) }
        // Makes n entries from JSON, named "entry 1" to "entry n", all with the same type and
        // their other fields empty.
        fun entries(n: Int) = Gson().fromJson((1..n).joinToString(",", "[", "]") {
            """{"type":1,"sub_type":0,"content":"c$it","img":"","img_gray":"","name":"entry $it","mp_path":""}""" },
                Array<QuickEntryBean>::class.java).toList()

        // With five entries the fixed row is shown and the scrolling list hidden; the fifth slot
        // shows the fifth name.
        view.updateEntries(entries(5), 1)
        val row = view.findViewById<View>(R.id.ll_fixed_shortcut_entrance_layout)
        val scroller = view.findViewById<RecyclerView>(R.id.rv_dynamic_shortcut_entry_layout)
        assertEquals(View.VISIBLE to View.GONE, row.visibility to scroller.visibility)
        assertEquals("entry 5", view.findViewById<TextView>(R.id.tv_quick_entry_05).text.toString())
        // Tapping the second slot reports that entry's name to the listener.
        view.findViewById<View>(R.id.ll_quick_entry_layout_02).performClick()
        assertEquals(listOf("entry 2"), tapped)

        // A sixth entry switches to the scrolling list, which holds all six.
        view.updateEntries(entries(6), 1)
        layOut(view)
        assertEquals(View.GONE to View.VISIBLE, row.visibility to scroller.visibility)
        assertEquals(6, scroller.adapter!!.itemCount)
    }

    @Test
    fun guessYouLikeShowsPagesOfSixThatChangeCyclesThroughAndAnEmptyStateThatIgnoresIt() {
        val view = GuessLikeView(app)
        // Sixty items make ten pages of six.
        val items = (0 until 60).map { GuessLikeInfo(1, "a$it", "", "", "title $it") }
        view.updateContent(0, items, "For you", 1)
        val grid = view.findViewById<RecyclerView>(R.id.rv_guess_like_content)
        val change = view.findViewById<View>(R.id.rl_guess_like_change_data_layout)
        // Lays the view out before reading, since the grid's rows exist only after layout.
        fun page(): List<String> { layOut(view); return texts(grid, R.id.tv_aap_card_title) }
        assertEquals((0 until 6).map { "title $it" }, page())
        change.performClick()
        assertEquals((6 until 12).map { "title $it" }, page())
        // after the tenth page the first comes back
        repeat(9) { change.performClick() }
        // Ten taps in all: the first moves to page two, and nine more pass page ten (titles 54 to
        // 59) and wrap back to page one.
        assertEquals((0 until 6).map { "title $it" }, page())

        // An empty update shows the empty state and hides the content; the change tap that follows
        // leaves the grid as it was, so the first page's titles still read back.
        view.updateContent(1, emptyList(), "", 1)
        change.performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.rl_guess_like_no_content_layout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_guess_like_content_layout).visibility)
        assertEquals((0 until 6).map { "title $it" }, page())
    }
}
