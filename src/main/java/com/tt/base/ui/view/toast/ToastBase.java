package com.tt.base.ui.view.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Base class for toasts created with the application context
 */
class ToastBase extends Toast {
    /**
     * Takes the Application rather than an activity, so subclasses never receive an activity
     * context.
     */
    ToastBase(Application application) {
        super(application);
    }
}
