package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.FMProgramInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * fm_program_info_list is null when the key is absent.
 */
public class HomeFMRangeResponse$HomeFMRangeInfo {
	final HomeFMRangeResponse owner;

	public HomeFMRangeResponse$HomeFMRangeInfo(HomeFMRangeResponse owner) {
		this.owner = owner;
	}

	@Expose
	public ArrayList<FMProgramInfo> fm_program_info_list;
}
