/*
 * Wraps a mutable string list whose contents callers can change in place.
 */
package com.dalravik.tingting.bean

data class ComprehensiveIdsBean(
    val list: MutableList<String>
)
