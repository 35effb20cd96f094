/*
 * Works like IconTextToast but inflates a different layout with its own icon and content ids.
 */
package com.tt.base.ui.view.toast2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tt.base.R;

public class SubIconToast extends IconTextToast {

    public SubIconToast(CharSequence text, int icon) {
        super(text,icon);
    }

    /**
     * Called from the IconTextToast constructor; text and icon are assigned there before the call,
     * so this override can read them even though SubIconToast's own constructor has not finished.
     */
    @Override
    protected RelativeLayout inflateLayout(Context context) {
        RelativeLayout toastLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.toast_new_v4_8_sub_view_style, null);
        ImageView iconImageView = (ImageView) toastLayout.findViewById(R.id.new_toast_v4_8_sub_top_img);
        iconImageView.setImageResource(icon);
        TextView textView = (TextView) toastLayout.findViewById(R.id.new_toast_v4_8_sub_content);
        textView.setText(text);
        return toastLayout;
    }
}
