package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * program_info_list is null when the key is absent.
 */
public class HomeCityFmProgramResponse$HomeCityFmProInfo {
	final HomeCityFmProgramResponse owner;

	public HomeCityFmProgramResponse$HomeCityFmProInfo(HomeCityFmProgramResponse owner) {
		this.owner = owner;
	}
	@Expose
	public ArrayList<HomeCityFmProgramResponse$HomeCityFmProgramInfo> program_info_list;
}
