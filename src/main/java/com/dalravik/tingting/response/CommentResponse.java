/*
 * Holds a posted comment's reply: its comment_id, the speech_id it belongs to, and ctime.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CommentResponse extends BaseResponse {
	@Expose
	public CommentN data;

	public class CommentN {
		@Expose
		public int comment_id;
		@Expose
		public int speech_id;
		@Expose
		public int ctime;
	}
}
