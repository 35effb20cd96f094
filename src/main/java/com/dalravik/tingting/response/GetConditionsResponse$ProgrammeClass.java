package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GetConditionsResponse$ProgrammeClass implements DiscoverBean,
		Serializable {
	private static final long serialVersionUID = 7296553602515229468L;
	@Expose
	public String name;
	@Expose
	public int id;
	/**
	 * The camelCase name is the JSON key, and it is serialized too.
	 */
	@Expose
	public boolean isClick;

}
