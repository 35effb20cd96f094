package com.dalravik.tingting.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a picture to the system's crop screen, which returns the cropped picture (as "data") to
 * onActivityResult under requestCode.
 */
public class ImageCropUtils {

	public static void startCrop(Activity activity, Uri uri, int requestCode, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
