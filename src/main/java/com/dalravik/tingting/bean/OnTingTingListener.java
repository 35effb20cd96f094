package com.dalravik.tingting.bean;

/**
 * What a row of an older list asks its screen to do: the action names the row's button, id the
 * item it stands for.
 */
public interface OnTingTingListener {

	void listenerMethod(int position, String action, int id);
}
