/*
 * Carries a reply about users with new letters: LetterUsers pairs a new-message count with a list
 * of LetterUser entries. Each entry holds a user id, send time, message type, avatar URL, audio
 * text, nickname and VIP level.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;

public class GetLetterUserResponse extends BaseResponse{
	@Expose
	public LetterUsers data;

	public static class LetterUser {
		final GetLetterUserResponse owner;

		public LetterUser(GetLetterUserResponse owner) {
			this.owner = owner;
		}

		@Expose
		public int userid;
		@Expose
		public int send_time;
		@Expose
		public int message_type;
		@Expose
		public String face_url;
		@Expose
		public String audio_text;
		@Expose
		public String nickname;
		@Expose
		public int vip_level;

	}

	public static class LetterUsers {
		final GetLetterUserResponse owner;

		public LetterUsers(GetLetterUserResponse owner) {
			this.owner = owner;
		}

		/**
		 * Read on its own from the reply and not computed from new_list, so the two can differ.
		 */
		@Expose
		public int new_message_num;

		@Expose
		public ArrayList<LetterUser> new_list;
	}
}
