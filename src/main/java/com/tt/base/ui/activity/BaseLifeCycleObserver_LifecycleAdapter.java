/*
 * Calls the matching method on the wrapped BaseLifeCycleObserver for the create, start, resume,
 * pause, stop and destroy events, and ignores the ON_ANY pass.
 */
package com.tt.base.ui.activity;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle.Event;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

/**
 * BaseLifeCycleObserver's generated adapter (it sits beside the observer, where Lifecycling looks
 * for it): routes each lifecycle event to exactly one observer method. Events with no mapping are dropped.
 */
public class BaseLifeCycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final BaseLifeCycleObserver observer;

    BaseLifeCycleObserver_LifecycleAdapter(BaseLifeCycleObserver receiver) {
        this.observer = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Event event, boolean onAny,
            MethodCallsLogger logger) {
        // With a logger, each method runs only if approveCall agrees, which lets the logger
        // suppress repeated calls; without one, every matched call goes through.
        boolean hasLogger = logger != null;
        // onAny marks the pass meant for ON_ANY handlers; this observer maps none, so that pass
        // returns at once.
        if (onAny) {
            return;
        }
        if (event == Event.ON_CREATE) {
            if (!hasLogger || logger.approveCall("onActivityCreated", 1)) {
                this.observer.onActivityCreated();
            }
            return;
        }
        if (event == Event.ON_START) {
            if (!hasLogger || logger.approveCall("onActivityStarted", 1)) {
                this.observer.onActivityStarted();
            }
            return;
        }
        if (event == Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onActivityStopped", 1)) {
                this.observer.onActivityStopped();
            }
            return;
        }
        if (event == Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onActivityDestroy", 1)) {
                this.observer.onActivityDestroy();
            }
            return;
        }
        // Resume and pause are tested after stop and destroy, but the order doesn't matter, since
        // each event matches at most one branch and returns.
        if (event == Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.observer.onResume();
            }
            return;
        }
        if (event == Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.observer.onPause();
            }
            return;
        }
    }
}
