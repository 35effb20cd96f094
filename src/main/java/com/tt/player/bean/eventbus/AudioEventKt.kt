/*
 * Builds a cache record from playback metadata: the description supplies id, subtitle, title and
 * URI, and the other values come from string-keyed metadata entries.
 */
@file:JvmName("AudioEventKt")

package com.tt.player.bean.eventbus

import android.support.v4.media.MediaMetadataCompat
import com.tt.common.bean.CacheMedia

/**
 * Converts the media metadata to the cache media.
 */
fun MediaMetadataCompat.convert(): CacheMedia {
    // String templates below render a null id, title or URI as the text "null", not as an error.
    return description.let {
        // A missing subtitle becomes empty text instead.
        val subTitle = if (it.subtitle != null) it.subtitle else ""
        // Missing string keys fall back to empty text, and getLong gives 0 for an absent key, so
        // unset flags become 0.
        CacheMedia("${it.mediaId}", "$subTitle", getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
                playUrl = "${it.mediaUri}",
                cover = getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) ?: "",
                title = "${it.title}",
                parentTitle = getString("com.dalravik.tingting.ALBUM_TITLE_KEY") ?: "",
                parentId = getString("com.dalravik.tingting.ALBUM_ID_KEY") ?: "",
                type = getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt(),
                favorite = getLong("com.dalravik.tingting.AUDIO_IS_FAVORITE").toInt(),
                content_category = getString("com.dalravik.tingting.MEDIA_CONTENT_CATEGORY") ?: "",
                previous_entrance = getString("com.dalravik.tingting.MEDIA_PREVIOUS_ENTRANCE") ?: "",
                mSubscribe = getLong("com.dalravik.tingting.MEDIA_IS_SUBSCRIBE").toInt(),
                radio_id = getString("com.dalravik.tingting.MEDIA_RADIO_ID") ?: "",
                radio_name = getString("com.dalravik.tingting.MEDIA_RADIO_NAME") ?: "",
                player_type = getLong("com.dalravik.tingting.MEDIA_PLAYER_TYPE").toInt(),
                is_free = getLong("com.dalravik.tingting.MEDIA_IS_FREE").toInt()
        )
    }
}
