package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to comment/digg.
 */
public class CommentdiggRequest extends BaseRequest {
	@Expose
	public int comment_id;

	public CommentdiggRequest(int comment_id) {
		this.comment_id = comment_id;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "comment/digg";
	}
}
