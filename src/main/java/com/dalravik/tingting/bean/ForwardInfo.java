/*
 * Holds the same forward record as ForwardContent, but content_info is one concrete class whose
 * fields combine every kind's fields, so Gson can fill it directly for any forward. Fields a given
 * forward does not send keep their defaults, 0 or null. Nothing in the class marks which fields
 * were actually present.
 */
package com.dalravik.tingting.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ForwardInfo {
	
	@Expose
	public int content_type;
	@Expose
	public int content_id;
	@Expose
	public String audio_url;
	@Expose
	public String audio_text;
	@Expose
	public int ctime;
	@Expose
	public int forward_id;
	@Expose
	public int audio_type;
	@Expose
	public int send_userid;
	@Expose
	public UserInfo send_user_info;
	@Expose
	public UserInfo user_info;
	@Expose
	public List<UserInfo> at_users_info;
	@Expose
	public List<Integer> at_users;
	@Expose
	public ForwardContentInfo content_info;

	/**
	 * Inner, non-static class, so each instance is tied to an enclosing ForwardInfo; it declares
	 * no methods and does no checks.
	 */
	public class ForwardContentInfo {
		@Expose
		public int is_delete;
		@Expose
		public String title;
		@Expose
		public String cover_base_url;
		@Expose
		public int userid;
		@Expose
		public String nickname;
		@Expose
		public String face_url;
		@Expose
		public int program_id;
		@Expose
		public String name;
		
		@Expose
		public int album_id;
		@Expose
		public String album_name;
		@Expose
		public String audio_name;
		@Expose
		public int vod_id;
		@Expose
		public String play_url;
		@Expose
		public String audio_text;
		@Expose
		public int speech_id;
		@Expose
		public int audio_ori_type;
		@Expose
		public String audio_full_text;
		@Expose
		public int duration;
		@Expose
		public String frequency;
		@Expose
		public String fm_name;
		@Expose
		public int fm_id;
		@Expose
		public int radio_id;
		@Expose
		public String radio_name;
		@Expose
		public String programme_name;
		@Expose
		public String user_fm_name;
		@Expose
		public int fm_programme_id;
		@Expose
		public int user_fm_id;
		@Expose
		public int fm_type;
	}
}
