/*
 * Holds the data for one channel label in the drag grid: code, display name, new flag, fixed flag
 * and selected state, all mutable through setters. The grid treats fixedFlag 1 as immovable,
 * newFlag 1 as eligible for the new badge, and selected as the highlighted look.
 */
package com.dalravik.tingting.ui.view.drag;

import android.support.annotation.NonNull;

/**
 * @name DragChannelItem
 * @description 频道标签
 */

public class DragChannelItem {

    /**
     * 名称
     */
    private String name;

    /**
     * 新标识
     */
    private int newFlag;

    /**
     * 频道id
     */
    private String code;

    /**
     * Fixed标识
     */
    private int fixedFlag;

    /**
     * 是否正在使用
     */
    private boolean selected;

    public DragChannelItem(@NonNull String code, @NonNull String name, int newFlag, int fixedFlag, boolean selected) {
        this.code = code;
        this.name = name;
        this.newFlag = newFlag;
        this.fixedFlag = fixedFlag;
        this.selected = selected;
    }

    public int getFixedFlag() {
        return fixedFlag;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changing this after setBeanItems does not restyle existing labels until exitEditMode reads
     * it again.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFixedFlag(int fixedFlag) {
        this.fixedFlag = fixedFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
