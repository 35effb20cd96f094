package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Reply whose data carries an int succ. data is null if the reply omits it.
 */
public class UpdateCodeResponse extends BaseResponse {

	@Expose
	public UpdateCodeResponse$UpdateCodeResponseInfo data;

	public UpdateCodeResponse() {
		super();
	}
}
