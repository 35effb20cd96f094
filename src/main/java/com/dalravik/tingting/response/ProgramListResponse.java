/*
 * Gson model for a program list. Despite its class name, the payload holds program_total and a
 * list of UserInfoReadResponse.ProgramInfo entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class ProgramListResponse extends BaseResponse {
	@Expose
	public AlbumListInfo data;

	public static class AlbumListInfo {
		@Expose
		public int program_total;
		@Expose
		public ArrayList<UserInfoReadResponse.ProgramInfo> program_list;

		final ProgramListResponse response;

		public AlbumListInfo(ProgramListResponse response) {
			this.response = response;
		}
	}
}
