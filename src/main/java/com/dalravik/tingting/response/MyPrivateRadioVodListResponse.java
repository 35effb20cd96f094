/*
 * Models a private radio vod reply. Its data carries a maybe flag, an audio_num count, the
 * PrivateRadioVod entries and a separate ids list. Each entry extends ViewTypeBean and adds a play
 * URL, vod_id, cover, play count, name and duration.
 */
package com.dalravik.tingting.response;

import com.dalravik.tingting.bean.ViewTypeBean;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class MyPrivateRadioVodListResponse extends BaseResponse {

	@Expose
	public MyPrivateRadioVod data;

	public class MyPrivateRadioVod { 

		@Expose
		public boolean maybe;
		@Expose
		public int audio_num;
		@Expose
		public ArrayList<PrivateRadioVod> list;
		@Expose
		public ArrayList<Integer> ids;
		
	}

	public class PrivateRadioVod extends ViewTypeBean {  

		@Expose
		public String play_url;
		@Expose
		public int vod_id;
		@Expose
		public String cover_url;
		@Expose
		public int play_times;
		@Expose
		public String audio_name;
		@Expose
		public int duration;
		
	}
	
}
