/*
 * Wraps children into rows like a flow layout, but lets the first child stand as a tall left
 * column. Later rows are indented past it while their tops still lie beside it. onMeasure stores
 * the parent's width in measuredWidth and runs the wrap walk to get the height. onLayout repeats
 * the same walk to place the children, so the two must stay in step. Every child except the first
 * gets a click listener that forwards its tag to itemViewClickListener, and the
 * spacing-and-columns constructor also works out a suggested child size from the display width.
 */
package com.dalravik.tingting.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * @description 详细选项的ViewGroup
 */
public class DiscoverSelectView extends ViewGroup {

    public Context context;

    private int spacing = 16;    //列和行之间边距
    private int columnCount = 4; //列数

    private int measuredWidth;

    private int childViewWidth; //子View自身宽度
    private int childViewHeight;//子View自身高度


    public DiscoverSelectView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public DiscoverSelectView(Context context, AttributeSet attr, int a) {
        super(context, attr, a);
    }

    public SelectItemClickListener itemViewClickListener = null;

    public DiscoverSelectView(Context context, int spacing, int columnCount) {
        super(context);
        this.context = context;
        this.spacing = spacing;
        this.columnCount = columnCount;
        computeItemSize(context, spacing, columnCount);
    }

    /**
     * Sets aside columnCount + 3 gaps from the display width, so 1080 px, spacing 16 and 4 columns
     * give 242 by 113. These values are only handed out through the getters.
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
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // This is the width the parent gives, and onLayout wraps against the same field.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        int totalHeight = 0;
        int childCount = getChildCount();

        //测量每一个子View的大小
        if (childCount > 0) {
            for (int i = 0; i < childCount; ++i) {
                View child = getChildAt(i);
                // Measured first because the wrap walk reads the children's measured sizes.
                measureChild(child, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }


        if (childCount > 0) {
            int oneHeight = getChildAt(0).getMeasuredHeight();
            int childOfLinePos = 0;
            int line = 1;
            for (int i = 0; i < childCount; ++i) {
                int posX = spacing; //子View的左边距
                int posY;
                View child = getChildAt(i);
                //现在要开始特别处理了，对子View进行换行功能的实现。
                for (int j = childOfLinePos; j < i; ++j) {
                    posX += spacing + getChildAt(j).getMeasuredWidth();
                    if (posX + child.getMeasuredWidth() > measuredWidth) {
                        ++line;
                        // Checks whether the new row's top clears the first child. With spacing
                        // 16, a 100 px first child and 40 px children, row 2's top is 40 + 32 =
                        // 72, which is not past 16 + 100 = 116, so the row is indented. Row 3's
                        // top is 128, so it starts at the left margin.
                        if (child.getMeasuredHeight() * (line - 1) + spacing * line > spacing + oneHeight) {
                            posX = spacing;
                            childOfLinePos = j + 1;
                        } else {
                            // The indent is one gap, a column as wide as this child, and another
                            // gap. Setting childOfLinePos = j makes later children on the row
                            // count child j's width as that column.
                            posX = 2 * spacing + child.getMeasuredWidth();
                            childOfLinePos = j;
                        }
                    }
                }
                // The first child always sits at the top gap. Other rows stack by each child's own
                // height rather than the first child's.
                if (i == 0) {
                    posY = spacing;
                } else {
                    posY = child.getMeasuredHeight() * (line - 1) + spacing * line;
                }
                //不足一行高度时按一行计算
                if (posY < oneHeight) {
                    // While rows still lie beside a tall first child, the height covers that child
                    // in full, for example 16 + 100 = 116.
                    totalHeight = spacing + oneHeight;
                } else {
                    // Otherwise the height is the last child's bottom, with no gap below.
                    totalHeight = child.getMeasuredHeight() + posY;
                }
            }
        }

        setMeasuredDimension(widthMeasureSpec, totalHeight);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.getChildCount() > 0) {
            int childCount = this.getChildCount();
            int oneHeight = this.getChildAt(0).getMeasuredHeight(); //获取子View
            int line = 1;

            int childOfLinePos = 0;
            for (int i = 0; i < childCount; ++i) {
                int posX = spacing; //view的左边距
                int posY;
                View child = this.getChildAt(i);
                // Must match onMeasure's walk, including the indent rule, or children would sit
                // outside the measured height.
                for (int j = childOfLinePos; j < i; ++j) {
                    posX += spacing + getChildAt(j).getMeasuredWidth();
                    if (posX + child.getMeasuredWidth() > measuredWidth) {
                        ++line;
                        if (child.getMeasuredHeight() * (line - 1) + spacing * line > spacing + oneHeight) {
                            posX = spacing;
                            childOfLinePos = j + 1;
                        } else {
                            posX = 2 * spacing + child.getMeasuredWidth();
                            childOfLinePos = j;
                        }
                    }
                }

                if (i == 0) {
                    posY = spacing;
                } else {
                    posY = child.getMeasuredHeight() * (line - 1) + spacing * line;
                }
                child.layout(posX, posY, posX + child.getMeasuredWidth(), posY + child.getMeasuredHeight());
                // The first child, the tall column, gets no tap listener.
                if (i != 0) child.setOnClickListener(new SelectClickListener(this));

            }
        }
    }

    public void setItemViewOnClickListener(SelectItemClickListener fl) {
        this.itemViewClickListener = fl;
    }

    /** Hands the tapped child's tag to the listener. */
    static class SelectClickListener implements View.OnClickListener {
        final DiscoverSelectView owner;

        SelectClickListener(DiscoverSelectView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            if (owner.itemViewClickListener != null) {
                owner.itemViewClickListener.onSelectItemClick(v.getTag());
            }
        }
    }
}
