package com.tt.common.prefs

/**
 * 运行时状态持有者。
 */
object RuntimeState {

    /**
     * The name that Java and Kotlin callers use for this object.
     */
    @JvmField
    val instance: RuntimeState = this

    /**
     * These fields are held in memory only and reset to these defaults when the process starts
     * again.
     */
    var isLoggedIn: Boolean = false

    /**
     * Mobile data allowed for this run ("允许本次" in the mobile-data prompts); the same flag as
     * isLoggedIn, which those prompts set.
     */
    var mobileNetworkAllowed: Boolean
        get() = isLoggedIn
        set(value) {
            isLoggedIn = value
        }
    var userId: String = ""
    var userName: String = ""
    var token: String = ""
    var retryCount: Int = 0

    var isForeground: Boolean = false
    var isMuted: Boolean = false
    var isLocked: Boolean = false
    var isPaused: Boolean = false

    var mode: Int = 1
    var volume: Int = 0
    var pageIndex: Int = 0
    var pageCount: Int = 0
    var totalCount: Int = 0

    var isWifi: Boolean = false
    var pageLimit: Int = 5

    var maxItems: Int = 5

    /**
     * Non-zero: the chat-room vote rows show the person counts beside the percentages.
     */
    var showPersonNum: Int = 0
    /**
     * The declared type is read-only Map, so callers replace the whole map rather than changing
     * entries.
     */
    var counts: Map<String, Int> = mutableMapOf()

    /**
     * Values kept in memory for the signed-in user. Login and logout clear it.
     */
    private val cache: MutableMap<String, Any> = HashMap()

    fun getCache(): MutableMap<String, Any> = cache

    /**
     * Whether the last activity result came back without data.
     */
    private var noResultData: Boolean = false

    fun setNoResultData(noData: Boolean) {
        noResultData = noData
    }
}
