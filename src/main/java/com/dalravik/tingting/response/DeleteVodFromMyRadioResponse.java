/*
 * Holds the reply to removing a vod from my radio as one integer, succ.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class DeleteVodFromMyRadioResponse extends BaseResponse{
	@Expose
	public DeleteVodFromMyRadio data;
	
	public class DeleteVodFromMyRadio{
		@Expose
		public int succ;
	}
}
