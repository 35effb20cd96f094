package com.tt.base.ui.view.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Toast shown with the short duration
 */
final class ShortToast extends ToastBase {
    ShortToast(Application application) {
        super(application);
        // Sets the platform duration only; the queue paces entries by DURATION_SHORT.
        setDuration(Toast.LENGTH_SHORT);
    }
}
