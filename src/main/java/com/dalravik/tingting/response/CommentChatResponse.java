/*
 * Holds a chat comment reply: a success flag, the new message id, and the audio URL and its text.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class CommentChatResponse extends BaseResponse {
	@Expose
	public CommentN data;

	public class CommentN {
		@Expose
		public int succ;
		@Expose
		public int message_id;
		@Expose
		public String audio_full_url;
		@Expose
		public String audio_text;
	}
}
