/*
 * Paging callback for album and program lists: request more, receive a page, or report an id error
 * or a data error with its message and code.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.AlbumAndProgramInfo

interface AlbumProgramMoreCallback {

    fun requestAlbumAndProgramMoreData()

    fun responseAlbumAndProgramListMoreData(list: List<AlbumAndProgramInfo>)

    fun requestIdsException()

    fun requestDataException(msg: String, code: Int)
}
