/*
 * Wraps a single Int have_album_gift value in a data class.
 */
package com.dalravik.tingting.bean

data class HaveAlbumGiftBean(
        val have_album_gift:Int
)
