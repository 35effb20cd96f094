package com.dalravik.tingting.ui.view.progressview

/**
 * An upload's (and a recording's playback) progress is shown by the same ring as a download's:
 * setPercent takes 0 to 100.
 */
typealias UploadProgressView = DownloadProgressView
