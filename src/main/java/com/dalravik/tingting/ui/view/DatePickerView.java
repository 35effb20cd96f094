/*
 * Draws a vertical wheel of strings with the selected one in the center and its neighbours above
 * and below, shrinking and fading with distance. Drags add up in scrollOffset, and each time it
 * passes half an item spacing the wheel steps one item, by rotating the list in loop mode or by
 * moving selectedIndex otherwise. On release a timer task posts a message every 10 ms to
 * ScrollHandler, which eases the offset back to 0 and then reports the centered item to the
 * listener.
 */
package com.dalravik.tingting.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalravik.tingting.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日期/时间选择控件
 */
public class DatePickerView extends View {
    public static final float SCROLL_STEP = 10F;
    /**
     * Distance between item centers as a multiple of minTextSize; half of it is the drag threshold
     * for stepping one item.
     */
    public static final float ITEM_SPACING_RATIO = 2.8F;
    private Timer timer;
    private ScrollTask scrollTask;
    private Paint centerPaint;
    private Paint otherPaint;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxAlpha = 255;
    private float minAlpha = 120;
    // 当前页面上显示的item名字
    private List<String> items;
    /**
     * Vertical shift of the whole wheel in pixels; positive moves items down, and the settle
     * brings it back to exactly 0.
     */
    private float scrollOffset = 0;
    /**
     * Index in items of the centered entry; in loop mode it stays put and the list rotates under
     * it instead.
     */
    private int selectedIndex;
    private OnSelectListener onSelectListener;
    private int viewHeight;
    private int viewWidth;
    private boolean isLoop = true;
    private float touchStartY;
    private Handler handler;
    private boolean measured = false;
    private boolean canScroll = true;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new ScrollHandler(this);

