package com.dalravik.tingting.bean

import com.dalravik.tingting.common.player.MediaItem
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat

data class ProgramInfo (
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
    var h_id: String
): MediaItem{
    /**
     * Stays empty until assigned.
     */
    var mRadioTitle: String = ""

    var mRadioId: String = ""

    // Times arrive as "HH:mm"; seconds are appended for parsing
    @SerializedName("s_time")
    var s_time: String = ""
        get() = "$field:00"

    @SerializedName("e_time")
    var e_time: String = ""
        get() = "$field:00"

    /**
     * The result is end minus start in seconds: "08:00" to "09:30" gives 5400. An end earlier
     * than the start falls on the next day: "23:00" to "00:00" gives 3600.
     * An unset time reads as ":00", which parse rejects with ParseException.
     */
    private fun calculateDuration(): Long {
        val dateFormat = SimpleDateFormat("HH:mm:ss")
        val start = dateFormat.parse(s_time).time
        var end = dateFormat.parse(e_time).time
        if (end < start) end += 24L * 60 * 60 * 1000
        return (end - start) / 1000
    }

    override fun getMediaID(): String {
        return h_audio_id
    }

    override fun getMediaURI(): String {
        return play_url
    }

    override fun getAlbumId(): String {
        // A null program id is reported as an empty string.
        return h_program_id ?: ""
    }

    override fun getAlbumArtURI(): String {
        return cover
    }

    override fun getAlbumTitle(): String {
        return mRadioTitle
    }

    /**
     * Joins anchors with "、" and drops the trailing one: ["A","B"] gives "A、B". Null or empty
     * gives "".
     */
    override fun getArtists(): String {
        if(anchor.isNullOrEmpty()) return ""
        val stringBuilder = StringBuilder()
        anchor.forEach{
            stringBuilder.append(it).append("、")
        }
        return stringBuilder.deleteCharAt(stringBuilder.length -1).toString()
    }

    override fun getDuration(): Long {
        return calculateDuration()
    }

    override fun getName(): String {
        return audio_name
    }

    override fun isFavorite(): Int {
        return is_favorite
    }

    override fun getAlbumType(): Int {
        return 4
    }
}
