package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to letter/send: a private letter to
 * receive_userid, text (message_type 1, audio_text) or voice (2, audio_url of duration seconds).
 */
public class CommentChatRequest extends BaseRequest {
	@Expose
	public int receive_userid;
	@Expose
	public int message_type;
	@Expose
	public String audio_text;
	@Expose
	public String audio_url;
	@Expose
	public int duration;

	public void setReceive_userid(int receive_userid) {
		this.receive_userid = receive_userid;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public void setAudio_text(String audio_text) {
		this.audio_text = audio_text;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "letter/send";
	}
}
