/*
 * Asks for one page of albums of one subscribe type; only type_id and page are carried, with no
 * size field.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to subscribe/albums_by_type.
 */
public class SubscribeAlbumByTypeRequest extends BaseRequest {
	@Expose
	public int type_id;
	@Expose
	public int page;

	public SubscribeAlbumByTypeRequest(int type_id, int page) {
		this.type_id = type_id;
		this.page = page;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "subscribe/albums_by_type";
	}
}
