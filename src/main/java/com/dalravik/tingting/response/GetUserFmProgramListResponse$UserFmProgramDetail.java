package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * Counts and flags are ints except is_favo, a boolean, so the reply must send it as true or false
 * rather than 0 or 1.
 */
public class GetUserFmProgramListResponse$UserFmProgramDetail {
	final GetUserFmProgramListResponse owner;

	public GetUserFmProgramListResponse$UserFmProgramDetail(GetUserFmProgramListResponse owner) {
		this.owner = owner;
	}

	@Expose	public int fm_programme_id;
	@Expose	public int audio_num;
	@Expose	public int audio_change_time;
	@Expose	public int acl;
	@Expose	public int play_times;
	@Expose	public String programme_name;
	@Expose	public String cover_url;
	@Expose	public boolean is_favo;

}
