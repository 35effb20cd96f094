/*
 * Carries a radio range reply: data wraps fm_program_info_list, the list of FMProgramInfo entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.FMProgramInfo;
import java.util.ArrayList;

public class HomeFMRangeResponse extends BaseResponse {
	@Expose
	public HomeFMRangeInfo data;

	public static class HomeFMRangeInfo {
		final HomeFMRangeResponse owner;

		public HomeFMRangeInfo(HomeFMRangeResponse owner) {
			this.owner = owner;
		}

		@Expose
		public ArrayList<FMProgramInfo> fm_program_info_list;
	}
}
