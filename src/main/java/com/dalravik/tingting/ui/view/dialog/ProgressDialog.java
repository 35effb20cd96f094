/*
 * Builds and shows a modal loading dialog with a message. The only way to get one is the static
 * showProgress, which returns the dialog already showing.
 */
package com.dalravik.tingting.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.tt.base.utils.DensityUtils;
import com.tt.base.utils.DisplayUtils;

public class ProgressDialog extends Dialog {
    private Context context;

    /**
     * Private so that instances come only from showProgress, which applies the theme, layout and
     * window settings.
     */
    private ProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static ProgressDialog showProgress(Context context, String message, boolean cancel) {
        ProgressDialog pd = new ProgressDialog(context, R.style.new_circle_progress);
        // set the layout resource
        pd.setContentView(R.layout.tt_common_progress_dialog);
        // get the text view and set its text
        TextView tv = (TextView) pd.findViewById(R.id.common_progress_message);
        tv.setText(message);

        // allow cancel when requested
        pd.setCancelable(cancel);

        WindowManager.LayoutParams lp = pd.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Offsets the top-anchored window so that a box about 120dp tall sits near the vertical
        // middle below the status bar. For a 1920px screen, 120dp as 360px and a 72px status bar:
        // y = (1920 - 360) / 2 - 72 = 708.
        lp.y = (DisplayUtils.getRealScreenHeight() - DensityUtils.dp2px(context, 120)) / 2 - DisplayUtils.getStatusBarHeight();
        lp.dimAmount = 0.5f;

        pd.getWindow().setAttributes(lp);
        pd.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        // screen touch
        if (!cancel) {
            pd.setCanceledOnTouchOutside(false);
            // Returning false leaves key handling to the dialog's default behavior. Together with
            // setCancelable(false), this means the back key does not close the dialog.
            pd.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    return false;
                }
            });
        }

        pd.show();

        return pd;
    }
}
