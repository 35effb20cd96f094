/*
 * Mutable holder for a single int count, which is 0 until set.
 */
package com.dalravik.tingting.event;

public class CountHolder {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
