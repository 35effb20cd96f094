package com.dalravik.tingting.util;

import android.graphics.Bitmap;

/** Hears how loading a picture ended: the picture, or that it could not be had. */
public interface Processor {

	void onLoaded(Bitmap bitmap);

	void onFailed();
}
