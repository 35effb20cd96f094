/*
 * Draws an image span so that it sits centred on the vertical middle of the surrounding text line
 * rather than on the baseline. getSize reports the span's width and reshapes the line's font
 * metrics around the same centre so the line is tall enough. draw then uses the paint's metrics to
 * place the drawable at that centre.
 */
package com.dalravik.tingting.ui.view.homeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片与文字垂直居中对齐的ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, final Bitmap b, final int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    /**
     * The drawable's top is placed at the text's vertical centre minus half the drawable's height.
     * For example, with y=100, ascent -20, descent 5 and a 16px drawable: 100+5-12-8 = 85, so the
     * image spans 85 to 101 around the centre at 93.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // The translate is undone by restore, so later drawing on this canvas keeps its own
        // origin.
        canvas.save();

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + fm.descent - (fm.descent - fm.ascent) / 2
                - (b.getBounds().bottom - b.getBounds().top) / 2;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    /**
     * The advance width returned is the bounds' right edge; font metrics are only adjusted when
     * the caller passes an fm object.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int drHeight = rect.bottom - rect.top;
            // 文字的垂直中心线
            int centerY = pfm.ascent + (pfm.descent - pfm.ascent) / 2;
            int halfHeight = drHeight / 2;
            // Continuing the example with a 16px drawable, ascent becomes -16 and bottom becomes
            // 0, so the line's metrics are centred on -8 and span the image's height.
            fm.ascent = centerY - halfHeight;
            fm.top = fm.ascent;
            fm.bottom = centerY + halfHeight;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }
}
