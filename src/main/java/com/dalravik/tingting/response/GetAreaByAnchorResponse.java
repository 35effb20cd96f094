package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Here data is a JSON array, so an object under "data" fails to parse.
 */
public class GetAreaByAnchorResponse extends BaseResponse {
	@Expose
	public ArrayList<GetAreaByAnchorResponse$AnchorArea> data;
}
