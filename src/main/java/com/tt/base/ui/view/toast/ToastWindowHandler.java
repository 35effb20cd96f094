/*
 * Shows a toast's view directly in a WindowManager window and removes it again after two seconds.
 * setToast supplies the toast whose view, gravity and offsets are used, so it must be called
 * before show. show adds the view and schedules message 0, whose handling calls hide. hide cancels
 * that pending message and removes the view if it was added. The shown flag makes repeated show or
 * hide calls do nothing extra.
 */
package com.tt.base.ui.view.toast;

import android.app.Application;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

final class ToastWindowHandler extends Handler {

    private final String packageName;

    private Toast toast;

    private final WindowHelper windowHelper;

    /**
     * True only between a successful addView and the next hide.
     */
    private boolean shown;

    ToastWindowHandler(Application application) {
        super(Looper.getMainLooper());
        this.packageName = application.getPackageName();
        this.windowHelper = new WindowHelper(this, application);
    }

    /**
     * Set the toast whose view is shown in the window
     */
    public void setToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * Hide current toast window
     */
    void hide() {
        // Removing the pending timeout first means an early hide is not followed by a second one.
        removeMessages(0);
        if (shown) {
            try {
                WindowManager wm = windowHelper.getWindowManager();
                wm.removeView(toast.getView());
            } catch (NullPointerException | IllegalArgumentException e) {
                // view was already detached, just ignore
            }
            // Cleared even when removal threw, so the next show adds the view again.
            shown = false;
        }
    }

    /**
     * Show our custom toast
     */
    void show() {
        // A second show while the window is visible neither adds the view again nor restarts the
        // timer.
        if (!shown) {
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.windowAnimations = android.R.style.Animation_Toast;
            windowParams.setTitle(Toast.class.getSimpleName());
            // Not focusable or touchable, so the window never takes input from the app beneath it.
            windowParams.flags =
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            windowParams.packageName = packageName;
            windowParams.gravity = toast.getGravity();
            windowParams.x = toast.getXOffset();
            windowParams.y = toast.getYOffset();

            try {
                WindowManager wm = windowHelper.getWindowManager();
                wm.addView(toast.getView(), windowParams);
                // Set only after addView succeeds; if it throws, nothing is scheduled and shown
                // stays false.
                shown = true;
                sendEmptyMessageDelayed(0, ToastQueueHandler.DURATION_SHORT);
            } catch (NullPointerException | IllegalStateException | WindowManager.BadTokenException e) {
            }
        }
    }

    /**
     * Clean hide toast
     */
    @Override
    public void handleMessage(Message msg) {
        // Any message ends the window; this class posts only message 0.
        hide();
    }
}
