package com.tt.base.ui.view.toaststyle;

/**
 * Placement and look of a text toast. Sizes and offsets are in pixels; a max line count of zero
 * or less means no limit.
 */
public interface ToastStyle {

    int getGravity();

    int getXOffset();

    int getYOffset();

    int getCornerRadius();

    int getBackgroundColor();

    int getTextColor();

    float getTextSize();

    int getMaxLines();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();

    int getElevation();
}
