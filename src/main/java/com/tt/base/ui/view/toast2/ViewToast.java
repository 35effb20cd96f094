/*
 * Wraps a caller-supplied view: applyLayout only installs it, while applyText also gives it a
 * background drawable, moves the toast to the top and installs the view again.
 */
package com.tt.base.ui.view.toast2;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tt.base.R;
import com.tt.base.utils.DensityUtils;
import com.tt.common.CommonEnvironment;

/**
 * Shows a supplied view as the toast content.
 */
public class ViewToast extends ToastPresenter {

    private View view;

    public ViewToast(View view) {
        this.view = view;
    }

    @Override
    public void applyLayout(Toast toast) {
        if (toast != null) {
            toast.setView(view);
        }
    }

    @Override
    public void applyText(Toast toast) {
        if (toast != null) {
            // 设置toast背景
            view.setBackground(ContextCompat.getDrawable(CommonEnvironment.AppContextHolder.getAppContext(),R.drawable.bg_shape_toast_exp_and_score));
            // Top gravity with a y offset of 82 dp converted to pixels.
            toast.setGravity(Gravity.TOP,0, DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),82));
            toast.setView(view);
        }
    }
}
