package com.dalravik.tingting.common;

import android.text.TextUtils;

import com.dalravik.tingting.core.AppUrls;

/**
 * Image addresses of the older server interface.
 */
public class BitmapUtils {

	/**
	 * The address of a cover: the server gives covers either as a full address, which is kept, or
	 * as a path under its own host (baseUrl), which is joined to it. Null or empty stays as is.
	 */
	public static String getImageUrl(String url) {
		if (TextUtils.isEmpty(url) || url.contains("://")) {
			return url;
		}
		return AppUrls.baseUrl + (url.startsWith("/") ? url.substring(1) : url);
	}

	/**
	 * The same as getImageUrl, under the name the play strings use.
	 */
	public static String toImageUrl(String url) {
		return getImageUrl(url);
	}
}
