package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class PrivateFmVodResponse$PrivateFmVodInfo {
	/**
	 * audio_num is sent on its own; nothing ties it to the ids or list sizes.
	 */
	@Expose
	public int audio_num;
	@Expose
	public ArrayList<Integer> ids;
	@Expose
	public ArrayList<MyPrivateRadioVodListResponse$PrivateRadioVod> list;
	
	final PrivateFmVodResponse response;
	
	public PrivateFmVodResponse$PrivateFmVodInfo(PrivateFmVodResponse response) {
		this.response = response;
	}
}
