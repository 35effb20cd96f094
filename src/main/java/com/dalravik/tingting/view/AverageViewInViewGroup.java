/*
 * Wraps its children left to right into rows with a fixed gap, makes each row as tall as the first
 * child, and reports taps on children by their tags. onMeasure and onLayout run the same wrapping
 * walk over the children's measured sizes and share the width stored in measuredWidth, so measure
 * must run before layout. onMeasure sizes the group from the last child's row. onLayout places
 * every child and attaches a click listener that forwards the child's tag to
 * itemViewClickListener. The spacing-and-columns constructor also works out a suggested child size
 * from the display width.
 */
package com.dalravik.tingting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * @description 平均分配的ViewGroup
 */
public class AverageViewInViewGroup extends ViewGroup {

    /**
     * Set only by the spacing-and-columns constructor; the XML constructors leave it null.
     */
    public Context context;

    /**
     * Gap in pixels before the first child of a row, between neighbours, and above each row.
     */
    private int spacing = 16; //列和行之间边距
    /**
     * Used only to work out the suggested child size in computeItemSize; the wrapping itself
     * follows the measured widths, not this count.
     */
    private int columnCount = 4; //列数

    private int measuredWidth;

    /**
     * Both stay 0 unless the spacing-and-columns constructor ran.
     */
    private int childViewWidth; //子View自身宽度
    private int childViewHeight; //子View自身高度

    public ItemViewClickListener itemViewClickListener = null;

    public AverageViewInViewGroup(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AverageViewInViewGroup(Context context, AttributeSet attr, int a) {
        super(context, attr, a);
    }

    public AverageViewInViewGroup(Context context, int spacing, int columnCount) {
        super(context);
        this.context = context;
        this.spacing = spacing;
        this.columnCount = columnCount;
        computeItemSize(context, spacing, columnCount);
    }

    /**
     * Splits the display width into columnCount cells after setting aside columnCount + 3 gaps,
     * then makes the height half of the width less one gap. With a 1080 px display, spacing 16 and
     * 4 columns: (1080 - 112) / 4 = 242 wide and (242 - 16) / 2 = 113 high, with integer division
     * dropping remainders.
     */
    private void computeItemSize(Context context, int spacing, int columnCount) {
        int width = ((WindowManager) context.getApplicationContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        childViewWidth = (width - spacing * (columnCount + 3)) / columnCount;
        childViewHeight = (childViewWidth - spacing) / 2;
    }

    public int getChildViewWidth() {
        return childViewWidth;
    }

    public int getChildViewHeight() {
        return childViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width the parent gives. Rows wrap against it here and in onLayout, so both
        // must read the same field.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        int totalHeight = 0;
        int childCount = getChildCount();

        // Children are measured first because the wrap walk below reads their measured widths and
        // heights.
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View child = getChildAt(i);
                measureChild(child, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }

        if (childCount > 0) {
            // Every row is taken to be as tall as the first child.
            int oneHeight = getChildAt(0).getMeasuredHeight();
            int lineWidth = spacing;
            int childOfLinePos = 0;
            int line = 1;
            for (int i = 0; i < childCount; ++i) {
                int posX = lineWidth;
                View child = getChildAt(i);
                //现在要开始特别处理了，对子View进行换行功能的实现。
                for (int j = childOfLinePos; j < i; ++j) {
                    // posX steps past each earlier child on the current row. If the child would
                    // not fit after child j with a trailing gap, it starts a new row after j. With
                    // width 400, spacing 16 and 80 px children, child 3 sits at 304 because 304 +
                    // 16 + 80 = 400 does not pass the width, while child 4 reaches 400 + 96 and
                    // opens row 2 at x 16.
                    posX += (spacing + getChildAt(j).getMeasuredWidth());
                    if (posX + spacing + child.getMeasuredWidth() > measuredWidth) {
                        ++line;
                        posX = spacing;
                        childOfLinePos = j + 1;
                    }
                }
                // Row tops step by one gap plus one first-child height, so row 2 with spacing 16
                // and height 40 starts at 2*16 + 40 = 72.
                int posY = line * spacing + (line - 1) * oneHeight;
                // Overwritten for each child, so the final height is the last child's bottom with
                // no gap below it.
                totalHeight = child.getMeasuredHeight() + posY;
            }
        }
        setMeasuredDimension(widthMeasureSpec, totalHeight);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            int childCount = getChildCount();
            int oneHeight = getChildAt(0).getMeasuredHeight();
            int lineWidth = spacing;
            int childOfLinePos = 0;
            // line and childOfLinePos carry over from child to child, as in onMeasure, so children
            // land on the rows the height was computed for.
            int line = 1;
            for (int i = 0; i < childCount; ++i) {
                int posX = lineWidth;
                int posY = line * spacing + (line - 1) * oneHeight;
                View child = getChildAt(i);
                //现在要开始特别处理了，对子View进行换行功能的实现。
                for (int j = childOfLinePos; j < i; ++j) {
                    posX += (spacing + getChildAt(j).getMeasuredWidth());
                    if (posX + spacing + child.getMeasuredWidth() > measuredWidth) {
                        ++line;
                        posX = spacing;
                        childOfLinePos = j + 1;
                    }
                }
                posY = line * spacing + (line - 1) * oneHeight;
                child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());

                // A new listener replaces the child's previous one on every layout pass. It reads
                // itemViewClickListener at tap time, so the listener may be set before or after
                // layout.
                child.setOnClickListener(new AverageItemClickListener(this));
            }
        }
    }

    public void setItemViewOnClickListener(ItemViewClickListener fl) {
        itemViewClickListener = fl;
    }

    /** Hands the tapped child's tag to the listener. */
    static class AverageItemClickListener implements View.OnClickListener {
        final AverageViewInViewGroup owner;

        AverageItemClickListener(AverageViewInViewGroup owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The tap is ignored when no listener is set; getTag gives null for a child whose tag
            // was never set.
            if (owner.itemViewClickListener != null) {
                owner.itemViewClickListener.onItemViewClick(v.getTag());
            }
        }
    }
}
