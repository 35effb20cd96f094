package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * One anchor of a program or audio: the anchor's user id and name.
 */
public class AnchorsList {

	@Expose
	public int userid;
	@Expose
	public String anchor_name;
}
