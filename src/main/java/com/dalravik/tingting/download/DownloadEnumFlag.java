package com.dalravik.tingting.download;

/**
 * Where a download of the older downloader stands: waiting its turn, loading, paused by the user
 * or failed.
 */
public enum DownloadEnumFlag {
	WAIT, LOADING, SUSPEND, FAIL
}
