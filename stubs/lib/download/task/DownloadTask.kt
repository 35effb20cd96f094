/*
 * lib.download.task.DownloadTask is the name two callers give the download task that
 * com.tt.base.utils.download.DownloadListener hands them: FileDownloader's task.
 */
package lib.download.task

typealias DownloadTask = com.liulishuo.filedownloader.BaseDownloadTask
