package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.ListScreensTestBase
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.await
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The anchor circle, on the home screen's interaction tab as the app opens it: the server's hosts
 * and posts show, and the followed-posts filter asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner::class)
class InteractionTtHaoFragmentTest : ListScreensTestBase() {
    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theCircleShowsTheServersHostsAndPostsAndTheFollowedFilterAsksForSignIn() {
        val home = open(HomeActivity::class.java, Intent())
        screens.last().newIntent(Intent(app, HomeActivity::class.java)
                .putExtra(HomeActivity.SPECIFIED_PAGE, HomeActivity.SpecifiedPage.TAB_INTERACTION_TINGTING))
        val circle = await { home.supportFragmentManager.fragments.firstOrNull { it is InteractionTtHaoFragment && it.view != null } }
        // The feed, laid out as tall as it runs: the head with the hosts, then the posts.
        val feed = views(circle.view!!).filterIsInstance<ListView>().first()
        await { feed.takeIf {
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, 1080, 8000)
            texts(it).containsAll(listOf("Ann Reader", "Recording chapter three today!", "Listen to this one again."))
        } }

        circle.view!!.findViewById<View>(R.id.anchor_circle_my_btn).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
