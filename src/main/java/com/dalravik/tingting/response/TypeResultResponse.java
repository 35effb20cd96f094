package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class TypeResultResponse extends BaseResponse {

	@Expose
	public ArrayList<TypeResultResponse$TypeResult> data;

	/**
	 * Gson builds the reply with this constructor.
	 */
	public TypeResultResponse() {
		super();
	}
}
