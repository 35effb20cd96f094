/*
 * Places the toast near the top: Gravity.TOP with a 200 dp y offset, a dark grey near-opaque
 * background, white text, 12 dp padding except 11 dp at the bottom, a 3 dp corner radius and no
 * line limit. MaxWidthToast uses it.
 */
package com.tt.base.ui.view.toaststyle;

import android.graphics.Color;
import android.view.Gravity;

import com.tt.base.R;
import com.tt.base.utils.DensityUtils;
import com.tt.common.CommonEnvironment;

public class TopStyle implements ToastStyle {

    @Override
    public int getGravity() {
        return Gravity.TOP;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        // With Gravity.TOP the offset is measured down from the top edge.
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),200);
    }

    @Override
    public int getCornerRadius() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),3);
    }

    @Override
    public int getBackgroundColor() {
        // Alpha e5 is 229 of 255, about 90% opaque; 333333 is dark grey.
        return Color.parseColor("#e5333333");
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    public float getTextSize() {
        return CommonEnvironment.AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.text_size_39);
    }

    @Override
    public int getMaxLines() {
        // Zero leaves lines unlimited in createTextView.
        return 0;
    }

    @Override
    public int getPaddingLeft() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),12);
    }

    @Override
    public int getPaddingTop() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),12);
    }

    @Override
    public int getPaddingRight() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),12);
    }

    @Override
    public int getPaddingBottom() {
        // One dp less than the other sides.
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),11);
    }

    @Override
    public int getElevation() {
        return 0;
    }
}
