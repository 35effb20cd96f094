/*
 * Stand-in for the options picker of PickerView (com.bigkoo.pickerview), which no registry
 * serves, under the class and member names its callers use: a dialog with up to three linked
 * android.widget.NumberPicker wheels below the caller's own layout.
 */
package com.bigkoo.pickerview.g;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.c.a;

import java.util.List;

/** The options picker: wheel 2 lists the items of wheel 1's choice, wheel 3 those of wheel 2's. */
public class b_2<T> {
    private final a builder;
    private final Dialog dialog;
    private final LinearLayout container;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private final TextView[] labels = new TextView[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public b_2(a builder) {
        this.builder = builder;
        Context context = builder.context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        if (builder.backgroundColor != null) {
            container.setBackgroundColor(builder.backgroundColor);
        }
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(builder.layoutRes, container, false);
            container.addView(custom);
            if (builder.customLayoutListener != null) {
                builder.customLayoutListener.customLayout(custom);
            }
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int height = builder.itemHeight > 0 ? builder.itemHeight * 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < 3; i++) {
            final int index = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // The wheels' text takes the colour only from Android 10 on, where NumberPicker first
            // offers setTextColor, and keeps the theme's colour before that; PickerView paints its
            // own wheels and colours their items on every version.
            if (builder.textColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextColor(builder.textColor);
            }
            wheel.setOnValueChangedListener((picker, oldValue, newValue) -> onWheelTurned(index));
            row.addView(wheel, new LinearLayout.LayoutParams(0, height, 1f));
            TextView label = new TextView(context);
            label.setText(builder.labels[i]);
            // Only the labels take the typeface, since NumberPicker has no public way to set the
            // typeface of its items; PickerView applies the typeface to the wheel items as well.
            if (builder.typeface != null) {
                label.setTypeface(builder.typeface);
            }
            if (builder.textColor != null) {
                label.setTextColor(builder.textColor);
            }
            row.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            wheels[i] = wheel;
            labels[i] = label;
        }
        FrameLayout root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.cancelable);
    }

    /** One wheel. */
    public void G(List<T> options1) {
        I(options1, null, null);
    }

    /** Two linked wheels. */
    public void H(List<T> options1, List<List<T>> options2) {
        I(options1, options2, null);
    }

    /** Three linked wheels. */
    public void I(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        L(0, 0, 0);
    }

    /** Selects these indexes of the first two wheels. */
    public void K(int option1, int option2) {
        L(option1, option2, 0);
    }

    /** Selects these indexes of the three wheels. */
    public void L(int option1, int option2, int option3) {
        fill(0, options1, option1);
        fill(1, itemsOfWheel(1), option2);
        fill(2, itemsOfWheel(2), option3);
    }

    /** Returns the selection to the select listener. */
    public void E() {
        if (builder.selectListener != null) {
            builder.selectListener.onOptionsSelect(selected(0), selected(1), selected(2), container);
        }
    }

    public void x() {
        dialog.show();
        // A picker sheet spans the screen's width, without the inset of the dialog theme's background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void f() {
        dialog.dismiss();
    }

    public Dialog j() {
        return dialog;
    }

    /** The picker's content: the caller's layout and the wheels. */
    public ViewGroup k() {
        return container;
    }

    private void onWheelTurned(int index) {
        if (index < 1) {
            fill(1, itemsOfWheel(1), selected(1));
        }
        if (index < 2) {
            fill(2, itemsOfWheel(2), selected(2));
        }
        if (builder.changeListener != null) {
            builder.changeListener.onOptionsChanged(selected(0), selected(1), selected(2));
        }
    }

    /** The items that wheel 1 or 2 shows for the choice of the wheels before it, or null. */
    private List<T> itemsOfWheel(int index) {
        int first = selected(0);
        if (index == 1) {
            return options2 != null && first < options2.size() ? options2.get(first) : null;
        }
        if (options3 == null || first >= options3.size()) {
            return null;
        }
        List<List<T>> second = options3.get(first);
        int chosen = selected(1);
        return second != null && chosen < second.size() ? second.get(chosen) : null;
    }

    private void fill(int index, List<T> items, int selected) {
        NumberPicker wheel = wheels[index];
        boolean shown = items != null && !items.isEmpty();
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        labels[index].setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) {
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(0, Math.min(selected, names.length - 1)));
        wheel.setWrapSelectorWheel(builder.cyclic[index]);
    }

    /** The selected index of a wheel; 0 for a hidden one. */
    private int selected(int index) {
        return wheels[index].getVisibility() == View.VISIBLE ? wheels[index].getValue() : 0;
    }
}
