/*
 * String extra keys for a photo viewer: the image tag, the start position, the entry-source tag
 * and the download-button flag, with mixed ttfm prefixes.
 */
package com.dalravik.tingting.ui.activity

object PhotoViewKeys {

    const val showImageTag = "ttfm:photo_view_v410_show_image_tag"

    const val startPosition = "ttfm:start_position"

    /**
     * 进入来源
     */
    const val enterSourceTag = "ttfm::web_photo_view_v410_enter_source_tag"

    /**
     * 是否显示下载按钮的标记
     */
    const val showDownloadFlag = "ttfm::show_download_flag"

}
