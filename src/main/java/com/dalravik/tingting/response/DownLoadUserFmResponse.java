/*
 * Describes a user FM for download: its id, name and cover base URL, plus the shared DownLoadInfo
 * track list.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DownLoadUserFmResponse extends BaseResponse {
	@Expose
	public userFm data;

	public class userFm {
		@Expose
		public ArrayList<DownLoadObjResponse.DownLoadInfo> list;

		@Expose
		public String cover_base_url;

		@Expose
		public int user_fm_id;

		@Expose
		public String user_fm_name;

	}
}
