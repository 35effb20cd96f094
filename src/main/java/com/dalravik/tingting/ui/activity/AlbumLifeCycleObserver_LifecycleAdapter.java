/*
 * Routes lifecycle events from a LifecycleOwner to the matching callbacks of the wrapped
 * AlbumLifeCycleObserver. callMethods runs once per event and maps ON_CREATE, ON_START, ON_STOP,
 * ON_DESTROY, ON_RESUME and ON_PAUSE to one observer method each. When a MethodCallsLogger is
 * supplied, a callback runs only if the logger approves its name, so a method already run in this
 * dispatch is not run again.
 */
package com.dalravik.tingting.ui.activity;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * 将LifeCycle生命周期事件分发给AlbumLifeCycleObserver，感知生命周期方法的变化
 */
public class AlbumLifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final AlbumLifeCycleObserver observer;

    AlbumLifeCycleObserver_LifecycleAdapter(AlbumLifeCycleObserver mReceiver) {
        observer = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger
            logger) {
        boolean hasLogger = logger != null;
        // The observer has no any-event handler, so the onAny pass does nothing.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            // With no logger every matching callback runs directly.
            if (!hasLogger || logger.approveCall("onActivityCreated", 1)) {
                observer.onActivityCreated();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onActivityStarted", 1)) {
                observer.onActivityStarted();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onActivityStopped", 1)) {
                observer.onActivityStopped();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
                observer.onActivityDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                observer.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                observer.onPause();
            }
            // ON_ANY, or any event not listed above, falls through without calling the observer.
            return;
        }
    }
}
