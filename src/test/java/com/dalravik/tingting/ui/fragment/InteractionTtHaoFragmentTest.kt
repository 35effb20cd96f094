package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.HomeActivity
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.setUpDevice
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.utils.ToastUtils
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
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
import java.time.Duration

/**
 * The anchor circle, on the home screen's interaction tab as the app opens it: the server's hosts
 * and posts show, and the followed-posts filter asks a signed-out user to sign in first.
 */
@RunWith(RobolectricTestRunner::class)
class InteractionTtHaoFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: ActivityController<HomeActivity>? = null

    @Before
    fun setUp() {
        setUpDevice()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun tearDown() {
        screen?.close()
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        // The queue of toasts empties on the main looper.
        ToastUtils.dismissToasts()
        shadowOf(Looper.getMainLooper()).idle()
        Fresco.shutDown()
    }

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theCircleShowsTheServersHostsAndPostsAndTheFollowedFilterAsksForSignIn() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).also { screen = it }.setup()
        val home = controller.get()
        controller.newIntent(Intent(app, HomeActivity::class.java)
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
