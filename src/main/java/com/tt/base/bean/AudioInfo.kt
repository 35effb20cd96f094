/*
 * Adapts one audio record to the AudioBase contract by mapping its constructor fields onto the
 * overridden getters. Album and radio fields are not in the constructor, so callers set them after
 * building the object. Duration arrives as a string and is parsed each time it is read.
 */
package com.tt.base.bean

import com.tt.common.bean.AudioBase

class AudioInfo(
    var cover: String,
    var h_audio_id: String,
    val title: String,
    private var play_url: String,
    val add_time: String,
    duration: String,
    val apt: String,
    var is_favorite: Int,
    var is_free: Int
) : AudioBase() {

    override val mediaID: String
        get() = h_audio_id
    override val mediaURI: String
        get() = play_url

    /**
     * The HD, SD and LD getters all return play_url, as mediaURI does, so every quality level
     * plays the same stream.
     */
    override val mediaURIHD: String
        get() = play_url

    override val mediaURISD: String
        get() = play_url

    override val mediaURILD: String
        get() = play_url

    override val name: String
        get() = title
    /**
     * Parsed from duration_2 on every read, so a non-numeric value such as "3:20" makes toLong
     * throw NumberFormatException.
     */
    override val duration: Long
        get() = duration_2.toLong()

    /**
     * Set in the init block from the constructor's duration string, because the name duration is
     * already taken by the Long override.
     */
    val duration_2: String
    /**
     * 冗余字段
     */
    override val subscribe: Int
        get() = subscribe_
    var subscribe_: Int = 0

    override val artists: String
        get() = anchors

    override val albumArtURI: String
        get() = cover

    override val albumId: String
        get() = album_id

    override val albumTitle: String
        get() = album_title

    override val albumType: Int
        get() = type

    override fun isFavorite(): Int = is_favorite

    override val contentCategory: String
        get() = content_category

    override val radioId: String
        get() = radio_id

    override val radioName: String
        get() = radio_name

    /**
     * These stay at their defaults, empty strings and type 1, until a caller assigns them.
     */
    var album_id: String = ""
    var album_title: String = ""

    var type = 1
    var anchors: String = ""
    var content_category: String = ""
    var radio_id: String = ""
    var radio_name: String = ""

    init {
        duration_2 = duration
    }
}
