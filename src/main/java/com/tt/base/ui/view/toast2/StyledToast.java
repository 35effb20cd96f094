/*
 * Builds a toast whose content is one TextView drawn from a ToastStyle: colours, corner radius,
 * padding, text size, elevation and line limit all come from the style, and CenterStyle is used
 * when none is given. The view is built in the constructor, installed by applyLayout with the
 * style's gravity and offsets, and refreshed by applyText through the android.R.id.message id.
 * Subclasses such as MaxWidthToast adjust the public textView after this constructor returns.
 */
package com.tt.base.ui.view.toast2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tt.base.ui.view.toaststyle.CenterStyle;
import com.tt.base.ui.view.toaststyle.ToastStyle;
import com.tt.base.utils.DensityUtils;
import com.tt.common.CommonEnvironment;

public class StyledToast extends ToastPresenter {

    public String text;
    private ToastStyle style;
    public TextView textView;

    @Override
    public void applyLayout(Toast toast) {
        toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
        toast.setView(textView);
    }

    @Override
    public void applyText(Toast toast) {
        if (toast != null) {
            // The lookup runs on the toast's current view, so it hits this TextView only once
            // applyLayout has installed it.
            TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    protected TextView createTextView(Context context, ToastStyle style) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getBackgroundColor());
        background.setCornerRadius(style.getCornerRadius());

        TextView textView = new TextView(context);
        textView.setId(android.R.id.message);
        textView.setTextColor(style.getTextColor());
        // Pixel unit matches styles that return getDimensionPixelSize values.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(
                style.getPaddingLeft(),
                style.getPaddingTop(),
                style.getPaddingRight(),
                style.getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // setHeight fixes the view at exactly this many pixels whatever the text, so padding and
        // text must fit inside it.
        textView.setHeight(DensityUtils.dpToPx(CommonEnvironment.AppContextHolder.getAppContext(),42.6f));
        // setBackground needs API 16; older releases fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }

        // setZ exists only from API 21, so older devices get no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setZ(style.getElevation());
        }

        // Zero or a negative value means no line limit.
        if (style.getMaxLines() > 0) {
            textView.setMaxLines(style.getMaxLines());
        }
        return textView;
    }

    public StyledToast(CharSequence text) {
        this(text, new CenterStyle());
    }

    public StyledToast(CharSequence text, ToastStyle style) {
        // toString on null text throws here.
        this.text = text.toString();
        this.style = style;
        textView = createTextView(CommonEnvironment.AppContextHolder.getAppContext(), style);
    }

    private StyledToast() {

    }
}
