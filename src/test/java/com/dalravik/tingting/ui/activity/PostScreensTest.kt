package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.openUserHomePage
import com.tt.base.utils.ThrottleUtils
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Posts and their people, signed in as a new user: writing a post puts it on the writer's home
 * page; a post's detail takes a comment and a like, and a comment's replies take a reply; another
 * user's home page follows them.
 */
@RunWith(RobolectricTestRunner::class)
class PostScreensTest : ListScreensTestBase() {
    private val mobile = "13910000400"

    @Before
    fun setUp() {
        signIn(mobile)
    }

    @After
    fun tearDown() {
        UserSession.logout()
    }

    /** The home page as the app opens it, from the intent that openUserHomePage starts. */
    private fun homePage(userId: String): Activity {
        val from = open(Activity::class.java, Intent())
        from.openUserHomePage(userId)
        return open(UserHomePageActivity::class.java, shadowOf(from).nextStartedActivity)
    }

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aWrittenPostReachesTheWritersHomePage() {
        val write = open(WriteAndEditDynamic::class.java, Intent(app, WriteAndEditDynamic::class.java))
        // The screen takes what the user types once it has settled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val text = write.findViewById<EditText>(R.id.write_and_edit_editText)
        // An empty text is refused.
        text.setText(" ")
        write.findViewById<View>(R.id.write_and_edit_issue).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertFalse(write.isFinishing)
        text.setText("First night on the air")
        write.findViewById<View>(R.id.write_and_edit_issue).performClick()
        await { write.isFinishing.takeIf { it } }
        assertEquals(2001, shadowOf(write).resultCode)
        // The progress dialog of the publishing is gone with the screen.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })

        val home = homePage(UserSession.loadUser()!!.h_user_id)
        // The page's post list, laid out as a phone's screen would show it.
        await { views(home.window.decorView).filterIsInstance<RecyclerView>().firstOrNull {
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, 1080, 1920)
            "First night on the air" in texts(it)
        } }
    }

    /** A tap a second or more after the last one, as a user taps (the app lets through one a second). */
    private fun tap(view: View) {
        ReflectionHelpers.setStaticField(ThrottleUtils::class.java, "lastClickTime", 0L)
        view.performClick()
    }

    /** The share picker of a post being written: its notices tab loads, and a picked audio shows its length (the picker gives seconds). */
    @Test
    fun thePickedAudioShowsItsLength() {
        val write = open(WriteAndEditDynamic::class.java, Intent(app, WriteAndEditDynamic::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        tap(write.findViewById(R.id.write_and_edit_audio_img))
        val request = shadowOf(write).nextStartedActivityForResult
        val picker = open(ChooseWhatToShareActivity::class.java, request.intent)
        tap(picker.findViewById(R.id.ll_right_tab_layout))
        // Both tabs end their loading: the notices tab with the day's coming programmes or none.
        await { views(picker.window.decorView).filter { it.id == R.id.ll_choose_share_fragment_loading_layout }.takeIf { it.size == 2 && it.none { v -> v.visibility == View.VISIBLE } } }
        tap(picker.findViewById(R.id.ll_left_tab_layout))
        val row = await { views(picker.window.decorView).filterIsInstance<RecyclerView>().firstNotNullOfOrNull { list ->
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            views(list).firstOrNull { it is TextView && it.text.toString() == "Chapter two" }
        } }
        tap(generateSequence(row) { it.parent as? View }.first { it.isClickable })
        await { picker.isFinishing.takeIf { it } }
        shadowOf(write).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals(app.getString(R.string.duration_audio_content, "00:03"), write.findViewById<TextView>(R.id.edit_dynamic_audio_time).text.toString())
    }

    /** Opens post t1001 and waits until it shows [text]. */
    private fun openPost(text: String): DynamicDetailsActivity {
        val details = open(DynamicDetailsActivity::class.java, Intent(app, DynamicDetailsActivity::class.java).putExtra("dynamicId", "t1001"))
        await { texts(details.window.decorView).takeIf { text in it } }
        return details
    }

    /** Types the text into the input screen that [request] opens, sends it and hands its result back to [details]. */
    private fun send(details: Activity, request: ShadowActivity.IntentForResult, text: String) {
        val input = open(DynamicInputActivity::class.java, request.intent)
        val dialog = await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        dialog.findViewById<EditText>(R.id.dynamic_input_dialog_editt).setText(text)
        dialog.findViewById<View>(R.id.dynamic_input_dialog_send).performClick()
        await { input.isFinishing.takeIf { it } }
        shadowOf(details).receiveResult(request.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
    }

    @Test
    fun aCommentJoinsThePostsListAndALikeCounts() {
        val details = openPost("Recording chapter three today!")
        val root = details.window.decorView

        // The bar at the foot of the screen (the list's head has a view of the same id).
        details.findViewById<View>(R.id.dynamic_details_listView_input).performClick()
        val request = shadowOf(details).nextStartedActivityForResult
        // The input screen is one the app declares.
        assertEquals(DynamicInputActivity::class.java.name, app.packageManager.resolveActivity(request.intent, 0)!!.activityInfo.name)
        send(details, request, "Looking forward to it")
        await { texts(root).takeIf { "Looking forward to it" in it } }

        val likes = details.findViewById<TextView>(R.id.dynamic_listView_head_like_num)
        details.findViewById<View>(R.id.dynamic_listView_head_like).performClick()
        // The head may have scrolled out of the list to show the new comment.
        await { likes.takeIf { it.visibility == View.VISIBLE && it.text.toString() == "1" } }
    }

    @Test
    fun aReplyJoinsTheCommentsReplies() {
        val details = openPost("Can't wait!")
        val root = details.window.decorView
        // A comment's reply button opens its replies over the post, then the input.
        root.findViewById<View>(R.id.dynamic_detail_reply_btna).performClick()
        val request = await { shadowOf(details).nextStartedActivityForResult }
        send(details, request, "Me too")
        val replies = details.findViewById<View>(R.id.dynamic_dynamic_frameLayout_root)
        await { texts(replies).takeIf { "Me too" in it } }
    }

    @Test
    fun anotherUsersHomePageFollowsThem() {
        val home = homePage("u2")
        await { texts(home.window.decorView).takeIf { "Ann Reader" in it } }
        val follow = home.findViewById<TextView>(R.id.btn_visitor_select)
        assertEquals(app.getString(R.string.visitor_select_content), follow.text.toString())
        follow.performClick()
        await { follow.text.toString().takeIf { it == app.getString(R.string.live_hb_concern) } }

        val again = homePage("u2")
        await { again.findViewById<TextView>(R.id.btn_visitor_select).text.toString().takeIf { it == app.getString(R.string.live_hb_concern) } }
    }

    @Test
    fun aTabOfAUsersHomePageListsEachItemOnce() {
        val home = homePage("u2")
        await { texts(home.window.decorView).takeIf { "Ann Reader" in it } }
        val tabs = home.findViewById<TabLayout>(R.id.tl_uhp_layout)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { "直播" in texts(it.customView!!) }.select()
        // A second load on the tab's select would have answered within the second.
        val end = System.currentTimeMillis() + 1000
        val titles = await { views(home.window.decorView).filterIsInstance<RecyclerView>().flatMap { list ->
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            texts(list).filter { it.startsWith("Ann reads") }
        }.takeIf { it.size >= 2 && System.currentTimeMillis() > end } }
        assertEquals(listOf("Ann reads live | Ann Reader", "Ann reads tonight | Ann Reader"), titles)
    }
}
