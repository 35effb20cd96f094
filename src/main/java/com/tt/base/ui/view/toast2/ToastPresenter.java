package com.tt.base.ui.view.toast2;

import android.widget.Toast;

/**
 * applyText implementations read toast.getView(), so applyLayout must set the view first.
 */
abstract public class ToastPresenter {

    /**
     * apply a layout to toast
     */
    abstract public void applyLayout(Toast toast);

    /**
     * apply text to toast
     */
    abstract public void applyText(Toast toast);
}
