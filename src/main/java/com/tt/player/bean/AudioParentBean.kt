/*
 * Holds the metadata of one parent audio entry. is_free defaults to 1, is_buy to 0 and the three
 * trailing text fields to empty strings.
 */
package com.tt.player.bean

data class AudioParentBean(
        val type: Int,
        val h_parent_id: String,
        val title: String,
        val cover: String,
        val anchor: List<String>,
        val is_subscribe: Int,  //是否已订阅
        var sort: Int,
        var is_free : Int = 1,

        var is_buy : Int = 0,
        //音频内容分类
        var content_category: String = "",
        var h_radio_id: String = "",
        //电台名称
        var radio_name: String = "")
