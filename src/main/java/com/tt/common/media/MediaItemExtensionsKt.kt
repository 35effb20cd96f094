/*
 * Converts a MediaItem into support-library session types: a full MediaMetadataCompat carrying
 * both standard and custom keys, or a QueueItem built from a smaller metadata set. Int fields such
 * as albumType, subscribe and playerType are widened with toLong because the builder's numeric
 * putter takes a Long, so readers must fetch those keys with getLong. String and long keys must
 * not be mixed for the same field, or the metadata builder rejects the put.
 */
package com.tt.common.media

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat

/**
 * Artist is written to both ARTIST and DISPLAY_SUBTITLE, and album art to both ALBUM_ART_URI and
 * DISPLAY_ICON_URI, so readers of either key get a value.
 */
fun MediaItem.toMediaMetadataCompat(): MediaMetadataCompat =
    MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaID)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artists)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtURI)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, albumArtURI)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artists)
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaURI)
        .putString(MediaItem.MediaKeys.MEDIA_LD_URI_KEY, mediaURILD)
        .putString(MediaItem.MediaKeys.MEDIA_SD_URI_KEY, mediaURISD)
        .putString(MediaItem.MediaKeys.MEDIA_HD_URI_KEY, mediaURIHD)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, name)
        .putString(MediaItem.MediaKeys.ALBUM_ID_KEY, albumId)
        .putString(MediaItem.MediaKeys.ALBUM_TITLE_KEY, albumTitle)
        .putLong(MediaItem.MediaKeys.ALBUM_TYPE_KEY, albumType.toLong())
        .putLong(MediaItem.MediaKeys.FAVORITE_KEY, isFavorite().toLong())
        .putString(MediaItem.MediaKeys.MEDIA_CONTENT_CATEGORY_KEY, contentCategory)
        .putString(MediaItem.MediaKeys.MEDIA_PREVIOUS_ENTRANCE_KEY, previousEntrance)
        .putString(MediaItem.MediaKeys.MEDIA_RADIO_ID_KEY, radioId)
        .putString(MediaItem.MediaKeys.MEDIA_RADIO_NAME_KEY, radioName)
        .putLong(MediaItem.MediaKeys.MEDIA_IS_SUBSCRIBE_KEY, subscribe.toLong())
        .putLong(MediaItem.MediaKeys.MEDIA_PLAYER_TYPE_KEY, playerType.toLong())
        .putLong(MediaItem.MediaKeys.MEDIA_IS_FREE_KEY, isFree().toLong())
        .build()

/**
 * Sets only the standard fields and quality URIs, leaving out album, favourite, category, radio
 * and flag keys. The queue id passed is always 0L, so every item built here carries the same id,
 * and callers needing distinct ids must supply them another way.
 */
fun MediaItem.toQueueItem(): MediaSessionCompat.QueueItem = MediaSessionCompat.QueueItem(
    MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaID)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artists)
        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, albumArtURI)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, albumArtURI)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artists)
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaURI)
        .putString(MediaItem.MediaKeys.MEDIA_LD_URI_KEY, mediaURILD)
        .putString(MediaItem.MediaKeys.MEDIA_SD_URI_KEY, mediaURISD)
        .putString(MediaItem.MediaKeys.MEDIA_HD_URI_KEY, mediaURIHD)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, name)
        .build()
        .description, 0L
)
