package com.tt.base.ui.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens. Two lists are kept: the activities themselves, which AbstractActivity
 * adds in onCreate and removes in onDestroy, and the names (localClassName) of every activity,
 * which ActivityLifecycleTracker keeps. A third list holds the ids of the mini programs that were
 * opened, the last one being in front.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final List<String> apps = new ArrayList<>();
    private Class<?> lastActivityClass;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public static ActivityStack shareInstance() {
        return INSTANCE;
    }

    public static ActivityStack current() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void addActivity(String name) {
        names.add(name);
    }

    /**
     * Removes the most recently added entry of that name.
     */
    public synchronized void removeActivity(String name) {
        int index = names.lastIndexOf(name);
        if (index >= 0) {
            names.remove(index);
        }
    }

    /**
     * Name of the newest activity, or "" when none is open.
     */
    public synchronized String getTopActivityNew() {
        return names.isEmpty() ? "" : names.get(names.size() - 1);
    }

    /**
     * The newest tracked activity, or null.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity topActivity() {
        return getTopActivity();
    }

    public Activity currentActivity() {
        return getTopActivity();
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity getStackTopActivity() {
        return getTopActivity();
    }

    public Activity peek() {
        return getTopActivity();
    }

    public Activity activity() {
        return getTopActivity();
    }

    public synchronized boolean contains(Class<?> cls) {
        for (Activity activity : activities) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    public boolean containsActivity(Class<?> cls) {
        return contains(cls);
    }

    public boolean hasActivity(Class<?> cls) {
        return contains(cls);
    }

    /**
     * Finishes every tracked activity of the given classes; they leave the list in onDestroy.
     */
    public synchronized void finishActivities(Class<?>... classes) {
        for (Activity activity : new ArrayList<>(activities)) {
            for (Class<?> cls : classes) {
                if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void finishActivity(Class<?> cls) {
        finishActivities(cls);
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * True when the newest activity belongs to the mini-program runtime (io.dcloud).
     */
    public synchronized boolean isUniMpActivityOnTop() {
        String top = getTopActivityNew();
        Activity activity = getTopActivity();
        return top.startsWith("io.dcloud") || (activity != null && activity.getClass().getName().startsWith("io.dcloud"));
    }

    public Class<?> getLastActivityClass() {
        return lastActivityClass;
    }

    public void setLastActivityClass(Class<?> lastActivityClass) {
        this.lastActivityClass = lastActivityClass;
    }

    public synchronized void addApp(String appId) {
        apps.remove(appId);
        apps.add(appId);
    }

    public void moveToFront(String appId) {
        addApp(appId);
    }

    public synchronized void finishApp(String appId) {
        apps.remove(appId);
    }

    /**
     * The id of the mini program in front, or "" when none was opened.
     */
    public synchronized String getCurrentAppId() {
        return apps.isEmpty() ? "" : apps.get(apps.size() - 1);
    }
}
