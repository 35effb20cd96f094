package com.tt.base.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the centre square of the image and draws it through a shape:
 * a circle for avatars; subclasses draw other shapes in drawShape.
 */
public class AvatarTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        if (squared != source) {
            source.recycle();
        }
        Bitmap result = Bitmap.createBitmap(size, size,
                squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        drawShape(size, canvas, paint);
        squared.recycle();
        return result;
    }

    /**
     * Draws the shape over a size x size square from the canvas origin.
     */
    protected void drawShape(int roundingRadius, Canvas canvas, Paint paint) {
        float r = roundingRadius / 2f;
        canvas.drawCircle(r, r, r, paint);
    }

    @Override
    public String key() {
        return "avatar";
    }
}
