/*
 * Draws a rounded square for AvatarTransform with a fixed corner radius of 12, under a matching
 * fixed key.
 */
package com.tt.base.utils.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LargeRoundedCorners extends AvatarTransform {
    @Override
    protected void drawShape(int roundingRadius, Canvas canvas, Paint paint) {
        canvas.drawRoundRect(new RectF(0f, 0f, (float) roundingRadius, (float) roundingRadius), 12, 12, paint);
    }

    @Override
    public String key() {
        // This key differs from new CustomRoundedCorners(12f), whose key is "Found12.0".
        return "Found12";
    }
}
