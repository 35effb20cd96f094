package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.DiscoverReceiver;
import com.google.gson.annotations.Expose;

public class PrivateRadioResultResponse$PrivateUser extends DiscoverReceiver implements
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
	 * Declared long, so values past int range parse instead of failing.
	 */
	@Expose
	public long audio_list_change_time;
	/**
	 * is_favo needs JSON true or false; a numeric flag would fail to parse.
	 */
	@Expose
	public boolean is_favo;
	@Expose
	public int fm_type;

	public PrivateRadioResultResponse$PrivateUser(PrivateRadioResultResponse response) {
		this.response = response;
	}
}
