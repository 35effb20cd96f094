/*
 * A pair of string keys, one for sending album data into a preview and one for reading it back as
 * a result.
 */
package com.dalravik.tingting.ui.activity

object PreviewPhotoAlbumKeys {

    /**
     * 预览相册数据
     */
    const val previewAlbumData = "KEY:Preview_Photo_Album_Data"

    /**
     * 选择后回填的相册数据
     */
    const val previewAlbumResultData = "KEY:Preview_Photo_Album_Result_Data"
}
