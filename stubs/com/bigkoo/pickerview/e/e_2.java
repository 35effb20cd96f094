/*
 * Stand-in for the options picker of PickerView (com.bigkoo.pickerview), which no registry
 * serves, under the class and member names its callers use: a dialog with up to three linked
 * android.widget.NumberPicker wheels below the caller's own layout.
 */
package com.bigkoo.pickerview.e;

import android.view.View;

/** Told the selected index of each wheel when the selection is returned. */
public interface e_2 {
    void onOptionsSelect(int options1, int options2, int options3, View view);
}
