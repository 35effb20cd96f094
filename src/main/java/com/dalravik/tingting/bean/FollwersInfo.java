package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

/**
 * A user one can forward to. sortKey is the initial the list is grouped under.
 */
public class FollwersInfo {

	@Expose
	public int id;
	@Expose
	public String name;
	@Expose
	public String face_url;
	@Expose
	public String sortKey;
}
