/*
 * Stand-in for the options picker of PickerView (com.bigkoo.pickerview), which no registry
 * serves, under the class and member names its callers use: a dialog with up to three linked
 * android.widget.NumberPicker wheels below the caller's own layout.
 */
package com.bigkoo.pickerview.e;

/** Told the index of each wheel whenever the user turns one. */
public interface OptionsChangeListener {
    void onOptionsChanged(int options1, int options2, int options3);
}
