package com.dalravik.tingting.adapter;

/**
 * A style chip's delete mark was tapped.
 */
public interface CustomStyleListener {

	void removeItem(int position);
}
