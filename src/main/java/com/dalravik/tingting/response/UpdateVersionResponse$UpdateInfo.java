package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * All four fields are strings as sent, including force, so any flag check must compare text, not a
 * boolean.
 */
public class UpdateVersionResponse$UpdateInfo
{
	@Expose
	public String url;
	
	@Expose
	public String v;
	
	@Expose
	public String intro;
	
	@Expose
	public String force;
}
