/*
 * Supplies the centred look used by default in StyledToast and ConfigurableToast: translucent
 * black background, white text, no offsets, no line limit and no elevation. Sizes are returned in
 * pixels, converted from dp through the app context on each call.
 */
package com.tt.base.ui.view.toaststyle;

import android.graphics.Color;
import android.view.Gravity;

import com.tt.base.R;
import com.tt.base.utils.DensityUtils;
import com.tt.common.CommonEnvironment;

public class CenterStyle implements ToastStyle {

    @Override
    public int getGravity() {
        // Centred both vertically and horizontally.
        return Gravity.CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),0);
    }

    @Override
    public int getCornerRadius() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),2.6f);
    }

    @Override
    public int getBackgroundColor() {
        // ARGB string; alpha b2 is 178 of 255, about 70% opaque black.
        return Color.parseColor("#b2000000");
    }

    @Override
    public int getTextColor() {
        return Color.parseColor("#ffffff");
    }

    @Override
    public float getTextSize() {
        // Pixel size of the dimension resource, returned as float for setTextSize in pixel units.
        return CommonEnvironment.AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.text_size_41);
    }

    @Override
    public int getMaxLines() {
        // Zero tells createTextView not to limit lines.
        return 0;
    }

    @Override
    public int getPaddingLeft() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),16);
    }

    @Override
    public int getPaddingTop() {
        // 4 dp minus 5.5/3 (about 1.83) dp, each converted on its own, rather than one conversion
        // of about 2.17 dp.
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),4)-DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),5.5f/3);
    }

    @Override
    public int getPaddingRight() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),16);
    }

    @Override
    public int getPaddingBottom() {
        return DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),4)-DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),5.5f/3);
    }

    @Override
    public int getElevation() {
        return 0;
    }
}
