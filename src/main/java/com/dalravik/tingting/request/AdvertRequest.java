/*
 * Carries a url with screen_size and resolution, all marked with Gson's @Expose. Its own address
 * is built by appending a fixed path to AppUrls.baseUrl.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to advert/list.
 */
public class AdvertRequest extends BaseRequest {
	/**
	 * This is a body field and is separate from the address that getUrl returns.
	 */
	@Expose
	public String url;
	@Expose
	public int screen_size;
	@Expose
	public int resolution;

	public AdvertRequest(String url, int screen_size, int resolution) {
		this.url = url;
		this.screen_size = screen_size;
		this.resolution = resolution;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "advert/list";
	}
}
