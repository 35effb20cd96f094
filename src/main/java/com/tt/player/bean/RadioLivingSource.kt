package com.tt.player.bean

import com.tt.common.bean.AudioBase

/**
 * 电台的 数据 封装
 */
data class RadioLivingSource(val h_radioid:String,val anchors:String="",
                        val cover:String,val playUrl:String?,val playUrlLD:String?,val playUrlSD:String?,val playUrlHD:String?,
                        val title:String,var is_favorite:Int): AudioBase() {
    override fun getName(): String {
        return title
    }
    override fun isFavorite(): Int {
        return is_favorite
    }

    override fun getAlbumId(): String {
        return h_radioid
    }
    override fun getMediaID(): String {
        return h_radioid
    }
    override fun getAlbumArtURI(): String {
        return cover
    }
    override fun getArtists(): String {
        return anchors
    }

    override fun getMediaURI(): String {
        // A missing URL becomes an empty string, never null; the HD, LD and SD getters do the
        // same.
        return playUrl?:""
    }

    override fun getMediaURIHD(): String {
        return playUrlHD?:""

    }

    override fun getMediaURILD(): String {
        return playUrlLD?:""

    }

    override fun getMediaURISD(): String {
        return  playUrlSD?:""
    }

    override fun getDuration(): Long {
        // Fixed at -1 for every station.
        return -1
    }

    override fun getAlbumType(): Int {
        return 3
    }
    //获取内容标签 TAG
    var category=""
    /**
     * category, album_name and previous_entrance live in the class body, so equals, hashCode and
     * copy ignore them, and a copy starts them empty.
     */
    override fun getContentCategory():String{
        return category
    }

    //album_name 作为播放列表显示标题
    var album_name=""
    override fun getAlbumTitle(): String {
        return album_name
    }
    var previous_entrance:String=""
    override fun getPreviousEntrance(): String {
       return previous_entrance
    }
}
