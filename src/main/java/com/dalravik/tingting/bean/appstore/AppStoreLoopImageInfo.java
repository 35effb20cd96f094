package com.dalravik.tingting.bean.appstore;

import com.google.gson.annotations.Expose;

/**
 * One picture of the app store's rotating banner.
 */
public class AppStoreLoopImageInfo {

	@Expose
	private String pro_img;

	public String getPro_img() {
		return pro_img;
	}
}
