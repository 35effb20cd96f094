package com.dalravik.tingting.bean

data class LiveUrls(
    var rtmp: String,
    var flv: String,
    var hls: String,
    var mp3: String
) {
    // The playable address is always the HLS stream
    var play_url: String = ""
        get() {
            return hls
        }
        set(value) {
            field = value
        }
}
