package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data wraps the FM info list, and is null when the reply omits it.
 */
public class HomeFMResponse extends BaseResponse {
	@Expose
	public HomeFMResponse$HomeFMInfo data;
}
