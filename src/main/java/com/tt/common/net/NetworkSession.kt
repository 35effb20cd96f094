package com.tt.common.net

import com.tt.common.CommonEnvironment
import com.tt.common.user.UserSession

/**
 * 网络会话: who is calling, as every request and mini program is told: the signed-in user's
 * session key (token), the client and the app version. The key is read from UserSession once
 * it is set and kept here until clear(), which logout calls before the stored key is blanked;
 * a login follows a logout, so the next read takes the new key.
 */
object NetworkSession {
    /**
     * The name Java callers use (NetworkSession.session.getToken()).
     */
    @JvmField
    val session: NetworkSession = this

    val client = "android"

    private var key = ""

    val sessionKey: String
        get() {
            if (key.isEmpty()) key = UserSession.getSessionKey()
            return key
        }

    val token: String
        get() = sessionKey

    /**
     * The signed-in user's id, empty for a guest.
     */
    val openId: String
        get() = if (sessionKey.isEmpty()) "" else UserSession.loadUser()?.h_user_id ?: ""

    val version: String
        get() = CommonEnvironment.getVersion()

    fun clear() {
        key = ""
    }
}
