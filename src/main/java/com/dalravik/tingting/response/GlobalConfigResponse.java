/*
 * Carries the global configuration reply through private fields that are read and written only by
 * getters and setters. The chain runs from data to GlobalConfigInfo, then from its activity to
 * ActiveConfigInfo, then to ActiveOne, which holds a single int switch. A caller must null-check
 * each step, because a key missing from the JSON leaves that field null.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GlobalConfigResponse  extends BaseResponse{

	@Expose
	private GlobalConfigInfo data;

	public GlobalConfigInfo getData() {
		return data;
	}

	public void setData(GlobalConfigInfo data) {
		this.data = data;
	}
	

	public static class ActiveConfigInfo {

		final GlobalConfigResponse owner;

		public ActiveConfigInfo(GlobalConfigResponse owner) {
			this.owner = owner;
		}
		@Expose
		@SerializedName("2015zbds")
		private ActiveOne oneInfo;

		public ActiveOne getOneInfo() {
			return oneInfo;
		}

		public void setOneInfo(ActiveOne oneInfo) {
			this.oneInfo = oneInfo;
		}

	}

	public static class ActiveOne {
		final GlobalConfigResponse owner;

		public ActiveOne(GlobalConfigResponse owner) {
			this.owner = owner;
		}
		/**
		 * Defaults to 0 when the key is missing from the JSON.
		 */
		@Expose
		private int open;

		public int getOpen() {
			return open;
		}

		public void setOpen(int open) {
			this.open = open;
		}

	}

	public static class GlobalConfigInfo {
		final GlobalConfigResponse owner;

		public GlobalConfigInfo(GlobalConfigResponse owner) {
			this.owner = owner;
		}
		/**
		 * Kept as the raw String from the reply, with no parsing done here.
		 */
		@Expose
		private String delete_client_cache;
		@Expose
		private ActiveConfigInfo activity;

		public String getDelete_client_cache() {
			return delete_client_cache;
		}

		public void setDelete_client_cache(String delete_client_cache) {
			this.delete_client_cache = delete_client_cache;
		}

		public ActiveConfigInfo getActivity() {
			return activity;
		}

		public void setActivity(ActiveConfigInfo activity) {
			this.activity = activity;
		}

	}
}
