package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * One style entry with an id and a name; id is 0 when missing.
 */
public class GetSystemStyleResponse$SystemStyle {
	
	final GetSystemStyleResponse owner;
	public GetSystemStyleResponse$SystemStyle(GetSystemStyleResponse owner) {
		this.owner = owner;
	}
	
	@Expose
	public int id;
	
	@Expose
	public String name;
	

}
