/*
 * Sends a position: GsonPostTask writes latitude and longitude as JSON numbers under those keys
 * and posts them to getUrl().
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to home/location.
 */
public class HomeLocationRequest extends BaseRequest {
	@Expose
	public double latitude;
	@Expose
	public double longitude;

	/**
	 * Values are kept as passed, unrounded.
	 */
	public HomeLocationRequest(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "home/location";
	}
}
