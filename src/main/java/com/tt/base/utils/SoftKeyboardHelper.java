package com.tt.base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard of an activity opens or closes, judged by how much of the window
 * stays visible: a drop of more than a quarter of the screen counts as an open keyboard.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    private final View rootView;
    private OnKeyboardChangeListener listener;
    private boolean shown = false;
    private int keyboardHeight = 0;

    private SoftKeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static SoftKeyboardHelper create(Activity activity) {
        return new SoftKeyboardHelper(activity);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int hidden = screenHeight - visible.bottom;
        boolean nowShown = hidden > screenHeight / 4;
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (nowShown) {
            keyboardHeight = hidden;
        }
        if (listener != null) {
            if (nowShown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden(keyboardHeight);
            }
        }
    }

    /**
     * Stops listening; no callback follows.
     */
    public void release() {
        listener = null;
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
