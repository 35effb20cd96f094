/*
 * Groups an id, a url and an ip into one parsed result.
 */
package com.tt.player.bean

data class NetParseResult(
    val id: Int,
    val url: String,
    val ip : String,
)
