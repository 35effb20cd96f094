@file:JvmName("AudioEventKt")

package com.tt.player.bean.eventbus

import android.support.v4.media.MediaMetadataCompat
import com.tt.common.bean.CacheMedia

/**
 * Converts the media metadata to the cache media.
 */
fun MediaMetadataCompat.convert(): CacheMedia {
    return description.let {
        // A null subtitle becomes empty; the template below would otherwise produce the text
        // "null".
        val subTitle = if (it.subtitle != null) it.subtitle else ""
        // Templates turn a null mediaId, mediaUri or title into "null". Absent long keys read as
        // 0; absent string keys fall back to empty.
        CacheMedia("${it.mediaId}", "$subTitle", getLong(MediaMetadataCompat.METADATA_KEY_DURATION),
                uri = "${it.mediaUri}",
                albumArt = getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) ?: "",
                title = "${it.title}",
                albumTitle = getString("com.dalravik.tingting.ALBUM_TITLE_KEY") ?: "",
                albumId = getString("com.dalravik.tingting.ALBUM_ID_KEY") ?: "",
                albumType = getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt(),
                isFavorite = getLong("com.dalravik.tingting.AUDIO_IS_FAVORITE").toInt(),
                category = getString("com.dalravik.tingting.MEDIA_CONTENT_CATEGORY") ?: "",
                preEntrance = getString("com.dalravik.tingting.MEDIA_PREVIOUS_ENTRANCE") ?: "",
                isSubscribe = getLong("com.dalravik.tingting.MEDIA_IS_SUBSCRIBE").toInt(),
                radioId = getString("com.dalravik.tingting.MEDIA_RADIO_ID") ?: "",
                radioName = getString("com.dalravik.tingting.MEDIA_RADIO_NAME") ?: "",
                type = getLong("com.dalravik.tingting.MEDIA_PLAYER_TYPE").toInt(),
                isFree = getLong("com.dalravik.tingting.MEDIA_IS_FREE").toInt()
        )
    }
}
