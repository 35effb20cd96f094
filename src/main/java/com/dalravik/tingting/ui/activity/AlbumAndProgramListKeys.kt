/*
 * String keys for the back, title and content text of the album and program list.
 */
package com.dalravik.tingting.ui.activity

object AlbumAndProgramListKeys {
    const val BACK_TEXT_KEY = "key:album_and_program_list_back_text"
    const val TITLE_TEXT_KEY = "key:album_and_program_list_title_text"
    const val CONTENT_TEXT_KEY = "key:album_and_program_list_content_text"
}
