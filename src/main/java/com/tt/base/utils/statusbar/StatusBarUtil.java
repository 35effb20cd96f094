/*
 * Sets the status bar colour and switches its icons between dark and light across Android versions
 * and vendor systems. The public methods check SDK_INT: from Lollipop up they hand off to
 * LollipopStatusBar, on KitKat to KitKatStatusBar, and below KitKat they do nothing. For dark
 * icons, setStatusBarColorWithDarkIcon first tries the MIUI extra window flag, then the Meizu
 * LayoutParams field, both reached by reflection. Only when both fail does it use the platform
 * light-status-bar flag, and only on Marshmallow and later. The helpers share no state beyond the
 * Activity's window.
 */
package com.tt.base.utils.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * 状态栏工具类
 * <p/>
 * 支持4.4以上版本MIUI和Flyme以及6.0以上版本的android原生系统的状态栏文字及图标颜色的改变
 */
public class StatusBarUtil {


    /**
     * 设置状态栏图标为深色和魅族特定的文字风格
     *
     * @param activity 需要设置的activity
     * @param dark     是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    static boolean setMeizuDarkIcon(Activity activity,boolean dark) {
        // Reads the static bit constant and the per-window flag field by reflection, then writes
        // the changed value back. A device without these fields throws NoSuchFieldException, which
        // is caught and returned as false; that false is how the caller learns the device is not
        // Meizu.
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, so no instance is passed.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                // OR sets only this bit and AND with the complement clears only it, so any other
                // Meizu flags already in the value stay as they were.
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing the fields of lp does not reach the window by itself; setAttributes is what
            // applies the new value.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置MIUI状态栏文字及图标颜色
     *
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    @SuppressLint("PrivateApi")
    static boolean setMiuiDarkIcon(Activity activity,boolean dark) {
        // On a non-MIUI device Class.forName throws before the window is touched, so false comes
        // back with no side effects. If a later reflective lookup fails, the flag changes on the
        // three lines below have already been applied.
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // When dark is false this writes 0, which clears every system UI visibility flag and
            // not just the light-status-bar one.
            window.getDecorView().setSystemUiVisibility(dark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            Class<? extends Window> clazz = activity.getWindow().getClass();
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            // setExtraFlags takes a value and a mask. With darkModeFlag as the mask only that bit
            // changes; the value is either darkModeFlag to set it or 0 to clear it.
            clazz.getMethod("setExtraFlags", int.class, int.class).invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * dp转换成px
     */
    static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero. For example, 1.5 dp at density 1.5 gives 2.25, which
        // becomes 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    static void setStatusBarPadding(Activity activity, int statusBarHeight) {
        // Replaces all padding on the content view, so any left, right or bottom padding it had is
        // reset to 0. The cast assumes the content view is a ViewGroup.
        ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        contentView.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 设置状态栏颜色，运行在Android 4.4以上的设备
     *
     * @param activity    需要设置的activity
     * @param statusColor 状态栏颜色值
     */
    public static void setStatusBarColorCompat(Activity activity, int statusColor) {
        // Below KitKat nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBar.setStatusBarColor(activity, statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKatStatusBar.setStatusBarColor(activity, statusColor);
        }
    }

    /**
     * CollapsingToolbarLayout 背景色
     *
     * @param activity      需要设置的activity
     * @param appBarLayout  CoordinatorLayout 内的 AppbarLayout
     * @param collapsLayout CoordinatorLayout 内的 CollapsingToolbarLayout
     * @param toolbar       CollapsingToolbarLayout 内的Toolbar
     * @param color         状态栏颜色值
     */
    public static void setCollapsingToolbarColor(@NonNull Activity activity,
                                                 AppBarLayout appBarLayout,
                                                 CollapsingToolbarLayout collapsLayout,
                                                 Toolbar toolbar,
                                                 @ColorInt int color) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBar.setCollapsingToolbarColor(activity, appBarLayout, collapsLayout, toolbar, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKatStatusBar.setCollapsingToolbarColor(activity, appBarLayout, collapsLayout, toolbar, color);
        }

    }

    /**
     * CollapsingToolbarLayout 背景色
     *
     * @param activity      需要设置的activity
     * @param appBarLayout  CoordinatorLayout 内的 AppbarLayout
     * @param collapsLayout CoordinatorLayout 内的 CollapsingToolbarLayout
     * @param toolbar       CollapsingToolbarLayout 内的Toolbar
     * @param resColor      状态栏颜色值
     */
    public static void setCollapsingToolbarColorAlt(Activity activity,
                                                    AppBarLayout appBarLayout,
                                                    CollapsingToolbarLayout collapsLayout,
                                                    Toolbar toolbar,
                                                    int resColor) {

        // Same routing as setCollapsingToolbarColor, but resColor is passed through unchanged to
        // the Alt variants.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBar.setCollapsingToolbarColorAlt(activity, appBarLayout, collapsLayout, toolbar, resColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKatStatusBar.setCollapsingToolbarColorAlt(activity, appBarLayout, collapsLayout, toolbar, resColor);
        }

    }

    /**
     * 设置状态栏颜色并使用深色状态栏图标
     *
     * @param activity 目标Activity
     * @param color    颜色
     */
    public static void setStatusBarColorWithDarkIcon(Activity activity, int color) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // The || short-circuits, so the Meizu route is tried only when the MIUI call returns
            // false.
            if (setMiuiDarkIcon(activity,true) || setMeizuDarkIcon(activity,true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().setStatusBarColor(color);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // On KitKat the colour goes through setStatusBarColorCompat, which routes it
                    // to KitKatStatusBar.
                    StatusBarUtil.setStatusBarColorCompat(activity, color);
                }
            } else {
                // When neither vendor route works, only Marshmallow and later get a fallback;
                // stock devices from KitKat to Lollipop MR1 are left unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // LAYOUT_FULLSCREEN makes the content draw under the status bar. That is why
                    // the first child of the content view is then set to fit system windows and
                    // insets are re-requested: this pushes its content back below the bar.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    activity.getWindow().setStatusBarColor(color);
                    View child = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
                    if (child != null) {
                        child.setFitsSystemWindows(true);
                        ViewCompat.requestApplyInsets(child);
                    }
                }
            }
        }

    }

    /**
     * Passes dark as false.
     */
    public static void setLightStatusBar(Activity activity){
        setLightStatusBarMode(activity, false);
    }

    /**
     * On KitKat the dark argument is ignored; KitKatStatusBar.setLightStatusBar is always called.
     */
    public static void setLightStatusBarMode(Activity activity,boolean dark){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LollipopStatusBar.setLightStatusBarMode(activity, dark);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            KitKatStatusBar.setLightStatusBar(activity);
        }
    }

}
