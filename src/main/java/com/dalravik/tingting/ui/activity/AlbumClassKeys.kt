/*
 * Keys for an album class id, source page and title, plus a fixed page size of 100.
 */
package com.dalravik.tingting.ui.activity

object AlbumClassKeys {
    const val CLASS_ID_KEY = "ALBUM_CLASS_ID_KEY"
    const val FROM_PAGE_KEY = "ALBUM_FROM_PAGE"
    const val CLASS_TITLE_KEY = "ALBUM_CLASS_TITLE_KEY"
    const val PAGE_SIZE = 100
}
