/*
 * Lifecycle callback object that mirrors live activities in ActivityStack by local class name and
 * counts started activities to detect when the app goes to the background. onActivityResumed
 * records the foreground class, and when the count drops to zero onActivityStopped saves that
 * class as ActivityStack's lastActivityClass.
 */
package com.tt.base.ui.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** 监听了Activity的声明周期方法，用于跟踪APP的状态，更新数据
 * */
object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /**
     * Incremented on each start and decremented on each stop. For example, A starts (1), B starts
     * (2), A stops (1), B stops (0), and only then is the app treated as backgrounded.
     */
    var startedActivityCount = 0
        private set
    private var currentActivityClass: Class<*>? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityStack.getInstance().addActivity(activity.localClassName)
    }

    override fun onActivityStarted(activity: Activity?) {
        startedActivityCount++
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityClass = activity::class.java
    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
        startedActivityCount--
        if (startedActivityCount == 0) {
            // 应用进入后台时记录最后显示的 Activity
            ActivityStack.getInstance().lastActivityClass = currentActivityClass
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityStack.getInstance().removeActivity(activity.localClassName)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

}
