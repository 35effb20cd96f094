/*
 * Holds two string extra keys, for the selectable count and the selected image paths, and three
 * consecutive request codes from 24577 to 24579.
 */
package com.dalravik.tingting.ui.activity

object PhotoAlbumMoreKeys {

    /**
     * 可选数量
     */
    const val optionalCountKey = "KEY:Photo_Album_More_Optional_Count"
    /**
     * 已选照片路径
     */
    const val selectImagePathKey = "KEY:Photo_Album_More_Select_Image_Path"

    /**
     * 请求码1
     */
    const val requestCodeOne = 24577

    /**
     * 请求码2
     */
    const val requestCodeTwo = 24578

    /**
     * 请求码3
     */
    const val requestCodeThree = 24579

}
