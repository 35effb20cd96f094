/*
 * Event carried on EventBus to announce a download's new state; downloadId holds the task's String
 * tag.
 */
package com.tt.base.utils.download

data class DownloadStateEvent(
    var downloadId: String,
    val state: TTDownloadManager.State
)
