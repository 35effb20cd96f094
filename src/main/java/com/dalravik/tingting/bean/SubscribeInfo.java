package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A performer one can subscribe to.
 */
public class SubscribeInfo {

	@Expose
	public String name;
	/** The subscription type's id (in the types' list); 0 for the recommendations. */
	@Expose
	public int id;
}
