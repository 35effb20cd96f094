/*
 * Builds and immediately shows a small progress dialog: create() loads the progress layout, sets
 * its message text, sizes the window to fit its content and places it near the vertical middle of
 * the screen with a 0.5 dim behind it.
 */
package com.tt.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tt.base.R;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.DisplayUtils;

/**
 *
 *         轻量级loading dialog
 */

public class LoadingDialog extends Dialog {
    private Context mContext;

    private LoadingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Returns a dialog that is already showing, so callers dismiss it rather than call show()
     * again. The layout must contain the message TextView for setText to succeed.
     */
    public static LoadingDialog create(Context context, String message, boolean cancellable) {
        LoadingDialog dialog = new LoadingDialog(context, R.style.new_circle_progress);
        dialog.setContentView(R.layout.tt_common_progress_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.common_progress_message);
        textView.setText(message);

        dialog.setCancelable(cancellable);
        int screenHeightPX = DisplayUtils.getRealScreenHeight();
        int heightPX = DensityUtils.dipToPx(context, 120);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With TOP gravity, lp.y is an offset from the top edge. Example: a 1920 px screen and a
        // 360 px box (120 dp at density 3) give (1920 - 360) / 2 = 780, and a 72 px status bar
        // brings it to 708.
        lp.y = (screenHeightPX - heightPX) / 2 - DisplayUtils.getStatusBarHeight();
        lp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // When not cancellable, touches outside the dialog are ignored too; the key listener
        // returns false, so key events keep their default handling.
        if (!cancellable) {
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnKeyListener(new OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return false;
                }
            });
        }
        dialog.show();
        return dialog;
    }
}
