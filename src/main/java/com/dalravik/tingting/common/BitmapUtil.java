package com.dalravik.tingting.common;

import android.graphics.Bitmap;

/**
 * Blurs pictures for the backgrounds of the older detail and player screens (a box blur run
 * three times, which comes close to a Gaussian blur).
 */
public class BitmapUtil {

	/** A blurred copy of bitmap; radius is in pixels. */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		return blur(bitmap, radius, false);
	}

	/**
	 * Blurs bitmap with the given radius (in pixels). With canReuseInBitmap a mutable bitmap is
	 * blurred in place; otherwise a copy is blurred and returned. Null for a null bitmap.
	 */
	public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap target = canReuseInBitmap && bitmap.isMutable() ? bitmap
				: bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return target;
		}
		int w = target.getWidth();
		int h = target.getHeight();
		int[] pixels = new int[w * h];
		target.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] buffer = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, radius, true);
			boxBlur(buffer, pixels, w, h, radius, false);
		}
		target.setPixels(pixels, 0, w, 0, 0, w, h);
		return target;
	}

	/** One pass of a box blur along the rows (horizontal) or the columns, from src into dst. */
	static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			long a = 0, r = 0, g = 0, b = 0;
			int count = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = src[index(line, Math.min(Math.max(i, 0), length - 1), w, horizontal)];
				a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
				count++;
			}
			for (int i = 0; i < length; i++) {
				dst[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
						| (int) (g / count) << 8 | (int) (b / count);
				int out = src[index(line, Math.max(i - radius, 0), w, horizontal)];
				int in = src[index(line, Math.min(i + radius + 1, length - 1), w, horizontal)];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
