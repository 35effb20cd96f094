package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.view.classifyview.NewClassifysWindow
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.common.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The discover lists, opened as their callers open them: the programs of a class, the paid best
 * sellers, the sound-TV stations and the topics.
 */
@RunWith(RobolectricTestRunner::class)
class DiscoverListsTest : ListScreensTestBase() {
    @Before
    fun setUp() {
        UserSession.logout()
    }

    /** Opens [intent]'s screen and waits until it shows all of [shown]; gives the screen. */
    private fun open(intent: Intent, vararg shown: String): Activity =
            open(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).apply { shows(*shown) }

    /** The view showing [text] exactly. */
    private fun viewWith(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { viewWith(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps [text] where a user would: the nearest clickable view that holds it. */
    private fun tap(activity: Activity, text: String) {
        var v: View = viewWith(activity.window.decorView, text) ?: fail("no $text") as Nothing
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theProgramsOfAClassChosenInTheClassWindowAndARowOpensItsProgram() {
        val activity = open(Intent(app, WonderfulProgramActivity::class.java)
                .putExtra("back_text", "Discover").putExtra("Classifys_name", "News").putExtra("Classifys_key", "news"),
                "News", "Morning News", "Evening Talk", "National Report")
        tap(activity, "Evening Talk")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ProgramDetailsActivity::class.java.name to "p2", next.component!!.className to next.getStringExtra("ALBUM_CLASS_ID_KEY"))
    }

    @Test
    fun thePaidBestSellersUnderTheirRecommendedAlbum() {
        // the discovery page opens it without a coupon: the best seller on top, then the paid albums' rows
        val activity = open(Intent(app, PayFineActivity::class.java).putExtra("TTFM:Pay_Fine_Back_Text_Code", "Discover"),
                app.getString(R.string.pay_quick_entry_text), "Ancient Voices", "Best seller", "9.90")
        await { texts(activity.window.decorView).takeIf { shown -> shown.count { it == "Ancient Voices" } == 2 } }
        // a row's title, as a user taps it: the row takes the tap
        var row: View = activity.findViewById(R.id.tv_pay_fine_title)
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        assertEquals("a2", shadowOf(activity).nextStartedActivity.getStringExtra("ALBUM_CLASS_ID_KEY"))
    }

    @Test
    fun theSoundTvStationsAndARowPlaysItsStation() {
        val activity = open(Intent(app, SoundTvListActivity::class.java), app.getString(R.string.new_classify_sound_tv), "Story Radio")
        tap(activity, "Story Radio")
        val play = await { shadowOf(app).nextStartedService?.takeIf { it.hasExtra("CMD_NAME") } }
        assertEquals("r3", play.getStringExtra("com.tingtingfm.example.command.MEDIA_ID"))
    }

    @Test
    fun theCategoryWindowsTopicsShowTheRecommendedTopicAndATapOpensItsPage() {
        val home = open(Intent(app, Activity::class.java))
        NewClassifysWindow(home).show()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<View>(R.id.classify_album).performClick()
        val topics = open(shadowOf(home).nextStartedActivity, app.getString(R.string.topic_activity_title))
        // A recommended topic shows as its picture, one a row; the server recommends one.
        val list = topics.findViewById<RecyclerView>(R.id.recycler_view)
        val row = await(Duration.ofMillis(20)) { list.getChildAt(0) }
        assertEquals(1, list.childCount)
        row.performClick()
        val page = shadowOf(topics).nextStartedActivity
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("netUrl")!!.endsWith("/v3/app/system_notice"))
    }

    // setCurrentMode: no screen calls it yet, so the list view itself, as a screen would use it

    @Test
    fun aListPullingBothWaysRefreshesFromTheEndOnceThatIsItsCurrentDirection() {
        val list = PullToRefreshListView(app, PullToRefreshBase.Mode.BOTH)
        var fromEnd = false
        list.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                fromEnd = true
            }
        })
        list.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_END)
        list.setRefreshing()
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END to true, list.currentMode to fromEnd)
    }
}
