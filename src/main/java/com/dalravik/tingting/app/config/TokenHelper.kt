package com.dalravik.tingting.app.config

import com.tt.common.prefs.PreferenceStore

/**
 * Stored values by key, on the app's preferences, and the chat token the anchor enters the live
 * room with (kept by LiveViewModel.login under "liveing_token").
 */
object TokenHelper {

    @JvmField
    val instance: TokenHelper = this

    /** The same store, under the name some callers read it by. */
    @JvmField
    val Prefs: TokenHelper = this

    private const val LIVE_TOKEN_KEY = "liveing_token"

    @JvmStatic
    fun get(key: String): String = PreferenceStore.getString(key)

    @JvmStatic
    fun getString(key: String): String = get(key)

    @JvmStatic
    fun put(key: String, value: String) = PreferenceStore.putString(key, value)

    @JvmStatic
    fun getBoolean(key: String): Boolean = PreferenceStore.getBoolean(key)

    /** The live chat token of the signed-in user; empty when no user is given or none is kept. */
    @JvmStatic
    fun getToken(userId: String): String =
            if (userId.isEmpty()) "" else PreferenceStore.getString(LIVE_TOKEN_KEY)

    /** Keeps the live chat token of the signed-in user. */
    @JvmStatic
    fun putToken(token: String) = PreferenceStore.putString(LIVE_TOKEN_KEY, token)

    @JvmStatic
    fun hasToken(userKey: String): Boolean = getToken(userKey).isNotEmpty()
}
