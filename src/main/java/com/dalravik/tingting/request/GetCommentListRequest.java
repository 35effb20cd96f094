package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;

/**
 * Request of the older server interface, posted to comment/list.
 */
public class GetCommentListRequest extends BaseRequest {
	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "comment/list";
	}
}
