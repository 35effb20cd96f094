package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * One entry of program_list; missing int keys read as 0 and missing strings as null.
 */
public class UserInfoReadResponse$ProgramInfo
{
	public UserInfoReadResponse$ProgramInfo(UserInfoReadResponse userInfoReadResponse) {
		response = userInfoReadResponse;
	}

	@Expose
	public int fm_id;
	
	@Expose
	public int album_id;

	@Expose
	public String cover_base_url;
	
	@Expose
	public String fm_name;

	@Expose
	public String kt_live_url;

	@Expose
	public String frequency;
	
	@Expose
	public String name;

	@Expose
	public int program_id;

	@Expose
	public int total_play_times;
	
	@Expose
	public int is_showing;
	
	@Expose
	public int album_type;// 专辑类型
	
	
	final UserInfoReadResponse response;
}
