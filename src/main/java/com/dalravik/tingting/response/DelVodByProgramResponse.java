/*
 * Reports the reply to deleting a vod by programme as one integer, succ.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class DelVodByProgramResponse extends BaseResponse{
	@Expose
	public DelVodByProgramResult data;
	
	public class DelVodByProgramResult{
		@Expose
		public int succ;
	}
}
