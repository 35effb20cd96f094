/*
 * Converts dp to pixels by multiplying by the display density, and sp by the scaled density, which
 * also follows the user's font size setting. All the int dp variants route through dp2px.
 */
package com.tt.base.utils;

import android.content.Context;

/**
 * dp and sp to pixel conversions. The int results are rounded to the nearest pixel; the several
 * names are the ones the screens use.
 */
public class DensityUtils {

    public static float dp2pxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 10 dp at density 2.625 gives 26.25,
        // then 26.75, then 26. For negative dp the cast truncates toward zero, so -10 dp gives
        // -25.
        return (int) (dp2pxFloat(context, dp) + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int DpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp2Px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp2pxFloat(context, dp);
    }

    public static float dip2pxFloat(Context context, float dp) {
        return dp2pxFloat(context, dp);
    }

    /**
     * Returns an unrounded float, unlike dp2px.
     */
    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
