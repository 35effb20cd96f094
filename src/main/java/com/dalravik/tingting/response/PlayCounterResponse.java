/*
 * Models a play counter reply whose data holds succ and play_times.
 */
package com.dalravik.tingting.response;

public class PlayCounterResponse extends BaseResponse{
	public PlayCounterResponse.CounterInfo data;
	public static class CounterInfo{
		public int succ;
		public int play_times;
	}
}
