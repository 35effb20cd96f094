/*
 * Stand-in for the Y_DividerItemDecoration library, which no registry serves: the four side lines
 * of one item (width and paddings in dp). Y_DividerBuilder makes one.
 */
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {
    final SideLine left;
    final SideLine top;
    final SideLine right;
    final SideLine bottom;

    Y_Divider(SideLine left, SideLine top, SideLine right, SideLine bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /** One side's line; startPadding and endPadding shorten it from its left or top end and its other end. */
    static final class SideLine {
        final boolean isHave;
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.isHave = isHave;
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }
}
