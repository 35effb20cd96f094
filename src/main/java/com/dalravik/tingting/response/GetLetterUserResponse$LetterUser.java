package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * One user entry; int fields default to 0 when missing from the reply.
 */
public class GetLetterUserResponse$LetterUser {
	final GetLetterUserResponse owner;

	public GetLetterUserResponse$LetterUser(GetLetterUserResponse owner) {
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
