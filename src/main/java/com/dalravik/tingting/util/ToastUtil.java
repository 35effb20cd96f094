/*
 * Shows short toasts for the older screens, from a string resource id or from text. showToast with
 * an id does exactly what show with an id does.
 */
package com.dalravik.tingting.util;

import android.content.Context;
import android.widget.Toast;

/** A short message of the older screens. */
public class ToastUtil {

	public static void show(Context context, int textId) {
		Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int textId) {
		show(context, textId);
	}
}
