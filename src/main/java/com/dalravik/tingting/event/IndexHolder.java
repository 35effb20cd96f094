/*
 * Immutable holder for an int index, fixed at construction; it has no setter.
 */
package com.dalravik.tingting.event;

public class IndexHolder {
    private int index;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
