package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data carries only the succ flag; null when the key is absent.
 */
public class ProgramChangeVodNameResponse extends BaseResponse {
	@Expose
	public ProgramChangeVodNameResponse$ProgramChangeVodNameResult data;
}
