/*
 * Groups a user id with optional experience and point level data.
 */
package com.tt.common.bean

data class ExtraBean(
    val exp: LevelExpInfo?,
    val point: LevelPointInfo?,
    val uid: String
)
