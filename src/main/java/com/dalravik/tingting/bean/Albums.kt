/*
 * Wraps a nullable list of AlbumInfo, so callers must handle a null list.
 */
package com.dalravik.tingting.bean

data class Albums(val list: List<AlbumInfo>?)
