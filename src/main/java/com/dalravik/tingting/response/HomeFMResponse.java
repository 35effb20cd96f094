/*
 * Carries a radio home reply: data wraps fm_info_list, the list of FMInfo entries.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import com.dalravik.tingting.bean.FMInfo;
import java.util.ArrayList;

public class HomeFMResponse extends BaseResponse {
	@Expose
	public HomeFMInfo data;

	public static class HomeFMInfo {
		final HomeFMResponse owner;

		public HomeFMInfo(HomeFMResponse owner) {
			this.owner = owner;
		}

		@Expose
		public ArrayList<FMInfo> fm_info_list;
	}
}
