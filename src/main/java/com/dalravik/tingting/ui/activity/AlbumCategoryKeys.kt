/*
 * String keys for an album category title, CLS id and back title.
 */
package com.dalravik.tingting.ui.activity

object AlbumCategoryKeys {
    const val TITLE_KEY = "ALBUM_CATEGORY_TITLE"
    const val CLS_ID_KEY = "ALBUM_CATEGORY_CLS_ID"
    const val BACK_TITLE_KEY = "ALBUM_CATEGORY_BACK_TITLE"
}
