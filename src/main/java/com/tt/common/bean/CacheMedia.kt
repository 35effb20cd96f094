/*
 * Keeps a cached playable entry as an immutable value and exposes it through MediaItem by mapping
 * each interface member onto a constructor field. The snake_case fields have defaults, so older
 * cached entries that lack them still build, with empty strings or 0. The data class makes
 * equality depend on every field.
 */
package com.tt.common.bean

import com.tt.common.media.MediaItem

data class CacheMedia(
    val mediaId: String,
    val subtitle: String,
    val audioDuration: Long,
    val playUrl: String,
    val cover: String,
    val title: String,
    val parentTitle: String,
    val parentId: String,
    val type: Int,
    val favorite: Int,
    val content_category: String = "",
    val previous_entrance: String = "",
    val mSubscribe: Int = 0,
    val radio_id: String = "",
    val radio_name: String = "",
    val player_type: Int = 0,
    val is_free: Int = 0
) : MediaItem {
    /**
     * The favorite flag is passed through as an Int, not turned into a Boolean.
     */
    override fun isFavorite(): Int = favorite

    override val previousEntrance: String
        get() = previous_entrance
    override val artists: String
        get() = subtitle
    override val contentCategory: String
        get() = content_category
    override val albumId: String
        get() = parentId
    override val mediaID: String
        get() = mediaId
    override val mediaURI: String
        get() = playUrl
    /**
     * All quality variants return the same playUrl, so picking a quality never changes the source.
     */
    override val mediaURILD: String
        get() = playUrl
    override val mediaURISD: String
        get() = playUrl
    override val mediaURIHD: String
        get() = playUrl
    override val albumArtURI: String
        get() = cover
    override val duration: Long
        get() = audioDuration
    override val name: String
        get() = title
    override val albumTitle: String
        get() = parentTitle
    override val albumType: Int
        get() = type
    override fun isFree(): Int = is_free

    override val subscribe: Int
        get() = mSubscribe
    override val radioId: String
        get() = radio_id
    override val radioName: String
        get() = radio_name
    override val playerType: Int
        get() = player_type
}
