/*
 * Adapts a live radio station record to the AudioBase contract. Each overridden property reads
 * straight from a constructor field or a mutable var. The station id serves as both album and
 * media id, the title as name and anchors as artists. Null stream URLs become empty strings,
 * duration is fixed at -1 and album type at 3.
 */
package com.tt.player.bean

import com.tt.common.bean.AudioBase

/**
 * 电台的 数据 封装
 */
data class RadioLivingSource(val h_radioid:String,val anchors:String="",
                        val cover:String,val playUrl:String?,val playUrlLD:String?,val playUrlSD:String?,val playUrlHD:String?,
                        val title:String,var is_favorite:Int): AudioBase() {
    override val name: String
        get() {
            return title
        }
    override fun isFavorite(): Int {
        return is_favorite
    }

    override val albumId: String
        get() {
            return h_radioid
        }
    override val mediaID: String
        get() {
            return h_radioid
        }
    override val albumArtURI: String
        get() {
            return cover
        }
    override val artists: String
        get() {
            return anchors
        }

    override val mediaURI: String
        get() {
            // Each quality variant (plain, HD, LD, SD) falls back to an empty string on its own,
            // so a missing HD URL does not borrow another quality's URL.
            return playUrl?:""
        }

    override val mediaURIHD: String
        get() {
            return playUrlHD?:""

        }

    override val mediaURILD: String
        get() {
            return playUrlLD?:""

        }

    override val mediaURISD: String
        get() {
            return  playUrlSD?:""
        }

    override val duration: Long
        get() {
            return -1
        }

    override val albumType: Int
        get() {
            return 3
        }
    //获取内容标签 TAG
    var category=""
    override val contentCategory: String
        get() {
            return category
        }

    //album_name 作为播放列表显示标题
    var album_name=""
    override val albumTitle: String
        get() {
            return album_name
        }
    /**
     * This is set after construction and sits outside the data class constructor, so equals,
     * hashCode and copy ignore it, as they also ignore category and album_name.
     */
    var previous_entrance:String=""
    override val previousEntrance: String
        get() {
           return previous_entrance
        }
}
