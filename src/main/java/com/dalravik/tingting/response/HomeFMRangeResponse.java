package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * data wraps fm_program_info_list, and is null when the reply omits it.
 */
public class HomeFMRangeResponse extends BaseResponse {
	@Expose
	public HomeFMRangeResponse$HomeFMRangeInfo data;
}
