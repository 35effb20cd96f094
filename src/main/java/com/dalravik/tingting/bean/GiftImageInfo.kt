package com.dalravik.tingting.bean

/**
 * All six URLs are nullable and start null, so any size may be absent.
 */
class GiftImageInfo {

    var small_img: String? = null  //图标
    var middle_img: String? = null  //图标
    var big_img: String? = null  //图标

    var small_gif: String? = null  //svga
    var middle_gif: String? = null  //svga
    var big_gif: String? = null  //svga

}
