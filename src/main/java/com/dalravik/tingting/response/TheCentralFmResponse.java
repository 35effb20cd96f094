package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Radio list reply. data groups stations by area under fm_list.
 */
public class TheCentralFmResponse extends BaseResponse {

	@Expose
	public TheCentralFmResponse$TheCentralFmValue data;

	public TheCentralFmResponse() {
		super();
	}
}
