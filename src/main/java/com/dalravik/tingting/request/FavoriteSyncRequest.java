package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppConstants;
import com.google.gson.annotations.Expose;

/**
 * Sends the favorites kept on the device (a JSON list of SyncFavoriteData) to the server.
 */
public class FavoriteSyncRequest extends BaseRequest {
	@Expose
	public String json_data;

	public FavoriteSyncRequest(String json_data) {
		this.json_data = json_data;
	}

	@Override
	public String getUrl() {
		return AppConstants.FAVORITE_UPLOAD;
	}
}
