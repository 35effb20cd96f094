package com.dalravik.tingting.request;

import com.dalravik.tingting.core.AppUrls;
import com.google.gson.annotations.Expose;

/**
 * Request of the older server interface, posted to forward/add: a forward of content_id (of kind
 * content_type) with the user's words (audio_text, audio_type 1 for text) and the people it
 * mentions (at_users, their ids joined by commas).
 */
public class ForwardRequest extends BaseRequest {
	@Expose
	public String content_type;
	@Expose
	public int content_id;
	@Expose
	public int audio_type;
	@Expose
	public String audio_text;
	@Expose
	public String at_users;

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public void setContent_id(int content_id) {
		this.content_id = content_id;
	}

	public void setAudio_type(int audio_type) {
		this.audio_type = audio_type;
	}

	public void setAudio_text(String audio_text) {
		this.audio_text = audio_text;
	}

	public void setAt_users(String at_users) {
		this.at_users = at_users;
	}

	@Override
	public String getUrl() {
		return AppUrls.baseUrl + "forward/add";
	}
}
