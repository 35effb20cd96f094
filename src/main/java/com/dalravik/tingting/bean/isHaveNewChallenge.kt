/*
 * Carries a single integer field, is_new, with no default value.
 */
package com.dalravik.tingting.bean

data class isHaveNewChallenge(
    val is_new: Int
)
