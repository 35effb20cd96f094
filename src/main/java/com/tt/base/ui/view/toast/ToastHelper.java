package com.tt.base.ui.view.toast;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.tt.base.ui.view.toast2.ConfigurableToast;
import com.tt.base.ui.view.toast2.IconTextToast;
import com.tt.base.ui.view.toast2.MaxWidthToast;
import com.tt.base.ui.view.toast2.StyledToast;
import com.tt.base.ui.view.toast2.SubIconToast;
import com.tt.base.ui.view.toast2.ToastPresenter;
import com.tt.base.ui.view.toast2.ViewToast;
import com.tt.common.CommonEnvironment;

/**
 * Entry point of the app's toasts. Each call builds a presenter and puts it in the queue, which
 * shows one toast at a time on the main thread; event details (ConfigurableToast) are handed on as
 * EventBus events by the queue instead of being shown.
 */
public final class ToastHelper {

    private static ToastQueueHandler queueHandler;

    private ToastHelper() {
    }

    public static synchronized void init(Application application) {
        if (queueHandler == null) {
            queueHandler = new ToastQueueHandler(new ShortToast(application));
        }
    }

    private static synchronized ToastQueueHandler queue() {
        if (queueHandler == null) {
            init(CommonEnvironment.AppContextHolder.getApplication());
        }
        return queueHandler;
    }

    private static void enqueue(ToastPresenter presenter) {
        ToastQueueHandler handler = queue();
        handler.enqueue(presenter);
        handler.show();
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void showText(CharSequence text) {
        if (text != null && text.length() > 0) {
            enqueue(new StyledToast(text));
        }
    }

    public static void showResId(int resId) {
        showText(CommonEnvironment.AppContextHolder.getAppContext().getString(resId));
    }

    /**
     * Plain text near the top, at most half the screen wide.
     */
    public static void showRawText(String text) {
        if (text != null && !text.isEmpty()) {
            enqueue(new MaxWidthToast(text));
        }
    }

    public static void showView(View view) {
        enqueue(new ViewToast(view));
    }

    public static void showIconText(String text, int iconRes) {
        enqueue(new IconTextToast(text, iconRes));
    }

    public static void showWithIcon(String text, int iconRes) {
        enqueue(new SubIconToast(text, iconRes));
    }

    /**
     * An event detail of the given type (ToastUtils.EVENT_TYPE_*), with the experience and score
     * texts, for the screens that show such details themselves.
     */
    public static void showEventDetail(String actionName, int eventType, String experience, String score) {
        enqueue(new ConfigurableToast(actionName == null ? "" : actionName, eventType, experience, score));
    }

    /**
     * Cancels the toast on screen and empties the queue.
     */
    public static void dismiss() {
        queue().cancel();
    }
}
