/*
 * Holds six string fields; only sub_title can be reassigned after construction.
 */
package com.tt.base.bean

data class LocationWXMinInfo(
    val title: String,
    var sub_title: String,
    val cover: String,
    val webpage_url: String,
    val user_name: String,
    val path: String
)
