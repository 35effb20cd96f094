/*
 * Describes a playable track as read-only properties, plus the metadata keys and integer player
 * type codes used to carry them through session metadata. The alternate-quality URIs, album
 * fields, flags and radio fields each have a custom key in MediaKeys because the platform metadata
 * has no standard key for them. Flag-like values are exposed as Int rather than Boolean, so they
 * are stored as numbers alongside the other numeric fields.
 */
package com.tt.common.media

interface MediaItem {

    /**
     * String keys for custom metadata entries, plus plain int codes PLAYER_TYPE_1 to
     * PLAYER_TYPE_4.
     */
    object MediaKeys {

        const val PLAYER_TYPE_1 = 1

        const val PLAYER_TYPE_2 = 2

        const val PLAYER_TYPE_3 = 3

        const val PLAYER_TYPE_4 = 4

        const val FAVORITE_KEY = "com.dalravik.tingting.AUDIO_IS_FAVORITE"

        const val ALBUM_TITLE_KEY = "com.dalravik.tingting.ALBUM_TITLE_KEY"

        const val ALBUM_ID_KEY = "com.dalravik.tingting.ALBUM_ID_KEY"

        const val ALBUM_TYPE_KEY = "com.dalravik.tingting.ALBUM_TYPE_KEY"

        const val LOCAL_PATH_KEY = "com.dalravik.tingting.LOCAL_PATH"
        const val MEDIA_LD_URI_KEY = "com.dalravik.tingting.MEDIA_LD_URI"
        const val MEDIA_SD_URI_KEY = "com.dalravik.tingting.MEDIA_SD_URI"
        const val MEDIA_HD_URI_KEY = "com.dalravik.tingting.MEDIA_HD_URI"

        const val MEDIA_CONTENT_CATEGORY_KEY = "com.dalravik.tingting.MEDIA_CONTENT_CATEGORY"
        const val MEDIA_PREVIOUS_ENTRANCE_KEY = "com.dalravik.tingting.MEDIA_PREVIOUS_ENTRANCE"
        const val MEDIA_IS_SUBSCRIBE_KEY = "com.dalravik.tingting.MEDIA_IS_SUBSCRIBE"
        const val MEDIA_RADIO_ID_KEY = "com.dalravik.tingting.MEDIA_RADIO_ID"
        const val MEDIA_RADIO_NAME_KEY = "com.dalravik.tingting.MEDIA_RADIO_NAME"
        const val MEDIA_PLAYER_TYPE_KEY = "com.dalravik.tingting.MEDIA_PLAYER_TYPE"
        const val MEDIA_IS_FREE_KEY = "com.dalravik.tingting.MEDIA_IS_FREE"
    }

    val mediaID: String
    val mediaURI: String
    val name: String
    val artists: String
    val duration: Long
    val albumArtURI: String

    /**
     * Alternate stream URIs per quality level, written under the LD, SD and HD keys.
     */
    val mediaURILD: String

    val mediaURISD: String

    val mediaURIHD: String


    val albumId: String
    val albumTitle: String
    val albumType: Int
    /**
     * Int rather than Boolean; written as a long under FAVORITE_KEY.
     */
    fun isFavorite(): Int

    val contentCategory: String
    val previousEntrance: String
    val subscribe: Int
    val radioId: String
    val radioName: String
    val playerType: Int
    /**
     * Int flag written as a long under MEDIA_IS_FREE_KEY.
     */
    fun isFree(): Int
}
