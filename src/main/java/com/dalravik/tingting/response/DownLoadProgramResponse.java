/*
 * Holds a downloadable programme: its id, name and cover URL, plus the same DownLoadInfo track
 * list used for albums.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DownLoadProgramResponse extends BaseResponse {
	@Expose
	public userFm data;

	public class userFm {
		@Expose
		public ArrayList<DownLoadObjResponse.DownLoadInfo> list;

		@Expose
		public int fm_programme_id;

		@Expose
		public String cover_url;

		@Expose
		public String programme_name;
	}
}
