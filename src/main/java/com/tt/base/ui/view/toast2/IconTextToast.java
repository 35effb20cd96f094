/*
 * Shows a toast built from an inflated layout holding an icon image and a text view. The
 * constructor stores the text and icon resource before calling inflateLayout, which reads both
 * fields, so overrides of inflateLayout see them already set. applyLayout then centres the layout
 * on screen.
 */
package com.tt.base.ui.view.toast2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tt.base.R;
import com.tt.base.utils.DisplayUtils;
import com.tt.common.CommonEnvironment;

public class IconTextToast extends ToastPresenter {

    public String text;
    public int icon;
    public RelativeLayout layout;

    @Override
    public void applyLayout(Toast toast) {
        // Gravity.CENTER with a negative offset lifts the toast by half the status bar height,
        // truncated by integer division: a 75 px bar gives -37.
        toast.setGravity(Gravity.CENTER, 0, -DisplayUtils.getStatusBarHeight() / 2);
        toast.setView(layout);
    }


    @Override
    public void applyText(Toast toast) {
        if (toast != null) {
            // Searches for android.R.id.message; if the inflated layout has no view with that id,
            // nothing changes.
            TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    protected RelativeLayout inflateLayout(Context context) {
        RelativeLayout toastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.toast_new_v4_8_view_style, null);
        ImageView iconImageView = (ImageView) toastLayout.findViewById(R.id.new_toast_v4_8_top_img);
        iconImageView.setImageResource(icon);
        TextView textView = (TextView) toastLayout.findViewById(R.id.new_toast_v4_8_content);
        textView.setText(text);
        return toastLayout;
    }

    public IconTextToast(CharSequence text,int icon) {
        this.text = text.toString();
        this.icon=icon;
        this.layout=inflateLayout(CommonEnvironment.AppContextHolder.getAppContext());
    }

    private IconTextToast() {

    }
}
