/*
 * Models a reply of comments: a comment count and a list of entries. Each entry carries ids for
 * the speech, the commenting user and the replied-to user, together with counters, audio fields
 * and display text.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class GetCommentListResponse extends BaseResponse {

	@Expose
	public CommentN data;

	public static class CommentInfoN {

		@Expose
		public int speech_id;
		@Expose
		public int comment_id;
		@Expose
		public int userid;
		@Expose
		public int reply_userid;
		@Expose
		public int ctime;
		@Expose
		public int digg;
		@Expose
		public int egg;
		@Expose
		public int audio_ori_type;
		@Expose
		public int duration;
		/**
		 * Stays false when the reply omits it, because Gson builds the object through the implicit
		 * no-argument constructor before it fills the keys.
		 */
		@Expose
		public boolean is_favo = false;
		@Expose
		public String nickname;
		@Expose
		public String reply_nickname;
		@Expose
		public String face_url;
		@Expose
		public String audio_text;
		@Expose
		public String audio_full_url;
		@Expose
		public String client;

	}

	public static class CommentN {
		/**
		 * Read as its own value from the reply, so it can differ from list.size(), for example on
		 * a paged list.
		 */
		@Expose
		public int comment_num;
		@Expose
		public ArrayList<CommentInfoN> list;
	}
}
