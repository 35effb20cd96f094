/*
 * Draws a rounded square for AvatarTransform whose corner radius is set per instance.
 */
package com.tt.base.utils.image;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CustomRoundedCorners extends AvatarTransform {
    private float radius = 0f;
    public CustomRoundedCorners(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawShape(int roundingRadius, Canvas canvas, Paint paint) {
        canvas.drawRoundRect(new RectF(0f,0f,roundingRadius, roundingRadius),radius,radius,paint);
    }

    @Override
    public String key() {
        // Float concatenation keeps keys distinct per radius; for example, 10f gives "Found10.0".
        return "Found" + radius;
    }
}
