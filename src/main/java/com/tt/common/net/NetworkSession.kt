package com.tt.common.net

import com.tt.common.CommonEnvironment
import com.tt.common.user.UserSession
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import java.util.concurrent.ConcurrentHashMap

/**
 * 网络会话: who is calling, as every request and mini program is told (the signed-in user's
 * session key, also called token, the client and the app version), and the cookies that the
 * servers set, which the HTTP client (HttpClientConfig) sends back until clear(). Logout calls
 * clear(), so the next user starts without the last one's cookies.
 */
object NetworkSession : CookieJar {
    /**
     * The name Java callers use (NetworkSession.session.getToken()).
     */
    @JvmField
    val session: NetworkSession = this

    val client = "android"

    private val cookies = ConcurrentHashMap<String, List<Cookie>>()

    /**
     * Empty when no user is signed in.
     */
    val sessionKey: String
        get() = UserSession.getSessionKey()

    val token: String
        get() = sessionKey

    /**
     * The signed-in user's id, empty for a guest.
     */
    val openId: String
        get() = if (sessionKey.isEmpty()) "" else UserSession.loadUser()?.h_user_id ?: ""

    val version: String
        get() = CommonEnvironment.getVersion()

    /**
     * A cookie replaces the host's cookie of the same name.
     */
    override fun saveFromResponse(url: HttpUrl, list: List<Cookie>) {
        synchronized(cookies) {
            val old = cookies[url.host()] ?: emptyList()
            cookies[url.host()] = old.filter { c -> list.none { it.name() == c.name() } } + list
        }
    }

    /**
     * The host's cookies that have not expired.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> =
            (cookies[url.host()] ?: emptyList()).filter { it.expiresAt() > System.currentTimeMillis() }

    fun clear() {
        cookies.clear()
    }
}
