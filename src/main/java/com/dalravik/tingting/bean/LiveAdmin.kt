package com.dalravik.tingting.bean

/**
 * is_admin is a mutable Int, not Boolean, and can change after construction.
 */
data class LiveAdmin(
    var is_admin: Int
) {
    /** The chat tokens of the room's administrators and of its silenced users. */
    var admin: List<String>? = null
    var mute: List<String>? = null
}
