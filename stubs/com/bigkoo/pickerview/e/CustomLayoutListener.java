/*
 * Stand-in for the options picker of PickerView (com.bigkoo.pickerview), which no registry
 * serves, under the class and member names its callers use: a dialog with up to three linked
 * android.widget.NumberPicker wheels below the caller's own layout.
 */
package com.bigkoo.pickerview.e;

import android.view.View;

/** Receives the caller's layout once it is inflated, to bind its buttons. */
public interface CustomLayoutListener {
    void customLayout(View view);
}
