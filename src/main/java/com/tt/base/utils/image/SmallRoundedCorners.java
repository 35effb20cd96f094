/*
 * Draws a rounded square for AvatarTransform with a fixed corner radius of 8.
 */
package com.tt.base.utils.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SmallRoundedCorners extends AvatarTransform {

    @Override
    protected void drawShape(int roundingRadius, Canvas canvas, Paint paint) {
        // The int argument sets both sides of the square; only the corner radius differs from
        // LargeRoundedCorners.
        canvas.drawRoundRect(new RectF(0f,0f,roundingRadius, roundingRadius),8,8,paint);
    }

    @Override
    public String key() {
        return "Found8";
    }
}
