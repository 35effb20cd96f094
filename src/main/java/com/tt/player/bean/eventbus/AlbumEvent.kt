/*
 * Bundles album display data and subscribe, free, ad and buy flags into one event; the body field
 * sort is left out of equals and copy.
 */
package com.tt.player.bean.eventbus

import com.tt.common.bean.AdAudio

/**
 * A bus for event album to page
 */
data class AlbumEvent(val cover: String,
                      val h_album_id: String,
                      val title: String,
                      val anchor: List<String>,
                      var is_subscribe: Int,
                      var is_free: Int = 1,
                      var ad: AdAudio? = null,
                      var is_buy: Int = 0){
    var sort: Int = -11
}
