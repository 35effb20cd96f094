/*
 * Blurs each Glide-loaded bitmap by passing it to the shared RenderScriptBlur instance with a
 * fixed overlay color and radius 25, at the requested output size. The disk cache key comes from a
 * constant ID, so all instances share one cache identity.
 */
package com.tt.base.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.tt.base.utils.image.BlurTransformation.r25.c4c323232";
    /**
     * Encoded once with Glide's key charset and fed to the digest on every cache-key update.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private Context context;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        // The pool is not used: blurBitmap allocates its own result, which is one eighth of
        // outWidth by outHeight.
        return RenderScriptBlur.getInstance().blurBitmap(context, toTransform, Color.parseColor("#4c323232"), 25f, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
