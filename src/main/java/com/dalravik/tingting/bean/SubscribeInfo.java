package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A performer one can subscribe to.
 */
public class SubscribeInfo {

	@Expose
	public String name;
}
