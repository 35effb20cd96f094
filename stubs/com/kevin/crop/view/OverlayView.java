/*
 * Stand-in for the image cropper library com.kevin.crop, which no registry serves: the
 * layer over the image that dims everything outside the crop area (a rectangle, or an oval) and
 * draws the crop frame and a 3 x 3 grid in it. GestureCropImageView hands it the crop area.
 */
package com.kevin.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the view outside cropRect by filling an inverse-winding path of its rectangle or oval, then
 * draws the two inner lines each way of the 3 x 3 grid and the frame over it; each setter stores
 * its value and calls invalidate so onDraw repaints, and an empty rect draws nothing.
 */
public class OverlayView extends View {
    private final RectF cropRect = new RectF();
    private final Path dimmedPath = new Path();
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private boolean ovalDimmedLayer;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dimmedPaint.setColor(0x8C000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(density);
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setOvalDimmedLayer(boolean oval) {
        ovalDimmedLayer = oval;
        invalidate();
    }

    public void setDimmedColor(int color) {
        dimmedPaint.setColor(color);
        invalidate();
    }

    void setCropRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        dimmedPath.reset();
        if (ovalDimmedLayer) {
            dimmedPath.addOval(cropRect, Path.Direction.CW);
        } else {
            dimmedPath.addRect(cropRect, Path.Direction.CW);
        }
        dimmedPath.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(dimmedPath, dimmedPaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, gridPaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, gridPaint);
            }
        }
        if (showCropFrame) {
            if (ovalDimmedLayer) {
                canvas.drawOval(cropRect, framePaint);
            } else {
                canvas.drawRect(cropRect, framePaint);
            }
        }
    }
}
