package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds the paging counters and program_vod_list; null if absent.
 */
public class ProgramAudioListResponse extends BaseResponse {
	@Expose
	public ProgramAudioListResponse$ProgramAudioListInfo data;
}
