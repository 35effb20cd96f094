package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * data is a JSON array of styles, not an object.
 */
public class GetSystemStyleResponse extends BaseResponse {

	@Expose
	public ArrayList<GetSystemStyleResponse$SystemStyle> data;

}
