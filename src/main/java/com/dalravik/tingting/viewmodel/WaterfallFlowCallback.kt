/*
 * Waterfall list callback: open or play an album, request and receive more items, and report an id
 * error or a data error with its message and code.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.WaterfallFlowInfo

interface WaterfallFlowCallback {

    fun openAlbumDetailActivity(albumId: String)

    fun playAlbumAudio(url: String, albumId: String)

    fun requestWaterfallFlowMoreData()

    fun responseWaterfallFlowMoreData(list: List<WaterfallFlowInfo>)

    fun requestIdsException()

    /**
     * 异常回调
     * @param msg 消息提示
     *
     * @param code 返回码
     */
    fun requestDataException(msg: String, code: Int)

}
