/*
 * Colours the Android 4.4 status bar by making the window's bar translucent and painting a plain
 * view of the bar's height laid into the decor view. The view carries a fixed tag, so repeated
 * calls find and recolour the same view instead of stacking new ones. The collapsing-toolbar calls
 * use the same translucent flag and push the toolbar down by the bar height. Dark icons are tried
 * through the vendor hooks only.
 */
package com.tt.base.utils.statusbar;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Status bar colouring on Android 4.4: the bar is made translucent and a view of the bar's height
 * in the wanted colour is laid under it.
 */
class KitKatStatusBar {

    private static final String TAG_FAKE_STATUS_BAR = "kitkat_status_bar";

    static int getStatusBarHeight(Activity activity) {
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the system has no such dimen, and then the painted view has zero height.
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    static void setStatusBarColor(Activity activity, int statusColor) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Searches the whole decor hierarchy, so a bar view added by an earlier call is reused.
        View bar = decor.findViewWithTag(TAG_FAKE_STATUS_BAR);
        int height = getStatusBarHeight(activity);
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(TAG_FAKE_STATUS_BAR);
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        bar.setBackgroundColor(statusColor);
        // Runs on every call, including when the bar view already existed.
        StatusBarUtil.setStatusBarPadding(activity, height);
    }

    static void setCollapsingToolbarColor(Activity activity, AppBarLayout appBarLayout,
                                          CollapsingToolbarLayout collapsLayout, Toolbar toolbar, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (collapsLayout != null) {
            collapsLayout.setContentScrimColor(color);
        }
        // The margin is only set when the toolbar's layout params support margins; otherwise the
        // toolbar stays where it was.
        if (toolbar != null && toolbar.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) toolbar.getLayoutParams()).topMargin = getStatusBarHeight(activity);
        }
    }

    static void setCollapsingToolbarColorAlt(Activity activity, AppBarLayout appBarLayout,
                                             CollapsingToolbarLayout collapsLayout, Toolbar toolbar, int resColor) {
        // resColor is a colour resource id, resolved to a colour value before delegating.
        setCollapsingToolbarColor(activity, appBarLayout, collapsLayout, toolbar,
                ContextCompat.getColor(activity, resColor));
    }

    /**
     * Stock 4.4 has no dark icons; only the vendor systems can switch them.
     */
    static void setLightStatusBar(Activity activity) {
        // A false return from the MIUI hook means it did not apply, and only then is Meizu tried;
        // if both fail, the icons stay as they were.
        if (!StatusBarUtil.setMiuiDarkIcon(activity, true)) {
            StatusBarUtil.setMeizuDarkIcon(activity, true);
        }
    }
}
