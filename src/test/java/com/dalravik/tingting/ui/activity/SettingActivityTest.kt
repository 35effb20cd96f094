/*
 * Drives the settings screen and the screens it opens against the local API server. Each test
 * signs in with its own number, or runs signed out, and opens screens through the base class.
 * Confirmations are found in the latest dialog by their button text. Screens opened by a tap come
 * from follow, which clicks, takes the started intent, and opens that screen from it. Asynchronous
 * results are awaited in 100 ms rounds. tearDown undoes the session, a login flag, and sticky
 * EventBus events, so tests do not see each other's state.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.viewmodel.NotificationManageViewModel
import com.dalravik.tingting.viewmodel.PersonalizedContentViewModel
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import startapp.NotificationService
import java.io.File
import java.time.Duration

/**
 * The settings screen and the screens it opens, against the API server replacement: logout, the
 * push switches, the personalised recommendations of the privacy centre, clearing the cache, About.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest : ListScreensTestBase() {
    /**
     * NotificationService is installed before every test and removed again in tearDown, so each
     * test gets its own.
     */
    @Before
    fun setUp() {
        NotificationService.install()
    }

    @After
    fun tearDown() {
        NotificationService.remove()
        // Only a signed-in session is logged out, so tests that never sign in pass through here
        // too.
        if (UserSession.isLoggedIn()) UserSession.logout()
        PreferenceStore.putBoolean("ttfm:reset_login_flag", false)
        // Sticky events would otherwise be handed to the subscribers of the next test's screens.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    /** Taps [id] on [from] and opens the screen that the tap starts. */
    private fun <T : Activity> follow(from: Activity, id: Int, type: Class<T>): T {
        // The click must start an activity of the given type; started then gives its intent, and
        // the screen is opened from that intent, extras included.
        from.findViewById<View>(id).performClick()
        return open(type, started(from, type))
    }

    /**
     * Matches a TextView whose whole text equals the given text exactly, searching depth-first
     * through children in index order; returns null when none matches.
     */
    private fun byText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { byText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * The !! fails the test if no dialog has been shown or the latest one has no view with that
     * text.
     */
    private fun dialogButton(text: String) = ShadowDialog.getLatestDialog().window!!.decorView.let { byText(it, text)!! }

    @Test
    fun logoutEndsTheSessionAndTheSettingsThenOfferNoAccount() {
        signIn("13910000504")
        val setting = open(SettingActivity::class.java, Intent())
        setting.findViewById<View>(R.id.btn_login_or_logout).performClick()
        dialogButton(setting.getString(R.string.confirm_the_exit)).performClick()
        // takeIf returns null while the screen is not finishing, so the wait goes on until the
        // confirmed logout closes it.
        await { setting.isFinishing.takeIf { it } }
        assertFalse(UserSession.isLoggedIn())
        val again = open(SettingActivity::class.java, Intent())
        // Signed out, the settings hide both the logout button and the push-management row.
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_login_or_logout).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.rl_notification_manager_layout).visibility)
    }

    @Test
    fun thePushAndPersonalisedRecommendationSwitchesReachTheServer() {
        signIn("13910000506")
        val setting = open(SettingActivity::class.java, Intent())
        val push = follow(setting, R.id.rl_notification_manager_layout, NotificationManagerActivity::class.java)
        val subscribe = push.findViewById<CompoundButton>(R.id.sb_tint_color_1)
        // The subscription switch starts unchecked until the screen has loaded the server's
        // settings, so the tap must wait for it.
        await { subscribe.isChecked.takeIf { it } }
        subscribe.performClick()
        // The wait ends once the view model's system result has a value, that is, once the server
        // has answered the change.
        await { ViewModelProviders.of(push).get(NotificationManageViewModel::class.java).getSystemResultLiveData().value }
        // A fresh screen shows what the server kept: subscriptions off, system notices on.
        val reopened = open(NotificationManagerActivity::class.java, Intent())
        await { reopened.findViewById<CompoundButton>(R.id.sb_tint_system_notice).isChecked.takeIf { it } }
        assertFalse(reopened.findViewById<CompoundButton>(R.id.sb_tint_color_1).isChecked)

        // follow taps on the same settings screen again, which is still open under the push
        // screen.
        val privacy = follow(setting, R.id.rl_privacy_center, PrivacyCenterActivity::class.java)
        val entry = byText(privacy.window.decorView, privacy.getString(R.string.manage_personalized_content_recommendations))!!
        entry.performClick()
        val manageIntent = started(privacy, ManagePersonalizedContentRecommendationsActivity::class.java)
        // Before the switch is changed, the privacy centre starts the manage screen with 1 in
        // personalized_content_is_open.
        assertEquals(1, manageIntent.getIntExtra("personalized_content_is_open", -1))
        val manage = open(ManagePersonalizedContentRecommendationsActivity::class.java, manageIntent)
        manage.findViewById<CompoundButton>(R.id.sb_personalized_open).performClick()
        // Turning personalised recommendations off goes through a confirmation dialog whose button
        // is found by its string.
        dialogButton(manage.getString(R.string.personalized_label_004)).performClick()
        await { ViewModelProviders.of(manage).get(PersonalizedContentViewModel::class.java).getSuccessLiveData().value }
        entry.performClick()
        // After the server accepted the change, the same entry passes 0, read from a second
        // started intent.
        assertEquals(0, started(privacy, ManagePersonalizedContentRecommendationsActivity::class.java).getIntExtra("personalized_content_is_open", -1))
    }

    @Test
    fun clearingTheCacheEmptiesItAndShowsItsNewSize() {
        // The size counts the files in the cache's folders too.
        File(app.cacheDir, "pictures").apply { mkdirs() }.resolve("a.jpg").writeBytes(ByteArray(1 shl 20))
        val setting = open(SettingActivity::class.java, Intent())
        val size = setting.findViewById<TextView>(R.id.tv_cache_size)
        assertTrue(size.text.toString() != "0 M")
        setting.findViewById<View>(R.id.rl_clear_cache).performClick()
        // Clearing is awaited until the size label reads exactly "0 M".
        await { size.text.toString().takeIf { it == "0 M" } }
        // The subfolder itself is removed, not only the file in it.
        assertFalse(File(app.cacheDir, "pictures").exists())
    }

    @Test
    fun aboutShowsTheVersion() {
        val about = follow(open(SettingActivity::class.java, Intent()), R.id.rl_about_tingtingfm, AboutActivity::class.java)
        // The expected text is the version string resource filled with "5.5.0", with
        // "(build5050004)" appended after it.
        assertEquals(about.getString(R.string.about_tingtingfm_version, "5.5.0") + "(build5050004)",
                about.findViewById<TextView>(R.id.tv_version).text.toString())
    }
}
