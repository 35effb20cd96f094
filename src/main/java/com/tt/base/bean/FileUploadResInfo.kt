package com.tt.base.bean

/**
 * Holds url for the original image and thumbnail_url with its size.
 */
data class FileUploadResInfo(
    var path: String,
    var url: String, //原图 url
    var thumbnail_url: String,//缩略图url
    var thumbnail_width:Int,
    var thumbnail_height:Int,
    var is_pass:Int,
    var uni_id:String
) {

    /** 0 when the upload went through. */
    var state: Int = 0

    /** A picture already on the server: its path and url, with no thumbnail. */
    constructor(path: String, url: String, thumbnail_url: String) : this(path, url, thumbnail_url, 0, 0, 0, "")
}
