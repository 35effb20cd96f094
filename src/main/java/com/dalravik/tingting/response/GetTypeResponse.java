package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data wraps the content class list, and is null when the reply omits it.
 */
public class GetTypeResponse extends BaseResponse {

	@Expose
	public GetTypeResponse$TypeResult data;
}
