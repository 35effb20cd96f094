package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * Here data is a bare JSON array, not an object as in most other responses.
 */
public class GetPrivateRadioTagResponse extends BaseResponse {

	@Expose
	public ArrayList<GetPrivateRadioTagResponse$PrivateRadioTagValue> data;

}
