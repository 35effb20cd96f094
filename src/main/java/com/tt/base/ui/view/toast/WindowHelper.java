package com.tt.base.ui.view.toast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

/**
 * Finds the window that a toast view can be added to: the one of the activity in front. When that
 * activity pauses, the handler is sent message 0 so that the toast view leaves with it.
 */
final class WindowHelper implements Application.ActivityLifecycleCallbacks {

    private final Handler handler;
    private Activity resumed;

    WindowHelper(Handler handler, Application application) {
        this.handler = handler;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Throws NullPointerException when no activity is in front.
     */
    WindowManager getWindowManager() {
        if (resumed == null) {
            throw new NullPointerException("no activity in front");
        }
        return resumed.getWindowManager();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == resumed) {
            handler.sendEmptyMessage(0);
            resumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
