package com.dalravik.tingting.bean;

/**
 * What a download of the older downloader reports: bytes loaded so far, a change of state for the
 * list, and its end ("Success" with the file's path, the album and the audio; else a status in
 * albumID: 0 refresh, 1 suspend everything, 2 the storage went away).
 */
public interface OnDownloadListener {

	void downloadlistener(int curLength);

	void updataUiListener(String command, int contentLength, int currentindex);

	void successListener(String command, String plm, int albumID, int currentindex);
}
