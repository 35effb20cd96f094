package com.dalravik.tingting.ui.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * The no-network view under the names its callers use: each call is the one of
 * {@link NotNetViewHelper} that does the same work (create the view, pick the image to spin,
 * start the spin, stop it).
 */
public class NoNetView {

    /** Inflates the view; a tap sends {@link NotNetViewHelper#RETRY_MESSAGE} to the handler. */
    public static View createView(Context context, Handler handler) {
        return NotNetViewHelper.createView(context, handler);
    }

    public static View create(Context context, Handler handler) {
        return createView(context, handler);
    }

    /** The image that the next spin turns. */
    public static void startLoading(View imageView) {
        NotNetViewHelper.setImageView(imageView);
    }

    public static void bindImage(View imageView) {
        startLoading(imageView);
    }

    public static void hideImage(View imageView) {
        startLoading(imageView);
    }

    public static void clearAnimation(View imageView) {
        startLoading(imageView);
    }

    /** Spins the image while the retry runs. */
    public static void onRetry(Context context) {
        NotNetViewHelper.startRotateAnimation(context);
    }

    public static void hide(Context context) {
        onRetry(context);
    }

    public static void hideIn(Context context) {
        onRetry(context);
    }

    public static void recycle(Context context) {
        onRetry(context);
    }

    /** Stops the spin. */
    public static void stopLoading() {
        NotNetViewHelper.stopRotateAnimation();
    }

    public static void reset() {
        stopLoading();
    }

    public static void release() {
        stopLoading();
    }
}
