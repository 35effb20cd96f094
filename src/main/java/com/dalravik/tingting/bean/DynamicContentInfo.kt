/*
 * Groups text, an image list, one audio and one program item.
 */
package com.dalravik.tingting.bean

data class DynamicContentInfo(
        var text: String,
        var imgs: ArrayList<DynamicContentImgsInfo>,
        var audio: DynamicContentAudioInfo,
        var program: DynamicContentProgramInfo
)
