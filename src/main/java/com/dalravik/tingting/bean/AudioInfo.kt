/*
 * Adapts an audio record into the player's MediaItem, exposing each interface property as a
 * read-through getter over one of its fields.
 */
package com.dalravik.tingting.bean

import com.dalravik.tingting.common.player.MediaItem

class AudioInfo(
        var cover: String,
        var h_audio_id: String,
        val title: String,
        var play_url: String,
        val add_time: String,
        val duration_2: String,
        val apt: String,
        var is_favorite: Int,
        val is_free: Int
) : MediaItem {
    override val mediaID: String
        get() = h_audio_id
    override val mediaURI: String
        get() = play_url
    override val name: String
        get() = title

    /**
     * type, anchors, album_id and album_title are set after construction; type starts at 1, the
     * others as empty strings.
     */
    var type = 1
    override val albumType: Int
        get() = type
    override val artists: String
        get() = anchors
    var anchors=""
    override val albumId: String
        get() = album_id
    var album_id=""
    override val albumTitle: String
        get() = album_title
    var album_title=""
    override val isFavorite: Int
        get() = is_favorite
    /**
     * duration_2 must hold plain integer text, or toLong throws NumberFormatException.
     */
    override val duration: Long
        get() = duration_2.toLong()
    override val albumArtURI: String
        get() = cover
}
