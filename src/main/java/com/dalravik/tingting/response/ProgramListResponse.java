package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data holds program_total and program_list; null if absent.
 */
public class ProgramListResponse extends BaseResponse {
	@Expose
	public ProgramListResponse$AlbumListInfo data;
}
