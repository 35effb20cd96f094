package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds the count, ids and vods; null when absent.
 */
public class PrivateFmVodResponse extends BaseResponse {
	@Expose
	public PrivateFmVodResponse$PrivateFmVodInfo data;
}
