/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMedia {
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
