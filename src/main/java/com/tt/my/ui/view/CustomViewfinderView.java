package com.tt.my.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.google.zxing.l;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.tt.my.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描过程中界面
 */
public class CustomViewfinderView extends ViewfinderView {

    public static final long REDRAW_DELAY_MS = 16L;
    public float cornerLengthRatio = 0.1f;
    /**
     * These dp values are converted to pixels once, at construction, using the display metrics of
     * that moment.
     */
    public float cornerThickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    public int cornerColor = getResources().getColor(R.color.my_color_4C99F2);

    public int scanLineOffset = 0;
    public float scanLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49.6f, getResources().getDisplayMetrics());
    public float scanSpeed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
    public LinearGradient gradient;
    public float[] gradientStops = {0, 0.5f, 1};
    /**
     * The outer colors have no alpha byte and so are fully transparent. The line fades in from
     * both ends toward the resource color in the middle.
     */
    public int[] gradientColors = {0x58A0F4, getResources().getColor(R.color.my_color_58A0F4), 0x58A0F4};

    public CustomViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        d();
        Rect frame = k;
        // If k or l is missing, nothing is drawn and no redraw is posted, so the animation stops
        // until something else invalidates the view.
        if (frame == null) {
            return;
        }
        Rect previewFrame = l;
        if (previewFrame == null) {
            return;
        }

        int width = getWidth();
        int height = getHeight();

        // Eight bars, two per corner. Each horizontal bar is width*cornerLengthRatio long and each
        // vertical bar height*cornerLengthRatio, both cornerThickness thick. A 600 px wide frame
        // gives 60 px arms.
        a.setColor(cornerColor);
        canvas.drawRect(frame.left,
                frame.top,
                frame.left + frame.width() * cornerLengthRatio,
                frame.top + cornerThickness,
                a);
        canvas.drawRect(frame.left,
                frame.top,
                frame.left + cornerThickness,
                frame.top + frame.height() * cornerLengthRatio,
                a);
        canvas.drawRect(frame.right - frame.width() * cornerLengthRatio,
                frame.top,
                frame.right,
                frame.top + cornerThickness,
                a);

        canvas.drawRect(frame.right - cornerThickness,
                frame.top,
                frame.right,
                frame.top + frame.height() * cornerLengthRatio,
                a);

        canvas.drawRect(frame.left,
                frame.bottom - cornerThickness,
                frame.left + frame.width() * cornerLengthRatio,
                frame.bottom,
                a);

        canvas.drawRect(frame.left,
                frame.bottom - frame.height() * cornerLengthRatio,
                frame.left + cornerThickness,
                frame.bottom,
                a);

        canvas.drawRect(frame.right - frame.width() * cornerLengthRatio,
                frame.bottom - cornerThickness,
                frame.right,
                frame.bottom,
                a);

        canvas.drawRect(frame.right - cornerThickness,
                frame.bottom - frame.height() * cornerLengthRatio,
                frame.right,
                frame.bottom,
                a);

        // Draw the exterior (i.e. outside the framing rect) darkened
        a.setColor(b != null ? d : c);
        // Four bands around the frame. The right and bottom bands start at +1, so the frame's own
        // right column and bottom row stay unshaded.
        canvas.drawRect(0, 0, width, frame.top, a);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, a);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, a);
        canvas.drawRect(0, frame.bottom + 1, width, height, a);


        if (b != null) {
            // Draw the result bitmap over the scanning rectangle
            a.setAlpha(160);
            canvas.drawBitmap(b, null, frame, a);
        } else {

            // scanLineOffset is an int, so the float sum is truncated each frame. At 8.25 px per
            // step the line moves 8 px, and once it passes the frame height it restarts at the
            // top.
            scanLineOffset += scanSpeed;
            if (scanLineOffset > frame.height()) {
                scanLineOffset = 0;
            }
            // The gradient is rebuilt every frame because its start follows the offset. The shader
            // is cleared below so later draws use a plain color.
            gradient = new LinearGradient(frame.left, frame.top + scanLineOffset,
                    frame.left, frame.bottom + scanLineOffset,
                    gradientColors,
                    gradientStops,
                    Shader.TileMode.CLAMP);
            a.setShader(gradient);


            canvas.drawRect(frame.left, frame.top + scanLineOffset,
                    frame.right, frame.top + scanLineOffset + scanLineHeight, a);

            a.setShader(null);

            // Maps points from previewFrame coordinates to frame pixels. A 600 px frame over a
            // 1200 px previewFrame gives a scale of 0.5.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<l> currentPossible = this.h;
            List<l> currentLast = i;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // h is swapped for a fresh list and its old points move to i. Points drawn large with
            // alpha 160 this frame are drawn small with alpha 80 on the next frame and then
            // dropped.
            if (currentPossible.isEmpty()) {
                i = null;
            } else {
                h = new ArrayList<l>(5);
                i = currentPossible;
                a.setAlpha(160);
                a.setColor(f);
                for (l point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.c() * scaleX), frameTop + (int) (point.d() * scaleY), 6.0f, a);
                }
            }
            if (currentLast != null) {
                a.setAlpha(80);
                a.setColor(f);
                for (l point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.c() * scaleX), frameTop + (int) (point.d() * scaleY), 3.0f, a);
                }
            }
        }

        // Request another update at the animation interval, repainting only the frame area.
        postInvalidateDelayed(REDRAW_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

}
