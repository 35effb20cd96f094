/*
 * Pairs a View with an int position. The slot holds a strong reference to the view, so the view
 * stays reachable while the slot lives.
 */
package com.dalravik.tingting.event;

import android.view.View;

public class ViewSlot {
    private View view;
    private int position;

    public View getView() {
        return view;
    }

    public int getPosition() {
        return position;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
