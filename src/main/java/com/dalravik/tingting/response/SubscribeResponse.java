/*
 * Holds a list of SubscribeInfo1 entries, each pairing an album_id with new_vod_num and timestamp,
 * the same three fields that SubscribeGetResponse.SubscribeInfo2 carries alongside fuller album
 * details.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class SubscribeResponse extends BaseResponse {

	@Expose
	public ArrayList<SubscribeInfo1> data;

	public SubscribeResponse() {
		super();

	}

	public static class SubscribeInfo1 {
	    @Expose
	    public int album_id;
	    @Expose
	    public int new_vod_num;
	    @Expose
	    public int timestamp;
	    final SubscribeResponse this$0;

	    public SubscribeInfo1(final SubscribeResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
