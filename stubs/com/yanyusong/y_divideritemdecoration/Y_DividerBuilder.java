/*
 * Stand-in for the Y_DividerItemDecoration library, which no registry serves: builds an item's
 * divider side by side. Each side takes (has the line, colour, width dp, start padding dp, end
 * padding dp); a, b and c are the names callers use for the top, bottom and right sides.
 */
package com.yanyusong.y_divideritemdecoration;

public class Y_DividerBuilder {
    private Y_Divider.SideLine left;
    private Y_Divider.SideLine top;
    private Y_Divider.SideLine right;
    private Y_Divider.SideLine bottom;

    public Y_DividerBuilder setLeftSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        left = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    /** Top side line. */
    public Y_DividerBuilder a(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        top = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    /** Bottom side line. */
    public Y_DividerBuilder b(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    /** Right side line. */
    public Y_DividerBuilder c(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        right = new Y_Divider.SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    /** Sides not set have no line. */
    public Y_Divider create() {
        return new Y_Divider(left, top, right, bottom);
    }
}
