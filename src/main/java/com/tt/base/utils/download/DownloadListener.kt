package com.tt.base.utils.download

import b.f.a.a

/**
 * Only onStarted, onProgress, onPending, onFailed, onCancelled and onResume must be implemented;
 * the other callbacks default to doing nothing.
 */
interface DownloadListener {

    fun onStarted(task: a)

    // 下载中
    fun onProgress(task: a, totalDownloaded: Int, totalSize: Int)

    fun onPending(task: a, totalDownloaded: Int, totalSize: Int)

    fun onConnected(
        task: a,
        etag: String,
        resumable: Boolean,
        blockIndex: Int,
        blockCount: Int
    ) {}

    fun onRetry(task: a, ex: Throwable, retryCount: Int, maxRetry: Int) {}

    // 下载完成
    fun onCompleted(task: a) {}

    // 下载失败
    fun onFailed(task: a, ex: Throwable)

    // 取消下载
    fun onCancelled(task: a)

    @Throws(Throwable::class)
    fun onBlockComplete(task: a) {}

    fun onResume(task: a, totalDownloaded: Int, totalSize: Int)
}
