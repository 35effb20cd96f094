package com.dalravik.tingting.app.config

import android.content.res.Resources
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession

/**
 * Settings of the running app that screens read: the keys of stored flags, the back-button
 * text handed to a screen and whether the last returned screen result carried data.
 */
object AppConfig {

    @JvmField
    val instance: AppConfig = this

    /** The values screens hand on to each other while the app runs. */
    @JvmField
    val config: AppConfig = this

    /** Records whether a returned result came without data, as [setNoResultData] does. */
    @JvmField
    val logger = ResultLogger()

    /** Preference key of "download over mobile data" (the one the download screens store). */
    private const val MOBILE_DOWNLOAD_KEY = "net_audio_and_download"

    /** Preference key set once the background-music guide was confirmed. */
    private const val BGM_GUIDE_KEY = "live_bgm_guide_shown"

    private var backText = ""
    private var noResultData = false
    private var inLive = false

    @JvmStatic
    fun getMobileDownloadKey(): String = MOBILE_DOWNLOAD_KEY

    /** Mobile data allowed for this run by the mobile-data prompt. */
    @JvmStatic
    fun isMobileDownloadAllowed(): Boolean = RuntimeState.mobileNetworkAllowed

    @JvmStatic
    fun getBgmKey(): String = BGM_GUIDE_KEY

    /** The signed-in user's id; empty when nobody is signed in. */
    @JvmStatic
    fun getUserId(): String = UserSession.loadUser()?.h_user_id ?: ""

    /** The signed-in user's session key; empty when nobody is signed in. */
    @JvmStatic
    fun getSessionKey(): String = UserSession.getSessionKey()

    @JvmStatic
    fun isLoggedIn(): Boolean = UserSession.isLoggedIn()

    /** Height of a 16:9 video across the screen's width. */
    @JvmStatic
    fun getSurfaceHeight(): Int = Resources.getSystem().displayMetrics.widthPixels * 9 / 16

    /** Whether a live room screen is open; it keeps the music notification off meanwhile. */
    @JvmStatic
    fun isInLive(): Boolean = inLive

    @JvmStatic
    fun setInLive(inLive: Boolean) {
        this.inLive = inLive
    }

    fun getBackText(): String = backText

    fun setBackText(text: String?) {
        backText = text ?: ""
    }

    /** Where the live being opened came from ("advance" for a live notice); set by nothing yet. */
    private var audioType = ""
    private var vodModeShowing = false

    fun getAudioType(): String = audioType

    /** Whether the replay screen is open. */
    fun setVodModeShowing(showing: Boolean) {
        vodModeShowing = showing
    }

    fun isNoResultData(): Boolean = noResultData

    fun setNoResultData(noData: Boolean) {
        noResultData = noData
    }

    class ResultLogger {
        fun check(noData: Boolean) {
            instance.setNoResultData(noData)
        }
    }
}
