/*
 * Carries a reply listing a user's FM programmes: data pairs a total with a list of
 * UserFmProgramDetail entries. Each entry holds the programme id, name and cover URL, audio count
 * and change time, access value, play count and a favourite flag.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class GetUserFmProgramListResponse extends BaseResponse {
	@Expose
	public UserFmProgramInfo data;

	public static class UserFmProgramDetail {
		final GetUserFmProgramListResponse owner;

		public UserFmProgramDetail(GetUserFmProgramListResponse owner) {
			this.owner = owner;
		}

		@Expose	public int fm_programme_id;
		@Expose	public int audio_num;
		@Expose	public int audio_change_time;
		@Expose	public int acl;
		@Expose	public int play_times;
		@Expose	public String programme_name;
		@Expose	public String cover_url;
		/**
		 * A boolean here, while the other status values in this file are ints.
		 */
		@Expose	public boolean is_favo;

	}

	public static class UserFmProgramInfo {

		final GetUserFmProgramListResponse owner;

		public UserFmProgramInfo(GetUserFmProgramListResponse owner) {
			this.owner = owner;
		}

		@Expose
		public int total;
		@Expose
		public ArrayList<UserFmProgramDetail> programme_list;

	}
}
