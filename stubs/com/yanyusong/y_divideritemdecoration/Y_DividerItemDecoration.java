/*
 * Stand-in for the Y_DividerItemDecoration library, which no registry serves: an ItemDecoration
 * that asks getDivider(position) for each item's side lines, offsets the item by their widths
 * and draws them beside it.
 */
package com.yanyusong.y_divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Converts each side's dp width to pixels rounded up (1.5 dp at density 2 gives 3 px), reserves
 * that space around the item in getItemOffsets, and in onDraw fills a rectangle that thick just
 * outside the item's margins and translation, shortened by its paddings; items with no adapter
 * position get no space or line.
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint();

    public Y_DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract Y_Divider getDivider(int itemPosition);

    private int px(float dp) {
        return (int) Math.ceil(dp * density);
    }

    private int width(Y_Divider.SideLine line) {
        return line != null && line.isHave ? px(line.widthDp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        Y_Divider divider = getDivider(position);
        outRect.set(width(divider.left), width(divider.top), width(divider.right), width(divider.bottom));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Y_Divider divider = getDivider(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int dx = Math.round(child.getTranslationX());
            int dy = Math.round(child.getTranslationY());
            int left = child.getLeft() - params.leftMargin + dx;
            int top = child.getTop() - params.topMargin + dy;
            int right = child.getRight() + params.rightMargin + dx;
            int bottom = child.getBottom() + params.bottomMargin + dy;
            Y_Divider.SideLine line = divider.left;
            if (width(line) > 0) {
                drawLine(canvas, line, left - width(line), top + px(line.startPaddingDp), left, bottom - px(line.endPaddingDp));
            }
            line = divider.top;
            if (width(line) > 0) {
                drawLine(canvas, line, left + px(line.startPaddingDp), top - width(line), right - px(line.endPaddingDp), top);
            }
            line = divider.right;
            if (width(line) > 0) {
                drawLine(canvas, line, right, top + px(line.startPaddingDp), right + width(line), bottom - px(line.endPaddingDp));
            }
            line = divider.bottom;
            if (width(line) > 0) {
                drawLine(canvas, line, left + px(line.startPaddingDp), bottom, right - px(line.endPaddingDp), bottom + width(line));
            }
        }
    }

    private void drawLine(Canvas canvas, Y_Divider.SideLine line, int left, int top, int right, int bottom) {
        paint.setColor(line.color);
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
