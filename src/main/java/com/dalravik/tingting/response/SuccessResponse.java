/*
 * Wraps a reply whose data holds only a String succ, while the other single-result replies here,
 * such as UpDateProgramResponse, declare succ as int.
 */
package com.dalravik.tingting.response;

import com.google.gson.annotations.Expose;

public class SuccessResponse extends BaseResponse {

	@Expose
	public SuccessInfo data;

	public SuccessResponse() {
		super();
	}

	public static class SuccessInfo {
	    @Expose
	    public String succ;
	    final SuccessResponse this$0;

	    public SuccessInfo(final SuccessResponse this$0) {
	        super();
	        this.this$0 = this$0;
	    }
	}
}
