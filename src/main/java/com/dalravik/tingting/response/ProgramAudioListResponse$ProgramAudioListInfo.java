package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AudioBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ProgramAudioListResponse$ProgramAudioListInfo {
	/**
	 * Paging counters are taken as sent; none is checked against the size of program_vod_list.
	 */
	@Expose
	public int total_records;
	@Expose
	public int total_page;
	@Expose
	public int page;
	@Expose
	public int limit;
	@Expose
	public ArrayList<AudioBean> program_vod_list;

	final ProgramAudioListResponse response;

	public ProgramAudioListResponse$ProgramAudioListInfo(
			ProgramAudioListResponse response) {
		this.response = response;
	}
}
