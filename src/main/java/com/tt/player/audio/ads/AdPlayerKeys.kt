/*
 * Bundle keys for the ad playback state's extras: the main player's position and the downloading
 * flag.
 */
package com.tt.player.audio.ads

object AdPlayerKeys {
    /** 主播放器当前的播放位置 */
    const val SEEK_POSITION_KEY = "com.dalravik.tingting.ad.player.SEEK_AT_POSITION"

    /** 广告音频是否正在下载 */
    const val DOWNLOADING_KEY = "com.dalravik.tingting.ad.player.DOWNLOADING"
}
