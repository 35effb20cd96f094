/*
 * Builds a toast whose content is one TextView styled from a ToastStyle, and also stores a code,
 * title and subtitle that are only read back through getters. Each public constructor copies the
 * text, picks a style and builds the TextView at once, so the view exists before applyLayout
 * installs it with the style's gravity and offsets. applyText later finds that view through the
 * android.R.id.message id set in createTextView and writes the stored text into it.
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
import com.tt.common.CommonEnvironment;

public class ConfigurableToast extends ToastPresenter {

    public String text;
    private ToastStyle style;
    public TextView textView;
    private int code;
    private String title;
    private String subtitle;

    @Override
    public void applyLayout(Toast toast) {
        toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
        toast.setView(textView);
    }

    @Override
    public void applyText(Toast toast) {
        // The lookup runs on whatever view the toast holds now, so it reaches this TextView only
        // after applyLayout has set it; if no view has the id, the text stays unchanged.
        if (toast != null) {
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
        // This id is what applyText searches for; without it applyText finds nothing to update.
        textView.setId(android.R.id.message);
        textView.setTextColor(style.getTextColor());
        // Pixel unit because the style returns sizes already in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(
                style.getPaddingLeft(),
                style.getPaddingTop(),
                style.getPaddingRight(),
                style.getPaddingBottom());
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // setBackground exists only from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setZ(style.getElevation());
        }

        // A style value of zero or less leaves lines unlimited, as CenterStyle's 0 does.
        if (style.getMaxLines() > 0) {
            textView.setMaxLines(style.getMaxLines());
        }
        return textView;
    }

    public ConfigurableToast(CharSequence text) {
        this(text, new CenterStyle());
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ConfigurableToast(CharSequence text, ToastStyle style) {
        // toString on null text throws, so text must not be null.
        this.text = text.toString();
        this.style = style;
        this.textView = createTextView(CommonEnvironment.AppContextHolder.getAppContext(), style);
    }

    /**
     * Unlike the two-argument constructor, the style here is always CenterStyle.
     */
    public ConfigurableToast(CharSequence text,int code, String title, String subtitle) {
        this.code=code;
        this.title=title;
        this.subtitle=subtitle;
        this.text = text.toString();
        this.style = new CenterStyle();
        this.textView = createTextView(CommonEnvironment.AppContextHolder.getAppContext(), style);
    }

    private ConfigurableToast() {

    }
}
