package com.dalravik.tingting.ui.view.rangseekbar;

/**
 * Told when the selected range of a RangeSeekBar changes and when a thumb is grabbed or let go.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, double leftValue, double rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
