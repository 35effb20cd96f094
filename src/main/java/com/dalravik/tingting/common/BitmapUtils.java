package com.dalravik.tingting.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.dalravik.tingting.core.AppUrls;
import com.tt.common.CommonEnvironment;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image addresses of the older server interface, and the pictures the older screens load
 * themselves.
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

	/** Pictures picked from the gallery or camera are scaled down to at most this size. */
	private static final int MAX_DECODE_SIZE = 1024;

	/**
	 * The address of a picture; the server keeps one size of each, so small and large use the
	 * same address.
	 */
	public static String getImageUrl(String url, boolean small) {
		return getImageUrl(url);
	}

	/**
	 * The picture at url (a cover's address as getImageUrl makes it), read through the app's image
	 * loader. Loading blocks, so on the main thread this gives null instead.
	 */
	public static Bitmap getBitmap(String url) {
		if (TextUtils.isEmpty(url) || Looper.myLooper() == Looper.getMainLooper()) {
			return null;
		}
		try {
			return Glide.with(CommonEnvironment.AppContextHolder.getContext()).asBitmap().load(getImageUrl(url))
					.submit().get();
		} catch (Exception e) {
			return null;
		}
	}

	/** The cover at url as the picture of a share (see getBitmap). */
	public static Bitmap getShareImage(String url) {
		return getBitmap(url);
	}

	/**
	 * The picture a content uri points at, scaled down by powers of two to at most 1024 pixels a
	 * side; null when it cannot be read.
	 */
	public static Bitmap decodeUri(Context context, Uri uri) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(in, null, bounds);
		} catch (IOException | RuntimeException e) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / options.inSampleSize > MAX_DECODE_SIZE
				|| bounds.outHeight / options.inSampleSize > MAX_DECODE_SIZE) {
			options.inSampleSize *= 2;
		}
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	/** Frees a picture that is no longer shown; null and freed pictures are left alone. */
	public static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
