/*
 * Blurs each image Picasso loads through RenderScriptBlur, at radius 25, under a fixed tint and at
 * the source's size.
 */
package com.tt.base.ui.view;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.squareup.picasso.Transformation;
import com.tt.base.utils.image.RenderScriptBlur;
import com.tt.common.CommonEnvironment;

/**
 * Picasso transformation that blurs the image under a dark tint, as BlurTransformation does for
 * Glide.
 */
public class BlurTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap blurred = RenderScriptBlur.getInstance().blurBitmap(CommonEnvironment.AppContextHolder.getAppContext(),
                source, Color.parseColor("#4c323232"), 25f, source.getWidth(), source.getHeight());
        // Picasso expects the input recycled whenever a different bitmap is returned.
        if (blurred != source) {
            source.recycle();
        }
        return blurred;
    }

    @Override
    public String key() {
        // A constant key, so Picasso caches every BlurTransform alike.
        return "blur";
    }
}
