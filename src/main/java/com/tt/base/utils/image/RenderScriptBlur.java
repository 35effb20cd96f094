/*
 * Singleton that blurs a bitmap with RenderScript's intrinsic Gaussian blur. It downscales the
 * image by eight, optionally paints a color over it, blurs that copy and returns the small result.
 * Every call creates and destroys its own RenderScript context and allocations, so no native state
 * is kept between calls. Used as a Glide transformation, it returns the input unchanged and
 * contributes nothing to the cache key; blurring happens only through blurBitmap.
 */
package com.tt.base.utils.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RenderScriptBlur extends BitmapTransformation {

    /**
     * Blurring one eighth of the size cuts the work by about 64 times, and it also widens the
     * visible blur once the result is scaled up for display.
     */
    private static final int downscaleFactor = 8;

    private static RenderScriptBlur instance = null;

    private RenderScriptBlur() {
    }

    /**
     * Creates the instance lazily behind a class-level lock, checking again inside the lock so
     * that concurrent first calls create only one instance.
     */
    public static RenderScriptBlur getInstance() {
        if (instance == null) {
            synchronized (RenderScriptBlur.class) {
                if (instance == null) {
                    instance = new RenderScriptBlur();
                }
            }
        }
        return instance;
    }

    @TargetApi(17)
    public Bitmap blurBitmap(Context context, Bitmap src, int mixColor, float radius, int width, int height) {
        // Integer division: for example, 400x240 becomes 50x30. Any side under 8 becomes 0, which
        // createScaledBitmap rejects. Scaling is unfiltered because the blur smooths the result
        // anyway.
        Bitmap scaledby8 = Bitmap.createScaledBitmap(src, width / downscaleFactor, height / downscaleFactor, false);

        // 叠加图
        if (mixColor != 0) {
            Canvas canvas = new Canvas(scaledby8);
            canvas.drawColor(mixColor);
        }

        // Create an Intrinsic Blur Script using the Renderscript
        Bitmap inputBitmap = scaledby8;
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript rs = RenderScript.create(context);
        // U8_4 matches the four 8-bit channels of an ARGB_8888 bitmap.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // Allocate memory for Renderscript to work with
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // Set the radius of the blur: 0 < radius <= 25
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            theIntrinsic.setRadius(radius);
        }

        theIntrinsic.setInput(tmpIn);
        // Start the ScriptIntrinisicBlur
        theIntrinsic.forEach(tmpOut);

        // Copy the output to the blurred bitmap
        tmpOut.copyTo(outputBitmap);
        // The allocations, script and context are released on every call, after the result has
        // been copied into outputBitmap.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }
}
