/*
 * Holds one radio station's id, artwork, name, favorite flag and live play URLs.
 */
package com.dalravik.tingting.bean

data class RadioInfo(
    val h_radio_id: String,
    val cover: String,
    val name: String,
    val list_cover:String,
    val fm: String="",
    var is_favorite: Int ,
    var play_urls: LiveUrls
)
