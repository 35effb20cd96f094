package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import startapp.WeChat
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.ServerSocket
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread

/**
 * Phone login with the code the server sent, then the profile edit of the signed-in user; a wrong
 * code shows the server's error and signs nobody in; a WeChat sign-in whose token answer is no JSON
 * fails without a crash.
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
    fun aTokenAnswerThatIsNoJsonFailsTheWeChatSignInWithoutACrash() {
        // WeChat's open API behind a gateway that answers with its error page: reached through a
        // proxy of this JVM, over TLS with a certificate for its host that this test trusts.
        val store = File(app.cacheDir, "weixin.p12").apply { delete() }
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-keyalg", "RSA", "-keystore", store.path,
                "-storepass", "secret", "-dname", "CN=api.weixin.qq.com", "-ext", "san=dns:api.weixin.qq.com").inheritIO().start().waitFor()
        val tls = SSLContext.getInstance("TLS").apply {
            val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, "secret".toCharArray()) }.keyManagers, null, null)
        }
        val gateway = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        val served = AtomicBoolean()
        thread {
            gateway.accept().use { socket ->
                val connect = socket.getInputStream().bufferedReader()
                while (!connect.readLine().isNullOrEmpty()) {}
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
                (tls.socketFactory.createSocket(socket, null, socket.port, true) as SSLSocket).use { api ->
                    api.useClientMode = false
                    val request = api.inputStream.bufferedReader()
                    while (!request.readLine().isNullOrEmpty()) {}
                    val page = "<html><body>502 Bad Gateway</body></html>"
                    api.outputStream.write("HTTP/1.1 502 Bad Gateway\r\nContent-Type: text/html\r\nContent-Length: ${page.length}\r\nConnection: close\r\n\r\n$page".toByteArray())
                    served.set(true)
                }
            }
        }
        val caller = AtomicReference<Thread>()
        val crash = AtomicReference<Throwable>()
        val selector = ProxySelector.getDefault()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        val trust = listOf("javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword").associateWith { System.getProperty(it) }
        try {
            System.setProperty("javax.net.ssl.trustStore", store.path)
            System.setProperty("javax.net.ssl.trustStorePassword", "secret")
            ProxySelector.setDefault(object : ProxySelector() {
                override fun select(uri: URI): List<Proxy> = listOf(if (uri.host != "api.weixin.qq.com") Proxy.NO_PROXY else
                    Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", gateway.localPort)).also { caller.set(Thread.currentThread()) })
                override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
            })
            Thread.setDefaultUncaughtExceptionHandler { _, e -> crash.set(e) }
            // WeChat answers the sign-in with a code, as for a user who agrees.
            MMessageActV2.send(object : ContextWrapper(app) { override fun getPackageName() = WeChat.PACKAGE }, MMessageActV2.Args().apply {
                targetPkgName = app.packageName
                bundle = Bundle().apply {
                    SendAuth.Resp().apply { code = "code"; errCode = BaseResp.ErrCode.ERR_OK }.toBundle(this)
                    putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                }
            })
            Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).create()
            // The exchange is over when the page is served and its thread is back in OkHttp's pool, or has died.
            await { caller.get()?.state?.takeIf { served.get() && (it == Thread.State.TIMED_WAITING || it == Thread.State.TERMINATED) } }
            assertNull(crash.get())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            ProxySelector.setDefault(selector)
            trust.forEach { (key, value) -> if (value == null) System.clearProperty(key) else System.setProperty(key, value) }
            gateway.close()
        }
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
