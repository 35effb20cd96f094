/*
 * Shared argument keys for an album id and a default-tab flag, so the code that stores a value and
 * the code that reads it use the same string.
 */
package com.dalravik.tingting.ui.fragment

object AlbumArgKeys {
    const val ALBUM_ID_KEY = "ALBUM_ID"
    const val IS_DEFAULT_TAB_KEY = "IS_DEFAULT_TAB"
    private const val ALBUM_SORT_KEY = "ALBUM_SORT"
}
