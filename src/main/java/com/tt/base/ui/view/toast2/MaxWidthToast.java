/*
 * A StyledToast in TopStyle whose text view is capped at 51% of screen width, truncated: 1080 px
 * gives 550.
 */
package com.tt.base.ui.view.toast2;

import android.widget.TextView;

import com.tt.base.ui.view.toaststyle.TopStyle;
import com.tt.base.utils.DisplayUtils;

public class MaxWidthToast extends StyledToast {

    public MaxWidthToast(CharSequence text) {
        super(text, new TopStyle());
        if (textView != null) {
            textView.setMaxWidth((int) (DisplayUtils.getScreenWidth() * 0.51f));
        }
    }
}
