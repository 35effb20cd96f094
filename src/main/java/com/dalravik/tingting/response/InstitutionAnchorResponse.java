/*
 * Models one page of anchor entries. page, limit, total_page and total_records are paging counters
 * sent together with anchor_list, which holds the AnchorBean entries.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.AnchorBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class InstitutionAnchorResponse extends BaseResponse {
	@Expose
	public InstitutionAnchorInfo data;

	public class InstitutionAnchorInfo {
		@Expose
		public int page;
		@Expose
		public int limit;
		@Expose
		public int total_page;
		@Expose
		public int total_records;
		@Expose
		public ArrayList<AnchorBean> anchor_list;
	}
}
