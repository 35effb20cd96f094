package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * program_info_list reuses the entry type of HomeCityFmProgramResponse, so changing that type
 * affects both responses.
 */
public class HomeCityFmResponse$HomeCityFmInfo {

	final HomeCityFmResponse owner;

	public HomeCityFmResponse$HomeCityFmInfo(HomeCityFmResponse owner) {
		this.owner = owner;
	}
	
	@Expose
	public ArrayList<String> vod_program_id_list;
	@Expose
	public ArrayList<HomeCityFmProgramResponse$HomeCityFmProgramInfo> program_info_list;
	@Expose
	public ArrayList<HomeCityFmResponse$HomeCityFmLiveInfo> current_programs;
}
