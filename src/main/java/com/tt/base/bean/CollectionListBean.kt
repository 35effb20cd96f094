/*
 * Holds a collection split into audio items and radio items. Both lists are null until they are
 * assigned. The nested classes define each element's fields, most of which default to an empty
 * string, null or 0.
 */
package com.tt.base.bean

class CollectionListBean {

    var audio: List<AudioBean>?  = null

    var radio: List<RadioBean>? = null

    class AudioBean {

        val content_id //内容Id
                : String = ""
        val category //小分类名称
                : String = ""
        var title //音频名称
                : String? = null
        val content_source //内容来源
                : String = ""
        var album_name //专辑名称
                : String? = null

        val album_type //专辑类型
                : Int? = null
        val radio_id //电台Id标识
                : String =""
        val radio_name //电台名称
                : String =""
        var belong_cover //所属封面图
                : String? =null

        val anchor: List<String>? = null

        var h_audio_id : String? = null
        // 收费状态
        val pay_type: Int = 0
        val audio_sub_type: Int = 0
    }

    /**
     * Every radio field is nullable and starts as null, so readers must null-check fm,
     * showing_program, h_radio_id, name and cover.
     */
    class RadioBean {
        var fm :String?=null
        var showing_program :String?=null

        var h_radio_id: String? = null
        var name: String? = null
        var cover: String? = null

    }

}
