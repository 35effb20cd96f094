package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Phone login with the code the server sent, then the profile edit of the signed-in user; a wrong
 * code shows the server's error and signs nobody in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : ListScreensTestBase() {
    /**
     * The Weibo SDK's native library is an Android one, which a device has and this JVM lacks;
     * robolectric.properties names this shadow for all tests, so they share one sandbox (and server).
     */
    @Implements(className = "com.weibo.ssosdk.WeiboSsoSdk", isInAndroidSdk = false)
    class ShadowWeiboSsoSdk {
        companion object {
            @JvmStatic @Implementation fun __staticInitializer__() {}
        }
    }

    private val mobile = "13900000070"

    @After
    fun tearDown() {
        if (UserSession.isLoggedIn()) UserSession.logout()
    }

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    /** A tap as a user makes it: on a view that shows, laid out with a size. */
    private fun Activity.tap(id: Int) = findViewById<View>(id).run {
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(isShown && width > 0 && height > 0)
        performClick()
    }

    /** Types the number, asks for the code and submits [code] with the agreement accepted. */
    private fun login(code: (String) -> String): LoginActivity {
        val login = open(LoginActivity::class.java, Intent())
        login.findViewById<EditText>(R.id.et_phone_number).setText(mobile)
        login.tap(R.id.btn_auth_cord)
        val sent = await { LocalServer.start()!!.smsCode(mobile)?.takeIf { login.findViewById<View>(R.id.tv_auth_tap_message).isShown } }
        login.findViewById<EditText>(R.id.et_psd_or_auth).setText(code(sent))
        login.tap(R.id.cb_agree)
        login.tap(R.id.btn_login)
        return login
    }

    @Test
    fun theSentCodeSignsInAndTheProfileEditSavesANewNickname() {
        val login = login { it }
        await { login.isFinishing.takeIf { it } }
        assertTrue(UserSession.isLoggedIn())

        val edit = open(UserRoomEditActivity::class.java, Intent())
        val nickname = edit.findViewById<TextView>(R.id.user_room_edit_nickname)
        assertEquals("user0070", nickname.text.toString())
        fun rename(name: String) {
            // The profile's entries take a tap at most once a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            edit.findViewById<View>(R.id.user_room_edit_nickname_root).performClick()
            val request = shadowOf(edit).nextStartedActivityForResult
            val nick = open(UserNickNameActivity::class.java, request.intent)
            nick.findViewById<EditText>(R.id.user_roomNick_name_editText).setText(name)
            nick.findViewById<View>(R.id.title_right3).performClick()
            await { nick.isFinishing.takeIf { it } }
            shadowOf(edit).receiveResult(request.intent, shadowOf(nick).resultCode, shadowOf(nick).resultIntent)
            assertEquals(name, nickname.text.toString())
            await { UserSession.loadUser()!!.nickname.takeIf { it == name } }
        }
        rename("Night Owl")
        // A new name as long as the one shown is saved too.
        rename("Night Cat")
    }

    @Test
    fun aTagsClearIconEmptiesItsField() {
        val tags = open(UserEditTtAnthActivity::class.java, Intent())
        val tag = tags.findViewById<EditText>(R.id.user_room_ttanth_labb)
        tag.setText("books")
        tags.tap(R.id.user_room_ttanth_clearb)
        assertEquals("", tag.text.toString())
    }

    @Test
    fun aWrongCodeShowsTheErrorAndSignsNobodyIn() {
        val login = login { if (it == "000000") "111111" else "000000" }
        await { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.takeIf { it.contains("验证码错误") } }
        assertFalse(login.isFinishing)
        assertFalse(UserSession.isLoggedIn())
    }

    @Test
    fun theWeiboButtonOpensTheSignInPageThatTheManifestDeclares() {
        val login = open(LoginActivity::class.java, Intent())
        login.tap(R.id.ib_WB)
        login.window.decorView.findViewById<View>(R.id.overlay_welcome_tv_agree).performClick()
        val page = shadowOf(login).nextStartedActivity.component!!
        assertEquals("com.sina.weibo.sdk.web.WebActivity", page.className)
        login.packageManager.getActivityInfo(page, 0)
    }
}
