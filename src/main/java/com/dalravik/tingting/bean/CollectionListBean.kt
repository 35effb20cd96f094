/*
 * Groups audio and radio entries into two nullable lists; every field of each nested bean starts
 * null until assigned.
 */
package com.dalravik.tingting.bean

class CollectionListBean {
    var audio:List<AudioBean>? = null
    var radio:List<RadioBean>? = null


    class AudioBean{
        var album_name:String? = null
        var belong_cover:String? = null
        var h_audio_id:String? = null
        var title:String? = null
    }
    class RadioBean{
        var cover:String? = null
        var fm:String? = null
        var h_radio_id:String? = null
        var name:String? = null
        var showing_program:String? = null
    }

}
