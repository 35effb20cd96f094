package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Both fields are null if the reply omits them, so callers must check getActivity() before use.
 */
public class GlobalConfigResponse$GlobalConfigInfo {
	final GlobalConfigResponse owner;
	
	public GlobalConfigResponse$GlobalConfigInfo(GlobalConfigResponse owner) {
		this.owner = owner;
	}
	/**
	 * Kept as a String; Gson also accepts a JSON number or boolean here and stores it as text.
	 */
	@Expose
	private String delete_client_cache;
	@Expose
	private GlobalConfigResponse$ActiveConfigInfo activity;
	
	public String getDelete_client_cache() {
		return delete_client_cache;
	}

	public void setDelete_client_cache(String delete_client_cache) {
		this.delete_client_cache = delete_client_cache;
	}

	public GlobalConfigResponse$ActiveConfigInfo getActivity() {
		return activity;
	}

	public void setActivity(GlobalConfigResponse$ActiveConfigInfo activity) {
		this.activity = activity;
	}

}
