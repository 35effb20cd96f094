/*
 * Builds a drag shadow 1.2 times the size of the source view, held at its centre. For a 240 by 111
 * view, onProvideShadowMetrics sets a size of 288 by 133 and a touch point of 144, 66, and stores
 * that size. onDrawShadow scales the canvas by stored size over view size, so it relies on the
 * metrics call coming first.
 */
package com.dalravik.tingting.ui.view.drag;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class ScaledDragShadowBuilder extends View.DragShadowBuilder {

    private Float shadowScale = 1.2F;
    private Point shadowSize;

    public ScaledDragShadowBuilder(View view) {
        super(view);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        final float scaleX =shadowSize .x / (float) getView().getWidth();
        final float scaleY =shadowSize .y / (float) getView().getHeight();
        canvas.scale(scaleX, scaleY);
        getView().draw(canvas);
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        final int scaledWidth = (int) (getView().getWidth() * shadowScale);
        final int scaledHeight = (int) (getView().getHeight() * shadowScale);

        shadowSize.set(scaledWidth, scaledHeight);
        shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);

        this.shadowSize=shadowSize;
    }
}
