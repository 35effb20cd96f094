/*
 * An ImageEntry with an added int position, which is 0 until set.
 */
package com.dalravik.tingting.event;

public class PositionedImageEntry extends ImageEntry {
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
