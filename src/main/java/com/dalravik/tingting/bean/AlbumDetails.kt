/*
 * Holds an AlbumDetail with a mutable rich_intro; refer defaults to null.
 */
package com.dalravik.tingting.bean

data class AlbumDetails(val info: AlbumDetail, var rich_intro: String, val refer: Refer? = null)
