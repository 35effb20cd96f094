/*
 * Hands the view layer the LiveData held by FileUploadRepository, cast to concrete types, and
 * merges its result and error streams into one upload-state LiveData; onCleared releases the
 * repository's subscriptions.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import com.tt.base.bean.FileUploadResInfo
import com.tt.common.bean.FileUploadEnum
import com.tt.common.net.exception.ApiError
import com.tt.player.repository.FileUploadRepository

class FileUploadViewModel(context: Application) : AndroidViewModel(context) {
    private var repo = FileUploadRepository()

    /**
     * 上传文件到服务器.
     *
     * @return 响应结果.
     */
    fun uploadFile(fileType: FileUploadEnum, fileUrl: String): MutableLiveData<FileUploadResInfo> {
        // The element type is not checked at run time, so a payload of another type only fails
        // where a value is read.
        @Suppress("UNCHECKED_CAST")
        return repo.uploadFile(fileType, fileUrl = fileUrl) as MutableLiveData<FileUploadResInfo>
    }

    /**
     * 获取请求响应结果.
     *
     * @return 上传文件的响应数据实体.
     */
    fun getUploadResult(): MutableLiveData<FileUploadResInfo> {
        @Suppress("UNCHECKED_CAST")
        return repo.uploadResult as MutableLiveData<FileUploadResInfo>
    }

    fun getErrorLiveData(): MutableLiveData<ApiError> {
        return repo.errorLiveData
    }

    /** The uploads' state: true when a result arrives, null when an upload failed. */
    fun uploadState(): LiveData<Boolean> {
        // A new mediator per call; its sources are observed only while it has an active observer,
        // and it never emits false.
        val state = MediatorLiveData<Boolean>()
        state.addSource(repo.uploadResult) { state.value = true }
        state.addSource(repo.errorLiveData) { state.value = null }
        return state
    }


    override fun onCleared() {
        repo.clearDisposables()
        super.onCleared()
    }
}
