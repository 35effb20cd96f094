/*
 * Adapts a live radio station to the player's MediaItem interface, mapping station id, title,
 * anchors and cover onto the media fields.
 */
package com.dalravik.tingting.bean

import com.dalravik.tingting.common.player.MediaItem

data class RadioLivingSource(
    val h_radioid: String,
    val anchors:String="",
    val cover: String,
    val playUrl: String?,
    val title: String,
    var is_favorite: Int   // 是否收藏
): MediaItem {

    override fun getMediaID(): String {
        return h_radioid
    }

    override fun getName(): String {
        return title
    }

    override fun getAlbumId(): String {
        return h_radioid
    }

    override fun getAlbumTitle(): String {
        return ""
    }

    /**
     * Always -1, since a live source carries no duration value.
     */
    override fun getDuration(): Long {
        return -1L
    }

    override fun getArtists(): String {
        return anchors
    }

    override fun getAlbumArtURI(): String {
        return cover
    }

    /**
     * A null playUrl yields an empty string, so callers never get null.
     */
    override fun getMediaURI(): String {
        return playUrl ?:""
    }

    override fun isFavorite(): Int {
        return is_favorite
    }

    override fun getAlbumType(): Int {
       return 3
    }

}
