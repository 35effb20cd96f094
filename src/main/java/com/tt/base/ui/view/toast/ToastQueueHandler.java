/*
 * Shows queued toast presenters one at a time on the main thread, each for a fixed two-second
 * slot. enqueue adds to a queue that holds at most three, and show starts a MSG_SHOW/MSG_NEXT
 * cycle: it peeks the head, displays it, and after the slot polls it and moves on until the queue
 * is empty. ConfigurableToast presenters are not displayed directly; their data is posted as an
 * EventBus event instead. The volatile showing and paused flags are set by callers and read in
 * handleMessage, and cancel and pause act only while a cycle is running.
 */
package com.tt.base.ui.view.toast;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.tt.base.ui.view.toast2.ConfigurableToast;
import com.tt.base.ui.view.toast2.ToastPresenter;
import com.tt.base.utils.ToastUtils;
import com.tt.common.CommonEnvironment.AppContextHolder;
import com.tt.common.eventbus.BaseEvent;
import com.tt.common.eventbus.ReflectEventFactory;
import com.tt.common.log.Logger;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

import org.greenrobot.eventbus.EventBus;

/**
 * Toast show/hide lifecycle controller
 *
 */
final class ToastQueueHandler extends Handler {
    /**
     * Delays in milliseconds. Only DURATION_SHORT is used, as the slot between MSG_SHOW and
     * MSG_NEXT and by ToastWindowHandler.
     */
    static final int DURATION_SHORT = 2000;
    static final int DURATION_LONG = 4000;
    static final int DURATION_LONGER = 6000;
    private static final String TAG = Logger.getTag(ToastQueueHandler.class);
    private static final int MSG_SHOW = 1;
    private static final int MSG_NEXT = 2;
    private static final int MSG_CANCEL = 3;
    /**
     * Capacity of the queue; once three entries are waiting, enqueue drops the oldest one.
     */
    private static final int MAX_QUEUE_SIZE = 3;

    private int duration;

    /**
     * Replaced by a new ShortToast on every MSG_SHOW, so MSG_CANCEL cancels only the most recent
     * one.
     */
    private Toast toast;

    /**
     * True from show() until the queue drains or a cancel runs; it stops a second cycle from
     * starting.
     */
    private volatile boolean showing;

    /**
     * Read only for ConfigurableToast presenters, which are skipped without posting while it is
     * set.
     */
    private volatile boolean paused;

    private final ToastWindowHandler windowHandler;

    /**
     * The head is the presenter being shown; it stays queued until MSG_NEXT polls it.
     */
    private volatile Queue<ToastPresenter> queue = new ArrayBlockingQueue<ToastPresenter>(MAX_QUEUE_SIZE);

    private volatile ToastPresenter current;

    ToastQueueHandler(Toast toast) {
        this(toast, DURATION_LONG);
    }

    ToastQueueHandler(Toast toast, int duration) {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread calls
        // enqueue or show.
        super(Looper.getMainLooper());
        this.toast = toast;
        this.duration = duration;
        this.windowHandler = new ToastWindowHandler(AppContextHolder.getApplication());
    }

    /**
     * @return Whether notifications are enabled
     */
    private boolean areNotificationsEnabled() {
        return ToastHelper.areNotificationsEnabled(AppContextHolder.getApplication());
    }

    /**
     * Enqueue new toast for showing
     */
    void enqueue(ToastPresenter toastPresenter) {
        // Uses the presenter's equals, so the same presenter cannot take two slots.
        if (!queue.isEmpty() && queue.contains(toastPresenter)) {
            return;
        }
        // When the queue is full, the head is dropped to make room. With A,B,C queued and A on
        // screen, enqueue(D) polls A and leaves B,C,D; the pending MSG_NEXT then polls B and shows
        // C.
        if (!queue.offer(toastPresenter)) {
            queue.poll();
            queue.offer(toastPresenter);
        }
    }

    /**
     * Cancel current toast and queue
     */
    void cancel() {
        // Only the flags are cleared here; the queue and toast are cleared when MSG_CANCEL is
        // handled on the main thread.
        if (showing) {
            showing = false;
            paused = false;
            sendEmptyMessage(MSG_CANCEL);
        }
    }


    /**
     * Has effect only during a cycle; paused is cleared whenever the cycle ends or is cancelled.
     */
    public void pause() {
        if (showing) {
            paused = true;
        }
    }

