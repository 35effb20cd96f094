package com.dalravik.tingting.ui.fragment;

/**
 * What a download screen hears from the older downloader (DownloadService): progress of the
 * current audio, a finished audio, and when to redraw the queue (command "updataUi" with a state:
 * 0 refresh, 1 all suspended).
 */
public interface AlbumDownloadCallback {

	void onProgress(int currentIndex, int currentLength);

	void onDownloadSuccess(String command, String filePath, int albumId, int voiId);

	void onUpdateUi(String command, int state, int value);
}
