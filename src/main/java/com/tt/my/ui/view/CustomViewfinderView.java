/*
 * Draws the barcode-scanning overlay on top of ViewfinderView. It paints eight bars marking the
 * corners of the framing rectangle and a dimmed mask outside it. Inside the frame it shows either
 * the result bitmap, or a gradient band sweeping down the frame together with fading candidate
 * points. Each onDraw advances the band and schedules the next redraw of the frame area, so the
 * animation runs only through repeated draws. The public fields are read on every frame, so
 * changing them takes effect on the next draw.
 */
package com.tt.my.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.tt.my.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描过程中界面
 */
public class CustomViewfinderView extends ViewfinderView {

    /**
     * 16 ms between redraws gives roughly 60 frames per second.
     */
    public static final long REDRAW_DELAY_MS = 16L;
    /**
     * Each corner bar spans this fraction of the frame's width or height; for a 400 px wide frame,
     * the horizontal bars are 40 px long.
     */
    public float cornerLengthRatio = 0.1f;
    /**
     * Converted from 3 dp to pixels with the display density, so the bar keeps its physical
     * thickness across screen densities.
     */
    public float cornerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    public int cornerColor = getResources().getColor(R.color.my_color_4C99F2);

    /**
     * Distance in pixels from frame.top to the top of the scan band; it wraps to 0 after passing
     * the frame height.
     */
    public int scanLineOffset = 0;
    public float scanLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49.6f, getResources().getDisplayMetrics());
    public float scanSpeed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    public LinearGradient gradient;
    public float[] gradientStops = {0, 0.5f, 1};
    /**
     * The end colors have no alpha byte, so they are fully transparent; the band fades in to the
     * resource color at the middle stop and out again.
     */
    public int[] gradientColors = {0x58A0F4, getResources().getColor(R.color.my_color_58A0F4), 0x58A0F4};

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Recomputes framingRect and previewFramingRect before they are read below.
        refreshSizes();
        Rect frame = framingRect;
        // If framingRect or previewFramingRect is missing, nothing is drawn and no redraw is posted, so the animation stops
        // until something else invalidates the view.
        if (frame == null) {
            return;
        }
        Rect previewFrame = previewFramingRect;
        if (previewFrame == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // The corner bars lie inside the frame, and the mask drawn afterwards stops at the frame
        // edges, so the bars are never covered.
        paint.setColor(cornerColor);
        canvas.drawRect(frame.left,
                frame.top,
                frame.left + frame.width() * cornerLengthRatio,
                frame.top + cornerThickness,
                paint);
        canvas.drawRect(frame.left,
                frame.top,
                frame.left + cornerThickness,
                frame.top + frame.height() * cornerLengthRatio,
                paint);
        canvas.drawRect(frame.right - frame.width() * cornerLengthRatio,
                frame.top,
                frame.right,
                frame.top + cornerThickness,
                paint);

        canvas.drawRect(frame.right - cornerThickness,
                frame.top,
                frame.right,
                frame.top + frame.height() * cornerLengthRatio,
                paint);

        canvas.drawRect(frame.left,
                frame.bottom - cornerThickness,
                frame.left + frame.width() * cornerLengthRatio,
                frame.bottom,
                paint);

        canvas.drawRect(frame.left,
                frame.bottom - frame.height() * cornerLengthRatio,
                frame.left + cornerThickness,
                frame.bottom,
                paint);

        canvas.drawRect(frame.right - frame.width() * cornerLengthRatio,
                frame.bottom - cornerThickness,
                frame.right,
                frame.bottom,
                paint);

        canvas.drawRect(frame.right - cornerThickness,
                frame.bottom - frame.height() * cornerLengthRatio,
                frame.right,
                frame.bottom,
                paint);

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The side and bottom strips start one pixel past frame.right and frame.bottom, so those
        // edge rows count as part of the unmasked area.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);


        // While a result bitmap is set, the band stops moving and no points are drawn, but redraws
        // are still posted.
        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {

            // The compound assignment truncates back to int: at density 2.75, scanSpeed is 8.25
            // px, so the offset advances 8 px per frame.
            scanLineOffset += scanSpeed;
            if (scanLineOffset > frame.height()) {
                scanLineOffset = 0;
            }
            // The gradient spans one frame height from the band's top, so the band shows only its
            // first scanLineHeight pixels; it is rebuilt every frame because its start point
            // moves.
            gradient = new LinearGradient(frame.left, frame.top + scanLineOffset,
                    frame.left, frame.bottom + scanLineOffset,
                    gradientColors,
                    gradientStops,
                    Shader.TileMode.CLAMP);
            paint.setShader(gradient);


            canvas.drawRect(frame.left, frame.top + scanLineOffset,
                    frame.right, frame.top + scanLineOffset + scanLineHeight, paint);

            // Cleared so the result points, and the next frame's corner bars, use flat colors
            // instead of the gradient.
            paint.setShader(null);

            // Maps preview coordinates to view pixels: with a 600 px frame and a 300 px preview
            // frame, scaleX is 2, so a point at x=50 is drawn 100 px right of frame.left.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            // The lists are read into locals before the fields are replaced below, so each list is
            // drawn as it stood at the start of this frame.
            List<ResultPoint> currentPossible = this.possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // possibleResultPoints is swapped for a fresh list and its old points move to
            // lastPossibleResultPoints. Points drawn large with alpha 160 this frame are drawn small with alpha 80 on the next frame and then
            // dropped.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
                }
            }
            // This is the list drawn large on the previous frame, or null if that frame had none.
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
                }
            }
        }

        // Request another update at the animation interval, repainting only the frame area.
        postInvalidateDelayed(REDRAW_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

}
