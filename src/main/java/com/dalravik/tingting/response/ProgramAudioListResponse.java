/*
 * Gson model for one page of program audio. The paging values (total_records, total_page, page,
 * limit) sit beside program_vod_list, a list of AudioBean entries, and are stored as received with
 * no consistency checks between them.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.AudioBean;
import java.util.ArrayList;

public class ProgramAudioListResponse extends BaseResponse {
	@Expose
	public ProgramAudioListInfo data;

	public static class ProgramAudioListInfo {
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

		public ProgramAudioListInfo(
				ProgramAudioListResponse response) {
			this.response = response;
		}
	}
}
