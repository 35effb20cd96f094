/*
 * Helps playback use a cache folder: it checks that external storage is mounted, chooses
 * CACHE_DIR, and reads the second line of CurrentMedia.txt from that folder. prepareCacheFolder
 * must run before getCurrentPlayContent, because CACHE_DIR starts as null.
 */
package com.dalravik.tingting.play;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Convenience class <code>AudioUtil</code>.
 */
public class AudioUtil {

    public final static String TAG = "VLC/AudioUtil";
    /**
     * Set only by prepareCacheFolder; while it is null, getCurrentPlayContent looks for
     * "null/CurrentMedia.txt".
     */
    public static String CACHE_DIR = null;

    public static boolean hasExternalStorage() {
        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * This makes cacheDir point to the best cache directory available depending on
     * device & OS support.
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public static void prepareCacheFolder(Context context) {
    	// getExternalCacheDir may return null, so it is checked too. The fallback builds the same
    	// layout by hand, e.g. "<external root>/Android/data/<package name>/cache".
    	if(hasExternalStorage() && context.getExternalCacheDir() != null) {
			CACHE_DIR = context.getExternalCacheDir().getPath();
		} else {
			CACHE_DIR = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/Android/data/")
							.append(context.getPackageName()).append("/cache").toString();
		}
    }
    
	public static final String FILE_NAME = "CurrentMedia.txt";

	/**
	 * Returns the second line of the current media file in the cache folder.
	 */
	public static String getCurrentPlayContent() {
		if (hasExternalStorage()) {
			String tempUrl = null;
			File mFout = new File(CACHE_DIR + "/" + FILE_NAME);
			if (mFout.exists()) {
				FileInputStream fin = null;
				BufferedReader reader = null;
				try {
					fin = new FileInputStream(mFout);
					reader = new BufferedReader(new InputStreamReader(fin));
					// Skips the first line so that the second is returned. readLine gives null
					// when the file has fewer than two lines.
					reader.readLine();
					tempUrl = reader.readLine();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
						if (fin != null) {
							fin.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Also null when reading throws, because tempUrl keeps its initial null.
				return tempUrl;

			}

		}
		return null;
	}
}
