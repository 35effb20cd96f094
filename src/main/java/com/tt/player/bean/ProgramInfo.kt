/*
 * Adapts a program record to AudioBase by forwarding constructor fields to its overridden
 * properties. Duration is not stored; it is recomputed on each read from the s_time and e_time
 * body properties, whose getters add seconds before parsing. Album title and radio id are declared
 * outside the constructor, so they stay empty until a caller assigns them.
 */
package com.tt.player.bean

import com.google.gson.annotations.SerializedName
import com.tt.common.bean.AudioBase
import java.text.SimpleDateFormat
import java.util.Locale

data class ProgramInfo(
    val h_program_id: String?,
    val title: String,
    val cover: String,
    var h_audio_id: String,
    val anchor: List<String>?,
    var play_url: String,
    var is_favorite: Int,
    var _s_time: String,
    var _e_time: String,
    var audio_name: String,
    var h_id: String,
    var is_appointed: Int,
    var category: String?
) : AudioBase() {
    override val duration: Long
        get() = calculateDuration()

    override val name: String
        get() = audio_name

    /**
     * Exposed as albumTitle, so that title is empty until this is set after construction.
     */
    var mRadioTitle: String = ""

    override val albumId: String
        get() = h_program_id ?: ""

    override val albumTitle: String
        get() = mRadioTitle

    override val albumArtURI: String
        get() = cover

    override val artists: String
        get() = handleAnchors()
    override val albumType: Int
        get() = 4

    override val mediaID: String
        get() = h_audio_id
    /**
     * All four URI variants return the same play_url.
     */
    override val mediaURI: String
        get() = play_url
    override val mediaURIHD: String
        get() = play_url
    override val mediaURISD: String
        get() = play_url
    override val mediaURILD: String
        get() = play_url

    override val contentCategory: String
        get() = category ?: ""

    // Stored without seconds; the getter appends them
    @SerializedName("s_time")
    var s_time: String = ""
        get() = "$field:00"

    @SerializedName("e_time")
    var e_time: String = ""
        get() = "$field:00"

    override fun isFavorite(): Int {
        return is_favorite
    }

    fun isAppointed(): Int {
        return is_appointed
    }

    /**
     * As a body property, this is left out of the data class's equals, hashCode and copy.
     */
    var mRadioId = ""

    /**
     * Example: s_time 23:30 and e_time 00:30 read as 23:30:00 and 00:30:00. The difference is -23
     * h, which wraps to 1 h and returns 3600 seconds.
     */
    private fun calculateDuration(): Long {
        val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
        val sTime = dateFormat.parse(s_time)?.time ?: 0

        val eTime = dateFormat.parse(e_time)?.time ?: 0

        var diff = eTime - sTime
        // An end time earlier than the start time means the program runs past midnight
        if (diff < 0) diff += 24 * 60 * 60 * 1000L
        return diff / 1000
    }

    /**
     * Joins the anchors with 、 and drops the trailing separator, so [A, B] gives A、B. A null or
     * empty list gives an empty string.
     */
    private fun handleAnchors(): String {
        if (anchor.isNullOrEmpty()) {
            return ""
        }
        val artistBuilder = StringBuilder()
        anchor.forEach {
            artistBuilder.append(it)
            artistBuilder.append("、")
        }
        artistBuilder.deleteCharAt(artistBuilder.lastIndex)
        return artistBuilder.toString()
    }
}
