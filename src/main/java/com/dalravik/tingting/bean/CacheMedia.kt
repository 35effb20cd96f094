/*
 * Holds one playable audio entry and fulfils the MediaItem contract by returning its own
 * constructor fields from each getter, so player code can read it through that interface alone.
 */
package com.dalravik.tingting.bean

import com.dalravik.tingting.common.player.MediaItem

data class CacheMedia(
    val mediaId: String,
    val subtitle: String,
    val audioDuration: Long,
    val playUrl: String,
    val cover: String,
    val title: String,
    val parentTitle:String,
    val parentId:String,
    val type:Int,
    val favorite:Int
) : MediaItem {
    override fun getAlbumArtURI(): String {
        return cover
    }

    override fun getArtists(): String {
        return subtitle
    }

    override fun getMediaURI(): String {
        return playUrl
    }

    override fun getName(): String {
        return title
    }

    override fun getDuration(): Long {
        return audioDuration
    }

    override fun getMediaID(): String {
        return mediaId
    }

    /**
     * Album id and title come from the parent fields, not from mediaId or title.
     */
    override fun getAlbumId(): String {
        return parentId
    }

    override fun getAlbumTitle(): String {
        return parentTitle
    }

    override fun getAlbumType(): Int {
        return type
    }

    /**
     * Passes favorite through as the raw Int; no Boolean conversion happens here.
     */
    override fun isFavorite(): Int {
        return favorite
    }
}
