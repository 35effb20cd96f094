package com.dalravik.tingting.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tt.common.CommonEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Space of a storage (a path on it), as the storage list shows it: "12.3G", "456M" or "789K"; and
 * the storages downloads may go to; small values kept in preferences.
 */
public class CacheUtils {

	/** The size of the cache folder name (in the app's cache), as the settings show it. */
	public static String getCacheSize(Context context, String name, int level) {
		return formatSize(sizeOf(new File(context.getCacheDir(), name)));
	}

	/** Empties the cache folder name (in the app's cache). */
	public static void clearCache(String name, int level) {
		deleteContents(new File(CommonEnvironment.AppContextHolder.getContext().getCacheDir(), name));
	}

	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			deleteContents(child);
			child.delete();
		}
	}

	/** Keeps value under key in the app's preferences file name. */
	public static void saveString(Context context, String name, String key, String value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** The roots of the storages the app may write to (the device's own first), mounted ones only. */
	public static ArrayList<String> getSdcardPaths(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
				continue;
			}
			String path = dir.getAbsolutePath();
			int app = path.indexOf("/Android/data/");
			paths.add(app > 0 ? path.substring(0, app) : path);
		}
		return paths;
	}

	public static String getAvailableSize(String path) {
		return formatSize(new StatFs(path).getAvailableBytes());
	}

	public static String getTotalSize(String path) {
		return formatSize(new StatFs(path).getTotalBytes());
	}

	/** A file's size in bytes as the lists show it ("1.2G", "3M", "512K"). */
	public static String formatFileSize(long bytes) {
		return formatSize(bytes);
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
