package com.dalravik.tingting.bean;

/**
 * Placeholder row of the private-radio lists (viewtype 2: nothing yet, 4: add a programme); the
 * adapters show the "empty" layout with its add button for it.
 */
public class EmptyType extends ViewTypeBean {
}
