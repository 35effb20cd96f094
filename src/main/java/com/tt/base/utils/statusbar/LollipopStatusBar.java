/*
 * Colours the status bar from Android 5.0 on by clearing the translucent flag and setting
 * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, the two conditions Window.setStatusBarColor needs. For
 * collapsing toolbars, the content is laid out under a transparent bar instead. The
 * CollapsingToolbarLayout scrims then paint the bar colour, and the toolbar is moved down by the
 * bar height. Light mode tries the vendor hooks first and falls back to
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR on 6.0 and later.
 */
package com.tt.base.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring from Android 5.0 on, where the window draws the bar background itself.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopStatusBar {

    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // While FLAG_TRANSLUCENT_STATUS is set, the window ignores the colour given to
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
    }

    /**
     * The bar turns transparent over the collapsing area; the toolbar keeps its place below it.
     */
    static void setCollapsingToolbarColor(Activity activity, AppBarLayout appBarLayout,
                                          CollapsingToolbarLayout collapsLayout, Toolbar toolbar, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Replaces all system UI flags, so a light-status-bar flag set earlier is lost; call
        // setLightStatusBarMode after this method.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        if (collapsLayout != null) {
            // With fitsSystemWindows off, these views do not pad themselves for the bar; the
            // toolbar margin below does the offsetting instead.
            collapsLayout.setFitsSystemWindows(false);
            // When the layout collapses, the bar area and the toolbar area are filled with the
            // same colour.
            collapsLayout.setStatusBarScrimColor(color);
            collapsLayout.setContentScrimColor(color);
        }
        if (appBarLayout != null) {
            appBarLayout.setFitsSystemWindows(false);
        }
        if (toolbar != null) {
            toolbar.setFitsSystemWindows(false);
            // The margin is only set when the toolbar is a direct child of the
            // CollapsingToolbarLayout, whose params carry the margin.
            if (toolbar.getLayoutParams() instanceof CollapsingToolbarLayout.LayoutParams) {
                ((CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams()).topMargin =
                        getStatusBarHeight(activity);
            }
        }
    }

    static void setCollapsingToolbarColorAlt(Activity activity, AppBarLayout appBarLayout,
                                             CollapsingToolbarLayout collapsLayout, Toolbar toolbar, int resColor) {
        setCollapsingToolbarColor(activity, appBarLayout, collapsLayout, toolbar,
                ContextCompat.getColor(activity, resColor));
    }

    private static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the system dimen, 24 dp is used, whereas the KitKat helper falls back to 0.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId)
                : StatusBarUtil.dpToPx(activity, 24);
    }

    /**
     * dark asks for dark icons on a light bar. Vendor systems are tried first; stock Android has
     * the flag from 6.0 on.
     */
    static void setLightStatusBarMode(Activity activity, boolean dark) {
        // The Meizu hook is only tried when MIUI returns false, and either success skips the stock
        // flag.
        if (StatusBarUtil.setMiuiDarkIcon(activity, dark) || StatusBarUtil.setMeizuDarkIcon(activity, dark)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Toggles only the light-bar bit and keeps every other flag already set on the decor
            // view.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
