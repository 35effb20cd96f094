package com.tt.base.utils.download

import com.liulishuo.filedownloader.BaseDownloadTask

/**
 * Only onStarted, onProgress, onPending, onFailed and onResume must be implemented; the other
 * callbacks default to doing nothing. TTDownloadManager relays FileDownloader's callbacks under these
 * names: pending → onResume, started → onCompleted, progress → onBlockComplete, blockComplete →
 * onCancelled, completed → onPending, paused → onProgress, error → onFailed, warn → onStarted.
 */
interface DownloadListener {

    fun onStarted(task: BaseDownloadTask)

    // 下载中
    fun onProgress(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int)

    fun onPending(task: BaseDownloadTask)

    fun onConnected(
        task: BaseDownloadTask,
        etag: String,
        resumable: Boolean,
        blockIndex: Int,
        blockCount: Int
    ) {}

    fun onRetry(task: BaseDownloadTask, ex: Throwable, retryCount: Int, maxRetry: Int) {}

    // 下载完成
    fun onCompleted(task: BaseDownloadTask) {}

    // 下载失败
    fun onFailed(task: BaseDownloadTask, ex: Throwable)

    // 取消下载
    fun onCancelled(task: BaseDownloadTask) {}

    @Throws(Throwable::class)
    fun onBlockComplete(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int) {}

    fun onResume(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int)
}
