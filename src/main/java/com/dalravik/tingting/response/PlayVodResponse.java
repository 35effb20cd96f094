package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds the album and its vod list; null if missing.
 */
public class PlayVodResponse extends BaseResponse {
	@Expose
	public PlayVodResponse$PlayVodList data;
}
