/*
 * Describes one radio with four LiveUrls sets. fm defaults to empty, and the favorite flag and
 * URLs can be reassigned.
 */
package com.tt.player.bean

data class RadioInfo(
    val h_radio_id: String,
    val cover: String,
    val name: String,
    val list_cover: String,
    val fm: String = "",
    var is_favorite: Int,
    var play_urls: LiveUrls,
    var play_urls_ld: LiveUrls,
    var play_urls_sd: LiveUrls,
    var play_urls_hd: LiveUrls
) {
}
