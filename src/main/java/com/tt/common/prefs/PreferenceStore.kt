/*
 * Reads and writes app settings in the application's default SharedPreferences and hands each call
 * to SharedPrefsUtils with that one cached instance. The getters choose their defaults here: false
 * for getBoolean unless getBooleanWithDefault is used, -1 for getInt unless the caller gives one,
 * and -1L for getLong.
 */
package com.tt.common.prefs

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.tt.common.CommonEnvironment
import com.tt.common.utils.SharedPrefsUtils

/**
 * SharedPreferences 封装。
 * 统一使用 [PreferenceManager.getDefaultSharedPreferences] 作为底层，
 * 内部代理到 [SharedPrefsUtils]。
 */
object PreferenceStore {

    /**
     * The name that Java and Kotlin callers use for this object.
     */
    @JvmField
    val instance: PreferenceStore = this

    /**
     * Fetched once when the object loads, so the app context holder must already be set before
     * PreferenceStore is first used.
     */
    private var prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(CommonEnvironment.AppContextHolder.getAppContext())

    fun putString(key: String, value: String) {
        SharedPrefsUtils.putString(prefs, key, value)
    }

    fun getString(key: String): String = SharedPrefsUtils.getString(prefs, key)

    fun putBoolean(key: String, value: Boolean) {
        SharedPrefsUtils.putBoolean(prefs, key, value)
    }

    fun getBoolean(key: String): Boolean = SharedPrefsUtils.getBoolean(prefs, key, false)

    fun getBooleanWithDefault(key: String, defValue: Boolean): Boolean =
        SharedPrefsUtils.getBoolean(prefs, key, defValue)

    fun putInt(key: String, value: Int) {
        SharedPrefsUtils.putInt(prefs, key, value)
    }

    fun getInt(key: String, defValue: Int = -1): Int =
        SharedPrefsUtils.getInt(prefs, key, defValue)

    fun putLong(key: String, value: Long) {
        SharedPrefsUtils.putLong(prefs, key, value)
    }

    /**
     * Passes -1L as the default with no way to override it, unlike getInt, so a stored -1 looks
     * the same as that default.
     */
    fun getLong(key: String): Long = SharedPrefsUtils.getLong(prefs, key, -1L)
}
