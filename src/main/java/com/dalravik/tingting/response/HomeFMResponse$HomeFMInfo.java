package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.FMInfo;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * fm_info_list is null if the reply omits it.
 */
public class HomeFMResponse$HomeFMInfo {
	final HomeFMResponse owner;

	public HomeFMResponse$HomeFMInfo(HomeFMResponse owner) {
		this.owner = owner;
	}
	
	@Expose
	public ArrayList<FMInfo> fm_info_list;
}
