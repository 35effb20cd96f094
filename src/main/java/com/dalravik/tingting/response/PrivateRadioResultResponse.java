/*
 * Gson model whose data is a top-level list of PrivateUser entries rather than a single object.
 * Each PrivateUser extends DiscoverReceiver and implements DiscoverBean, so these radio entries
 * can be handled wherever those types are accepted.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;

public class PrivateRadioResultResponse extends BaseResponse {
	@Expose
	public ArrayList<PrivateUser> data;

	public static class PrivateUser extends DiscoverReceiver implements
			DiscoverBean {

		final PrivateRadioResultResponse response;

		@Expose
		public int user_fm_id;
		@Expose
		public String fm_name;
		@Expose
		public String nickname;
		@Expose
		public String cover;
		@Expose
		public int audio_num;
		@Expose
		public int programme_num;
		@Expose
		public int total_play_times;
		@Expose
		public String recommendation;
		/**
		 * Held as a long, unlike the int counts around it.
		 */
		@Expose
		public long audio_list_change_time;
		@Expose
		public boolean is_favo;
		@Expose
		public int fm_type;

		public PrivateUser(PrivateRadioResultResponse response) {
			this.response = response;
		}
	}
}
