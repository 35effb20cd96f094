/*
 * Tracks one upload: repeated progress with its total, then success info or an ApiException2.
 */
package com.dalravik.tingting.viewmodel

import com.tt.base.bean.FileUploadResInfo
import com.tt.common.net.exception.ApiException2

interface FileUploadCallback {

    fun onProgress(progress: Long,total:Long)

    fun onSuccess(infoBean: FileUploadResInfo)

    fun onError(exceptionBean: ApiException2)

}