    /**
     * Start showing the queued toasts
     */
    void show() {
        // Calling show() again during a running cycle does nothing, but the running cycle still
        // picks up newly enqueued presenters.
        if (!showing) {
            showing = true;
            sendEmptyMessage(MSG_SHOW);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW:
                // Peek rather than poll: the entry stays queued, so enqueue's duplicate check
                // still sees it and MSG_NEXT removes it later.
                ToastPresenter current = queue.peek();
                if (current != null) {
                    // When notifications are disabled, any window left by windowHandler is removed
                    // first.
                    if (!areNotificationsEnabled()) {
                        windowHandler.hide();
                    }
                    toast = new ShortToast(AppContextHolder.getApplication());
                    current.applyLayout(toast);
                    current.applyText(toast);
                    if (current instanceof ConfigurableToast) {
                        // A paused ConfigurableToast is skipped: MSG_NEXT is sent at once, so no
                        // event is posted and the two-second delay below is not scheduled.
                        if (paused) {
                            sendEmptyMessage(MSG_NEXT);
                            break;
                        }
                        ConfigurableToast curToast = (ConfigurableToast) current;
                        // Each code gives an event with the same what value. Types 1 and 2 carry
                        // the text in obj, types 3 to 5 put the title and/or subtitle in a Bundle,
                        // and type 6 carries nothing.
                        BaseEvent ttEvent = new ReflectEventFactory().createEvent(BaseEvent.class);
                        switch (curToast.getCode()) {
                            case ToastUtils.EVENT_TYPE_1:
                                ttEvent.what = ToastUtils.EVENT_TYPE_1;
                                ttEvent.obj = curToast.text;
                                EventBus.getDefault().post(ttEvent);
                                break;
                            case ToastUtils.EVENT_TYPE_2:
                                ttEvent.what = ToastUtils.EVENT_TYPE_2;
                                ttEvent.obj = curToast.text;
                                EventBus.getDefault().post(ttEvent);
                                break;
                            case ToastUtils.EVENT_TYPE_3:
                                ttEvent.what = ToastUtils.EVENT_TYPE_3;
                                Bundle data = new Bundle();
                                data.putString("TTFM:toast_event_experience_key",
                                        curToast.getTitle());
                                ttEvent.setData(data);
                                EventBus.getDefault().post(ttEvent);
                                break;
                            case ToastUtils.EVENT_TYPE_4:
                                ttEvent.what = ToastUtils.EVENT_TYPE_4;
                                Bundle data1 = new Bundle();
                                data1.putString("TTFM:toast_event_integral_key",
                                        curToast.getSubtitle());
                                ttEvent.setData(data1);
                                EventBus.getDefault().post(ttEvent);
                                break;
                            case ToastUtils.EVENT_TYPE_5:
                                ttEvent.what = ToastUtils.EVENT_TYPE_5;
                                Bundle data2 = new Bundle();
                                data2.putString("TTFM:toast_event_experience_key",
                                        curToast.getTitle());
                                data2.putString("TTFM:toast_event_integral_key",
                                        curToast.getSubtitle());
                                ttEvent.setData(data2);
                                EventBus.getDefault().post(ttEvent);
                                break;
                            case ToastUtils.EVENT_TYPE_6:
                                ttEvent.what = ToastUtils.EVENT_TYPE_6;
                                EventBus.getDefault().post(ttEvent);
                                break;
                            default:
                                Logger.error(TAG, "No event of this type");
                        }
                    } else {
                        // Plain presenters are displayed as a system toast after their layout and
                        // text are applied.
                        toast.show();
                    }
                    // Every entry that reaches this line, including one with an unknown code,
                    // holds its slot for two seconds before the queue advances.
                    sendEmptyMessageDelayed(MSG_NEXT, DURATION_SHORT);
                } else {
                    // An empty queue ends the cycle, so a later show() can start a new one.
                    showing = false;
                    paused = false;
                }
                break;
            case MSG_NEXT:
                // Removes the entry just shown, then either shows the next one at once or ends the
                // cycle.
                queue.poll();
                if (!queue.isEmpty()) {
                    sendEmptyMessage(MSG_SHOW);
                } else {
                    showing = false;
                    paused = false;
                }
                break;
            case MSG_CANCEL:
                showing = false;
                paused = false;
                // Dropping the pending MSG_NEXT stops the cycle from advancing; only MSG_NEXT
                // messages are removed.
                removeMessages(MSG_NEXT);
                queue.clear();
                toast.cancel();
                break;
        }
    }
}
