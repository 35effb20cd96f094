package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * total is taken from the reply, not counted from programme_list.
 */
public class GetUserFmProgramListResponse$UserFmProgramInfo {
	
	final GetUserFmProgramListResponse owner;

	public GetUserFmProgramListResponse$UserFmProgramInfo(GetUserFmProgramListResponse owner) {
		this.owner = owner;
	}

	@Expose
	public int total;
	@Expose
	public ArrayList<GetUserFmProgramListResponse$UserFmProgramDetail> programme_list;

}
