/*
 * Declares one no-argument callback that carries no status data to implementers.
 */
package com.dalravik.tingting.ui.view.drag.listener;

/**
 * 拖拽布局接口
 */
public interface DragChannelGridListener {
    void onDragChannelGridStatus();
}
