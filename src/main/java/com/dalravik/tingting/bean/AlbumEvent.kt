package com.dalravik.tingting.bean

/**
 * 专辑实体
 * @property cover String
 * @property h_album_id String
 * @property is_free Int
 * @property is_subscribe Int
 * @property title String
 * @constructor
 */
data class AlbumEvent(
        val cover: String,
        val h_album_id: String,
        val title: String,
        val anchor: List<String>,
        var is_subscribe: Int,
        var is_free: Int = 1
) {
	/**
	 * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
	 */
	var sort: Int = -11
}
