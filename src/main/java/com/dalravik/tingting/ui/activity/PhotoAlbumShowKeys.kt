/*
 * Holds three ttfm:: string extra keys and three request codes; showRequestCode equals
 * FileRequestCodes.requestCode, and requestCodeOne and requestCodeTwo equal PhotoAlbumMoreKeys'
 * first two codes.
 */
package com.dalravik.tingting.ui.activity

object PhotoAlbumShowKeys {
    const val showRequestCode = 28673

    const val showImageKey = "ttfm::photo_album_show_image_key"

    const val changePathKey = "ttfm::photo_album_show_iamge_change_path_key"

    const val fileTypeKey = "ttfm::photo_album_show_image_file_type_key"

    /**
     * 请求码1
     */
    const val requestCodeOne = 24577

    /**
     * 请求码2
     */
    const val requestCodeTwo = 24578
}
