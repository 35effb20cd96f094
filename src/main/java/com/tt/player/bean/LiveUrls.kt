/*
 * Bundles four addresses for one stream, and play_url returns only the hls one.
 */
package com.tt.player.bean

data class LiveUrls(
        //rtmp 地址
        var rtmp : String,
        //flv 地址
        var flv : String,

        var hls : String,

        var mp3: String
) {

    val play_url : String
        get() = hls ?: ""

}
