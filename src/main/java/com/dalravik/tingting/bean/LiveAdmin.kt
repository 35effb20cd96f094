package com.dalravik.tingting.bean

/**
 * is_admin is a mutable Int, not Boolean, and can change after construction.
 */
data class LiveAdmin(
    var is_admin: Int
)