        init();
    }

    private void onTouchDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }

        touchStartY = event.getY();
    }

    private void onTouchUp() {
        // An offset already at rest needs no settle and fires no selection callback.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }

        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(handler);
        // The task runs on the timer thread and only posts messages, so ScrollHandler changes the
        // offset on the thread that created the handler.
        timer.schedule(scrollTask, 0, 10);
    }

    private void drawWheel(Canvas canvas) {
        int centerIndex = selectedIndex;

        // draw centered text
        float selectScale = calculateScale(viewHeight / 4f, scrollOffset);
        centerPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * selectScale);
        centerPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * selectScale));
        float centerX = (float) (viewWidth / 2.0);
        float centerY = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fontMetricsInt = centerPaint.getFontMetricsInt();
        // Subtracting the midpoint of top and bottom (top is negative) puts the glyphs' vertical
        // middle on centerY instead of the baseline.
        float baseline = centerY - (fontMetricsInt.bottom / 2.0f + fontMetricsInt.top / 2.0f);
        canvas.drawText(items.get(centerIndex), centerX, baseline, centerPaint);

        // draw other text
        for (int index = 1; (centerIndex - index) >= 0; ++index) {
            drawItem(canvas, index, -1);
        }
        for (int index = 1; (centerIndex + index) < items.size(); ++index) {
            drawItem(canvas, index, 1);
        }
    }

    private void drawItem(Canvas canvas, int index, int direction) {
        // For a 700px view: radius 175, sizes 100 and about 45.5, spacing about 127.3. The first
        // neighbour at rest is 127.3 away, so scale = 1 - 0.727² ≈ 0.47, giving text ≈ 71 and
        // alpha ≈ 183; the second, at 254.6, is past the radius and clamps to min size and alpha.
        float scale = calculateScale(viewHeight / 4f, minTextSize * ITEM_SPACING_RATIO * index + scrollOffset * direction);
        otherPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
        otherPaint.setAlpha((int) (minAlpha + (maxAlpha - minAlpha) * scale));
        float centerX = (float) (viewWidth / 2.0);
        // Multiplying by direction again makes both sides follow the same offset: above the center
        // this is h/2 - spacing*index + offset, below it h/2 + spacing*index + offset.
        float centerY = (float) (viewHeight / 2.0 + (minTextSize * ITEM_SPACING_RATIO * index + scrollOffset * direction) * direction);
        Paint.FontMetricsInt fontMetricsInt = otherPaint.getFontMetricsInt();
        float baseline = centerY - (fontMetricsInt.bottom / 2.0f + fontMetricsInt.top / 2.0f);
        canvas.drawText(items.get(selectedIndex + index * direction), centerX, baseline, otherPaint);
    }

    private void init() {
        timer = new Timer();
        items = new ArrayList<>();

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_fa5f6f));

        otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        otherPaint.setStyle(Paint.Style.FILL);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_666666));

    }

    private void shiftForward() {

        if (isLoop) {
            // Moving the first entry to the end brings the next item into the fixed selectedIndex
            // slot; outside loop mode the list is untouched.
            String forwardItem = items.get(0);
            items.remove(0);
            items.add(forwardItem);
        }
    }

    private void shiftBackward() {

        if (isLoop) {
            String backwardItem = items.get(items.size() - 1);
            items.remove(items.size() - 1);
            items.add(0, backwardItem);
        }
    }

    private float calculateScale(float radius, float y) {
        // Parabolic falloff: 1 at the center, 0 from the radius outward; y may be negative since
        // it is squared.
        float scale = (float) (1.0 - Math.pow(y / radius, 2));
        return scale < 0 ? 0 : scale;
    }

    private void notifySelected() {

        if (onSelectListener != null) {
            // Only reached from ScrollHandler after a settle finishes, so a release exactly at
            // rest reports nothing.
            onSelectListener.onSelect(items.get(selectedIndex));
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return canScroll && super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Cancelling the timer drops any pending ticks; onAttachedToWindow creates a new one.
            timer.cancel();
            timer = null;
        }
        scrollTask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Text sizes and the center point depend on the measured height, so drawing waits for the
        // first measure.
        if (measured) {
            drawWheel(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        maxTextSize = viewHeight / 7f;
        minTextSize = maxTextSize / 2.2f;
        measured = true;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventCode = event.getActionMasked();
        switch (eventCode) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:

                // touchStartY is reset after every move, so this is the delta since the previous
                // event, not since ACTION_DOWN.
                float moveDelta = event.getY() - touchStartY;
                scrollOffset += moveDelta;

                // Past half a spacing downward the wheel steps back one item and a full spacing is
                // subtracted, e.g. spacing 127.3 and offset 70 becomes -57.3, so the new center
                // item sits just above the middle and keeps following the finger.
                if (scrollOffset > (minTextSize * ITEM_SPACING_RATIO / 2f)) {
                    // Non-loop at the first item: the step is refused and the offset is left as it
                    // is.
                    if (!isLoop && selectedIndex == 0) {
                        touchStartY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        selectedIndex--;
                    }
                    shiftBackward();
                    scrollOffset -= minTextSize * ITEM_SPACING_RATIO;
                } else if (scrollOffset < (minTextSize * -ITEM_SPACING_RATIO / 2f)) {
                    // This bound is checked in both modes, so forward steps stop at the last index
                    // even when looping.
                    if ((selectedIndex == items.size() - 1)) {
                        touchStartY = event.getY();
                        invalidate();
                        return true;
                    }
                    if (!isLoop) {
                        selectedIndex++;
                    }
                    shiftForward();
                    scrollOffset += minTextSize * ITEM_SPACING_RATIO;
                }

                touchStartY = event.getY();
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp();
                break;
		default: //nothing
        }
        return true;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setData(List<String> items) {
        this.items = items;
        // Starts a quarter of the way in, e.g. 24 items select index 6; the list is kept by
        // reference, so loop rotations reorder the caller's list.
        selectedIndex = items.size() / 4;
        invalidate();
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setSelected(int selected) {
        selectedIndex = selected;

        if (isLoop) {
            // Loop mode rotates until the chosen item sits at size / 2, leaving items on both
            // sides: with 24 items and selected 20, distance is -8, so eight forward shifts move
            // it to index 12. Outside loop mode the index is used as given.
            int distance = items.size() / 2 - selectedIndex;

            if (distance < 0) {

                for (int i = 0; i < -distance; i++) {
                    shiftForward();
                    selectedIndex--;
                }

            } else if (distance > 0) {

                for (int i = 0; i < distance; i++) {
                    shiftBackward();
                    selectedIndex++;
                }

            }

        }
        invalidate();
    }

    public void setSelected(String selectedItem) {

        // Selects the first entry equal to selectedItem; with no match the selection is unchanged.
        for (int index = 0; index < items.size(); ++index) {
            if (items.get(index).equals(selectedItem)) {
                setSelected(index);
                break;
            }

        }
    }

    public static interface OnSelectListener {
        void onSelect(String item);
    }

    static class ScrollHandler extends Handler {

        /**
         * Weak, so queued tick messages do not keep a detached view reachable.
         */
        WeakReference viewRef;

        ScrollHandler(DatePickerView view) {
            viewRef = new WeakReference<DatePickerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef == null) {
                return;
            }

            DatePickerView view = (DatePickerView) viewRef.get();
            if (view == null) {
                return;
            }

            // Moves the offset 10px toward 0 per tick and snaps once under a step: -57.3 goes
            // -47.3, -37.3, -27.3, -17.3, -7.3, then 0, about 60 ms.
            if (Math.abs(view.scrollOffset) < SCROLL_STEP) {
                view.scrollOffset = 0;

                if (view.scrollTask != null) {
                    view.scrollTask.cancel();
                    view.scrollTask = null;
                    view.notifySelected();
                }

            } else {
                view.scrollOffset -= view.scrollOffset / Math.abs(view.scrollOffset) * SCROLL_STEP;
            }
            view.invalidate();
        }
    }

    static class ScrollTask extends TimerTask {

        Handler handler;

        ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
