/*
 * Searches audios by keyword within one private radio and, optionally, one of its programmes,
 * asking for one page of size results.
 */
package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to search/vod.
 */
public class SearchByVodWordRequest extends BaseRequest {
	@Expose
	public String keyword;
	@Expose
	public int page;
	@Expose
	public int size;
	@Expose
	public int user_fm_id;
	@Expose
	public int programme_id;

	/**
	 * programme_id is left unassigned here and so keeps the int default 0; use the five-argument
	 * form to set a programme id.
	 */
	public SearchByVodWordRequest(String keyword, int page, int size, int user_fm_id) {
		this.keyword = keyword;
		this.page = page;
		this.size = size;
		this.user_fm_id = user_fm_id;
	}

	public SearchByVodWordRequest(String keyword, int page, int size, int user_fm_id, int programme_id) {
		this.keyword = keyword;
		this.page = page;
		this.size = size;
		this.user_fm_id = user_fm_id;
		this.programme_id = programme_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "search/vod";
	}
}
