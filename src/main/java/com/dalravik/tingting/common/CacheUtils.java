package com.dalravik.tingting.common;

import android.os.StatFs;

/**
 * Space of a storage (a path on it), as the storage list shows it: "12.3G", "456M" or "789K".
 */
public class CacheUtils {

	public static String getAvailableSize(String path) {
		return formatSize(new StatFs(path).getAvailableBytes());
	}

	public static String getTotalSize(String path) {
		return formatSize(new StatFs(path).getTotalBytes());
	}

	private static String formatSize(long bytes) {
		if (bytes >= 1L << 30) {
			return String.format("%.1fG", bytes / (double) (1L << 30));
		}
		if (bytes >= 1L << 20) {
			return (bytes >> 20) + "M";
		}
		return (bytes >> 10) + "K";
	}
}
