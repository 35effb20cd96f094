package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class ProgramListResponse$AlbumListInfo {
	/**
	 * program_total is sent separately and may differ from the size of program_list.
	 */
	@Expose
	public int program_total;
	@Expose
	public ArrayList<UserInfoReadResponse$ProgramInfo> program_list;

	final ProgramListResponse response;

	public ProgramListResponse$AlbumListInfo(ProgramListResponse response) {
		this.response = response;
	}
}
