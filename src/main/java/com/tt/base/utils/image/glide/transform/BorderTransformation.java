/*
 * Centre-crops the Glide bitmap to the requested size and redraws it through a bitmap shader as a
 * rounded rectangle on a pooled ARGB_8888 bitmap. When the width is positive, it then strokes a
 * border along a rounded outline. equals, hashCode and updateDiskCacheKey all depend on the same
 * three constructor values, so Glide's memory and disk caches keep results with different borders
 * or radii apart.
 */
package com.tt.base.utils.image.glide.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide 变换：居中裁剪成圆角图片，并沿边缘画一圈描边。
 * 参数都是像素：描边宽度、描边颜色、圆角半径。
 */
public class BorderTransformation extends BitmapTransformation {

    /**
     * Prefix of both the hash and the disk cache key, so these keys do not match those of other
     * transformations that have the same numbers.
     */
    private static final String ID = "com.tt.base.utils.image.glide.transform.BorderTransformation";

    private final int borderWidth;
    private final int borderColor;
    private final int radius;

    public BorderTransformation(int borderWidth, int borderColor, int radius) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // The corners left outside the rounded rectangle stay transparent only if the bitmap is
        // marked as having alpha.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The rect starts at the origin and is the size of the source, so the shader maps source
        // pixels one to one; the radius is used for both the x and the y rounding.
        canvas.drawRoundRect(rect, radius, radius, paint);

        // With a zero or negative width, only the rounded image is returned.
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // 描边画在图片内侧，半个线宽向里收
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BorderTransformation)) {
            return false;
        }
        BorderTransformation other = (BorderTransformation) o;
        // Equal values produce identical output, which lets Glide treat two instances as the same
        // transformation.
        return borderWidth == other.borderWidth && borderColor == other.borderColor && radius == other.radius;
    }

    @Override
    public int hashCode() {
        // Only the constant ID and the three values enter the hash, so instances that equals calls
        // equal always get equal hashes.
        return (ID.hashCode() * 31 + borderWidth) * 31 * 31 + borderColor * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For width 2, colour -1 and radius 8, the digested text is ID + "2_-1_8"; the underscores
        // keep width 1 with colour 23 apart from width 12 with colour 3.
        messageDigest.update((ID + borderWidth + "_" + borderColor + "_" + radius).getBytes(Charset.forName("UTF-8")));
    }
}
