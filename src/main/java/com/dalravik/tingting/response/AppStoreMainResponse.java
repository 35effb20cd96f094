/*
 * Gson response body for the store main page: data carries the list of apps, lunbo_img images,
 * total and tuijiannum, each field marked with @Expose.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.appstore.AppStoreAppInfo;
import com.dalravik.tingting.bean.appstore.AppStoreLoopImageInfo;
import com.google.gson.annotations.Expose;

import java.util.List;

public class AppStoreMainResponse extends BaseResponse {
	@Expose
	public AppStoreMainInfo data;

	public class AppStoreMainInfo {
		@Expose
		public List<AppStoreAppInfo> list;
		@Expose
		public List<AppStoreLoopImageInfo> lunbo_img;
		@Expose
		public int total;
		@Expose
		public int tuijiannum;
	}

}
