/*
 * Its three @Expose fields become the JSON body that GsonPostTask posts to getUrl(), each keyed by
 * its field name, e.g. {"order":"a","type":1,"id":7}.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to download/order.
 */
public class AudioOrderRequest extends BaseRequest {
	@Expose
	public String order;
	@Expose
	public int type;
	@Expose
	public int id;

	public AudioOrderRequest(String order, int type, int id) {
		this.order = order;
		this.type = type;
		this.id = id;
	}

	@Override
	public String getUrl() {
		// No slash is added here, so baseUrl must carry it.
		return AppUrls.baseUrl + "download/order";
	}
}
