package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class ProgramChangeVodNameResponse$ProgramChangeVodNameResult {
	/**
	 * succ is an int; missing and 0 read the same.
	 */
	@Expose
	public int succ;
	final ProgramChangeVodNameResponse response;
	
	public ProgramChangeVodNameResponse$ProgramChangeVodNameResult(ProgramChangeVodNameResponse response) {
		this.response = response;
	}
}
