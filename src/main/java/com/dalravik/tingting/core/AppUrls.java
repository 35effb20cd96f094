package com.dalravik.tingting.core;

import com.tt.common.net.api.ApiConfig;

/**
 * Addresses of the older server interface. Its paths hang under baseUrl, the API host of
 * ApiConfig, so the setting that points the app at another server points these there too.
 */
public class AppUrls {

	public static final String baseUrl = ApiConfig.apiHost + "/";
}
