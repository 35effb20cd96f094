package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

/**
 * All three are plain ints; a missing key leaves 0.
 */
public class PlayVodResponse$AdvertPointInfo {
	@Expose
	public int time;
	@Expose
	public int btime;
	@Expose
	public int etime;
}
