/*
 * Stand-in for the options picker of PickerView (com.bigkoo.pickerview), which no registry
 * serves, under the class and member names its callers use: a dialog with up to three linked
 * android.widget.NumberPicker wheels below the caller's own layout.
 */
package com.bigkoo.pickerview.c;

import android.content.Context;
import android.graphics.Typeface;

import com.bigkoo.pickerview.e.CustomLayoutListener;
import com.bigkoo.pickerview.e.OptionsChangeListener;
import com.bigkoo.pickerview.e.e_2;
import com.bigkoo.pickerview.g.b_2;

/** Builds an options picker; the fields are read by the picker. */
public class a {
    public final Context context;
    public final e_2 selectListener;
    public boolean cancelable;
    public int layoutRes;
    public CustomLayoutListener customLayoutListener;
    public String[] labels = {"", "", ""};
    public Typeface typeface;
    public Integer backgroundColor;
    public Integer textColor;
    public int itemHeight;
    public OptionsChangeListener changeListener;
    public boolean[] cyclic = {false, false, false};

    public a(Context context, e_2 selectListener) {
        this.context = context;
        this.selectListener = selectListener;
    }

    /** Whether a touch outside the picker closes it. */
    public a c(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** The caller's layout, shown above the wheels. */
    public a o(int layoutRes, CustomLayoutListener listener) {
        this.layoutRes = layoutRes;
        this.customLayoutListener = listener;
        return this;
    }

    /** The label shown after each wheel. */
    public a n(String label1, String label2, String label3) {
        labels = new String[]{label1, label2, label3};
        return this;
    }

    /** The labels' typeface. */
    public a H(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public a l(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /** The height of one wheel row in px; a wheel shows three rows. */
    public a i(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    public a r(OptionsChangeListener listener) {
        this.changeListener = listener;
        return this;
    }

    /** The color of the wheels' text and of the labels. */
    public a A(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Whether each wheel wraps around. */
    public a j(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
        return this;
    }

    public <T> b_2<T> a() {
        return new b_2<>(this);
    }
}
